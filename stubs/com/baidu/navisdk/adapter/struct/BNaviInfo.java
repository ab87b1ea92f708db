// Stand-in for the Baidu navigation SDK's guidance update: next road, distance to it and turn icon.
package com.baidu.navisdk.adapter.struct;

import android.graphics.Bitmap;

public class BNaviInfo {
    private final String roadName;
    private final int distance;
    private final Bitmap turnIcon;

    public BNaviInfo(String roadName, int distance, Bitmap turnIcon) {
        this.roadName = roadName;
        this.distance = distance;
        this.turnIcon = turnIcon;
    }

    public String getRoadName() {
        return roadName;
    }

    public int getDistance() {
        return distance;
    }

    public Bitmap getTurnIcon() {
        return turnIcon;
    }

    @Override
    public String toString() {
        return "BNaviInfo{road=" + roadName + ", distance=" + distance + "}";
    }
}
