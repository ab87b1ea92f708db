// Stand-in for the Ximalaya open SDK's SubordinatedAlbum: the album a track belongs to.
package com.ximalaya.ting.android.opensdk.model.album;

public class SubordinatedAlbum {
    private final long albumId;
    private final String albumTitle;
    private final String coverUrlMiddle;
    private final long uptoDateTime;

    public SubordinatedAlbum(long albumId, String albumTitle, String coverUrlMiddle, long uptoDateTime) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.coverUrlMiddle = coverUrlMiddle;
        this.uptoDateTime = uptoDateTime;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public long getUptoDateTime() {
        return uptoDateTime;
    }
}
