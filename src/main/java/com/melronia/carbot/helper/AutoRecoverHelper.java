/*
 * Saves and restores, for each logged-in user, which media was in use (a music list or an album on
 * the XmPlayerManager player) and whether it was playing, through the CacheDiskUtils disk cache.
 * saveCurrentPlayStatus writes a per-kind record (the song list with its index, or the album id)
 * and a small "type"/"status" record under the recover key, each write on its own new thread.
 * initParams reads the recover record once, keeps mediaType and playStatus in the singleton's
 * fields, and hands the per-kind record to the music controller or the album loader. autoRecover
 * later checks app state, then either resumes from those fields or calls initParams(true), and
 * separately may offer a WeChat login dialog based on a cached login flag.
 */
package com.melronia.carbot.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动恢复，每个用户的恢复都是单独保存的
 */
public class AutoRecoverHelper {

    /**
     * Every key built from this prefix ends with Config.userid, which keeps each user's records
     * apart; for user 42 the music key is "AutoRecoverHelper_music42".
     */
    private static final String PRE = "AutoRecoverHelper_";//缓存key前缀
    private static final String TAG = "AutoRecoverHelper";

    /**
     * The constant names are stored as text in the "type" field and read back with valueOf, so
     * renaming a constant makes older saved records fail to parse in initParams.
     */
    enum MediaType {
        music, feeds
    }

    /**
     * Stored by name in the "status" field, with the same valueOf round trip as MediaType.
     */
    enum PlayStatus {
        play, pause
    }

    /**
     * Filled only by initParams and read by autoRecover to decide what to resume; stays null when
     * no usable record was found.
     */
    private MediaType mediaType;
    private PlayStatus playStatus;
    /**
     * Set on the first initParams call even when nothing is loaded, so the saved records are read
     * at most once for the life of the singleton.
     */
    private boolean isInit;

    private AutoRecoverHelper() {
    }

    public static AutoRecoverHelper getInstance() {
        return SingleInstance.autoRecoverHelper;
    }

    /**
     * Holder class: the instance is created when getInstance is first called, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingleInstance {
        private static final AutoRecoverHelper autoRecoverHelper = new AutoRecoverHelper();
    }

    /**
     * Callers treat a null result as "no saved record for this key".
     */
    private JSONObject getJSONObject(String key){
        Log.d(TAG, "key:"+key);
        return CacheDiskUtils.getInstance().getJSONObject(key);
    }

    /**
     * Called from the background threads started by the save methods, so the disk write never runs
     * on the caller's thread.
     */
    private void saveJSON(String key, JSONObject data){
        Log.d(TAG, "key:"+key+" data:"+data.toString());
        CacheDiskUtils.getInstance().put(key, data);
    }

    /**
     *
     * 初始化参数
     * @param playImmi true: 立即播放，false: 只加载不播放
     */
    public void initParams(boolean playImmi) {
        Log.d(TAG, "initParams:"+playImmi+" isInit:"+isInit);
        // Guards repeat calls, including calls after a first attempt that found no record.
        if (isInit) return;
        isInit = true;
        JSONObject data = getJSONObject(getRecoverKey());
        if (data != null) {
            Log.d(TAG, data.toString());
            try {
                String mediaStr = data.optString("type");
                String statusStr = data.optString("status");
                if (!TextUtils.isEmpty(mediaStr)) {
                    // valueOf throws for text that is not a constant name; the catch below then
                    // ends the load with nothing restored.
                    mediaType = MediaType.valueOf(mediaStr);
                }
                if (!TextUtils.isEmpty(statusStr))
                    playStatus = PlayStatus.valueOf(statusStr);

                // An empty "type" leaves mediaType null; the call then throws inside loadMediaData
                // and the catch below swallows it, so nothing is loaded.
                loadMediaData(mediaType, playImmi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "recover data is empty");
        }
    }

    private void loadMediaData(MediaType mediaType, boolean playImmi) {
        Log.d(TAG, "loadMediaData:"+mediaType.name()+" play:"+playImmi);
        switch (mediaType) {
            case music:
                loadMusicData(playImmi);
                break;
            case feeds:
                loadFeedsData(playImmi);
                break;
            default:
                break;
        }
    }

    /**
     * A missing record or an empty "songs" array leaves the player untouched; "index" defaults to
     * 0 when absent. The list is always handed to the controller, but playback starts only when
     * play is true, and the controller type is set to "music" either way.
     */
    private void loadMusicData(boolean play){
        JSONObject data = getJSONObject(getMusicKey());
        if(data == null){
            return;
        }
        JSONArray jsonArray = data.optJSONArray("songs");
        int index = data.optInt("index");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Song> mSongs = Song.parse(jsonArray);
            MusicPlayerController.getInstance().setPlaySongs(mSongs, index);
            if(play) NetMediaManager.getInstance().playMusic();
            Global.media_controller_type = "music";
        }
    }

