// Stand-in for the AMap navigation SDK's service area ahead; the straight-line stand-in has no service areas, so none is ever made.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private NaviLatLng coordinate;
    private String name;
    private int remainDist;
    private int type;

    public NaviLatLng getCoordinate() {
        return coordinate;
    }

    public String getName() {
        return name;
    }

    public int getRemainDist() {
        return remainDist;
    }

    public int getType() {
        return type;
    }
}
