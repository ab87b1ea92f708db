package com.melronia.carbot.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.mainpage.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import carbot.stubserver.Store;

/**
 * The voice guide, entered from the personal centre, through the speech stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class GuideJobsTest {

    private AppHost openGuide(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:13");
        host.launch(MainPageActivity.class);
        host.current().findViewById(R.id.icon3).performClick();
        host.run(300);
        host.current().findViewById(R.id.card5).performClick();
        host.run(1000);
        assertTrue(host.current() instanceof Guide1Activity);
        return host;
    }

    /** The guide_complete seconds Guide6 reported, from the analytics events. */
    private static float reportedGuideSeconds() {
        List<String> events = ShadowLog.getLogsForTag("MobclickAgent").stream().map(l -> l.msg)
                .filter(m -> m.contains("guide_complete=")).collect(Collectors.toList());
        assertEquals(events.toString(), 1, events.size());
        Matcher m = Pattern.compile("guide_complete=([0-9.]+)").matcher(events.get(0));
        assertTrue(m.find());
        return Float.parseFloat(m.group(1));
    }

    @Test
    public void wakeWordThenFirstCommandLeadThroughTheGuide() {
        String phone = "13800000013";
        AppHost host = openGuide(phone);

        // Step back from the success screen: step 1 starts over, and the guide time counts from
        // there (the app's clock is the wall clock).
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        assertTrue(host.runUntil(() -> host.current() instanceof Guide2Activity, 3000));
        long restarted = System.currentTimeMillis();
        host.current().onBackPressed();
        assertTrue(host.runUntil(() -> host.current() instanceof Guide1Activity, 1000));

        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        SpeechRecognizer.setNextResult("你可以做什么");
        assertTrue(host.runUntil(() -> host.current() instanceof Guide4Activity, 20000));
        host.current().findViewById(R.id.next).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof Guide5Activity, 1000));
        host.current().findViewById(R.id.next).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof Guide6Activity, 1000));
        host.run(1000);

        float seconds = reportedGuideSeconds();
        assertTrue("reported " + seconds, seconds > 0
                && seconds <= (System.currentTimeMillis() - restarted) / 1000f + 0.001f);
        assertEquals(1, Store.get().userRecord(phone).getIntValue("finish_guide"));
        host.current().findViewById(R.id.to_mainpage).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 1000));
    }

    @Test
    public void skipKeepsTheStepAndEndsTheGuide() {
        String phone = "13800000113";
        AppHost host = openGuide(phone);
        assertTrue(MyWakeup.hearWakeWord("小明小明"));
        assertTrue(host.runUntil(() -> host.current() instanceof Guide3Activity, 5000));

        SharedPreferences userPrefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                String.valueOf(com.melronia.carbot.config.Config.userid), Context.MODE_PRIVATE);
        assertEquals(3, userPrefs.getInt("guide_step", 0));
        assertTrue(System.currentTimeMillis() - userPrefs.getLong("guide_time", 0) < 5000);

        host.current().findViewById(R.id.skip).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 1000));
        host.run(500);
        assertTrue(userPrefs.getBoolean("finish_guide", false));
        assertEquals(1, Store.get().userRecord(phone).getIntValue("finish_guide"));
    }
}
