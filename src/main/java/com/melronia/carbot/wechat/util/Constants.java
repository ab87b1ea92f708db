package com.melronia.carbot.wechat.util;

public class Constants {

    public static final String TAG = "rance";
    /**
     * Chat item codes. Keep the values distinct from each other.
     */
    public static final int CHAT_ITEM_TYPE_RIGHT = 0x02;

    public static final int CHAT_ITEM_SENDING = 0x03;
    public static final int CHAT_ITEM_SEND_ERROR = 0x04;
    public static final int CHAT_ITEM_SEND_SUCCESS = 0x05;
}
