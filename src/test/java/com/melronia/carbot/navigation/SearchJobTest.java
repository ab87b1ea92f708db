package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** POI search by voice, with its auto-pick, the result list and "no result". */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class SearchJobTest {

    /** A result whose name is what was said is navigated to at once. */
    @Test
    public void exactNameIsNavigatedToDirectly() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        NavRig.sayNavigateTo("天安门");
        boolean ok = host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000);
        assertTrue(host.current() + " " + host.texts() + " / " + com.melronia.carbot.service.AudioService.getInstance().recentSpeechText, ok);
        assertEquals("天安门", NavigationService.targetName);
    }

    /** Several matches: the list with its markers; "第二个" picks one; picked twice, it is learned. */
    @Test
    public void listChoiceByVoiceIsLearned() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        String chosen = null;
        for (int round = 1; round <= 2; round++) {
            NavRig.sayNavigateTo("北京");
            assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
            host.run(1000);
            List<BpPoiItem> results = host.current().getIntent().getParcelableArrayListExtra("PoiList");
            Set<String> marked = new HashSet<>();
            for (Marker marker : markers(host)) {
                marked.add(marker.getTitle());
            }
            Set<String> firstPage = new HashSet<>();
            for (BpPoiItem item : results.subList(0, Math.min(5, results.size()))) {
                firstPage.add(item.getTitle());
            }
            assertEquals(firstPage, marked);
            assertTrue(host.texts().contains(results.get(1).getTitle()));
            chosen = results.get(1).getTitle();

            NavRig.cloudAnswers("第二个", "{\"page_turn\":[{\"type\":3,\"data\":\"2\"}]}");
            assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
            assertEquals(chosen, NavigationService.targetName);
            NavRig.sayStopNavigation();
            assertTrue(host.runUntil(() -> !NavigationService.navigationRunning, 3000));
            host.run(7000);
        }
        assertEquals(2, LitePal.where("query = ? and type = 2", "beijing").findFirst(QuickSearch.class).getHit_count());

        NavRig.sayNavigateTo("北京");
        String learned = chosen;
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity && learned.equals(NavigationService.targetName), 5000));
    }

    /** Nothing found, even after the short-pinyin retry: it is said. */
    @Test
    public void noResultIsSpoken() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("火星基地");
        assertTrue(NavRig.said(host, "没有找到结果，请重试", 8000));
    }

    private static List<Marker> markers(AppHost host) {
        MapView view = findMap(host.current().getWindow().getDecorView());
        return view == null ? new ArrayList<>() : view.getMap().getMapScreenMarkers();
    }

    static MapView findMap(android.view.View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MapView found = findMap(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
