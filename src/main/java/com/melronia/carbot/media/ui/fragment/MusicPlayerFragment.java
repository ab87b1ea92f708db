/*
 * Drives the music player screen: it mirrors the shared MusicPlayerController's state into the
 * bound views and turns button clicks into player commands. A status listener is registered when
 * the fragment is constructed and removed in onDestroy, so controller callbacks can arrive while
 * no view exists; each view update therefore checks binding first. onViewCreated wires the buttons
 * and then pulls the current play state and song once, and onResume pulls the song again, while
 * later changes arrive through the listener. The song field holds the song last shown, and the
 * like button toggles it.
 */
package com.melronia.carbot.media.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melronia.carbot.R;
import com.melronia.carbot.databinding.FragmentMediaPlayerBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.ToastUtils;

import skin.support.content.res.SkinCompatResources;

public class MusicPlayerFragment extends MediaBaseFragment {

    private FragmentMediaPlayerBinding binding = null;
    private Song song = null;
    /**
     * Forwards controller events to the fragment; only play, pause, stop, switch and mode-change
     * events are acted on, and the other callbacks are left empty.
     */
    private MusicPlayStatusListener listener = new MusicPlayStatusListener() {
        @Override
        public void onPlay() {
            onMediaPlaying();
        }

        @Override
        public void onPause() {
            onMediaPaused();
        }

        @Override
        public void onStop() {
            MusicPlayerFragment.this.onMediaStop();
        }

        @Override
        public void onSwitch(Song song) {
            updateDetail(song);
        }

        @Override
        public void modeChange() {
            MusicPlayerController.PlayMode mode = MusicPlayerController.getInstance().getPlayMode();
            // The mode is re-read from the controller rather than passed in; a null view is handed
            // over when the layout is not inflated.
            setMusicPlayModeImg(mode, binding != null ? binding.imgPlayMode : null);
        }

        @Override
        public void listChange() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(Song song) {

        }

        @Override
        public void onLoadingStart() {

        }

        @Override
        public void onLoadingEnd() {

        }

        @Override
        public void removeSong(Song song) {

        }
    };

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.music_player;
    }

    public MusicPlayerFragment() {
        super();
        // Registered at construction rather than with the view, so the listener spans the whole
        // fragment lifetime up to onDestroy, across any view recreation.
        MusicPlayerController.getInstance().addMusicPlayStatusListener(listener);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaPlayerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.topWrapper.btnBack.setOnClickListener(v -> back());
        binding.imgMenu.setOnClickListener(v -> showMenu());
        binding.imgBtnControllerPlay.setOnClickListener(v -> {
            // The tag records the state last set by onMediaPaused or onMediaPlaying: "pause" means
            // playback is paused, so a click resumes it, and "start" means it is playing, so a
            // click pauses it. With no tag set, neither branch runs, but the click event is still
            // logged.
            String tag = (String) v.getTag();
            if ("pause".equals(tag)) {
                restartMedia();
            } else if ("start".equals(tag)) {
                pauseMedia();
            }
            E.clickEvent(EventType.media_player_press_control);
        });
        binding.imgBtnNext.setOnClickListener(v -> nextMedia());
        binding.imgBtnPre.setOnClickListener(v -> preMedia());
        MusicPlayerController.PlayMode mode = MusicPlayerController.getInstance().getPlayMode();
        setMusicPlayModeImg(mode, binding != null ? binding.imgPlayMode : null);
        binding.imgPlayMode.setOnClickListener(v -> {
            // switchPlayMode advances the mode inside the controller and returns the new mode,
            // which drives both the icon and the toast text.
            MusicPlayerController.PlayMode newMode = MusicPlayerController.getInstance().switchPlayMode();
            setMusicPlayModeImg(newMode, binding != null ? binding.imgPlayMode : null);
            ToastUtils.showLong("切换为" + newMode.getTitle());
            E.clickEvent(EventType.media_player_press_play_mode);
        });
        binding.imgLike.setOnClickListener(v -> {
            // toggleCollection returns the new favourite state, which picks the icon; song is
            // whatever updateDetail last stored and is null if no song was shown.
            boolean fav = LocalSongCommon.toggleCollection(song);
            binding.imgLike.setImageDrawable(SkinCompatResources.getDrawable(getContext(), fav ? R.drawable.icon_add_like_56 : R.drawable.icon_no_like_56));
            E.onEventMedia(EventType.media_player_press_like_item, true, false);
        });
        // Syncs the button image and tag with the player now, because listener events that came
        // before inflation were dropped by the binding check.
        if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
            onMediaPlaying();
        } else {
            onMediaPaused();
        }
        updateDetail(MusicPlayerController.getInstance().getCurrentSong());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDetail(MusicPlayerController.getInstance().getCurrentSong());
    }

    public void updateDetail(Object obj) {
        // Cleared first so that for null or non-Song input the like button no longer refers to a
        // previously shown song, while the two texts keep their old values.
        song = null;
        if (binding == null) {
            return;
        }
        if (obj instanceof Song) {
            Song mSong = (Song) obj;
            binding.textAuthor.setText(mSong.getSinger());
            binding.textName.setText(mSong.getName());
            song = mSong;
            // The favourite flag is re-read from the local store on each update, so the like icon
            // follows changes made elsewhere.
            song.setLike(LocalSongCommon.findFav(song));
            binding.imgLike.setImageResource(song.isLike().booleanValue() ? R.drawable.icon_add_like_56 : R.drawable.icon_no_like_56);
        }
    }

    @Override
    public void onNetStateChanged(boolean connected) {

    }

    @Override
    public void onMediaPaused() {
        if (binding == null) {
            return;
        }
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_pause_101);
        binding.imgPlayFlag.setImageResource(R.drawable.pic_music_not_play);
        binding.imgBtnControllerPlay.setTag("pause");
        // The selected state of the two texts is on only while playing and off while paused.
        binding.textAuthor.setSelected(false);
        binding.textName.setSelected(false);
    }

    @Override
    public void onMediaPlaying() {
        if (binding == null) {
            return;
        }
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_play_101);
        binding.imgPlayFlag.setImageResource(R.drawable.pic_music_playing);
        binding.imgBtnControllerPlay.setTag("start");
        binding.textAuthor.setSelected(true);
        binding.textName.setSelected(true);
    }

    @Override
    public void updateLike() {
        // Only a non-null current song is applied; with none, the display keeps what it had.
        Song song = MusicPlayerController.getInstance().getCurrentSong();
        if (song != null)
            updateDetail(song);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(listener);
        // The reference is cleared only after removal, so the controller receives the same
        // instance that was added in the constructor.
        listener = null;
    }

    @Override
    public int getMediaType() {
        return AudioService.MUSIC_TYPE;
    }

    @Override
    public String getType() {
        return "music";
    }

    @Override
    public void onMediaStop() {

    }
}
