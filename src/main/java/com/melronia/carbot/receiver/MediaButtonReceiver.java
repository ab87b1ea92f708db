package com.melronia.carbot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.melronia.carbot.util.Log;

/**
 * Simple broadcast receiver for media button events. It only logs the key code of the
 * received event.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Logs the key code of every media button event it receives.
     */
    public MediaButtonReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Log.d("MediaSession", "onReceive: " + event.getKeyCode());
    }
}
