// Stand-in for the Baidu ASR core module's IRecogListener: the recogniser's callbacks, in session order.
package com.baidu.aip.asrwakeup3.core.recog.listener;

public interface IRecogListener {
    /** The engine is ready and listening. */
    void onAsrReady();

    /** Speech was detected. */
    void onAsrBegin();

    /** Only while "accept-audio-volume" is on. */
    void onAsrVolume(int volumePercent, int volume);

    /** Trailing silence ended the speech; recognition goes on. */
    void onAsrEnd();

    void onAsrPartialResult(String[] results);

    void onAsrFinalResult(String[] results);

    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage);

    /** The session is over, after a final result or an error. */
    void onAsrExit();
}
