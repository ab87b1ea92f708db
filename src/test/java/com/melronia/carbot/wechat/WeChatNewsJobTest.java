package com.melronia.carbot.wechat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.MyNotifyService;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.ui.WxNewsListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import carbot.stubserver.MappingServer;

/** New WeChat messages: the banner, its voice question, unread chats. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatNewsJobTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** The phone's WeChat posts a notification, as Android hands it to the app's listener. */
    private static void phoneNotifies(MyNotifyService listener, String title, String text) {
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(app, "wechat")
                .setContentTitle(title).setContentText(text).build();
        ApplicationInfo weChat = new ApplicationInfo();
        weChat.packageName = "com.tencent.mm";
        notification.extras.putParcelable("android.appInfo", weChat);
        listener.onNotificationPosted(new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private boolean bannerShowing() {
        return ((BaseActivity) rig.host.current()).getPopupWindowReceiver().isShowWxNewsPushPop();
    }

    /** A message while the contact list is up raises the banner with the sender and asks by voice whether to open it; "打开" opens the chat and reads it. */
    @Test
    public void newMessageRaisesTheBannerThatAsks() {
        rig = new WxRig("13900004201");
        rig.weChatLoggedIn();
        assertTrue(MappingServer.receive("李娜", "我在门口等你"));

        assertTrue(rig.waitFor(this::bannerShowing, 8000));
        View banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.texts(banner), AppHost.texts(banner).contains("李娜"));
        SpeechRecognizer.setNextResult("打开");
        assertTrue(rig.waitFor(() -> rig.said("收到李娜的微信，打开吗"), 3000));

        assertTrue(rig.waitFor(() -> rig.host.current() instanceof ChatPageActivity, 10000));
        assertTrue(rig.waitFor(() -> rig.said("我在门口等你"), 10000));
    }

    /**
     * Logged out on the car, a WeChat notification on the phone asks "open?"; "打开" logs in and
     * then looks for the unread chats, which the new-messages list shows.
     */
    @Test
    public void phoneNotificationLogsInAndListsTheUnreadChats() {
        rig = new WxRig("13900004202");
        Global.finishMainPageHelp = true;
        rig.host.launch(MainPageActivity.class);
        MyNotifyService listener = Robolectric.buildService(MyNotifyService.class).create().get();
        phoneNotifies(listener, "微信", "[2条]张伟: 记得带上合同");
        assertTrue(rig.waitFor(() -> rig.said("打开吗"), 5000));
        SpeechRecognizer.setNextResult("打开");

        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxLoginActivity, 10000));
        assertTrue(rig.waitFor(() -> rig.host.texts().contains("扫一扫"), 15000));
        MappingServer.phoneLogin();
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxNewsListActivity, 15000));
        assertTrue(rig.waitFor(() -> rig.host.texts().contains("张伟"), 5000));
    }

    /**
     * "读新消息" lists the chats with unread messages; the one tapped is opened and read, and on
     * leaving it the list comes back with the chats still unread.
     */
    @Test
    @Config(shadows = BackFinishes.class)
    public void unreadChatsAreReadInTurn() {
        rig = new WxRig("13900004203");
        rig.weChatLoggedIn(() -> assertTrue(MappingServer.receive("李娜", "我在门口等你")));
        rig.host.launch(MainPageActivity.class);
        WxRig.cloudAnswers("读新消息", "{\"wechat_operation\":[{\"type\":7,\"data\":{\"7\":{\"type\":1}}}]}");

        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxNewsListActivity
                && rig.host.texts().contains("张伟") && rig.host.texts().contains("李娜"), 10000));
        rig.touch("张伟");
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof ChatPageActivity, 5000));
        assertTrue(rig.waitFor(() -> rig.said("记得带上合同"), 10000));

        rig.host.current().onBackPressed();
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxNewsListActivity, 5000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("李娜") && !rig.host.texts().contains("张伟"));
    }

    /** Back as on a device: a screen that is not the task's root finishes through its own finish(). */
    @Implements(Activity.class)
    public static class BackFinishes extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            activity.finish();
        }
    }
}
