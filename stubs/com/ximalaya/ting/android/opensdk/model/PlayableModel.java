// Stand-in for the Ximalaya open SDK's PlayableModel: anything the player can play, known by its data id.
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    private final long dataId;

    public PlayableModel(long dataId) {
        this.dataId = dataId;
    }

    public long getDataId() {
        return dataId;
    }
}
