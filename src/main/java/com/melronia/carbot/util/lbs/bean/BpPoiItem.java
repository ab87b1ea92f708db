/*
 * Search result point, the type OnPoiSearchedListener.open receives, that can travel inside a
 * Parcel. writeToParcel writes title, position, snippet and distance in that order, and CREATOR
 * rebuilds an item through the protected Parcel constructor, which reads them back in the same
 * order.
 */
package com.melronia.carbot.util.lbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BpPoiItem implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. LatLon is read with its own class loader so the nested Parcelable can be
     * recreated.
     */
    protected BpPoiItem(Parcel in) {
        title = in.readString();
        latLonPoint = in.readParcelable(LatLon.class.getClassLoader());
        snippet = in.readString();
        distance = in.readInt();
    }

    /**
     * Android reads this static field to unparcel the class; newArray supplies typed arrays of
     * items.
     */
    public static final Creator<BpPoiItem> CREATOR = new Creator<BpPoiItem>() {
        @Override
        public BpPoiItem createFromParcel(Parcel in) {
            return new BpPoiItem(in);
        }

        @Override
        public BpPoiItem[] newArray(int size) {
            return new BpPoiItem[size];
        }
    };

    public BpPoiItem() {
    }

    private String title;
    private LatLon latLonPoint;
    private String snippet;
    private int distance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLon getLatLonPoint() {
        return latLonPoint;
    }

    public void setLatLonPoint(LatLon latLonPoint) {
        this.latLonPoint = latLonPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        // 0 because the item carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A null position is written as null and read back as null by the constructor.
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(snippet);
        dest.writeInt(distance);
    }
}
