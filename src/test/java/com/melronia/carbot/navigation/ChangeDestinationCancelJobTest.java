package com.melronia.carbot.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "取消" said while the change-destination question listens keeps the destination being
 * guided to. A class of its own: the cancelled question leaves its listener on the app-wide speech
 * player, which a later test in the same process would hear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class ChangeDestinationCancelJobTest {

    @Test
    public void cancelSaidToTheQuestionKeepsTheDestination() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.sayNavigateTo("颐和园");
        assertTrue(host.runUntil(() -> host.current() instanceof BdNavigationViewActivity && NavigationService.navigationRunning, 5000));

        SpeechRecognizer.setNextResult("取消");
        NavRig.sayNavigateTo("北京南站");
        BaseActivity guide = (BaseActivity) host.current();
        assertTrue(host.runUntil(guide::changeNaviDialogIsShow, 2000));
        assertTrue(NavRig.said(host, "已取消", 10000));
        assertFalse(guide.changeNaviDialogIsShow());

        host.run(15000);
        assertEquals("颐和园", NavigationService.targetName);
    }
}
