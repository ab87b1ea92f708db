/*
 * Parcelable holder for five profile fields: UserName, NickName, Sex, Province and City.
 * writeToParcel and the Parcel constructor use the same order. equals compares only UserName.
 */
package com.melronia.carbot.wechat.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebContact implements Parcelable{
    private String UserName;
    private String NickName;
    private int Sex;//1 为男
    /**
     * Has a getter but no setter, so it is set only when read from a Parcel.
     */
    private String Province;
    private String City;

    public WebContact() {
    }

    /**
     * The order here must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserName);
        dest.writeString(NickName);
        dest.writeInt(Sex);
        dest.writeString(Province);
        dest.writeString(City);

    }

    protected WebContact(Parcel in) {
        UserName = in.readString();
        NickName = in.readString();
        Sex = in.readInt();
        Province = in.readString();
        City = in.readString();
    }

    public static final Creator<WebContact> CREATOR = new Creator<WebContact>() {
        @Override
        public WebContact createFromParcel(Parcel in) {
            return new WebContact(in);
        }

        @Override
        public WebContact[] newArray(int size) {
            return new WebContact[size];
        }
    };

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getProvince() {
        return Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    /**
     * Two instances are equal when their UserName strings match; all other fields are ignored.
     * equals is called on this instance's UserName, so that name must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof WebContact){
            WebContact w=(WebContact)o;

            String userName = getUserName();
            if(userName.equals(w.getUserName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
