package com.melronia.carbot.navigation;

import android.content.Context;

import com.melronia.carbot.base.MainApp;

import carbot.stubserver.Store;

/**
 * The app as it starts for a user who logged in before: the "CarBot" preferences hold what the
 * cloud login wrote there (id, logged, phone) and the user's database the login token, which the
 * cloud stand-in knows; MainApp restores them.
 */
public class NavApp extends MainApp {
    static final String PHONE = "13800000009";
    static final String TOKEN = "navigation-test-token";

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
