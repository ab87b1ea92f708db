/*
 * Builds a three-field record (name, sex, ads) from a JSON string or object and carries it through
 * Parcels. Both parse overloads return null rather than a partial object. The string overload does
 * so for empty text or malformed JSON. The object overload does so for null input or an unusable
 * name. The no-arg constructor is package-private, so outside code gets instances from parse or
 * CREATOR.
 */
package com.melronia.carbot.wechat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUserInfo implements Parcelable{
    private String name;
    private int sex;
    private String ads;

    WxUserInfo(){

    }
    public static WxUserInfo parse(String s){
        if(TextUtils.isEmpty(s))return null;
        JSONObject o= null;
        try {
            o = new JSONObject(s);
            // Delegates to the JSONObject overload, which may itself return null.
            return parse(o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }
    public static WxUserInfo parse(JSONObject o){
        if(o==null)return null;
        WxUserInfo info=new WxUserInfo();
        String name = o.optString("name");
        // optString gives "" for a missing key and the text "null" for a JSON null, so these
        // checks reject both. Mixed case such as "Null" still passes.
        if (TextUtils.isEmpty(name)||"null".equals(name)||"NULL".equals(name)) {
            return null;
        }
        // sex is 0 when absent or not numeric. ads is "" when absent.
        int sex = o.optInt("sex");
        String ads = o.optString("ads");
        info.setName(name);
        info.setSex(sex);
        info.setAds(ads);

        return info;
    }

    /**
     * Reads name, sex and ads in the same order writeToParcel writes them.
     */
    protected WxUserInfo(Parcel in) {
        name = in.readString();
        sex = in.readInt();
        ads = in.readString();
    }

    public static final Creator<WxUserInfo> CREATOR = new Creator<WxUserInfo>() {
        @Override
        public WxUserInfo createFromParcel(Parcel in) {
            return new WxUserInfo(in);
        }

        @Override
        public WxUserInfo[] newArray(int size) {
            return new WxUserInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAds() {
        return ads;
    }

    public void setAds(String ads) {
        this.ads = ads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(ads);
    }
}
