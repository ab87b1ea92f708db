package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.lbs.LbsWorld;

/** Faults on the navigation paths: marker taps, the Baidu trip record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class NavigationFaultsTest {

    /** On AMap a tapped result marker routes to its place. */
    @Test
    public void amapMarkerTapRoutesThere() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        NavRig.sayNavigateTo("北京");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
        host.run(1000);
        com.amap.api.maps.AMap map = find(host.current().getWindow().getDecorView(), com.amap.api.maps.MapView.class).getMap();
        com.amap.api.maps.model.Marker marker = map.getMapScreenMarkers().get(2);
        assertTrue(map.clickMarker(marker));
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        assertEquals(marker.getTitle(), NavigationService.targetName);
    }

    /** On Baidu a tapped result marker routes to its place by name. */
    @Test
    public void baiduMarkerTapRoutesThereByName() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("北京");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
        host.run(1000);
        List<BpPoiItem> results = host.current().getIntent().getParcelableArrayListExtra("PoiList");
        com.baidu.mapapi.map.BaiduMap map = find(host.current().getWindow().getDecorView(), com.baidu.mapapi.map.MapView.class).getMap();
        com.baidu.mapapi.map.Marker marker = map.getMapScreenMarkers().get(1);
        assertEquals(results.get(1).getTitle(), marker.getTitle());
        assertTrue(map.clickMarker(marker));
        assertTrue(host.runUntil(() -> host.current() instanceof BdNavigationViewActivity, 5000));
        assertEquals(results.get(1).getTitle(), NavigationService.targetName);
    }

    /** A Baidu trip is recorded with the route's length in metres, not its time. */
    @Test
    public void baiduTripEndRecordsDistances() throws Exception {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        List<String[]> swaps = NavRig.recordSwaps();
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> host.current() instanceof BdNavigationViewActivity, 5000));
        host.run(3000);
        NavRig.sayStopNavigation();
        assertTrue(host.runUntil(() -> !NavRig.swapsWith(swaps, 10, "navigation_path").isEmpty(), 3000));
        JSONObject trip = new JSONObject(NavRig.swapsWith(swaps, 10, "navigation_path").get(0)).getJSONObject("insert");
        LbsWorld.Fix car = LbsWorld.currentFix();
        long length = Math.round(LbsWorld.distance(car.latitude, car.longitude, 39.999982, 116.275461));
        assertEquals(length, trip.getLong("total_dis"), 1);
        assertEquals(0, trip.getLong("real_dis"));
    }

    /** Without a fix the search tries again every 2 s, and after four failures says so. */
    @Test
    public void searchWithoutFixGivesUpSoon() {
        System.clearProperty(LbsWorld.PROP_LAT);
        AppHost host = NavRig.startWithoutFix(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("颐和园");
        assertTrue(NavRig.said(host, "没有获取到您当前的位置", 12000));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
