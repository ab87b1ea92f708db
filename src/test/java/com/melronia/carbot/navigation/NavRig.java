package com.melronia.carbot.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.navi.AMapNavi;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.nav.BdNavManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import carbot.stubserver.Store;
import standin.lbs.LbsWorld;

/**
 * What the navigation tests share: the car's place (the location stand-in's setting), the
 * location permissions and switch a driver has given, the provider the user chose, and the app
 * started on its main page as the launcher leaves it for a logged-in user (NavApp).
 */
public final class NavRig {
    private NavRig() {
    }

    /** Puts the car at a place in Beijing's Dongcheng district, near 天安门. */
    public static void inBeijing() {
        at(39.9075, 116.3972, "北京市", "东城区", "北京市东城区东长安街");
    }

    public static void at(double lat, double lon, String city, String district, String address) {
        System.setProperty(LbsWorld.PROP_LAT, String.valueOf(lat));
        System.setProperty(LbsWorld.PROP_LON, String.valueOf(lon));
        System.setProperty(LbsWorld.PROP_CITY, city);
        System.setProperty(LbsWorld.PROP_DISTRICT, district);
        System.setProperty(LbsWorld.PROP_PROVINCE, city);
        System.setProperty(LbsWorld.PROP_ADDRESS, address);
    }

    /** The app on its main page, with the provider chosen and location allowed and on. */
    public static AppHost start(NavConfig.NavType type) {
        inBeijing();
        return startWithoutFix(type);
    }

    /** As start, with the car's place left as it is set (or unset). */
    public static AppHost startWithoutFix(NavConfig.NavType type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        NavConfig.setNavType(type);
        freshProcess();
        NavigationService.navigationRunning = false;
        NavigationService.targetName = null;
        NavigationService.navigationInfo = null;
        AppHost host = new AppHost();
        host.launch(MainPageActivity.class);
        host.run(1500);
        return host;
    }

    /** Each test is a new process of the app: singletons an earlier test made are gone. */
    private static void freshProcess() {
        try {
            Field field = NavigationSearch.class.getDeclaredField("navigationSearch");
            field.setAccessible(true);
            field.set(null, null);
            field = LocalBroadcastManager.class.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
            // The navigation engines (stand-ins) and the app's record of the Baidu one.
            field = AMapNavi.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
            field = Class.forName("com.baidu.navisdk.adapter.NaviEngine").getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
            field = BdNavManager.class.getDeclaredField("initStart");
            field.setAccessible(true);
            field.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud's answer to a spoken sentence, as CloudService hands it on. */
    public static void cloudAnswers(String text, String f) {
        String trigger = "{\"uid\":0,\"trigger\":{\"f\":" + f + ",\"cl\":1},\"ifs\":{\"rog_txt\":{\"txt\":\"" + text + "\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }

    /** Runs the app until the text is the one spoken last (or now being spoken). */
    public static boolean said(AppHost host, String text, long ms) {
        return host.runUntil(() -> {
            AudioService audio = AudioService.getInstance();
            return audio != null && audio.recentSpeechText != null && audio.recentSpeechText.contains(text);
        }, ms);
    }

    /** The common data the app hands CloudService from now on (the "SwapData" broadcast): type, data. */
    public static List<String[]> recordSwaps() {
        List<String[]> swaps = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                swaps.add(new String[]{String.valueOf(intent.getIntExtra("type", 0)), intent.getStringExtra("data")});
            }
        }, new IntentFilter("SwapData"));
        return swaps;
    }

    /** The data of the recorded swaps of this type that contain the text. */
    public static List<String> swapsWith(List<String[]> swaps, int type, String text) {
        List<String> found = new ArrayList<>();
        for (String[] swap : swaps) {
            if (String.valueOf(type).equals(swap[0]) && swap[1] != null && swap[1].contains(text)) {
                found.add(swap[1]);
            }
        }
        return found;
    }

    /** The logged-in user's id, as the cloud stand-in knows it. */
    public static int uid() {
        return Store.get().signedUp(NavApp.phone, NavApp.TOKEN);
    }

    /** The rows the cloud stand-in keeps in the logged-in user's table. */
    public static com.alibaba.fastjson.JSONArray serverRows(String table) {
        try {
            Method find = Store.class.getDeclaredMethod("find", String.class, String.class, com.alibaba.fastjson.JSONObject.class);
            find.setAccessible(true);
            return (com.alibaba.fastjson.JSONArray) find.invoke(Store.get(), String.valueOf(uid()), table, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "导航去..." as the cloud answers it. */
    public static void sayNavigateTo(String target) {
        cloudAnswers("导航去" + target, "{\"navigation_query\":[{\"oper_type\":2,\"data\":{\"nav_operate\":{\"target\":\"" + target + "\"}}}]}");
    }

    /** "结束导航" as the cloud answers it. */
    public static void sayStopNavigation() {
        cloudAnswers("结束导航", "{\"navigation_query\":[{\"oper_type\":5,\"data\":{\"stop\":1}}]}");
    }
}
