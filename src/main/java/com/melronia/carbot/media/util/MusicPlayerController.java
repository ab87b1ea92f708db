/*
 * Manages a song queue that plays through a web-page player. It keeps a queue without duplicate
 * titles, using `list` for the songs and `names` for their titles, plus a current index. To play a
 * song it turns it into a page URL, loads that in `WebMusicPlayer`, and uses the player's
 * callbacks to track the paused, playing and preparing flags. Search results from `SearchWebMusic`
 * fill the queue through `setPlaySongs` or `addSong`. `init` must run with an `AudioService`
 * before any playback, because `webMusicPlayer` is null until then. Once a page finishes loading,
 * a `Timer` polls the page status to retry, skip or confirm playback, and every change goes to
 * registered listeners through `onEvent` and to local broadcasts with action "MediaPlay".
 */
package com.melronia.carbot.media.util;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.PlayedSong;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.ui.MusicPlayerActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.VolumeUtil;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.lzy.okgo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide single instance, reached only through `getInstance`; the private constructor keeps
 * others from being made.
 */
public class MusicPlayerController {

    private static final String TAG = "MusicPlayerController";
    /**
     * Counts the error or "null" status polls that were ignored for the current page. It is reset
     * to 0 in `isSaveSong`, and the first 5 such polls are ignored.
     */
    private int waitCount;
    /**
     * Number of times in a row the same title was passed to `playMusic(Song, ...)`. It goes back
     * to 0 when a different title arrives, and error handling reloads while it is below 2.
     */
    private int playCount;
    /**
     * Title of the last song handed to `playMusic(Song, ...)`, used to spot repeated attempts at
     * the same song.
     */
    private String playTitle;
    private static final boolean useWebQQ = true;
    private Timer timer = null;
    /**
     * Set to 10 whenever polling starts and lowered once per poll tick until it reaches -1.
     */
    private int time = 10;
    /**
     * Paused flag. `isPause` reports it only while a current song exists, and `isMusicIsPlaying`
     * treats it as overriding both the playing and preparing flags.
     */
    private boolean pause;
    //view显示音乐播放状态
    private boolean musicIsPlaying;
    /**
     * Set by the end-of-track callback and cleared when polling restarts. Together with a null
     * `currSong`, it makes the poll task stop its own timer.
     */
    private boolean isEnded;
    /**
     * Created on the first `addMusicPlayStatusListener` call; while it is null, `onEvent` notifies
     * nobody.
     */
    private List<MusicPlayStatusListener> musicPlayStatusListeners;
    /**
     * Default only; the constructor replaces it with the stored mode when one exists.
     */
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST_LOOP;
    private boolean jump;
    /**
     * Cleared whenever the page reports a pause or a track ends.
     */
    private boolean isUseControl = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Last volume string sent to the page player. It starts as "", so the first `setVolume` call
     * is always applied, and a later call with the same value is skipped.
     */
    public String musicVol = "";
    /**
     * `saveSong` holds a song waiting to be added to the recent list and is cleared once saved.
     * `currSong` is the song being played and becomes null after `stop`.
     */
    private static Song saveSong, currSong;
    /**
     * The play queue. `playIndex` indexes into it, and `names` holds the titles that
     * `setPlaySongs` and `addSong` check to reject duplicates.
     */
    private final Vector<Song> list = new Vector<>();
    private final Vector<String> names = new Vector<>();
    /**
     * Index of the current song in `list`. It can fall outside the list, so `startPlay`, `next`,
     * `pre` and `removeCurrentSong` check its range before use.
     */
    private int playIndex;
    private WebMusicPlayer webMusicPlayer;
    /**
     * True from the moment a URL starts loading until the page finishes or reports playing.
     * `isMusicIsPlaying` counts this loading time as playing.
     */
    private boolean preparePlaying;
    /**
     * Set in the player's pause callback to whether the pause flag was clear at that moment,
     * meaning the pause did not come through this controller. `onAppForeground` resumes only in
     * that case.
     */
    private boolean canRestartMusic;

    /**
     * The stored string is handed to `PlayMode.valueOf`, so it must be the exact name of a
     * constant; any other non-empty value throws `IllegalArgumentException`.
     */
    private MusicPlayerController() {
        localBroadcastManager = LocalBroadcastManager.getInstance(MainApp.getContext());
        String playMode = ConfigHelper.getMusicPlayMode();
        if (!TextUtils.isEmpty(playMode)) {
            this.playMode = PlayMode.valueOf(playMode);
        }
    }

