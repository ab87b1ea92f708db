// Stand-in for the Ximalaya open SDK's Track: one sound of an album.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {
    private final String trackTitle;
    private final int duration;
    private final int categoryId;
    private final String coverUrlSmall;
    private final String radioName;
    private final String playUrl;
    private final Announcer announcer;
    private final SubordinatedAlbum album;

    public Track(long dataId, String trackTitle, int duration, int categoryId, String coverUrlSmall,
                 String radioName, String playUrl, Announcer announcer, SubordinatedAlbum album) {
        super(dataId);
        this.trackTitle = trackTitle;
        this.duration = duration;
        this.categoryId = categoryId;
        this.coverUrlSmall = coverUrlSmall;
        this.radioName = radioName;
        this.playUrl = playUrl;
        this.announcer = announcer;
        this.album = album;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getPlayUrl32() {
        return playUrl;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    @Override
    public String toString() {
        return "Track{id=" + getDataId() + ", title=" + trackTitle + "}";
    }
}
