// Stand-in for the AMap navigation SDK's speed camera report; the straight-line stand-in has no cameras, so none is ever made.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private int averageSpeed;
    private int cameraDistance;
    private int cameraSpeed;
    private int cameraType;
    private int distance;
    private int intervalRemainDistance;
    private int reasonableSpeedInRemainDist;
    private double x;
    private double y;

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public int getCameraDistance() {
        return cameraDistance;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getDistance() {
        return distance;
    }

    public int getIntervalRemainDistance() {
        return intervalRemainDistance;
    }

    public int getReasonableSpeedInRemainDist() {
        return reasonableSpeedInRemainDist;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
