package com.melronia.carbot.service;

import android.Manifest;
import android.content.Context;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.helper.ConfigHelper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;

import carbot.stubserver.Store;

/**
 * The app as a user finds it who logged in before and bound a device: MainApp restores the login
 * from the "CarBot" preferences the cloud login wrote, the user's database holds the user row
 * with its login token and one bound device, the cloud knows the token, and the permissions the
 * launch page asks for (overlay included) are granted.
 */
public class VoiceApp extends MainApp {
    public static final String PHONE = "13800000012";
    public static final String TOKEN = "voice-login-token";
    /** The device the user bound (the Bluetooth stand-in is this device when a test says so). */
    public static final String DEVICE_NAME = "carbotL1S-0012";
    public static final String DEVICE_ADDRESS = "C0:B0:7A:00:00:12";
    public static int uid;

    @Override
    public void onCreate() {
        // A new process: no user row held from a test before.
        setUserInfo(null);
        uid = Store.get().signedUp(PHONE, TOKEN);
        getSharedPreferences("CarBot", Context.MODE_PRIVATE).edit().putBoolean("logged", true)
                .putInt("id", uid).putString("phone", PHONE).commit();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // The floating windows animate for ever: frames come with the looper's clock only.
        ShadowChoreographer.setPaused(true);
        super.onCreate();
        // No music recommendation: its quiet check listens in the background.
        ConfigHelper.setOpenPush(false);
        UserInfo info = MainApp.getUserInfo();
        info.setLoginToken(TOKEN);
        info.save();
        new Bluetooth(DEVICE_NAME, DEVICE_ADDRESS, 1).save();
    }
}
