package com.melronia.carbot.receiver;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.weather.WeatherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The popup receiver of the current screen shows the weather, WeChat push and media
 * notice popups over it (the recommendation push has its own test, PushJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class PopupWindowReceiverTest {

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void weatherWeChatAndMediaPopupsShowOverTheCurrentScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.logIn("13800000048", "AA:BB:CC:DD:EE:48");
        MainPageActivity page = host.launch(MainPageActivity.class);
        page.findViewById(R.id.finish).performClick();

        // A weather question: the forecast is fetched, then the screen's popup shows it.
        WeatherUtil.search(AudioService.getInstance(), 9, "上海", "明天", 1);
        assertTrue(host.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        assertTrue(AppHost.texts(latestPopup().getContentView()), AppHost.texts(latestPopup().getContentView()).contains("上海"));
        PopupWindow weather = latestPopup();
        page.getPopupWindowReceiver().onActivityPause(false);
        host.run(300);

        // New WeChat messages, as the WeChat link announces them.
        ArrayList<NewInfo> messages = new ArrayList<>();
        messages.add(new NewInfo("张三", 2));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("msg", messages);
        app.sendBroadcast(new Intent(PopupWindowReceiver.ACTION_SHOW_WX_PUSH).putExtras(extras));
        assertTrue(host.runUntil(() -> latestPopup() != weather && latestPopup().isShowing(), 3000));
        assertTrue(AppHost.texts(latestPopup().getContentView()), AppHost.texts(latestPopup().getContentView()).contains("张三"));
        PopupWindow wechat = latestPopup();
        page.getPopupWindowReceiver().onActivityPause(false);
        host.run(300);

        // A media notice banner, shown for five seconds.
        app.sendBroadcast(new Intent(PopupWindowReceiver.ACTION_SHOW_MEDIA_NOTIFY).putExtra("stat", 1));
        assertTrue(host.runUntil(() -> latestPopup() != wechat && latestPopup().isShowing(), 3000));
        PopupWindow notice = latestPopup();
        assertNotSame(weather, notice);
        assertTrue(host.runUntil(() -> !notice.isShowing(), 7000));
    }
}
