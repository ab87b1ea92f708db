// Stand-in for JVerification (cn.jiguang.verifysdk.api): no operator gateway here; it initialises, reports one-click login available and hands back a token the cloud stand-in issued for the SIM's number (one no one can verify when the number is unknown), so the app's own verify request and SMS fallback run.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import carbot.stubserver.OneClick;

public class JVerificationInterface {
    private static final String TAG = "JVerification";
    private static volatile boolean initSuccess;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
        initSuccess = true;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Available once initialised. */
    public static boolean checkVerifyEnable(Context context) {
        return initSuccess;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /**
     * No authorization page is shown: the listener gets 6000 and a new token for the SIM's number
     * on a background thread (or 2016 when not initialised).
     */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        String operator = operator(context);
        new Thread(() -> {
            if (initSuccess) {
                listener.onResult(6000, OneClick.issueToken(simNumber(context)), operator);
            } else {
                listener.onResult(2016, "verification not initialised", operator);
            }
        }, "JVerification-loginAuth").start();
    }

    /** The listener gets 2000 and a new token for the SIM's number on a background thread (or 2016 when not initialised). */
    public static void getToken(Context context, int timeout, VerifyListener listener) {
        String operator = operator(context);
        new Thread(() -> {
            if (initSuccess) {
                listener.onResult(2000, OneClick.issueToken(simNumber(context)), operator);
            } else {
                listener.onResult(2016, "verification not initialised", operator);
            }
        }, "JVerification-getToken").start();
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        Log.d(TAG, "dismissLoginAuthActivity");
        if (callback != null) {
            callback.onResult(0, "no authorization page is open");
        }
    }

    /** The SIM's own number as the phone reports it; null when unknown or not readable. */
    private static String simNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }
}
