/*
 * Persists song list entries in LitePal, each tagged with a numeric list type from SongType, and
 * converts between these rows and Song objects. addSong resolves the type, copies the Song and
 * stamps the time in seconds. The overridden save first removes any row with the same name and
 * type, so each pair stays unique and adding a song again replaces it. toSong fills in the song
 * name, singer and album from the stored title when the song name was never set.
 */
package com.melronia.carbot.dao;

import android.text.TextUtils;

import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.util.Log;

import kotlin.Triple;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class SongList extends LitePalSupport {
    /**
     * Each constant carries a type code stored in the type column, a display name, an update_day
     * and a topid. Both lookups return newSongs when nothing matches.
     */
    public static enum SongType {
        recommendSongs(0x1e, "推荐", 1, 26),
        favoriteSongs(0x1f, "喜爱", 0, 0),
        recentSongs(0x20, "最近播放", 0, 0),
        mainSongs(0x21, "主页", 0, 0),
        guessLikeSongs(0x22, "猜你喜欢", 1, 0),
        hotSongs(0x02, "热歌榜", 0x03, 26),
        newSongs(0x01, "新歌榜", 0x02, 27),
        netSongs(0x19, "网络歌曲榜", 0x04, 28),
        classicOldies(0x16, "经典老歌榜", 0x0e, 22),
        filmSongs(0x18, "影视金曲榜", 0x0a, 29),
        EASongs(0x10, "欧美金曲榜", 0x06, 16),
        loveSongs(0x17, "情歌对唱榜", 0x08, 23);

        int type;
        String name;

        int update_day;
        int topid;

        SongType(int type, String name, int update_day, int topid) {
            this.type = type;
            this.name = name;
            this.update_day = update_day;
            this.topid = topid;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getUpdate_day() {
            return update_day;
        }

        public int getTopid() {
            return topid;
        }

        /**
         * This is a linear scan over all constants; for example, getSongType(0x99) matches none
         * and returns newSongs, whose code is 0x01.
         */
        public static SongType getSongType(int type) {
            for (SongType item : values()) {
                if (item.getType() == type) {
                    return item;
                }
            }
            return newSongs;
        }

        /**
         * Compares against the display names with equals, so the text must match exactly; a null
         * name matches nothing and returns newSongs.
         */
        public static SongType getSongType(String name) {
            for (SongType item : values()) {
                if (item.getName().equals(name)) {
                    return item;
                }
            }
            return newSongs;
        }
    }

    private String cover;
    private String name;
    private String url;
    private int type;
    private long songId;
    private String songMid;
    private long singerId;
    private String album;
    private String song_name;
    private String singer;

    private long time;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public long getSingerId() {
        return singerId;
    }

    public void setSingerId(long singerId) {
        this.singerId = singerId;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static int addSong(int type, Song song) {
        SongType songType = SongType.getSongType(type);
        SongList songList = new SongList();
        // The resolved code is stored rather than the argument, so an unknown type is saved as
        // newSongs' code, 0x01.
        songList.setType(songType.getType());
        songList.setCover(song.getCover());
        // name holds the Song's full title, which save uses as the dedupe key, while song_name
        // holds the bare song name.
        songList.setName(song.getTitle());
        songList.setUrl(song.getPlayURL());
        songList.setSongId(song.getSongId());
        songList.setAlbum(song.getAlbum());
        //setSong_name(name)是歌曲的名称
        songList.setSong_name(song.getName());
        songList.setSinger(song.getSinger());
        songList.setSingerId(song.getSingerId());
        songList.setSongMid(song.getSongMid());
        // The time is in seconds since the epoch, not milliseconds.
        songList.setTime(System.currentTimeMillis() / 1000);
        boolean result = songList.save();
        // Returns 1 on success and 0 when LitePal reports that the save failed.
        return result ? 1 : 0;
    }

    @Override
    public boolean save() {
        String sql = "name=? and type=?";
        String title = getName();
        int count = LitePal.where(sql, title, String.valueOf(type)).count(SongList.class);
        if (count >= 1) {
            int dc = LitePal.deleteAll(SongList.class, sql,
                    title, String.valueOf(type));
           Log.i("music", "删除音乐："+title+"_"+type+" result="+dc);
        } else {
           Log.i("music", "未查询到音乐："+title+"_"+type + " 添加");
        }
        return super.save();
    }

    public Song toSong() {
        Song song = new Song();
        // A row without a song name is filled by splitting the stored title: the first part goes
        // to song name, the second to singer and the third to album. These values are set on this
        // object but not saved.
        if (TextUtils.isEmpty(getSong_name())) {
            Triple<String, String, String> result = LocalSongCommon.parseTitle(getName());
            setSong_name(result.getFirst());
            setSinger(result.getSecond());
            setAlbum(result.getThird());
        }
        song.setCover(getCover());
        song.setTitle(getName());
        song.setPlayURL(getUrl());
        song.setSongId(getSongId());
        song.setAlbum(getAlbum());
        song.setName(getSong_name());
        song.setSinger(getSinger());
        song.setSingerId(getSingerId());
        song.setSongMid(getSongMid());
        return song;
    }
}
