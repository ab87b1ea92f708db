/*
 * Supplies an empty body for each MusicPlayStatusListener callback, so a subclass overrides only
 * the events it needs and a plain instance ignores all playback events.
 */
package com.melronia.carbot.media.util;

import com.melronia.carbot.media.bean.Song;

public class DefaultMusicPlayStatusListener implements MusicPlayStatusListener {
    @Override
    public void onPlay() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSwitch(Song song) {

    }

    @Override
    public void onLoadingStart() {

    }

    @Override
    public void onLoadingEnd() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void listChange() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void modeChange() {

    }

    @Override
    public void onError(Song song) {

    }

    @Override
    public void removeSong(Song song) {

    }
}
