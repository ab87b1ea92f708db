/*
 * Process-wide singleton that gates voice wake-up and delegates to one IWakeUp engine: BdWakeUp by
 * default, or XfWakeUp after switchWakeUp. init marks it ready and broadcasts a start request.
 * startListener then checks app and user conditions before handing the listener to the engine.
 * setCurrentStat and addThresh pass changes on only to the non-Bd engine and restart it, while for
 * the Bd engine only the type is recorded.
 */
package com.melronia.carbot.util.wake;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.Log;

public class VoiceWakeUp {
    /**
     * Holder class: the instance is built when getInstance first touches it, and JVM class
     * initialization makes that happen once.
     */
    private static class SingleInstance {
        private static final VoiceWakeUp instance = new VoiceWakeUp();
    }

    private final String TAG = "VoiceWakeUp";

    private CustomWakeUpListener customWakeUpListener;
    private IWakeUp mWakeUp;

    public static boolean debugWake = false;
    private boolean useBd = true;
    private boolean isInit = false;
    private int type = 0;

    private VoiceWakeUp() {
        if (useBd) {
            mWakeUp = new BdWakeUp();
        } else {
            mWakeUp = new XfWakeUp();
        }
    }

    public boolean isListener() {
        return mWakeUp != null && mWakeUp.isListener();
    }

    /**
     * The new engine is neither started nor given a listener here; a later startListener call is
     * needed.
     */
    public void switchWakeUp() {
        useBd = !useBd;
        mWakeUp.release();
        mWakeUp = null;
        if (useBd) {
            mWakeUp = new BdWakeUp();
        } else {
            mWakeUp = new XfWakeUp();
        }
    }

    public static VoiceWakeUp getInstance() {
        return SingleInstance.instance;
    }

    public void init() {
        Log.d(TAG, "init");
        isInit = true;

        //全局广播相应开启语音唤醒
        VoiceWakeManager.start();
    }

    public boolean isInit() {
        return isInit;
    }

    public int getType() {
        return type;
    }

    /**
     * 更新音量阈值
     */
    public void setCurrentStat(int type, boolean forceStartWake) {
        if (this.type == type && !forceStartWake) return;
        if (mWakeUp == null) return;

        Log.d(TAG, "setCurrentStat:type=" + type);
        this.type = type;
        // For the Bd engine or in debug mode only the type is stored; no restart or broadcast
        // follows.
        if (useBd || debugWake) return;

        mWakeUp.setCurrentStat(type, forceStartWake);
        restartListener(customWakeUpListener);
        //全局广播相应重新开启语音唤醒
        VoiceWakeManager.change();
    }

    public void restartListener(CustomWakeUpListener listener) {
        if (mWakeUp == null) return;

        // Skips restarts within one second of the engine's start time; BdWakeUp reports 0 there,
        // so for it the check always passes.
        if (System.currentTimeMillis() - mWakeUp.getStartListenTime() > 1000) {
            if (listener != null) {
                stopListener();
                startListener(listener);
            }
        } else {
            Log.d(TAG, "距上次启动唤醒不足1秒");
        }
    }

    /**
     * 提高唤醒阈值
     */
    public void addThresh() {
        Log.d(TAG, "addThresh:" + type);
        if (useBd) return;

        mWakeUp.addThresh();
        setCurrentStat(type, true);
    }

    /**
     * 开始唤醒
     */
    public void startListener(CustomWakeUpListener customWakeUpListener) {
        Log.d(TAG, "startListener");
        if (!isInit) {
            Log.d(TAG, "还未初始化");
            return;
        }

        if (IatService.interaction) {
            Log.d(TAG, "语音识别中，启动失败");
            return;
        }
        // The checks run in this order. Failures of the settings, hardware or foreground checks
        // also stop a running engine, while a missing init or an ongoing recognition leave it
        // alone. The voice-wake setting is ignored while Guide1Activity is current.
        if (!MainApp.getUserInfo().isVoice_wake_control() && !(MainApp.getCurrentActivity() instanceof Guide1Activity)) {
            Log.d(TAG, "语音唤醒已关闭");
            stopListener();

            return;
        }
        if (BluetoothService.bindBluetooth.isEmpty()) {
            Log.d(TAG, "当前无硬件");
            stopListener();
            return;
        }
        if (!MainApp.isAppForeground()) {
            Log.d(TAG, "APP在后台");
            stopListener();
            return;
        }
        // Stored so that setCurrentStat can restart with the same listener.
        this.customWakeUpListener = customWakeUpListener;
        mWakeUp.startListener(customWakeUpListener);
    }

    /**
     * 停止语音唤醒监听。
     */
    public void stopListener() {
        Log.d(TAG, "stopListener");
        if (mWakeUp == null) return;

        mWakeUp.stopListener();
    }

    /**
     * 释放唤醒处理对象
     */
    public void release() {
        Log.d(TAG, "release");
        if (mWakeUp == null) return;

        mWakeUp.release();
    }

    public void setStart(boolean isStart) {
        Log.d(TAG, "setStart:" + isStart);
    }
}