    public boolean isPreparePlaying() {
        return preparePlaying;
    }

    /**
     * Acts only while the FM player is shown. It opens the music player with the last fragment
     * type as the "page" extra, then closes the current activity if it is the FM player. It needs
     * a current activity.
     */
    private void switchPage() {
        // 在FM播放页时切换到音乐播放页
        if (Config.isInFmPlayer) {
            Intent intent = new Intent(MainApp.getCurrentActivity(), MusicPlayerActivity.class);
            if (Config.lastFragmentType != null) {
                intent.putExtra("page", Config.lastFragmentType.name());
            }
            MainApp.getCurrentActivity().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (MainApp.getCurrentActivity() instanceof FmPlayerActivity) {
                MainApp.getCurrentActivity().finish();
            }
        }
    }

    /**
     * Searches for up to 30 songs. The callback fields `_list` and `hasVip` carry state across the
     * callbacks of one search. Regular results replace the queue and start playback at index 0
     * unless the search was cancelled; VIP songs arrive later, one per `onGetVipSong` call.
     */
    public void searchMusic(String keyWord, final boolean searchFm) {
        SearchWebMusic.getQQSongs(keyWord, 30, new SearchWebMusic.SearchMusicCallback() {
            List<Song> _list;
            boolean hasVip;

            @Override
            public void onSearchResult(List<Song> songList, boolean hasMore, boolean _hasVip) {
                Log.d(TAG, "onSearchResult");
                hasVip = _hasVip;
                _list = songList;
                // When the regular results are empty but VIP songs are coming, nothing is
                // announced, because those songs will fill the queue.
                if (songList == null || songList.isEmpty()) {
                    Log.d(TAG, "err");
                    if (!_hasVip) {
                        if (searchFm) {
                            FeedsAlumPlayUtil.getInstance().searchXmlyAlbum(keyWord, true);
                        } else {
                            SpeechControl.playText("没有找到结果，换一个吧");
                        }
                    }
                } else {
                    setPlaySongs(songList, 0);
                    if (!SearchWebMusic.isCanceled()) {
                        NetMediaManager.getInstance().playMusic();
                        switchPage();
                    }
                }
            }

            @Override
            public void onGetVipSong(Song song) {
                Log.d(TAG, "onGetVipSong");
                // The first VIP song after an empty regular result clears the queue, so the VIP
                // songs build a new list.
                if (_list == null || _list.isEmpty()) {
                    list.clear();
                    names.clear();
                    _list = new ArrayList<>();
                }
                _list.add(song);
                // `list.isEmpty()` is read before the add, so listeners hear about only the first
                // song; `onGetVipCompleted` sends the final `listChange`.
                addSong(song, list.isEmpty());

                // A size of 1 means this VIP song is the only one queued, so playback starts from
                // it. For example, with no regular results the first VIP song plays at index 0.
                if (list.size() == 1) {
                    playIndex = 0;
                    if (!SearchWebMusic.isCanceled()) {
                        NetMediaManager.getInstance().playMusic();
                        switchPage();
                    }
                }
            }

            @Override
            public void onGetVipCompleted(int num) {
                Log.d(TAG, "onGetVipCompleted");
                onEvent(PlayStatus.listChange, null);
            }
        });
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public Song getSong(int index) {
        return index>=0 && index<list.size() ? list.get(index) : null;
    }

    public void setUserControl(boolean isUseControl) {
        this.isUseControl = isUseControl;
    }

    /**
     * Resumes the current page only when the last pause came from the player itself rather than
     * from the pause flag.
     */
    public void onAppForeground() {
        if (!musicIsPlaying && canRestartMusic && currSong != null) {
            restart();
        }
    }


    //播放模式
    public PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * Unknown numbers fall back to list loop. For example, 1 matches no type (the types are 0, 2
     * and 3), so it selects `PLAY_MODEL_LIST_LOOP`. The chosen mode is stored and listeners are
     * told.
     */
    public PlayMode setPlayMode(int newMode) {
        playMode = PlayMode.getPlayMode(newMode);
        ConfigHelper.setMusicPlayMode(playMode);
        onEvent(PlayStatus.modeChange, null);
        return playMode;
    }

    //切换模式
    public PlayMode switchPlayMode() {
        // Steps through the modes in declaration order and wraps: list loop, then single loop,
        // then random, then list loop again.
        List<PlayMode> lm = new ArrayList<>(Arrays.asList(PlayMode.values()));
        int index = lm.indexOf(playMode) + 1;
        if (index >= lm.size()) {
            index = 0;
        }
        playMode = lm.get(index);
        ConfigHelper.setMusicPlayMode(playMode);
        onEvent(PlayStatus.modeChange, null);
        return playMode;
    }

    public boolean isPause() {
        return pause && currSong != null;
    }

    public void setPause(boolean isPause) {
        Log.d(TAG, "setPause:" + isPause);
        this.pause = isPause;
    }

    /**
     * Loading counts as playing. For example, with `preparePlaying` true, `musicIsPlaying` false
     * and `pause` false, this returns true.
     */
    public boolean isMusicIsPlaying() {
        return (musicIsPlaying || preparePlaying) && !pause;
    }

    /**
     * Returns the live queue itself. Changes made through it skip `names` and send no listener
     * events.
     */
    public Vector<Song> getSongs() {
        return list;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }


    /**
     * Binds the shared page player to the service and installs the listener whose callbacks drive
     * all playing, pause and loading state below.
     */
    public void init(AudioService audioService) {
        webMusicPlayer = WebMusicPlayer.getInstance(audioService);
        webMusicPlayer.setWebMusicPlayerListener(new WebMusicPlayer.WebMusicPlayerListener() {
            @Override
            public void onLoadUrl() {
                CommUtil.savePlayType("music");
                preparePlaying = true;
                onEvent(PlayStatus.onSwitch, currSong);
            }

            @Override
            public void onGetSongStatus(String status) {
                // The status text comes back wrapped in quotes, so they are stripped before
                // comparing.
                status = status.replace("\"", "");
                Log.i("music", "isSaveSong:exec js:" + status + " playCount=" + playCount + " waitCount=" + waitCount);
                if (status.contains("error") || "null".equals(status)) {
                    // The first 5 error polls of a page are ignored, which gives about 10 more
                    // seconds of polling after the first check at 5 s.
                    if (waitCount < 5) {
                        waitCount++;
                        return;
                    }
                    // Once the same title has already been reloaded twice, the error is reported
                    // and playback moves on: to the next song if others are queued, otherwise a
                    // spoken failure message, no more polling, and a stop.
                    if (playCount >= 2) {
                        onEvent(PlayStatus.error, currSong);
                        if (list.size() > 1) {
                            next(false);
                        } else {
                            SpeechControl.playText("音乐播放失败");
                            clearTimer();
                            stop();
                        }
                    }

                    // Reloads the same index. Because the title repeats, `playMusic` raises
                    // `playCount`, so two reload attempts are made before the step above is
                    // reached.
                    if (playCount < 2) {
                        // 未能播放，重新加载当前歌曲
                        playMusic();
                        return;
                    }
                } else if ("ended".equals(status)) {
                    // 结束状态不处理
                } else if ("paused".equals(status)) {
                    // Only the first paused report while not already paused sets the flag,
                    // notifies listeners and resets the user-control flag.
                    if (!pause) {
                        setPause(true);

                        if (MainApp.isAppForeground()) {
                            onEvent(PlayStatus.pause, currSong);
                        }
                        isUseControl = false;

                        if (MainApp.getCurrentActivity().getAudioService()!=null && !MainApp.getCurrentActivity().getAudioService().isPauseMusic()) {
                            VoiceWakeUp.getInstance().setCurrentStat(0, false);
                        }
                    }
                    // After the pause is recorded, if the app is in the foreground and the
                    // recorded play type is 1, the page is resumed at once.
                    if (musicIsPlaying && pause && !preparePlaying && MainApp.isAppForeground()) {
                        if (AudioService.getRecordedPlayType() == 1) {
                            restart();
                        }
                    }
                } else {
                    // Any other status means the page is playing. If the pause flag is set, the
                    // page is paused again; otherwise the first such report marks playback as
                    // started and saves the play status.
                    if (currSong != null) {
                        if (pause) {
                            pause();
                        } else if (!musicIsPlaying) {
                            musicIsPlaying = true;
                            pause = false;
                            onEvent(PlayStatus.play, currSong);
                            AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
                        }
                        // With recorded play type 5, the page is paused instead of the wake-up
                        // state being updated.
                        if (currSong != null && AudioService.getRecordedPlayType() != 5) {
                            if (!pause) {
                                VoiceWakeUp.getInstance().setCurrentStat(1, false);
                            }
                        } else {
                            pauseWebPlayer(null);
                        }
                    }
                    // Any status other than error, "null", "ended" or "paused" ends the polling
                    // started by `isSaveSong`.
                    clearTimer();
                }
            }

            @Override
            public void saveSong() {
                // Adds the pending song to the recent songs at most once, then clears it.
                if (saveSong != null) {
                    LocalSongCommon.saveRecentSongs(saveSong);
                    saveSong = null;
                }
            }

            @Override
            public void onDealPlay(String status) {
                Log.d(TAG, "play: " + status);
                Log.d(TAG, "play: " + pause + ", " + musicIsPlaying);
            }

            @Override
            public void onDealPause(String status) {
                Log.d(TAG, "音乐pause"+status);
                // A pause reported by the page sets the pause flag, so the pause callback later
                // sees the flag and leaves `canRestartMusic` false.
                setPause(true);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("MediaPlay").putExtra("pause", true));
                AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
                musicIsPlaying = false;
                logCurrentVolume("pause music");
                onEvent(PlayStatus.pause, currSong);
            }

            @Override
            public void onPageFinish() {
                // Page loaded: `isSaveSong` marks playback as started and begins polling, and only
                // then are the media event listeners attached.
                preparePlaying = false;
                isSaveSong();
                webMusicPlayer.addMediaEventListener();
                AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
                onEvent(PlayStatus.loadingEnd, currSong);
            }

            @Override
            public void onPlayEnded() {
                isEnded = true;
                onEvent(PlayStatus.complete, currSong);
                // Advances with `isAuto` true, so the stored play mode (single loop, random or
                // list loop) picks the next index.
                next(true);
                isUseControl = false;
            }

            @Override
            public void onPaused() {
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("MediaPlay").putExtra("pause", true));
                AutoRecoverHelper.getInstance().saveCurrentPlayStatus();
                musicIsPlaying = false;
                logCurrentVolume("pause music");
                onEvent(PlayStatus.pause, currSong);
                // Because `pause` is read here rather than set, a pause that only comes through
                // this callback leaves the flag clear and allows a restart on foreground.
                canRestartMusic = !pause;
            }

            @Override
            public void onPaused(String status) {

            }

            @Override
            public void onPlayed() {
                pause = false;
                // The play type is saved and the volume logged only on the change from not playing
                // to playing, not on every repeated play report.
                if (!musicIsPlaying) {
                    savePlayType("music");
                    logCurrentVolume("play music");
                }
                preparePlaying = false;
                musicIsPlaying = true;
                onEvent(PlayStatus.play, currSong);

                // Play type 5 does not allow music to keep running, so it is paused right after it
                // starts.
                if (5 == AudioService.getRecordedPlayType()) {
                    pause();
                }
            }
        });
    }

    /**
     * The instance is built once, when this call first touches the holder class.
     */
    public static MusicPlayerController getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Keeps the first song of each title and remaps `index` so it still points at the chosen song.
     * For example, titles [A,B,A,C] with index 3 become [A,B,C] with index 2, and index 2 (the
     * second A) becomes 0. `index` is not range-checked.
     */
    public void setPlaySongs(List<Song> songs, int index) {
        list.clear();
        names.clear();
        for (int i = 0; i < songs.size(); i++) {
            Song song = songs.get(i);
            String title = song.getTitle();
            if (names.contains(title)) {
                if (index == i) {
                    index = names.indexOf(title);
                } else if (index > i) {
                    index--;
                }
            } else {
                names.add(title);
                list.add(song);
            }
        }
        playIndex = index;
        onEvent(PlayStatus.listChange, null);
    }


    //不添加播放
    public void addSong(Song song, boolean notify) {
        // Null songs and titles already queued are ignored without any event.
        if (song == null) {
            return;
        }
        if (!names.contains(song.getTitle())) {
            list.add(song);
            names.add(song.getTitle());
            if (notify) {
                onEvent(PlayStatus.listChange, null);
            }
        }

    }

    //插入歌曲并设为当前播放位置
    public void insertSong(Song song) {
        if (song == null) {
            return;
        }
        int curr = -1;
        for (int i = 0; i < list.size(); i++) {
            Song existing = list.get(i);
            if (existing != null && existing.getName() != null && existing.getName().equals(song.getName())) {
                curr = i;
                break;
            }
        }
        if (curr != -1) {
            list.remove(curr);
            names.remove(song.getTitle());
        }
        if (curr == -1 && !list.isEmpty()) {
            playIndex = insertSong(playIndex + 1, song);
        } else {
            playIndex = insertSong(playIndex, song);
        }
        onEvent(PlayStatus.listChange, null);
    }

    /**
     * Indexes past the end are clamped to an append; a negative index makes `Vector.add` throw
     * `ArrayIndexOutOfBoundsException`.
     */
    private int insertSong(int index, Song song) {
        if (index > list.size()) {
            index = list.size();
        }
        list.add(index, song);
        return index;
    }

    /**
     * Keeps `playIndex` on the same song, or plays the song that follows the removed current one.
     * For example, in [A,B,C] at index 2, removing 2 wraps the index to 0 and plays A. An empty
     * queue stops playback, and `play` controls only the `listChange` event.
     */
    public void removeSong(int index, boolean play) {
        Log.d(TAG, "removeSong:" + index + " list size:" + list.size());
        if (index < 0 || index >= list.size()) {
            Log.d(TAG, "removeSong error");
            return;
        }
        Song song = list.get(index);
        names.remove(song.getTitle());
        list.remove(index);
        if (list.size() == 0) {
            stop();
        } else if (index == playIndex) {
            pause();
            if (playIndex >= list.size()) {
                playIndex = 0;
            }
            startPlay();
        } else if (index < playIndex) {
            playIndex--;
        }
        if (play) {
            onEvent(PlayStatus.listChange, null);
        }
    }

    /**
     * Pauses the page on the UI thread and clears the current song; the queue and `playIndex` are
     * kept.
     */
    public void stop() {
        HttpUtils.runOnUiThread(() -> pauseWebPlayer(null));
        currSong = null;
        localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "stop"));
        onEvent(PlayStatus.stop, null);
    }

    /**
     * The index is applied on the UI thread, and an out-of-range value plays nothing.
     */
    public void play(int index) {
        HttpUtils.runOnUiThread(() -> {
            playIndex = index;
            startPlay();
        });
    }

    private void startPlay() {
        if (playIndex >= 0 && playIndex < list.size()) {
            playMusic(list.get(playIndex));
        }
    }

    public Song getCurrentSong() {
        return currSong;
    }


    /**
     * Plays the song at `playIndex`, but only when a network is available; otherwise only a toast
     * is shown.
     */
    public void playMusic() {
        Log.d(TAG, "playMusic");
        if (AudioService.isNetWorkAvailable()) {
            playMusic(playIndex, null, false);
        } else {
            ToastUtils.showShort("当前无网络");
        }
    }

    private void playMusic(int index, String msg, boolean isAuto) {
        if (index < 0 || index >= list.size()) {
            return;
        }
        Song song = list.get(index);
        playMusic(song, msg, isAuto);
    }

    public void playMusic(Song song) {
        playMusic(song, null, false);
    }

    private void playMusic(Song song, String msg, boolean isAuto) {
        if (song == null) {
            return;
        }
        // Repeats of the same title feed the retry limit used by the status handler; a different
        // title starts the count again at 0.
        if (song.getTitle().equals(playTitle)) {
            playCount++;
        } else {
            playCount = 0;
            playTitle = song.getTitle();
        }

        // A missing or invalid URL is resolved on a background thread before playback, since the
        // lookups block; the result is applied on the UI thread.
        if (TextUtils.isEmpty(song.getPlayURL()) || !song.isUrlIsValid()) {

            new Thread() {
                @Override
                public void run() {
                    if (!AudioService.isNetWorkAvailable()) {
                        Log.d(TAG, "网络错误");
                        ToastUtils.showShort("当前无网络");
                        return;
                    }

                    String name = song.getTitle();
                    // First looks up a URL by title. If that fails, it searches the song name (up
                    // to 10 results) and takes the first result whose title differs.
                    Song replacement = SearchWebMusic.getSongURL(name);
                    if (replacement == null) {
                        List<Song> songList = SearchWebMusic.getQQSongs(LocalSongCommon.getSongName(name), 10);
                        if (songList != null && songList.size() > 0) {
                            for (Song s : songList) {
                                if (!s.getTitle().equals(song.getTitle())) {
                                    replacement = s;
                                    break;
                                }
                            }
                        }
                        if (replacement == null) {
                            Log.d(TAG, "未查询到可替换" + name + "的音乐");
                        }
                    }
                    final Song finalReplacement = replacement;
                    // If the queue was emptied during the lookup, the result is dropped.
                    if (list.isEmpty()) {
                        return;
                    }
                    HttpUtils.runOnUiThread(() -> {
                        if (finalReplacement != null) {
                            // The replacement's cover, URL, title and id are copied into the
                            // queued song object, so the queue entry itself now plays the
                            // replacement.
                            song.setCover(finalReplacement.getCover());
                            song.setPlayURL(finalReplacement.getPlayURL());
                            song.setTitle(finalReplacement.getTitle());
                            song.setSongId(finalReplacement.getSongId());
                            LocalSongCommon.updateSongs(song);
                            saveSong = currSong = song;
                            playMusic(song.getPlayURL());
                            notifyMusicListUpdate(msg);
                        } else {
                            // With no replacement, `msg` tells which way the user was stepping, so
                            // the next song in that direction is tried; other callers get only a
                            // toast.
                            if ("pre".equals(msg)) {
                                com.blankj.utilcode.util.ToastUtils.showShort(R.string.music_invalid_pre);
                                pre(isAuto);
                            } else if ("next".equals(msg)) {
                                com.blankj.utilcode.util.ToastUtils.showShort(R.string.music_invalid_next);
                                next(isAuto);
                            } else {
                                com.blankj.utilcode.util.ToastUtils.showShort(R.string.music_invalid);
                            }
                        }
                    });
                }
            }.start();
            return;
        } else {
            // A valid URL plays at once, and the played-song record is written on a background
            // thread.
            LocalSongCommon.updateSongs(song);
            saveSong = currSong = song;
            playMusic(song.getPlayURL());
            notifyMusicListUpdate(msg);
            new Thread() {
                @Override
                public void run() {
                    PlayedSong.updateSong(song);
                }
            }.start();
        }
    }

    public static String playWebMusic(String songUrl) {
        // Input without "http" is treated as a song id and added to a fixed player page address;
        // full URLs come back unchanged. Null input throws `NullPointerException`.
        if (!songUrl.contains("http")) {
            songUrl = "https://i.y.qq.com/v8/playsong.html?ADTAG=newyqq.song&songmid=" + songUrl;
        }
        return songUrl;
    }

    private void playMusic(String source) {
        final String url = playWebMusic(source);
        // Stops the previous page's polling and pauses it before loading; polling restarts only
        // when the new page finishes and calls `isSaveSong`.
        clearTimer();
        if (musicIsPlaying) {
            pause();
        }
        preparePlaying = true;
        onEvent(PlayStatus.loadingStart, currSong);
        webMusicPlayer.loadUrl(url);
        Log.d(TAG, "传入链接:" + url);
    }

    //通知列表播放状态
    public void notifyMusicListUpdate(String msg) {
        // Direct plays pass a null `msg`, so only "next" and "pre" steps are broadcast as a
        // status.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", msg));
    }

    public void removeCurrentSong(boolean notify) {
        // Reads `playIndex` and removes that entry under the queue's lock; an out-of-range index
        // only logs. The `notify` argument is not passed on; `removeSong` is always told to
        // notify.
        synchronized (list) {
            if (playIndex < 0 || playIndex >= list.size()) {
                Log.d(TAG, "removeCurrentSong out of index:" + playIndex);
                return;
            }
            removeSong(playIndex, true);
        }
    }

    public void clearTimer() {
        // Can be called repeatedly. Setting the field to null makes `isSaveSong` build a fresh
        // `Timer`, since a cancelled one cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs when a page finishes loading. It marks playback as started, resets `waitCount`,
     * broadcasts "Start" and starts a poll that asks the page for its status, and the status
     * handler stops that poll.
     */
    public void isSaveSong() {
        Log.d(TAG, "isSaveSong: ");
        clearTimer();
        timer = new Timer();
        isEnded = false;
        musicIsPlaying = true;
        setPause(false);
        time = 10;
        jump = true;
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(MainApp.getContext());
        }
        waitCount = 0;
        localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "Start"));
        onEvent(PlayStatus.play, currSong);
        final LocalBroadcastManager finalLocalBroadcastManager = localBroadcastManager;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task stops its own timer only once the song has been cleared and a track has
                // ended; this tick still broadcasts and polls.
                if (currSong == null && isEnded) {
                    clearTimer();
                    jump = false;
                    musicIsPlaying = false;
                }
                finalLocalBroadcastManager.sendBroadcast(
                        new Intent("MediaPlay").putExtra("status", "isStart"));

                if (time >= 0) {
                    time--;
                }
                webMusicPlayer.getSongStatus();
            }
        };
        // The first poll comes 5 s after the page loads and then every 2 s, at 5, 7, 9 s and so
        // on. With 5 error polls ignored, a persistent error is acted on at 15 s.
        timer.schedule(task, 5000, 2000);
    }


    public void next(boolean isAuto) {
        // An out-of-range index is reset to 0 without playing anything.
        if (playIndex < 0 || playIndex >= list.size()) {
            playIndex = 0;
            return;
        }
        musicNextMode(null, isAuto);
        playMusic(playIndex, "next", isAuto);
    }

    public void pre(boolean isAuto) {
        if (playIndex < 0 || playIndex >= list.size()) {
            playIndex = 0;
            return;
        }
        musicPreMode(null, isAuto);
        playMusic(playIndex, "pre", isAuto);
    }

    public void musicNextMode(String msg, boolean isAuto) {
        // Manual steps (`isAuto` false) always use list loop; only automatic steps follow the
        // stored mode, so single loop repeats a song only when it ends by itself.
        PlayMode playMode = PlayMode.PLAY_MODEL_LIST_LOOP;
        if (isAuto) {
            playMode = getPlayMode();
        }
        Log.d(TAG, "musicNextMode:" + playMode.getTitle() + " list size=" + list.size());
        switch (playMode) {
            case PLAY_MODEL_SINGLE_LOOP:
                break;
            case PLAY_MODEL_RANDOM:
                // Draws random indexes until one differs from the current one; a single-song queue
                // keeps its index.
                if (list.size() > 1) {
                    int i = playIndex;
                    while (i == playIndex) {
                        Random random = new Random();
                        i = random.nextInt(list.size());
                    }
                    playIndex = i;
                }
                break;
            case PLAY_MODEL_LIST_LOOP:
            default:
                // Wraps from the last song to the first. For example, in a queue of 3 songs, index
                // 2 becomes 0.
                if (playIndex == list.size() - 1) {//播到list结尾
                    playIndex = 0;//重新从第一首开始播放
                } else {
                    playIndex++;
                }
                break;
        }
    }

    public void musicPreMode(String msg, boolean isAuto) {
        PlayMode playMode = PlayMode.PLAY_MODEL_LIST_LOOP;
        if (isAuto) {
            playMode = getPlayMode();
        }
        Log.d(TAG, "musicPreMode:" + playMode.getTitle() + " list size=" + list.size());
        switch (playMode) {
            case PLAY_MODEL_RANDOM:

                if (list.size() > 1) {
                    int i = playIndex;
                    while (i == playIndex) {
                        Random random = new Random();
                        i = random.nextInt(list.size());
                    }
                    playIndex = i;
                }
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                break;
            case PLAY_MODEL_LIST_LOOP:
            default:
                // Wraps from the first song to the last. For an empty queue, size - 1 gives -1, so
                // the index is forced back to 0.
                if (playIndex == 0) {
                    playIndex = list.size() - 1;
                    if (playIndex < 0) {
                        playIndex = 0;
                    }
                } else {
                    playIndex--;
                }
        }
    }

    public void isSong() {
        webMusicPlayer.checkSaveSong();
    }

    private void dealPlay() {
        Log.d(TAG, "dealPlay");
        webMusicPlayer.play();
    }

    /**
     * Resumes the page already loaded for the current song, without reloading it.
     */
    public void restart() {
        Log.d(TAG, "restart");
        HttpUtils.runOnUiThread(() -> dealPlay());
    }

    public void play() {
        Log.d(TAG, "play");
        //增加当前媒体音量
        if (!"1".equals(musicVol)) {
            addVolume();
        }
        HttpUtils.runOnUiThread(() -> {
            // With no current song, for example after `stop`, playback starts from the queue at
            // `playIndex`.
            if (currSong != null) {
                dealPlay();
            } else {
                playMusic();
            }
        });
    }

    private void pause() {
        pause(null);
    }

    public void pause(AudioService audioService) {
        // Pausing through a service that has not already paused music also cancels a running
        // search, so a late search result does not start playback.
        if (audioService != null &&  !audioService.isPauseMusic() && SearchWebMusic.isSearching()) {
            SearchWebMusic.cancelSearch();
        }
        // The page is paused only while music is playing or loading and not already paused.
        if (isMusicIsPlaying()) {
            HttpUtils.runOnUiThread(() -> pauseWebPlayer(null));
        }
    }

    private void pauseWebPlayer(ValueCallback<String> callback) {
        webMusicPlayer.pause();
    }

    public void addVolume() {
        HttpUtils.runOnUiThread(() -> setVolume("1"));
    }

    /**
     * 降低媒体音量
     */
    public void deVolume() {
        // "0.2" sets the music to one fifth of full while other audio is played; `addVolume` puts
        // it back to "1".
        HttpUtils.runOnUiThread(() -> setVolume("0.2"));
    }

    /**
     * 设置播放音乐音量
     *
     * @param musicVol 音量配置[0-1.0]
     */
    public synchronized void setVolume(String musicVol) {
        Log.d(TAG, "setVolume:"+musicVol);
        // A repeated value is skipped; the empty starting value never matches, so the first call
        // always applies.
        if (!TextUtils.isEmpty(this.musicVol) && this.musicVol.equals(musicVol)) {
            Log.d(TAG, "music val same");
            return;
        }
        this.musicVol = musicVol;
        webMusicPlayer.setVolume(musicVol);
        logCurrentVolume("setVolume");
    }

    private void logCurrentVolume(String tag) {
        int volume = VolumeUtil.getCurVolume();
        // A zero reading does not overwrite `Global.volume`, so the last non-zero volume is kept.
        if (volume != 0) {
            Global.volume = volume;
        }
        Log.d("volume", tag+" 当前媒体音量：" + volume);
    }

    //更新当前播放类型
    private void savePlayType(String type) {
        try {
            // Sends a "SwapData" broadcast with type 13 and JSON data
            // {"type":1,"update":{"latest_play_type":type}}; a JSON error is only printed.
            JSONObject data = new JSONObject();
            JSONObject updateData = new JSONObject();
            data.put("latest_play_type", type);
            updateData.put("type", 1);
            updateData.put("update", data);
            Intent mIntent = new Intent("SwapData");
            mIntent.putExtra("type", 13);
            mIntent.putExtra("data",updateData.toString());
            LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeMusicPlayStatusListener(MusicPlayStatusListener musicPlayStatusListener) {
        // A null listener, or no list created yet, is ignored.
        if (musicPlayStatusListener != null && musicPlayStatusListeners != null) {
            musicPlayStatusListeners.remove(musicPlayStatusListener);
        }
    }

    public void addMusicPlayStatusListener(MusicPlayStatusListener musicPlayStatusListener) {

        // The listener list is created on first use, and null or already registered listeners are
        // not added.
        if (musicPlayStatusListeners == null)
            musicPlayStatusListeners = new Vector<>();
        if (musicPlayStatusListener != null && !musicPlayStatusListeners.contains(musicPlayStatusListener))
            musicPlayStatusListeners.add(musicPlayStatusListener);

    }


    private static class SingleInstance {
        public static MusicPlayerController instance = new MusicPlayerController();
    }

    /**
     * Events that `onEvent` maps one-to-one to listener methods.
     */
    enum PlayStatus {
        play,
        pause,
        stop,
        complete,
        onSwitch,
        modeChange,
        remove,
        listChange,
        error,
        loadingStart,
        loadingEnd;
    }

    /**
     * Calls each registered listener in registration order, on the caller's thread. `song` is
     * passed only for `onSwitch`, `remove` and `error`.
     */
    void onEvent(PlayStatus status, Song song) {
        Log.d(TAG, "onEvent:" + status.name());
        if (musicPlayStatusListeners != null) {
            for (MusicPlayStatusListener listener : musicPlayStatusListeners) {
                switch (status) {

                    case play:
                        listener.onPlay();
                        break;
                    case pause:
                        listener.onPause();
                        break;
                    case stop:
                        listener.onStop();
                        break;
                    case complete:
                        listener.onComplete();
                        break;
                    case onSwitch:
                        listener.onSwitch(song);
                        break;
                    case modeChange:
                        listener.modeChange();
                        break;
                    case remove:
                        listener.removeSong(song);
                        break;
                    case listChange:
                        listener.listChange();
                        break;
                    case error:
                        listener.onError(song);
                        break;
                    case loadingStart:
                        listener.onLoadingStart();
                        break;
                    case loadingEnd:
                        listener.onLoadingEnd();
                        break;
                }
            }
        }
    }

    /**
     * 播放模式
     */
    public enum PlayMode {

        //列表循环、单曲循环、随机播放
        PLAY_MODEL_LIST_LOOP("列表循环", 0),
        /**
         * Type codes 0, 2 and 3 are what `getPlayMode(int)` matches; 1 is not assigned.
         */
        PLAY_MODEL_SINGLE_LOOP("单曲循环", 2),
        PLAY_MODEL_RANDOM("随机播放", 3);

        PlayMode(String title, int type) {
            this.title = title;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns the first mode whose type matches and falls back to list loop for any other
         * number.
         */
        public static PlayMode getPlayMode(int type) {
            for (PlayMode playMode : values()) {
                if (type == playMode.getType()) {
                    return playMode;
                }
            }
            return PLAY_MODEL_LIST_LOOP;
        }

        private final String title;
        private final int type;
    }
}
