package com.melronia.carbot.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.navigation.NavigationInputTipsActivity;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import carbot.stubserver.Store;

/**
 * The settings screens save locally and sync to the cloud as the code does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class SettingJobsTest {

    private static String toast() {
        return AppHost.texts(ShadowToast.getLatestToast().getView());
    }

    /** Opens a screen of the settings hub, as the personal centre's settings icon leads there. */
    private static Activity settings(AppHost host, int row, Class<?> screen) {
        host.launch(SettingActivity.class).findViewById(row).performClick();
        assertTrue(host.runUntil(() -> screen.isInstance(host.current()), 1000));
        return host.current();
    }

    @Test
    public void basicSettingsSaveTheSpeedAndSyncTheButtonSwitch() {
        String phone = "13800000047";
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:47");
        Activity screen = settings(host, R.id.base_setting_layout, BaseSettingActivity.class);
        ((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(9);
        boolean buttonWake = MainApp.getUserInfo().isButton_control();
        screen.findViewById(R.id.enable_button).performClick();
        host.run(1500);
        assertEquals(9, Global.speakSpeed);
        assertEquals(9, screen.getSharedPreferences("CarBot", Context.MODE_PRIVATE).getInt("speakSpeed", 0));
        assertEquals(!buttonWake, MainApp.getUserInfo().isButton_control());
        assertEquals(!buttonWake, Store.get().userRecord(phone).getBooleanValue("button_control"));
    }

    @Test
    public void weChatOptionsAreSyncedWhenLeaving() {
        String phone = "13800000247";
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:49");
        Activity screen = settings(host, R.id.fun_setting_layout, FunctionSettingActivity.class);
        screen.findViewById(R.id.text_wx_ask).performClick();
        screen.findViewById(R.id.reply_wx_all_ask).performClick();
        screen.finish();
        host.run(1500);
        JSONObject options = Store.get().userRecord(phone).getJSONObject("wechat_options");
        assertEquals(1, options.getIntValue("send_mode"));
        assertEquals(3, options.getIntValue("reply_mode"));
    }

    @Test
    public void navigationPreferencesAreSavedAndSyncedWhenLeaving() {
        String phone = "13800000347";
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:50");
        Activity screen = settings(host, R.id.navi_setting_layout, NavigationSettingActivity.class);
        screen.findViewById(R.id.congestion).performClick();
        screen.findViewById(R.id.simple_broadcast).performClick();
        screen.finish();
        host.run(1500);
        assertTrue(MainApp.getUserInfo().getNav_like().contains("\"avoiding_congestion\":true"));
        JSONObject navLike = Store.get().userRecord(phone).getJSONObject("nav_like");
        assertTrue(navLike.toJSONString(), navLike.getBooleanValue("avoiding_congestion"));
    }

    @Test
    public void navigationSettingsLeaveQuietlyWhenTheStoredPreferencesDoNotParse() {
        AppHost host = new AppHost();
        host.logIn("13800000447", "AA:BB:CC:DD:EE:51");
        MainApp.getUserInfo().setNav_like("avoid highways");
        Activity screen = settings(host, R.id.navi_setting_layout, NavigationSettingActivity.class);
        screen.finish();
        host.run(300);
        assertEquals("avoid highways", MainApp.getUserInfo().getNav_like());
    }

    @Test
    public void addedCarIsStoredSyncedShownAndOpensForEditing() {
        String phone = "13800000547";
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:52");
        LitePal.deleteAll(Car.class);
        host.launch(MyCarActivity.class).findViewById(R.id.add_car).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AddCarActivity, 1000));
        Activity add = host.current();

        add.findViewById(R.id.province).performClick();
        host.run(300);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView provinces = popup.findViewById(R.id.grid_pre);
        provinces.performItemClick(null, 3, 3);
        add.findViewById(R.id.car_type).performClick();
        host.run(300);
        WheelView types = popup.findViewById(R.id.wheelView);
        types.scrollTo(0, 2 * types.getChildAt(0).getHeight() / 7);
        long t = SystemClock.uptimeMillis();
        types.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        host.run(500);
        popup.findViewById(R.id.sure).performClick();
        host.run(300);
        assertEquals(View.VISIBLE, add.findViewById(R.id.truckLayout).getVisibility());

        ((EditText) add.findViewById(R.id.car_number)).setText("123456");
        add.findViewById(R.id.completed).performClick();
        assertEquals("车牌号格式错误", toast());
        ((EditText) add.findViewById(R.id.car_number)).setText("A12345");
        ((EditText) add.findViewById(R.id.car_load)).setText("8");
        add.findViewById(R.id.completed).performClick();
        assertEquals("保存成功", toast());
        assertTrue(host.runUntil(() -> host.current() instanceof MyCarActivity, 2000));
        assertTrue(host.texts(), host.texts().contains("渝A12345") && host.texts().contains("轻型货车"));
        JSONObject car = Store.get().userRecord(phone).getJSONArray("car_info").getJSONObject(0);
        assertEquals("A12345", car.getString("number"));
        assertEquals(8, car.getIntValue("load"));

        // The car shown opens for editing, with its truck fields.
        host.current().findViewById(R.id.car_number).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AddCarActivity, 1000));
        Activity edit = host.current();
        assertEquals("渝", ((TextView) edit.findViewById(R.id.province)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.truckLayout).getVisibility());
        assertEquals("8", ((EditText) edit.findViewById(R.id.car_load)).getText().toString());
    }

    @Test
    public void myPlaceShowsHomeAndOpensTheAddressSearchToSetIt() {
        AppHost host = new AppHost();
        host.logIn("13800000647", "AA:BB:CC:DD:EE:53");
        MainApp.getUserInfo().setUser_addrs("[{\"type\":0,\"adrs\":{\"name\":\"万科城\"}}]");
        NavConfig.setNavType(NavConfig.NavType.bd);
        Activity screen = host.launch(MyPlaceActivity.class);
        assertTrue(host.texts(), host.texts().contains("万科城"));
        screen.findViewById(R.id.set_home_layout).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationInputTipsActivity, 1000));
        assertEquals(0, host.current().getIntent().getIntExtra("setAddress", -1));
        assertTrue(host.current().getIntent().getBooleanExtra("from_set", false));
    }
}
