// Stand-in for Alibaba's FeedbackAPI (com.alibaba.sdk.android.feedback.impl): keeps the user's nick and contact and opens the local feedback page; no feedback service is reached.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;

public class FeedbackAPI {
    private static Application application;
    static String userNick;
    static String contactInfo;
    static int backIcon;

    /** Must run (in Application.onCreate) before openFeedbackActivity. */
    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void setDefaultUserContactInfo(String contact) {
        contactInfo = contact;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static String getUserNick() {
        return userNick;
    }

    public static String getDefaultUserContactInfo() {
        return contactInfo;
    }

    public static int getBackIcon() {
        return backIcon;
    }

    public static void openFeedbackActivity() {
        if (application == null) {
            Log.w("FeedbackAPI", "openFeedbackActivity before FeedbackAPI.init");
            return;
        }
        application.startActivity(new Intent(application, CustomHybirdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
