// Stand-in for the Ximalaya open SDK's Album: an album as the data requests return it.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private final long id;
    private final String albumTitle;
    private final String albumIntro;
    private final int categoryId;
    private final String coverUrlMiddle;
    private final int isFinished;
    private final long updatedAt;
    private final boolean tracksNaturalOrdered;

    public Album(long id, String albumTitle, String albumIntro, int categoryId, String coverUrlMiddle,
                 int isFinished, long updatedAt, boolean tracksNaturalOrdered) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.albumIntro = albumIntro;
        this.categoryId = categoryId;
        this.coverUrlMiddle = coverUrlMiddle;
        this.isFinished = isFinished;
        this.updatedAt = updatedAt;
        this.tracksNaturalOrdered = tracksNaturalOrdered;
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    /** 0 unknown, 1 still updating, 2 finished. */
    public int getIsFinished() {
        return isFinished;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isTracksNaturalOrdered() {
        return tracksNaturalOrdered;
    }
}
