/*
 * Shows a list of recommended songs on the music home screen and highlights the one that is
 * playing. The list lives in a static Vector, so it outlives any single fragment instance. New
 * batches come from GuessLikeMusicController through recommendMusicChangeListener, are posted to
 * the UI thread and replace the list in updateList. Playback callbacks from MusicPlayerController
 * move the highlight to the row returned by getIndex. Both listeners are attached in onViewCreated
 * and detached in onDestroyView, and a new batch is requested whenever the list is found empty on
 * view creation, resume or network reconnect.
 */
package com.melronia.carbot.media.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentMusicBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MusicIndexAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.MusicListActivity;
import com.melronia.carbot.media.util.DefaultMusicPlayStatusListener;
import com.melronia.carbot.media.util.GuessLikeMusicController;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;

import java.util.List;
import java.util.Vector;

/**
 * @description: 音乐的首页
 */
public class MusicIndexFragment extends BaseFragment {


    private static final String TAG = "MusicIndexFragment";
    /**
     * Set in getRootView; the playback callbacks return early while it is still null.
     */
    private FragmentMusicBinding binding;

    private MusicIndexAdapter mAdapter;

    /**
     * Tells the global layout listener whether the adapter already holds the songs; reset in
     * onViewCreated and onResume, set by the layout listener and by updateList.
     */
    private boolean isInit;

    /**
     * Static, so every instance shares one list; Vector makes single calls thread-safe, and
     * compound updates also lock it explicitly.
     */
    private static final Vector<Song> songs = new Vector<>();

    private MusicPlayStatusListener musicListener = new DefaultMusicPlayStatusListener() {

        @Override
        public void onPlay() {
            if (binding == null) return;
            // The index is computed on the callback's thread, and only the adapter update is
            // posted to the UI thread.
            int current = getIndex();
            ThreadUtils.runOnUiThread(() -> {
                mAdapter.setCurrentIndex(current, binding.recyclerMusic, true);
            });
        }

        @Override
        public void onPause() {
            if (binding == null) return;
            int current = -1;
            // On pause the highlight stays only when the recorded play type is 1; otherwise -1
            // clears it.
            if (AudioService.getRecordedPlayType() == 1) {
                current = getIndex();
            }
            int finalCurrent = current;
            ThreadUtils.runOnUiThread(() -> {
                mAdapter.setCurrentIndex(finalCurrent, binding.recyclerMusic, false);
            });
        }
    };

