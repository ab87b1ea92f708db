package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.wechat.ui.ChatPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import carbot.stubserver.MappingServer;

/** Job 42: new WeChat messages: the banner, its voice question, unread chats. */
@RunWith(RobolectricTestRunner.class)
public class WeChatNewsJobTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    private boolean bannerShowing() {
        return ((BaseActivity) rig.host.current()).getPopupWindowReceiver().isShowWxNewsPushPop();
    }

    /** A message while the contact list is up raises the banner, which asks; "打开" opens the chat and reads it. */
    @Test
    public void newMessageBannerAsksAndOpensTheChat() {
        rig = new WxRig("13900004201");
        rig.weChatLoggedIn();
        SpeechRecognizer.setNextResult("打开");
        assertTrue(MappingServer.receive("李娜", "我在门口等你"));

        assertTrue(rig.waitFor(this::bannerShowing, 8000));
        assertTrue(rig.said("收到李娜的微信，打开吗"));
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof ChatPageActivity, 10000));
        assertEquals("IN chat:李娜", MappingServer.screen());
        assertTrue(rig.waitFor(() -> rig.said("我在门口等你"), 8000));
    }
}
