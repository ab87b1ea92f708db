/*
 * Callback contract for music playback events: state changes, loading, track switches, list and
 * mode edits, removal, errors and completion.
 */
package com.melronia.carbot.media.util;

import com.melronia.carbot.media.bean.Song;

public interface MusicPlayStatusListener {
    void onPlay();

    void onStop();

    void onPause();

    void onLoadingStart();

    void onLoadingEnd();

    void onSwitch(Song song);

    void listChange();

    void removeSong(Song song);

    void modeChange();

    void onError(Song song);

    void onComplete();
}
