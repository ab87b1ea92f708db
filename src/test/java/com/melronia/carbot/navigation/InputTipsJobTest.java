package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.setting.MyPlaceActivity;
import com.melronia.carbot.util.lbs.NavConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** Typing a place gives suggestions; one is navigated to, saved as home, or the text searched. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = NavApp.class)
public class InputTipsJobTest {

    private static void type(AppHost host, String text, boolean submit) {
        ((SearchView) host.current().findViewById(R.id.keyWord)).setQuery(text, submit);
        host.run(300);
    }

    private static void pick(AppHost host, String name) {
        ListView list = host.current().findViewById(R.id.inputtip_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (host.texts().contains(name) && list.getChildAt(i) != null
                    && AppHost.find(list.getChildAt(i), name) != null) {
                list.performItemClick(list.getChildAt(i), i, i);
                host.run(300);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name + ": " + host.texts());
    }

    private static String keywordHistory() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE)
                .getString("NavigationHistory", "");
    }

    /** AMap, from the navigation home: a suggestion is picked and guided to; it is kept as a recent keyword. */
    @Test
    public void amapSuggestionIsNavigatedTo() {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        host.launch(NavigationIndexActivity.class);
        host.current().findViewById(R.id.nav_index_search).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof AmapNavigationInputTipsActivity, 2000));
        type(host, "故宫", false);
        pick(host, "故宫博物院");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        assertEquals("故宫博物院", NavigationService.targetName);
        assertTrue(keywordHistory().contains("故宫博物院"));
    }

    /** Baidu, from My places: the picked suggestion becomes the home address, saved and uploaded. */
    @Test
    public void baiduSuggestionIsSavedAsHome() throws Exception {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        host.launch(MyPlaceActivity.class);
        host.current().findViewById(R.id.set_home_layout).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationInputTipsActivity, 2000));
        type(host, "北京西", false);
        pick(host, "北京西站");
        assertTrue(NavRig.said(host, "已经设置家庭地址", 3000));
        assertTrue(host.runUntil(() -> host.current() instanceof MyPlaceActivity, 2000));
        JSONObject home = new JSONArray(MainApp.getUserInfo().getUser_addrs()).getJSONObject(0);
        assertEquals(0, home.getInt("type"));
        assertEquals("北京西站", home.getJSONObject("adrs").getString("name"));
        assertTrue(host.runUntil(() -> String.valueOf(carbot.stubserver.Store.get().userRecord(NavApp.phone)).contains("北京西站"), 3000));
        assertTrue(host.texts(), host.texts().contains("北京西站"));
    }

    /** Submitted text runs the search: its result list opens and the keyword is kept. */
    @Test
    public void submittedTextIsSearched() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        host.launch(NavigationInputTipsActivity.class);
        type(host, "北京", true);
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
        assertTrue(keywordHistory().contains("北京"));
    }
}
