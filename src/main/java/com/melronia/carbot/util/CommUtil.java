/*
 * Static helpers shared across the app: a cached screen size, a per-minute SHA-512 pass string,
 * conversion of Chinese numerals to int, overlay, app-op and location checks, and saving of user
 * options. Option changes follow one path: the value is written into MainApp's user record when
 * one exists, then an in-process LocalBroadcast with action "SwapData", an int type and a JSON
 * string is sent so receivers can sync it. Screen size, overlay state and the flow-warning time
 * are cached in static fields that start at 0 and are filled on first use. The numeral parser
 * refills its lookup maps at the start of every parse call, so the maps are ready before any group
 * is read.
 */
package com.melronia.carbot.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.AppOpsManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.helper.SmartTip;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommUtil {
    /**
     * Cached display size in pixels, where 0 means not yet read. Once set, these values are never
     * refreshed, so later size changes such as rotation are not seen.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float screenDensity = 0;
    private static long last_tip_time = 0;
    private static boolean flag = false;
    public static int overlays_stat = 0; //0:未初始化，1:有权限，2:没权限
    public static long flowWarnShownTime = 0; //用户看到流量警告的时间戳

    /**
     * Returns the cached height and reads DisplayMetrics only on the first call; getScreenWidth
     * fills the cache the same way.
     */
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            setScreenWandH(context);
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            setScreenWandH(context);
        }
        return screenWidth;
    }

    /**
     * Fills all three cached values from one DisplayMetrics read, so a call through either getter
     * also caches the other dimension.
     */
    private static void setScreenWandH(Context context) {
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        screenDensity = dMetrics.density;
        screenWidth = dMetrics.widthPixels;
        screenHeight = dMetrics.heightPixels;
    }

    //按当前分钟生成SHA512口令
    public static String getPass() {
        // The time has minute resolution, so every call within the same clock minute yields the
        // same pass, and any party that checks it must use the same clock and the yyyy-MM-dd HH:mm
        // layout; DateUtil.format formats with Locale.CHINA. A fixed suffix is appended before
        // hashing, and the hex digest is lowercased.
        String timer = DateUtil.format("yyyy-MM-dd HH:mm");
        String pass = timer + "SALT_PLACEHOLDER";
        return EncryptUtils.encryptSHA512ToString(pass).toLowerCase();
    }

    //格式化中文数字字符串为阿拉伯数字字符串
    public static int transChNum(String aim) {
        // find() locates the first run of Chinese digit or unit characters anywhere in the text,
        // and group 1 captures the whole run; for example "第十二章" gives "十二" and returns 12. 亿 is
        // not in the character class, so input passed on to parse from here never contains 亿.
        // Returns 0 when no such character occurs.
        Pattern pattern = Pattern.compile("([零一二三四五六七八九十百千万]+).*");
        Matcher matcher = pattern.matcher(aim);
        if(matcher.find()){
            String num_str = matcher.group(1);
            if(!TextUtils.isEmpty(num_str)) {
                return parse(num_str);
            }
        }
        return 0;
    }

    /* ================ 汉字字符 表示的数字 ================ */
    private static int[] digitValues = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * 汉字表示的数字
     */
    private static String[] hanziDigits = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Same nine characters as hanziDigits, stored as chars. Index i in digitValues, hanziDigits
     * and hanziCharDigits belongs together, 一→1 through 九→9. 零 and the unit characters have no
     * entry, so lookups of them yield null.
     */
    private static char[] hanziCharDigits = {'一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * 单位数字
     */
    private static char[] unitChars = {'千', '百', '十'};

    /**
     * 汉字数字对应的数值
     */
    private static Map<String, Integer> hanziToNumber = new TreeMap<>();
    /**
     * Keyed by char for reading the character before a unit, while hanziToNumber is keyed by
     * String for reading the last character of a group. Both maps are filled at the start of
     * parse, before any group is read.
     */
    private static Map<Character, Integer> hanziCharToNumber = new TreeMap<>();

    /**
     * @input 汉字数字
     * @return 阿拉伯数字
     */
    public static int parse(String str) {
        // Refills both maps on every call; putting the same nine pairs again is idempotent.
        for (int i = 0; i < 9; i++) {
            hanziToNumber.put(hanziDigits[i], digitValues[i]);
            hanziCharToNumber.put(hanziCharDigits[i], digitValues[i]);
        }

        // Splits on 亿 and then on 万 into at most three four-place groups, scaled by 10^8, 10^4 and
        // 1. Example: "三亿二千万五百" → "三", "二千", "五百" → 300000000 + 20000000 + 500 = 320000500. Text
        // after 亿 that has no 万 is taken as the 万 group, so "三亿五" gives 300050000. The arithmetic
        // is int, so the total must stay within 2147483647.
        if (str.contains("亿")) {
            String[] yiParts = str.split("亿");
            // split drops trailing empty strings, so "五亿" yields a single part and returns
            // 500000000.
            if (yiParts.length == 1) { //如果不存在"万"
                return parseHundredMillions(yiParts[0]);//同时不存在千百十个
            }
            String beforeMilM = yiParts[0];
            String[] wanParts = yiParts[1].split("万");
            if (wanParts.length == 1) {//如果万后不存在千百十个
                String wanGroup = wanParts[0];
                return parseHundredMillions(beforeMilM)
                        + parseTenThousands(wanGroup);
            } else { //如果存在千百十个
                String wanGroup = wanParts[0];
                String upW = wanParts[1];
                return parseHundredMillions(beforeMilM)
                        + parseTenThousands(wanGroup)
                        + parseBelowTenThousand(upW);
            }
        } else if (str.contains("万")) {
            // split drops trailing empty strings, so "五万" yields ["五"] → 50000, and "万" alone
            // yields an empty array.
            String[] wanParts = str.split("万");
            if (wanParts.length == 0) { //只有"万"，前面没有数字
                return 0;
            }
            if (wanParts.length == 1) { //如果不存在"万"
                return parseTenThousands(wanParts[0]);//同时不存在千百十个
            }
            String beforeW = wanParts[0];
            String upW = wanParts[1];
            // For example "十二万三千" → 12 * 10000 + 3000 = 123000.
            return parseTenThousands(beforeW) + parseBelowTenThousand(upW);
        }
        // With no 万 or 亿, the text is a single group below 10000, for example "三千零五十" → 3050.
        return parseBelowTenThousand(str);
    }

    /**
     * 小于1W的数读法从个位开始有四个单位。个、十、百、千。均可省略。
     */
    private static int parseBelowTenThousand(String atW) {
        return parseFourDigitGroup(atW);
    }

    /**
     * 小于1Y但大于等于1W的数字读法。单位可以组合。 万、十万、百万、千万 千亿 百亿 十亿 亿
     */
    private static int parseTenThousands(String beforeW) {
        return parseFourDigitGroup(beforeW) * 10000;
    }

    /**
     * 大于等于一亿
     */
    private static int parseHundredMillions(String beforeY) {
        return parseFourDigitGroup(beforeY) * 10000 * 10000;
    }

    /**
     * 千百十个四组
     */
    private static int parseFourDigitGroup(String s) {
        // Parses one group of up to four places. groupNum holds the multipliers for 千, 百, 十 and
        // units in that order, matching unitChars indexes 0 to 2. Each unit takes its multiplier
        // from the character just before it, and the units digit comes only from the final
        // character. Example "三千零五十": 千 after 三 sets 3, 十 after 五 sets 5, and the last character 十
        // is not a digit, giving 3000 + 50 = 3050.
        int[] groupNum = new int[]{0, 0, 0, 0};
        int[] groupResult = new int[]{0, 0, 0, 0};
        int temp = 0;
        int sLength = s.length();
        // An empty group, such as the text before 亿 in "亿五万", counts as 0.
        if (sLength == 0) {
            return 0;
        }
        for (int i = 0; i < s.length(); i++) {
            char pre = ' ';
            Integer integer;
            if(i > 0) {
                pre = s.charAt(i - 1);
            }
            // For i = 0 the previous character is a space, which has no map entry, so temp is 0; 零
            // and the unit characters also give 0.
            integer = hanziCharToNumber.get(pre);
            temp = integer == null ? 0: integer;
            //now last weight
            if (s.charAt(i) == unitChars[0]) {//千
                groupNum[0] = temp;
            } else if (s.charAt(i) == unitChars[1]) {//百
                groupNum[1] = temp;
            } else if (s.charAt(i) == unitChars[2]) {//十
                // A 十 with no digit before it means one ten. This applies when the group starts
                // with 十 ("十二" → 12), when it starts with 零 followed by a non-digit ("零十" → 10),
                // or when 十 directly follows 零 ("一百零十" → 110). Otherwise the multiplier is the
                // preceding digit.
                if (s.charAt(0) == '十' || ( s.charAt(0) == '零' && hanziCharToNumber.get(s.charAt(1)) == null ) || s.charAt(i - 1) == '零'){
                    groupNum[2] = 1;
                } else {
                    groupNum[2] = temp;
                }
            }
        }
        // Only the final character can supply the units digit, so a group ending in a unit such as
        // 千 has no units.
        String lastChar = s.substring(s.length() - 1, sLength);
        Integer integer = hanziToNumber.get(lastChar);
        if (integer!=null) {
            groupNum[3] = integer;
        }
        //计算结果
        if (groupNum[0] != 0) {
            groupResult[0] = groupNum[0] * 1000;
        }
        if (groupNum[1] != 0) {
            groupResult[1] = groupNum[1] * 100;
        }
        if (groupNum[2] != 0) {
            groupResult[2] = groupNum[2] * 10;
        }
        if (groupNum[3] != 0) {
            groupResult[3] = groupNum[3];
        }
        return groupResult[0] + groupResult[1] + groupResult[2] + groupResult[3];
    }

    /**
     * Becomes true once a tip time is recorded while overlay permission is missing. It is not
     * reset here, so last_tip_time keeps the first such time.
     */
    public static boolean tipIsShown = false;

    /**
     * Resolves overlays_stat on the first call only. Below Android M, drawing overlays needs no
     * runtime grant and counts as permitted; from M on, Settings.canDrawOverlays decides. A
     * permission granted or revoked later is not seen, because the state is not recomputed once it
     * is nonzero.
     */
    public static void backAppTip() {
        if (overlays_stat == 0) { //如果没有初始化应用的显示权限，进行首次初始化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(MainApp.getContext())) {
                    overlays_stat = 1; //有权限
                } else {
                    overlays_stat = 2; //没权限
                }
            } else {
                overlays_stat = 1;
            }
        }

        long current_time = System.currentTimeMillis();
        if (!tipIsShown) {
            if (overlays_stat == 2) { //没有权限时，才记录提示
                last_tip_time = current_time;
                tipIsShown = true;
            }
        }
    }

    //增加拒绝微信悬浮数
    public static int setCancelWxCountInc() {
        // Starts from the stored count, or from 0 when there is no user record, so the first call
        // without a user returns 1. The new value is saved and broadcast through
        // saveCancelWxCount.
        int cancel_wx_count = 0;
        if (MainApp.getUserInfo() != null) {
            cancel_wx_count = MainApp.getUserInfo().getCancel_wx_count();
        }
        cancel_wx_count++;
        saveCancelWxCount(cancel_wx_count);
        return cancel_wx_count;
    }

    //重置拒绝微信悬浮数
    public static void resetCancelWxCount() {
        saveCancelWxCount(0);
    }
    //保存拒绝微信悬浮数到数据库并广播同步
    public static void saveCancelWxCount(int count) {
        // The broadcast below is sent even when no user record exists, so receivers hear of the
        // count either way.
        if (MainApp.getUserInfo() != null) {
            MainApp.getUserInfo().setCancel_wx_count(count);
            MainApp.getUserInfo().save();
        }

        try {
            JSONObject updateOptionsData = new JSONObject();
            JSONObject sendUserData = new JSONObject();
            updateOptionsData.put("cancel_wx_count", count);
            // The payload has the shape {"type":1,"update":{"cancel_wx_count":n}} and is sent as a
            // string with broadcast type 13, the same intent that sendSwapData builds.
            sendUserData.put("type", 1).put("update", updateOptionsData);

            Intent mLocalIntent = new Intent("SwapData");
            mLocalIntent.putExtra("type", 13);
            mLocalIntent.putExtra("data", sendUserData.toString());
            // LocalBroadcastManager delivers only to receivers registered in this process for the
            // "SwapData" action.
            LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(mLocalIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //保存微信参数到数据库并广播同步
    public static void saveWxConfig() {
        // Serialises MainApp.wechatOptions once, so the stored string and the broadcast carry the
        // same values.
        JSONObject params = MainApp.wechatOptions.toJSON();
        if (MainApp.getUserInfo() != null) {
            MainApp.getUserInfo().setWechat_options(params.toString());
            MainApp.getUserInfo().save();
        }
        try {
            JSONObject updateOptionsData = new JSONObject();
            JSONObject sendUserData = new JSONObject();
            updateOptionsData.put("wechat_options", params);
            // The broadcast also sets cancel_wx_count to 0 for receivers, while the stored user
            // record is only given the new options.
            updateOptionsData.put("cancel_wx_count", 0);
            sendUserData.put("type", 1).put("update", updateOptionsData);
            sendSwapData(13, sendUserData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //显示流量警告
    public static void showFlowWarning() {
        // The in-memory time is 0 until loaded, so the first call reads it from shared
        // preferences; later calls use the static copy.
        if (0 == flowWarnShownTime) {
            flowWarnShownTime = SharedPreferencesManager
                    .getInstance()
                    .getLong(MainApp.getContext(), "FlowWarnShownTime", 0);
        }
        long currentTime = System.currentTimeMillis();
        // 7 days is 604800000 ms, which fits in an int. The method returns without any check when
        // the last warning was shown less than that long ago.
        if (currentTime - flowWarnShownTime < 7 * 24 * 3600 * 1000) { //超过7天再弹出
            return;
        }

        // Runs off the calling thread because isAvailableByPing blocks on a network ping; toasts
        // are posted back to the UI thread.
        new Thread(() -> {
            if (!NetworkUtils.isAvailableByPing()) {
                //网络不可用时提示
                ViewUtils.runOnUiThread(() -> ToastUtils.showLong("当前网络不可用，请检查网络"));
                // No timestamp is saved when the network is down or on Wi-Fi, so the check repeats
                // on the next call. Only a shown non-Wi-Fi warning starts the 7-day quiet period.
                return;
            }
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
                //wifi 不做提示
            } else {
                ViewUtils.runOnUiThread(() -> ToastUtils.showLong("当前非WIFI环境，请注意流量消耗"));
                // currentTime is the value captured before the thread started. It is stored in the
                // static field and written to preferences under the same key that is read above.
                flowWarnShownTime = currentTime;
                SharedPreferencesManager
                        .getInstance()
                        .write("FlowWarnShownTime", flowWarnShownTime, MainApp.getContext());
            }
        }).start();
    }

    /**
     * Looks up a static int field by name on c, for example getResId("icon", R.drawable.class),
     * and returns its value. For a static field the object passed to getInt is ignored. Returns -1
     * when the field is missing, is not an int or cannot be read.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Carries type and data as intent extras; delivery stays within this process.
     */
    public static void sendSwapData(int type, @NonNull String data) {
        Intent mLocalIntent = new Intent("SwapData");
        mLocalIntent.putExtra("type", type);
        mLocalIntent.putExtra("data", data);
        LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(mLocalIntent);
    }

    public static void updateSmartCount(SmartTip smartTip) {
    }

    /**
     * Only broadcasts latest_play_type; unlike the cancel count, nothing is written to the user
     * record here.
     */
    public static void savePlayType(String playType) {
        try {
            JSONObject updateOptionsData = new JSONObject();
            JSONObject sendUserData = new JSONObject();
            updateOptionsData.put("latest_play_type", playType);
            sendUserData.put("type", 1).put("update", updateOptionsData);

            Intent mLocalIntent = new Intent("SwapData");
            mLocalIntent.putExtra("type", 13);
            mLocalIntent.putExtra("data", sendUserData.toString());
            LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(mLocalIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static String getProcessName(@NonNull Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == Process.myPid() && processInfo.processName != null) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * color is a color resource id, resolved before it is set. When isDark is true, the
     * light-status-bar flag is cleared from the current visibility; otherwise
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set. The flag is only changed from Android M on.
     */
    private static void setTopBarColor(Activity activity, int color, boolean isDark) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isDark) {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * Delegates to the EasyFloat permission check.
     */
    public static boolean checkFloatPermission(Context context) {
        return PermissionUtils.checkPermission(context);
    }

    /**
     * Below Android M, reads Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED by reflection,
     * then calls checkOp with op code 24 for the calling uid and this package. The result is true
     * only when the returned mode equals MODE_ALLOWED, and any reflection or invocation failure
     * returns false. From M on, Settings.canDrawOverlays decides.
     */
    public static boolean checkFloatPermission1(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class cls = Class.forName("android.content.Context");
                Field serviceNameField = cls.getDeclaredField("APP_OPS_SERVICE");
                serviceNameField.setAccessible(true);
                Object serviceName = serviceNameField.get(cls);
                if (!(serviceName instanceof String)) {
                    return false;
                }
                Method getSystemService = cls.getMethod("getSystemService", String.class);
                Object appOpsManager = getSystemService.invoke(context, serviceName);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                Object mode = checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                return ((Integer) mode).intValue() == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Queries both the GPS and the network provider and returns true when either is enabled.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsProvider || isNetWorkProvider;
    }

    /**
     * If reflection fails, API 23+ falls back to noteOp with opName as the op name, which also
     * records the access. Below API 23 it returns -1.
     */
    public static int checkOp(Context context, int op, String opName) {
        // First calls checkOp by reflection on the runtime class of the app-ops service, passing
        // op, the calling uid and this package, and returns the resulting mode. getDeclaredMethod
        // finds only methods declared on that exact class, not inherited ones.
        Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
        Class cls = systemService.getClass();

        try {
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method declaredMethod = cls.getDeclaredMethod("checkOp", paramTypes);
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(op);
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            return (Integer) declaredMethod.invoke(systemService, args);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return AppOpsManagerCompat.noteOp(context, opName, context.getApplicationInfo().uid, context.getPackageName());
            }
            return -1;
        }
    }
}
