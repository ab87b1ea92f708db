/*
 * Hosts the music player screen as two fragments in separate containers, a player fragment and a
 * play-list fragment. onCreate reuses any fragments the FragmentManager restored, or else creates
 * new ones, and shows both. Each onResume then reads the intent's "page" extra and, through
 * changeToFragment, either shows the list or hides it to leave the player. FragmentListener
 * selection and paging calls reach the list fragment only while it is visible, but preOne and
 * nextOne always reach it. While the activity is started, a local "MediaPlay" broadcast with a fav
 * or notfav status refreshes the like state of both fragments.
 */
package com.melronia.carbot.media.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.ActivityMediaMusicPlayerBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.listener.FragmentListener;
import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;
import com.melronia.carbot.media.ui.fragment.MusicPlayListFragment;
import com.melronia.carbot.media.ui.fragment.MusicPlayerFragment;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class MusicPlayerActivity extends SkinActivity implements FragmentListener {
    private MusicPlayerFragment musicPlayerFragment;
    private MusicPlayListFragment musicPlayListFragment;

    /**
     * Holds only the most recent transaction, since each show or hide begins a new one.
     */
    private FragmentTransaction mTransaction;
    private ActivityMediaMusicPlayerBinding binding;
    /**
     * A fav or notfav status refreshes both fragments together, so the player and the list show
     * the same like state. Other statuses are ignored.
     */
    private final BroadcastReceiver musicStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("status");
            if (action != null) {
                switch (action) {
                    case "notfav":
                    case "fav":
                        if (musicPlayListFragment != null) {
                            musicPlayListFragment.updateLike();
                        }
                        if (musicPlayerFragment != null) {
                            musicPlayerFragment.updateLike();
                        }
                        break;
                }
            }
        }
    };
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMediaMusicPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // After a recreation, the FragmentManager has already re-added fragments to these
        // containers. Reusing them avoids a second instance, and showFragment skips the add for
        // fragments that are already added.
        Fragment restoredList = getSupportFragmentManager().findFragmentById(R.id.fragment_list);
        Fragment restoredPlayer = getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        musicPlayListFragment = restoredList instanceof MusicPlayListFragment ? (MusicPlayListFragment) restoredList : new MusicPlayListFragment();
        musicPlayerFragment = restoredPlayer instanceof MusicPlayerFragment ? (MusicPlayerFragment) restoredPlayer : new MusicPlayerFragment();
        // Both fragments go in without back stack entries. The list is shown here even though
        // init() in onResume may hide it again.
        showFragment(R.id.fragment_player,musicPlayerFragment,false);
        showFragment(R.id.fragment_list,musicPlayListFragment,false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
        }
    }

    private void init(){
        // A missing page extra, or one containing "list", opens the list. Any other value shows
        // the player.
        String page = getIntent().getStringExtra("page");
        if(page == null || page.contains("list")){
          changeToFragment(MediaBaseFragment.FragmentType.music_list);
        }else {
          changeToFragment(MediaBaseFragment.FragmentType.music_player);
        }
    }

    /**
     * Does nothing if the container view is absent from the layout. An already-added fragment is
     * only shown. A new fragment is added and, when addBackStack is true, recorded on the back
     * stack.
     */
    private void showFragment(int container, Fragment fragment,boolean addBackStack){
        View view = findViewById(container);
        if(view == null){
            return;
        }
        // hideFragment may have set the container to GONE, so it is made visible again before the
        // fragment is shown.
        view.setVisibility(View.VISIBLE);
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_bottom, R.anim.out_bottom);
        if (!fragment.isAdded()) {
            if (addBackStack) {
                mTransaction.add(container,fragment );
                mTransaction.addToBackStack(null);
            } else {
              mTransaction.add(container,fragment);
            }
        }
        mTransaction.show(fragment);
        mTransaction.commit();
    }

    /**
     * Hides only the list fragment, with no enter animation and the bottom exit animation; the
     * player fragment stays shown.
     */
    private void hideFragment(){
        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(0,R.anim.out_bottom);
        mTransaction.hide(musicPlayListFragment);
        mTransaction.commit();
        // Hide the container once the exit animation has finished
        new Handler().postDelayed(()-> binding.fragmentList.setVisibility(View.GONE),300);
    }

    @Override
    public void onPageBack() {
        E.clickEvent(EventType.media_press_back);
        finish();
    }

    @Override
    public void changeToFragment(MediaBaseFragment.FragmentType lastFragmentType) {
        // Returns early while isInPause() is true, so neither Config nor the fragments change
        // then.
        if (isInPause()) {
            return;
        }

        // Recorded in the shared Config even for types other than the two handled below, which
        // change nothing else.
        Config.lastFragmentType = lastFragmentType;

        if (lastFragmentType.equals(MediaBaseFragment.FragmentType.music_player)) {
            // Hiding the list leaves the player in view, and the player's like state is refreshed
            // as it reappears.
            hideFragment();
            musicPlayerFragment.updateLike();
            E.onEventMedia(EventType.media_player_detail_enter,true,false);
        }else if (lastFragmentType.equals(MediaBaseFragment.FragmentType.music_list)) {
            // Here the list fragment was already added in onCreate, so this only shows it again;
            // the back stack flag takes effect only for a fragment not yet added.
            showFragment(R.id.fragment_list,musicPlayListFragment,true);
            E.onEventMedia(EventType.media_player_list_enter,true,false);
        }
    }


    @Override
    public void showLoading() {
        showSearchLoading("");
    }

    @Override
    public void dismissLoading() {
        dismissSearchLoading();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        // Set on every resume and cleared in onPause, so the flag is true only while this screen
        // is in the foreground.
        Config.isInMusicPlayer = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.isInMusicPlayer = false;
    }

    @Override
    public void selectOne(int i,boolean longClick) {
        // Selection and the paging calls below are ignored while the list fragment is hidden.
        if (!musicPlayListFragment.isHidden()) {
            musicPlayListFragment.selectOne(i,longClick);
        }
    }

    @Override
    public void preOne() {
        // Unlike the paging calls, previous and next track go to the list fragment even when it is
        // hidden.
        musicPlayListFragment.preOne();
    }

    @Override
    public void nextOne() {
        musicPlayListFragment.nextOne();
    }

    @Override
    public void nextPage() {
        if(!musicPlayListFragment.isHidden()){
            musicPlayListFragment.nextPage();
        }
    }

    @Override
    public void prePage() {
        if(!musicPlayListFragment.isHidden()){
            musicPlayListFragment.prePage();
        }
    }

    @Override
    public void selectPage(int index) {
        if(!musicPlayListFragment.isHidden()){
            musicPlayListFragment.selectPage(index);
        }
    }
    @Override
    public void showList(String title) {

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
    public void updateFmList(String title, List<Album> list) {

    }
}
