/*
 * Process-wide flags and values, all public, static and unsynchronised, that any class can
 * overwrite; fields without an initialiser start as false, 0 or 0L.
 */
package com.melronia.carbot.config;

public class Global {

    public static boolean isAutoRecover = false;

    public static boolean is_speak_repeat = false;

    public static boolean is_click_cancel_tip = true;

    public static boolean is_speak_cancel = false;

    public static boolean inWxAsking = false;

    public static boolean isUploadLog;//是否上传日志

    public static boolean isUploadLaunchLog;//是否上传桌面日志

    public static int volume;//当前音量大小

    /**
     * Starts at 1.0f, whereas volume has no initialiser and starts at 0.
     */
    public static float iatVolume = 1.0f;//iat声音大小

    public static long enterGuideTime;//主动进入播报指引的时间

    /**
     * 主多媒体控制状态
     */
    public static String media_controller_type = "";
    public static boolean isLogoutWx;
    public static boolean finishGuide;
    public static boolean finishMainPageHelp;

    /*智能提示 发音人语速设置*/
    public static int speakSpeed = 5;
}
