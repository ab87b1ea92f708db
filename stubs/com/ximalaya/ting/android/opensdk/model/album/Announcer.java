// Stand-in for the Ximalaya open SDK's Announcer: who reads a track.
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {
    private final String nickname;

    public Announcer(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
