/*
 * Merges play-state events from two players into one set of hooks tagged with a source type.
 * Callbacks from the XmPlayerManager player are forwarded with AudioService.ALBUM_TYPE, and those
 * from MusicPlayerController with AudioService.MUSIC_TYPE. Only play, pause, stop and switch are
 * forwarded; the other callbacks do nothing. Subclasses implement the four abstract hooks, call
 * bindMediaListener to start receiving events and call unBindMediaListener to stop. Both adapters
 * are instance fields, so each instance registers and later removes the same two objects.
 */
package com.melronia.carbot.media.listener;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.service.AudioService;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public abstract class MediaListener {
    /**
     * Adapter for the album player. onSoundSwitch passes the new PlayableModel as onSwitch's
     * object and drops the previous one.
     */
    private IXmPlayerStatusListener xmPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            onPlay(AudioService.ALBUM_TYPE);
        }

        @Override
        public void onPlayPause() {
            onPause(AudioService.ALBUM_TYPE);
        }

        @Override
        public void onPlayStop() {
            onStop(AudioService.ALBUM_TYPE);
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            onSwitch(AudioService.ALBUM_TYPE, curModel);
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int percent) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        // No hook is called for album player errors; the method just returns false.
        @Override
        public boolean onError(XmPlayerException exception) {
            return false;
        }
    };

    /**
     * Adapter for the music player. It calls the outer hooks through MediaListener.this because
     * its own onPlay, onPause, onStop and onSwitch methods share those names.
     */
    private MusicPlayStatusListener musicPlayStatusListener = new MusicPlayStatusListener() {
        @Override
        public void onLoadingStart() {

        }

        @Override
        public void onLoadingEnd() {

        }

        @Override
        public void onPlay() {
            MediaListener.this.onPlay(AudioService.MUSIC_TYPE);
        }

        @Override
        public void onPause() {
            MediaListener.this.onPause(AudioService.MUSIC_TYPE);
        }

        @Override
        public void onStop() {
            MediaListener.this.onStop(AudioService.MUSIC_TYPE);
        }

        @Override
        public void onSwitch(Song song) {
            // Here onSwitch receives a Song, whereas the album path passes a PlayableModel, so
            // implementations must check the type before casting obj.
            MediaListener.this.onSwitch(AudioService.MUSIC_TYPE,song);
        }

        @Override
        public void listChange() {

        }

        @Override
        public void onError(Song song) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void modeChange() {

        }

        @Override
        public void removeSong(Song song) {

        }
    };

    /**
     * Registers both adapters with their players; no hook fires before this runs. Pair each call
     * with unBindMediaListener.
     */
    public void bindMediaListener() {
        XmPlayerManager.getInstance(MainApp.getContext()).addPlayerStatusListener(xmPlayerStatusListener);
        MusicPlayerController.getInstance().addMusicPlayStatusListener(musicPlayStatusListener);
    }

    public void unBindMediaListener() {
        XmPlayerManager.getInstance(MainApp.getContext()).removePlayerStatusListener(xmPlayerStatusListener);
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(musicPlayStatusListener);
    }

    protected abstract void onPlay(int type);

    protected abstract void onPause(int type);

    protected abstract void onStop(int type);

    /**
     * obj is a PlayableModel when type is ALBUM_TYPE and a Song when type is MUSIC_TYPE.
     */
    protected abstract void onSwitch(int type,Object obj);


}
