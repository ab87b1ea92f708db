/*
 * Holds one record's display and profile data, filled from JSON, from setters or from a Parcel.
 * The JSONObject constructor reads only title, item_xy, new_count, push, choosed, bkRGB, msg and
 * head_phash; everything else comes from setters or a Parcel. parseListJson builds one Person for
 * each object element of a JSON array string. writeToParcel and the Parcel constructor must keep
 * the same field order. chat_type, isGzh and resultImg are not parceled, so a copy made through
 * CREATOR has 0, 0 and null for them.
 */
package com.melronia.carbot.wechat.bean;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Person implements Parcelable {
    private String title;// 头像名字
    private Point item_xy;// 头像坐标 item_xy	String	注意头像坐标是以0,0为基准的
    private String msg;// 头像消息
    private String Province;// 微信用户的省
    private String City; //微信用户的市
    private String RemarkName;//微信用户的备注
    private String UserName;//微信用户的ID
    private String NickName;//微信用户的昵称
    private String HeadImgUrl;//微信用户的头像
    private int sex;//微信用户的性别  1- 男 2- 女
    private int choosed;//微信用户的选中状态
    /**
     * Packed color int. The JSON constructor keeps a nonzero numeric value as given; otherwise it
     * builds an opaque color, defaulting to 236,234,232.
     */
    private int bkRGB;//微信用户的头像背景颜色
    private int select_status = 0;//根据本地点击与否更改选择状态
    private int push = 0; //底部信息数量免打扰 1打扰 0免打扰
    private int new_count = 0;//有多少条未读消息
    private String headPHash;//头像的PHash值
    private Bitmap headImg;//头像
    private boolean flag;
    private float scale;
    private Bitmap sourceHead;
    /**
     * Starts true and changes only through setDeal or a Parcel read.
     */
    private boolean isDeal=true;
    private String path;
    /**
     * Not written to the Parcel, so it is 0 after a CREATOR round trip.
     */
    private int chat_type;
    private int select_index;
    private int isGzh;
    /**
     * The soft reference lets the garbage collector drop the bitmap under memory pressure, so
     * get() can return null at any time even after setResultImg.
     */
    private SoftReference<Bitmap> resultImg;

    public int isGzh() {
        return isGzh;
    }

    public void setGzh(int gzh) {
        isGzh = gzh;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public boolean isDeal() {
        return isDeal;
    }

    public void setDeal(boolean deal) {
        isDeal = deal;
    }

    public SoftReference<Bitmap> getResultImg() {
        return resultImg;
    }

    public void setResultImg(SoftReference<Bitmap> resultImg) {
        this.resultImg = resultImg;
    }


    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    /**
     * getCount/setCount and getNew_count/setNew_count read and write the same new_count field.
     */
    public int getCount() {
        return new_count;
    }

    public void setCount(int count) {
        this.new_count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Point getItem_xy() {
        return item_xy;
    }

    public void setItem_xy(Point item_xy) {
        this.item_xy = item_xy;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String remarkName) {
        RemarkName = remarkName;
    }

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

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        HeadImgUrl = headImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getChoosed() {
        return choosed;
    }

    public void setChoosed(int choosed) {
        this.choosed = choosed;
    }

    public int getBkRGB() {
        return bkRGB;
    }

    public void setBkRGB(int bkRGB) {
        this.bkRGB = bkRGB;
    }

    public int getSelect_status() {
        return select_status;
    }

    public void setSelect_status(int select_status) {
        this.select_status = select_status;
    }

    public int getNew_count() {
        return new_count;
    }

    public void setNew_count(int new_count) {
        this.new_count = new_count;
    }

    public String getHeadPHash() {
        return headPHash;
    }

    public void setHeadPHash(String headPHash) {
        this.headPHash = headPHash;
    }

    public Bitmap getHeadImg() {
        return headImg;
    }

    public void setHeadImg(Bitmap headImg) {
        this.headImg = headImg;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Bitmap getSourceHead() {
        return sourceHead;
    }

    public void setSourceHead(Bitmap sourceHead) {
        this.sourceHead = sourceHead;
    }

    public int getSelect_index() {
        return select_index;
    }

    public void setSelect_index(int select_index) {
        this.select_index = select_index;
    }

    public Person() {
    }

    /**
     * A null object leaves every field at its declared default, including a null item_xy.
     */
    public Person(JSONObject o) {
        if (o != null) {
            /**title : "\u5fae\u4fe1\u0032\u0030\u0031\u0036"
             item_xy : "1:2"
             new_count : 1
             push : 0
             */
            title = o.optString("title");
            // optString returns "" for a missing key, so xy is never null and the startsWith check
            // cannot throw.
            String xy = o.optString("item_xy");
            new_count = o.optInt("new_count");
            push = o.optInt("push");
            // item_xy may arrive either as object text such as {"x":3,"y":4} or as "x:y" text.
            if(xy.startsWith("{")){
                //说明是JSON对象
                try {
                    JSONObject jo=new JSONObject(xy);
                    item_xy=new Point(jo.optInt("x"),jo.optInt("y"));
                } catch (JSONException e) {
                    // On malformed object text item_xy stays null, while the other branch always
                    // yields a Point.
                    e.printStackTrace();

                }
            }else{
                // For "1:2" this gives Point(1,2); an empty value gives Point(0,0).
                item_xy = parsePointString(xy);
            }

            choosed = o.optInt("choosed");
            // optInt also accepts numeric strings, so text like "10,20,30" yields 0 here and falls
            // into the comma branch below. A stored 0 is handled the same as a missing key.
            bkRGB = o.optInt("bkRGB", 0);
            if (bkRGB == 0) {
                String rgb = o.optString("bkRGB");
                int r = 236, g = 234, b = 232;
                if (!TextUtils.isEmpty(rgb)) {
                    // Only exactly three comma parts are parsed, so "10,20,30" becomes
                    // Color.argb(255,10,20,30) and "10,20" keeps the default color.
                    String[] rgbs = rgb.split(",");
                    if (rgbs.length == 3) {
                        try {
                            r = Integer.parseInt(rgbs[0]);
                            g = Integer.parseInt(rgbs[1]);
                            b = Integer.parseInt(rgbs[2]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                bkRGB = Color.argb(0xff, r, g, b);
            }
            msg = o.optString("msg");
            // The JSON key is head_phash; a missing key gives "".
            headPHash = o.optString("head_phash");
        }
    }

    /**
     * Splits on a colon and parses at most the first two parts, starting from Point(0,0), so any
     * part not parsed stays 0. Examples: "7:" gives (7,0) because split drops the trailing empty
     * part. "3:4:5" gives (3,4). ":4" gives (0,0) because the empty first part throws before y is
     * read. Text without a colon also gives (0,0).
     */
    public Point parsePointString(String xy) {
        Point center = new Point();
        if (!TextUtils.isEmpty(xy)) {
            if (xy.contains(":")) {
                String[] xy1 = xy.split(":");
                try {
                    if (xy1.length > 0) {
                        center.x = Integer.parseInt(xy1[0]);
                    }
                    if (xy1.length > 1) {
                        center.y = Integer.parseInt(xy1[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return center;
    }

    /**
     * Returns null for null input or for text not starting with "[", leading whitespace included.
     * Malformed array text returns an empty list, because the exception comes before any element
     * is added.
     */
    public static List<Person> parseListJson(String s) {
        if (s == null) {
            return null;
        }
        if (!s.startsWith("[")) {
            return null;
        }
        List<Person> persons = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Elements that are not objects are skipped, so the list can be shorter than the
                // array.
                if(o!=null){
                    Person p = new Person(o);
                    persons.add(p);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return persons;
    }

    @Override
    public String toString() {
        // Shows only title, push and new_count.
        return "Person{" +
                "title='" + title + '\'' +
                ", push=" + push +
                ", new_count=" + new_count +
                '}';
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    protected Person(Parcel in) {
        title = in.readString();
        item_xy = in.readParcelable(Point.class.getClassLoader());
        msg = in.readString();
        Province = in.readString();
        City = in.readString();
        RemarkName = in.readString();
        UserName = in.readString();
        NickName = in.readString();
        HeadImgUrl = in.readString();
        sex = in.readInt();
        choosed = in.readInt();
        bkRGB = in.readInt();
        select_status = in.readInt();
        push = in.readInt();
        new_count = in.readInt();
        headPHash = in.readString();
        // Bitmaps travel inside the parcel with their pixel data, so large bitmaps make the parcel
        // large.
        headImg = in.readParcelable(Bitmap.class.getClassLoader());
        // Booleans are stored as one byte: 1 for true and 0 for false.
        flag = in.readByte() != 0;
        scale = in.readFloat();
        sourceHead = in.readParcelable(Bitmap.class.getClassLoader());
        isDeal = in.readByte() != 0;
        path = in.readString();
        select_index = in.readInt();
    }

    /**
     * Uses the same path field as setPath and getPath, so either pair can be used.
     */
    public void setImagePath(String path) {
        this.path = path;
    }
    public String getImagePath(){
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(item_xy, flags);
        dest.writeString(msg);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(RemarkName);
        dest.writeString(UserName);
        dest.writeString(NickName);
        dest.writeString(HeadImgUrl);
        dest.writeInt(sex);
        dest.writeInt(choosed);
        dest.writeInt(bkRGB);
        dest.writeInt(select_status);
        dest.writeInt(push);
        dest.writeInt(new_count);
        dest.writeString(headPHash);
        dest.writeParcelable(headImg, flags);
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeFloat(scale);
        dest.writeParcelable(sourceHead, flags);
        dest.writeByte((byte) (isDeal ? 1 : 0));
        dest.writeString(path);
        dest.writeInt(select_index);
    }

    /**
     * Android uses this public static final CREATOR to rebuild Person instances and arrays from a
     * Parcel.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
