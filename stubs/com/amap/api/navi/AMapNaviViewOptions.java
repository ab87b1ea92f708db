// Stand-in for the AMap navigation view's options: car lock, zoom, route look and day/night.
package com.amap.api.navi;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    private boolean autoLockCar = true;
    private boolean autoChangeZoom = true;
    private boolean afterRouteAutoGray;
    private int leaderLineColor;
    private RouteOverlayOptions routeOverlayOptions;
    private boolean screenAlwaysBright = true;
    private boolean trafficLine = true;
    private boolean autoNaviViewNightMode;
    private boolean naviNight;

    public void setAutoLockCar(boolean on) {
        autoLockCar = on;
    }

    public void setAutoChangeZoom(boolean on) {
        autoChangeZoom = on;
    }

    public void setAfterRouteAutoGray(boolean on) {
        afterRouteAutoGray = on;
    }

    /** A colour for the line to the destination; -1 turns it off. */
    public void setLeaderLineEnabled(int color) {
        leaderLineColor = color;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    public void setScreenAlwaysBright(boolean on) {
        screenAlwaysBright = on;
    }

    public void setTrafficLine(boolean on) {
        trafficLine = on;
    }

    public void setAutoNaviViewNightMode(boolean on) {
        autoNaviViewNightMode = on;
    }

    public void setNaviNight(boolean on) {
        naviNight = on;
    }

    boolean isAutoNaviViewNightMode() {
        return autoNaviViewNightMode;
    }

    boolean isNaviNight() {
        return naviNight;
    }
}
