package com.melronia.carbot.util.lbs.bean;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * A location fix from either engine: the position of android.location.Location plus the address
 * fields and an error code and info. Error code 0 is a valid fix.
 * The engines copy every value in with the setters after construction.
 */
public class BpLocation extends Location {

    private String adCode;
    private String address;
    private String city;
    private String cityCode;
    private String country;
    private String district;
    private String poiName;
    private String province;
    private int errorCode;
    private String errorInfo;

    public BpLocation(AMapLocation location) {
        super("amap");
    }

    public BpLocation(String provider) {
        super(provider);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
