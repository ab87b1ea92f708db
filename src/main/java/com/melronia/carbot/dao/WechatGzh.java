/*
 * Stores account names and URLs as LitePal rows and answers whether a given name is one of them.
 * save keeps names unique. isGzh matches either the exact name or, for names shortened with "...",
 * any stored name that starts with the remaining text.
 */
package com.melronia.carbot.dao;

import android.text.TextUtils;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class WechatGzh extends LitePalSupport {
    private String name;
    private String url;
    private long time;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean save() {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int count = LitePal.where("name=?", name).count(WechatGzh.class);
        if (count > 0) {//已经存在了
            return false;
        }
        return super.save();
    }

    /**
     * 判断是不是公众号
     */
    public static boolean isGzh(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Every "..." is removed and % is appended for a prefix LIKE match, so "Daily News..."
        // becomes "Daily News%".
        if (name.endsWith("...")) {
            name = name.replace("...", "") + "%";
            return LitePal.where("name like ?", name).count(WechatGzh.class) > 0;
        } else {
            return LitePal.where("name=?", name).count(WechatGzh.class) > 0;
        }
    }
}
