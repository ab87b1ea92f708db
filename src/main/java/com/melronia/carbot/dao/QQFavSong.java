/*
 * Stores songs in one LitePal table as two lists, favorites and recently played, told apart by the
 * flag column, which holds a SongFlag name. convert turns a Song into a row but leaves flag unset,
 * so each caller sets it; toSong and toSongs turn rows back into Song objects. The bulk saves
 * replace a whole list, and saveRecentSong moves one song to the top of the recent list.
 * getRecentSongs reads the newest id first, so the order in which rows are inserted decides the
 * order the list is read back in.
 */
package com.melronia.carbot.dao;

import android.text.TextUtils;

import com.melronia.carbot.media.bean.Song;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class QQFavSong extends LitePalSupport {
    /**
     * Only the constant names are stored, in the flag column, so a row written under an old name
     * is not found by these queries once that constant is renamed.
     */
    public static enum SongFlag {
        fav, recent
    }

    private Long sid;
    private String mid;
    private String album;

    private String singer;
    private Long singerId;


    private String flag;

    private String title;

    private String coverUrl;

    public Song toSong() {
        Song song = new Song();
        // A fav row converts to a liked Song; a recent row is liked only if the song also has a fav row.
        song.setLike(SongFlag.fav.name().equals(flag) || isLike(mid));
        song.setSongMid(mid);
        song.setSongId(sid);
        song.setAlbum(album);
        song.setSinger(singer);
        song.setSingerId(singerId);
        song.setCover(coverUrl);
        song.setName(title);
        // The title joins three fields with dashes; for example, singer S, album A and title T
        // give "S-A-T".
        song.setTitle(singer + "-" + album + "-" + title);
        return song;
    }

    public static QQFavSong convert(Song song) {
        QQFavSong fav = new QQFavSong();
        fav.album = song.getAlbum();
        fav.singer = song.getSinger();
        fav.sid = song.getSongId();
        fav.mid = song.getSongMid();
        fav.title = song.getName();
        fav.coverUrl = song.getCover();
        fav.singerId = song.getSingerId();
        return fav;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setSingerId(Long singerId) {
        this.singerId = singerId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * This matches on mid alone, so it removes the song from both the fav and the recent list, and
     * it returns the number of rows deleted.
     */
    public int deleteByMid(String songMid) {
        return LitePal.deleteAll(QQFavSong.class, "mid=?", songMid);
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * An empty or null mid is never liked and is not queried. Otherwise the result is true when at
     * least one fav row has this mid.
     */
    public static boolean isLike(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }
        int count = LitePal.where("mid=? and flag=?", mid, SongFlag.fav.name()).count(QQFavSong.class);
        return count != 0;
    }

    public static List<Song> getFavSongs() {
        List<QQFavSong> fav = LitePal.where("flag=?", SongFlag.fav.name()).find(QQFavSong.class);
        return toSongs(fav);
    }

    public static List<Song> getRecentSongs() {
        List<QQFavSong> fav = LitePal.where("flag=?", SongFlag.recent.name()).order("id desc").find(QQFavSong.class);
        return toSongs(fav);
    }

    public static void saveLikeSongs(List<Song> songs) {
        saveSongs(songs, SongFlag.fav.name());
    }

    public static void saveRecentSongs(List<Song> songs) {
        saveSongs(songs, SongFlag.recent.name());
    }

    /**
     * The method replaces every row of this flag, and the old rows are deleted first, so a null or
     * empty list leaves that list empty. Songs are inserted from the last index down, so for [A,
     * B, C] song C gets the lowest id and A the highest, and getRecentSongs returns A, B, C. Songs
     * without a mid are skipped, as is a mid already saved in this pass, so for [A, B, A] only the
     * last A is kept and the list reads back as B, A.
     */
    private static void saveSongs(List<Song> songs, String flag) {
        LitePal.deleteAll(QQFavSong.class, "flag=?", flag);
        if (songs == null || songs.isEmpty()) {
            return;
        }
        if (songs != null && !songs.isEmpty()) {
            for (int i = songs.size() - 1; i >= 0; i--) {
                Song song = songs.get(i);
                if (TextUtils.isEmpty(song.getSongMid())) {
                    continue;
                }
                int count = LitePal.where("flag=? and mid=?", flag, song.getSongMid()).count(QQFavSong.class);
                if (count != 0) {
                    continue;
                }
                QQFavSong fav = convert(song);
                fav.setFlag(flag);
                fav.save();
            }
        }
    }

    public static void saveRecentSong(Song song) {
        if (song == null || TextUtils.isEmpty(song.getSongMid())) {
            return;
        }
        String flag = SongFlag.recent.name();
        QQFavSong fav = convert(song);
        fav.setFlag(flag);
        // The old recent row is deleted before the save, so the song gets a fresh, highest id. It
        // then moves to the front of getRecentSongs rather than appearing twice.
        LitePal.deleteAll(QQFavSong.class, "flag=? and mid=?", SongFlag.recent.name(), fav.mid);
        fav.save();
    }

    private static List<Song> toSongs(List<QQFavSong> fav) {
        List<Song> songs = new ArrayList<>();
        if (fav != null && !fav.isEmpty()) {
            for (QQFavSong item : fav) {
                Song song = item.toSong();
                songs.add(song);
            }
        }
        return songs;
    }
}
