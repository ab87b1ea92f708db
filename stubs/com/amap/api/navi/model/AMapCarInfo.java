// Stand-in for the AMap navigation SDK's car details (plate and whether restrictions count).
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private boolean restriction;

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setRestriction(boolean restriction) {
        this.restriction = restriction;
    }
}
