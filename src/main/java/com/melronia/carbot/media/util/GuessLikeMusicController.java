/*
 * Hands batches of three recommended songs to a registered listener from a persisted guess-like
 * list, asking the cloud for more through a local "CloudOperate" broadcast when fewer remain.
 * While a request is outstanding isWait blocks new ones until parse gets the reply or
 * notifySocketConnected retries. Delivered songs are deleted from storage on a background thread.
 */
package com.melronia.carbot.media.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.bean.GuessLikeSongs;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.util.Log;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class GuessLikeMusicController {

    private final String TAG = "MusicController";
    /**
     * Replaced by a reload from LocalSongCommon after every store or delete rather than edited in
     * place.
     */
    private List<Song> recommend_music_list = new Vector<>();

    private final int recommendNum = 3;

    private GuessLikeMusicController() {
        List<Song> guessLikeList = LocalSongCommon.getGuessLikeList();
        if (!guessLikeList.isEmpty()) {
            recommend_music_list.addAll(guessLikeList);
        }

        Log.d(TAG, "GuessLikeMusicController:" + recommend_music_list.size());
        lock = new ReentrantLock();
    }

    private static class SingleInstance {
        public static GuessLikeMusicController musicController = new GuessLikeMusicController();
    }

    public static GuessLikeMusicController getInstance() {
        return GuessLikeMusicController.SingleInstance.musicController;
    }

    private ReentrantLock lock;

    private RecommendMusicChangeListener recommendMusicChangeListener;

    /**
     * True while a cloud recommendation request is outstanding.
     */
    private boolean isWait;

    /**
     * isWait must be cleared first, because switchRecommendList returns early while it is set.
     */
    public void notifySocketConnected() {
        if (isWait) {
            isWait = false;
            switchRecommendList();
        }
    }

    /**
     * The list is reloaded from storage afterwards, so its contents and order follow
     * LocalSongCommon, not the order passed in.
     */
    public void addRecommend_music_list(List<Song> songs) {
        Log.d(TAG, "addRecommend_music_list");
        for (Song song : songs) {
            SongList.addSong(SongList.SongType.guessLikeSongs.getType(), song);
        }
        recommend_music_list = LocalSongCommon.getGuessLikeList();
    }

    /**
     * Set when the listener is cleared, so no batch is handed out or deleted; switchRecommendList
     * resets it.
     */
    private boolean requestTimeOut;

    public void switchRecommendList() {
        Log.d(TAG, "switchRecommendList");
        if (isWait) {
            return;
        }
        requestTimeOut = false;
        getRecommendList(recommendNum);
    }

    /**
     * With num 3, a list of 2 songs sends the broadcast and sets isWait; a list of 5 hands songs
     * 0-2 to the listener and, after the background deletion, the reloaded list holds the other 2.
     * Without a listener nothing is delivered or deleted.
     */
    private void getRecommendList(int num) {
        Log.d(TAG, "getRecommendList");
        lock.lock();
        try {
            isWait = false;
            if (recommend_music_list.size() < num) {
                isWait = true;
                Intent recommendRequest = new Intent("CloudOperate");
                recommendRequest.putExtra("operation", "get_recommend");
                recommendRequest.putExtra("type", 1);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(recommendRequest);
                Log.d(TAG, "queryRecommendList");
            } else {
                final List<Song> songs = recommend_music_list.subList(0, num);
                if (recommendMusicChangeListener != null && !requestTimeOut) {
                    recommendMusicChangeListener.onGetListResult(songs);

                    new Thread() {
                        @Override
                        public void run() {
                            LocalSongCommon.deleteSongs(SongList.SongType.guessLikeSongs, songs);
                            recommend_music_list = LocalSongCommon.getGuessLikeList();

                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * An empty reply while waiting falls back to NetMediaManager's recommendation request. A
     * recommendation is also offered to MusicPush, whose retries come back here.
     */
    public void parse(String msg) {
        if (TextUtils.isEmpty(msg)) {
            if (isWait) {
                isWait = false;
                NetMediaManager.getInstance().getRecommendMusic();
            }
            return;
        }
        MusicPush.getInstance().startPush(msg);

        GuessLikeSongs guessLikeSongs = GuessLikeSongs.parse(msg);
        List<Song> recommendList = guessLikeSongs.getSongs();
        // An empty parsed list reports onGetError only to a waiting listener, but falls back to
        // NetMediaManager whether or not a request was waiting.
        if (!recommendList.isEmpty()) {
            addRecommend_music_list(recommendList);
            if (isWait) {
                getRecommendList(recommendNum);
            }
            isWait = false;
        } else {
            if (isWait && recommendMusicChangeListener != null) {

                recommendMusicChangeListener.onGetError();
            }
            isWait = false;
            NetMediaManager.getInstance().getRecommendMusic();
        }
    }


    /**
     * Passing null sets requestTimeOut, so a later reply is stored but not delivered.
     */
    public void setRecommendMusicChangeListener(RecommendMusicChangeListener recommendMusicChangeListener) {
        this.recommendMusicChangeListener = recommendMusicChangeListener;
        if (recommendMusicChangeListener == null) {
            requestTimeOut = true;
        }
    }


    public interface RecommendMusicChangeListener {


        void onGetListResult(List<Song> list);

        void onGetTimeOut();

        void onGetError();
    }


}
