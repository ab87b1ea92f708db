/*
 * Implements IWakeUp on the iFlytek wake engine, passing wake results and error codes to a
 * CustomWakeUpListener. startListener stores that callback, picks the threshold for the current
 * mode, configures the engine and starts it with the internal wakeuperListener. setCurrentStat and
 * addThresh only update fields, so their values reach the engine at the next startListener.
 * release stops and destroys the engine. startListener runs without any init, permission or
 * foreground checks.
 */
package com.melronia.carbot.util.wake;

import android.os.Bundle;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;

/**
 * 讯飞语音唤醒
 */
public class XfWakeUp implements IWakeUp {
    public static final String TAG = "XfWakeUp";
    // 语音唤醒对象
    private VoiceWakeuper mIvw = VoiceWakeuper.createWakeuper(MainApp.getContext(), null);

    // 设置门限值 ： 门限值越低越容易被唤醒
    public static int defaultThresh = 1400;
    /**
     * Static, and kept separately from VoiceWakeUp2's values of the same names.
     */
    public static int musicThresh = 1400;
    public static int fmThresh = 1550;

    // 当前门限值
    public static int curThresh = 1450;
    // 最大门限值
    private final static int MaxThresh = 1800;
    //是否是debug
    public static boolean debugWake = false;
    /**
     * Set at each real start and exposed through getStartListenTime.
     */
    private long startWakeTime;//开始启动唤醒的时间
    private boolean isStart;
    public int thresh = 1440;//门限值,默认值
    private int type = 0;
    /**
     * Replaced on every startListener and read by the engine callbacks.
     */
    private CustomWakeUpListener customWakeUpListener;

    @Override
    public long getStartListenTime() {
        return startWakeTime;
    }

    @Override
    public boolean isListener() {
        return mIvw != null && mIvw.isListening();
    }

    @Override
    public void startListener(CustomWakeUpListener customWakeUpListener) {
        // Stored before the already-listening check, so callbacks from a running session go to the
        // newest listener.
        this.customWakeUpListener = customWakeUpListener;
        mIvw = VoiceWakeuper.getWakeuper();

        //更新阈值
        updateStat();

        if (null != mIvw) {
            // isStart guards against a second start before the engine reports listening; it is
            // cleared by stopListener and when the engine reports an error.
            if (mIvw.isListening() || isStart) {
                Log.d(TAG, "语音唤醒已开启");
                return;
            }
            startWakeTime = System.currentTimeMillis();
            isStart = true;
            // 清空参数
            mIvw.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限值;id:门限值”的格式传入
            mIvw.setParameter("ivw_threshold", "0:" + thresh);
            // 设置业务类型为唤醒
            mIvw.setParameter("sst", "wakeup");
            // 设置唤醒后持续监听
            mIvw.setParameter("keep_alive", "1");
            // 设置网络模式
            mIvw.setParameter("ivw_net_mode", "1");
            // 设置本地唤醒资源
            mIvw.setParameter("ivw_res_path", getResource());

            // 设置唤醒录音保存路径
            mIvw.setParameter("ivw_audio_path", FileUtil.getTmpDir()
                    + "/msc/ivw.wav");
            mIvw.setParameter("audio_format", "wav");

            // 启动唤醒
            mIvw.startListening(wakeuperListener);
        } else {
            ToastUtils.showLong("唤醒未初始化");
            Log.d(TAG, "唤醒未初始化");
        }
    }

    @Override
    public void stopListener() {
        // Cleared unconditionally, so the next startListener can start even if the engine never
        // began listening.
        isStart = false;
        if (null != mIvw && mIvw.isListening()) {
            mIvw.stopListening();
            Log.d(TAG, "exec stopListening");
        }
    }

    // 加载离线唤醒资源，调用sdk的ivw资源
    private String getResource() {
        final String resPath = ResourceUtil.generateResourcePath(MainApp.getContext(),
                ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + "600e6a78" + ".jet");
        Log.d(TAG, "resPath: " + resPath);
        return resPath;
    }

    @Override
    public void setCurrentStat(int type, boolean updateListen) {
        // Records the mode and threshold without restarting the engine.
        if (this.type == type && !updateListen) {
            return;
        }
        Log.d(TAG, "setCurrentStat:type=" + type);
        this.type = type;
        // With debugWake set, the threshold stays at its current value until startListener
        // recomputes it.
        if (!debugWake) {
            switch (type) {
                case 5: // 优先级最高 FM播报
                    thresh = fmThresh;
                    break;
                case 1:
                    thresh = musicThresh;
                    break;
                default:
                    thresh = defaultThresh;
                    break;
            }
        }
        Log.d(TAG, "setCurrentStat:curThresh=" + thresh);
    }

    @Override
    public void addThresh() {
        // For example, in mode 1 musicThresh goes from 1400 to 1430. Nothing is restarted, so the
        // engine uses the new value only after the next startListener.
        Log.d(TAG, "addThresh:" + type);
        switch (type) {
            case 5:
                fmThresh = fmThresh + 50;
                if (fmThresh > MaxThresh) {
                    fmThresh = MaxThresh;
                }
                break;
            case 1:
                musicThresh = musicThresh + 30;
                if (musicThresh > MaxThresh) {
                    musicThresh = MaxThresh;
                }
                break;
            default:
                defaultThresh = defaultThresh + 20;
                if (defaultThresh > MaxThresh) {
                    defaultThresh = MaxThresh;
                }
                break;
        }
    }

    @Override
    public void release() {
        if (mIvw != null) {
            if (mIvw.isListening()) {
                mIvw.stopListening();
            }
            mIvw.destroy();
        }
    }

    /**
     * Called at the start of startListener, so the threshold sent always follows the current mode
     * and thresholds.
     */
    private void updateStat() {
        switch (type) {
            case 5:
                thresh = fmThresh;
                break;
            case 1:
                thresh = musicThresh;
                break;
            default:
                thresh = defaultThresh;
                break;
        }
    }

    /**
     * One shared callback is passed to every startListening; it forwards to whichever
     * customWakeUpListener is current.
     */
    private final WakeuperListener wakeuperListener = new WakeuperListener() {

        @Override
        public void onResult(WakeuperResult result) {
            Log.d(TAG, "唤醒成功");
            if (customWakeUpListener != null) {
                String wakeText = result.getResultString();
                customWakeUpListener.onSuccess(wakeText);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Clears the start guard so that a later startListener can retry after an engine
            // error.
            isStart = false;
            if (customWakeUpListener != null) {
                customWakeUpListener.onError(error.getErrorCode());
            }
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
            // Only event 21003 is handled, and it only logs the length of the "data" byte array.
            switch (eventType) {
                // 唤醒音频事件
                case 21003:
                    byte[] audio = obj.getByteArray("data");
                    Log.i(TAG, "ivw audio length: " + audio.length);
                    break;
            }
        }

        @Override
        public void onVolumeChanged(int volume) {

        }

    };
}
