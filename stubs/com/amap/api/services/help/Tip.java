// Stand-in for the AMap search SDK's input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String poiID;
    private LatLonPoint point;
    private String name;
    private String district;
    private String address;
    private String typeCode;

    public Tip() {
    }

    Tip(String poiID, LatLonPoint point, String name, String district, String address, String typeCode) {
        this.poiID = poiID;
        this.point = point;
        this.name = name;
        this.district = district;
        this.address = address;
        this.typeCode = typeCode;
    }

    public String getPoiID() {
        return poiID;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getTypeCode() {
        return typeCode;
    }

    @Override
    public String toString() {
        return name;
    }
}
