/*
 * Holds one contact: name, id, avatar position string, avatar perceptual hash, an optional avatar
 * Bitmap and an int flag for skipping the ask step. It is built from JSON (no bitmap), from a
 * bitmap plus name, hash and flag (no id or position), or from a Parcel, which alone carries every
 * field. Parcel reads and writes must keep the same field order.
 */
package com.melronia.carbot.wechat.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/* "name": 微信昵称
 "id": 微信ID
 "head_xy": 头像坐标
 "head_phash": 头像图片的感知哈希
 "donot_ask": 是否询问下个目标联系人
 */
public class Contact implements Parcelable {
    private String name;
    private int id;
    private String headXY;
    private String headPhash;
    /**
     * Never filled from JSON, so a contact built from JSON has a null bitmap unless setHead is
     * called.
     */
    private Bitmap head;
    private int doNotAsk;

    public Contact() {

    }

    public Contact(String json) {
        try {
            // On invalid JSON nothing below runs: strings stay null and ints 0; otherwise missing
            // string keys give "" and missing int keys give 0.
            JSONObject object  = new JSONObject(json);

            name     = object.optString("name");
            id       = object.optInt("id");
            headXY   = object.optString("head_xy");
            headPhash= object.optString("head_phash");
            doNotAsk = object.optInt("donot_ask");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id stays 0 and headXY stays null with this constructor.
     */
    public Contact(Bitmap head, String name, String headPhash, int doNotAsk) {
        this.name = name;
        this.headPhash = headPhash;
        this.head = head;
        this.doNotAsk = doNotAsk;
    }

    protected Contact(Parcel in) {
        name = in.readString();
        id = in.readInt();
        headXY = in.readString();
        headPhash = in.readString();
        // Bitmap's class loader lets the parcel rebuild the bitmap; a null written on the other
        // side reads back as null.
        head = in.readParcelable(Bitmap.class.getClassLoader());
        doNotAsk = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadXY() {
        return headXY;
    }

    public void setHeadXY(String headXY) {
        this.headXY = headXY;
    }

    public String getHeadPhash() {
        return headPhash;
    }

    public void setHeadPhash(String headPhash) {
        this.headPhash = headPhash;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    public int getDoNotAsk() {
        return doNotAsk;
    }

    public void setDoNotAsk(int doNotAsk) {
        this.doNotAsk = doNotAsk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeString(headXY);
        dest.writeString(headPhash);
        // Written in the same position the Parcel constructor reads it, between the hash and the
        // flag.
        dest.writeParcelable(head, flags);
        dest.writeInt(doNotAsk);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
