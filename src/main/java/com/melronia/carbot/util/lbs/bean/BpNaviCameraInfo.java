package com.melronia.carbot.util.lbs.bean;

/**
 * An interval speed camera on the route: the average speed driven so far, the camera's limit,
 * and the interval length and remaining distance in metres.
 */
public class BpNaviCameraInfo {

    private int averageSpeed;
    private int cameraDistance;
    private int cameraSpeed;
    private int cameraType;
    private int intervalLength;
    private int intervalRemainDistance;
    private int reasonableSpeedInRemainDist;
    private double latitude;
    private double longitude;

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setCameraDistance(int cameraDistance) {
        this.cameraDistance = cameraDistance;
    }

    public int getCameraSpeed() {
        return cameraSpeed;
    }

    public void setCameraSpeed(int cameraSpeed) {
        this.cameraSpeed = cameraSpeed;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setIntervalLength(int intervalLength) {
        this.intervalLength = intervalLength;
    }

    public int getIntervalRemainDistance() {
        return intervalRemainDistance;
    }

    public void setIntervalRemainDistance(int intervalRemainDistance) {
        this.intervalRemainDistance = intervalRemainDistance;
    }

    public void setReasonableSpeedInRemainDist(int reasonableSpeedInRemainDist) {
        this.reasonableSpeedInRemainDist = reasonableSpeedInRemainDist;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
