// Stand-in for the Baidu speech SDK's LogUtil: writes to the Android log.
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BDSpeechSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