    /**
     * An album id of 0, the optLong default, means no album was saved. The player is connected
     * before the track request, and the shared auto-play listener is told whether to start, so it
     * decides on its own when the tracks arrive from getPlayItemsById.
     */
    private void loadFeedsData(boolean play){
        JSONObject data = getJSONObject(getAlbumKey());
        if(data == null){
            return;
        }
        long albumId = data.optLong("album_id");
        if (0L != albumId) {
            XmPlayerManager mPlayerManager = getXmPlayer();
            if (!mPlayerManager.isConnected()) {
                mPlayerManager.init();
            }

            FeedsAlumPlayUtil.OnTrackListResultListener autoPlayListener = FeedsAlumPlayUtil.getInstance().getAutoPlayListener();
            autoPlayListener.setPlay(play);
            FeedsAlumPlayUtil.getInstance().setOnTrackListResultListener(autoPlayListener);
            FeedsAlumPlayUtil.getInstance().getPlayItemsById(albumId);
            Global.media_controller_type = "fm";
        }
    }

    private String getAlbumKey() {
        return PRE + MediaType.feeds.name() + Config.userid;
    }

    private String getMusicKey() {
        return PRE + MediaType.music.name() + Config.userid;
    }

    private String getRecoverKey() {
        return PRE + "auto_recover"+ Config.userid;
    }

    /**
     * Logged under a separate tag together with the WeChat state reads and writes.
     */
    private String getWxKey() {
        String key = PRE + "wechat" + Config.userid;
        Log.d("cache_wx_stat", "wx_key:"+key);
        return key;
    }

    /**
     * The snapshot is built on the caller's thread and only the disk write moves to a new thread.
     * An empty or null song list writes nothing, so the previous music record stays in the cache.
     */
    private void saveMusicList() throws JSONException {
        List<Song> mSongs = MusicPlayerController.getInstance().getSongs();
        if (mSongs == null || mSongs.isEmpty()) {
            return;
        }

        JSONObject data = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        if (!mSongs.isEmpty()) {
            for (Song song : mSongs) {
                jsonArray.put(song.toJSON());
            }
        }
        data.put("songs", jsonArray);
        data.put("index", MusicPlayerController.getInstance().getPlayIndex());
        data.put("time", System.currentTimeMillis());

        new Thread(){
            @Override
            public void run() {
                saveJSON(getMusicKey(), data);
            }
        }.start();
    }

    /**
     * The album id stays 0 when there is no current sound or it has no album; then nothing is
     * written and the earlier album record is kept.
     */
    private void saveAlbum() throws JSONException {
        Track track = (Track) getXmPlayer().getCurrSound(true);
        SubordinatedAlbum album = null;
        long albumId = 0L;
        if (track != null){
            album = track.getAlbum();
            if(album != null){
                albumId = album.getAlbumId();
            }
        }
        if (0L != albumId) {
            JSONObject data = new JSONObject();
            data.put("album_id", albumId);
            data.put("time", System.currentTimeMillis());

            Log.d(TAG, "saveAlbum:"+data.toString());
            new Thread(){
                @Override
                public void run() {
                    saveJSON(getAlbumKey(), data);
                }
            }.start();
        }
    }

    private XmPlayerManager getXmPlayer() {
        return XmPlayerManager.getInstance(MainApp.getContext());
    }

