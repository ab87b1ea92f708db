// Stand-in for the Baidu location SDK's fix: position, address fields, speed, accuracy and direction.
package com.baidu.location;

/**
 * A failed fix has the type TypeCriteriaException, latitude and longitude {@link Double#MIN_VALUE}
 * and no address, as the SDK reports them; a fix from the location setting is a GPS fix.
 */
public class BDLocation {
    /** Fix types: from GPS, from the network, from the offline data; 62 is a failed fix. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeCriteriaException = 62;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude;
    private float speed;
    private float radius;
    private float direction = -1;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String country;
    private String addrStr;
    private PoiRegion poiRegion;

    BDLocation() {
    }

    void setFix(double latitude, double longitude, float radius) {
        this.locType = TypeGpsLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    void setAddress(String province, String city, String district, String addrStr, String poiName) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.country = "中国";
        this.cityCode = "";
        this.poiRegion = poiName == null ? null : new PoiRegion(poiName);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getCountry() {
        return country;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public PoiRegion getPoiRegion() {
        return poiRegion;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + "," + longitude + " " + addrStr + "}";
    }
}
