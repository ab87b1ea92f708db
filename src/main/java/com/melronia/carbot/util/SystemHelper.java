package com.melronia.carbot.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Foreground checks and bringing the app's task back to the front.
 */
public class SystemHelper {
    private static final String TAG = "SystemHelper";

    /**
     * True when this app's process is the one the user sees.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == myPid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Moves the app's own task to the front. Returns true when the app is already in front or a
     * task of it was moved, false when it has no task left (the caller then starts the app anew).
     */
    public static boolean moveAppToFront(Context context) {
        if (isRunningForeground(context)) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            Log.d(TAG, "setTopApp1: no task");
            return false;
        }
        tasks.get(0).moveToFront();
        return true;
    }
}
