// Stand-in for the AMap route overlay: keeps its path, map and look (transparency, z-index, lights) without drawing.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

public class RouteOverLay {
    private AMap map;
    private AMapNaviPath path;
    private boolean onMap;
    private float transparency = 1;
    private int zIndex;
    private boolean lightsVisible = true;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }

    public void destroy() {
        onMap = false;
        map = null;
        path = null;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }
}
