/*
 * Holds one process-wide set of helpers: a WechatBaseInfo, a FileHelper for the application's
 * folders, and a LoginHelper built on those same two objects. init creates them on first call, and
 * get returns null until init has run.
 */
package com.melronia.carbot.wechat.helpers;

import android.app.Application;
import android.content.Context;

import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.bean.WechatBaseInfo;

public class WechatManager {
    private static final String TAG = "WechatManager";
    private static WechatManager wechatManager;
    private WechatBaseInfo baseInfo;
    private LoginHelper loginHelper;
    private FileHelper fileHelper;

    private WechatManager(Context context) {
        baseInfo = new WechatBaseInfo();
        fileHelper = new FileHelper(context);
        loginHelper = new LoginHelper(baseInfo, fileHelper);
    }

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static WechatManager init(Application application) {
        if (wechatManager == null) {
            Log.d(TAG, "init: wechatManager create");
            wechatManager = new WechatManager(application);
        }
        return wechatManager;
    }

    public static WechatManager get() {
        return wechatManager;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    public WechatBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public FileHelper getFileHelper() {
        return fileHelper;
    }
}
