/*
 * Mutable snapshot of navigation progress of the kind BpNavListener.onNaviInfoUpdate receives,
 * covering remaining step and route figures, speed, turn icon and road names. Every member is a
 * plain get/set pair with no checks. Ints default to 0, and the strings and bitmap default to null
 * until set.
 */
package com.melronia.carbot.util.lbs.bean;

import android.graphics.Bitmap;

public class BpNaviInfo {

    private int curStepRetainDistance;
    private int pathRetainTime;
    private int pathRetainDistance;
    private int currentSpeed;
    private int iconType;
    private String currentRoadName;
    private String nextRoadName;
    private Bitmap iconBitmap;

    public int getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(int currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public void setNextRoadName(String nextRoadName) {
        this.nextRoadName = nextRoadName;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Stores the given Bitmap reference as is, so this holder and the caller refer to the same
     * bitmap object.
     */
    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public void setCurStepRetainDistance(int curStepRetainDistance) {
        this.curStepRetainDistance = curStepRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public void setPathRetainTime(int pathRetainTime) {
        this.pathRetainTime = pathRetainTime;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public String getCurrentRoadName() {
        return currentRoadName;
    }

    public void setCurrentRoadName(String currentRoadName) {
        this.currentRoadName = currentRoadName;
    }
}
