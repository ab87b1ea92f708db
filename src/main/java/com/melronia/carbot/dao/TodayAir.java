/*
 * Holds two cached strings, todayAir and xianxing, each paired with its own long timestamp,
 * requestTime and xxTime, as a LitePal row that can also be passed as a Parcelable.
 */
package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class TodayAir extends LitePalSupport implements Parcelable {
    private String todayAir;
    private long requestTime;

    private String xianxing;
    private long xxTime;

    public TodayAir() {
    }

    /**
     * Reads string, long, string, long in the order writeToParcel writes them; changing either
     * side alone would misread every field that follows.
     */
    protected TodayAir(Parcel in) {
        todayAir = in.readString();
        requestTime = in.readLong();
        xianxing = in.readString();
        xxTime = in.readLong();
    }

    public String getTodayAir() {
        return todayAir;
    }

    public void setTodayAir(String todayAir) {
        this.todayAir = todayAir;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getXianxing() {
        return xianxing;
    }

    public void setXianxing(String xianxing) {
        this.xianxing = xianxing;
    }

    public long getXxTime() {
        return xxTime;
    }

    public void setXxTime(long xxTime) {
        this.xxTime = xxTime;
    }

    /**
     * This is the standard Parcelable factory; newArray only allocates the array, and every
     * element starts as null.
     */
    public static final Creator<TodayAir> CREATOR = new Creator<TodayAir>() {
        @Override
        public TodayAir createFromParcel(Parcel in) {
            return new TodayAir(in);
        }

        @Override
        public TodayAir[] newArray(int size) {
            return new TodayAir[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(todayAir);
        parcel.writeLong(requestTime);
        parcel.writeString(xianxing);
        parcel.writeLong(xxTime);
    }
}
