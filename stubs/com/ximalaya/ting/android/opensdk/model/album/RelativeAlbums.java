// Stand-in for the Ximalaya open SDK's RelativeAlbums: the albums related to one album.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class RelativeAlbums {
    private final List<Album> albums;

    public RelativeAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public List<Album> getRelativeAlbumList() {
        return albums;
    }
}
