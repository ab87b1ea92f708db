/*
 * Singleton that drives wake-up directly with one of two engines, chosen in the constructor by
 * useBaiduWakeUp: MyWakeup or VoiceWakeuper. It keeps per-scene thresholds in static fields, picks
 * one by type, and raises them through addThresh, which forces a restart so the new value reaches
 * the engine. Only the VoiceWakeuper path applies thresholds and sets isStart and startWakeTime
 * itself; on the MyWakeup path isStart changes only through setStart and stopListener. Results
 * from either engine reach the nested CustomWakeUpListener.
 */
package com.melronia.carbot.util.wake;

import android.os.Bundle;

import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.aip.asrwakeup3.core.wakeup.WakeUpResult;
import com.baidu.aip.asrwakeup3.core.wakeup.listener.IWakeupListener;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeUp1 {
    private static class SingleInstance {
        private static VoiceWakeUp1 instance = new VoiceWakeUp1();
    }

    private final String TAG = "VoiceWakeUp";

    private CustomWakeUpListener customWakeUpListener;
    protected MyWakeup myWakeup;
    private VoiceWakeuper mIvw;
    /**
     * Rebuilt on every MyWakeup start, holding only the keyword file.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Sent as the keep_alive and ivw_net_mode parameters on every VoiceWakeuper start.
     */
    private String keep_alive = "1";
    private String ivwNetMode = "1";
    public static boolean debugWake = false;
    /**
     * Per-scene thresholds, public and static so that raised values persist; defaultThresh serves
     * every type other than 1 and 5.
     */
    public static int defaultThresh = 1400;
    public static int musicThresh = 1400;
    public static int fmThresh = 1550;
    /**
     * Upper limit that addThresh clamps each scene threshold to.
     */
    private static final int MaxThresh = 1800;
    public static int curThresh = 1450;
    /**
     * Value sent to the engine; startListener recomputes it from type through updateStat before
     * each VoiceWakeuper start, so the initial 1440 is overwritten first.
     */
    public int thresh = 1440;
    /**
     * Set only on the VoiceWakeuper path; on the MyWakeup path it stays 0, so the one-second
     * restart guards always pass there.
     */
    private long startWakeTime;
    private boolean isInit = false;
    private boolean isStart;
    private boolean useBaiduWakeUp = true;
    private int type = 0;

    public boolean isListener() {
        // On the MyWakeup path, listening is whatever isStart says; the VoiceWakeuper path asks
        // the engine.
        if (useBaiduWakeUp) {
            return isStart;
        } else {
            return mIvw != null && mIvw.isListening();
        }
    }

    public static VoiceWakeUp1 getInstance() {
        return SingleInstance.instance;
    }

    private VoiceWakeUp1() {

        if (useBaiduWakeUp) {
            IWakeupListener listener = new IWakeupListener() {
                @Override
                public void onSuccess(String word, WakeUpResult result) {
                    // 唤醒成功
                    if (customWakeUpListener != null)
                        customWakeUpListener.onSuccess(word);
                }

                @Override
                public void onStop() {
                    // 唤醒结束
                    if (customWakeUpListener != null)
                        customWakeUpListener.onStop();
                }

                @Override
                public void onError(int errorCode, String errorMessage, WakeUpResult result) {
                    // 唤醒错误
                    if (customWakeUpListener != null)
                        customWakeUpListener.onError();
                }

                @Override
                public void onASrAudio(byte[] data, int offset, int length) {
                    // 返回的pcm
                    MyLogger.error(TAG, "audio data： " + data.length);
                }
            };

            myWakeup = new MyWakeup(MainApp.getContext(), listener);
        } else {
            // Only one of myWakeup and mIvw is created; the other stays null.
            mIvw = VoiceWakeuper.createWakeuper(MainApp.getContext(), null);
        }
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

    public boolean isStart() {
        return isStart;
    }

    public int getType() {
        return type;
    }

    /**
     * 更新音量阈值
     */
    public void setCurrentStat(int type, boolean forceStartWake) {
        // Repeated calls with the same type are ignored unless forced, which addThresh relies on
        // to push a raised threshold for the current type.
        if (this.type == type && !forceStartWake) return;
        Log.d(TAG, "setCurrentStat:type=" + type);
        this.type = type;
        if (!debugWake) {
            // Example: type 5 selects fmThresh, 1550 by default; type 3 falls through to
            // defaultThresh.
            switch (type) {
                case 1:
                    thresh = musicThresh;
                    break;
                case 5:
                    thresh = fmThresh;
                    break;
                default:
                    thresh = defaultThresh;
                    break;
            }

            // Restarts only when a listener was stored and more than 1000 ms have passed since the
            // last VoiceWakeuper start.
            if (System.currentTimeMillis() - startWakeTime > 1000) {
                if (customWakeUpListener != null) {
                    stopListener();
                    startListener(customWakeUpListener);
                }
            } else {
                Log.d(TAG, "距上次启动唤醒不足1秒");
            }

            //全局广播相应重新开启语音唤醒
            VoiceWakeManager.change();
        }

        Log.d(TAG, "setCurrentStat:curThresh=" + thresh);
    }

    public void restartListener(CustomWakeUpListener listener) {
        if (System.currentTimeMillis() - startWakeTime > 1000) {
            if (listener != null) {
                stopListener();
                startListener(listener);
            }
        } else {
            Log.d(TAG, "距上次启动唤醒不足1秒");
        }
    }

    /**
     * Same type-to-threshold mapping as setCurrentStat, without any restart or broadcast.
     */
    public void updateStat() {
        switch (type) {
            case 1:
                thresh = musicThresh;
                break;
            case 5:
                thresh = fmThresh;
                break;
            default:
                thresh = defaultThresh;
                break;
        }
    }

    /**
     * 提高唤醒阈值
     */
    public void addThresh() {
        Log.d(TAG, "addThresh:" + type);
        // Each scene has its own step, clamped at MaxThresh. fmThresh goes from 1550 to 1600 and
        // reaches 1800 after five calls. musicThresh, starting at 1400, hits the clamp on the 14th
        // call, where 1820 becomes 1800.
        switch (type) {
            case 1:
                musicThresh += 30;
                if (musicThresh > MaxThresh) {
                    musicThresh = MaxThresh;
                }
                break;
            case 5:
                fmThresh += 50;
                if (fmThresh > MaxThresh) {
                    fmThresh = MaxThresh;
                }
                break;
            default:
                defaultThresh += 20;
                if (defaultThresh > MaxThresh) {
                    defaultThresh = MaxThresh;
                }
                break;
        }

        // Forced so that the restart happens even though type did not change.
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
        // If voice wake is off in the user settings (ignored while Guide1Activity is current) or
        // the app is in the background, a running engine is also stopped; an ongoing recognition
        // only blocks the start.
        if (!MainApp.getUserInfo().isVoice_wake_control() && !(MainApp.getCurrentActivity() instanceof Guide1Activity)) {
            Log.d(TAG, "语音唤醒已关闭");

            stopListener();

            return;
        }
        if (!MainApp.isAppForeground()) {
            Log.d(TAG, "APP在后台");
            stopListener();
            return;
        }
        this.customWakeUpListener = customWakeUpListener;

        // This path leaves isStart and startWakeTime untouched and applies no threshold.
        if (useBaiduWakeUp) {
            params = new HashMap<String, Object>();
            params.put("kws-file", "assets:///WakeUp.bin");
            myWakeup.start(params);
        } else {
            // Re-fetches the shared VoiceWakeuper; null leads to the toast below and no start.
            mIvw = VoiceWakeuper.getWakeuper();

            updateStat();

            if (mIvw != null) {
                // isStart blocks too, so an earlier start counts as running until stopListener or
                // setStart(false) clears it.
                if (mIvw.isListening() || isStart) {
                    Log.d(TAG, "语音唤醒已开启");
                    return;
                }

                startWakeTime = System.currentTimeMillis();
                isStart = true;

                // Resets params, then sets this session's values; for thresh 1550 the threshold
                // string is "0:1550".
                mIvw.setParameter("params", null);
                mIvw.setParameter("ivw_threshold", "0:" + thresh);
                mIvw.setParameter("sst", "wakeup");
                mIvw.setParameter("keep_alive", keep_alive);
                mIvw.setParameter("ivw_net_mode", ivwNetMode);
                // 设置唤醒资源路径
                mIvw.setParameter("ivw_res_path", getResource());
                // 设置唤醒录音保存路径
                mIvw.setParameter("ivw_audio_path", FileUtil.getTmpDir() + "/msc/ivw.wav");
                mIvw.setParameter("audio_format", "wav");

                // 启动唤醒
                mIvw.startListening(wakeuperListener);
            } else {
                ToastUtils.showLong("唤醒未初始化");
                Log.d(TAG, "唤醒未初始化");
            }

        }
    }

    /**
     * 停止语音唤醒监听。
     */
    public void stopListener() {
        Log.d(TAG, "stopListener");
        // MyWakeup is stopped only when isStart is true, and VoiceWakeuper only when it reports
        // listening; otherwise nothing happens.
        if (useBaiduWakeUp) {
            if (isStart) {
                isStart = false;
                myWakeup.stop();
            }
        } else {
            if (mIvw != null && mIvw.isListening()) {
                isStart = false;
                mIvw.stopListening();
                Log.d(TAG, "exec stopListening");
            }
        }
    }

    /**
     * On the MyWakeup path, this is the only place isStart can become true.
     */
    public void setStart(boolean isStart) {
        Log.d(TAG, "setStart:" + isStart);
        this.isStart = isStart;
    }

    // 加载离线唤醒资源
    private String getResource() {
        // Builds the asset resource path for the ivw .jet file through ResourceUtil.
        final String resPath = ResourceUtil.generateResourcePath(MainApp.getContext(), ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + "600e6a78" + ".jet");
        Log.d(TAG, "resPath: " + resPath);
        return resPath;
    }

    /**
     * Forwards VoiceWakeuper results: the raw result string goes to onSuccess, and any error to
     * onError without detail; other events are ignored.
     */
    private final WakeuperListener wakeuperListener = new WakeuperListener() {
        @Override
        public void onResult(WakeuperResult result) {
            if (customWakeUpListener != null) {
                String resultString = result.getResultString();
                customWakeUpListener.onSuccess(resultString);
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (customWakeUpListener != null) {
                customWakeUpListener.onError();
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume) {
        }
    };

    public void setCustomWakeUpListener(CustomWakeUpListener customWakeUpListener) {
        this.customWakeUpListener = customWakeUpListener;
    }

    /**
     * Inside this class, this nested interface shadows the package-level CustomWakeUpListener, so
     * every use of the name here means this three-method version.
     */
    public interface CustomWakeUpListener {
        public void onError();

        public void onStop();

        public void onSuccess(String word);
    }

}
