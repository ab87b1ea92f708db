package com.melronia.carbot.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.AudioBroadcast;

/**
 * Static front end to AudioService's speech queue. Everything goes out as the local broadcast
 * "AudioService": an AudioBroadcast parcel to speak, "SpeakCommand" stop to stop speaking, and
 * "Stop" 1 / 2 to pause the playing media and later resume what that pause stopped.
 */
public class SpeechControl {
    private static final String ACTION = "AudioService";

    /**
     * Speaks text at the usual prompt level -1.
     */
    public static void playText(String text) {
        playText(text, -1);
    }

    /**
     * Speaks text at the given queue level (a lower level cuts in first).
     */
    public static void playText(String text, int level) {
        send(new AudioBroadcast(0, text, level));
    }

    /**
     * Speaks text at level -1. breakPlay false keeps a later prompt of the same level from cutting
     * it off; the prompt is dropped when it has not started within expireMillis.
     */
    public static void playText(String text, boolean breakPlay, int expireMillis) {
        AudioBroadcast broadcast = new AudioBroadcast(0, text, -1);
        broadcast.setBreakplay(breakPlay);
        broadcast.setExpire_time(System.currentTimeMillis() + expireMillis);
        send(broadcast);
    }

    public static void stopPlayText() {
        sendIntent(new Intent(ACTION).putExtra("SpeakCommand", "stop"));
    }

    /**
     * Resumes the media that stopAudio paused (the user is back in the car).
     */
    public static void startAudio() {
        sendIntent(new Intent(ACTION).putExtra("Stop", 2));
    }

    /**
     * Pauses the playing media and remembers it (the user left the car).
     */
    public static void stopAudio() {
        sendIntent(new Intent(ACTION).putExtra("Stop", 1));
    }

    /**
     * Writes msg to the app log under tag; level 0 debug, 1 info, 2 warning, 3 or more error.
     */
    public static void log(String tag, String msg, int level) {
        if (level <= 0) {
            Log.d(tag, msg);
        } else if (level == 1) {
            Log.i(tag, msg);
        } else if (level == 2) {
            Log.w(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    private static void send(AudioBroadcast broadcast) {
        sendIntent(new Intent(ACTION).putExtra("AudioBroadcast", broadcast));
    }

    private static void sendIntent(Intent intent) {
        LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent);
    }
}
