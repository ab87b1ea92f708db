/*
 * Represents one track and moves it between forms: a catalogue JSON item via parse(JSONObject), a
 * flat JSON record via toJSON and parse(JSONArray), an Android Parcel, and a SongList record. The
 * catalogue parser accepts a wrapper holding the item under "list" or "data", rejects entries it
 * cannot play, and builds the cover, singer and title text from the item's fields. The flat form
 * carries only six strings, so ids, flags and start time are lost across toJSON and
 * parse(JSONArray), while the Parcel form carries all thirteen fields.
 */
package com.melronia.carbot.media.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.util.LocalSongCommon;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value. Booleans travel as one byte, nonzero meaning true, so a null
     * isLike comes back as false.
     */
    protected Song(Parcel in) {
        cover = in.readString();
        title = in.readString();
        name = in.readString();
        album = in.readString();
        singer = in.readString();
        playURL = in.readString();
        urlIsValid = in.readByte() != 0;
        songId = in.readLong();
        isVip = in.readByte() != 0;
        songMid = in.readString();
        singerId = in.readLong();
        startTime = in.readLong();
        isLike = in.readByte() != 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    private String cover;
    private String title;
    private String name;
    private String singer;
    private String album;
    private String playURL;
    /**
     * A new Song counts its URL as valid until setUrlIsValid says otherwise.
     */
    private boolean urlIsValid = true;
    private long songId;
    private long startTime;
    private boolean isVip;
    private String songMid;
    private long singerId;
    /**
     * Boxed, so it stays null until setLike is called; isLike() can therefore return null and
     * callers must check it before unboxing.
     */
    private Boolean isLike;

    public Song() {

    }

    public Song(String cover, String title, String playURL, int songId) {
        this.cover = cover;
        this.title = title;
        this.playURL = playURL;
        this.songId = songId;
    }

    /**
     * Stores url as playURL and leaves title null.
     */
    public Song(String cover, String name, String album, String singer, String url) {
        this.cover = cover;
        this.name = name;
        this.album = album;
        this.singer = singer;
        this.playURL = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayURL() {
        return playURL;
    }

    public void setPlayURL(String playURL) {
        this.playURL = playURL;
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

    public boolean isUrlIsValid() {
        return urlIsValid;
    }

    public void setUrlIsValid(boolean urlIsValid) {
        this.urlIsValid = urlIsValid;
    }


    /**
     * Two songs are equal when cover, playURL and title are each both null or equal; name, singer,
     * album and ids play no part, so entries with the same cover, URL and title but different ids
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof Song) {
            Song other = (Song) obj;
            return ((other.getCover() == null && getCover() == null) || (other.getCover() != null && other.getCover().equals(getCover()))) && ((other.getPlayURL() == null && getPlayURL() == null) || (other.getPlayURL() != null && other.getPlayURL().equals(getPlayURL())))
                    && ((other.getTitle() == null && getTitle() == null) || (other.getTitle() != null && other.getTitle().equals(getTitle())));
        }
        return false;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getSongId() {
        return songId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Same as parse(obj, true), so items marked as paid are dropped.
     */
    public static Song parse(JSONObject obj) {
        return parse(obj, true);
    }

    /**
     * Returns null rather than throwing for each unusable input: a null object, a non-array or
     * empty "list", an item without any of the catalogue keys, a ver of 7, a paid item when
     * include_vip is true, or an empty or "0" songmid.
     */
    public static Song parse(JSONObject obj, boolean include_vip) {
        if (obj == null) {
            return null;
        }
        JSONObject itemObj = obj;
        // A "list" wrapper takes precedence over "data", and only the first element of the list is
        // parsed.
        if (obj.has("list")) {
            JSONArray listArray = obj.optJSONArray("list");
            if (listArray != null && listArray.length() > 0) {
                itemObj = listArray.optJSONObject(0);
            } else {
                itemObj = null;
            }
        } else if (obj.has("data")) {
            itemObj = obj.optJSONObject("data");
        }
        if (itemObj == null) {
            return null;
        }
        if (itemObj.has("songmid") || itemObj.has("songname") || itemObj.has("singer") || itemObj.has("albumname") || itemObj.has("pay")
        ) {
            long albumid = itemObj.optLong("albumid");
            String songmid = itemObj.optString("songmid");
            // The cover path uses the album id twice, first reduced modulo 100: album id 12345
            // fills in 45 and then 12345, and a missing albumid gives 0 for both.
            String cover = String.format("http://imgcache.qq.com/music/photo/album_300/%d/300_albumpic_%d_0.jpg", albumid % 100, albumid);
            String album = itemObj.optString("albumname");
            String name = itemObj.optString("songname");
            if (itemObj.has("ver")) {
                int ver = itemObj.optInt("ver");
                if (ver == 7) {
                    return null;
                }
            }
            Song song = new Song();

            JSONObject data = itemObj.optJSONObject("pay");
            // A missing "pay" object counts as free, with payplay 0.
            int payplay = data != null ? data.optInt("payplay") : 0;
            // With include_vip true a paid item is rejected here, so setVip(true) below can only
            // happen when include_vip is false.
            if (payplay != 0 && include_vip) {
                return null;
            }
            // The songmid string doubles as the play URL; an item whose songmid is empty or "0"
            // falls through to the final null.
            if (!TextUtils.isEmpty(songmid) && !"0".equals(songmid)) {
                song.setPlayURL(itemObj.optString("songmid"));
                song.setSongId(itemObj.optInt("songid"));
                song.setCover(cover);
                song.setVip(payplay != 0);
                song.setAlbum(album);
                song.setName(name);
                JSONArray singerArray = itemObj.optJSONArray("singer");
                StringBuilder singers = new StringBuilder();
                // Names are joined in array order, and the id of the first entry becomes singerId
                // only if that entry has a name; entries without a name are left out.
                if (singerArray != null && singerArray.length() > 0) {
                    for (int i = 0; i < singerArray.length(); i++) {
                        JSONObject singersItem = singerArray.optJSONObject(i);
                        if (singersItem != null && singersItem.has("name")) {
                            String cur = singersItem.optString("name");
                            int id = singersItem.optInt("id");
                            if (i == 0) {
                                song.setSingerId(id);
                            }
                            if (i != 0) {
                                singers.append("/");
                            }
                            singers.append(cur);
                        }
                    }
                }
                song.setSinger(singers.toString());
                // Singers are joined with "/". Singers A and B, album X and song Y give title
                // "A/B-X-Y"; without singers it is "-X-Y".
                song.setTitle(singers + "-" + album + "-" + name);
                return song;
            }
        }
        return null;
    }

    /**
     * Writes the six string fields under the same keys parse(JSONArray) reads, so a list saved
     * this way can be read back; songId, flags and the other fields are not included. A
     * JSONException is only printed and the partial object is returned.
     */
    public JSONObject toJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("cover", cover);
            result.put("playURL", playURL);
            result.put("title", title);
            result.put("name", name);
            result.put("singer", singer);
            result.put("album", album);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads records in the flat toJSON layout; absent keys become empty strings through optString
     * rather than null.
     */
    public static List<Song> parse(JSONArray array) {
        List<Song> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            Song song = new Song();
            song.cover = obj.optString("cover");
            song.playURL = obj.optString("playURL");
            song.title = obj.optString("title");
            song.name = obj.optString("name");
            song.singer = obj.optString("singer");
            song.album = obj.optString("album");

            // When name is empty, the title is split by LocalSongCommon.parseTitle and its three
            // parts overwrite name, singer and album in that order, replacing the values read
            // above.
            if (TextUtils.isEmpty(song.name)) {
                Triple<String, String, String> info = LocalSongCommon.parseTitle(song.title);
                song.setName(info.getFirst());
                song.setSinger(info.getSecond());
                song.setAlbum(info.getThird());
            }
            result.add(song);
        }
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the reading constructor; a null isLike is written as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(album);
        dest.writeString(singer);
        dest.writeString(playURL);
        dest.writeByte((byte) (urlIsValid ? 1 : 0));
        dest.writeLong(songId);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeString(songMid);
        dest.writeLong(singerId);
        dest.writeLong(startTime);
        dest.writeByte((byte) (isLike != null && isLike ? 1 : 0));
    }

    /**
     * Copies the song into a SongList record; the record's name takes the song's title, while the
     * song's own name goes to song_name.
     */
    public SongList toSongList() {
        SongList songList = new SongList();
        songList.setSong_name(getName());
        songList.setAlbum(getAlbum());
        songList.setCover(getCover());
        songList.setUrl(getPlayURL());
        songList.setSongId(getSongId());
        songList.setAlbum(getAlbum());
        songList.setName(getTitle());
        songList.setSinger(getSinger());
        songList.setSingerId(getSingerId());
        songList.setSongMid(getSongMid());
        return songList;
    }

}
