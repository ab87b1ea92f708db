package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.navi.AMapNaviView;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.dao.NavigationHistory;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Route and guidance (AMap): info text, overview and zoom by voice, exit and trip end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class RouteGuidanceJobTest {

    @Test
    public void guidanceShowsInfoObeysVoiceAndExitsWithItsConfirm() throws Exception {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        List<String[]> swaps = NavRig.recordSwaps();
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        NavigationViewActivity guide = (NavigationViewActivity) host.current();
        assertTrue(host.runUntil(() -> host.texts().contains("剩余"), 3000));
        assertTrue(host.texts(), !host.texts().contains("服务区"));

        NavRig.cloudAnswers("全览", "{\"navigation_query\":[{\"oper_type\":7,\"data\":{\"hold_time\":5}}]}");
        assertTrue(host.runUntil(() -> host.texts().contains("继续导航"), 2000));
        AMapNaviView naviView = findNaviView(guide.getWindow().getDecorView());
        float zoom = naviView.getMap().getCameraPosition().zoom;
        NavRig.cloudAnswers("放大地图", "{\"navigation_query\":[{\"oper_type\":0,\"data\":{\"open_map\":{\"zoom\":0}}}]}");
        host.run(500);
        assertEquals(zoom + 1, naviView.getMap().getCameraPosition().zoom, 0.01);

        guide.findViewById(com.melronia.carbot.R.id.navi_exit).performClick();
        host.run(1500);
        assertTrue(host.texts(), host.texts().contains("不退出(9秒)"));
        host.run(10000);
        assertEquals(View.GONE, guide.findViewById(com.melronia.carbot.R.id.exit_layout).getVisibility());
        assertTrue(host.current() == guide && NavigationService.navigationRunning);

        NavRig.at(39.995, 116.2755, "北京市", "海淀区", "北京市海淀区新建宫门路");
        assertTrue(host.runUntil(() -> NavigationService.navigationInfo.getPathRetainDistance() < 1000, 3000));
        guide.findViewById(com.melronia.carbot.R.id.navi_exit).performClick();
        assertTrue(host.runUntil(() -> !(host.current() instanceof NavigationViewActivity), 2000));
        assertTrue(!NavigationService.navigationRunning);

        List<String> trips = NavRig.swapsWith(swaps, 10, "navigation_path");
        assertEquals(1, trips.size());
        JSONObject trip = new JSONObject(trips.get(0)).getJSONObject("insert");
        assertEquals("颐和园", trip.getString("end_name"));
        assertTrue(trip.getInt("total_dis") > trip.getInt("real_dis"));
        NavigationHistory history = LitePal.where("address = ?", "颐和园").findFirst(NavigationHistory.class);
        assertNotNull(history);
    }

    /** On the way to the airport the two service areas ahead show with their labels, the first by name. */
    @Test
    public void serviceAreasAheadAreShown() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        NavRig.sayNavigateTo("北京首都国际机场");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        assertTrue(host.runUntil(() -> host.texts().contains("京承高速望京"), 3000));
        String texts = host.texts();
        assertTrue(texts, texts.contains("京承高速望京 | 服务区 | 8.7 | 公里 | 下一服务区 | 17.3 | 公里"));
    }

    private static AMapNaviView findNaviView(View view) {
        if (view instanceof AMapNaviView) {
            return (AMapNaviView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AMapNaviView found = findNaviView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
