/*
 * Shows the SDK player's current playlist as pages of tracks, with play, pause, next and previous
 * controls. After 60 seconds without a touch or a play or pause event, it opens the full player.
 * The constructor registers an IXmPlayerStatusListener on XmPlayerManager. Its callbacks set the
 * play button state, update the title and album text through updateDetail, and restart the
 * auto-jump timer. tracks is shared with the pager adapter, and updateTracks refills it from the
 * player. The adapter's paging depends on the ViewPager's measured height, so measuredHeight is
 * retried on global layout until the height is non-zero.
 */
package com.melronia.carbot.media.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.FragmentMediaMusicListBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.adapter.FMListPagerAdapter;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.HorizontalListViewTool;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class FmPlayListFragment extends MediaBaseFragment  {

    protected final static String TAG = "FmPlayListFragment";
    private FragmentMediaMusicListBinding binding;
    /**
     * Shared with the adapter and refilled in place. updateTracks guards it with its own monitor.
     */
    private final List<Track> tracks;
    private FMListPagerAdapter myListAdapter;
    private boolean isMeasured;//判断是否计算过高度
    /**
     * Album id of the last track shown. A different id triggers a full playlist reload in
     * updateDetail.
     */
    private long album_id;
    private final XmPlayerManager mXmPlayerManager;

    /**
     * The callback returns true for every plain message, so only posted Runnables such as autoJump
     * have any effect.
     */
    private final Handler handler = new Handler(message -> true);

    /**
     * Runs 60 s after the last reset. It does nothing during a voice interaction or when
     * Config.isInFmPlayer is false, and it does not reschedule itself.
     */
    private final Runnable autoJump = () -> {
        if (!IatService.interaction && Config.isInFmPlayer){
            showPlayer();
        }
    };

    public FmPlayListFragment(){
        mXmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
        // Registered at construction, not at view creation, so callbacks can arrive while binding
        // is null. updateDetail and the button-state methods check for that.
        mXmPlayerManager.addPlayerStatusListener(listener);
        tracks = new ArrayList<>();
    }

    @Override
    public FragmentType getFragmentType() {
        return FragmentType.fm_list;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMediaMusicListBinding.inflate(inflater,container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilds tracks from the player every time the view is created. An adapter kept from an
        // earlier view keeps referencing this same list.
        tracks.clear();
        if (mXmPlayerManager.getPlayList() != null) {
            tracks.addAll(mXmPlayerManager.getPlayList());
        }
        if (myListAdapter == null){
            myListAdapter = new FMListPagerAdapter(getContext(),tracks);
            myListAdapter.setOnSelectItemListener(position -> playMedia(position));
        }
        myListAdapter.setCurrentIndex(mXmPlayerManager.getCurrentIndex());
        binding.viewPager.setOffscreenPageLimit(-1);
        binding.viewPager.setAdapter(myListAdapter);
        binding.pageIndex.setupWithViewPager(binding.viewPager);
        isMeasured = false;//视图重建后需要重新计算自适应高度
        // This listener is never removed. It runs on every layout, does nothing once isMeasured is
        // true, and measures again whenever isMeasured is reset.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isMeasured){//高度计算成功后不再重复计算
                measuredHeight();
            }
        });
        binding.topWrapper.textFrom.setText("来源:喜马拉雅");
        binding.imgPlayer.setOnClickListener(v -> {
            showPlayer();
        });
        binding.topWrapper.btnBack.setOnClickListener(v -> {
            back();
        });
        binding.imgPlayMode.setVisibility(View.GONE);
        binding.imgBtnControllerPlay.setOnClickListener(v -> {
            String tag = (String) v.getTag();
            // The tag mirrors the state set by onMediaPaused and onMediaPlaying. "pause" means
            // playback is paused, so a tap resumes it. "start" means it is playing, so a tap
            // pauses it. A button with no tag ignores the tap.
            if ("pause".equals(tag)){
                restartMedia();
            }else if ("start".equals(tag)){
                pauseMedia();
            }
            E.clickEvent(EventType.media_player_press_control);
        });
        binding.imgNext.setOnClickListener(v -> nextMedia());
        binding.imgPre.setOnClickListener(v -> preMedia());
        // Ad playback counts as playing when setting the initial button state.
        if (mXmPlayerManager.isPlaying()||mXmPlayerManager.isAdPlaying()){
            onMediaPlaying();
        }else {
            onMediaPaused();
        }
        // Shows the current track. Anything that is not a Track shows the no-playback text and
        // disables the controls.
        updateDetail(mXmPlayerManager.getTrack(mXmPlayerManager.getCurrentIndex()));
    }

    public void updateTracks() {
        updateTracks(XmPlayerManager.getInstance(getContext()).getPlayList());
    }

    public void updateTracks(List<Track> data) {
        Log.d(TAG, "updateTracks");
        synchronized (tracks) {
            tracks.clear();//复用下
            tracks.addAll(data);
            if (myListAdapter != null) {
                myListAdapter.setCurrentIndex(mXmPlayerManager.getCurrentIndex());
                myListAdapter.notifyDataSetChanged();
                // The indicator is 1-based: adapter page 0 is shown as page 1 of getCount().
                binding.pageIndex.setPage(myListAdapter.getCurrentPage()+1, myListAdapter.getCount());
            }
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding clears the flag, so the next layout measures again.
        if (hidden){
            isMeasured = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isMeasured = false;
        // Cancels the pending auto-jump. onResume schedules a fresh 60-second one.
        handler.removeCallbacks(autoJump);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Measures right away in case layout has already settled. If the height is still 0, the
        // global layout listener retries.
        measuredHeight();
        handler.postDelayed(autoJump,60000);
    }

    private void recoverAutoJump(){
        // Removing the callback first keeps at most one autoJump pending.
        handler.removeCallbacks(autoJump);
        handler.postDelayed(autoJump,60000);
    }

    @Override
    protected void onTouch(View v, MotionEvent event) {
        super.onTouch(v, event);
        recoverAutoJump();
    }

    private void measuredHeight() {

        int height = binding.viewPager.getMeasuredHeight();
        Log.d(getClass().getSimpleName(), "height=" + height + " height1=" + height);
        // A zero height means layout has not happened yet, so nothing is resized and isMeasured
        // stays false.
        if (height != 0) {
            // Resizing changes how many tracks fit on a page, so the current index, page and
            // indicator are recomputed afterwards.
            myListAdapter.resizeHeight(height,0);
            myListAdapter.setCurrentIndex(XmPlayerManager.getInstance(getContext()).getCurrentIndex());
            myListAdapter.notifyDataSetChanged();
            binding.viewPager.setCurrentItem(myListAdapter.getCurrentPage());
            binding.pageIndex.setPage(myListAdapter.getCurrentPage()+1, myListAdapter.getCount());
        }
        if (height != 0) {
            isMeasured = true;
        }

    }

    @Override
    public void onNetStateChanged(boolean connected) {

    }

    private void updateDetail(Object model) {

        if (binding == null)return;
        boolean enable = true;
        if (model instanceof Track) {
            Track track = (Track) model;
            binding.textAuthor.setText(track.getTrackTitle());
            SubordinatedAlbum album = track.getAlbum();
            if (album != null) {
                binding.textName.setText(album.getAlbumTitle());
                long albumId = album.getAlbumId();
                // 如果剧集切换之后，FM 的栏目也需要刷新
                if (albumId != album_id) {
                    updateTracks();
                    album_id = albumId;
                }else {
                    // Same album but a different track count means the player's list changed, so
                    // it is reloaded.
                    if (mXmPlayerManager.getPlayList() != null && tracks.size() != mXmPlayerManager.getPlayList().size()) {
                        updateTracks();
                    }
                }
            } else {
                binding.textName.setText("");
            }
            myListAdapter.setCurrentIndex(mXmPlayerManager.getCurrentIndex());
            binding.viewPager.setCurrentItem(myListAdapter.getCurrentPage());
        } else {
            enable = false;
            binding.textAuthor.setText("暂无播放");
            binding.textName.setText("");
        }

        // All four controls are enabled only while a Track is shown.
        binding.imgBtnControllerPlay.setClickable(enable);
        binding.imgPre.setClickable(enable);
        binding.imgNext.setClickable(enable);
        binding.imgPlayer.setClickable(enable);
    }


    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaPaused() {
        if (binding != null) {
            binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_pause_101);
            binding.imgBtnControllerPlay.setTag("pause");
        }
    }

    @Override
    public void onMediaPlaying() {
        if (binding != null) {
            binding.imgBtnControllerPlay.setImageResource(R.drawable.icon_play_101);
            binding.imgBtnControllerPlay.setTag("start");
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in the constructor. The field is then cleared, so the listener
        // is released with the fragment.
        XmPlayerManager.getInstance(getContext()).removePlayerStatusListener(listener);
        listener = null;
    }

    private IXmPlayerStatusListener listener = new IXmPlayerStatusListener() {

        @Override
        public void onPlayStart() {
            onMediaPlaying();
            recoverAutoJump();
        }

        @Override
        public void onPlayPause() {
            onMediaPaused();
            recoverAutoJump();
        }

        @Override
        public void onPlayStop() {
            onMediaStop();
        }

        @Override
        public void onSoundPlayComplete() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            // A null new model is ignored, so the last details stay on screen.
            if (newModel != null) {
                updateDetail(newModel);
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
    public int getMediaType() {
        return AudioService.ALBUM_TYPE;
    }

    @Override
    public String getType() {
        return "fm";
    }

    @Override
    public void nextPage() {
        if (binding != null && myListAdapter != null){
            HorizontalListViewTool.nextPage(binding.viewPager,myListAdapter.getCount());
        }
    }

    @Override
    public void selectPage(int index) {
        if (binding != null && myListAdapter != null) {
            // Page indices are 0-based. An out-of-range index is answered by speech and the page
            // does not move.
            if (index >= 0 && index < myListAdapter.getCount()) {
                binding.viewPager.setCurrentItem(index);
            } else {
                SpeechControl.playText("超出范围了，再看一下吧");
            }

        }
    }

    @Override
    public void prePage() {
        if (binding != null) {
            HorizontalListViewTool.prePage(binding.viewPager);
        }
    }

    @Override
    public void nextOne() {
        nextMedia();
    }

    @Override
    public void preOne() {
        preMedia();
    }

    @Override
    public void selectOne(int index, boolean click) {
        if (binding != null && tracks != null) {
            // HorizontalListViewTool maps the spoken index against the pager. Any result outside 0
            // to tracks.size() - 1 is answered by speech instead of playing.
            int position = HorizontalListViewTool.findIndex(binding.viewPager,myListAdapter,index);
            Log.d(TAG, "selectOne:" + position);
            if (position >= 0 && position < tracks.size()) {
                NetMediaManager.getInstance().playAlbum(position);
            } else {
                SpeechControl.playText("超出范围啦，再看一下吧");
            }
        }
    }
}
