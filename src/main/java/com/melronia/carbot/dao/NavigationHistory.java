package com.melronia.carbot.dao;

import android.text.TextUtils;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * One navigation destination: its name, its coordinates, where the user set out from the first
 * time, how often it was the destination and when last (lastTime in seconds). The cloud keeps the
 * same rows in the table user_addr_history_<userid> as {addr_name, latitude, longitude, count,
 * last_time}.
 */
public class NavigationHistory extends LitePalSupport {

    private String address;
    private double addressLatitude;
    private double addressLongitude;
    private double locationLatitude;
    private double locationLongitude;
    private int count;
    private long lastTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getAddressLatitude() {
        return addressLatitude;
    }

    public void setAddressLatitude(double addressLatitude) {
        this.addressLatitude = addressLatitude;
    }

    public double getAddressLongitude() {
        return addressLongitude;
    }

    public void setAddressLongitude(double addressLongitude) {
        this.addressLongitude = addressLongitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public void setLocationLongitude(double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Stores one cloud record, matched on the destination name: a known destination takes the
     * cloud's coordinates, count and time, an unknown one is added. A record without a name is
     * skipped.
     */
    public static void parseFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        String address = json.optString("addr_name");
        if (TextUtils.isEmpty(address)) {
            return;
        }
        NavigationHistory history = LitePal.where("address = ?", address).findFirst(NavigationHistory.class);
        if (history == null) {
            history = new NavigationHistory();
            history.setAddress(address);
        }
        history.setAddressLatitude(json.optDouble("latitude", 0));
        history.setAddressLongitude(json.optDouble("longitude", 0));
        history.setCount(json.optInt("count", 1));
        history.setLastTime(json.optLong("last_time"));
        history.save();
    }
}
