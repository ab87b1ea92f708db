/*
 * Shows the player's queue as pages in a ViewPager with a page indicator, plus the now-playing
 * text and play/pause, previous, next and play-mode controls. mList is a local copy of
 * MusicPlayerController.getSongs(); loadList refills it on view creation and on listChange, and
 * the MusicListPagerAdapter pages through it. The status listener is registered in the constructor
 * and removed in onDestroy, and its callbacks update the play button, the detail text and the
 * pages. After layout, measuredHeight passes the ViewPager's height to the adapter and moves to
 * the page of the playing song. An autoJump runnable calls showPlayer after 60 seconds without
 * touch or list changes, and it is cancelled in onPause.
 */
package com.melronia.carbot.media.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.FragmentMediaMusicListBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MusicListPagerAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.HorizontalListViewTool;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayListFragment extends MediaBaseFragment {

    private static final String TAG = "MusicPlayListFragment";
    private FragmentMediaMusicListBinding binding;
    /**
     * True once measuredHeight has seen a non-zero height; cleared on pause and when hidden so the
     * next layout measures again.
     */
    private boolean isMeasured;
    /**
     * Used only to post autoJump; any message sent to it is consumed and ignored.
     */
    private final Handler handler = new Handler(msg -> true);
    private final Runnable autoJump = () -> {
        // Goes to the player only if no voice interaction is running, the music player is the
        // active screen and a song is current.
        if (!IatService.interaction && Config.isInMusicPlayer && MusicPlayerController.getInstance().getCurrentSong() != null) {
            showPlayer();
        }
    };
    private MusicListPagerAdapter myListAdapter;
    private final MusicPlayStatusListener listener = new MusicPlayStatusListener() {

        @Override
        public void onPlay() {
            MusicPlayListFragment.this.onMediaPlaying();
        }

        @Override
        public void onPause() {
            MusicPlayListFragment.this.onMediaPaused();
        }

        @Override
        public void onStop() {
            MusicPlayListFragment.this.onMediaStop();
        }


        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Song currentSong) {

        }

        @Override
        public void onSwitch(Song currentSong) {
            updateDetail(currentSong);
        }

        @Override
        public void modeChange() {
            MusicPlayerController.PlayMode playMode = MusicPlayerController.getInstance().getPlayMode();
            // Passes null for the image when the view is gone.
            setMusicPlayModeImg(playMode, binding != null ? binding.imgPlayMode : null);
        }

        @Override
        public void listChange() {
            Log.d(TAG, "listChange");
            // The copy is made on the callback's thread; only the view updates below are posted.
            loadList();
            if (myListAdapter == null) return;
            ThreadUtils.runOnUiThread(() -> {
                synchronized (mList) {
                    // Indexes are recomputed because the queue may have changed around the playing
                    // song.
                    myListAdapter.setCurrentIndex(MusicPlayerController.getInstance().getPlayIndex());
                    if (binding != null) {
                        myListAdapter.notifyDataSetChanged();
                        int currentPosition = binding.viewPager.getCurrentItem();
                        Log.d(TAG, "currentPosition:" + currentPosition);
                        // Pulls the pager back onto the last page when the list shrank; for
                        // example, on page index 3 with 3 pages it moves to index 2.
                        if (currentPosition >= myListAdapter.getCount()) {
                            binding.viewPager.setCurrentItem(myListAdapter.getCount() - 1);
                        }
                        int childCount = binding.viewPager.getChildCount();
                        int pageCount = myListAdapter.getCount();
                        Log.d(TAG, "viewpager item size:" + binding.viewPager.getChildCount());
                        // Rebuilds the pages through the adapter when there are more child views
                        // than pages, keeping the pager on an existing page.
                        if (childCount > pageCount) {
                            binding.viewPager.setAdapter(myListAdapter);
                            binding.viewPager.setCurrentItem(Math.min(currentPosition, pageCount - 1), false);
                        }
                        Log.d(TAG, "viewpager item size:" + binding.viewPager.getChildCount());
                        // Hides the page row when the queue is empty.
                        binding.pageIndex.setPageSize(pageCount);
                        if (pageCount == 0) {
                            binding.linPages.setVisibility(View.GONE);
                        } else {
                            binding.linPages.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // A list change counts as activity, so the idle timer starts over.
            recoverAutoJump();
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
    /**
     * Guarded by its own lock, because loadList writes it off the UI thread while the adapter
     * reads it.
     */
    private final List<Song> mList;

    public MusicPlayListFragment() {
        super();
        // Registered in the constructor, so events reach this instance even while it has no view,
        // and removed in onDestroy. Each callback therefore checks binding before touching views.
        MusicPlayerController.getInstance().addMusicPlayStatusListener(listener);
        mList = new ArrayList<>();
    }


    @Override
    public FragmentType getFragmentType() {
        return FragmentType.music_list;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaMusicListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onNetStateChanged(boolean connected) {
    }


    /**
     * getSongs() must not return null, because isEmpty is called on it before any check.
     */
    private void loadList() {
        List<Song> songs = MusicPlayerController.getInstance().getSongs();
        synchronized (mList) {
            mList.clear();
            if (!songs.isEmpty()) {
                mList.addAll(songs);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadList();
        // The adapter is created once per fragment instance and reused when the view is recreated;
        // selecting an item plays it through playMedia.
        if (myListAdapter == null) {
            myListAdapter = new MusicListPagerAdapter(getContext(), mList);
            myListAdapter.setOnSelectItemListener(this::playMedia);
        }
        MusicPlayerController musicPlayerController = MusicPlayerController.getInstance();
        binding.viewPager.setOffscreenPageLimit(-1);
        binding.viewPager.setAdapter(myListAdapter);

        binding.pageIndex.setupWithViewPager(binding.viewPager);


        isMeasured = false;
        // Measures on each layout pass until a non-zero height is seen.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isMeasured) {
                measuredHeight();
            }
        });

        binding.imgPlayer.setOnClickListener(v -> showPlayer());
        binding.topWrapper.btnBack.setOnClickListener(v -> {
            back();
        });

        binding.imgBtnControllerPlay.setOnClickListener((v) -> {
            // The tag is set by onMediaPaused and onMediaPlaying: "pause" means playback is
            // paused, so a click resumes it, and "start" means it is playing, so a click pauses
            // it.
            String tag = (String) v.getTag();
            if ("pause".equals(tag)) {
                restartMedia();
            } else if ("start".equals(tag)) {
                pauseMedia();
            }
            E.clickEvent(EventType.media_player_press_control);
        });

        binding.imgNext.setOnClickListener((v) -> {
            nextMedia();
        });
        binding.imgPre.setOnClickListener((v) -> {
            preMedia();

        });


        binding.imgPlayMode.setOnClickListener((v) -> {
            // switchPlayMode returns the new mode, which drives the icon, the toast and the event.
            MusicPlayerController.PlayMode mode = musicPlayerController.switchPlayMode();
            setMusicPlayModeImg(mode, binding != null ? binding.imgPlayMode : null);
            ToastUtils.showLong("切换为" + mode.getTitle());
            E.onEventMediaPlayModeChange(mode);
        });


        MusicPlayerController.PlayMode playMode = musicPlayerController.getPlayMode();
        setMusicPlayModeImg(playMode, binding != null ? binding.imgPlayMode : null);
        // The button starts out matching the current playback state, since the listener only
        // reports changes.
        if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
            onMediaPlaying();
        } else {
            onMediaPaused();
        }


        Song current = musicPlayerController.getCurrentSong();
        // Falls back to the song at the play index when none is current; if that is also null,
        // updateDetail disables the controls.
        if (current == null) {
            current = musicPlayerController.getSong(musicPlayerController.getPlayIndex());
        }


        updateDetail(current);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isMeasured = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the idle jump while the fragment is not in front.
        isMeasured = false;
        handler.removeCallbacks(autoJump);
    }

    @Override
    public void onResume() {
        super.onResume();
        // May see height 0 before the first layout, in which case the global layout listener
        // measures later.
        measuredHeight();
        handler.postDelayed(autoJump, 60_000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(listener);
    }

    private void recoverAutoJump() {
        handler.removeCallbacks(autoJump);
        handler.postDelayed(autoJump, 60_000);
    }

    @Override
    protected void onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        recoverAutoJump();
    }

    private void measuredHeight() {
        // When the height is 0 nothing changes and isMeasured stays false.
        int height = binding.viewPager.getMeasuredHeight();
        Log.d(getClass().getSimpleName(), "height=" + height + " height1=" + height);
        if (height != 0) {
            myListAdapter.resizeHeight(height, 0);
            // The pager takes the height the adapter computed from the measured height, not the
            // measured height itself.
            binding.viewPager.getLayoutParams().height = myListAdapter.getHeight();
            myListAdapter.setCurrentIndex(MusicPlayerController.getInstance().getPlayIndex());
            myListAdapter.notifyDataSetChanged();
            binding.viewPager.setCurrentItem(myListAdapter.getCurrentPage());
            // The indicator is 1-based: adapter page 0 of 3 shows as page 1 of 3.
            binding.pageIndex.setPage(myListAdapter.getCurrentPage() + 1, myListAdapter.getCount());
        }
        if (height != 0) {
            isMeasured = true;
        }
    }


    /**
     * Takes an Object so that onMediaStop can pass null; isPlaying here means a song is shown, not
     * that audio is playing.
     */
    private void updateDetail(Object obj) {
        Log.d(TAG, "updateDetail");
        if (binding == null) return;
        boolean isPlaying;
        if (obj instanceof Song) {
            Song song = (Song) obj;
            binding.textAuthor.setText(song.getSinger());
            binding.textName.setText(song.getName());
            // Moves the pager to the page that contains the playing song.
            myListAdapter.setCurrentIndex(MusicPlayerController.getInstance().getPlayIndex());
            binding.viewPager.setCurrentItem(myListAdapter.getCurrentPage());
            isPlaying = true;
        } else {
            binding.textName.setText("暂无播放");
            binding.textAuthor.setText("");
            isPlaying = false;
        }


        // Without a song the controls stop taking clicks, and a tap on the wrapper only shows a
        // toast.
        binding.imgBtnControllerPlay.setClickable(isPlaying);
        binding.imgPre.setClickable(isPlaying);
        binding.imgNext.setClickable(isPlaying);
        binding.imgPlayer.setClickable(isPlaying);
        binding.imgPlayMode.setClickable(isPlaying);
        binding.linPlayWrapper.setOnClickListener(v -> {
            if (!isPlaying) {
                ToastUtils.showLong("当前没有正在播放的音乐");
                Log.d(TAG, "view click");
            }
        });
    }

    @Override
    public void onMediaPaused() {
        if (binding == null) return;
        // The paused state shows icon_pause_56 and the tag that makes the next click resume.
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_pause_56);
        binding.imgBtnControllerPlay.setTag("pause");
    }

    @Override
    public void onMediaPlaying() {
        if (binding == null) return;
        binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_play_56);
        binding.imgBtnControllerPlay.setTag("start");
    }


    @Override
    public void onMediaStop() {
        updateDetail(null);
    }

    @Override
    public void nextPage() {
        if (binding == null) return;
        if (null == myListAdapter) return;
        // Moves forward only within the adapter's page count.
        HorizontalListViewTool.nextPage(binding.viewPager, myListAdapter.getCount());

    }

    @Override
    public void prePage() {
        if (binding == null) return;
        HorizontalListViewTool.prePage(binding.viewPager);
    }

    @Override
    public int getMediaType() {
        return AudioService.MUSIC_TYPE;
    }

    @Override
    public String getType() {
        return "music";
    }


    /**
     * num is a zero-based page index; out-of-range values are answered with a spoken prompt.
     */
    @Override
    public void selectPage(int num) {
        if (binding == null) return;
        if (null != myListAdapter) {
            if (num >= 0 && num < myListAdapter.getCount()) {
                binding.viewPager.setCurrentItem(num);
            } else {
                SpeechControl.playText("超出范围了，再看一下吧");
            }
        }
    }

    @Override
    public void nextOne() {
        // Checks the controller's queue, not mList, before moving to another song.
        if (MusicPlayerController.getInstance().getSongs().isEmpty()) {
            SpeechControl.playText("没有正在播放的内容");
        } else {
            nextMedia();
        }
    }

    @Override
    public void preOne() {
        if (MusicPlayerController.getInstance().getSongs().isEmpty()) {
            SpeechControl.playText("没有正在播放的内容");
        } else {
            preMedia();
        }
    }

    @Override
    public void selectOne(int num, boolean needScroll) {
        if (binding == null) return;
        // findIndex maps num on the visible page to a list position, which is checked against
        // mList before playMusic(pos).
        int pos = HorizontalListViewTool.findIndex(binding.viewPager, myListAdapter, num);
        Log.d(TAG, "selectOne:" + pos);
        if (pos < 0 || (pos >= mList.size())) {
            SpeechControl.playText("超出范围啦，再看一下吧");
        } else {
            NetMediaManager.getInstance().playMusic(pos);
        }
    }

    @Override
    public void updateLike() {
        // Refreshes the item at the pager's current page index; binding and myListAdapter must be
        // set.
        int current = binding.viewPager.getCurrentItem();
        myListAdapter.updateItem(current);
    }


}
