package com.melronia.carbot.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.freerdp.freerdpcore.domain.BookmarkBase;
import com.freerdp.freerdpcore.services.LibFreeRDP;
import com.freerdp.freerdpcore.session.SessionState;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.UserWords;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.util.ActivityStackManager;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SharedPreferencesManager;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.ximalaya.XmlyUtil;
import com.melronia.carbot.wechat.helpers.WechatManager;
import com.melronia.carbot.wechat.util.WeChatOptions;
import com.melronia.carbot.wechat.util.WechatMessageSender;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import skin.support.SkinCompatManager;

/**
 * The Application. At start it opens the log, restores the logged-in user and the saved settings,
 * selects the user's database and starts the SDKs; while running it keeps the app-wide state the
 * pages and services share: the current page, the device (BLE) state, the user info, the WeChat
 * helpers and the skin.
 */
public class MainApp extends Application {
    private static final String TAG = "MainApp";

    private static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
    private static final String FEEDBACK_APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    private static final String FEEDBACK_APP_SECRET = "YOUR_FEEDBACK_APP_SECRET";
    private static final String SKIN_NIGHT = "night";

    private static MainApp instance;
    private static Handler handler;

    private static BaseActivity currentActivity;
    private static Class<?> lastActivity;
    private static int startedActivityCount = 0;

    private static UserInfo userInfo;
    private static SessionState session;

    private static boolean bleConnected = false;
    private static int bleState = 0;
    private static int bleSearchState = 0;
    private static boolean bleIsConnecting = false;
    private static boolean allowBleSearching = true;
    private static int phoneClipState = 0;

    public static WeChatOptions wechatOptions;
    public static UserWords userWords = new UserWords();
    public static BpLocation mCurrentLocation;
    public static String mCity;

    public static String phone;
    public static String path;
    public static long launchTime;
    public static long clickNotResponseGestureTime;

    public static boolean forbidWx = false;
    public static boolean forbidLink = false;
    public static boolean isJGInitSuccess = false;
    public static boolean isBleHeadSetConnected = false;
    public static boolean isTipVolLower = true;
    public static boolean turnOnBD = false;
    public static boolean inSetting = false;
    public static boolean isLine = false;
    public static boolean isOpenPowerSavingMode = false;
    public static boolean jumpToWeChatScan = false;
    public static boolean useDevServer = false;
    public static int int_Gesture_status = 0;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        launchTime = System.currentTimeMillis();
        handler = new Handler(Looper.getMainLooper());
        Log.initXLog();
        Log.d(TAG, "onCreate");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        restoreLogin();
        restoreSettings();

        // Each phone number has its own database, as CloudService selects it at login.
        LitePal.initialize(this);
        if (!TextUtils.isEmpty(phone)) {
            LitePal.use(LitePalDB.fromDefault(phone));
        }
        wechatOptions = new WeChatOptions();

        SkinCompatManager.init(this);
        initTheme();

        SpeechUtility.createUtility(this, "appid=" + IFLYTEK_APP_ID);

        JVerificationInterface.init(this);
        FeedbackAPI.init(this, FEEDBACK_APP_KEY, FEEDBACK_APP_SECRET);
        isJGInitSuccess = JVerificationInterface.isInitSuccess();

