package com.melronia.carbot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.iflytek.cloud.SpeechRecognizer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.receiver.PopupWindowReceiver;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.ui.WxLoginActivity;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class VoiceJobsTest {
    private VoiceRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** Job 14: with a bound device the main page starts wake-word listening; the word opens a session. */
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

    /** Job 15: text goes to the cloud and its answer is spoken, silence is told, "返回" goes back. */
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

    /** Job 17: the corpus is fetched and kept; the app asks, listens after its own question and opens on a reply the corpus knows. */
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
}
