// Stand-in for the Baidu ASR/wake-up core module's MyLogger: writes to the Android log.
package com.baidu.aip.asrwakeup3.core.util;

import android.util.Log;

public class MyLogger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
