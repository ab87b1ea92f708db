// Stand-in for the AMap navigation SDK's settings.
package com.amap.api.navi;

public class NaviSetting {
    private boolean screenAlwaysBright = true;

    NaviSetting() {
    }

    public void setScreenAlwaysBright(boolean on) {
        screenAlwaysBright = on;
    }
}
