package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.mpatric.mp3agic.Mp3File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Faults on the WeChat jobs' paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatFaultsTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** A trigger the mapping server hands back to run locally (here: say that no one was found) is run. */
    @Test
    public void theServersLocalTriggerIsRun() {
        rig = new WxRig("13900004401");
        rig.weChatLoggedIn();
        WxRig.cloudAnswers("发微信给赵六", "{\"wechat_operation\":[{\"type\":3,\"data\":{\"3\":{\"query\":\"赵六\"}}}]}");

        assertTrue(rig.spoken.toString(), rig.waitFor(() -> rig.said("没有找到赵六"), 8000));
    }

    /**
     * A net-card user (no car device) gets the login QR code in the scan dialog on the phone; for
     * the car's USB player the dialog asks for storage, and once allowed writes the QR code as the
     * album art of the player's MP3 file. Allowed while the cable is out, it stays on the choice
     * of connection.
     */
    @Test
    public void allowedStorageWritesTheQrCodeForTheCarsUsbPlayer() throws Exception {
        rig = new WxRig("13900004402").carNetCardInsteadOfDevice();
        Context app = RuntimeEnvironment.getApplication();
        // A phone's shared storage has its camera and picture folders.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        Intent usbState = new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false);
        app.sendStickyBroadcast(usbState);
        rig.host.launch(WxLoginActivity.class);
        assertTrue(rig.waitFor(() -> rig.scanDialog() != null && rig.scanDialog().hasQrImg(), 15000));

        View dialog = rig.scanDialog().getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.layout_card_scan_phone).findViewById(R.id.text_switch_method).performClick();
        dialog.findViewById(R.id.text_connect_usb).performClick();
        rig.host.allowRequestedPermissions();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_card_scan_connect_type).getVisibility());
        assertFalse(rig.said("请重新插拔Usb数据线"));

        File mp3 = new File(Environment.getExternalStorageDirectory(), "DCIM/a_card.mp3");
        assertTrue(rig.waitFor(mp3::exists, 5000));
        rig.waitFor(() -> false, 500);
        assertNotNull(new Mp3File(mp3.getPath()).getId3v2Tag().getAlbumImage());

        app.sendStickyBroadcast(usbState.putExtra("connected", true).putExtra("ptp", true));
        dialog.findViewById(R.id.text_connect_usb).performClick();
        assertTrue(rig.waitFor(() -> rig.said("请重新插拔Usb数据线"), 3000));
    }
}
