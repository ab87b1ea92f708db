package com.melronia.carbot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class VoiceJobsTest {

    /** Job 14: with a bound device the main page starts wake-word listening; the word opens a session. */
    @Test
    public void wakeWordOpensListeningSession() {
        AppHost host = new AppHost();
        host.run(1000);
        host.launch(MainPageActivity.class);
        host.run(500);
        List<Object> woke = new ArrayList<>();
        LiveEventBus.get("LD_KEY_WAKE_UP_RT").observeForever(woke::add);
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        host.run(500);
        assertEquals(1, woke.size());
        assertTrue(IatService.interaction);
        assertTrue(EasyFloat.isShow(IatService.WakeFloatTAG));
    }
}
