/*
 * Hosts a two-tab search screen: a ViewPager whose page 0 is a music search list and page 1 an FM
 * search list, linked to a tab strip. Both the keyboard search action and every page switch run
 * search(), which sends the text field's keyword to whichever fragment is on screen, so changing
 * tab re-runs the same query. FragmentListener selection and paging calls are routed the same way
 * by current page, while network-state changes go to both fragments. The intent's "type" extra
 * picks the starting tab, and init() also sets onCancelListener so that cancelling the loading
 * dialog cancels both fragments.
 */
package com.melronia.carbot.media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.databinding.MediaSearchBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.MyFragmentAdapter;
import com.melronia.carbot.media.listener.FragmentListener;
import com.melronia.carbot.media.ui.fragment.BaseFragment;
import com.melronia.carbot.media.ui.fragment.FmSearchListFragment;
import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;
import com.melronia.carbot.media.ui.fragment.MusicSearchListFragment;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

public class MediaSearchActivity extends SkinActivity implements FragmentListener {
    private MediaSearchBinding binding;
    /**
     * Kept as fields so search(), selectOne, prePage and nextPage can call each fragment directly
     * instead of looking it up through the adapter.
     */
    private MusicSearchListFragment musicListFragment;
    private FmSearchListFragment fmListFragment;

    @Override
    public void showLoading() {
        showSearchLoading("",true);
    }

    @Override
    public void dismissLoading() {
        dismissSearchLoading();
    }



    /**
     * Logs the cancel event before closing the screen; onCreate wires this to the back button.
     */
    void back() {
        E.clickEvent(EventType.media_search_press_cancel);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MediaSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The order of this list fixes the page indices (music at 0, FM at 1), which search(),
        // selectOne, prePage, nextPage and the analytics flags all rely on.
        List<BaseFragment> fragmentList = new ArrayList<>();
        musicListFragment = new MusicSearchListFragment();
        fmListFragment=  new FmSearchListFragment();
        fragmentList.add(musicListFragment);
        fragmentList.add(fmListFragment);
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList);
        binding.viewpager.setAdapter(adapter);
        // The tab strip takes its tabs from the adapter, so it always mirrors the two pages set
        // just above.
        binding.tab.setupWithViewPager(binding.viewpager);
        binding.btnBack.setOnClickListener(v -> back());
        binding.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Re-runs the current keyword on the newly selected page, so switching tabs shows
                // results for the same text without pressing search again.
                search();
                E.onEvent(EventType.media_search_switch_type);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        binding.editSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action is consumed (returns true). Other actions return false,
            // so the default editor handling still applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                KeyboardUtils.hideSoftInput(binding.editSearch);
                int index = binding.viewpager.getCurrentItem();
                // The two flags record whether the search ran on the music page (index 0) or the
                // FM page (index 1).
                E.onEventMedia(EventType.media_search_exec,index==0,index==1);
                return true;
            }
            return false;
        });
        binding.editSearch.setOnClickListener(v -> {
            int index = binding.viewpager.getCurrentItem();
        });
        // Runs after the adapter and page listener exist. If setCurrentItem changes the page,
        // onPageSelected calls search(), which does nothing while the field is still empty.
        init();
    }

    /**
     * An empty keyword queries nothing. Any other text, even whitespace only, goes to the music
     * fragment on page 0 and to the FM fragment otherwise.
     */
    private void search() {
        String keyword = binding.editSearch.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            if(binding.viewpager.getCurrentItem()==0) {
                musicListFragment.search(keyword);
            }else {
                fmListFragment.search(keyword);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the field, then shows the keyboard 500 ms later through a handler on the main
        // thread, so each resume reopens typing in the search box.
        binding.editSearch.requestFocus();
        new Handler().postDelayed(() -> KeyboardUtils.showSoftInput(binding.editSearch), 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume: the keyboard is hidden on every pause and shown again on the next
        // resume.
        KeyboardUtils.hideSoftInput(binding.editSearch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying from_background are not applied, so the current intent and tab stay as
        // they were.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            init();
        }
    }

    /**
     * A missing or empty type keeps the current page. "fm" selects page 1, and any other value
     * selects page 0.
     */
    private void init(){
        String type = getIntent().getStringExtra("type");
        if(!TextUtils.isEmpty(type)){
            if("fm".equals(type)){
                binding.viewpager.setCurrentItem(1);
            }else{
                binding.viewpager.setCurrentItem(0);
            }
        }
        // Cancelling the loading dialog calls onCancel on both fragments, whichever page started
        // the load.
        onCancelListener = dialog -> {
                if (musicListFragment != null) {
                 musicListFragment.onCancel();
                }
             if (fmListFragment != null) {
                 fmListFragment.onCancel();
                }
        };
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetStateChanged(boolean connected ){
        // Both fragments are told, not only the visible one, so the hidden page also knows the
        // connection state.
        if(musicListFragment!=null){
            musicListFragment.onNetStateChanged(connected);
        }
        if(fmListFragment!=null){
            fmListFragment.onNetStateChanged(connected);
        }

    }

    @Override
    protected void onAudioServiceConn() {
    }

    @Override
    protected void onCloudServiceConn() {

    }

    @Override
    public void changeToFragment(MediaBaseFragment.FragmentType currentFragmentType) {

    }


    @Override
    public void onPageBack() {

    }

    /**
     * Like prePage and nextPage below, this routes to the music fragment when page 0 is shown and
     * to the FM fragment for any other page.
     */
    @Override
    public void selectOne(int index ,boolean longClick) {
        if(binding.viewpager.getCurrentItem()==0) {
            musicListFragment.selectOne(index,longClick);
        }else {
            fmListFragment.selectOne(index,longClick);
        }
    }

    @Override
    public void prePage() {
        if(binding.viewpager.getCurrentItem()==0) {
            musicListFragment.prePage();
        }else {
            fmListFragment.prePage();
        }
    }

    @Override
    public void nextPage() {
        if(binding.viewpager.getCurrentItem()==0) {
            musicListFragment.nextPage();
        }else {
            fmListFragment.nextPage();
        }
    }

    @Override
    public void showList(String title) {

    }


    @Override
    public void updateFmList(String title,List<Album> songs) {

    }
}
