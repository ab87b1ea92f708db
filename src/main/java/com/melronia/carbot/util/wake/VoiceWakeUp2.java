/*
 * Wraps the iFlytek VoiceWakeuper as a lazily created singleton that starts and stops local
 * wake-word listening. The detection threshold depends on a mode number: mode 5 and mode 1 each
 * have their own threshold, and every other mode shares a default. init must be called before
 * startListener will do anything. startListener also declines while IatService.interaction is set,
 * and stops listening when the user setting is off (outside Guide1Activity) or the app is in the
 * background. setCurrentStat and addThresh restart listening with the last listener, and mode
 * changes notify VoiceWakeManager.
 */
package com.melronia.carbot.util.wake;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.util.ResourceUtil;

/**
 * 语音唤醒
 */
public class VoiceWakeUp2 {
    private final String TAG = "VoiceWakeUp";

    // 语音唤醒对象
    private VoiceWakeuper mIvw;
    // 唤醒结果回调
    private WakeuperListener mWakeuperListener;

    // 设置门限值 ： 门限值越低越容易被唤醒
    public static int defaultThresh = 1400;
    /**
     * These thresholds are static, so addThresh raises them for the whole process and the raised
     * values persist across mode switches.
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
     * Set only by init; until then startListener returns immediately.
     */
    private boolean isInit = false;

    /**
     * Read by the 1000 ms restart check in setCurrentStat and restartListener.
     */
    private long startWakeTime;//开始启动唤醒的时间
    /**
     * Keeps a second startListener from starting again before the engine reports listening.
     */
    private boolean isStart;
    /**
     * Recomputed from type before every start and sent to the engine as "0:<thresh>".
     */
    public int thresh = 1440;//门限值,默认值
    private String keep_alive = "1";
    private String ivwNetMode = "1";

    /**
     * Mode number; only 5 and 1 select their own threshold.
     */
    private int type = 0;


    public boolean isListener() {
        return mIvw != null && mIvw.isListening();
    }

    public void init() {
        Log.d(TAG, "init");
        isInit = true;
        VoiceWakeManager.start();
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isStart() {
        return isStart;
    }

    public int getType() {
        return type;
    }

    /**
     * 设置当前阈值
     */
    public void setCurrentStat(int type, boolean updateListen) {
        // The same mode is ignored unless updateListen forces a refresh, which addThresh uses to
        // apply a raised threshold.
        if (this.type == type && !updateListen) {
            return;
        }
        Log.d(TAG, "setCurrentStat:type=" + type);
        this.type = type;
        // In debug mode only the mode is recorded; the threshold, restart and manager notification
        // are skipped.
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
            // Restarts only if the last start was more than 1000 ms ago. For example, a start at
            // t=0 and a call at t=800 skips the restart, and the engine keeps its old threshold
            // until the next start.
            if ((System.currentTimeMillis() - startWakeTime) > 1000) {
                // Null until startListener has passed its checks once, so before that only the
                // fields change.
                if (mWakeuperListener != null){
                    stopListener();
                    startListener(mWakeuperListener);
                }
            } else {
                Log.d(TAG, "距上次启动唤醒不足1秒");
            }
            VoiceWakeManager.change();
        }
        Log.d(TAG, "setCurrentStat:curThresh=" + thresh);
    }

    /**
     * Same 1000 ms guard as setCurrentStat, but uses the caller's listener instead of the stored
     * one.
     */
    public void restartListener(WakeuperListener wakeuperListener) {
        if ((System.currentTimeMillis() - startWakeTime) > 1000) {
            if (wakeuperListener != null){
                stopListener();
                startListener(wakeuperListener);
            }
        } else {
            Log.d(TAG, "距上次启动唤醒不足1秒");
        }
    }

