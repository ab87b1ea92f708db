/*
 * Reports device and runtime figures as display strings or numbers: build identity, free RAM and
 * storage, this process's memory, connection type, battery level and this process's CPU share.
 * Each method reads its value fresh from Build fields, system services or /proc and keeps no
 * state. getProcessCPU blocks the calling thread for about 360 ms while it samples.
 */
package com.melronia.carbot.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

/**
 * 获取设备信息
 */
public class GetDeviceInfo {
    /**
     * 获取设备厂商
     *
     * @return
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取固件版本
     *
     * @return
     */
    public static String getDeviceROMVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * 系统版本
     *
     * @return
     */
    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统剩余内存
     *
     * @param context
     * @return
     */
    public static String getFreeMemory(Context context) {
        // availMem is in bytes; Formatter turns it into a readable size string for the context's
        // locale.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    /**
     * 获取当前应用分配内存
     *
     * @param context
     * @return
     */
    public static String getProcessMemory(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        // Asks for exactly one pid, so the first entry is this process's memory info.
        Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] { pid });
        // getTotalPss is in kilobytes and integer division by 1000 floors it, so 52340 gives
        // "52MB".
        return memoryInfo[0].getTotalPss() / 1000 + "MB";
    }

    /**
     * 获取SD卡剩余空间
     *
     * @param context
     * @return
     */
    public static String getFreeStorageSize(Context context) {
        // Free bytes on the external storage root, formatted as a readable size.
        return Formatter.formatFileSize(context, Environment.getExternalStorageDirectory().getFreeSpace());
    }

    /**
     * 获取网络类型
     * @param context
     * @return
     */
    public static String getAPNType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives "NoNetwork".
        if (activeNetworkInfo == null) {
            return "NoNetwork";
        }
        int nType = activeNetworkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = activeNetworkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isRoaming = telephonyManager.isNetworkRoaming();
            // A roaming mobile link falls through to "Unknown", as does any subtype not listed
            // below.
            if (!isRoaming) { // 不是漫游状态
                // IWLAN is grouped with LTE and reported as "4G".
                if (nSubType == TelephonyManager.NETWORK_TYPE_LTE || nSubType == TelephonyManager.NETWORK_TYPE_IWLAN) {
                    return "4G";
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                    return "3G";
                }
                else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || nSubType == TelephonyManager.NETWORK_TYPE_IDEN
                        || nSubType == TelephonyManager.NETWORK_TYPE_GSM) {
                    return "2G";
                }
            }
        }
        // Reached for non-Wi-Fi, non-mobile connections, roaming, or unlisted subtypes.
        return "Unknown";
    }

    public static int getBatteryLevel(Context ctx){
        BatteryManager batteryManager = (BatteryManager) ctx.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
        // The capacity property gives the remaining charge as a whole percentage.
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static double getProcessCPU() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The first /proc/stat line is "cpu" followed by two spaces, so split(" ") yields an
            // empty token at index 1; summing from index 2 totals all CPU tick counters.
            String[] toks = load.split(" ");

            double cpu1 = 0.0;
            for(int i = 2;i< toks.length; i++){
                cpu1+=Double.parseDouble(toks[i]);
            }

            RandomAccessFile reader2 = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
            String load2 = reader2.readLine();
            String[] toks2 = load2.split(" ");
            // Per the proc stat format, tokens 13 to 16 are the process's user, system and
            // waited-for-children user and system times in clock ticks.
            double procTime1 = Double.parseDouble(toks2[13]) + Double.parseDouble(toks2[14]) + Double.parseDouble(toks2[15]) + Double.parseDouble(toks2[16]);
            // Both files stay open over the pause and are re-read from offset 0, so the two
            // samples bracket the same interval.
            SystemClock.sleep(360);

            reader.seek(0);
            load = reader.readLine();
            reader.close();
            toks = load.split(" ");

            double cpu2 = 0.0;
            for(int j = 2;j< toks.length; j++){
                cpu2+=Double.parseDouble(toks[j]);
            }
            reader2.seek(0);
            load2 = reader2.readLine();
            reader2.close();
            toks2 = load2.split(" ");
            double procTime2 = Double.parseDouble(toks2[13]) + Double.parseDouble(toks2[14]) + Double.parseDouble(toks2[15]) + Double.parseDouble(toks2[16]);

            // Share of all CPU ticks used by this process in the interval: a process rise of 9
            // ticks against a total rise of 360 gives 100 * 9 / 360 = 2.5.
            double cpuPercent = 100 * (procTime2 - procTime1) / (cpu2 - cpu1);
            BigDecimal bigDecimal = new BigDecimal(cpuPercent);

            // Rounded half-up to two decimals, so 2.5 is returned as 2.5 and 2.456 as 2.46.
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            return bigDecimal.doubleValue();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

}
