/*
 * Holds one parsed chat screen: a list of Message objects plus the chat object name, input box
 * height, chat type and message type. An instance is built from a JSON string, rebuilt from a
 * Parcel, or created empty and filled by setters. writeToParcel and CREATOR carry it across a
 * Parcel. JSON never sets inputBoxHeight, so it stays 0 unless a setter or parcel supplies it.
 */
package com.melronia.carbot.wechat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPage implements Parcelable {
    /**
     * Stays null after the no-argument constructor until setList is called.
     */
    private List<Message> list;
    private String chatObjectName = "";
    private int inputBoxHeight;
    private int chatType;
    private int msgType;

    public ChatPage() {

    }

    protected ChatPage(Parcel in) {
        // Reads must follow the exact order writeToParcel writes: list, name, height, chat type,
        // message type.
        list = in.createTypedArrayList(Message.CREATOR);

        chatObjectName = in.readString();
        inputBoxHeight = in.readInt();
        chatType = in.readInt();
        msgType = in.readInt();
    }

    public ChatPage(String json) {
        // Created before parsing, so invalid JSON still leaves an empty, non-null list.
        list = new ArrayList<>();

        try {
            JSONObject object  = new JSONObject(json);
            // A missing or non-object "chatbox" gives null, so the list stays empty while the
            // other keys are still read.
            JSONObject chatBox = object.optJSONObject("chatbox");

            if (null != chatBox) {
                JSONArray array = chatBox.optJSONArray("list");

                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmp = array.optJSONObject(i);

                        // Non-object entries are skipped; each kept entry is turned back into a
                        // string for Message's JSON constructor.
                        if (null != tmp) {
                            list.add(new Message(tmp.toString()));
                        }
                    }
                }
            }

            chatObjectName = object.optString("chat_object_name");
            // optString returns "" for a missing key, so trimming only runs on real text, e.g. "
            // abc " becomes "abc".
            if (!TextUtils.isEmpty(chatObjectName)) {
                chatObjectName = chatObjectName.trim();
            }

            // optInt yields 0 when the key is missing or not numeric.
            chatType = object.optInt("chat_type");
            msgType  = object.optInt("msg_type");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Message> getList() {
        return list;
    }

    public void setList(List<Message> list) {
        this.list = list;
    }

    public String getChatObjectName() {
        return chatObjectName;
    }

    public void setChatObjectName(String chatObjectName) {
        this.chatObjectName = chatObjectName;
    }

    public int getInputBoxHeight() {
        return inputBoxHeight;
    }

    public void setInputBoxHeight(int inputBoxHeight) {
        this.inputBoxHeight = inputBoxHeight;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);

        dest.writeString(chatObjectName);
        dest.writeInt(inputBoxHeight);
        dest.writeInt(chatType);
        dest.writeInt(msgType);
    }

    public static final Creator<ChatPage> CREATOR = new Creator<ChatPage>() {
        @Override
        public ChatPage createFromParcel(Parcel in) {
            return new ChatPage(in);
        }

        @Override
        public ChatPage[] newArray(int size) {
            return new ChatPage[size];
        }
    };
}