    /**
     * 更新阈值,不重启唤醒
     */
    public void updateStat() {
        // Same mapping as setCurrentStat, without any restart or notification; startListener calls
        // it before each start.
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
     * 增加阈值
     */
    public void addThresh() {
        // Steps are 50 for mode 5, 30 for mode 1 and 20 otherwise, capped at MaxThresh. For
        // example, fmThresh 1750 becomes 1800 and then stays at 1800.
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
        // Forces setCurrentStat to apply the new value and restart even though the mode is
        // unchanged.
        setCurrentStat(type,true);
    }

    /**
     * The holder class creates the instance on first call, relying on JVM class-initialisation
     * locking.
     */
    public static VoiceWakeUp2 getInstance() {
        return SingleInstance.instance;
    }

    private static class SingleInstance {
        private static VoiceWakeUp2 instance = new VoiceWakeUp2();
    }

    private VoiceWakeUp2() {
        mIvw = VoiceWakeuper.createWakeuper(MainApp.getContext(), null);
    }

    public void startListener(WakeuperListener wakeuperListener) {
        Log.d(TAG, "startListener");
        if (!isInit){
            Log.d(TAG, "还未初始化");
            return;
        }

        if (IatService.interaction){//正在语音识别中
            Log.d(TAG, "语音识别中，启动失败");
            return;
        }

        if (!MainApp.getUserInfo().isVoice_wake_control() && !(MainApp.getCurrentActivity() instanceof Guide1Activity)) {//权限未打开，直接关闭语音唤醒
            Log.d(TAG, "语音唤醒已关闭");
            stopListener();
            return;
        }

        if (!MainApp.isAppForeground()) {//app在后台
            Log.d(TAG, "APP在后台");
            stopListener();
            return;
        }

        mWakeuperListener = wakeuperListener;

        // Re-fetched on each start instead of keeping the reference made in the constructor.
        mIvw = VoiceWakeuper.getWakeuper();

        //更新阈值
        updateStat();

        if (null != mIvw) {
            // If isStart is already true, this returns even when the engine is not listening.
            if (mIvw.isListening() || isStart){
                Log.d(TAG, "语音唤醒已开启");
                return;
            }
            // Stamped before starting so the 1000 ms guard counts from this attempt.
            startWakeTime = System.currentTimeMillis();
            isStart = true;
            // 清空参数
            mIvw.setParameter("params", null);
            // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限值;id:门限值”的格式传入
            mIvw.setParameter("ivw_threshold", "0:" + thresh);
            // 设置业务类型为唤醒
            mIvw.setParameter("sst", "wakeup");
            // 设置唤醒后持续监听
            mIvw.setParameter("keep_alive", keep_alive);
            // 设置网络模式
            mIvw.setParameter("ivw_net_mode", ivwNetMode);
            // 设置本地唤醒资源
            mIvw.setParameter("ivw_res_path", getResource());

            // 设置唤醒录音保存路径
            mIvw.setParameter("ivw_audio_path", FileUtil.getTmpDir()
                    +"/msc/ivw.wav");
            mIvw.setParameter("audio_format", "wav");

            // 启动唤醒
            mIvw.startListening(wakeuperListener);
        } else {
            ToastUtils.showLong("唤醒未初始化");
            Log.d(TAG, "唤醒未初始化");
        }
    }


    /**
     * isStart is cleared only when the engine is listening; otherwise it keeps its value, and
     * setStart can reset it.
     */
    public void stopListener() {
        Log.d(TAG, "stopListener");
        if (null != mIvw && mIvw.isListening()) {
            isStart = false;
            mIvw.stopListening();
            Log.d(TAG, "exec stopListening");
        }
    }

    public void setStart(boolean start) {
        Log.d(TAG, "setStart:" + start);
        this.isStart = start;
    }

    // 加载离线唤醒资源，调用sdk的ivw资源
    private String getResource() {
        // Builds an SDK path to a .jet wake resource bundled in the app's assets under ivw/.
        final String resPath = ResourceUtil.generateResourcePath(MainApp.getContext(),
                ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + "600e6a78" + ".jet");
        Log.d(TAG, "resPath: " + resPath);
        return resPath;
    }

}
