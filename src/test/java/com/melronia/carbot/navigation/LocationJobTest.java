package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.LatLon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.lbs.LbsWorld;

/** Location updates set the app's place and city and are uploaded at most once a minute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class LocationJobTest {

    @Test
    public void fixesSetPlaceAndCityAndUploadOncePerMinute() {
        int before = NavRig.serverRows(table()).size();
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        assertEquals(39.9075, MainApp.mCurrentLocation.getLatitude(), 1e-6);
        assertEquals("东城,北京", MainApp.mCity);
        assertTrue(host.runUntil(() -> NavRig.serverRows(table()).size() == before + 1, 3000));

        // Guidance reports the place every second; within the minute nothing more is uploaded.
        host.service(NavigationService.class).calculateAndStart("颐和园", null, new LatLon(39.999982, 116.275461));
        assertTrue(host.runUntil(() -> NavigationService.navigationInfo != null, 3000));
        host.run(20000);
        assertEquals(before + 1, NavRig.serverRows(table()).size());
    }

    private static String table() {
        return "location_data_" + NavRig.uid();
    }

    /** With no fix, a Baidu failure is not taken as the car's place nor uploaded. */
    @Test
    public void failedBaiduFixIsNotTakenAsThePlace() {
        System.clearProperty(LbsWorld.PROP_LAT);
        MainApp.mCurrentLocation = null;
        int before = NavRig.serverRows(table()).size();
        AppHost host = NavRig.startWithoutFix(NavConfig.NavType.bd);
        host.run(2000);
        assertNull(MainApp.mCurrentLocation);
        assertEquals(before, NavRig.serverRows(table()).size());
    }
}
