/*
 * Persists per-install and per-user settings in two stores: a JSON file under the config
 * directory, which holds names keyed by SIM id plus the native number and its token, and
 * SharedPreferencesManager, which holds every other value. It also saves head images as JPEG files
 * in a "head" subfolder of the same directory. File-backed values go through get and save, which
 * reread and rewrite the whole file on each call. Many preference keys end with Config.userid, so
 * they read or write the entry of whichever user id is set at call time. Expiry checks compare
 * stored timestamps with the wall clock.
 */
package com.melronia.carbot.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SharedPreferencesManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {
    private static final String TAG = "ConfigHelper";
    /**
     * Prefix for the file keys that saveWxName and getWxName build, e.g. simId 1 gives
     * "wx_user_name_1".
     */
    public static final String WX_USER_NAME_KEY = "wx_user_name_";

    /**
     * Cached on first use by getFilePath and never reset afterwards.
     */
    private static String filePath;

    /**
     * Builds the path lazily, so the config directory is resolved only once per process even if
     * FileUtil would later return a different directory.
     */
    public static String getFilePath() {
        if (TextUtils.isEmpty(filePath)) {
            filePath = FileUtil.getConfigDir() + "/user_local_config.json";
        }
        return filePath;
    }

    public static void saveWxName(int simId, String wxName) {
        save(WX_USER_NAME_KEY + simId, wxName);
    }

    public static String getWxName(int simId) {
        return get(WX_USER_NAME_KEY + simId, "");
    }

    /**
     * Returns valIfNull when the file yields no text, when the key is absent, or when the text is
     * not valid JSON. A present key is read with optString, so a non-string value comes back as
     * its string form.
     */
    private static String get(String key, String valIfNull) {
        Log.i(TAG, "读取缓存key=" + key);
        File fileName = new File(getFilePath());
        String json = FileUtil.readToString(fileName);
        if (TextUtils.isEmpty(json)) {
            return valIfNull;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Checking has() first lets callers receive their own default, such as null, rather
            // than optString's empty-string fallback.
            if (object.has(key)) {
                return object.optString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valIfNull;
    }

    /**
     * Read-modify-write of the whole file: the existing JSON is parsed, one key is set, and the
     * full object is written back. Concurrent callers can therefore overwrite each other's keys.
     */
    private static void save(String key, String val) {
        // The value is not logged, since it may be a token or phone number
        Log.i(TAG, "保存缓存key=" + key);
        File fileName = new File(getFilePath());
        String json = FileUtil.readToString(fileName);
        JSONObject object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If the file is empty or fails to parse, a fresh object is used, so the rewrite keeps
        // only this one key and every earlier entry is lost.
        if (object == null) {
            object = new JSONObject();
        }
        try {
            object.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The final argument false is passed on every save, and the whole object is written on
        // each call.
        FileUtil.saveFile(fileName, object.toString(), false);
    }


    /**
     * Only builds the path and does not check that the file exists. It must stay in step with the
     * directory that saveUserHeadImg writes to.
     */
    public static String getUserHeadImg(String name) {
        String path = FileUtil.getConfigDir() + "/head/";
        return path + name;
    }

    /**
     * Returns false for a null bitmap or when opening or writing the file throws. Otherwise it
     * returns the result of compress. An existing file with the same name is replaced.
     */
    public static boolean saveUserHeadImg(Bitmap bitmap, String name) {
        Log.d(TAG, "saveUserHeadImg: ");
        if (bitmap == null) {
            return false;
        }
        String path = FileUtil.getConfigDir() + "/head/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            FileOutputStream fos = new FileOutputStream(path + name);
            // Quality 100 is the highest JPEG quality setting.
            boolean isSaveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.d(TAG, "saveUserHeadImg: success");
            fos.close();
            return isSaveSuccess;
        } catch (FileNotFoundException e) {
            Log.d(TAG, "saveUserHeadImg: error: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The expiry is stored as an absolute time in seconds. For example, expire_in 7200 saved when
     * the clock reads 1,000,000 s stores 1,007,200.
     */
    public static void saveBdAccessToken(String token, int expire_in) {
        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
        spm.write("bd_access_token", token, MainApp.getContext());
        spm.write("bd_expires_in", expire_in + System.currentTimeMillis() / 1000, MainApp.getContext());
    }

    /**
     * Returns null once the current second is past the stored expiry, or when nothing was saved,
     * because the default expiry 0 is always in the past. Otherwise it returns the stored token,
     * which is "" if only the expiry exists.
     */
    public static String getBdAccessToken() {
        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
        String token = spm.getString(MainApp.getContext(), "bd_access_token", "");
        long expire = spm.getLong(MainApp.getContext(), "bd_expires_in", 0);
        if (expire < System.currentTimeMillis() / 1000) {
            return null;
        } else {
            return token;
        }
    }

    public static void saveSearchNewMessagePerson() {
        SharedPreferencesManager.getInstance().
                write("search_new_time", System.currentTimeMillis(), MainApp.getContext());
    }

    /**
     * True only within 30 000 ms after the last saveSearchNewMessagePerson call. For example, a
     * save at t followed by a check at t+12 000 gives true. Before any save, the stored 0 makes
     * the difference huge, so the result is false.
     */
    public static boolean checkIsSearchNewMsgPerson() {
        long searchNewTime = SharedPreferencesManager.getInstance().
                getLong(MainApp.getContext(), "search_new_time", 0);
        return System.currentTimeMillis() - searchNewTime < 30000;
    }

    /**
     * Read from the JSON file rather than preferences, and null when unset.
     */
    public static String getNativeNumber() {
        return get("native_phone", null);
    }

    public static void saveNativeNumber(String number) {
        save("native_phone", number);
    }

    public static void saveNativeNumberToken(String token) {
        save("native_phone_token", token);
    }

    public static String getNativeNumberToken() {
        return get("native_phone_token", null);
    }

    /**
     * Defaults to 0 when nothing is stored.
     */
    public static int get_continuation_home_wake_count() {
        return SharedPreferencesManager.getInstance().getInt(MainApp.getContext()
                , "continuation_home_wake_count", 0);
    }

    public static void save_continuation_home_wake_count(int count) {
        SharedPreferencesManager.getInstance().write("continuation_home_wake_count", count, MainApp.getContext());
    }

    public static long get_last_home_wake_tip_time() {
        return SharedPreferencesManager.getInstance().getLong(MainApp.getContext()
                , "last_home_wake_tip_time", 0);
    }

    public static void save_last_home_wake_tip_time(long time) {
        SharedPreferencesManager.getInstance().write("last_home_wake_tip_time", time, MainApp.getContext());
    }

    public static boolean is_success_order_in_wechat() {
        return SharedPreferencesManager.getInstance().getBoolean(MainApp.getContext()
                , "is_success_order_in_wechat", false);
    }

    public static void set_success_order_in_wechat(boolean result) {
        SharedPreferencesManager.getInstance().write("is_success_order_in_wechat", result, MainApp.getContext());
    }

    /**
     * Stored per user, so it has to be called again after Config.userid changes.
     */
    public static void stopAutoLoginWx(boolean stop) {
        SharedPreferencesManager.getInstance().write("not_auto_login_wx_" + Config.userid, stop, MainApp.getContext());
    }

    /**
     * Inverts the stored flag: the tip shows until stopAutoLoginWx(true) is called for the current
     * user.
     */
    public static boolean isShowAutoLoginWxTip() {
        return !SharedPreferencesManager.getInstance().getBoolean(MainApp.getContext()
                , "not_auto_login_wx_" + Config.userid, false);
    }

    public static void saveShowNoSpeakTipTime(long time) {
        Log.d(TAG, "saveShowNoSpeakTipTime=>" + time);
        SharedPreferencesManager.getInstance().write("ShowNoSpeakTipTime", time, MainApp.getContext());
    }

    public static long getShowNoSpeakTipTime() {
        return SharedPreferencesManager.getInstance().getLong(MainApp.getContext()
                , "ShowNoSpeakTipTime", 0);
    }

    /**
     * Defaults to true, so recovery is on until setAutoRecoverPlayer(false) is written for this
     * user.
     */
    public static boolean isAutoRecoverPlayer() {
        return SharedPreferencesManager.getInstance().getBoolean(MainApp.getContext()
                , "isAutoRecoverPlayer_" + Config.userid, true);
    }

    public static void setAutoRecoverPlayer(boolean auto) {
        SharedPreferencesManager.getInstance().write("isAutoRecoverPlayer_" +
                Config.userid, auto, MainApp.getContext());
    }

    /**
     * The stored mode defaults to 2 in getWxSendMode and is keyed by user id.
     */
    public static void saveWxSendMode(int mode) {
        SharedPreferencesManager.getInstance().write("wx_send_mode_" + Config.userid
                , mode, MainApp.getContext());
    }

    public static int getWxSendMode() {
        return SharedPreferencesManager.getInstance().getInt(MainApp.getContext()
                , "wx_send_mode_" + Config.userid
                , 2);
    }

    public static void saveWxReplyMode(int mode) {
        SharedPreferencesManager.getInstance().write("wx_reply_mode_" + Config.userid
                , mode, MainApp.getContext());
    }

    /**
     * Defaults to 1 when this user has no saved reply mode.
     */
    public static int getWxReplyMode() {
        return SharedPreferencesManager.getInstance().getInt(MainApp.getContext()
                , "wx_reply_mode_" + Config.userid, 1);
    }

    public static boolean isOpenPush() {
        return SharedPreferencesManager.getInstance().getBoolean(MainApp.getContext()
                , "open_push", true);
    }

    public static void setOpenPush(boolean open) {
        SharedPreferencesManager.getInstance().write("open_push", open, MainApp.getContext());
    }

    public static long getLastPushTime() {
        return SharedPreferencesManager.getInstance().getLong(MainApp.getContext()
                , "last_push_time", 0);
    }

    public static void saveLastPushTime() {
        SharedPreferencesManager.getInstance().write("last_push_time", System.currentTimeMillis(), MainApp.getContext());
    }

    /**
     * Picks the typed write from the runtime type of value. Anything other than Integer, Boolean,
     * Long or Float goes to the string write.
     */
    public static void put(String key, Object value) {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        if (value instanceof Integer) {
            sp.write(key, (int) value, MainApp.getContext());
        } else if (value instanceof Boolean) {
            sp.write(key, (boolean) value, MainApp.getContext());
        } else if (value instanceof Long) {
            sp.write(key, (long) value, MainApp.getContext());
        } else if (value instanceof Float) {
            sp.write(key, (float) value, MainApp.getContext());
        } else {
            sp.write(key, (String) value, MainApp.getContext());
        }
    }

    /**
     * The type read is chosen by defaultObject's type, so callers must pass a default of the same
     * type that put wrote. A null default, or an unsupported default type, returns null.
     */
    public static Object getVal(String key, Object defaultObject) {
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance();
        if (defaultObject instanceof Integer) {
            return sp.getInt(MainApp.getContext(), key, (int) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(MainApp.getContext(), key, (boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(MainApp.getContext(), key, (long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(MainApp.getContext(), key, (float) defaultObject);
        } else if (defaultObject instanceof String) {
            return sp.getString(MainApp.getContext(), key, "");
        } else {
            return null;
        }
    }

    /**
     * Returns the PlayMode constant name saved by setMusicPlayMode, or "" when unset. The key has
     * no separator before the user id.
     */
    public static String getMusicPlayMode() {
        return SharedPreferencesManager.getInstance().
                getString(MainApp.getContext(), "music_play_mode" + Config.userid, "");
    }

    /**
     * Saves the enum constant's name(), so a saved string matches a constant only while that
     * constant keeps the same name.
     */
    public static void setMusicPlayMode(MusicPlayerController.PlayMode mode) {
        SharedPreferencesManager.getInstance().write("music_play_mode" + Config.userid
                , mode.name(), MainApp.getContext());
    }

    public static int getSkinMode() {
        return SharedPreferencesManager.getInstance().
                getInt(MainApp.getContext(), "skin_mode", 2);
    }

    public static void saveSkinMode(int mode) {
        SharedPreferencesManager.getInstance().write("skin_mode", mode, MainApp.getContext());
    }

    /**
     * Defaults to 1450 when no threshold has been saved.
     */
    public static int getIvwThreshold() {
        return SharedPreferencesManager.getInstance().
                getInt(MainApp.getContext(), "IVW_THRESHOLD", 1450);
    }

    public static void setIvwThreshold(int threshold) {
        SharedPreferencesManager.getInstance().
                write("IVW_THRESHOLD", threshold, MainApp.getContext());
    }

    /**
     * Uses the caller's Context instead of MainApp's, and keys the count by user id.
     */
    public static int getClickWakeIconCount(Context context) {
        return SharedPreferencesManager.getInstance().
                getInt(context, "click_wake_icon_count" + Config.userid, 0);
    }

    public static void setClickWakeIconCount(Context context, int cnt) {
        SharedPreferencesManager.getInstance().
                write("click_wake_icon_count" + Config.userid, cnt, context);
    }

    /**
     * Stores the expiry as now plus timeout in milliseconds. For example, a 60 000 ms timeout
     * hides the tip for one minute.
     */
    public static void setShowWheelBtnWakeTipExpire(Context context, long timeout) {
        SharedPreferencesManager.getInstance().
                write("ShowWheelBtnWakeTipExpire" + Config.userid
                        , System.currentTimeMillis() + timeout, context);
    }

    /**
     * True once the clock reaches the stored expiry, and also when nothing was stored, because the
     * default 0 is already past.
     */
    public static boolean isShowWheelBtnWakeTip(Context context) {
        long expiresTime = SharedPreferencesManager.getInstance().
                getLong(context, "ShowWheelBtnWakeTipExpire" + Config.userid, 0);
        Log.d(TAG, "expireTime:" + expiresTime);
        return System.currentTimeMillis() >= expiresTime;
    }
}
