/*
 * Lists Ximalaya albums found by a keyword search, and marks the album whose track is playing now.
 * search sets startSearch, shows a spinner and sends the query through FeedsAlumPlayUtil. The
 * result listener fills itemList only while startSearch is still set, so a cancel by tapping the
 * spinner drops late results. Player status callbacks find the playing album's position in
 * itemList and post the highlight to the UI thread. Both listeners are registered in the
 * constructor and removed in onDestroy, so they outlive any single view.
 */
package com.melronia.carbot.media.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentMediaSearchListBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MediaSearchItemAdapter;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class FmSearchListFragment extends BaseListFragment {
    private MediaSearchItemAdapter mAdapter;
    /**
     * Shared with the adapter and kept for the fragment's life, so a recreated view shows the same
     * results.
     */
    private final ArrayList<Album> itemList = new ArrayList<>();
    private final static String TAG = "FmListFragment";
    private FragmentMediaSearchListBinding binding;
    /**
     * True from search until a result, an error or a cancel arrives; it gates the result listener.
     */
    private boolean startSearch;

    public FmSearchListFragment() {
        XmPlayerManager.getInstance(MainApp.getContext()).addPlayerStatusListener(xmPlayerStatusListener);
        FeedsAlumPlayUtil.getInstance().setOnResultListener(defaultOnResultListener);
    }


    /**
     * Finds the position of the album that owns the current sound by comparing album ids. For
     * example, with albums whose ids are 7 and 12, a track from album 12 gives 1. It gives -1 for
     * an empty list, no current sound, a track without an album or no match.
     */
    private int getIndex() {
        if (itemList.isEmpty()) return -1;
        XmPlayerManager xm = XmPlayerManager.getInstance(MainApp.getContext());
        PlayableModel currSound = xm.getCurrSound();
        if (currSound == null) {
            return -1;
        }
        Track track = (Track) currSound;
        SubordinatedAlbum album = track.getAlbum();
        if (album == null) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            Album a = itemList.get(i);
            if (a.getId() == album.getAlbumId()) {
                return i;
            }
        }
        return -1;
    }


    private final IXmPlayerStatusListener xmPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            if (FmSearchListFragment.this.mAdapter != null) {
                int index = FmSearchListFragment.this.getIndex();
                // The index is worked out before posting, and the adapter change runs on the main
                // thread.
                ThreadUtils.runOnUiThread(() -> {
                    mAdapter.setCurrentIndex(index, binding.recycler, true);
                });
            }

        }

        @Override
        public void onPlayPause() {
            if (FmSearchListFragment.this.mAdapter != null) {
                // The highlight stays only when the recorded play type is 5, the FM type compared
                // in MediaBaseFragment; otherwise -1 clears it. The pause passes false where start
                // and switch pass true.
                int index = AudioService.getRecordedPlayType() == 5 ? FmSearchListFragment.this.getIndex() : -1;
                ThreadUtils.runOnUiThread(() -> {
                    mAdapter.setCurrentIndex(index, binding.recycler, false);
                });
            }
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
            if (FmSearchListFragment.this.mAdapter != null) {
                // A new track may belong to another album in the list, so the highlight is found
                // again.
                int index = FmSearchListFragment.this.getIndex();
                ThreadUtils.runOnUiThread(() -> {
                    mAdapter.setCurrentIndex(index, binding.recycler, true);
                });
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferProgress(int i) {

        }

        @Override
        public void onPlayProgress(int i, int i1) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }
    };

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaSearchListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The adapter is built once and reused when the view is recreated, because it holds the
        // field itemList.
        if (mAdapter == null) {
            mAdapter = new MediaSearchItemAdapter(itemList);
            mAdapter.setOnItemClickListener(position -> {
                Album alumItem = (Album) mAdapter.getItem(position);
                // Tapping an album plays it and highlights the row at once, without waiting for a
                // player callback.
                FeedsAlumPlayUtil.getInstance().playAlbum(getContext(), alumItem.getId(), false);
                mAdapter.setCurrentIndex(position, binding.recycler, false);
                E.onEventMedia(EventType.media_search_press_item, false, true);
            });
        }
        binding.recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recycler.setAdapter(mAdapter);
        binding.getRoot().setOnClickListener(v -> {
            // Tapping the page while the spinner shows cancels the search, so its result will not
            // fill the list.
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

    @Override
    public void onNetStateChanged(boolean connected) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmPlayerManager.getInstance(MainApp.getContext()).removePlayerStatusListener(xmPlayerStatusListener);
        // Removes both listeners registered in the constructor.
        FeedsAlumPlayUtil.getInstance().removeOnResultListener(defaultOnResultListener);
    }

    private final FeedsAlumPlayUtil.DefaultOnResultListener defaultOnResultListener = new FeedsAlumPlayUtil.DefaultOnResultListener() {
        @Override
        public void onGetSearchedXmlyAlbums(List<Album> albumList) {
            // A result is applied only for a search that is still running. A cancelled search lost
            // its flag in onCancel, so its result is dropped.
            if (startSearch) {
                dismissLoading();
                startSearch = false;
                updateList(albumList, false);
            }
        }

        @Override
        public void onError() {
            if (startSearch) {
                dismissLoading();
                startSearch = false;
                // An error is shown as an empty result, which makes the no-result text visible.
                updateList(null, false);
            }
        }
    };

    private String key;

    public void search(String key) {
        // A repeat of the last keyword is ignored, unless onCancel cleared it. The old results are
        // cleared with searching=true, so the no-result text stays hidden while loading.
        if (TextUtils.isEmpty(this.key) || !this.key.equals(key)) {
            startSearch = true;
            updateList(null, true);
            showLoading();
            FeedsAlumPlayUtil.getInstance().searchXmlyAlbum(key, false);
            this.key = key;
        }
    }

    /**
     * Replaces the list contents in place, so the adapter and itemList stay the same object. With
     * searching true, an empty list does not show the no-result text.
     */
    private void updateList(List<Album> albumList, boolean searching) {
        itemList.clear();
        if (albumList != null) {
            itemList.addAll(albumList);
        }
        if (mAdapter != null) {
            if (itemList.isEmpty()) {
                // An empty list clears the highlight, so the old position does not point past the
                // new list.
                mAdapter.setCurrentIndex(-1);
            }
            mAdapter.setList(itemList);
            ThreadUtils.runOnUiThread(() -> {
                mAdapter.notifyDataSetChanged();
            });
        }
        // Without a view only the data is updated, and check waits for onViewCreated.
        if (binding == null) return;
        ThreadUtils.runOnUiThread(() -> {
            binding.textNoResult.setVisibility(itemList.isEmpty() && !searching ? View.VISIBLE : View.GONE);
        });
        check();
    }

    private void check() {
        ThreadUtils.runOnUiThread(() -> {
            // Play-all is always hidden in this list, and the subtitle shows only when there are
            // results.
            binding.textPlayAll.setVisibility(View.INVISIBLE);
            if (itemList.isEmpty()) {
                binding.textSubTitle.setVisibility(View.GONE);
            } else {
                binding.textSubTitle.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onCancel() {
        // The key is cleared only for a running search, so the same keyword can then be searched
        // again.
        if (startSearch) {
            startSearch = false;
            this.key = null;
        }
    }

    @Override
    public void showLoading() {
        if (binding != null) {
            ThreadUtils.runOnUiThread(() -> {
                binding.progress.setVisibility(View.VISIBLE);
                // The spinner is an animated GIF loaded through Glide each time loading is shown.
                Glide.with(binding.progress.getContext()).asGif().load(R.drawable.loading).into(binding.progress);
            });
        }
    }

    @Override
    public void dismissLoading() {
        if (binding != null) {
            ThreadUtils.runOnUiThread(() -> {
                binding.progress.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void selectOne(int index, boolean confirmed) {
        // Accepts 0 through the item count minus 1. Any other value is announced by speech.
        if (index >= 0 && index < mAdapter.getItemCount()) {
            Album alumItem = (Album) mAdapter.getItem(index);
            FeedsAlumPlayUtil.getInstance().playAlbum(getContext(), alumItem.getId(), false);
            mAdapter.setCurrentIndex(index, binding.recycler, false);
        } else {
            SpeechControl.playText("超出范围");
        }
    }

    @Override
    public void nextPage() {
        if (mAdapter != null) {
            RecyclerView.LayoutManager layoutManager = binding.recycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // The last visible row, even if partly shown, becomes the top row, so it appears
                // again at the top of the next page.
                manager.scrollToPositionWithOffset(lastVisibleItemPosition, 0);
            }
        }
    }

    @Override
    public void prePage() {
        if (mAdapter != null) {
            RecyclerView.LayoutManager layoutManager = binding.recycler.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                // Scrolls back by about one screen, so the old first row becomes the last. For
                // example, first visible 10 with 5 rows fully shown gives max(10 - 5 + 1, 0) = 6.
                // The result is kept at 0 or more near the top.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int count = getVisibleItemCount(manager);
                int previous = Math.max(firstVisibleItemPosition - count + 1, 0);
                manager.scrollToPositionWithOffset(previous, 0);
            }
        }
    }


    protected int getVisibleItemCount(LinearLayoutManager m) {
        // Counts the rows that are fully on screen. When none is, both positions are -1 and the
        // count is 1.
        int position = m.findFirstCompletelyVisibleItemPosition();
        return m.findLastCompletelyVisibleItemPosition() - position + 1;
    }
}
