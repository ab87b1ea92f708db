/*
 * Engine contract that VoiceWakeUp drives; it holds either a BdWakeUp or an XfWakeUp.
 */
package com.melronia.carbot.util.wake;

public interface IWakeUp {
    void addThresh();

    void setCurrentStat(int type, boolean force);

    boolean isListener();

    long getStartListenTime();

    void startListener(CustomWakeUpListener listener);

    void stopListener();

    void release();
}
