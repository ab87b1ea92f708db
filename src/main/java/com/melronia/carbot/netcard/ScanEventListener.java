package com.melronia.carbot.netcard;

/**
 * Declares two no-argument callbacks, onClose and jumpToWechat, neither returning a value.
 */
public interface ScanEventListener {
    void onClose();

    void jumpToWechat();
}
