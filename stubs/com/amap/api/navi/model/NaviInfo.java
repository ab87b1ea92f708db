// Stand-in for the AMap navigation SDK's guidance update: speed, step and route distances, time left and next road.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    private final int currentSpeed;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final String nextRoadName;
    private final int iconType;
    private final Bitmap iconBitmap;

    public NaviInfo(int currentSpeed, int curStepRetainDistance, int pathRetainDistance, int pathRetainTime,
                    String nextRoadName, int iconType, Bitmap iconBitmap) {
        this.currentSpeed = currentSpeed;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.nextRoadName = nextRoadName;
        this.iconType = iconType;
        this.iconBitmap = iconBitmap;
    }

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public int getIconType() {
        return iconType;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    @Override
    public String toString() {
        return "NaviInfo{speed=" + currentSpeed + ", step=" + curStepRetainDistance + ", left=" + pathRetainDistance
                + "m/" + pathRetainTime + "s, next=" + nextRoadName + "}";
    }
}
