/*
 * Runs a media home screen with a two-page pager, the music index at position 0 and the FM index
 * at position 1, and a mini controller bar for the current playback. A listener on
 * MusicPlayerController and a listener on XmPlayerManager update the bar, and each acts only when
 * AudioService's recorded play type matches it: 1 for music, 5 for FM. updateMediaControllerLayout
 * rebuilds the bar on create, on resume and when the audio service connects, using setMusicPlayer
 * or setFeedsPlayer. Those two methods also set currentType, which the bar's click and its play
 * button use to pick the target player. Both player listeners are added in onCreate and removed in
 * onDestroy.
 */
package com.melronia.carbot.media.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.databinding.MediaIndexBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.adapter.MyFragmentAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.listener.FragmentListener;
import com.melronia.carbot.media.ui.fragment.BaseFragment;
import com.melronia.carbot.media.ui.fragment.FmIndexFragment;
import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;
import com.melronia.carbot.media.ui.fragment.MusicIndexFragment;
import com.melronia.carbot.media.util.DefaultMusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class MediaIndexActivity extends SkinActivity implements FragmentListener {

    private MusicIndexFragment musicIndexFragment;
    private FmIndexFragment fmIndexFragment;
    private final Handler handler = new Handler(msg -> false);

    private MediaIndexBinding binding;

    /**
     * Updates the controller bar from music playback events, and ignores them unless music is the
     * recorded play type.
     */
    private MusicPlayStatusListener musicPlayStatusListener = new DefaultMusicPlayStatusListener() {
        private final String tag = "MusicPlayStatusListener";

        // In this class, type 1 means music, matching onControllerClick and
        // updateMediaControllerLayout.
        private boolean isMusicType() {
            return AudioService.getRecordedPlayType() == 1;
        }

        @Override
        public void onPlay() {
            Log.d(tag, "onPlay");
            if (isMusicType()) {
                // The bar is made visible before its content is filled, because the bar may have
                // been hidden while nothing played.
                binding.mediaController.getRoot().setVisibility(View.VISIBLE);
                setMusicPlayer();
                setPlayerBtn(true);
            }
        }

        @Override
        public void onPause() {
            Log.d(tag, "onPause");
            if (isMusicType()) {
                setPlayerBtn(false);
            }
        }

        @Override
        public void onStop() {
            Log.d(tag, "onStop");
            if (isMusicType()) {
                setPlayerBtn(false);
            }
        }

        @Override
        public void onSwitch(Song song) {
            Log.d(TAG, "onSwitch");
            if (isMusicType()) {
                setMusicPlayer();
            }
        }

    };

    /**
     * Does the same job for FM playback through the XmPlayerManager listener; buffering,
     * completion and preparation events are left empty.
     */
    private IXmPlayerStatusListener xmPlayerStatusListener = new IXmPlayerStatusListener() {
        private final String tag = "MediaIndex_IXmPlayerStatusListener";

        // In this class, type 5 means FM.
        private boolean isFmType() {
            return AudioService.getRecordedPlayType() == 5;
        }

        @Override
        public void onPlayStart() {
            Log.d(tag, "onPlayStart");
            if (isFmType()) {
                binding.mediaController.getRoot().setVisibility(View.VISIBLE);
                setFeedsPlayer();
                setPlayerBtn(true);
            }
        }

        @Override
        public void onPlayPause() {
            Log.d(tag, "onPlayPause");
            if (isFmType()) {
                setPlayerBtn(false);
            }
        }

        @Override
        public void onPlayStop() {
            Log.d(tag, "onPlayStop");
            if (isFmType()) {
                setPlayerBtn(false);
            }
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            Log.d(tag, "onSoundSwitch" + AudioService.getRecordedPlayType());
            if (isFmType()) {
                binding.mediaController.getRoot().setVisibility(View.VISIBLE);
                setFeedsPlayer();
            }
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

        // The seekbar's maximum is reset to the duration on every tick so that progress and
        // maximum stay in the same units; only FM uses the seekbar.
        @Override
        public void onPlayProgress(int currPos, int duration) {
            if (isFmType()) {
                binding.mediaController.seekbar.setMax(duration);
                binding.mediaController.seekbar.setProgress(currPos);
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (isFmType()) {
                setPlayerBtn(false);
            }
            return false;
        }
    };

    /**
     * Holds 1 for music or 5 for FM, set by setMusicPlayer and setFeedsPlayer; it stays 0 until
     * one of them runs. When it is 0, clicking the bar opens no player but still logs the click
     * event.
     */
    private int currentType;

    @Override
    public void showList(String type) {
        Intent intent;
        // A type containing "fm" opens FmListActivity with the "fm_page" extra; any other type
        // opens MusicListActivity with the "type" extra.
        if (type.contains("fm")) {
            intent = new Intent(this, FmListActivity.class);
            intent.putExtra("fm_page",type);
        } else {
            intent = new Intent(this, MusicListActivity.class);
            intent.putExtra("type",type);
        }
        startActivity(intent);
    }

    @Override
    public void onPageBack() {

    }

    @Override
    public void changeToFragment(MediaBaseFragment.FragmentType lastFragmentType) {

    }

    @Override
    public void updateFmList(String type, List<Album> albumList) {
    }
    @Override
    public void showLoading() {
        showSearchLoading("");
    }

    @Override
    public void dismissLoading() {
        dismissSearchLoading();
    }

    void onControllerClick() {
        if (currentType == 5) {
            startActivity(new Intent(this, FmPlayerActivity.class));
        } else if (currentType == 1) {
            startActivity(new Intent(this, MusicPlayerActivity.class));
        }
        E.clickEvent(EventType.media_press_media_player);
    }

    void back() {
        startActivity(new Intent(this, MainPageActivity.class));
        E.clickEvent(EventType.media_press_back);
    }

    void search() {
        Intent intent = new Intent(this, MediaSearchActivity.class);
        // Pager index 0 sends "music" and any other index sends "fm".
        intent.putExtra("type",binding.viewpager.getCurrentItem() == 0 ? "music" : "fm");
        startActivity(intent);
        E.clickEvent(EventType.media_press_search);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MediaIndexBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        List<BaseFragment> fragments = new ArrayList<>();
        musicIndexFragment = new MusicIndexFragment();
        fmIndexFragment = new FmIndexFragment();
        fragments.add(musicIndexFragment);
        fragments.add(fmIndexFragment);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),fragments);
        binding.viewpager.setAdapter(adapter);
        binding.tab.setupWithViewPager(binding.viewpager);
        binding.mediaController.getRoot().setOnClickListener(v -> onControllerClick());
        binding.btnBack.setOnClickListener(v -> back());
        binding.btnSearch.setOnClickListener(v -> search());

        // setPlayerBtn sets the tag: "start" marks the playing state, so a click pauses, and
        // "pause" marks the paused state, so a click restarts. Before restarting, voice wake-up is
        // cancelled when iatService is present.
        binding.mediaController.imgBtn.setOnClickListener(v -> {
            String tag = (String) v.getTag();
            Log.d(TAG, "click " + tag);
            if ("pause".equals(tag)) {
                if (iatService != null) {
                    iatService.cancelWakeUp();
                }
                NetMediaManager.getInstance().restartMedia(currentType);
            } else if ("start".equals(tag)) {
                NetMediaManager.getInstance().pauseMedia(currentType);
            }
            E.clickEvent(EventType.media_press_media_player_control);
        });

        binding.mediaController.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only when the finger lifts, and the position is in the same
                // units as the duration given to onPlayProgress.
                XmPlayerManager.getInstance(MediaIndexActivity.this).seekTo(seekBar.getProgress());
            }
        });

        // audioService may still be null here, which leaves the bar hidden until
        // onAudioServiceConn calls this method again.
        updateMediaControllerLayout();
        XmPlayerManager.getInstance(this).addPlayerStatusListener(xmPlayerStatusListener);
        MusicPlayerController.getInstance().addMusicPlayStatusListener(musicPlayStatusListener);

        // The play mode is only read for logging.
        String mode = XmPlayerManager.getInstance(this).getPlayMode().name();
        Log.d(TAG, "模式:" + mode);
        setSeekBarColor(binding.mediaController.seekbar,getResources().getColor(R.color.brandColor));
        init();
    }

    private void updateMediaControllerLayout() {
        // The bar's source is chosen in this order: music playing, then FM playing or loading,
        // then paused music with current type 1, then type 5 with a play list, then
        // Global.media_controller_type. Example: nothing is playing, the type is 5 and the play
        // list is non-null, so the bar shows FM.
        int visibility = View.GONE;
        boolean hasContent = false;
        AudioService audioService = this.audioService;
        if (audioService != null) {
            if (audioService.isPlayingMusic()) {
                hasContent = setMusicPlayer();
                visibility = View.VISIBLE;
                binding.mediaController.textMusicName.setFocusable(true);
            } else if (audioService.isPlayingOrLoadingFeeds()) {
                hasContent = setFeedsPlayer();
                visibility = View.VISIBLE;
                binding.mediaController.textMusicName.setFocusable(true);
            } else {
                binding.mediaController.textMusicName.setFocusable(false);
                int type = audioService.getCurrentPlayType();
                if (type == 1 && MusicPlayerController.getInstance().isPause()) {
                    hasContent = setMusicPlayer();
                    visibility = View.VISIBLE;
                } else if (type == 5 &&
                        XmPlayerManager.getInstance(this).getPlayList() != null) {
                    hasContent = setFeedsPlayer();
                    visibility = View.VISIBLE;
                } else {
                    // 没有可用的播放记录时，按最后一次选中的类型显示
                    if ("fm".equals(Global.media_controller_type)) {
                        hasContent = setFeedsPlayer();
                        visibility = View.VISIBLE;
                    } else if ("music".equals(Global.media_controller_type)) {
                        hasContent = setMusicPlayer();
                        visibility = View.VISIBLE;
                    }
                }
            }
        }
        // Even when a branch chose VISIBLE, the bar is hidden if the chosen setter found no song
        // or track.
        if (hasContent) binding.mediaController.getRoot().setVisibility(visibility);
        else binding.mediaController.getRoot().setVisibility(View.GONE);
    }


    /**
     * 设置喜马拉雅播放器
     */
    private boolean setFeedsPlayer() {
        Log.d(TAG, "setFeedsPlayer");
        // Returns false before currentType is touched, so a destroyed activity leaves the type
        // unchanged and the caller hides the bar.
        if (isDestroyed()) return false;
        boolean hasContent = false;
        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(this);
        // A null track at the current index means there is nothing to show, so the bar is hidden
        // at once and false is returned.
        Track track = xmPlayerManager.getTrack(xmPlayerManager.getCurrentIndex());
        if (track != null) {
            hasContent = true;
            SubordinatedAlbum album = track.getAlbum();
            // Without an album, the text and cover keep their previous values, but hasContent is
            // still true.
            if (album != null) {
                binding.mediaController.textMusicName.setText(album.getAlbumTitle());
                binding.mediaController.textMusicSinger.setText(track.getTrackTitle());
                Glide.with(MediaIndexActivity.this)
                        .load(track.getCoverUrlSmall())
                        .apply(RequestOptions.circleCropTransform())
                        .into(binding.mediaController.imgIcon);
            }
            binding.mediaController.seekbar.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "setFeedsPlayer:track is null");
            binding.mediaController.getRoot().setVisibility(View.GONE);
        }
        currentType = 5;
        // Ads and loading count as playing, so the button shows the playing state while a track
        // buffers.
        boolean isPlaying = xmPlayerManager.isPlaying() || xmPlayerManager.isAdPlaying() || xmPlayerManager.isLoading();
        setPlayerBtn(isPlaying);
        return hasContent;
    }

    /**
     * 设置音乐播放器
     */
    private boolean setMusicPlayer() {
        boolean hasContent = false;
        MusicPlayerController playerController = MusicPlayerController.getInstance();
        Song song = playerController.getCurrentSong();
        // When there is no current song, the song at the stored play index is used instead.
        if (song == null) {
            song = playerController.getSong(playerController.getPlayIndex());
        }
        if (song != null) {
            hasContent = true;
            binding.mediaController.textMusicName.setText(song.getName());
            binding.mediaController.textMusicSinger.setText(song.getSinger());
            binding.mediaController.imgIcon.setImageResource(R.drawable.pic_music_52);
        }
        currentType = 1;
        // INVISIBLE hides the music seekbar but keeps its space, so the bar's layout does not
        // shift between music and FM.
        binding.mediaController.seekbar.setVisibility(View.INVISIBLE);
        setPlayerBtn(MusicPlayerController.getInstance().isMusicIsPlaying());
        return hasContent;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver runs only between onStart and onStop; a "fav" or "notfav" status refreshes
        // the music page's like state.
        LocalBroadcastManager.getInstance(this).registerReceiver(musicStatusReceiver, new IntentFilter("MediaPlay"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(musicStatusReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateMediaControllerLayout();
    }

    private void setPlayerBtn(boolean isPlaying) {
        // The tag written here is what the play button's click listener reads to decide whether to
        // pause or restart, and the selected state follows the same flag.
        binding.mediaController.imgBtn.setImageResource(isPlaying ? R.drawable.icon_play_32 : R.drawable.icon_pause_32);
        binding.mediaController.imgBtn.setTag(isPlaying ? "start" : "pause");
        binding.mediaController.getRoot().setSelected(isPlaying);
    }

    private final BroadcastReceiver musicStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            if (status != null) {
                switch (status) {
                    case "notfav":
                    case "fav":
                        if (musicIndexFragment != null) {
                            musicIndexFragment.updateLike();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onAudioServiceConn() {
        updateMediaControllerLayout();
    }

    @Override
    protected void onCloudServiceConn() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(musicPlayStatusListener);
        // The fields are cleared only after the listeners are removed from both players.
        musicPlayStatusListener = null;
        XmPlayerManager.getInstance(this).removePlayerStatusListener(xmPlayerStatusListener);
        xmPlayerStatusListener = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike FmPlayerActivity, init() is not called on resume, so it is called here right
        // after the intent is stored.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            init();
        }
    }

    private void init() {
        String type = getIntent().getStringExtra("type");
        // A missing or empty type keeps the current page, "fm" selects page 1, and any other
        // non-empty value selects page 0.
        if (!TextUtils.isEmpty(type)) {
            if ("fm".equals(type)) {
                binding.viewpager.setCurrentItem(1);
            } else {
                binding.viewpager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onNetStateChanged(boolean isNetOn) {
        if (fmIndexFragment != null) {
            fmIndexFragment.onNetStateChanged(isNetOn);
        }

        if (musicIndexFragment != null) {
            musicIndexFragment.onNetStateChanged(isNetOn);
        }
    }

    public void setSeekBarColor(SeekBar mSeekBar,int color) {
        // The progress drawable must be a LayerDrawable with at least three layers, or the cast or
        // getDrawable(2) fails. Layer 2 is tinted with SRC and the thumb with SRC_ATOP.
        LayerDrawable layerDrawable = (LayerDrawable)mSeekBar.getProgressDrawable();
        Drawable dra =  layerDrawable.getDrawable(2);
        dra.setColorFilter(color, PorterDuff.Mode.SRC);
        mSeekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.invalidate();
    }
}
