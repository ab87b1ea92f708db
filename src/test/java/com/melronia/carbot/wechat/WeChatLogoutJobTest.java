package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import carbot.stubserver.MappingServer;

/** WeChat logout by voice and forced by the server, tearing the session down. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatLogoutJobTest {
    private static final String CLOSE_WECHAT = "{\"wechat_operation\":[{\"type\":2,\"data\":{\"name\":\"\"}}]}";

    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    private static boolean loggedIn() {
        return MainApp.getWechatManager().getLoginHelper().getMlogged();
    }

    /**
     * "退出微信" said on the main page logs WeChat out, and the remote WeChat too: the desk answers
     * the log-off before the mapping connection is dropped.
     */
    @Test
    public void closeWeChatByVoiceLogsOut() {
        rig = new WxRig("13900004301");
        rig.weChatLoggedIn();
        rig.host.launch(MainPageActivity.class);
        RdpClient client = RdpSocketUtil.getRdpSocketUtil().getRdpClient();
        List<Boolean> closedAtAnswer = new ArrayList<>();
        LiveEventBus.get("rdp_logoff").observeForever(o -> closedAtAnswer.add(client.isClose()));
        WxRig.cloudAnswers("退出微信", CLOSE_WECHAT);

        assertTrue(rig.waitFor(() -> !loggedIn(), 10000));
        assertTrue(rig.waitFor(() -> "OFF login".equals(MappingServer.screen()) && !closedAtAnswer.isEmpty(), 10000));
        assertFalse(closedAtAnswer.get(0));
        assertTrue(rig.waitFor(client::isClose, 3000));
    }

    /** The server ends the session (busy type 3): the contact list closes and the login is gone. */
    @Test
    public void kickedByTheServerClosesTheWeChatScreens() {
        rig = new WxRig("13900004302");
        rig.weChatLoggedIn();
        assertTrue(MappingServer.kick());

        assertTrue(rig.waitFor(() -> !(rig.host.current() instanceof WxListActivity), 5000));
        assertFalse(loggedIn());
    }

    /**
     * Said on a WeChat screen by a driver new to voice commands, "退出微信" only leaves the WeChat
     * screens: the WeChat login stays.
     */
    @Test
    public void closeWeChatOnAWeChatScreenOnlyLeavesIt() {
        rig = new WxRig("13900004303");
        rig.weChatLoggedIn();
        WxRig.cloudAnswers("退出微信", CLOSE_WECHAT);

        assertTrue(rig.waitFor(() -> rig.host.current() instanceof MainPageActivity, 5000));
        rig.host.run(1000);
        assertTrue(loggedIn());
        assertEquals("IN book:0", MappingServer.screen());
    }

    /** Back on the login screen while the QR code waits ends the session: the connection closes and the desktop is given back. */
    @Test
    public void backOnTheLoginScreenEndsTheSession() {
        rig = new WxRig("13900004304");
        rig.host.launch(WxLoginActivity.class);
        assertTrue(rig.waitFor(() -> "QR login".equals(MappingServer.screen()), 15000));
        RdpClient client = RdpSocketUtil.getRdpSocketUtil().getRdpClient();

        rig.host.current().findViewById(R.id.back).performClick();
        assertTrue(rig.waitFor(() -> !(rig.host.current() instanceof WxLoginActivity), 3000));
        assertTrue(client.isClose());
        assertFalse(RdpSocketUtil.getRdpSocketUtil().isInitRdp());
    }
}
