/*
 * Shows web music search results in a list and plays a chosen result, or the whole list, through
 * the shared player controller. search() fetches results asynchronously into songs, which the
 * adapter reads directly, and updateList, addItem and check then refresh the rows, the
 * empty-result message and the play-all controls, posting view work to the main thread. A
 * play-status listener, registered at construction and removed in onDestroy, moves the adapter's
 * highlight to the row matching the controller's current song. startSearch and key track the
 * pending request, so late results after onCancel are dropped and a repeated key is not searched
 * again.
 */
package com.melronia.carbot.media.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.databinding.FragmentMediaSearchListBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MediaSearchItemAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.DefaultMusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.media.util.SearchWebMusic;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchListFragment extends BaseListFragment {
    private static final String TAG = "MusicListFragment";
    /**
     * Shared with the adapter, which is built on this same list and handed it again by setList, so
     * changes here become row changes after notifyDataSetChanged.
     */
    private final List<Song> songs = new ArrayList<>();
    /**
     * Adapter updates are posted through runOnUiThread so they run on the main thread whichever
     * thread the callback comes from.
     */
    private final DefaultMusicPlayStatusListener playStatusListener = new DefaultMusicPlayStatusListener() {

        @Override
        public void onPlay() {
            if (mAdapter != null) {
                int index = getIndex();
                ThreadUtils.runOnUiThread(() -> mAdapter.setCurrentIndex(index, binding.recycler, true));
            }
        }

        @Override
        public void onPause() {
            if (mAdapter != null) {
                // A paused song keeps its highlight only when the recorded play type is 1; for any
                // other type the index stays -1 and the highlight is cleared.
                int type = AudioService.getRecordedPlayType();
                int index = -1;
                if (type == 1) {
                    index = getIndex();
                }
                int finalIndex = index;
                ThreadUtils.runOnUiThread(() -> mAdapter.setCurrentIndex(finalIndex, binding.recycler, false));
            }
        }

        @Override
        public void onSwitch(Song song) {
        }
    };
    private MediaSearchItemAdapter mAdapter;
    private FragmentMediaSearchListBinding binding;
    private String key;
    private boolean startSearch;
    private boolean replace;

    public MusicSearchListFragment() {
        MusicPlayerController.getInstance().addMusicPlayStatusListener(playStatusListener);
    }

    /**
     * Finds the row of the controller's current song, or returns -1 when the list is empty,
     * nothing is current, or nothing matches. Since && binds tighter than ||, a row matches on
     * equal song mid or on equal title, and the first match wins.
     */
    private int getIndex() {
        if (songs.isEmpty()) {
            return -1;
        }
        Song song = MusicPlayerController.getInstance().getCurrentSong();
        if (song == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            Song temp = songs.get(i);
            if (temp.getSongMid() != null && temp.getSongMid().equals(song.getSongMid())
                    || temp.getTitle() != null && temp.getTitle().equals(song.getTitle())) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(playStatusListener);
    }

    /**
     * Replaces the list contents; loading tells whether more results are still coming. Example: an
     * empty list with loading true keeps the no-result view hidden, and the same empty list with
     * loading false shows it.
     */
    private void updateList(List<Song> list, boolean loading) {
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        if (mAdapter != null) {
            if (songs.isEmpty()) {
                // An empty list has no valid row, so the highlight index is reset before the
                // adapter sees the list.
                mAdapter.setCurrentIndex(-1);
            }
            mAdapter.setList(songs);
            ThreadUtils.runOnUiThread(() -> mAdapter.notifyDataSetChanged());
        }
        if (binding == null) {
            return;
        }
        boolean visible = !loading && songs.isEmpty();
        ThreadUtils.runOnUiThread(() -> {
            binding.textNoResult.setVisibility(visible ? View.VISIBLE : View.GONE);
            // getResources requires the fragment to be attached, and this block runs later on the
            // main thread, so attachment is checked at that point.
            if (visible && isAdded()) {
                Drawable drawable = getResources().getDrawable(R.drawable.pic_music_no_result);
                binding.textNoResult.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        });
        check();
    }

    /**
     * Appends one song from the search callback to the end of the list, without clearing it as
     * updateList does.
     */
    private void addItem(Song song) {
        songs.add(song);
        if (mAdapter != null) {
            mAdapter.setList(songs);
            ThreadUtils.runOnUiThread(() -> mAdapter.notifyDataSetChanged());
        }
        check();
    }

    /**
     * The play-all button becomes INVISIBLE rather than GONE, so its space stays reserved while
     * the subtitle collapses.
     */
    private void check() {
        ThreadUtils.runOnUiThread(() -> {
            if (songs.isEmpty()) {
                binding.textSubTitle.setVisibility(View.GONE);
                binding.textPlayAll.setVisibility(View.INVISIBLE);
            } else {
                binding.textPlayAll.setVisibility(View.VISIBLE);
                binding.textSubTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void selectOne(int index, boolean play) {
        // The bound is the adapter's item count; any other index is answered with a spoken
        // out-of-range message instead of playback.
        if (index >= 0 && index < mAdapter.getItemCount()) {
            // insertSong places the song in the controller's queue, and playMusic then starts
            // playback.
            MusicPlayerController.getInstance().insertSong(songs.get(index));
            NetMediaManager.getInstance().playMusic();
            mAdapter.setCurrentIndex(index, binding.recycler, false);
        } else {
            SpeechControl.playText("超出范围");
        }
    }

    @Override
    public void nextPage() {
        // 下一页
        if (mAdapter != null) {
            RecyclerView.LayoutManager layoutManager = binding.recycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                // Scrolls so the last visible row, even if partly shown, becomes the top row of
                // the next page.
                manager.scrollToPositionWithOffset(manager.findLastVisibleItemPosition(), 0);
            }
        }
    }

    @Override
    public void prePage() {
        // 上一页
        if (mAdapter != null) {
            RecyclerView.LayoutManager layoutManager = binding.recycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int size = getVisibleItemCount(manager);
                // Moves back by one page of fully visible rows, clamped at 0. Example: first
                // visible row 10 and 5 fully visible rows give max(10 - 5 + 1, 0) = 6.
                int pos = Math.max(manager.findFirstVisibleItemPosition() - size + 1, 0);
                manager.scrollToPositionWithOffset(pos, 0);
            }
        }
    }

    /**
     * Counts fully visible rows; when none is fully visible, both positions are
     * RecyclerView.NO_POSITION (-1), and the result is 1.
     */
    protected int getVisibleItemCount(LinearLayoutManager manager) {
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        return last - first + 1;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        binding = FragmentMediaSearchListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The adapter is created only once and reused when the view is recreated, so the list and
        // highlight outlive the view.
        if (mAdapter == null) {
            mAdapter = new MediaSearchItemAdapter(songs);
            mAdapter.setOnItemClickListener(position -> {
                // Skips restarting when the tapped row is already highlighted and music is
                // playing; the tap event is logged either way.
                if (mAdapter.getCurrentIndex() != position || !MusicPlayerController.getInstance().isMusicIsPlaying()) {
                    MusicPlayerController.getInstance().insertSong(songs.get(position));
                    NetMediaManager.getInstance().playMusic();
                    mAdapter.setCurrentIndex(position, binding.recycler, false);
                }
                E.onEventMedia(EventType.media_search_press_item, true, false);
            });
        }
        binding.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recycler.setAdapter(mAdapter);
        binding.textPlayAll.setVisibility(View.VISIBLE);
        binding.textPlayAll.setOnClickListener((v) -> {
            if (!songs.isEmpty()) {
                replace = true;
                // Hands the whole result list to the controller starting at index 0; playback
                // starts only if row 0 is not already the playing row.
                MusicPlayerController.getInstance().setPlaySongs(songs, 0);
                if (mAdapter.getCurrentIndex() != 0 || !MusicPlayerController.getInstance().isMusicIsPlaying()) {
                    NetMediaManager.getInstance().playMusic();
                    mAdapter.setCurrentIndex(0, binding.recycler, false);
                }
            }
            E.clickEvent(EventType.media_search_press_play_all);
        });
        // A tap anywhere on the root while the progress view is showing cancels the pending
        // search.
        binding.getRoot().setOnClickListener(v -> {
            if (binding.progress.isShown()) {
                dismissLoading();
                onCancel();
            }
        });
        check();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause:");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume:");
    }

    public void search(String key) {
        // Searches only when the new key differs from the last one, or when there is no last key,
        // for example after onCancel cleared it.
        if (TextUtils.isEmpty(this.key) || !this.key.equals(key)) {
            startSearch = true;
            replace = false;
            updateList(null, true);
            showLoading();
            // Requests up to 30 results; each result callback hides the loading view and is
            // applied only while startSearch is still true.
            SearchWebMusic.getQQSongs(key, 30, new SearchWebMusic.SearchMusicCallback() {
                @Override
                public void onSearchResult(List<Song> list, boolean vip, boolean loading) {
                    dismissLoading();
                    if (startSearch) {
                        updateList(list, loading);
                        if (!loading) {
                            // A callback with loading false is the final batch, so later callbacks
                            // for this request are ignored.
                            startSearch = false;
                        }
                    }
                }

                @Override
                public void onGetVipCompleted(int total) {

                }

                @Override
                public void onGetVipSong(Song song) {
                    // Extra songs are appended as they arrive, with no startSearch check.
                    addItem(song);
                }
            });
            // The key is stored only after the request is issued, so a repeat of the same key is
            // skipped by the check above.
            this.key = key;
        }
    }

    @Override
    public void onCancel() {
        if (startSearch) {
            startSearch = false;
            SearchWebMusic.searchKey = null;
            SearchWebMusic.cancelSearch();
            key = null;
        }
    }

    @Override
    public void showLoading() {
        if (binding != null) {
            ThreadUtils.runOnUiThread(() -> {
                binding.progress.setVisibility(View.VISIBLE);
                // The loading animation is a GIF loaded by Glide into the progress view each time
                // loading is shown.
                Glide.with(binding.progress.getContext())
                        .asGif()
                        .load(R.drawable.loading)
                        .into(binding.progress);
            });
        }
    }

    @Override
    public void dismissLoading() {
        if (binding != null) {
            ThreadUtils.runOnUiThread(() -> binding.progress.setVisibility(View.GONE));
        }
    }

    @Override
    public void onNetStateChanged(boolean connected) {

    }

}
