package com.melronia.carbot.dao;

import android.text.TextUtils;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.util.CommUtil;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

/**
 * Play history. Type 1 is a song (name is the song's title "name-singer-album", song, singer and
 * song_album its parts), type 3 a network album (item_id is the album id, with the last sound
 * played and its position). time is when it was last played, in milliseconds; enable 2 marks an
 * album whose track pages came back empty.
 * The rows are kept in the cloud as well, in the table play_history_<userid>, one record per
 * type and name (songs) or type and item_id (albums), with the same keys as the fields here.
 */
public class RecentPlayBean extends LitePalSupport {

    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_ALBUM = 3;

    private int type;
    private String name;
    private String url;
    private String cover;
    private String song;
    private String song_album;
    private String singer;
    private String item_id;
    private int category_id;
    private long lastPlaySoundId;
    private String lastPlaySoundName;
    private int lastPlayProgress;
    private long time;
    private int enable;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getSong() {
        return song;
    }

    public String getSong_album() {
        return song_album;
    }

    public String getSinger() {
        return singer;
    }

    public String getItem_id() {
        return item_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public long getLastPlaySoundId() {
        return lastPlaySoundId;
    }

    public String getLastPlaySoundName() {
        return lastPlaySoundName;
    }

    public int getLastPlayProgress() {
        return lastPlayProgress;
    }

    /**
     * The most recently played song or album, or null when there is none.
     */
    public static RecentPlayBean getLastPlay() {
        return LitePal.order("time desc").findFirst(RecentPlayBean.class);
    }

    public static RecentPlayBean getByAlbumId(long albumId) {
        return LitePal.where("type = ? and item_id = ?", String.valueOf(TYPE_ALBUM), String.valueOf(albumId))
                .findFirst(RecentPlayBean.class);
    }

    /**
     * Adds the song or moves it to the top of the history. A song without a title is skipped.
     */
    public static void addSong(Song song) {
        if (song == null || TextUtils.isEmpty(song.getTitle())) {
            return;
        }
        RecentPlayBean bean = LitePal.where("type = ? and name = ?", String.valueOf(TYPE_MUSIC), song.getTitle())
                .findFirst(RecentPlayBean.class);
        if (bean == null) {
            bean = new RecentPlayBean();
            bean.type = TYPE_MUSIC;
            bean.name = song.getTitle();
        }
        bean.song = song.getName();
        bean.singer = song.getSinger();
        bean.song_album = song.getAlbum();
        bean.url = song.getPlayURL();
        bean.cover = song.getCover();
        bean.time = System.currentTimeMillis();
        bean.save();
        upload(bean);
    }

    /**
     * Adds the track's album or moves it to the top, remembering the track and its position.
     * Returns false when the track carries no album.
     */
    public static boolean addAlbum(Track track, int pos) {
        if (track == null || track.getAlbum() == null) {
            return false;
        }
        SubordinatedAlbum album = track.getAlbum();
        RecentPlayBean bean = getByAlbumId(album.getAlbumId());
        if (bean == null) {
            bean = new RecentPlayBean();
            bean.type = TYPE_ALBUM;
            bean.item_id = String.valueOf(album.getAlbumId());
        }
        bean.name = album.getAlbumTitle();
        bean.cover = album.getCoverUrlMiddle();
        bean.category_id = track.getCategoryId();
        bean.lastPlaySoundId = track.getDataId();
        bean.lastPlaySoundName = track.getTrackTitle();
        bean.lastPlayProgress = pos;
        bean.time = System.currentTimeMillis();
        boolean saved = bean.save();
        upload(bean);
        return saved;
    }

    /**
     * Stores the sound and position reached in an album already in the history; with upload
     * the cloud record is updated too.
     */
    public static void updateAlbumProgress(long albumId, long trackId, int pos, boolean upload) {
        RecentPlayBean bean = getByAlbumId(albumId);
        if (bean == null) {
            return;
        }
        bean.lastPlaySoundId = trackId;
        bean.lastPlayProgress = pos;
        bean.save();
        if (upload) {
            upload(bean);
        }
    }

    public static void updateAlbumEnable(long albumId, int enable) {
        RecentPlayBean bean = getByAlbumId(albumId);
        if (bean != null) {
            bean.enable = enable;
            bean.save();
        }
    }

    public static void deleteMusicRecent(String title) {
        LitePal.deleteAll(RecentPlayBean.class, "type = ? and name = ?", String.valueOf(TYPE_MUSIC), title);
        try {
            remove(new JSONObject().put("type", TYPE_MUSIC).put("name", title));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void deleteRecentAlbum(long albumId) {
        LitePal.deleteAll(RecentPlayBean.class, "type = ? and item_id = ?", String.valueOf(TYPE_ALBUM), String.valueOf(albumId));
        try {
            remove(new JSONObject().put("type", TYPE_ALBUM).put("item_id", String.valueOf(albumId)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the cloud for the album history; the reply comes back through parseCloudData.
     */
    public static void findFmRecent() {
        find(TYPE_ALBUM);
    }

    /**
     * Asks the cloud for the song history; the reply comes back through parseCloudData.
     */
    public static void findMusicRecent() {
        find(TYPE_MUSIC);
    }

    /**
     * A reply of the play_history table: {"code":0,"msg":"[record, ...]"}. Replies to writes carry
     * no list and change nothing.
     */
    public static void parseCloudData(String ret) {
        try {
            JSONObject object = new JSONObject(ret);
            String msg = object.optString("msg");
            if (object.optInt("code") == 0 && msg.startsWith("[")) {
                JSONArray array = new JSONArray(msg);
                for (int i = 0; i < array.length(); i++) {
                    parseFromJson(array.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one cloud record over the local row of the same song or album. A record of another
     * type, or without its name or album id, is skipped.
     */
    public static void parseFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        int type = json.optInt("type");
        RecentPlayBean bean;
        if (type == TYPE_MUSIC) {
            String name = json.optString("name");
            if (TextUtils.isEmpty(name)) {
                return;
            }
            bean = LitePal.where("type = ? and name = ?", String.valueOf(TYPE_MUSIC), name).findFirst(RecentPlayBean.class);
        } else if (type == TYPE_ALBUM) {
            String itemId = json.optString("item_id");
            if (TextUtils.isEmpty(itemId)) {
                return;
            }
            bean = LitePal.where("type = ? and item_id = ?", String.valueOf(TYPE_ALBUM), itemId).findFirst(RecentPlayBean.class);
        } else {
            return;
        }
        if (bean == null) {
            bean = new RecentPlayBean();
        }
        bean.type = type;
        bean.name = json.optString("name");
        bean.url = json.optString("url");
        bean.cover = json.optString("cover");
        bean.song = json.optString("song");
        bean.song_album = json.optString("song_album");
        bean.singer = json.optString("singer");
        bean.item_id = json.optString("item_id");
        bean.category_id = json.optInt("category_id");
        bean.lastPlaySoundId = json.optLong("lastPlaySoundId");
        bean.lastPlaySoundName = json.optString("lastPlaySoundName");
        bean.lastPlayProgress = json.optInt("lastPlayProgress");
        bean.time = json.optLong("time");
        bean.enable = json.optInt("enable");
        bean.save();
    }

    private JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("type", type)
                .put("name", name)
                .put("url", url)
                .put("cover", cover)
                .put("song", song)
                .put("song_album", song_album)
                .put("singer", singer)
                .put("item_id", item_id)
                .put("category_id", category_id)
                .put("lastPlaySoundId", lastPlaySoundId)
                .put("lastPlaySoundName", lastPlaySoundName)
                .put("lastPlayProgress", lastPlayProgress)
                .put("time", time)
                .put("enable", enable);
    }

    private static String tableName() {
        return "play_history_" + Config.userid;
    }

    private static void find(int type) {
        try {
            JSONObject data = new JSONObject();
            data.put("reads", new JSONObject())
                    .put("where", new JSONObject().put("type", type))
                    .put("db_type", "mongo")
                    .put("table_name", tableName())
                    .put("type", 0);
            CommUtil.sendSwapData(10, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void upload(RecentPlayBean bean) {
        try {
            JSONObject where = new JSONObject().put("type", bean.type);
            if (bean.type == TYPE_ALBUM) {
                where.put("item_id", bean.item_id);
            } else {
                where.put("name", bean.name);
            }
            JSONObject data = new JSONObject();
            data.put("update", bean.toJson())
                    .put("where", where)
                    .put("db_type", "mongo")
                    .put("table_name", tableName())
                    .put("type", 1);
            CommUtil.sendSwapData(10, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void remove(JSONObject where) {
        try {
            JSONObject data = new JSONObject();
            data.put("remove", where)
                    .put("db_type", "mongo")
                    .put("table_name", tableName())
                    .put("type", 2);
            CommUtil.sendSwapData(10, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
