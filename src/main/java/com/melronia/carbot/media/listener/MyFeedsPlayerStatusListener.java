/*
 * Reacts to play, buffering, progress, error and ad events from the XmPlayerManager album player
 * on behalf of AudioService. Play start, pause, progress, sound switch and ad start are published
 * on the LiveEventBus key "LD_KEY_FEEDS_STATUS_CHANGE" as numeric code strings. Several callbacks
 * also update the voice wake-up state and save playback status through AutoRecoverHelper. Playback
 * positions are stored per track through XmConfigStore while playing and restored by seeking when
 * a track starts or is switched to. The listener also defers to AudioService: it pauses the player
 * when the service is interrupted or another play type is active, and it reactivates the media
 * session shortly after starts and switches.
 */
package com.melronia.carbot.media.listener;

import android.os.Handler;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.media.util.XmConfigStore;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class MyFeedsPlayerStatusListener implements IXmAdsStatusListener, IXmPlayerStatusListener {
    private static final String TAG = "MyFeedsPlayerStatusListener";
    /**
     * audioService is shared state. Its interrupt, focus, albumPause and manual-play-status values
     * decide what these callbacks do, and some callbacks write them back.
     */
    private AudioService audioService;
    private XmPlayerManager mPlayerManager;
    private XmConfigStore xmConfigStore;

    public static final int UPDATE_SUBSCRIBE = 153;
    public static final int OPEN_SIMILAR = 154;
    public static final int PLAY_NEXT = 155;
    public static final int PLAY_PRE = 156;


    /**
     * These codes are posted as decimal strings; for example, PLAY_START posts "113". Only
     * ADS_START, PLAY_START, PLAY_PAUSE, SOUND_SWITCH and PLAY_PROGRESS are posted by this class.
     */
    public static final int ADS_START = 112;
    public static final int PLAY_START = 113;
    public static final int PLAY_PAUSE = 114;
    public static final int PLAY_STOP = 115;
    public static final int SOUND_PLAY_COMPLETE = 116;
    public static final int SOUND_PREPARED = 117;
    public static final int SOUND_SWITCH = 118;
    public static final int PLAY_PROGRESS = 119;

    /**
     * The player manager is obtained with the service as its context, while the config store uses
     * the application context.
     */
    public MyFeedsPlayerStatusListener(AudioService audioService) {
        this.audioService = audioService;
        mPlayerManager = XmPlayerManager.getInstance(audioService);
        xmConfigStore = new XmConfigStore(MainApp.getContext());
    }

    @Override
    public void onPlayStart() {
        CommUtil.savePlayType("fm");
        Log.d(TAG, "mPlayerManager: onPlayStart");

        // When the service is interrupted, the start is undone at once. The player is paused,
        // manual status is set to -1, and albumPause is set so that onPlayPause leaves the wake-up
        // state unchanged.
        if (audioService.isInterrupt()) {
            Log.d(TAG, "onPlayStart: pause");
            mPlayerManager.pause();
            audioService.setXmManualPlayStatus(-1);
            audioService.albumPause = true;
        } else {
            if (!audioService.isHasFocus()) {
                Log.d(TAG, "request260");
                audioService.requestAudioFocus();
            }
            VoiceWakeUp.getInstance().setCurrentStat(5, false);
            xmConfigStore.setLastPlaySource(1);
            LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(PLAY_START));

            PlayableModel curModel = mPlayerManager.getCurrSound();
            if (curModel != null) {
                int savedPos = XmConfigStore.getPos(curModel.getDataId());
                // This cast assumes the current sound is a Track. For example, duration 300 and
                // saved 297 differ by 3, so playback seeks to 0. A saved value of 120 differs by
                // 180, so playback seeks to 120 unless it is already there.
                int duration = ((Track)curModel).getDuration();
                Log.d(TAG, "pos:" + savedPos + " duration:" + duration);
                // Resume from the saved position unless it is close to the end
                if (Math.abs(duration - savedPos) > 5) {
                    int playCurrPositon = mPlayerManager.getPlayCurrPositon();
                    // A saved position of 0, or one equal to the current position, causes no seek.
                    if (savedPos > 0 && savedPos != playCurrPositon) {
                        Log.d(TAG, "seekTo: " + savedPos);
                        mPlayerManager.seekTo(savedPos);
                    }
                } else {
                    mPlayerManager.seekTo(0);
                }
            }
            AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
        }

        // This runs in both branches. While the service is speaking, album volume is lowered to
        // 0.2 on both channels.
        if(audioService.isPlayingSpeak()){
            mPlayerManager.setVolume(0.2f, 0.2f);
        }

        // The media session is activated 100 ms later on the service's main looper rather than
        // inside the callback.
        new Handler(audioService.getMainLooper()).postDelayed(() -> audioService.activeMediaSession(),100);

    }

    @Override
    public void onPlayPause() {
        Log.d(TAG, "mPlayerManager: onPlayPause");
        // albumPause is set by onPlayStart when it pauses because of an interruption; in that case
        // the wake-up state is not reset to 0.
        if (!audioService.albumPause) {
            VoiceWakeUp.getInstance().setCurrentStat(0, false);
        }
        // The position and status are saved on every pause, including the pause that onPlayStart
        // triggers.
        XmConfigStore.saveCurrentPos(MainApp.getContext());
        LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(PLAY_PAUSE));
        AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
    }

    @Override
    public void onPlayStop() {
        Log.d(TAG, "mPlayerManager: onPlayStop");
        VoiceWakeUp.getInstance().setCurrentStat(0, false);
    }

    @Override
    public void onSoundPlayComplete() {
        Log.d(TAG, "mPlayerManager: onSoundPlayComplete");
        // When the queue has no next sound, playback continues through playSameAlbum instead of
        // stopping.
        if (!mPlayerManager.hasNextSound())
            FeedsAlumPlayUtil.getInstance().playSameAlbum();
    }

    @Override
    public void onSoundPrepared() {
        Log.d(TAG, "mPlayerManager: onSoundPrepared");
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        Log.d(TAG, "mPlayerManager: onSoundSwitch");
        new Handler(audioService.getMainLooper()).postDelayed(() -> audioService.activeMediaSession(), 100);
        onDealSoundSwitch(lastModel, curModel);
    }

    @Override
    public void onBufferingStart() {
        Log.d(TAG, "mPlayerManager: onBufferingStart");
    }

    @Override
    public void onBufferingStop() {
        Log.d(TAG, "mPlayerManager: onBufferingStop");
        // Playback restarts at buffering end only when all four conditions hold: manual play
        // status is 1, feeds are not already playing or loading, the app is in the foreground, and
        // album is the current play type.
        if (audioService.getXmManualPlayStatus() == 1 &&
                !audioService.isPlayingOrLoadingFeeds() && MainApp.isAppForeground() &&
                AudioService.ALBUM_TYPE == audioService.getCurrentPlayType()) {
            mPlayerManager.play();
        }
    }

    @Override
    public void onBufferProgress(int i) {
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // A progress tick while another play type is active pauses the album player and sets
        // manual status to -1.
        if (audioService.getCurrentPlayType() != AudioService.ALBUM_TYPE) {
            Log.d(TAG, "onPlayProgress: pause");
            mPlayerManager.pause();
            audioService.setXmManualPlayStatus(-1);
        } else {
            VoiceWakeUp.getInstance().setCurrentStat(5, false);
            LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(PLAY_PROGRESS));
            // A position is saved whenever currPos is a multiple of 5, and the last argument is
            // true for multiples of 30. For example, 60 saves with true, 65 saves with false, and
            // 62 saves nothing. Tracks without an album are not saved.
            if (currPos % 5 == 0) {
                Track track = (Track) mPlayerManager.getCurrSound(true);
                if (track.getAlbum() != null)
                    XmConfigStore.savePos(track.getAlbum().getAlbumId(), track.getDataId(), currPos, currPos % 30 == 0);
            }
        }
    }


    @Override
    public boolean onError(XmPlayerException e) {
        Log.d(TAG, "mPlayerManager: onError: " + e.toString());
        VoiceWakeUp.getInstance().setCurrentStat(0, false);
        // Only errors whose text contains "Player Status" show the failure toast and, when the
        // network is available, move to the next album. The method returns false in every case.
        if (e.toString().contains("Player Status")) {
            ToastUtils.showShort("播放失败");
            if(AudioService.isNetWorkAvailable()){
                NetMediaManager.getInstance().nextAlbum();
            }
        }
        return false;
    }

    @Override
    public void onStartPlayAds(Advertis advertis, int i) {
        Log.d(TAG, "onStartPlayAds: ");
        LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(ADS_START));
    }

    @Override
    public void onCompletePlayAds() {
        Log.d(TAG, "onCompletePlayAds: ");
    }

    @Override
    public void onStartGetAdsInfo() {
    }

    @Override
    public void onAdsStartBuffering() {
    }

    @Override
    public void onAdsStopBuffering() {
    }

    @Override
    public void onError(int i, int i1) {
    }

    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {
    }

    /**
     * Runs after each sound switch. It publishes SOUND_SWITCH and saves status only while
     * something is playing, loading or an ad is playing. It then records the new track in recent
     * plays and seeks to its saved position.
     */
    private void onDealSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(SOUND_SWITCH));
        Log.i(TAG, "onSoundSwitch=>lastModel=" + (lastModel != null ? lastModel.toString() : "null") + "\ncurModel=" + (curModel != null ? curModel.toString() : "null"));
        if (mPlayerManager.isPlaying() || mPlayerManager.isLoading() || mPlayerManager.isAdPlaying()) {
            AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
        }
        int savedPos = 0;
        if (curModel != null) {
            savedPos = XmConfigStore.getPos(curModel.getDataId());
            // This cast assumes every switched-to model is a Track.
            Track track = (Track) curModel;
            // 保存最近播放
            boolean result = RecentPlayBean.addAlbum(track, savedPos);
            if (track.getAlbum() != null) {
                long albumId = track.getAlbum().getAlbumId();
                long dataId = track.getDataId();
                // Only tracks with category id 1 that also have an album are passed to
                // FeedsAlumPlayUtil.addPlayTrack.
                if (track.getCategoryId() == 1) {
                    FeedsAlumPlayUtil.getInstance().addPlayTrack(dataId, albumId);
                }
            }
            Log.d(TAG, "add album " + result);
        }
        Log.i(TAG, "pos1:" + 0 + " pos2:" + savedPos);
        // A null curModel leaves savedPos at 0, so no seek happens.
        if (savedPos > 0) {
            mPlayerManager.seekTo(savedPos);
        }
    }
}
