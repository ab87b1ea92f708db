package com.melronia.carbot.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.navigation.NavApp;
import com.melronia.carbot.navigation.NavRig;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** Weather and number-plate restriction asked by voice, from the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class WeatherJobsTest {

    private static void askWeather(String day, String place) {
        NavRig.cloudAnswers(day + place + "天气", "{\"switch_jump\":[{\"app\":9,\"page\":{\"page_tit\":\"" + day + "\",\"data\":\"" + place + "\"}}]}");
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Tomorrow's weather of a named city: the popup shows and speaks it, then closes itself. */
    @Test
    public void weatherIsShownSpokenAndCloses() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        askWeather("明天", "上海");
        assertTrue(NavRig.said(host, "明天，上海，阴转多云，15至21摄氏度", 5000));
        assertTrue(popup().isShowing());
        assertTrue(host.runUntil(() -> !popup().isShowing(), 30000));
    }

    /** Today's restriction where the car is (the city from the location): the numbers of this weekday. */
    @Test
    public void restrictionOfTheCurrentCityIsSpoken() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.cloudAnswers("今天限行吗", "{\"switch_jump\":[{\"app\":11,\"page\":{\"page_tit\":\"今天\",\"data\":\"\"}}]}");
        String[] rule = {null, null, "1和6", "2和7", "3和8", "4和9", "5和0", null};
        String limit = rule[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        String expected = "北京，今天" + (limit == null ? "不限行" : "限行尾号" + limit.replace("2", "二"));
        assertTrue(NavRig.said(host, expected, 5000));
    }

    /** A forecast without life-style advice still shows and speaks today's weather. */
    @Test
    public void weatherWithoutLifeStyleIsShown() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        askWeather("今天", "深圳");
        assertTrue(NavRig.said(host, "今天，深圳，多云，27摄氏度", 5000));
        assertFalse(AudioService.getInstance().recentSpeechText.contains("洗车"));
    }

    /** The day after tomorrow: the day cells past the forecast are dated from that day on. */
    @Test
    public void dayCellsAfterTheShownDayAreDatedFromIt() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        askWeather("后天", "北京");
        assertTrue(NavRig.said(host, "后天，北京", 5000));
        GridView days = popup().getContentView().findViewById(R.id.grid_days);
        assertNotNull(days);
        days.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 800, 400);
        TextView first = days.getChildAt(0).findViewById(R.id.text_week);
        assertEquals(DateUtil.getWeekDay(DateUtil.getDate(new Date(), 3)), first.getText().toString());
    }
}
