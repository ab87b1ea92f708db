// Stand-in for the Ximalaya open SDK's LastPlayTrackList: the page of an album that holds a given track.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class LastPlayTrackList {
    private final int categoryId;
    private final int pageid;
    private final int totalPage;
    private final List<Track> tracks;

    public LastPlayTrackList(int categoryId, int pageid, int totalPage, List<Track> tracks) {
        this.categoryId = categoryId;
        this.pageid = pageid;
        this.totalPage = totalPage;
        this.tracks = tracks;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPageid() {
        return pageid;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
