package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.NavigationHistory;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation home with the recent destinations, opened by voice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class NavigationIndexJobTest {

    private static void visited(String name, double lat, double lon, long lastTime) {
        NavigationHistory history = new NavigationHistory();
        history.setAddress(name);
        history.setAddressLatitude(lat);
        history.setAddressLongitude(lon);
        history.setCount(1);
        history.setLastTime(lastTime);
        history.save();
    }

    /** Recent places show newest first without the saved home; a tap routes there and guides. */
    @Test
    public void recentDestinationsShowAndATapStartsGuidance() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        visited("北京南站", 39.865246, 116.378517, 1000);
        visited("颐和园", 39.999982, 116.275461, 3000);
        visited("国家体育场", 39.992907, 116.396531, 2000);
        MainApp.getUserInfo().setUser_addrs("[{\"type\":0,\"adrs\":{\"name\":\"国家体育场\",\"latitude\":39.99,\"longitude\":116.39}}]");

        NavRig.cloudAnswers("打开地图", "{\"switch_jump\":[{\"app\":3}]}");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationIndexActivity, 3000));
        String texts = host.texts();
        assertTrue(texts, texts.indexOf("颐和园") < texts.indexOf("北京南站"));
        assertFalse(texts, texts.contains("国家体育场"));

        host.tap("北京南站");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        assertEquals("北京南站", NavigationService.targetName);
        assertTrue(NavigationService.navigationRunning);
    }
}
