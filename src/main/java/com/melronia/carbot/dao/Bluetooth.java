/*
 * Records a remembered Bluetooth device by name and address, with integer last-use, auto-run and
 * close-auto-run values, stored through LitePal and passed between components as a Parcelable.
 * Equality and hashing use only name and address, so the same device with a different last-use
 * time still matches an existing entry.
 */
package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class Bluetooth extends LitePalSupport implements Parcelable {

    private String name;
    private String address;
    private int lastUseTime;
    private int autoRun;
    private int closeAutoRunTime;

    public Bluetooth() {
    }

    /**
     * Leaves autoRun and closeAutoRunTime at 0.
     */
    public Bluetooth(String name, String address, int lastUseTime) {
        this.name = name;
        this.address = address;
        this.lastUseTime = lastUseTime;
    }

    /**
     * Reads the five fields in the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected Bluetooth(Parcel in) {
        name = in.readString();
        address = in.readString();
        lastUseTime = in.readInt();
        autoRun = in.readInt();
        closeAutoRunTime = in.readInt();
    }

    public static final Creator<Bluetooth> CREATOR = new Creator<Bluetooth>() {
        @Override
        public Bluetooth createFromParcel(Parcel in) {
            return new Bluetooth(in);
        }

        @Override
        public Bluetooth[] newArray(int size) {
            return new Bluetooth[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(int lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getAutoRun() {
        return autoRun;
    }

    public void setAutoRun(int autoRun) {
        this.autoRun = autoRun;
    }

    public int getCloseAutoRunTime() {
        return closeAutoRunTime;
    }

    public void setCloseAutoRunTime(int closeAutoRunTime) {
        this.closeAutoRunTime = closeAutoRunTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(lastUseTime);
        dest.writeInt(autoRun);
        dest.writeInt(closeAutoRunTime);
    }

    /**
     * Compares name and address with Objects.equals, so a null value matches another null without
     * throwing. The timing and auto-run fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Bluetooth)) {
            return false;
        }
        Bluetooth other = (Bluetooth) obj;
        return Objects.equals(this.getName(),other.getName()) && Objects.equals(this.getAddress(),other.getAddress());
    }

    /**
     * Hashes the same two fields that equals compares, keeping hashed collections consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getName(),getAddress());
    }
}
