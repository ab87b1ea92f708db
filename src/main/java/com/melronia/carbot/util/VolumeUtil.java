package com.melronia.carbot.util;

import android.content.Context;
import android.media.AudioManager;

import com.melronia.carbot.base.MainApp;

/**
 * Media (STREAM_MUSIC) volume, in the stream's own steps from 0 to getMaxVolume().
 */
public class VolumeUtil {

    private static AudioManager getAudioManager() {
        return (AudioManager) MainApp.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getMaxVolume() {
        return getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getCurVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the media volume to the given step, kept within 0 and the maximum, without showing the
     * system volume panel.
     */
    public static void setVolume(int volume) {
        int max = getMaxVolume();
        volume = Math.max(0, Math.min(volume, max));
        Log.d("VolumeUtil", "setVolume " + volume + "/" + max);
        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Raises or lowers the media volume by one step; showUi shows the system volume panel.
     */
    public static void setVolume(boolean up, boolean showUi) {
        getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
