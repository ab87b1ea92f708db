package com.melronia.carbot.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.util.lbs.NavConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The e-dog (cruise) mode switched on and off by voice (Baidu). */
@RunWith(RobolectricTestRunner.class)
@Config(application = NavApp.class)
public class EDogJobTest {

    @Test
    public void eDogGoesOnAndOffByVoice() {
        AppHost host = NavRig.start(NavConfig.NavType.bd);
        NavRig.cloudAnswers("打开电子狗", "{\"navigation_query\":[{\"oper_type\":1,\"data\":{\"switch\":1}}]}");
        assertTrue(NavRig.said(host, "已打开电子狗", 3000));
        assertTrue(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());

        NavRig.cloudAnswers("关闭电子狗", "{\"navigation_query\":[{\"oper_type\":1,\"data\":{\"switch\":0}}]}");
        assertTrue(NavRig.said(host, "已关闭电子狗", 3000));
        assertFalse(BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted());
    }
}
