package com.melronia.carbot.media;

import android.content.Context;

import com.melronia.carbot.base.MainApp;

import carbot.stubserver.Store;

/**
 * The app as it starts for a user who logged in before: the "CarBot" preferences hold what the
 * cloud login wrote there (id, logged, phone) and the user's database the login token, which the
 * cloud stand-in knows; MainApp restores them.
 */
public class LoggedInApp extends MainApp {
    static final String PHONE = "13800000001";
    private static final String TOKEN = "media-test-token";

    @Override
    public void onCreate() {
        int uid = Store.get().signedUp(PHONE, TOKEN);
        getSharedPreferences("CarBot", Context.MODE_PRIVATE).edit()
                .putInt("id", uid).putBoolean("logged", true).putString("phone", PHONE).commit();
        super.onCreate();
        getUserInfo().setLoginToken(TOKEN);
        getUserInfo().save();
    }
}
