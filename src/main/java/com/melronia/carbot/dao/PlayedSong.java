/*
 * Keeps a local LitePal table of played songs, matched by name and singer, that counts how often
 * each song is played. updateSong is called with the current song. On the first play it inserts a
 * row with count 1; otherwise it raises the count and timestamp. From the third play on, it
 * reports the song to the current activity's cloud service when one is available.
 */
package com.melronia.carbot.dao;

import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.service.CloudService;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class PlayedSong extends LitePalSupport {
    private String name;
    private String album;
    private String singer;
    private long singer_id;
    private String song_mid;
    private long song_id;
    private int play_count;
    private long update_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getSinger_id() {
        return singer_id;
    }

    public void setSinger_id(long singer_id) {
        this.singer_id = singer_id;
    }

    public String getSong_mid() {
        return song_mid;
    }

    public void setSong_mid(String song_mid) {
        this.song_mid = song_mid;
    }

    public long getSong_id() {
        return song_id;
    }

    public void setSong_id(long song_id) {
        this.song_id = song_id;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public static void updateSong(Song song) {
        PlayedSong playedSong = new PlayedSong();
        // Songs without a name or singer are ignored, because those two values form the lookup
        // key.
        if (TextUtils.isEmpty(song.getName()) || TextUtils.isEmpty(song.getSinger())) return;
        // Finds the first stored row with the same name and singer; the song id plays no part in
        // the match.
        PlayedSong played = LitePal.where("name=? and singer=?", song.getName(),song.getSinger()).findFirst(PlayedSong.class);
        if (played != null) {
            played.setUpdate_time(System.currentTimeMillis());
            played.setPlay_count(played.getPlay_count() + 1);
            played.save();

            // The check runs after every save, so the upload happens on the third play and again
            // on every later play, not just once.
            if (played.getPlay_count() >= 3) {//上传
                // If there is no current activity or cloud service, the upload is skipped without
                // notice, but the count has already been saved.
                if (MainApp.getCurrentActivity() != null) {
                    CloudService cloudService = MainApp.getCurrentActivity().getCloudService();
                    if (cloudService != null) {
                        cloudService.uploadSongID(played.getSong_id(), played.getName(), played.getSinger());
                    }
                }
            }
        }else {
            // First play: copies the song's fields into a new row that starts at count 1.
            playedSong.setSong_mid(song.getSongMid());
            playedSong.setAlbum(song.getAlbum());
            playedSong.setPlay_count(1);
            playedSong.setSinger(song.getSinger());
            playedSong.setSinger_id(song.getSingerId());
            playedSong.setSong_id(song.getSongId());
            playedSong.setName(song.getName());
            playedSong.setUpdate_time(System.currentTimeMillis());
            playedSong.save();
        }
    }
}
