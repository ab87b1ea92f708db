/*
 * Shows one list of songs chosen by the intent's "type" extra: "recommend" for hot songs, "recent"
 * for recently played ones, and any other value or none for the favourites list. onResume reads
 * the extra and calls updateList, which loads the list from LocalSongCommon. It then passes the
 * list to setSongs, which copies it into the activity's own list, refreshes the adapter and
 * toggles the no-result text. Tapping a row, or a selectItem call, hands the list and position to
 * MusicPlayerController, starts playback and opens MusicPlayerActivity. While the activity is
 * started, a local "MediaPlay" broadcast with a fav or notfav status reloads the current list.
 */
package com.melronia.carbot.media.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.ListBaseActivity;
import com.melronia.carbot.databinding.FragmentMediaMusicList1Binding;
import com.melronia.carbot.media.adapter.MusicListItemAdapter;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.util.SpeechControl;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends ListBaseActivity<Song> {
    /**
     * This is the single backing list shared with the adapter. setSongs and the remove handlers
     * change it in place rather than replacing it.
     */
    private final List<Song> songs = new ArrayList<>();
    private String currentType;
    private FragmentMediaMusicList1Binding binding;
    /**
     * Reacts only to the fav and notfav statuses, reloading the current type so a changed like
     * state shows in the list. It is registered in onStart and unregistered in onStop.
     */
    private final BroadcastReceiver musicStatusReceiver =new  BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getStringExtra("status");
            if(action!=null){
                switch(action){
                    case "notfav":
                    case "fav":
                        updateList(currentType);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentMediaMusicList1Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        recyclerView = binding.recycler;
        // The list is still empty here; it is filled when onResume runs initParams.
        mAdapter = new MusicListItemAdapter(songs, 0);
        mAdapter.setOnItemClickListener(position -> {
            // Passes the adapter's current list, so the play queue matches the rows on screen.
            MusicPlayerController.getInstance().setPlaySongs(mAdapter.getList(), position);
            NetMediaManager.getInstance().playMusic();
            startActivity(new Intent(this, MusicPlayerActivity.class));
        });



        ((MusicListItemAdapter) mAdapter).setEventListener(new MusicListItemAdapter.EventListener() {
            @Override
            public void onRemoveSong(int i) {
                // Removal applies only to the recent list, the only type for which updateList
                // turns on remove buttons. deleteRecent removes the entry from the stored recent
                // list before the row leaves memory. An out-of-range index skips both steps but
                // still re-checks the empty state.
                if ("recent".equals(currentType)) {
                    if(i >=0 && i <songs.size()){
                        LocalSongCommon.deleteRecent(songs.get(i));
                        songs.remove(i);
                        mAdapter.setList(songs);
                        mAdapter.notifyDataSetChanged();
                    }
                    checkNoResult();
                }
            }

            @Override
            public void onLikeChange(int i) {
                // In the favourites list, the row is dropped locally without reloading. In other
                // list types a like change leaves the row in place.
                if("fav".equals(currentType)){
                    songs.remove(i);
                    mAdapter.setList(songs);
                    mAdapter.notifyDataSetChanged();
                    checkNoResult();
                }
            }
        });
        binding.recycler.setLayoutManager(new LinearLayoutManager(this));
        binding.recycler.setAdapter(mAdapter);
        binding.topWrapper.btnBack.setOnClickListener(v -> finish());
        addDefaultScrollListener();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces getIntent(). The onResume that follows then reads the new type through
        // initParams.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
        }
    }

    private void initParams(){
        currentType = getIntent().getStringExtra("type");
        // A missing type becomes the empty string, which updateList falls through to the
        // favourites list.
        if(currentType==null){
            currentType="";
        }
        updateList(currentType);
    }

    public void updateList(String type){
        ((MusicListItemAdapter)mAdapter).enableRemove(false);
        // This local list shadows the field; only setSongs copies it into the field.
        List<Song> songs;
        String title;
            switch (type) {
                case "recommend":
                    title ="推荐音乐";
                    songs = LocalSongCommon.hotSongsList();
                    // The cached list, possibly empty, is shown synchronously below. The
                    // background result then replaces it on the UI thread while the recommended
                    // list is still the current one.
                    if(songs.isEmpty()) {
                        // No cached hot songs yet: fetch them off the UI thread
                        showSearchLoading("");
                        new Thread() {
                            @Override
                            public void run() {
                                List<Song> songs = LocalSongCommon.getHotSongs();
                             runOnUiThread(()->{
                                // The loading dialog is dismissed whether or not the fetched list
                                // is still wanted.
                                if ("recommend".equals(currentType)) {
                                    setSongs("推荐音乐", songs);
                                }
                                dismissSearchLoading();
                             });
                            }
                        }.start();
                    }
                    break;
                case "recent":
                    songs = LocalSongCommon.recentSongsList();
                    ((MusicListItemAdapter)mAdapter).enableRemove(true);
                    title="最近播放";
                    break;
                default:
                    songs = LocalSongCommon.songsFavList();
                    title ="我的喜欢";
                    break;
            }
        setSongs(title,songs);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initParams();
    }

    /**
     * Clears and refills the field instead of assigning it, so the adapter and the remove handlers
     * keep working on the same list object. A null binding only skips the title.
     */
    private void setSongs(String title,List<Song> songs){
        if (binding != null) {
            binding.topWrapper.textTitle.setText(title);
        }
        this.songs.clear();
        this.songs.addAll(songs);
        if (mAdapter != null) {
            mAdapter.setList(this.songs);
            mAdapter.notifyDataSetChanged();
        }
        checkNoResult();
    }

    /**
     * Called after every change to songs, so the empty-state text with its drawable appears
     * exactly when the list is empty.
     */
    private void checkNoResult() {
        if (songs.isEmpty()) {
            binding.textNoResult.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.pic_music_no_result);
            binding.textNoResult.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
            binding.textNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void selectItem(int pos,boolean longClick) {
        // An index outside the list is answered with a spoken message instead of playing.
        if(pos<0 || pos>=mAdapter.getItemCount()){
            SpeechControl.playText("超出范围");
            return;
        }
        // Plays from the field list. pos was checked against the adapter count, which matches this
        // list after setSongs.
        MusicPlayerController.getInstance().setPlaySongs(songs, pos);
        NetMediaManager.getInstance().playMusic();
        startActivity(new Intent(this, MusicPlayerActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(musicStatusReceiver,new IntentFilter("MediaPlay"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(musicStatusReceiver);
    }

    @Override
    public void onNetStateChanged(boolean connected){
            // Retries the recommend load only when a reconnect finds that list empty; the other
            // list types are not reloaded here.
            if("recommend".equals(currentType)){
                if(songs.isEmpty() && connected){
                    updateList(currentType);
                }
            }
    }
}
