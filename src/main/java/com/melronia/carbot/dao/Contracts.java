package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * A phone contact mirrored from the contacts provider: name, number (digits and '+'), the last
 * character of the name and the toneless pinyin of the name, used by the fuzzy "call X" search.
 */
public class Contracts extends LitePalSupport implements Parcelable {

    private String name;
    private String number;
    private String lastName;
    private String namePinYin;

    public Contracts() {
    }

    protected Contracts(Parcel in) {
        name = in.readString();
        number = in.readString();
        lastName = in.readString();
        namePinYin = in.readString();
    }

    public static final Creator<Contracts> CREATOR = new Creator<Contracts>() {
        @Override
        public Contracts createFromParcel(Parcel in) {
            return new Contracts(in);
        }

        @Override
        public Contracts[] newArray(int size) {
            return new Contracts[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(lastName);
        dest.writeString(namePinYin);
    }
}
