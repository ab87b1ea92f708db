package com.melronia.carbot.wechat;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Faults on the WeChat jobs' paths. */
@RunWith(RobolectricTestRunner.class)
public class WeChatFaultsTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** A trigger the mapping server hands back to run locally (here: say that no one was found) is run. */
    @Test
    public void theServersLocalTriggerIsRun() {
        rig = new WxRig("13900004401");
        rig.weChatLoggedIn();
        WxRig.cloudAnswers("发微信给赵六", "{\"wechat_operation\":[{\"type\":3,\"data\":{\"3\":{\"query\":\"赵六\"}}}]}");

        assertTrue(rig.spoken.toString(), rig.waitFor(() -> rig.said("没有找到赵六"), 8000));
    }
}
