package com.melronia.carbot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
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
}
