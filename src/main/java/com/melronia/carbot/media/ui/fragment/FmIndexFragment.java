/*
 * Shows guess-you-like albums three at a time in a grid, plus shortcut buttons that open pages of
 * FmListActivity. Albums arrive asynchronously through FeedsAlumPlayUtil: the result listener
 * appends each batch to guessList and calls updateGuessLike. updateGuessLike pages through
 * guessList with the index cursor and copies each page into showList, which the grid adapter
 * renders. When fewer than three unseen albums remain, it requests another batch instead. The
 * listener is registered in onViewCreated and removed in onDestroyView.
 */
package com.melronia.carbot.media.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentFmBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MyGridAdapter;
import com.melronia.carbot.media.ui.FmListActivity;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.ToastUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class FmIndexFragment extends BaseFragment {

    /**
     * Holds every album fetched so far. Nothing is removed from it, so index only moves forward.
     */
    private List<Album> guessList;
    private FragmentFmBinding binding;
    private MyGridAdapter myGridAdapter;
    /**
     * The page on screen. The adapter is built on this same list, so it is refilled in place.
     */
    private final List<Album> showList = new ArrayList<>();
    /**
     * Offset in guessList of the first album not yet shown.
     */
    private int index;

    private FeedsAlumPlayUtil.DefaultOnResultListener onResultListener = new FeedsAlumPlayUtil.DefaultOnResultListener() {

        @Override
        public void onGetGuessLikeAlbums(List<Album> data) {
            super.onGetGuessLikeAlbums(data);
            // The first batch becomes the list itself and later batches are appended, so the
            // cursor keeps its place across fetches.
            if (guessList == null) {
                guessList = data;
            } else {
                guessList.addAll(data);
            }
            updateGuessLike();
        }
    };

    public FmIndexFragment() {
        // getContext() still returns null here because the fragment is not attached yet.
        XmPlayerManager mXmPlayerManager = XmPlayerManager.getInstance(getContext());
        if (!mXmPlayerManager.isConnected()) {
            // 服务停止后，需要重新连接服务
            mXmPlayerManager.init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the last page is shown again instead of advancing. Only an empty page triggers
        // an advance or a fetch.
        if (showList.size() > 0) {
            myGridAdapter.setAlbums(showList);
            myGridAdapter.notifyDataSetChanged();
        } else {
            updateGuessLike();
        }
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFmBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onNetStateChanged(boolean connected) {
        // After reconnecting, the grid is refilled only when nothing is shown yet.
        if (connected && showList.isEmpty()) {
            updateGuessLike();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FeedsAlumPlayUtil.getInstance().setOnResultListener(onResultListener);
        // On first creation the adapter is still null, so this call only fills showList. The
        // adapter built below starts from that same list.
        updateGuessLike();

        if (myGridAdapter == null) {
            myGridAdapter = new MyGridAdapter(showList);
        }
        binding.grid.setSelector(android.R.color.transparent);
        binding.grid.setAdapter(myGridAdapter);
        binding.linSwitch.setOnClickListener(v -> {
            updateGuessLike();
            E.clickEvent(EventType.fm_index_press_switch_guess);
        });
        binding.grid.setOnItemClickListener((parent, view1, position, id) -> {
            // The album is read from the adapter, so the position refers to the page currently
            // shown.
            Album album = myGridAdapter.getItem(position);
            if (AudioService.isNetWorkAvailable()) {
                FeedsAlumPlayUtil.getInstance().playAlbum(getContext(), album.getId(),false);
            }else {
                ToastUtils.showShort("当前无网络");
            }
            E.clickEvent(EventType.fm_index_press_guess);
        });

        binding.imgFmHistory.setOnClickListener(v -> {
            jumpToFm("fm_history_page");
        });
        binding.imgFmSub.setOnClickListener(v -> {
            jumpToFm("fm_subscription_page");
        });
        binding.imgFmRank.setOnClickListener(v -> {
            jumpToFm("fm_ranklist_page");
        });
        binding.imgFmRecommend.setOnClickListener(v -> {
            jumpToFm("fm_recommend_page");
        });
    }

    private void jumpToFm(String page) {
        Context context;
        // Falls back to the current activity when the fragment has no context.
        if (getContext() != null) {
            context = getContext();
        } else {
            context = MainApp.getCurrentActivity();
        }
        Intent intent = new Intent(context, FmListActivity.class);
        intent.putExtra("fm_page", page);
        context.startActivity(intent);
        E.fmIndexClickEvent(page);
    }

    private void updateGuessLike() {
        // Needs at least three unseen albums. With 7 albums and index 3, 7 - 3 = 4 ≥ 3, so items 3
        // to 5 are shown and index becomes 6. On the next call only 1 album is left, so a new
        // batch is requested and the current page stays.
        if (guessList != null && guessList.size() - index >= 3) {
            int end = index + 3;
            List<Album> subList = guessList.subList(index, end);
            index = end;
            showList.clear();
            showList.addAll(subList);
        } else {
            if (AudioService.isNetWorkAvailable()) {
                FeedsAlumPlayUtil.getInstance().getGuessLikeAlbum();
            } else {
                ToastUtils.showShort("当前无网络");
            }
        }
        // The view update is skipped until both the binding and the adapter exist. The switch
        // button shows only when a page is present; otherwise the no-result text shows.
        if (binding != null && myGridAdapter != null) {
            if (!showList.isEmpty()) {
                binding.linSwitch.setVisibility(View.VISIBLE);
                binding.textNoResult.setVisibility(View.GONE);
            } else {
                binding.linSwitch.setVisibility(View.GONE);
                binding.textNoResult.setVisibility(View.VISIBLE);
            }
            myGridAdapter.setAlbums(showList);
            myGridAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered when the view goes, so results no longer reach a destroyed binding.
        // onViewCreated registers it again.
        FeedsAlumPlayUtil.getInstance().removeOnResultListener(onResultListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onResultListener = null;
    }
}