    private void jumpToMusic(String type) {
        // Falls back to the app's current activity when the fragment is detached and getContext()
        // returns null.
        Context context;
        if (getContext() != null) {
            context = getContext();
        } else {
            context = MainApp.getCurrentActivity();
        }
        Intent intent = new Intent(context, MusicListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    void clickFavorite() {
        jumpToMusic("fav");
        E.onEvent(EventType.music_index_press_like, 1.0F);
    }

    void clickRecentPlay() {
        jumpToMusic("recent");
        E.onEvent(EventType.music_index_press_recent, 1.0F);
    }

    void clickMenu() {
        jumpToMusic("recommend");
        E.onEvent(EventType.music_index_press_recommend, 1.0F);
    }

    /**
     * The new batch arrives asynchronously through recommendMusicChangeListener.onGetListResult,
     * not as a return value.
     */
    void switchList() {
        GuessLikeMusicController.getInstance().switchRecommendList();
    }

    private final GuessLikeMusicController.RecommendMusicChangeListener recommendMusicChangeListener = new GuessLikeMusicController.RecommendMusicChangeListener() {
        // Errors and timeouts are ignored, so the current list stays on screen.
        @Override
        public void onGetError() {

        }

        @Override
        public void onGetTimeOut() {

        }

        @Override
        public void onGetListResult(List<Song> list) {
            ThreadUtils.runOnUiThread(()->{
                // Locks the incoming list while its contents are copied into songs.
                synchronized (list) {
                    updateList(list);
                }
            });
        }
    };


    private void initParams() {
        GuessLikeMusicController.getInstance().setRecommendMusicChangeListener(recommendMusicChangeListener);
        MusicPlayerController.getInstance().addMusicPlayStatusListener(musicListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(musicListener);
        musicListener = null;
    }

    /**
     * The first row wins whose songMid or title equals the current song's; for rows [A, B] and a
     * current song with B's songMid the result is 1, and with duplicate titles the earliest row is
     * chosen.
     */
    private int getIndex() {
        if (songs.isEmpty()) {
            return -1;
        }
        Song current = MusicPlayerController.getInstance().getCurrentSong();
        if (current == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            if ((song.getSongMid() != null && song.getSongMid().equals(current.getSongMid()))
                    || song.getTitle() != null && song.getTitle().equals(current.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "getRootView");
        binding = FragmentMusicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }


    @Override
    public void onNetStateChanged(boolean connected) {
        // Only an empty list is refreshed on reconnect, so a shown list is not replaced.
        if (connected && songs.isEmpty()) {
            switchList();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(getClass().getSimpleName(), "onViewCreated");
        initParams();


        binding.recyclerMusic.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the shared static list, so it sees changes made by updateList.
        mAdapter = new MusicIndexAdapter(songs);
        binding.recyclerMusic.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(position -> {
            // The song is inserted into the play queue as a user action, then playback starts.
            MusicPlayerController.getInstance().setUserControl(true);
            MusicPlayerController.getInstance().insertSong(mAdapter.getItem(position));
            NetMediaManager.getInstance().playMusic();
            E.clickEvent(EventType.music_index_press_guess);
        });

        if (songs.isEmpty()) {
            switchList();
        }
        binding.linSwitch.setOnClickListener(v -> {
            switchList();
            E.clickEvent(EventType.music_index_press_switch_guess);
        });
        isInit = false;
        // Runs on every layout pass; the first pass that finds songs loads them into the adapter
        // and shows the switch button, and isInit prevents repeating it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int size = songs.size();
            if (size != 0 && !isInit) {
                isInit = true;
                mAdapter.setList(songs);
                mAdapter.notifyDataSetChanged();
                binding.linSwitch.setVisibility(View.VISIBLE);
            }
        });

        binding.imgFavorite.setOnClickListener(v -> {
            clickFavorite();
        });

        binding.imgMenu.setOnClickListener(v -> {
            clickMenu();
        });

        binding.imgRecentPlay.setOnClickListener(v -> {
            clickRecentPlay();
        });
        checkShowNoResult();

    }

    /**
     * Shows the no-result text exactly when the shared list is empty.
     */
    private void checkShowNoResult() {
        if(binding!=null){
            if(songs.size()>0){
                binding.textNoResult.setVisibility(View.GONE);
            }else{
                binding.textNoResult.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Holds the lock so updateList cannot clear songs while the adapter is being reloaded.
        synchronized (songs) {
            if (songs.size() > 0) {
                mAdapter.setList(songs);
                mAdapter.notifyDataSetChanged();
            } else {
                switchList();
            }
        }
        checkShowNoResult();
        // Lets the next layout pass with songs reload the adapter again.
        isInit = false;
    }

    /**
     * A null list leaves songs unchanged but still updates the no-result text.
     */
    private synchronized void updateList(List<Song> newSongs) {
        Log.d(TAG, "updateList");
        if (newSongs != null) {
            synchronized (songs) {
                songs.clear();
                songs.addAll(newSongs);
                if(mAdapter!=null){
                    // Old highlight indexes refer to the previous list, so the highlight is
                    // cleared until the next play callback.
                    mAdapter.setCurrentIndex(-1);
                    // Marks the adapter as loaded so the layout listener does not reload it.
                    isInit = true;
                    mAdapter.setList(songs);
                    mAdapter.notifyDataSetChanged();
                    binding.linSwitch.setVisibility(View.VISIBLE);
                }
            }
        }
        checkShowNoResult();
    }

    public void updateLike() {
        if (mAdapter != null) {
            // Redraws every row so like state changes show up.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches both listeners from the controllers, which outlive the view.
        GuessLikeMusicController.getInstance().setRecommendMusicChangeListener(null);
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(musicListener);
    }
}
