// Stand-in for the Ximalaya open SDK's RankAlbumList: the albums of one rank list.
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class RankAlbumList {
    private final List<Album> rankAlbumList;

    public RankAlbumList(List<Album> rankAlbumList) {
        this.rankAlbumList = rankAlbumList;
    }

    public List<Album> getRankAlbumList() {
        return rankAlbumList;
    }
}
