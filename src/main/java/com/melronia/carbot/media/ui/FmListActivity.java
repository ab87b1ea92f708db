/*
 * Lists audio albums for one of four pages picked by the "fm_page" intent extra, reloading on
 * every resume. Ranking and recommendation pages use lists cached in FeedsAlumPlayUtil, or request
 * them and receive the results through defaultOnResultListener. History comes from LitePal rows
 * and subscriptions from CollectionUtil. itemList is the one backing list: each load clears it,
 * refills it, pushes it to the adapter and toggles the empty-result text. Taps and voice selection
 * play an album only when the network is available. Subscription events and reconnection trigger
 * reloads.
 */
package com.melronia.carbot.media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melronia.carbot.base.ListBaseActivity;
import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.databinding.FragmentMediaMusicList1Binding;
import com.melronia.carbot.media.adapter.FmAlbumListItemAdapter;
import com.melronia.carbot.media.bean.FMItem;
import com.melronia.carbot.media.listener.MyFeedsPlayerStatusListener;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class FmListActivity extends ListBaseActivity<FMItem> {

    private FragmentMediaMusicList1Binding binding;

    private String type;

    /**
     * The same instance is handed to the adapter by setList, so changes here are what the adapter
     * shows.
     */
    private final ArrayList<FMItem> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentMediaMusicList1Binding inflate = FragmentMediaMusicList1Binding.inflate(getLayoutInflater());
        setContentView(inflate.getRoot());
        binding = inflate;

        recyclerView = binding.recycler;
        // Unregistered in onDestroy.
        FeedsAlumPlayUtil.getInstance().setOnResultListener(defaultOnResultListener);
        mAdapter = new FmAlbumListItemAdapter(itemList, 0);

        mAdapter.setOnItemClickListener(position -> {
            FMItem item = mAdapter.getItem(position);
            if (AudioService.isNetWorkAvailable()) {
                FeedsAlumPlayUtil.getInstance().playAlbum(FmListActivity.this, item.getId(), true);
                showSearchLoading("");
            } else {
                ToastUtils.showLong("当前无网络");
            }
        });

        ((FmAlbumListItemAdapter) mAdapter).setEventListener(new FmAlbumListItemAdapter.EventListener() {
            @Override
            public void onRemoveSong(int position) {
                // Removal applies only on the history page. The database row is deleted before the
                // in-memory entry, and out-of-range positions change nothing but still re-check
                // the empty view.
                if ("fm_history_page".equals(type)) {
                    if (position >= 0 && position < itemList.size()) {
                        RecentPlayBean.deleteRecentAlbum(FmListActivity.this.itemList.get(position).getId());
                        itemList.remove(position);

                        mAdapter.setList(itemList);
                        mAdapter.notifyDataSetChanged();
                    }
                    checkNoResult();
                }
            }

            @Override
            public void onLikeChange(int position) {
                // On the subscription page a like toggle means unsubscribing, so the row leaves
                // the list.
                if ("fm_subscription_page".equals(type)) {
                    itemList.remove(position);
                    mAdapter.setList(itemList);
                    mAdapter.notifyDataSetChanged();
                    checkNoResult();
                }
            }
        });
        binding.topWrapper.textFrom.setText("来源:喜马拉雅");

        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(mAdapter);

        binding.topWrapper.btnBack.setOnClickListener(v -> finish());
        addDefaultScrollListener();
        LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Subscription changes reload the current page, except when no page is set or the
                // page is the ranking list.
                if (String.valueOf(MyFeedsPlayerStatusListener.UPDATE_SUBSCRIBE).equals(s)) {
                    // 状态改变
                    if (TextUtils.isEmpty(type)) {
                        return;
                    }
                    if ("fm_ranklist_page".equals(type)) {
                        return;
                    }
                    updateList(type);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying "from_background" are not stored, so the following onResume reloads the
        // page from the previous intent.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
        }
    }

    private void initParams() {
        Intent intent = getIntent();
        String pageName = intent.getStringExtra("fm_page");
        // A missing extra becomes "", which falls to the subscription page in updateList.
        if (pageName == null) {
            pageName = "";
        }
        updateList(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up history and subscription changes made elsewhere.
        initParams();
    }

    private void showHistory() {
        // Takes the 20 newest recent-play rows whose type is 3.
        List<RecentPlayBean> historyList = LitePal.where("type = 3")
                .order("time desc").limit(20).find(RecentPlayBean.class);
        itemList.clear();
        for (RecentPlayBean bean : historyList) {
            FMItem item = new FMItem(bean.getCover(), bean.getName());
            // item_id must be numeric; otherwise Long.parseLong throws NumberFormatException.
            item.setId(Long.parseLong(bean.getItem_id()));
            item.setCategoryID(bean.getCategory_id());
            item.setItemSubText(bean.getLastPlaySoundName());
            // Skips items equal to one already added, as judged by FMItem.equals.
            if (!itemList.contains(item)) {
                itemList.add(item);
            }
        }
        // 可删除
        ((FmAlbumListItemAdapter) mAdapter).enableRemove(true);
    }

    private void showSubscription() {
        List<AlbumBean> albumBeans = CollectionUtil.getCollections(false);
        itemList.clear();
        for (AlbumBean bean : albumBeans) {
            FMItem item = new FMItem(bean.getCoverUrl(), bean.getName());
            item.setId(bean.getAlbum_id());
            // 已收藏
            item.setSub(true);

            item.setCategoryID(bean.getCategory_id());
            if (!itemList.contains(item)) {
                itemList.add(item);
            }
        }
    }

    /**
     * Marks the item subscribed if any stored collection has the same album id.
     */
    private void checkSubscription(FMItem item) {
        item.setSub(false);
        List<AlbumBean> albumBeans = CollectionUtil.getCollections(false);
        for (AlbumBean bean : albumBeans) {
            if (item.getId() == bean.getAlbum_id()) {
                item.setSub(true);
                break;
            }
        }
    }

    private FeedsAlumPlayUtil.DefaultOnResultListener defaultOnResultListener = new FeedsAlumPlayUtil.DefaultOnResultListener() {

        @Override
        public void onGetRankAlbumList(List<Album> albumList) {
            // The list is filled only if the user is still on the ranking page, but the cache is
            // always stored so a later visit shows it at once.
            if ("fm_ranklist_page".equals(type)) {
                transAlbumList(albumList);
            }
            FeedsAlumPlayUtil.getInstance().setRankList(albumList);
            dismissSearchLoading();
        }

        @Override
        public void onGetGuessLikeAlbums(List<Album> list) {
            if ("fm_recommend_page".equals(type)) {
                transAlbumList(list);
            }
            FeedsAlumPlayUtil.getInstance().setRecommendList(list);
            dismissSearchLoading();
        }
    };

    private void transAlbumList(List<Album> recommendationList) {
        // Appends without clearing and relies on updateList having cleared itemList. Albums with
        // an empty title are skipped.
        for (Album album : recommendationList) {
            if (!TextUtils.isEmpty(album.getAlbumTitle())) {

                FMItem item = new FMItem(
                        album.getCoverUrlMiddle(),
                        album.getAlbumTitle());
                item.setId(album.getId());
                item.setCategoryID(album.getCategoryId());
                if (!itemList.contains(item)) {
                    checkSubscription(item);
                    itemList.add(item);
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
        }
        checkNoResult();
    }

    public void updateList(String pageName) {
        type = pageName;

        // Cleared before any request, so while a network page loads the list is empty and the
        // no-result text shows.
        itemList.clear();
        // 先清空一次
        FeedsAlumPlayUtil feedsAlumPlayUtil = FeedsAlumPlayUtil.getInstance();
        if (mAdapter != null) {
            ((FmAlbumListItemAdapter) mAdapter).setShowLike(true);
            ((FmAlbumListItemAdapter) mAdapter).enableRemove(false);
        }

        String menu = "";
        // Switching on a String throws NullPointerException on null. initParams turns null into
        // "", and the other callers pass a non-empty type.
        switch (pageName) {

            case "fm_ranklist_page":
                // On first visit the cache is empty, so the list is requested and filled later by
                // onGetRankAlbumList.
                List<Album> albums = feedsAlumPlayUtil.getRankList();
                if (mAdapter != null) {
                    ((FmAlbumListItemAdapter) mAdapter).setShowLike(false);
                }
                if (albums != null && !albums.isEmpty()) {
                    transAlbumList(albums);
                } else {
                    showSearchLoading("");
                    feedsAlumPlayUtil.getRankAlbumList("165");
                }

                menu = "排行榜";
                break;
            case "fm_recommend_page":
                List<Album> recommendList = feedsAlumPlayUtil.getRecommendList();
                if (recommendList != null && !recommendList.isEmpty()) {
                    transAlbumList(recommendList);
                } else {
                    showSearchLoading("");
                    feedsAlumPlayUtil.getGuessLikeAlbum();
                }

                menu = "推荐";
                break;
            case "fm_history_page":
                showHistory();
                menu = "播放历史";
                break;
            default:
                //我的订阅[同时是默认值]
                showSubscription();
                menu = "我的订阅";
                break;
        }
        if (binding != null) {
            binding.topWrapper.textTitle.setText(menu);
        }
        // Cached network pages were already pushed by transAlbumList, and pushing again here is
        // harmless.
        if (mAdapter != null) {
            mAdapter.setList(itemList);
            mAdapter.notifyDataSetChanged();
        }
        checkNoResult();
    }

    private void checkNoResult() {
        if (itemList == null || itemList.isEmpty()) {
            binding.textNoResult.setVisibility(View.VISIBLE);
        } else {
            binding.textNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FeedsAlumPlayUtil.getInstance().removeOnResultListener(defaultOnResultListener);
        // Dropped so the activity no longer holds the listener after destroy.
        defaultOnResultListener = null;
    }

    @Override
    public void selectItem(int index, boolean isUser) {
        // An index outside the adapter's items speaks a message instead of playing.
        if (index < 0 || index >= mAdapter.getItemCount()) {
            SpeechControl.playText("超出范围");
            return;
        }
        FMItem item = mAdapter.getItem(index);
        if (AudioService.isNetWorkAvailable()) {
            FeedsAlumPlayUtil.getInstance().playAlbum(FmListActivity.this, item.getId(), true);
            showSearchLoading("");
        } else {
            ToastUtils.showShort("当前无网络");
        }
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        if (isConnected) {
            // Retries only the two network-loaded pages, and only when their list is still empty.
            if (itemList.isEmpty() && ("fm_recommend_page".equals(type)
                    || "fm_ranklist_page".equals(type))) {
                updateList(type);
            }
        }
    }
}
