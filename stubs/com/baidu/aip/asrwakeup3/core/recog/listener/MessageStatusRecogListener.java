// Stand-in for the Baidu ASR core module's MessageStatusRecogListener: turns the callbacks into Handler messages.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

/**
 * Every message carries a non-null obj: the text for results, a short description otherwise.
 */
public class MessageStatusRecogListener implements IRecogListener {
    public static final int STATUS_READY = 3;
    public static final int STATUS_SPEAKING = 4;
    public static final int STATUS_SPEECH_END = 5;
    public static final int STATUS_EXIT = 6;
    public static final int STATUS_FINAL_RESULT = 8;
    public static final int STATUS_ERROR = 9;
    public static final int STATUS_PARTIAL_RESULT = 11;
    public static final int STATUS_VOLUME = 12;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain(handler, what, obj);
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, 0, "引擎就绪，可以开始说话");
    }

    @Override
    public void onAsrBegin() {
        send(STATUS_SPEAKING, 0, "检测到用户说话");
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        send(STATUS_VOLUME, volumePercent, volume);
    }

    @Override
    public void onAsrEnd() {
        send(STATUS_SPEECH_END, 0, "检测到用户说话结束");
    }

    @Override
    public void onAsrPartialResult(String[] results) {
        send(STATUS_PARTIAL_RESULT, 0, results[0]);
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        send(STATUS_FINAL_RESULT, 0, results[0]);
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage) {
        send(STATUS_ERROR, errorCode, "识别错误, 错误码：" + errorCode + " ," + subErrorCode + " ; " + descMessage);
    }

    @Override
    public void onAsrExit() {
        send(STATUS_EXIT, 0, "识别引擎结束并空闲中");
    }
}
