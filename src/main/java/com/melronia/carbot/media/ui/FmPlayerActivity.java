/*
 * Runs an FM player screen with a player fragment in one container and a list fragment in a second
 * container stacked over it. Switching between the list view and the player view only shows or
 * hides the list fragment. On each resume the activity reads the "page" extra of its current
 * intent to pick the view. Selection and paging calls from FragmentListener are passed to the list
 * fragment, and most of them are passed only while the list is visible. A flag in Config is true
 * from resume until pause.
 */
package com.melronia.carbot.media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melronia.carbot.R;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.ActivityMediaMusicPlayerBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.listener.FragmentListener;
import com.melronia.carbot.media.listener.MyFeedsPlayerStatusListener;
import com.melronia.carbot.media.ui.fragment.FmPlayListFragment;
import com.melronia.carbot.media.ui.fragment.FmPlayerFragment;
import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class FmPlayerActivity extends SkinActivity implements FragmentListener {

    /**
     * Reassigned by every show or hide call, so it only ever holds the most recent transaction.
     */
    private FragmentTransaction mTransaction;
    private FmPlayListFragment fmPlayListFragment;
    private FmPlayerFragment fmPlayerFragment;

    private ActivityMediaMusicPlayerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before showFragment runs, because showFragment looks up its
        // container with findViewById and gives up when the lookup returns null.
        binding = ActivityMediaMusicPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Both fragments are created once, or taken from the FragmentManager when it restored them,
        // and every later switch only shows or hides the list. The player stays underneath in its
        // own container.
        Fragment restoredList = getSupportFragmentManager().findFragmentById(R.id.fragment_list);
        Fragment restoredPlayer = getSupportFragmentManager().findFragmentById(R.id.fragment_player);
        fmPlayListFragment = restoredList instanceof FmPlayListFragment
                ? (FmPlayListFragment) restoredList : new FmPlayListFragment();
        fmPlayerFragment = restoredPlayer instanceof FmPlayerFragment
                ? (FmPlayerFragment) restoredPlayer : new FmPlayerFragment();
        showFragment(R.id.fragment_player, fmPlayerFragment, false);
        showFragment(R.id.fragment_list, fmPlayListFragment, false);

        // Only the UPDATE_SUBSCRIBE status string refreshes the like state. Any other value on this
        // channel is ignored.
        LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE", String.class).observe(this,s -> {
            // The constant is turned into a string before the comparison because the channel
            // carries String values.
            if (String.valueOf(MyFeedsPlayerStatusListener.UPDATE_SUBSCRIBE).equals(s)) {
                if (fmPlayerFragment != null) {
                    fmPlayerFragment.updateLike();
                }
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents marked "from_background" are not stored, so the next init() on resume still uses
        // the previous intent's page choice.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
        }
    }

    private void init() {
        // Examples: "fm_list" contains "list" and shows the list, "player" hides the list, and a
        // missing extra also shows the list.
        String page = getIntent().getStringExtra("page");
        if (page != null) {
            if (page.contains("list")) {
                changeToFragment(MediaBaseFragment.FragmentType.fm_list);
            } else {
                changeToFragment(MediaBaseFragment.FragmentType.fm_player);
            }
        } else {
            changeToFragment(MediaBaseFragment.FragmentType.fm_list);
        }
    }

    /**
     * 显示Fragment
     *
     * @param containerID：容器ID
     * @param fragment：Fragment
     * @param addToBackStack：是否加入回退栈
     */
    private void showFragment(int containerID, Fragment fragment, boolean addToBackStack) {
        // Nothing is committed when the container is missing from the layout.
        View container = findViewById(containerID);
        if (container == null) return;
        container.setVisibility(View.VISIBLE);

        mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.setCustomAnimations(R.anim.enter_bottom, R.anim.out_bottom);

        // The add depends on the list fragment's state, not on the fragment passed in, so once the
        // list is added every later call only shows the fragment.
        if (!fmPlayListFragment.isAdded()) {
            mTransaction.add(containerID, fragment);
            // A back stack entry is recorded only together with the add, never on a plain show.
            if (addToBackStack) {
                mTransaction.addToBackStack(null);
            }
        }
        mTransaction.show(fragment);
        mTransaction.commit();
    }

    private void hideFragment() {
        mTransaction = getSupportFragmentManager().beginTransaction();
        // An enter animation of 0 means only the exit animation plays.
        mTransaction.setCustomAnimations(0, R.anim.out_bottom);

        mTransaction.hide(fmPlayListFragment);

        mTransaction.commit();

        // The list container is collapsed 300 ms later so the exit animation has time to run
        // first. Without this step, the container set VISIBLE in showFragment would stay on screen
        // with nothing shown in it.
        new Handler().postDelayed(() -> binding.fragmentList.setVisibility(View.GONE), 300);
    }

    @Override
    public void onPageBack() {
        E.clickEvent(EventType.media_press_back);
        finish();
    }

    @Override
    public void changeToFragment(MediaBaseFragment.FragmentType lastFragmentType) {
        // While the activity reports that it is paused, the switch is skipped and Config keeps the
        // previous type.
        if (isInPause()) {
            return;
        }
        Config.lastFragmentType = lastFragmentType;
        if (lastFragmentType.equals(MediaBaseFragment.FragmentType.fm_player)) {
            hideFragment();
            // The like state is refreshed each time the player view is exposed.
            fmPlayerFragment.updateLike();
            E.onEventMedia(EventType.media_player_detail_enter, false, true);
        } else if (lastFragmentType.equals(MediaBaseFragment.FragmentType.fm_list)) {
            showFragment(R.id.fragment_list, fmPlayListFragment, true);
            E.onEventMedia(EventType.media_player_list_enter, false, true);
        }
    }

    @Override
    public void updateFmList(String type, List<Album> albumList) {
    }

    @Override
    public void showList(String type) {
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

        // This is set after init(), so a switch made from init sees the activity as resumed.
        Config.isInFmPlayer = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Config.isInFmPlayer = false;
    }

    @Override
    public void selectOne(int index, boolean isNumber) {
        // Selections are forwarded only while the list is visible.
        if (!fmPlayListFragment.isHidden()) {
            fmPlayListFragment.selectOne(index,isNumber);
        }
    }

    @Override
    public void selectPage(int page) {
        if (!fmPlayListFragment.isHidden()) {
            fmPlayListFragment.selectPage(page);
        }
    }

    @Override
    public void preOne() {
        // Unlike the selection and paging calls, previous and next are forwarded even when the
        // list is hidden.
        fmPlayListFragment.preOne();
    }

    @Override
    public void nextOne() {
        fmPlayListFragment.nextOne();
    }

    @Override
    public void nextPage() {
        if (!fmPlayListFragment.isHidden()) {
            fmPlayListFragment.nextPage();
        }
    }

    @Override
    public void prePage() {
        if (!fmPlayListFragment.isHidden()) {
            fmPlayListFragment.prePage();
        }
    }

}
