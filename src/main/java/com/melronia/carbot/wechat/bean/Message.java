package com.melronia.carbot.wechat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bubble of a chat page, parsed from an entry of chatbox.list:
 * {"id", "hash", "type", "rd", "speak_name", "msg_rc", "txt":{"txt"}, "title", "address",
 * "latitude", "longitude"}. type: 0 other, 1 text, 2 voice, 3 video, 4 picture, 5/9 emoji, 6 file,
 * 7 location, 8 article, 10 chat record, 11 card, 12 mini program. rd: 0 unread, 2 sent by the
 * user. msg_rc is the bubble's box "x0:x1:y0:y1" in page pixels, null when the entry has none.
 * Parcelable for the page, Serializable for the page cache file.
 */
public class Message implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String hash = "";
    private int type;
    private int rd;
    private String speakName = "";
    private String msgRc;
    private String txt = "";
    private String title = "";
    private String address = "";
    private String latitude = "";
    private String longitude = "";

    /**
     * Malformed JSON leaves the defaults: type 0, no box and empty texts.
     */
    public Message(String json) {
        try {
            JSONObject object = new JSONObject(json);
            id = object.optLong("id");
            hash = object.optString("hash");
            type = object.optInt("type");
            rd = object.optInt("rd");
            speakName = object.optString("speak_name");
            msgRc = object.isNull("msg_rc") ? null : object.optString("msg_rc");
            // The text comes as {"txt":"..."}; a plain string is taken as it is.
            JSONObject txtObject = object.optJSONObject("txt");
            txt = txtObject != null ? txtObject.optString("txt") : object.optString("txt");
            title = object.optString("title");
            address = object.optString("address");
            latitude = object.optString("latitude");
            longitude = object.optString("longitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected Message(Parcel in) {
        id = in.readLong();
        hash = in.readString();
        type = in.readInt();
        rd = in.readInt();
        speakName = in.readString();
        msgRc = in.readString();
        txt = in.readString();
        title = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public int getType() {
        return type;
    }

    public int getRd() {
        return rd;
    }

    public String getSpeakName() {
        return speakName;
    }

    public String getMsgRc() {
        return msgRc;
    }

    public String getTxt() {
        return txt;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(hash);
        dest.writeInt(type);
        dest.writeInt(rd);
        dest.writeString(speakName);
        dest.writeString(msgRc);
        dest.writeString(txt);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", type=" + type +
                ", rd=" + rd +
                ", msgRc='" + msgRc + '\'' +
                ", txt='" + txt + '\'' +
                '}';
    }
}
