package com.melronia.carbot.wechat.util;

import com.melronia.carbot.wechat.bean.MessageInfo;
import com.melronia.carbot.wechat.bean.WebContact;

/**
 * Plain holder with public mutable fields and no behaviour of its own.
 */
public class MessageData {
    public MessageInfo messageInfo;
    public WebContact contact;
    /** The text as queued; each try signs this anew, so a retry does not sign it twice. */
    public String content;
    public long sendTime;
}
