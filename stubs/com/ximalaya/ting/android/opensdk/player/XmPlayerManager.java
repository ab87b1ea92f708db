// Stand-in for the Ximalaya open SDK's XmPlayerManager: keeps the play list, index, state and position and walks sounds through the listeners' callbacks without making sound.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks come on the main looper. Starting a sound: onSoundSwitch (when it differs from the
 * last one), the ads listeners' onStartGetAdsInfo and onGetAdsInfo (never an ad), onBufferingStart,
 * then PREPARE_TIME ms later onSoundPrepared, onBufferingStop and onPlayStart; after that
 * onPlayProgress(ms, duration ms) each second until onSoundPlayComplete, then the next sound by
 * play mode. A track without play_url_32 ends in onError instead. Playing needs init() first.
 */
public class XmPlayerManager {
    public interface IConnectCallback {
        void onConnected();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_COMPLETED = 6;
    public static final int STATE_ERROR = 8;
    private static final int PREPARE_TIME = 200;
    private static final int TICK = 1000;

    private static XmPlayerManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private final Map<Long, Integer> resumePositions = new HashMap<>();
    private final Random random = new Random();
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private int index = -1;
    private int state = STATE_IDLE;
    private boolean prepared;
    private int position;
    private PlayableModel lastSound;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean connected;
    private boolean connecting;
    private int run;

    private XmPlayerManager(Context context) {
        this.context = context;
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    // ---- service connection ----

    /**
     * Connects to the player service; the connected callbacks run on the main looper.
     */
    public synchronized void init() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(() -> {
            synchronized (this) {
                connected = true;
                connecting = false;
            }
            for (IConnectCallback c : connectCallbacks) {
                c.onConnected();
            }
            connectCallbacks.clear();
        });
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void addOnConnectedListerner(IConnectCallback callback) {
        if (connected) {
            handler.post(callback::onConnected);
        } else {
            connectCallbacks.add(callback);
        }
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (listener != null && !adsListeners.contains(listener)) adsListeners.add(listener);
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    // ---- play list ----

    /**
     * Loads the list with startIndex as current sound; playback already going on stops.
     */
    public synchronized void setPlayList(TrackList trackList, int startIndex) {
        stop();
        playList.clear();
        if (trackList != null && trackList.getTracks() != null) {
            playList.addAll(trackList.getTracks());
        }
        index = playList.isEmpty() ? -1 : Math.max(0, Math.min(startIndex, playList.size() - 1));
        state = STATE_IDLE;
    }

    public synchronized void resetPlayList() {
        stop();
        playList.clear();
        index = -1;
        state = STATE_IDLE;
    }

    public synchronized List<Track> getPlayList() {
        return new ArrayList<>(playList);
    }

    public synchronized int getPlayListSize() {
        return playList.size();
    }

    public synchronized int getCurrentIndex() {
        return index;
    }

    public synchronized Track getTrack(int i) {
        return i >= 0 && i < playList.size() ? playList.get(i) : null;
    }

    public synchronized PlayableModel getCurrSound() {
        return getTrack(index);
    }

    public synchronized PlayableModel getCurrSound(boolean onlyTrack) {
        return getTrack(index);
    }

    public synchronized Track getCurrSoundIgnoreKind(boolean onlyTrack) {
        return getTrack(index);
    }

    public synchronized void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    public synchronized XmPlayListControl.PlayMode getPlayMode() {
        return playMode;
    }

    // ---- state ----

    public synchronized boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public synchronized boolean isLoading() {
        return state == STATE_PREPARING;
    }

    public synchronized boolean isBuffering() {
        return state == STATE_PREPARING;
    }

    /** The stand-in plays no ads. */
    public boolean isAdPlaying() {
        return false;
    }

    public synchronized int getPlayerStatus() {
        return state;
    }

    /** Milliseconds. */
    public synchronized int getPlayCurrPositon() {
        return position;
    }

    public synchronized void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    // ---- control ----

    public synchronized void play() {
        if (!connected || playList.isEmpty()) {
            return;
        }
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            return;
        }
        if (state == STATE_PAUSED && prepared) {
            state = STATE_PLAYING;
            int r = ++run;
            post(IXmPlayerStatusListener::onPlayStart);
            tick(r);
        } else {
            startSound(index < 0 ? 0 : index);
        }
    }

    public synchronized void play(int i) {
        if (!connected || i < 0 || i >= playList.size()) {
            return;
        }
        if (i == index && state != STATE_IDLE && state != STATE_STOPPED
                && state != STATE_COMPLETED && state != STATE_ERROR) {
            play();
        } else {
            startSound(i);
        }
    }

    public synchronized void pause() {
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            state = STATE_PAUSED;
            run++;
            keepPosition();
            post(IXmPlayerStatusListener::onPlayPause);
        }
    }

    public void pausePlayInMillis(long millis) {
        handler.postDelayed(this::pause, millis);
    }

