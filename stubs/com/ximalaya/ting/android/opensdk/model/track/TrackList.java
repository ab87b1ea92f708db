// Stand-in for the Ximalaya open SDK's TrackList: one page of an album's tracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private final long albumId;
    private final String albumTitle;
    private final int categoryId;
    private final int totalPage;
    private final int totalCount;
    private final int currentPage;
    private List<Track> tracks;

    public TrackList(long albumId, String albumTitle, int categoryId, int totalPage, int totalCount,
                     int currentPage, List<Track> tracks) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.categoryId = categoryId;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.currentPage = currentPage;
        this.tracks = tracks;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
