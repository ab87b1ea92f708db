package com.melronia.carbot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.util.SpeechControl;

import im.delight.android.webview.AdvancedWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The speech queue in AudioService, which SpeechControl.playText speaks through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class AudioServiceTest {
    private VoiceRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    private boolean speaks(String text) {
        return rig.host.runUntil(() -> rig.spoken.contains(text), 8000);
    }

    private static void phone(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void speechQueueKeepsLevelsExpiryAndInterruptions() throws Exception {
        rig = VoiceRig.start();
        rig.spoken.clear();

        // Levels: an unbreakable prompt holds one of its level, a lower level cuts in, an expired one is dropped.
        SpeechControl.playText("请系好安全带", false, 8000);
        rig.host.run(100);
        SpeechControl.playText("前方路口右转");
        SpeechControl.playText("这条已过期", false, 1);
        SpeechControl.playText("导航中才播的话", 0);
        Thread.sleep(5);
        SpeechControl.playText("紧急提醒", -2);
        assertTrue(speaks("前方路口右转"));
        assertEquals(Arrays.asList("请系好安全带", "紧急提醒", "前方路口右转"), rig.spoken);

        // A call: the ring stops the speech; what comes meanwhile is said after the call.
        rig.host.run(3000);
        SpeechControl.playText("来电之前的话");
        rig.host.run(100);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        rig.host.run(100);
        assertFalse(rig.audio().isPlayingSpeak());
        SpeechControl.playText("挂断以后再说");
        rig.host.run(3000);
        assertFalse(rig.spoken.contains("挂断以后再说"));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(speaks("挂断以后再说"));

        // A listening session: the wake word stops the speech; a prompt meanwhile is said when it ends.
        rig.host.run(3000);
        SpeechControl.playText("唤醒之前的一段很长的话");
        rig.host.run(100);
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        rig.host.run(300);
        assertTrue(IatService.interaction);
        assertFalse(rig.audio().isPlayingSpeak());
        SpeechControl.playText("会话以后再说");
        rig.host.run(1000);
        assertFalse(rig.spoken.contains("会话以后再说"));
        rig.iat().cancelWakeUp();
        assertTrue(speaks("会话以后再说"));
    }

    /**
     * Music the driver plays is paused for a listening session and comes back after it, ducked
     * under the reply, then at full volume.
     */
    @Test
    public void musicPausedForSessionComesBackAfterIt() {
        rig = VoiceRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "music"));
        assertTrue(rig.host.runUntil(() -> rig.host.texts().contains("海风"), 5000));
        rig.host.tap("海风");
        assertTrue(rig.host.runUntil(AdvancedWebView::audioPlaying, 3000));

        SpeechRecognizer.setNextResult("今天天气怎么样");
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        assertTrue(rig.host.runUntil(() -> IatService.interaction && !AdvancedWebView.audioPlaying(), 1000));
        assertTrue(speaks("这句话我还不会处理"));
        assertTrue(rig.host.runUntil(() -> AdvancedWebView.audioPlaying() && AdvancedWebView.audioVolume() < 0.5, 3000));
        assertTrue(rig.host.runUntil(() -> AdvancedWebView.audioPlaying() && AdvancedWebView.audioVolume() == 1, 8000));
    }
}
