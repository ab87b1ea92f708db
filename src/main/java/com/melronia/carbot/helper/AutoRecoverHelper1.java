/*
 * Saves and restores the current player state, per user, in plain files under the config
 * directory: "<userid>_recover.log" holds a JSON record with type, playStatus and either
 * music_list with playItem or album_id, and "<userid>wx_recover.log" holds the WeChat login flag.
 * autoRecover reads the record, rebuilds the song list or looks the album up in the LitePal
 * recent-play table, then asks FeedsAlumPlayUtil for the album's tracks. A listener plays them
 * once the XmPlayerManager is connected. All state passes through these files and
 * Global.isAutoRecover; none is kept in fields.
 */
package com.melronia.carbot.helper;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.media.util.XmConfigStore;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class AutoRecoverHelper1 {

    /**
     * Runs the play-status save, not the WeChat save, on a new thread.
     */
    public static void saveCurrentPlayStatus() {
        new Thread() {
            @Override
            public void run() {
                saveCurrentPlayStatus(false);
            }
        }.start();
    }

    /**
     * 保存当前状态信息
     */
    public static void saveCurrentPlayStatus(boolean saveWeChatLoginStat) {
        Log.d("AutoRecover", "saveCurrentPlayStatus " + saveWeChatLoginStat);
        // True writes only the WeChat flag and returns, leaving the play record unchanged.
        if (saveWeChatLoginStat) {
            saveWeChatStat();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            String type = "";
            String playStatus = "pause";
            // Play type 1 leads to a music record and 5 to a feeds record; any other value saves
            // type "" with playStatus "pause", which autoRecover later ignores.
            if (AudioService.getRecordedPlayType() == 1) {

                List<Song> songs = MusicPlayerController.getInstance().getSongs();
                JSONArray jsonArray = new JSONArray();
                // With no songs, only type and playStatus are saved, and autoRecover then finds no
                // music_list to restore.
                if (songs != null && !songs.isEmpty()) {
                    for (Song song : songs) {
                        jsonArray.put(song.toJSON());
                    }
                    object.put("music_list", jsonArray);
                    object.put("playItem", MusicPlayerController.getInstance().getPlayIndex());
                }

                type = "music";
                playStatus = MusicPlayerController.getInstance().isMusicIsPlaying() ? "play" : "pause";
            } else if (AudioService.getRecordedPlayType() == 5) {
                XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
                XmConfigStore configStore = new XmConfigStore(MainApp.getContext());
                Track currentTrack = (Track) mPlayerManager.getCurrSound(true);

                // The id from the config store is the fallback; the current track's album
                // overrides it, and only a positive id is written.
                long albumId = configStore.getLastAlbumId();
                if (currentTrack != null) {
                    SubordinatedAlbum album = currentTrack.getAlbum();
                    if (album != null) {
                        albumId = album.getAlbumId();
                    }
                }

                if (albumId > 0){
                    object.put("album_id", albumId);
                }

                boolean playing = mPlayerManager.isPlaying();
                boolean loading = mPlayerManager.isLoading();
                boolean adPlaying = mPlayerManager.isAdPlaying();
                // The non-short-circuit | evaluates all three flags; any true one gives "play".
                playStatus = (adPlaying | playing | loading ? "play" : "pause");

                type = "feeds";
            }

            object.put("type", type);
            object.put("playStatus", playStatus);

            // For user 42 this is "<configDir>/42_recover.log"; each save writes the whole record
            // again.
            String path = FileUtil.getConfigDir() + "/" + Config.userid + "_recover.log";

            Log.d("AutoRecover", "保存：" + path + "=>" + object.toString());

            FileUtil.saveFile(path, object.toString().getBytes(), false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存微信登录状态
     */
    private static void saveWeChatStat() {
        boolean wx_logged = MainApp.getWechatManager().getLoginHelper().getMlogged();
        // The name has no underscore: for user 42 it is "42wx_recover.log", beside
        // "42_recover.log".
        FileUtil.saveFile(FileUtil.getConfigDir() + "/" + Config.userid + "wx_recover.log",
                (wx_logged ? "1" : "0").getBytes(), false);

        if (wx_logged) {
            CommUtil.resetCancelWxCount();
            ConfigHelper.stopAutoLoginWx(false);
        }
    }

    private static boolean getCacheWeChatStat() {
        // Anything other than "1", including a missing file, reads as not logged in.
        String wx_logged = FileIOUtils.readFile2String(FileUtil.getConfigDir() + "/" + Config.userid + "wx_recover.log");
        return "1".equals(wx_logged);
    }

    public static void autoRecover(Context context) {
        String path = FileUtil.getConfigDir() + "/" + Config.userid + "_recover.log";
        String json = FileIOUtils.readFile2String(path);
        Log.d("AutoRecover", "恢复:" + path + "=>" + json);

        BDSpeechSynthesizeUtil speechSynthesizer = BDSpeechSynthesizeUtil.getInstance(MainApp.getContext());
        XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());

        // No logged-in user: mark recovery done without restoring anything.
        if (Config.userid == 0) {
            Global.isAutoRecover = true;
            return;
        }

        if (!speechSynthesizer.isPlaying() && !mPlayerManager.isPlaying()
                && !MusicPlayerController.getInstance().isMusicIsPlaying()) {

            boolean autoPlay = ConfigHelper.isAutoRecoverPlayer();
            Log.d("AutoRecover", "是否自动恢复：" + autoPlay);
            // Needs a saved record and the user's auto-recover setting; a malformed record throws
            // JSONException, which the catch below swallows.
            if (!TextUtils.isEmpty(json) && autoPlay) {
                try {
                    JSONObject object = new JSONObject(json);
                    String type = object.optString("type");
                    String playStatus = object.optString("playStatus");
                    // Defaults to the first song when the record has no playItem.
                    int index = object.optInt("playItem", 0);

                    // A type outside these two cases, such as the empty string, restores nothing.
                    switch (type) {
                        case "music":
                            JSONArray jsonArray = object.optJSONArray("music_list");

                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<Song> mSongs = Song.parse(jsonArray);
                                MusicPlayerController.getInstance().setPlaySongs(mSongs, index);
                                if ("play".equals(playStatus)) {
                                    NetMediaManager.getInstance().playMusic();
                                    E.onEvent(EventType.auto_recover_music);
                                }

                            }

                            break;

                        case "feeds":
                            RecentPlayBean playBean;
                            AlbumBean albumBean;
                            // A nested "album" object is preferred; this class's own saver writes
                            // only album_id, so its records take the first branch.
                            JSONObject albumObj = object.optJSONObject("album");
                            long albumId;
                            if (albumObj == null) {
                                // Without a matching recent-play row (type 3, same item id) no
                                // album bean is registered, but autoRecoverFm still runs with this
                                // id, even 0.
                                albumId = object.optInt("album_id");
                                playBean = LitePal.where("type = 3 and item_id = ?", String.valueOf(albumId))
                                        .findFirst(RecentPlayBean.class);
                                if (playBean != null) {
                                    albumBean = new AlbumBean(Long.parseLong(playBean.getItem_id()),
                                            playBean.getName(), playBean.getCategory_id(), playBean.getCover());
                                    FeedsAlumPlayUtil.getInstance().addAlbumBean(albumBean, true);
                                }
                            } else {
                                albumBean = AlbumBean.parse(albumObj);
                                FeedsAlumPlayUtil.getInstance().addAlbumBean(albumBean, true);
                                albumId = albumBean.getAlbum_id();
                            }

                            autoRecoverFm(context, albumId, playStatus);
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reads the cached flag from the per-user WeChat file, separate from the play record.
        boolean cache_wx_logged = getCacheWeChatStat();
        boolean wx_logged = MainApp.getWechatManager().getLoginHelper().getMlogged();
        boolean isShow = MainApp.wechatOptions.autoRemindWechat;
        boolean needPop = ConfigHelper.isShowAutoLoginWxTip();
        Log.d("AutoRecover", "微信恢复：cache_wx_logged=" + cache_wx_logged + " isShow:" + isShow + " wx_logged:" + wx_logged);
        if (!MainApp.forbidWx && cache_wx_logged && isShow && needPop && !wx_logged
                && !(MainApp.getCurrentActivity() instanceof WxLoginActivity)) {
            MainApp.getCurrentActivity();
        }
        // Set whether or not anything was restored, so recovery is tried only once.
        Global.isAutoRecover = true;
    }

    /**
     * Replaces FeedsAlumPlayUtil's track listener before asking for the album, so the reply goes
     * to this listener. Only the TrackList callback acts; the other callbacks do nothing. If the
     * player is still connecting when tracks arrive, playback waits for its connected callback.
     */
    private static void autoRecoverFm(final Context context, final long albumId, final String playStatus) {
        E.onEvent(EventType.auto_recover_fm);
        final XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(context);
        if (!mPlayerManager.isConnected()) {
            mPlayerManager.init();
        }

        FeedsAlumPlayUtil.getInstance().setOnTrackListResultListener(
                new FeedsAlumPlayUtil.OnTrackListResultListener() {
                    @Override
                    public void onGetTracks(TrackList playList, int index) {
                        if (mPlayerManager.isConnected()) {
                            playList(mPlayerManager, playList, index, playStatus);
                        } else {
                            // Defers playback until the player service connects, because setting a
                            // list on an unconnected player would not take effect.
                            mPlayerManager.addOnConnectedListerner(() ->
                                    playList(mPlayerManager, playList, index, playStatus));
                        }

                    }

                    @Override
                    public void onError() {
                        Log.d("AutoRecover", "FM恢复失败");
                    }

                    @Override
                    public void onGetTracks(long albumId, String albumTitle, int totalCount, final int index, boolean isReverse, List<Track> tracks) {

                    }

                    @Override
                    public void setPlay(boolean bPlayer) {

                    }

                    @Override
                    public void setJump(boolean isJump) {

                    }

                });

        FeedsAlumPlayUtil.getInstance().getPlayItemsById(albumId);
    }

    /**
     * Finds the position of the track whose data id matches, else returns defaultId; for ids [7,
     * 9, 12] and track_id 9 it returns 1, and a null list gives defaultId.
     */
    private static int getIndex(List<Track> list, long track_id, int defaultId){
        if(list == null){
            return defaultId;
        }
        for(int i = 0; i<list.size(); i++){
            Track track = list.get(i);
            if(track.getDataId() == track_id)
                return i;
        }
        return defaultId;
    }

    private static void playList(final XmPlayerManager mPlayerManager,
                          final TrackList playList, final int index, final String playStatus) {
        // Skips when the player is already playing, so a user's own choice is not replaced.
        if (!mPlayerManager.isPlaying() && playList != null) {
            Log.i("AutoRecover", "onConnected=>playStat=" + mPlayerManager.getPlayerStatus());

            if (playList.getTracks() != null && playList.getTracks().size() > 0) {

                // The list is loaded at the saved index in both cases; only a "play" status starts
                // sound, so a "pause" record leaves it loaded but silent.
                mPlayerManager.setPlayList(playList, index);
                if ("play".equals(playStatus)) {
                    NetMediaManager.getInstance().playAlbum(index);

                }
            }
        }
    }
}
