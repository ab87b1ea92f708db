/*
 * Sends playback and cloud requests as local broadcasts within the app's process. A lazily created
 * single instance holds the LocalBroadcastManager. Every play command goes out with action
 * "AudioService": either as a JSON string under "playCommand" that carries type, index and op, or
 * as an AudioBroadcast extra that starts playback. The type argument selects the music or album
 * player through the AudioService constants.
 */
package com.melronia.carbot.media.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.service.AudioService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 网络媒体总管理
 *
 */
public class NetMediaManager {
    private final LocalBroadcastManager localBroadcastManager;
    private static NetMediaManager mediaManager = null;

    private NetMediaManager() {
        localBroadcastManager = LocalBroadcastManager.getInstance(MainApp.getContext());
    }

    /**
     * Created on the first call and reused afterwards; the broadcast manager comes from the
     * application context rather than from any caller's context.
     */
    public static NetMediaManager getInstance() {
        if (mediaManager == null) {
            mediaManager = new NetMediaManager();
        }
        return mediaManager;
    }

    /**
     * 命令改媒体继续播放
     */
    public void restartMedia(int type) {
        send(type, "restart");
    }

    /**
     * 命令改媒体播放下一个
     */
    public void nextMedia(int type) {
        send(type, "next");
    }

    /**
     * 命令改媒体播放上一个
     */
    public void preMedia(int type) {
        send(type, "pre");
    }

    /**
     * 指定播放媒体哪个
     */
    public void playMediaItem(int type, int position) {
        send(type, "choose", position);
    }

    /**
     * 命令媒体暂停
     */
    public void pauseMedia(int type) {
        send(type, "pause");
    }

    public void restartMusic() {
        send(AudioService.MUSIC_TYPE, "restart");
    }

    public void restartAlbum() {
        send(AudioService.ALBUM_TYPE, "restart");
    }

    /**
     * 让音乐播放器开始播放音乐
     */
    public void playMusic() {
        playMedia(AudioService.MUSIC_TYPE);
    }

    public void playAlbum() {
        playMedia(AudioService.ALBUM_TYPE);
    }

    public void playMedia(int type) {
        // Starting playback sends an AudioBroadcast object under its own extra instead of a JSON
        // op; it is built with a null second argument and 1.
        send(new AudioBroadcast(type, null, 1));
    }

    public void playAlbum(int position) {
        send(AudioService.ALBUM_TYPE, "choose", position);
    }

    /**
     * 指定音乐播放器播放哪一首歌
     */
    public void playMusic(int index) {
        send(AudioService.MUSIC_TYPE, "choose", index);
    }

    /**
     * 命令音乐播放器暂停
     */
    public void pauseMusic() {
        send(AudioService.MUSIC_TYPE, "pause");
    }

    public void pauseAlbum() {
        send(AudioService.ALBUM_TYPE, "pause");
    }

    /**
     * 命令音乐播放下一首
     */
    public void nextMusic() {
        send(AudioService.MUSIC_TYPE, "next");
    }

    public void nextAlbum() {
        send(AudioService.ALBUM_TYPE, "next");
    }

    /**
     * 命令音乐播放上一首
     */
    public void preMusic() {
        send(AudioService.MUSIC_TYPE, "pre");
    }

    public void preAlbum() {
        send(AudioService.ALBUM_TYPE, "pre");
    }

    /**
     * Ops other than "choose" go out with index 0.
     */
    public void send(int type, String op) {
        send(type, op, 0);
    }

    /**
     * Builds {"type":type,"index":position,"op":op}; for example, playMusic(3) sends type
     * MUSIC_TYPE, index 3 and op "choose". A JSONException is only printed, and the broadcast
     * still goes out with whatever fields were set.
     */
    public void send(int type, String op, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("index", position);
            jsonObject.put("op", op);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // LocalBroadcastManager delivers only to receivers registered with it in this process for
        // the "AudioService" action.
        Intent intent = new Intent("AudioService");
        intent.putExtra("playCommand", jsonObject.toString());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Shares the "AudioService" action with the JSON commands but uses the "AudioBroadcast" extra
     * key.
     */
    public void send(AudioBroadcast broadcast) {
        Intent intent = new Intent("AudioService");
        intent.putExtra("AudioBroadcast", broadcast);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * 请求获取推荐歌曲
     */
    public void getRecommendMusic() {
        // Asks for recommended songs on the separate "CloudOperate" action, with operation
        // "get_recommend" and type 1.
        Intent intent = new Intent("CloudOperate");
        intent.putExtra("operation", "get_recommend");
        intent.putExtra("type", 1);
        localBroadcastManager.sendBroadcast(intent);
    }
}
