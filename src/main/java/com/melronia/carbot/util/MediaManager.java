/*
 * Plays short sounds through one static MediaPlayer shared by all methods, from a file path, an
 * asset, or a raw resource. Each play call creates the player if needed or resets it, so a new
 * sound replaces whatever was playing. pause and resume coordinate through isPause. release frees
 * the player and clears the field so the next play builds a new one.
 */
package com.melronia.carbot.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaManager {

    private static MediaPlayer mMediaPlayer;
    /**
     * Set only by pause() and cleared only by resume(), so resume restarts playback only after a
     * real pause.
     */
    private static boolean isPause;
    private static final String TAG = "MediaManager";

    /**
     * 播放音频
     */
    public static void playSound(String filePathName, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            Log.d(TAG, "playSound: null");
            mMediaPlayer = new MediaPlayer();
            // Resetting returns the player to the idle state so the next play call can set a data
            // source. Returning false also makes MediaPlayer invoke the completion listener.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mMediaPlayer.reset();
                return false;
            });
        } else {
            Log.d(TAG, "playSound: reset");
            // setDataSource is only valid on an idle player, so a player that was used before must
            // be reset first.
            mMediaPlayer.reset();
        }
        try {
            Log.d(TAG, "playSound: set");
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            File file = new File(filePathName);
            FileInputStream stream = new FileInputStream(file);//获取文件输入流
            mMediaPlayer.setDataSource(stream.getFD());//加载音频
            // The file path and asset variants prepare synchronously, blocking the caller until
            // the audio is decoded and ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();  //开始播放音频
        } catch (Exception e) {
            Log.d(TAG, "playSound: exception");
        }
    }
    /**
     * 播放asset目录下的音频
     */
    public static void playSound_asset(Context context,String filePathName, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            Log.d(TAG, "playSound: null");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mMediaPlayer.reset();
                return false;
            });
        } else {
            Log.d(TAG, "playSound: reset");
            mMediaPlayer.reset();
        }
        try {
            Log.d(TAG, "playSound: set");
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            // 加载asset目录下的音频
            AssetFileDescriptor descriptor = context.getAssets().openFd(filePathName);
            // 通过descriptor来加载音频。offset和length分别是起始地址和长度
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mMediaPlayer.prepare();
            mMediaPlayer.start();  //开始播放音频
        } catch (Exception e) {
            Log.d(TAG, "playSound: exception");
        }
    }
    /**
     * 播放raw目录下的音频
     */
    public static void playSoundRaw(Context context, int resID) {
        if (mMediaPlayer == null) {
            Log.d(TAG, "playSound: null");
            mMediaPlayer = new MediaPlayer();
            //播放错误时需要reset()
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mMediaPlayer.reset();
                return false;
            });
        } else {
            Log.d(TAG, "playSound: reset");
            mMediaPlayer.reset();
        }
        AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(resID);

        try {
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            // Unlike the other two, the raw variant prepares asynchronously and starts from the
            // prepared callback, so the caller never blocks. It sets no completion listener.
            mMediaPlayer.setOnPreparedListener(mp -> {
                mMediaPlayer.start();
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        // Only a playing player is paused, so isPause is never set for an idle or stopped one.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 停止播放
     */
    public static void stop() {
        // A stopped player cannot start again without preparing, but every play method resets it
        // first anyway.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 恢复播放
     */
    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (mMediaPlayer != null) {
            // A released player is unusable, so the field is cleared to make the next play call
            // create a fresh one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
