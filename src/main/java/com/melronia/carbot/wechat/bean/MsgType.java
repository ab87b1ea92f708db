/*
 * Groups two int message-kind codes as static constants.
 */
package com.melronia.carbot.wechat.bean;

/* 消息类型 “msg_type”：1：文字消息，34：语音消息
 */
public class MsgType {
    public static final int WORDS = 1;
    public static final int VOICE = 34;
}
