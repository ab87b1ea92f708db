/*
 * Requests a wake-up start, stop, restart or change by sending an in-process local broadcast with
 * action "VoiceWake" and the request in the "operate" extra. Whoever registered a receiver for
 * that action acts on it, so callers need no reference to the wake-up objects.
 */
package com.melronia.carbot.util.wake;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;

public class VoiceWakeManager {

    /**
     * 开启语音唤醒
     */
    public static void start() {
        LocalBroadcastManager.getInstance(MainApp.getContext())
                .sendBroadcast(new Intent("VoiceWake").putExtra("operate", "start"));
    }

    public static void stop() {
        LocalBroadcastManager.getInstance(MainApp.getContext())
                .sendBroadcast(new Intent("VoiceWake").putExtra("operate", "stop"));
    }

    public static void restart() {
        LocalBroadcastManager.getInstance(MainApp.getContext())
                .sendBroadcast(new Intent("VoiceWake").putExtra("operate", "restart"));
    }

    public static void change() {
        LocalBroadcastManager.getInstance(MainApp.getContext())
                .sendBroadcast(new Intent("VoiceWake").putExtra("operate", "change"));
    }
}
