package com.melronia.carbot.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.blankj.utilcode.util.CacheDiskUtils;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.netcard.ScanQrCodeDialogFragment;
import com.melronia.carbot.netcard.bean.ScanStep;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.MyNotifyService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import carbot.stubserver.MappingServer;

/**
 * What the WeChat tests share: the app of a logged-in user whose car device (the BLE stand-in's)
 * is bound and found, what it speaks, the cloud's answers to spoken sentences, and the WeChat
 * login the phone confirms.
 */
final class WxRig {
    static final String DEVICE = "C0:B0:7A:00:00:01";

    /** What the app spoke, in order. */
    final List<String> spoken = new ArrayList<>();
    final AppHost host;

    WxRig(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        notLoggedIntoWeChat();
        host = new AppHost();
        MappingServer.reset();
        BDSpeechSynthesizeUtil.getInstance(RuntimeEnvironment.getApplication()).setPlayerListener(new CompleteListener() {
            @Override
            public void onPlay(int type, String utteranceId) {
                spoken.add(speaking());
            }
        });
        host.logIn(phone, null);
        String name = System.getProperty("carbot.ble.name", "carbotL1S-0001");
        new Bluetooth(name, DEVICE, (int) (System.currentTimeMillis() / 1000)).save();
        // Android knows a device's advertised name once a scan saw it.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DEVICE)).setName(name);
        BluetoothService.bindBluetooth.addAll(LitePal.order("lastUseTime").find(Bluetooth.class));
        NetCardTool.checkHasCard();
        host.run(500);
    }

    /** The text the TTS stand-in is speaking now (its listener callbacks carry only utterance ids). */
    private static String speaking() {
        try {
            Field current = SpeechSynthesizer.class.getDeclaredField("current");
            current.setAccessible(true);
            String[] utterance = (String[]) current.get(SpeechSynthesizer.getInstance());
            return utterance == null ? "" : utterance[0];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app spoke a text containing this. */
    boolean said(String part) {
        for (String text : spoken) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The app as a new process finds it: no WeChat session, no mapping connection. */
    private static void notLoggedIntoWeChat() {
        Config.userid = 0;
        MainApp.setUserInfo(null);
        // The disk cache keeps its first folder for the whole run; a new install has none.
        CacheDiskUtils.getInstance().clear();
        RdpSocketUtil rdp = RdpSocketUtil.getRdpSocketUtil();
        rdp.close();
        rdp.setInitRdp(false);
        rdp.setLast_page(null);
        rdp.setLastContactList(null);
        MainApp.getWechatManager().getLoginHelper().setMlogged(false);
        BluetoothService.bindBluetooth.clear();
        MainApp.setBleConnected(false);
        MultipleTalk.getInstance().setEnterMultiple(false);
        IatService.interaction = false;
        IatService.endInteractionTime = 0;
        MyNotifyService.isOpen = false;
    }

    /** The user bound a car net card (no car device), as binding the card keeps it. */
    WxRig carNetCardInsteadOfDevice() {
        LitePal.deleteAll(Bluetooth.class);
        new Bluetooth("chexiaomingcard_12345678", "12345678", (int) (System.currentTimeMillis() / 1000)).save();
        BluetoothService.bindBluetooth.clear();
        BluetoothService.bindBluetooth.addAll(LitePal.order("lastUseTime").find(Bluetooth.class));
        NetCardTool.checkHasCard();
        return this;
    }

    /** The car device is found and connected, as the service's search at start does. */
    WxRig deviceConnected() {
        host.service(BluetoothService.class).searchDevice();
        if (!waitFor(MainApp::istBleConnected, 5000)) {
            throw new IllegalStateException("the car device did not connect");
        }
        return this;
    }

    /** WeChat logged in from the login screen: once the desktop shows its QR code the phone scans it and confirms. */
    WxListActivity weChatLoggedIn() {
        return weChatLoggedIn(() -> { });
    }

    /** As weChatLoggedIn, with what happens on the desktop's WeChat before the phone scans. */
    WxListActivity weChatLoggedIn(Runnable beforeTheScan) {
        // As the voice command opens it: logging in at once, no countdown racing the first page.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), WxLoginActivity.class).putExtra("autoLogin", true));
        if (!waitFor(() -> "QR login".equals(MappingServer.screen()), 15000)) {
            RdpSocketUtil r = RdpSocketUtil.getRdpSocketUtil();
            throw new IllegalStateException("no QR page: " + host.texts() + " / " + MappingServer.screen() + " page=" + (r.getCurrentPage() == null ? null : r.getCurrentPage().getPageId()) + " init=" + r.isInitRdp()
                + " host=" + r.getHost() + " client=" + r.getRdpClient() + " conn=" + (r.getRdpClient() != null && r.getRdpClient().isConnect())
                + " rdpDisc=" + host.service(com.melronia.carbot.service.RdpService.class).isDisconnected());
        }
        beforeTheScan.run();
        MappingServer.phoneLogin();
        if (!waitFor(() -> host.current() instanceof WxListActivity && host.texts().contains("张伟"), 10000)) {
            throw new IllegalStateException("no contact list: " + host.texts());
        }
        return (WxListActivity) host.current();
    }

    /**
     * Runs the app until the condition holds, at about the pace of real time (the app's
     * background threads and the stand-in servers take real time); false when the time is over.
     */
    boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (host.runUntil(condition, 0)) {
                return true;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return host.runUntil(condition, 0);
    }

    /** The cloud's answer to a spoken sentence, as CloudService hands it on. */
    static void cloudAnswers(String text, String f) {
        String trigger = "{\"uid\":0,\"trigger\":{\"f\":" + f + ",\"cl\":1},\"ifs\":{\"rog_txt\":{\"txt\":\"" + text + "\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }


    /** The login QR scan dialog a net-card user gets on the top screen, or null. */
    ScanQrCodeDialogFragment scanDialog() {
        return (ScanQrCodeDialogFragment) ((FragmentActivity) host.current()).getSupportFragmentManager()
                .findFragmentByTag(ScanStep.scan_phone_qr.name());
    }

    /** Touches the top screen where it shows this text (a finger down and up), as a list row is tapped. */
    void touch(String text) {
        View root = host.current().getWindow().getDecorView();
        View view = AppHost.find(root, text);
        if (view == null) {
            throw new IllegalStateException("no \"" + text + "\" on " + host.texts());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.run(200);
    }
}
