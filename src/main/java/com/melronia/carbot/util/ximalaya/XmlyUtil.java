/*
 * Sets up the Ximalaya open SDK for the app. It registers the key, package id and secret on the
 * shared CommonRequest singleton, and it reports a device id taken from the current user. It also
 * applies HTTP caching and timeouts, turns off the SDK's audio-focus handling, and enables
 * breakpoint resume in the player.
 */
package com.melronia.carbot.util.ximalaya;

import android.content.Context;

import com.melronia.carbot.config.Config;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.DeviceInfoProviderDefault;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

public class XmlyUtil {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String PACK_ID = "com.melronia.carbot";

    public static void init(Context context) {
        CommonRequest request = CommonRequest.getInstanse();
        request.setAppkey(APP_KEY);
        request.setPackid(PACK_ID);
        // oaid() reads Config.userid on every call, so the id the SDK receives follows whatever
        // user id is set when the SDK asks.
        request.init(context, APP_SECRET, new DeviceInfoProviderDefault(context) {
            @Override
            public String oaid() {
                return String.valueOf(Config.userid);
            }
        });
        ConstantsOpenSdk.isDebug = false;
        // The connection and read limits share one value, and this config only takes effect once
        // it is passed to setHttpConfig.
        com.ximalaya.ting.android.opensdk.httputil.Config config = new com.ximalaya.ting.android.opensdk.httputil.Config();
        config.useCache = true;
        config.connectionTimeOut = 3000;
        config.readTimeOut = 3000;
        request.setHttpConfig(config);
        // None of these three focus cases is handled by the SDK, so the app must request and
        // release audio focus itself.
        XmPlayerConfig.getInstance(context).setSDKHandleAudioFocus(false); // 不用SDK来处理焦点
        XmPlayerConfig.getInstance(context).setSDKHandlePhoneComeAudioFocus(false); // 不用SDK处理打电话时焦点
        XmPlayerConfig.getInstance(context).setSDKHandleHeadsetPlugAudioFocus(false); // 不用SDK处理拔插耳机焦点
        XmPlayerConfig.getInstance(context).setBreakpointResume(true);
    }
}
