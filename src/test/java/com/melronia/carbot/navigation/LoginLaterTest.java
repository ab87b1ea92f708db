package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started before the user logged in: navigation keeps its records under the user who then logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginLaterTest {

    @Test
    public void recentDestinationIsFoundAfterALaterLogin() {
        // A new process with nobody logged in (an earlier test's login stays in the statics).
        Config.userid = 0;
        MainApp.phone = null;
        AppHost host = NavRig.start(NavConfig.NavType.gd);
        host.logIn("13800000019", null);
        // The first request after the login builds the navigation tools, the next one routes.
        NavRig.sayNavigateTo("天安门");
        host.run(3000);
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> NavigationService.navigationRunning, 5000));
        NavRig.sayStopNavigation();
        assertTrue(host.runUntil(() -> !NavigationService.navigationRunning, 3000));
        host.run(7000);

        // The same place searched again in a row is listed, not taken at once.
        NavRig.sayNavigateTo("[#navigation_addres_recent]");
        assertTrue(host.runUntil(() -> host.current() instanceof NavigationSearchResultActivity, 5000));
        assertEquals("颐和园", host.current().getIntent().getStringExtra("keywords"));
    }
}
