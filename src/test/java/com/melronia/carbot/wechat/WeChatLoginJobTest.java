package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import carbot.stubserver.MappingServer;

/** Job 40: WeChat login through the remote desktop and the mapping server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatLoginJobTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /**
     * The cloud hands out a desktop, the session connects and logs in to the mapping server, the
     * login page's QR code goes to the car device's display, and once the phone confirms the
     * contact list opens.
     */
    @Test
    public void qrCodeGoesToTheDeviceAndTheConfirmedLoginOpensTheContacts() {
        rig = new WxRig("13900004001").deviceConnected();
        BluetoothService device = rig.host.service(BluetoothService.class);
        rig.host.launch(WxLoginActivity.class);

        assertTrue(rig.waitFor(() -> device.hasSendQR, 15000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("跳转微信“扫一扫”"));
        assertEquals("QR login", MappingServer.screen());

        assertTrue(MappingServer.phoneScan());
        assertTrue(rig.waitFor(() -> rig.host.texts().contains("请到官方微信确认登录"), 5000));
        assertTrue(MappingServer.phoneConfirm());
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxListActivity
                && rig.host.texts().contains("张伟"), 10000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("李娜"));
    }
}
