package com.melronia.carbot.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.navigation.NavigationIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The shortcut panel of the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class ShortcutFragmentTest {

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void shortcutsOpenTheirPagesAndTheLastNavigationCanResume() {
        AppHost host = new AppHost();
        int uid = host.logIn("13800000008", "AA:BB:CC:DD:EE:08");
        // A navigation to the company ended ten minutes ago, as NavigationService records it.
        RuntimeEnvironment.getApplication().getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE).edit()
                .putLong("navi_time", System.currentTimeMillis() - 10 * 60 * 1000)
                .putString("navi_rec_end", "软件园二期")
                .putFloat("navi_rec_latitude", 24.49f).putFloat("navi_rec_longitude", 118.18f).apply();
        MainPageActivity page = host.launch(MainPageActivity.class);
        page.findViewById(R.id.finish).performClick();

        assertEquals(View.VISIBLE, page.findViewById(R.id.resume_navi_layout).getVisibility());
        assertTrue(host.texts(), host.texts().contains("软件园二期"));
        page.findViewById(R.id.close_navi_text).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.shortcut_home).getVisibility());

        tap(((ViewGroup) page.findViewById(R.id.map_view_wrapper)).getChildAt(0));
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationIndexActivity, 1000));
        host.current().finish();
        host.run(200);

        page.findViewById(R.id.shortcut_music).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof MediaIndexActivity, 1000));
        assertEquals("music", host.current().getIntent().getStringExtra("type"));
        host.current().finish();
        host.run(200);

        page.findViewById(R.id.shortcut_banner).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof QuickStartActivity, 1000));
        host.current().finish();
        host.run(200);

        // WeChat needs the device (or a net card, or a WeChat login).
        page.findViewById(R.id.short_wx).performClick();
        assertEquals("请先连接设备", AppHost.texts(ShadowToast.getLatestToast().getView()));
    }
}
