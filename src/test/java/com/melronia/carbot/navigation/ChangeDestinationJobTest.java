package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new destination said during guidance asks first, then after its countdown searches and navigates (Baidu). */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class ChangeDestinationJobTest {

    @Test
    public void newDestinationIsTakenAfterTheCountdown() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> host.current() instanceof BdNavigationViewActivity && NavigationService.navigationRunning, 5000));

        NavRig.sayNavigateTo("北京南站");
        BaseActivity guide = (BaseActivity) host.current();
        assertTrue(host.runUntil(guide::changeNaviDialogIsShow, 2000));
        assertTrue(NavRig.said(host, "可说取消，将搜索新的导航目的地", 3000));
        assertEquals("颐和园", NavigationService.targetName);

        assertTrue(host.runUntil(() -> "北京南站".equals(NavigationService.targetName) && NavigationService.navigationRunning, 25000));
        assertTrue(host.current() instanceof BdNavigationViewActivity);
    }
}
