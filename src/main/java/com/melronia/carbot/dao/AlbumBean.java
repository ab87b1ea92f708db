/*
 * Holds one album record that is stored through LitePal, passed between Android components as a
 * Parcelable, and converted to and from org.json objects. The Parcel constructor and writeToParcel
 * must read and write the same twelve fields in the same order. toJSON and parse exchange only ten
 * of them, so lastPlaySoundPosition and totalSoundCount come back as zero after a JSON round trip.
 * Identity rests only on album_id: equals and hashCode ignore every other field, so two beans with
 * the same id but different names count as the same album in sets and maps.
 */
package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.LitePalSupport;

public class AlbumBean extends LitePalSupport implements Parcelable {
    private long album_id;
    private String name;
    private int category_id;
    private String coverUrl;
    private boolean isFinished;
    private long updated_at;
    private boolean tracks_natural_ordered;
    private String type;
    private String author;
    private int lastPlaySoundPosition;//上次播放位置
    private int totalSoundCount;//声音数量
    private int create_time;//创建时间

    /**
     * No-argument constructor used by parse, which fills the fields through the setters
     * afterwards.
     */
    public AlbumBean() {

    }

    /**
     * Rebuilds a bean from a Parcel by reading each field in the same order writeToParcel wrote
     * it. Adding, removing or reordering a field in one method without the other shifts every
     * later value. Booleans travel as a single byte, and any nonzero byte reads as true.
     */
    protected AlbumBean(Parcel in) {
        album_id = in.readLong();
        name = in.readString();
        category_id = in.readInt();
        coverUrl = in.readString();
        isFinished = in.readByte() != 0;
        updated_at = in.readLong();
        tracks_natural_ordered = in.readByte() != 0;
        type = in.readString();
        author = in.readString();
        lastPlaySoundPosition = in.readInt();
        totalSoundCount = in.readInt();
        create_time = in.readInt();
    }

    /**
     * Factory that Android uses to recreate beans, and arrays of beans, from a Parcel.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    /**
     * Builds a JSON object keyed by the field names. The last play position and the sound count
     * are not included, so they do not survive this path.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("album_id", album_id);
        jsonObject.put("name", name);
        jsonObject.put("category_id", category_id);
        jsonObject.put("coverUrl", coverUrl);
        jsonObject.put("isFinished", isFinished);
        jsonObject.put("updated_at", updated_at);
        jsonObject.put("tracks_natural_ordered", tracks_natural_ordered);
        jsonObject.put("type", type);
        jsonObject.put("author", author);
        jsonObject.put("create_time", create_time);
        return jsonObject;
    }

    /**
     * Creates a bean from JSON using opt lookups, so a missing key yields that lookup's default
     * (zero, false or empty text) instead of an exception. For example, an object holding only
     * album_id 7 and name A gives a bean with category 0 and finished false.
     */
    public static AlbumBean parse(JSONObject jsonObject) {
        AlbumBean albumBean = new AlbumBean();
        albumBean.setAlbum_id(jsonObject.optInt("album_id"));
        albumBean.setCategory_id(jsonObject.optInt("category_id"));
        albumBean.setCoverUrl(jsonObject.optString("coverUrl"));
        albumBean.setFinished(jsonObject.optBoolean("isFinished"));
        albumBean.setName(jsonObject.optString("name"));
        albumBean.setUpdated_at(jsonObject.optLong("updated_at"));
        albumBean.setTracks_natural_ordered(jsonObject.optBoolean("tracks_natural_ordered"));
        albumBean.setType(jsonObject.optString("type"));
        albumBean.setAuthor(jsonObject.optString("author"));
        albumBean.setCreate_time(jsonObject.optInt("create_time"));
        return albumBean;
    }

    /**
     * Sets only the id, name, category and cover; every other field keeps its Java default until a
     * setter changes it.
     */
    public AlbumBean(long album_id, String name, int category_id, String coverUrl) {
        this.album_id = album_id;
        this.name = name;
        this.category_id = category_id;
        this.coverUrl = coverUrl;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public boolean isTracks_natural_ordered() {
        return tracks_natural_ordered;
    }

    public void setTracks_natural_ordered(boolean tracks_natural_ordered) {
        this.tracks_natural_ordered = tracks_natural_ordered;
    }

    public int getLastPlaySoundPosition() {
        return lastPlaySoundPosition;
    }

    public void setLastPlaySoundPosition(int lastPlaySoundPosition) {
        this.lastPlaySoundPosition = lastPlaySoundPosition;
    }

    public int getTotalSoundCount() {
        return totalSoundCount;
    }

    public void setTotalSoundCount(int totalSoundCount) {
        this.totalSoundCount = totalSoundCount;
    }

    /**
     * Writes all twelve fields in the order the Parcel constructor reads them, storing each
     * boolean as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(album_id);
        dest.writeString(name);
        dest.writeInt(category_id);
        dest.writeString(coverUrl);
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeLong(updated_at);
        dest.writeByte((byte) (tracks_natural_ordered ? 1 : 0));
        dest.writeString(type);
        dest.writeString(author);
        dest.writeInt(lastPlaySoundPosition);
        dest.writeInt(totalSoundCount);
        dest.writeInt(create_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two beans are equal when their album_id values match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AlbumBean)) {
            return false;
        }
        AlbumBean other = (AlbumBean) obj;
        return this.getAlbum_id() == other.getAlbum_id();
    }

    @Override
    public String toString() {
        return "AlbumBean{" +
                "album_id=" + album_id +
                ", name='" + name + '\'' +
                ", category_id=" + category_id +
                ", coverUrl='" + coverUrl + '\'' +
                ", isFinished=" + isFinished +
                ", updated_at=" + updated_at +
                ", tracks_natural_ordered=" + tracks_natural_ordered +
                ", type='" + type + '\'' +
                ", author='" + author + '\'' +
                ", lastPlaySoundPosition=" + lastPlaySoundPosition +
                ", totalSoundCount=" + totalSoundCount +
                '}';
    }

    /**
     * Hashes the id alone, matching equals so that hashed collections stay consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getAlbum_id());
    }
}
