package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.amap.api.navi.AMapNavi;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.setting.NavigationSettingActivity;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.nav.GdNavManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The settings panel in guidance, and the provider chosen in the navigation settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class SettingsJobTest {

    /** Avoiding congestion and concise prompts: saved, and the route is calculated again with it. */
    @Test
    public void panelChangesAreSavedAndRecalculateTheRoute() throws Exception {
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationViewActivity, 5000));
        Activity guide = host.current();
        host.run(1000);

        guide.findViewById(R.id.navi_setting).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.setting_layout).getVisibility());
        guide.findViewById(R.id.congestion).performClick();
        guide.findViewById(R.id.simple_broadcast).performClick();
        guide.findViewById(R.id.navi_setting_confirm).performClick();
        assertEquals(View.GONE, guide.findViewById(R.id.setting_layout).getVisibility());

        JSONObject navLike = new JSONObject(MainApp.getUserInfo().getNav_like());
        assertTrue(navLike.getBoolean("avoiding_congestion"));
        assertEquals(1, navLike.getInt("sound_like"));
        assertTrue(NavRig.said(host, "已为您切换路线", 3000));
        int strategy = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getNaviPath().getStrategy();
        assertEquals(AMapNavi.getInstance(RuntimeEnvironment.getApplication()).strategyConvert(true, false, false, false, true), strategy);
    }

    /** Baidu to AMap in the settings: guidance and the voice search both use AMap afterwards. */
    @Test
    public void providerChoiceSwitchesTheTools() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("火星基地");
        assertTrue(NavRig.said(host, "没有找到结果", 8000));

        host.launch(NavigationSettingActivity.class);
        host.tap("高德导航");
        assertTrue(NavRig.said(host, "已切换为高德导航", 3000));
        assertTrue(NavConfig.isGd());
        assertTrue(host.service(NavigationService.class).getNavManager() instanceof GdNavManager);
        host.current().finish();
        host.run(500);

        NavRig.sayNavigateTo("北京");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
        List<BpPoiItem> results = host.current().getIntent().getParcelableArrayListExtra("PoiList");
        boolean amapTips = false;
        for (BpPoiItem item : results) {
            amapTips |= "北京市丰台区".equals(item.getSnippet());
        }
        assertTrue(amapTips);
    }
}
