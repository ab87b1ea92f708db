/*
 * Receives the detected wake word, or an engine error code.
 */
package com.melronia.carbot.util.wake;

public interface CustomWakeUpListener {

    void onSuccess(String word);

    void onError(int error);

}
