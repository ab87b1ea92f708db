/*
 * Wraps the MyWakeup engine behind IWakeUp and tracks its lifecycle in wakeUpState, because a stop
 * only completes when the engine calls onStop. startListener starts the engine from INIT or
 * STOP_COMPLETE, stopListener moves START to STOP, and onStop or onError settle on STOP_COMPLETE.
 * A start requested while a stop is still running is parked as WAIT_START and replayed from
 * onStop. Wake words and errors go to the listener from the latest startListener call.
 */
package com.melronia.carbot.util.wake;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.aip.asrwakeup3.core.wakeup.WakeUpResult;
import com.baidu.aip.asrwakeup3.core.wakeup.listener.IWakeupListener;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BdWakeUp implements IWakeUp {

    private static final String TAG = "BdWakeUp";
    // 初始化状态
    private static final int WAKE_UP_STATE_INIT = 0;
    // 开始百度语音唤醒
    private static final int WAKE_UP_STATE_START = 1;
    // 百度语音唤醒正在停止
    private static final int WAKE_UP_STATE_STOP = 2;
    // 百度唤醒结束
    private static final int WAKE_UP_STATE_STOP_COMPLETE = 3;
    // 等待停止完成后重新开始
    private static final int WAKE_UP_STATE_WAIT_START = 4;
    private final MyWakeup myWakeup;
    /**
     * Replaced on every startListener call, parked ones included; the engine callbacks read it
     * when they fire.
     */
    private CustomWakeUpListener customWakeUpListener;
    private int wakeUpState = WAKE_UP_STATE_INIT;
    private long startWakeTime;

    public BdWakeUp() {
        IWakeupListener listener = new IWakeupListener() {
            @Override
            public void onSuccess(String word, WakeUpResult result) {
                // 唤醒成功
                Log.d(TAG, "唤醒成功：" + word);
                if (customWakeUpListener != null) customWakeUpListener.onSuccess(word);
            }

            @Override
            public void onStop() {
                Log.d(TAG, "唤醒结束");
                // 停止期间请求过开始时，停止完成后重新开始
                if (wakeUpState == WAKE_UP_STATE_WAIT_START) {
                    wakeUpState = WAKE_UP_STATE_STOP_COMPLETE;
                    startListener(customWakeUpListener);
                } else {
                    wakeUpState = WAKE_UP_STATE_STOP_COMPLETE;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage, WakeUpResult result) {
                // 唤醒错误
                Log.e(TAG, "唤醒错误：" + errorCode + ";错误消息：" + errorMessage + "; 原始返回" + result.getOrigalJson());
                // An error ends the session, so the next startListener can start again.
                wakeUpState = WAKE_UP_STATE_STOP_COMPLETE;
                if (customWakeUpListener != null) customWakeUpListener.onError(errorCode);
            }

            @Override
            public void onASrAudio(byte[] data, int offset, int length) {
                // 返回的pcm，只记录长度
                Log.e(TAG, "audio data： " + data.length);
            }
        };

        myWakeup = new MyWakeup(MainApp.getContext(), listener);
    }

    @Override
    public void addThresh() {

    }

    @Override
    public void setCurrentStat(int type, boolean force) {

    }

    /**
     * 是否正在进行语音唤醒
     *
     * @return 为true时正在执行 false时已停止
     */
    @Override
    public boolean isListener() {
        // Only START counts; STOP and WAIT_START report false while the engine is still stopping.
        return wakeUpState == WAKE_UP_STATE_START;
    }

    @Override
    public long getStartListenTime() {
        return 0;
    }

    /**
     * 开始唤醒
     */
    @Override
    public void startListener(CustomWakeUpListener customWakeUpListener) {
        this.customWakeUpListener = customWakeUpListener;
        // START ignores the call, STOP parks it as WAIT_START, INIT and STOP_COMPLETE start the
        // engine; in WAIT_START only the listener is replaced.
        if (wakeUpState == WAKE_UP_STATE_START) {
            Log.d(TAG, "语音唤醒已开启");
        } else if (wakeUpState == WAKE_UP_STATE_STOP) {
            Log.d(TAG, "语音唤醒正在关闭");
            wakeUpState = WAKE_UP_STATE_WAIT_START;
        } else if (wakeUpState == WAKE_UP_STATE_STOP_COMPLETE || wakeUpState == WAKE_UP_STATE_INIT) {
            startWakeTime = System.currentTimeMillis();
            Map<String, Object> map = new HashMap<>();
            map.put("kws-file", "assets:///WakeUp.bin");
            map.put("appid", "YOUR_BAIDU_APP_ID");
            map.put("key", "YOUR_BAIDU_API_KEY");
            map.put("decoder-server.app", "com.melronia.carbot");
            map.put("secret", "YOUR_BAIDU_SECRET_KEY");
            myWakeup.start(map);
            // START is set right after start returns, without waiting for any engine callback.
            wakeUpState = WAKE_UP_STATE_START;
        }
    }

    /**
     * 停止语音唤醒监听。
     */
    @Override
    public void stopListener() {
        // Only a running session moves to STOP, but the engine's stop is called in every state.
        if (wakeUpState == WAKE_UP_STATE_START) {
            wakeUpState = WAKE_UP_STATE_STOP;
        }
        myWakeup.stop();
    }

    @Override
    public void release() {
        myWakeup.release();
    }
}
