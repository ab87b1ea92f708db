/*
 * Shows the currently playing FM track (title, album name and cover, progress and like state) and
 * turns button taps into player commands. A player status listener is registered in the
 * constructor and removed in onDestroy, so the screen follows play, pause, track switches and
 * progress even while no view exists. Those callbacks and onResume both go through updateDetail,
 * which stores the current track that the like button and updateLike then read. Every UI write
 * first checks binding, because callbacks can arrive before the view is inflated.
 */
package com.melronia.carbot.media.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentMediaFmPlayerBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.service.AudioService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FmPlayerFragment extends MediaBaseFragment {
    private FragmentMediaFmPlayerBinding binding;


    @Override
    public FragmentType getFragmentType() {
        return FragmentType.fm_player;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaFmPlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    public FmPlayerFragment() {
        // The listener field's initializer runs before this constructor body, so a non-null
        // listener is registered here.
        XmPlayerManager.getInstance(MainApp.getContext()).addPlayerStatusListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.topWrapper.btnBack.setOnClickListener(v -> {
            back();
        });
        // The source label is fixed, since this screen only shows tracks from the Ximalaya player.
        binding.topWrapper.textFrom.setText("来源:喜马拉雅");
        binding.imgMenu.setOnClickListener(v -> showMenu());
        // The play mode button stays hidden; setMusicPlayModeImg in the base class is not used on
        // this screen.
        binding.imgPlayMode.setVisibility(View.GONE);

        // 点击收藏按钮
        XmPlayerManager xm = XmPlayerManager.getInstance(MainApp.getContext());
        binding.imgLike.setOnClickListener(v -> {
            // The tag holds the state the icon last showed. Tapping a subscribed item unsubscribes
            // its album and tapping an unsubscribed one subscribes the track, so the icon and tag
            // always flip to the opposite state.
            Object tagValue = v.getTag();
            if (tagValue != null) {
                String tag = (String) tagValue;
                boolean like = false;
                // Without a current track there is nothing to subscribe to, and the icon is left
                // as it is.
                if (track == null) {
                    return;
                }
                if (SUBSCRIBE.equals(tag)) {
                    SubordinatedAlbum album = track.getAlbum();
                    if (album == null) {
                        return;
                    }
                    CollectionUtil.unsubscribe(album.getAlbumId());
                } else if (UNSUBSCRIBE.equals(tag)) {
                    CollectionUtil.subscribe(track);
                    like = true;
                }
                binding.imgLike.setImageResource(like ? R.drawable.icon_add_fm_like_56 : R.drawable.icon_no_fm_like_56);
                binding.imgLike.setTag(like ? SUBSCRIBE : UNSUBSCRIBE);
                E.onEventMedia(EventType.media_player_press_like_item, false, true);
            }
        });

        binding.imgBtnControllerPlay.setOnClickListener(v -> {
            // The tag matches the icon set by onMediaPaused or onMediaPlaying: PAUSE asks the
            // manager to restart and START asks it to pause.
            String tag = (String) v.getTag();
            if (PAUSE.equals(tag)) {
                restartMedia();
            } else if (START.equals(tag)) {
                pauseMedia();
            }
            E.clickEvent(EventType.media_player_press_control);
        });

        binding.imgBtnNext.setOnClickListener(v -> {
            nextMedia();
        });

        binding.imgBtnPre.setOnClickListener(v -> {
            preMedia();
        });

        if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
            onMediaPlaying();
        } else {
            onMediaPaused();
        }
        // The state of the Ximalaya player decides the final look. When neither a track nor an ad
        // is playing, updateDetail(null) clears the stored track and resets the like icon.
        if (!xm.isPlaying() && !xm.isAdPlaying()) {
            onMediaPaused();
            updateDetail(null);
        } else {
            onMediaPlaying();
            int index = xm.getCurrentIndex();
            updateDetail(xm.getTrack(index));
        }

        binding.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress uses the units the player reported in onPlayProgress, so it can go
                // straight to seekTo. Only the value at release is sent, not every step of the
                // drag.
                xm.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        XmPlayerManager xm = XmPlayerManager.getInstance(getContext());
        int index = xm.getCurrentIndex();
        // The detail is reloaded on each resume, so the like state and cover are current after
        // returning from other screens.
        updateDetail(xm.getTrack(index));
    }

    @Override
    public void updateLike() {
        // Re-reads the collected state of the current track's album and sets both icon and tag, so
        // later like taps toggle from the right state.
        if (this.track == null || binding == null) return;
        SubordinatedAlbum album = track.getAlbum();
        if (album == null) return;
        boolean isCollected = CollectionUtil.checkIsCollect(album.getAlbumId());
        binding.imgLike.setImageResource(isCollected ? R.drawable.icon_add_fm_like_56 : R.drawable.icon_no_fm_like_56);
        binding.imgLike.setTag(isCollected ? SUBSCRIBE : UNSUBSCRIBE);
    }

    /**
     * Button tag values. PAUSE and START mark the play button's state, and SUBSCRIBE and
     * UNSUBSCRIBE mark the like button's state.
     */
    private final static String PAUSE = "pause";
    private final static String START = "start";
    private final static String SUBSCRIBE = "subscribe";
    private final static String UNSUBSCRIBE = "unsubscribe";


    /**
     * The last track passed to updateDetail, or null; the like handlers and updateLike use it.
     */
    private Track track;

    public void updateDetail(Object presentObj) {
        SubordinatedAlbum album = null;
        boolean isCollected = false;
        // A null or non-Track object clears the stored track. The like icon then falls through to
        // not collected, because isCollected stays false.
        if (presentObj instanceof Track) {
            Track track = (Track) presentObj;
            this.track = track;
            album = track.getAlbum();
            if (binding != null) {
                binding.textName.setText(track.getTrackTitle());
                if (album != null) {
                    isCollected = CollectionUtil.checkIsCollect(album.getAlbumId());
                    binding.textAuthor.setText(album.getAlbumTitle());
                    // The middle-size album cover is loaded with 12dp rounded corners.
                    Glide.with(this).load(album.getCoverUrlMiddle()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(12), 0))).into(binding.img1);
                } else {
                    // An empty album name is shown so the previous track's name is not left on
                    // screen.
                    binding.textAuthor.setText("");
                }
            }
        } else {
            this.track = null;
        }
        if (binding != null) {
            binding.imgLike.setImageResource(isCollected ? R.drawable.icon_add_fm_like_56 : R.drawable.icon_no_fm_like_56);
            binding.imgLike.setTag(isCollected ? SUBSCRIBE : UNSUBSCRIBE);
        }
    }


    @Override
    public void onMediaPaused() {
        if (binding == null) return;
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_pause_101);
        binding.imgBtnControllerPlay.setTag(PAUSE);
        binding.textAuthor.setSelected(false);
        binding.textName.setSelected(false);
    }

    @Override
    public void onMediaPlaying() {
        if (binding == null) return;
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_play_101);
        binding.imgBtnControllerPlay.setTag(START);
        binding.textAuthor.setSelected(true);
        binding.textName.setSelected(true);
    }

    @Override
    public void onMediaStop() {

    }

    private IXmPlayerStatusListener listener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            FmPlayerFragment.this.onMediaPlaying();
        }

        @Override
        public void onPlayPause() {
            FmPlayerFragment.this.onMediaPaused();
        }

        @Override
        public void onPlayStop() {
            FmPlayerFragment.this.onMediaStop();
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // A switch to no model is ignored, so the last shown track stays on screen.
            if (curModel != null) {
                FmPlayerFragment.this.updateDetail(curModel);
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int progress) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            if (binding == null) return;
            // The max is reset on every tick, so a new track's duration applies from its first
            // progress event.
            binding.seekbar.setMax(duration);
            binding.seekbar.setProgress(currPos);
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // A player error shows the paused state. Returning false leaves the error unhandled
            // here.
            FmPlayerFragment.this.onMediaPaused();
            return false;
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the field is cleared, so the manager does not keep
        // calling a destroyed fragment.
        XmPlayerManager.getInstance(getContext()).removePlayerStatusListener(listener);
        listener = null;
    }

    @Override
    public int getMediaType() {
        // 5 is the FM media type. It is compared with AudioService.getRecordedPlayType() and
        // passed to NetMediaManager.
        return AudioService.ALBUM_TYPE;
    }

    @Override
    public void onNetStateChanged(boolean connected) {

    }

    @Override
    public String getType() {
        // MediaBaseFragment checks whether this contains "fm" to choose the FM list and player
        // screens.
        return "fm";
    }


}
