// Stand-in for the AMap navigation SDK's service area ahead on the route (AMapNavi makes them from the POI data).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private NaviLatLng coordinate;
    private String name;
    private int remainDist;
    private int type;

    public AMapServiceAreaInfo(NaviLatLng coordinate, String name, int remainDist, int type) {
        this.coordinate = coordinate;
        this.name = name;
        this.remainDist = remainDist;
        this.type = type;
    }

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