    /**
     * 保存当前状态信息
     */
    public void saveCurrentPlayStatus() {
        Log.d(TAG, "saveCurrentPlayStatus");
        JSONObject data = new JSONObject();
        // Stays pause unless one of the checks below finds media running.
        PlayStatus playStatus = PlayStatus.pause;
        try {
            MediaType mediaType = null;
            // With no AudioService, or a play type that is neither music nor album, mediaType
            // stays null and the method returns before writing anything.
            if(AudioService.getInstance() != null){
                if (AudioService.getInstance().getCurrentPlayType() == AudioService.MUSIC_TYPE) {
                    saveMusicList();
                    mediaType = MediaType.music;
                } else if (AudioService.getInstance().getCurrentPlayType() == AudioService.ALBUM_TYPE) {
                    saveAlbum();
                    mediaType = MediaType.feeds;
                }
            }

            // Either check can switch the default pause to play; neither can switch it back.
            if (MediaType.music.equals(mediaType) && AudioService.getInstance().isPauseMusic()
                    || MusicPlayerController.getInstance().isMusicIsPlaying()) {
                playStatus = PlayStatus.play;
            }

            XmPlayerManager mPlayerManager = getXmPlayer();
            if (MediaType.feeds.equals(mediaType) && AudioService.getInstance().albumPause
                    || mPlayerManager.isPlaying() || mPlayerManager.isLoading() || mPlayerManager.isAdPlaying()){
                playStatus = PlayStatus.play;
            }

            // Only a known media type is recorded, so an older recover record is left in place
            // when the current type is unknown.
            if (mediaType != null) {
                data.put("type", mediaType.name());
                data.put("status", playStatus.name());
            }
            else return;

            new Thread(){
                @Override
                public void run() {
                    AutoRecoverHelper.this.saveJSON(getRecoverKey(), data);
                    Log.d(TAG, "\u4fdd\u5b58\uff1a" + data.toString());
                }
            }.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存微信登录状态
     */
    public void saveWeChatRecoverStat() {
        // Stores "1" or "0"; when logged in, it also resets the cancel counter and stops the
        // automatic WeChat login.
        boolean wx_logged = MainApp.getWechatManager().getLoginHelper().getMlogged();
        Log.d("cache_wx_stat", "wx_logged:"+wx_logged);
        CacheDiskUtils.getInstance().put(getWxKey(), wx_logged ? "1" : "0");
        if(wx_logged){
            CommUtil.resetCancelWxCount();
            ConfigHelper.stopAutoLoginWx(false);
        }
    }

    /**
     * Anything other than "1", including a missing entry, reads as not logged in.
     */
    private boolean getCacheWeChatStat() {
        String wx_logged = CacheDiskUtils.getInstance().getString(getWxKey());
        Log.d("cache_wx_stat", "get stat:"+wx_logged);
        return "1".equals(wx_logged);
    }

    /**
     * Each guard returns before Global.isAutoRecover is set, so a later call can try again; once
     * the guards pass, the flag set at the end blocks every further run.
     */
    public void autoRecover() {

        Log.d(TAG, "start");

        if(MainApp.getCurrentActivity() == null){
            Log.d(TAG, "activity is null");
            return;
        }
        if(MainApp.getCurrentActivity().getAudioService() == null){
            Log.d(TAG, "audio service is null");
            return;
        }
        // Only logged; recovery still continues without this service.
        if(MainApp.getCurrentActivity().getIatService() == null){
            Log.d(TAG, "iat service is null");
        }

        if(MainApp.getCurrentActivity().isInPause()){
            Log.d(TAG, "activity is pause");
            return;
        }
        if(MainApp.getCurrentActivity().isInPersonCenter()){
            Log.d(TAG, "in person center");
            return;
        }
        if(MultipleTalk.getInstance().isEnterMultiple()){
            Log.d(TAG, "多轮中");
            return;
        }
        if (Config.userid == 0) {
            Log.d(TAG, "用户未登录");
            return;
        }

        if(Global.isAutoRecover){
            Log.d(TAG, "已启动过启动恢复");
            return;
        }

        BDSpeechSynthesizeUtil speechSynthesizer = BDSpeechSynthesizeUtil.getInstance(MainApp.getContext());
        XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());

        // Recovery is skipped whenever speech, the album player or music is already sounding, so
        // nothing the user started is interrupted.
        if (!speechSynthesizer.isPlaying() && !mPlayerManager.isPlaying()
                && !MusicPlayerController.getInstance().isMusicIsPlaying()) {

            boolean autoPlay = ConfigHelper.isAutoRecoverPlayer();
            Log.d(TAG, "是否自动恢复：" + autoPlay);
            // Three cases: if initParams has not run, it runs now with play true; if it ran and
            // found a type, the stored status decides whether to resume; if it ran and found
            // nothing, nothing happens. For example, isInit true, music and pause means the list
            // loaded earlier stays silent.
            if (autoPlay && (!isInit || mediaType != null)) {
                if (isInit) {
                    switch (mediaType) {
                        case music:
                            if (PlayStatus.play.equals(playStatus)) {
                                NetMediaManager.getInstance().playMusic();
                                E.onEvent(EventType.auto_recover_music);
                            }
                            break;
                        case feeds:
                            if (PlayStatus.play.equals(playStatus)) {
                                NetMediaManager.getInstance().playAlbum();
                                E.onEvent(EventType.auto_recover_fm);
                            }
                            break;
                    }
                } else {
                    // Loads and plays straight from the disk records, since no state was loaded
                    // before.
                    initParams(true);
                }
            }
        }

        // The WeChat check runs on a background thread; the dialog itself is posted to the UI
        // thread, and it appears only when every condition holds.
        new Thread() {
            @Override
            public void run() {
                boolean cache_wx_logged = getCacheWeChatStat();
                boolean wx_logged = MainApp.getWechatManager().getLoginHelper().getMlogged();
                boolean isShow = MainApp.wechatOptions.autoRemindWechat;
                boolean needPop = ConfigHelper.isShowAutoLoginWxTip();
                Log.d(TAG, "微信恢复：cache_wx_logged="+cache_wx_logged+" isShow:"+isShow+" wx_logged:"+wx_logged);
                if(!MainApp.forbidWx && cache_wx_logged && isShow && needPop && !wx_logged
                        && !MainApp.getCurrentActivity().isPop()){
                    ThreadUtils.runOnUiThread(() -> {
                        MainApp.getCurrentActivity().showLoginWxDialog();
                    });
                }
            }
        }.start();

        // Set even when nothing was resumed, so recovery is tried only once.
        Global.isAutoRecover = true;
    }

}
