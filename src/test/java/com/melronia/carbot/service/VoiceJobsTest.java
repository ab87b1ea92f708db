package com.melronia.carbot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.iflytek.cloud.SpeechRecognizer;
import com.inuker.bluetooth.library.BluetoothClient;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.receiver.PopupWindowReceiver;
import com.melronia.carbot.setting.SkillCenterActivity;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.ui.WxLoginActivity;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class VoiceJobsTest {
    private VoiceRig rig;

    @After
    public void tearDown() {
        System.clearProperty("carbot.ble.address");
        System.clearProperty("carbot.ble.name");
        rig.host.stop();
    }

    /** With a bound device the main page starts wake-word listening; the word opens a session. */
    @Test
    public void wakeWordOpensListeningSession() {
        rig = VoiceRig.start();
        List<Object> woke = new ArrayList<>();
        LiveEventBus.get("LD_KEY_WAKE_UP_RT").observeForever(woke::add);
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        rig.host.run(500);
        assertEquals(1, woke.size());
        assertTrue(IatService.interaction);
        assertTrue(VoiceRig.cardShown());
        assertEquals("聆听中...", VoiceRig.cardStatus());
    }

    /** The wake word on a page that forbids waking (a settings page) opens no session. */
    @Test
    public void wakeWordIgnoredOnForbiddenPage() {
        rig = VoiceRig.start();
        rig.host.launch(SkillCenterActivity.class);
        rig.host.run(300);
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        rig.host.run(500);
        assertFalse(IatService.interaction);
        assertFalse(VoiceRig.cardShown());
    }

    /** Text goes to the cloud and its answer is spoken, silence is told, "返回" goes back. */
    @Test
    public void recognisedTextIsRouted() {
        rig = VoiceRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "music"));
        rig.say("今天天气怎么样");
        assertTrue(rig.host.runUntil(() -> rig.spoken.contains("这句话我还不会处理"), 3000));
        assertFalse(VoiceRig.cardShown());

        rig.say(null);
        assertTrue(rig.host.runUntil(() -> rig.spoken.contains("没听到您说话哦，请提高您说话的音量"), 3000));

        rig.say("返回");
        assertTrue(rig.host.current() instanceof MainPageActivity);
    }

    /** A WeChat notification while WeChat is not logged in here, as the system hands it on. */
    private static void weChatNotification() {
        Notification notification = new Notification();
        ApplicationInfo weChat = new ApplicationInfo();
        weChat.packageName = "com.tencent.mm";
        notification.extras.putParcelable("android.appInfo", weChat);
        notification.extras.putString(Notification.EXTRA_TITLE, "微信");
        notification.extras.putString(Notification.EXTRA_TEXT, "[2条]张三: 在吗");
        MyNotifyService listener = Robolectric.buildService(MyNotifyService.class).create().get();
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private boolean weChatOpened() {
        return rig.host.current() instanceof WxLoginActivity;
    }

    /** The corpus is fetched and kept; the app asks, listens after its own question and opens on a reply the corpus knows. */
    @Test
    public void multiTurnDialogAsksListensAndMatchesTheReply() {
        rig = VoiceRig.start();
        MultipleTalk.getInstance().getCorpus();
        File corpus = new File(RuntimeEnvironment.getApplication().getFilesDir(), "corpus.dat");
        assertTrue(rig.host.runUntil(corpus::exists, 3000));

        SpeechRecognizer.setNextResult("念一下");
        weChatNotification();
        assertTrue(rig.host.runUntil(this::weChatOpened, 15000));
        assertTrue(rig.spoken.contains("收到新微信，打开吗？"));
        assertTrue(((WxLoginActivity) rig.host.current()).getIntent().getBooleanExtra("searchNews", false));
        rig.host.run(500);
    }

    /** A new message from 张三 pushed as the WeChat link does: the banner asks whether to open it. */
    private void newMessageBanner(String reply) {
        NewInfo info = new NewInfo("张三", 2);
        info.setChatType(1);
        Intent push = new Intent(PopupWindowReceiver.ACTION_SHOW_WX_PUSH);
        push.putParcelableArrayListExtra("msg", new ArrayList<>(Collections.singletonList(info)));
        SpeechRecognizer.setNextResult(reply);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        rig.host.run(8000);
        assertTrue(rig.spoken.contains("收到张三的微信，打开吗？"));
    }

    /** "上一页" in the new-message dialog does not open the message (its handler code was the open one's). */
    @Test
    public void pageWordInMessageDialogOpensNothing() {
        rig = VoiceRig.start();
        newMessageBanner("上一页");
        assertFalse(weChatOpened());
    }

    /** "下一页" in the new-message dialog is taken by the dialog, not sent on to the cloud. */
    @Test
    public void nextPageInMessageDialogStaysInTheDialog() {
        rig = VoiceRig.start();
        newMessageBanner("下一页");
        assertFalse(rig.spoken.contains("这句话我还不会处理"));
        assertTrue(MultipleTalk.getInstance().isEnterMultiple());
    }

    /** A media key (button control on) and the device's forward gesture each start a session. */
    @Test
    public void mediaKeyAndDeviceGestureStartVoice() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // The car's device is the one the user bound.
        System.setProperty("carbot.ble.address", VoiceApp.DEVICE_ADDRESS);
        System.setProperty("carbot.ble.name", VoiceApp.DEVICE_NAME);
        BluetoothDevice device = adapter.getRemoteDevice(VoiceApp.DEVICE_ADDRESS);
        Shadows.shadowOf(device).setName(VoiceApp.DEVICE_NAME);
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        rig = VoiceRig.start();
        rig.host.current().findViewById(R.id.device_status).performClick();
        assertTrue(rig.host.runUntil(MainApp::istBleConnected, 5000));
        rig.host.launch(new Intent(app, MediaIndexActivity.class).putExtra("type", "music"));

        rig.host.run(900);
        // The wheel buttons wake the voice (the user's setting).
        MainApp.getUserInfo().setButton_control(true);
        rig.host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        assertTrue(rig.host.runUntil(() -> IatService.interaction, 1000));
        rig.iat().cancelWakeUp();
        rig.host.run(1000);
        while (System.currentTimeMillis() - rig.iat().lastWakeTime < 800) {
            rig.host.run(50);
        }

        assertTrue(BluetoothClient.deviceGesture());
        assertTrue(rig.host.runUntil(() -> IatService.interaction, 1000));
        assertTrue(VoiceRig.cardShown());
        BluetoothClient.deviceDrop();
    }

    /** Once the smart tips are loaded, the session card shows one of the tips for the page. */
    @Test
    public void sessionCardShowsSmartTipOfThePage() {
        rig = VoiceRig.start();
        rig.say(null);
        rig.host.run(1000);
        while (System.currentTimeMillis() - rig.iat().lastWakeTime < 800) {
            rig.host.run(50);
        }
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        rig.host.run(500);
        String tip = ((TextView) EasyFloat.getFloatView(IatService.WakeFloatTAG).findViewById(R.id.wake_tip)).getText().toString();
        assertTrue(tip, Arrays.asList("“导航到最近的加油站”", "“播放林间乐队的歌”", "“打电话给妈妈”").contains(tip));
    }
}
