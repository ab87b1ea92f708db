package com.melronia.carbot.wechat.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat with unread messages: its name, how many are unread, the chat type (1 private, 2 and 4
 * groups, 3 official accounts), the push state (-1 unknown, 0 muted) and the head image, as a
 * bitmap or as the path of the cached file. It travels in the "msg" list of the new-message
 * broadcast.
 */
public class NewInfo implements Parcelable {
    private String name;
    private int count;
    private int chatType;
    private int push = -1;
    private String path;
    private Bitmap head;

    public NewInfo() {
    }

    public NewInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }

    protected NewInfo(Parcel in) {
        name = in.readString();
        count = in.readInt();
        chatType = in.readInt();
        push = in.readInt();
        path = in.readString();
        head = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<NewInfo> CREATOR = new Creator<NewInfo>() {
        @Override
        public NewInfo createFromParcel(Parcel in) {
            return new NewInfo(in);
        }

        @Override
        public NewInfo[] newArray(int size) {
            return new NewInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    /**
     * The chat as a contact row: title, unread count, push state and chat type.
     */
    public Person toPerson() {
        Person person = new Person();
        person.setTitle(name);
        person.setCount(count);
        person.setPush(push);
        person.setChat_type(chatType);
        return person;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(chatType);
        dest.writeInt(push);
        dest.writeString(path);
        dest.writeParcelable(head, flags);
    }

    @Override
    public String toString() {
        return "NewInfo{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", chatType=" + chatType +
                ", push=" + push +
                '}';
    }
}
