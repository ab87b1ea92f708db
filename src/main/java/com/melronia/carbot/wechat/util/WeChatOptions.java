/*
 * Holds the user's WeChat behaviour switches, parsed from a JSON string in the user info with
 * defaults (reminder and link on, send mode 2, reply mode 1). toJSON writes them back under the
 * same four keys. The constructor loads them at once, and update re-reads the stored string.
 */
package com.melronia.carbot.wechat.util;

import com.melronia.carbot.base.MainApp;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatOptions {
    public boolean autoRemindWechat;
    public boolean useLink;
    public int sendMode;
    public int replyMode;

    public WeChatOptions() {
        update();
    }

    /**
     * On a JSON parse error the fields keep their previous values, which on first construction are
     * false and 0 rather than the defaults.
     */
    public void update() {
        String str = MainApp.getUserInfo().getWechat_options();
        try {
            JSONObject obj = new JSONObject(str);
            this.autoRemindWechat = obj.optBoolean("auto_remind_wechat", true);
            this.useLink = obj.optBoolean("use_link", true);
            this.sendMode = obj.optInt("send_mode", 2);
            this.replyMode = obj.optInt("reply_mode", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("auto_remind_wechat", autoRemindWechat);
            json.put("use_link", useLink);
            json.put("send_mode", sendMode);
            json.put("reply_mode", replyMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
