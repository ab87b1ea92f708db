// Stand-in for the Baidu location SDK's client options.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean needDeviceDirect;
    private boolean locationNotify;
    private boolean ignoreKillProcess = true;
    private boolean isNeedLocationPoiList;
    private boolean ignoreCacheException = true;
    private boolean openGps;
    private boolean isNeedAltitude;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /** The stand-in reports every coordinate type in the one frame of its POI data. */
    public void setCoorType(String type) {
        coorType = type;
    }

    /** Below 1000 ms the client reports once; otherwise every span. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean on) {
        isNeedAddress = on;
    }

    public void setIsNeedLocationDescribe(boolean on) {
        isNeedLocationDescribe = on;
    }

    public void setNeedDeviceDirect(boolean on) {
        needDeviceDirect = on;
    }

    public void setLocationNotify(boolean on) {
        locationNotify = on;
    }

    public void setIgnoreKillProcess(boolean on) {
        ignoreKillProcess = on;
    }

    public void setIsNeedLocationPoiList(boolean on) {
        isNeedLocationPoiList = on;
    }

    public void SetIgnoreCacheException(boolean on) {
        ignoreCacheException = on;
    }

    public void setOpenGps(boolean on) {
        openGps = on;
    }

    public void setIsNeedAltitude(boolean on) {
        isNeedAltitude = on;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return isNeedAddress;
    }

    boolean isNeedLocationDescribe() {
        return isNeedLocationDescribe;
    }
}
