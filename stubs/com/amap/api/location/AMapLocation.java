// Stand-in for the AMap location SDK's fix: a Location with address fields and an error code.
package com.amap.api.location;

import android.location.Location;

/**
 * Error code 0 is a valid fix. {@link #ERROR_CODE_NO_FIX} is reported when the location
 * setting (see standin.lbs.LbsWorld) holds no position.
 */
public class AMapLocation extends Location {

    public static final int ERROR_CODE_NO_FIX = 12;

    private String adCode = "";
    private String address = "";
    private String city = "";
    private String cityCode = "";
    private String country = "";
    private String district = "";
    private String poiName = "";
    private String province = "";
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    void setAddressFields(String province, String city, String district, String address, String poiName, String adCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.poiName = poiName;
        this.adCode = adCode;
        this.country = "中国";
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getProvince() {
        return province;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
