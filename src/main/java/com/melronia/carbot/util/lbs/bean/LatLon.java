package com.melronia.carbot.util.lbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.model.LatLng;

/**
 * A coordinate that does not depend on the map engine. It can be built from the AMap navigation
 * and search points and from the Baidu point, and travels in a Parcel inside BpPoiItem.
 */
public class LatLon implements Parcelable {

    public double latitude;
    public double longitude;

    public LatLon(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLon(NaviLatLng naviLatLng) {
        this(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    public LatLon(LatLonPoint latLonPoint) {
        this(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public LatLon(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    protected LatLon(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<LatLon> CREATOR = new Creator<LatLon>() {
        @Override
        public LatLon createFromParcel(Parcel in) {
            return new LatLon(in);
        }

        @Override
        public LatLon[] newArray(int size) {
            return new LatLon[size];
        }
    };

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public String toString() {
        return "LatLon{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