    public synchronized void stop() {
        if (state == STATE_PLAYING || state == STATE_PREPARING || state == STATE_PAUSED) {
            state = STATE_STOPPED;
            run++;
            keepPosition();
            post(IXmPlayerStatusListener::onPlayStop);
        }
    }

    public synchronized boolean hasNextSound() {
        return nextIndex(false) >= 0;
    }

    public synchronized void playNext() {
        int next = nextIndex(false);
        if (connected && next >= 0) startSound(next);
    }

    public synchronized void playPre() {
        int pre = previousIndex();
        if (connected && pre >= 0) startSound(pre);
    }

    /** Milliseconds, within the current sound. */
    public synchronized void seekTo(int millis) {
        Track track = getTrack(index);
        if (track != null) {
            position = Math.max(0, Math.min(millis, track.getDuration() * 1000));
            keepPosition();
        }
    }

    // ---- the simulated player ----

    private void startSound(int i) {
        keepPosition();
        Track track = playList.get(i);
        PlayableModel last = lastSound;
        index = i;
        lastSound = track;
        state = STATE_PREPARING;
        prepared = false;
        Integer kept = resumePositions.get(track.getDataId());
        position = XmPlayerConfig.getInstance(context).isBreakpointResume() && kept != null ? kept : 0;
        int r = ++run;
        if (last == null || last.getDataId() != track.getDataId()) {
            post(l -> l.onSoundSwitch(last, track));
        }
        handler.post(() -> {
            for (IXmAdsStatusListener l : adsListeners) {
                l.onStartGetAdsInfo();
                l.onGetAdsInfo(new AdvertisList());
            }
        });
        post(IXmPlayerStatusListener::onBufferingStart);
        handler.postDelayed(() -> {
            synchronized (this) {
                if (r != run) return;
                if (TextUtils.isEmpty(track.getPlayUrl32())) {
                    state = STATE_ERROR;
                    each(IXmPlayerStatusListener::onBufferingStop);
                    XmPlayerException e = new XmPlayerException(1, 0,
                            "Player Status error: track " + track.getDataId() + " has no play url");
                    each(l -> l.onError(e));
                    return;
                }
                prepared = true;
                state = STATE_PLAYING;
                each(IXmPlayerStatusListener::onSoundPrepared);
                each(IXmPlayerStatusListener::onBufferingStop);
                each(IXmPlayerStatusListener::onPlayStart);
                tick(r);
            }
        }, PREPARE_TIME);
    }

    private void tick(int r) {
        handler.postDelayed(() -> {
            synchronized (this) {
                if (r != run || state != STATE_PLAYING) return;
                Track track = playList.get(index);
                int duration = track.getDuration() * 1000;
                position = Math.min(duration, position + TICK);
                int pos = position;
                each(l -> l.onPlayProgress(pos, duration));
                if (r != run || state != STATE_PLAYING) return;
                if (position < duration) {
                    tick(r);
                    return;
                }
                state = STATE_COMPLETED;
                resumePositions.remove(track.getDataId());
                each(IXmPlayerStatusListener::onSoundPlayComplete);
                int next = nextIndex(true);
                if (r == run && state == STATE_COMPLETED && next >= 0) {
                    startSound(next);
                }
            }
        }, TICK);
    }

    private void keepPosition() {
        Track track = getTrack(index);
        if (track != null && state != STATE_COMPLETED) {
            resumePositions.put(track.getDataId(), position);
        }
    }

    /** auto: after a sound ended by itself, where single-sound modes repeat or stop. */
    private int nextIndex(boolean auto) {
        int size = playList.size();
        if (size == 0) return -1;
        switch (playMode) {
            case PLAY_MODEL_SINGLE:
                if (auto) return -1;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                if (auto) return index;
                return (index + 1) % size;
            case PLAY_MODEL_LIST_LOOP:
                return (index + 1) % size;
            case PLAY_MODEL_RANDOM:
                return size == 1 ? index : (index + 1 + random.nextInt(size - 1)) % size;
            default:
                break;
        }
        return index + 1 < size ? index + 1 : -1;
    }

    private int previousIndex() {
        int size = playList.size();
        if (size == 0) return -1;
        switch (playMode) {
            case PLAY_MODEL_SINGLE_LOOP:
            case PLAY_MODEL_LIST_LOOP:
                return (index - 1 + size) % size;
            case PLAY_MODEL_RANDOM:
                return size == 1 ? index : (index + 1 + random.nextInt(size - 1)) % size;
            default:
                return index > 0 ? index - 1 : -1;
        }
    }

    private interface Call {
        void on(IXmPlayerStatusListener l);
    }

    private void each(Call call) {
        for (IXmPlayerStatusListener l : listeners) {
            call.on(l);
        }
    }

    private void post(Call call) {
        handler.post(() -> each(call));
    }
}
