package com.melronia.carbot.util.lbs.bean;

/**
 * A service area or toll station ahead on the route, with its remaining distance in metres.
 */
public class BpServiceAreaInfo {

    private LatLon coordinate;
    private String name;
    private int remainDist;
    private int type;

    public void setCoordinate(LatLon coordinate) {
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemainDist() {
        return remainDist;
    }

    public void setRemainDist(int remainDist) {
        this.remainDist = remainDist;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
