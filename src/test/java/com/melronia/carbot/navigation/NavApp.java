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
    static final String TOKEN = "navigation-test-token";
    private static int runs;
    /**
     * The user's phone: a new account for each run, which the cloud stand-in has not seen log in
     * yet (as with one that logged in on this phone only).
     */
    public static String phone;

    @Override
    public void onCreate() {
        phone = String.format("1380009%04d", ++runs);
        int uid = Store.get().signedUp(phone, TOKEN);
        getSharedPreferences("CarBot", Context.MODE_PRIVATE).edit()
                .putInt("id", uid).putBoolean("logged", true).putString("phone", phone).commit();
        super.onCreate();
        getUserInfo().setLoginToken(TOKEN);
        getUserInfo().save();
    }
}
