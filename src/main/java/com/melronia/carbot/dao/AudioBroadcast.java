/*
 * Describes one audio playback request, with its type, resource, priority level and expiry, that
 * is passed between components as a Parcelable and ordered by compareTo. Every public constructor
 * marks the request as interrupting (breakplay true) and sets expire_time to 8000 ms after
 * creation. The Parcel constructor restores the stored expire_time instead, so a transferred
 * request keeps its original deadline. compareTo ranks requests by level and then by expire_time:
 * in a sorted collection, lower levels come first, and within one level the request that expires
 * sooner comes first.
 */
package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.melronia.carbot.util.Log;

public class AudioBroadcast implements Parcelable,Comparable<AudioBroadcast> {

    private int type;
    private String name;//资源名称
    private String params;//资源路径
    private boolean temp;//临时的
    private boolean recover;//恢复
    private int level;
    private String page;
    private int operatorID;
    private int resume_opt;
    private int resume_auto;
    private boolean breakplay;//打断
    private int role;//角色
    private long expire_time;

    /**
     * Leaves name unset, and role stays 0.
     */
    public AudioBroadcast(int type, String params, int level) {
        this.type = type;
        this.params = params;
        this.level = level;
        this.breakplay = true;
        this.expire_time = System.currentTimeMillis() + 8000;//8s过期
    }

    /**
     * Same as the three-argument form, but also records the role.
     */
    public AudioBroadcast(int type, String params, int level,int role) {
        this.type = type;
        this.params = params;
        this.level = level;
        this.role = role;
        this.breakplay = true;
        this.expire_time = System.currentTimeMillis() + 8000;//8s过期
    }

    public AudioBroadcast(int type, String name, String params, int level) {
        this.type = type;
        this.name = name;
        this.params = params;
        this.level = level;
        this.breakplay = true;
        this.expire_time = System.currentTimeMillis() + 8000;//8s过期
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including role after
     * expire_time. Any change to one method must be mirrored in the other.
     */
    protected AudioBroadcast(Parcel in) {
        type = in.readInt();
        name = in.readString();
        params = in.readString();
        temp = in.readByte() != 0;
        recover = in.readByte() != 0;
        level = in.readInt();
        page = in.readString();
        operatorID = in.readInt();
        resume_opt = in.readInt();
        resume_auto = in.readInt();
        breakplay = in.readByte() != 0;
        expire_time = in.readLong();
        role = in.readInt();
    }

    public static final Creator<AudioBroadcast> CREATOR = new Creator<AudioBroadcast>() {
        @Override
        public AudioBroadcast createFromParcel(Parcel in) {
            return new AudioBroadcast(in);
        }

        @Override
        public AudioBroadcast[] newArray(int size) {
            return new AudioBroadcast[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public boolean isRecover() {
        return recover;
    }

    public void setRecover(boolean recover) {
        this.recover = recover;
    }

    /**
     * Logs the level on every call, so code that reads it often adds one log line per read.
     */
    public int getLevel() {
        Log.d("AudioBroadcast","getLevel:" + level);
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(int operatorID) {
        this.operatorID = operatorID;
    }

    public int getResume_opt() {
        return resume_opt;
    }

    public void setResume_opt(int resume_opt) {
        this.resume_opt = resume_opt;
    }

    public int getResume_auto() {
        return resume_auto;
    }

    public void setResume_auto(int resume_auto) {
        this.resume_auto = resume_auto;
    }

    public boolean isBreakplay() {
        return breakplay;
    }

    public void setBreakplay(boolean breakplay) {
        this.breakplay = breakplay;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean goes out as one byte, which the Parcel constructor reads back as true for any
     * nonzero value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(params);
        dest.writeByte((byte) (temp ? 1 : 0));
        dest.writeByte((byte) (recover ? 1 : 0));
        dest.writeInt(level);
        dest.writeString(page);
        dest.writeInt(operatorID);
        dest.writeInt(resume_opt);
        dest.writeInt(resume_auto);
        dest.writeByte((byte) (breakplay ? 1 : 0));
        dest.writeLong(expire_time);
        dest.writeInt(role);
    }

    /**
     * Orders by level ascending, then by expire_time ascending. For example, level 1 sorts before
     * level 2 regardless of time. For two level-2 requests expiring at 5000 and 6000, comparing
     * the first against the second gives -1. When both level and expire_time match, the result is
     * 1.
     */
    @Override
    public int compareTo(AudioBroadcast o) {
        if (this.level < o.level) {
            return -1;
        }else if (this.level == o.level) {
            if (this.expire_time < o.expire_time) {
                return -1;
            }else {
                return 1;
            }
        }else {
            return 1;
        }
    }
}