        XmlyUtil.init(this);
        MusicPush.getInstance().incAppLaunchCount();
    }

    /**
     * The cloud login stores the user id, "logged" and the phone in the "CarBot" preferences;
     * logging out removes "logged" and the phone. A stored login is taken up again here, so the
     * start page does not ask for a new one.
     */
    private void restoreLogin() {
        SharedPreferences sp = getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        if (sp.getBoolean("logged", false)) {
            Config.userid = sp.getInt("id", 0);
            phone = sp.getString("phone", null);
            Log.d(TAG, "restoreLogin: " + Config.userid);
        }
    }

    /**
     * Reads back what the settings screens, the guide and the lexicon updates saved.
     */
    private void restoreSettings() {
        SharedPreferences sp = getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        useDevServer = sp.getBoolean("use_dev_server", false);
        Global.iatVolume = sp.getFloat("iatVolume", Global.iatVolume);
        Global.speakSpeed = sp.getInt("speakSpeed", Global.speakSpeed);
        isOpenPowerSavingMode = SharedPreferencesManager.getInstance()
                .getBoolean(this, "isOpenPowerSavingMode", false);

        if (Config.userid != 0) {
            SharedPreferences userSp = getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
            Global.finishGuide = userSp.getBoolean("finish_guide", false);
            Global.finishMainPageHelp = userSp.getBoolean("finish_mainpage_help", false);
            restoreWords(userSp, "uwAddress", "uwAddress");
            restoreWords(userSp, "wxContacts", "wx_contacts");
        }
    }

    private void restoreWords(SharedPreferences sp, String prefKey, String wordsKey) {
        Set<String> words = sp.getStringSet(prefKey, null);
        if (words != null && !words.isEmpty()) {
            userWords.putWords(wordsKey, new ArrayList<>(words));
        }
    }

    private final ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            ActivityStackManager.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivityCount++;
        }

        /**
         * The page the user now sees becomes the current one; the page shown before it becomes
         * the last one.
         */
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (activity instanceof BaseActivity && activity != currentActivity) {
                if (currentActivity != null) {
                    lastActivity = currentActivity.getClass();
                }
                currentActivity = (BaseActivity) activity;
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (startedActivityCount > 0) {
                startedActivityCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            ActivityStackManager.getInstance().removeActivity(activity);
        }
    };

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The page last shown (it may since have been stopped or destroyed); null before the first.
     */
    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The class of the page shown before the current one; null until a second page was shown.
     */
    public static Class<?> getLastActivity() {
        return lastActivity;
    }

    /**
     * True while at least one of the app's pages is started (visible).
     */
    public static boolean isAppForeground() {
        return startedActivityCount > 0;
    }

    /**
     * The user's settings row: the one set at login, else the first in the database, else a new
     * (unsaved) one, so it is never null.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = LitePal.findFirst(UserInfo.class);
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static WechatManager getWechatManager() {
        return WechatManager.init(instance);
    }

    public static WechatMessageSender getWechatMessageSender() {
        return WechatMessageSender.init(instance);
    }

    /**
     * A new remote-desktop session for the bookmark; it becomes the one getSession returns.
     */
    public static SessionState createSession(BookmarkBase bookmark, Context context) {
        session = new SessionState(LibFreeRDP.newInstance(context), bookmark);
        return session;
    }

    public static SessionState getSession() {
        return session;
    }

    public static boolean istBleConnected() {
        return bleConnected;
    }

    public static void setBleConnected(boolean connected) {
        bleConnected = connected;
    }

    /**
     * 1 connected, 2 disconnected, 0 handled (the car-exit check has run).
     */
    public static int getBleState() {
        return bleState;
    }

    public static void setBleState(int state) {
        bleState = state;
    }

    /**
     * 1 while a device search runs, else 0.
     */
    public static int getBleSearchState() {
        return bleSearchState;
    }

    public static void setBleSearchState(int state) {
        bleSearchState = state;
    }

    public static boolean isBleIsConnecting() {
        return bleIsConnecting;
    }

    public static void setBleIsConnecting(boolean connecting) {
        bleIsConnecting = connecting;
    }

    public static boolean isAllowBleSearching() {
        return allowBleSearching;
    }

    public static void setAllowBleSearching(boolean allow) {
        allowBleSearching = allow;
    }

    /**
     * 1 the phone was put in the holder, 2 taken out, 0 handled.
     */
    public static int getPhoneClipState() {
        return phoneClipState;
    }

    public static void setPhoneClipState(int state) {
        phoneClipState = state;
    }

    /**
     * Applies the saved skin mode (settings "skin_mode"): night, day, by the time of day (auto)
     * or following the system's dark mode.
     */
    public static void initTheme() {
        Config.is_support_skin_mode_system = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Config.current_skin_mode = Config.SkinMode.getSkinModeById(ConfigHelper.getSkinMode());
        boolean night;
        switch (Config.current_skin_mode) {
            case system:
                night = (getContext().getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                break;
            case night:
                night = true;
                break;
            case day:
                night = false;
                break;
            case auto:
            default:
                night = isNightTime();
                break;
        }
        applySkin(night);
    }

    /**
     * Follows the system's dark mode: nightBits are the UI_MODE_NIGHT bits of the new
     * configuration, isNight whether the page shows the night skin.
     */
    public static void updateSkinBySystemUiMode(int nightBits, boolean isNight) {
        boolean night = nightBits == Configuration.UI_MODE_NIGHT_YES;
        if (night != isNight) {
            applySkin(night);
        }
    }

    /**
     * Auto mode: switches to the night skin at night and back by day; isNight whether the night
     * skin is on now.
     */
    public static void updateSkinByTime(boolean isNight) {
        boolean night = isNightTime();
        if (night != isNight) {
            applySkin(night);
        }
    }

    /**
     * Night is from 18:00 to 6:00.
     */
    private static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    private static void applySkin(boolean night) {
        Log.d(TAG, "applySkin night=" + night);
        if (night) {
            SkinCompatManager.getInstance().loadSkin(SKIN_NIGHT, SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN);
            Config.skinName = SKIN_NIGHT;
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
            Config.skinName = "";
        }
    }
}
