/*
 * Arbitrates audio between synthesized speech (bdTtsUtil), local music (MusicPlayerController) and
 * the album/feeds player (mPlayerManager) inside a sticky, bound service whose single instance is
 * published through getInstance. Speech arrives as AudioBroadcast parcels on the "AudioService"
 * local broadcast and either plays at once, cuts off the current speech, or waits in a priority
 * queue. That queue is drained when synthesis completes or fails, when focus returns, or when an
 * interrupt ends, and music and album volume are lowered while speech plays. An interrupt flag,
 * set by phone calls and other senders, pauses media and records in pauseMusic and albumPause what
 * to resume. The service also executes and caches cloud trigger JSON, and owns the media session,
 * a draggable overlay window and network and clock receivers.
 */
package com.melronia.carbot.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.SoundPool;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.LaunchActivity;
import com.melronia.carbot.R;
import com.melronia.carbot.base.Ifs;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.call.CallListActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.dao.TriggerCache;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerEventHelper;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.listener.MyFeedsPlayerStatusListener;
import com.melronia.carbot.media.util.DefaultMusicPlayStatusListener;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MusicPlayStatusListener;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.navigation.NavigationSearchResultActivity;
import com.melronia.carbot.receiver.MediaButtonReceiver;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.ActivityStackManager;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.VolumeUtil;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.FileUtilBase;

import java.util.Calendar;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import rxhttp.wrapper.param.RxHttp;

/**
 * 语音播放控制模块，语音合成的播放导播
 */
public class AudioService extends Service {
    private static final String TAG = "AudioService";

    /**
     * Play type codes shared by AudioBroadcast.getType(), currentPlayType and the playCommand
     * "type" field: 0 is speech, 1 local music, 5 the album player. Any other value falls through
     * every branch of stop and pause without effect.
     */
    public static final int SPEECH_TYPE = 0;
    public static final int MUSIC_TYPE = 1;
    public static final int ALBUM_TYPE = 5;

    public static String WeChatSearchKeyword;

    /**
     * Every bind gets the same MyBinder, so callers reach this running instance through
     * getService().
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Assigned only in onCreate, so getInstance returns null until the service has been created.
     */
    private static AudioService audioService;

    public static AudioService getInstance() {
        return audioService;
    }

    public LocalBroadcastManager localBroadcastManager;

    /**
     * Last play type recorded by play, restart, interrupt or the skip methods. It is static so
     * getRecordedPlayType can read it without an instance. -1 means nothing has been recorded yet
     * and matches no branch in pause or restart.
     */
    private static int currentPlayType = -1;

    /**
     * Pool with at most two streams holding the break_speak cue, which play sounds whenever new
     * speech cuts off old speech; break_id is the handle returned by load in onCreate.
     */
    private SoundPool sp;
    private int break_id;

    /**
     * Pending speech in AudioBroadcast's natural order. play adds entries that cannot start yet,
     * or any speech while interrupted; loopBroadcastSpeech and processSpeechEnd poll it and throw
     * away entries that have expired.
     */
    private final PriorityQueue<AudioBroadcast> audioBroadcasts = new PriorityQueue<>();

    /**
     * True between a start interrupt (from 1 or 3) and an end interrupt (from 2 while set, or 4).
     * While it is set, play only queues speech, restart and the skip methods do nothing, and
     * processSpeechEnd leaves the queue alone.
     */
    private boolean interrupt = false;
    private boolean hasFocus = false;
    /**
     * Set when this service paused the album for focus loss, isReady or an interrupt, so it can be
     * resumed later. pause(ALBUM_TYPE) and stop(ALBUM_TYPE) clear it so a user pause is not
     * undone.
     */
    public boolean albumPause = false;

    private AudioManager ams = null;
    /**
     * Every internal play of the album player sets it to 1 and every internal pause or stop sets
     * it to -1; other classes read and set it through the accessors.
     */
    private int xmManualPlayStatus = 0;//0:默认状态，1：手动播放，-1：手动暂停

    public void setXmManualPlayStatus(int xmManualPlayStatus) {
        this.xmManualPlayStatus = xmManualPlayStatus;
    }

    public int getXmManualPlayStatus() {
        return xmManualPlayStatus;
    }

    /**
     * Handles focus for the STREAM_MUSIC request made in requestAudioFocus. A gain drains queued
     * speech and then reactivates the media session. AUDIOFOCUS_LOSS has no break and falls into
     * the transient branch, so both kinds of loss call pauseWechatSpeak(false) and pause an album
     * that is the recorded type and playing or loading. They also set albumPause, so
     * loopBroadcastSpeech resumes the album on the next gain. Ducking is only logged.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(TAG, "AUDIOFOCUS_GAIN" + MultipleTalk.getInstance().isEnterMultiple());

                    hasFocus = true;

                    loopBroadcastSpeech();

                    activeMediaSession();

                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(TAG, "AUDIOFOCUS_LOSS" + MultipleTalk.getInstance().isEnterMultiple());
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT" + MultipleTalk.getInstance().isEnterMultiple());

                    hasFocus = false;

                    bdTtsUtil.pauseWechatSpeak(false);
                    if (isPlayingOrLoadingFeeds() && currentPlayType == ALBUM_TYPE) {
                        Log.d(TAG, "mPlayer Pause 1");
                        mPlayerManager.pausePlayInMillis(1000);
                        albumPause = true;
                        if (isPlayingFeeds())
                            currentPlayType = ALBUM_TYPE;
                    }

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                    break;
            }
        }
    };
    /**
     * When music starts or switches song while music is the current type, the session refresh is
     * posted 100 ms later on the main looper instead of running inside the callback.
     */
    private MusicPlayStatusListener musicPlayStatusListener = new DefaultMusicPlayStatusListener() {
        @Override
        public void onPlay() {
            Log.d(TAG, "onPlay");
            if (getCurrentPlayType() == MUSIC_TYPE) {
                //延时更新
                new Handler(getMainLooper()).postDelayed(() -> activeMediaSession(), 100);
            }
        }

        @Override
        public void onSwitch(Song song) {
            Log.d(TAG, "onSwitch");
            if (getCurrentPlayType() == MUSIC_TYPE) {
                //延时更新
                new Handler(getMainLooper()).postDelayed(() -> activeMediaSession(), 100);
            }
        }
    };

    /**
     * Refreshes the session with metadata built from whichever player is current.
     */
    public void activeMediaSession() {
        activeMediaSession(null);
    }

    /**
     * Does nothing before initMediaSession or after onDestroy nulls the session. It first reports
     * PAUSED and starts the AudioTrack from onCreate, which is never written to here. It then
     * enables MediaButtonReceiver, points the session's button PendingIntent at it, marks playback
     * as local music and activates the session. Finally it reports PLAYING with the transport
     * actions and publishes metadata, so each call re-announces this session as the playing one.
     */
    public void activeMediaSession(MediaMetadata.Builder builder) {
        if (mMediaSession != null) {
            PlaybackState playbackState = null;
            playbackState = new PlaybackState.Builder()
                    .setState(PlaybackState.STATE_PAUSED, 0, 1, SystemClock.elapsedRealtime())
                    .build();
            mMediaSession.setPlaybackState(playbackState);
            // Playing is only possible once construction succeeded; STATE_INITIALIZED excludes a
            // track whose creation failed.
            if (at != null && at.getState() == AudioTrack.STATE_INITIALIZED) {
                at.play();
            }

            ComponentName receiverComponentName = new ComponentName(this.getPackageName(), MediaButtonReceiver.class.getName());
            PackageManager p = this.getPackageManager();
            // The receiver is enabled at run time on each call; DONT_KILL_APP keeps the state
            // change from restarting the app process.
            p.setComponentEnabledSetting(receiverComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(receiverComponentName);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // refreshes its extras.
            PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            mMediaSession.setMediaButtonReceiver(mbrIntent);

            final AudioAttributes.Builder playbackAttributesBuilder = new AudioAttributes.Builder();
            playbackAttributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            mMediaSession.setPlaybackToLocal(playbackAttributesBuilder.build());

            mMediaSession.setActive(true);

            // Position 0, speed 1 and the current elapsed time; the actions mask lists which
            // transport buttons controllers may offer.
            playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_STOP |
                            PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE |
                            PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackState.ACTION_FAST_FORWARD)
                    .setState(PlaybackState.STATE_PLAYING, 0, 1, SystemClock.elapsedRealtime())
                    .build();
            mMediaSession.setPlaybackState(playbackState);

            updateMetaData(builder);

            Log.d(TAG, "activeMediaSession: ");
        }
    }

    /**
     * A supplied builder is published as is. Otherwise text is taken from the album's current
     * Track when album is the current type and playing or loading, or from the current Song when
     * music is current and isPlayingMusic is true; in any other state nothing is published. Text
     * is published first, and cover art is fetched asynchronously, then the same builder is
     * republished with the bitmap.
     */
    private void updateMetaData(MediaMetadata.Builder builder) {
        if (mMediaSession != null) {
            if (builder != null)
                mMediaSession.setMetadata(builder.build());
            else {
                MediaMetadata.Builder metaDataBuilder = new MediaMetadata.Builder();
                if (getCurrentPlayType() == ALBUM_TYPE && isPlayingOrLoadingFeeds()) {
                    Track ct = (Track) mPlayerManager.getCurrSound();
                    if (ct != null) {
                        metaDataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, ct.getTrackTitle());
                        metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, ct.getAnnouncer().getNickname());
                        if (ct.getAlbum() != null)
                            metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, ct.getAlbum().getAlbumTitle());


                        mMediaSession.setMetadata(metaDataBuilder.build());

                        Log.d(TAG, "updateMetaData: " + ct.getTrackTitle() + ", " + ct.getCoverUrlSmall());
                        FileUtilBase.getBitmapByUrl(this, ct,
                                0, 0, (bitmap) -> {
                                    metaDataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                                    mMediaSession.setMetadata(metaDataBuilder.build());
                                });
                    }
                } else if (getCurrentPlayType() == MUSIC_TYPE && isPlayingMusic()) {
                    if (MusicPlayerController.getInstance().getCurrentSong() != null) {
                        Song song = MusicPlayerController.getInstance().getCurrentSong();
                        // Song titles are split on "-" into artist, album and title in that order.
                        // For example "A-B-C" gives artist A, album B and title C, while "Hello"
                        // with no dash sets only the artist to "Hello". Parts after the third are
                        // dropped.
                        String[] s = song.getTitle().split("-");
                        if (s.length > 0)
                            metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, s[0]);
                        if (s.length > 1)
                            metaDataBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, s[1]);
                        if (s.length > 2)
                            metaDataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, s[2]);
                        Log.d(TAG, "updateMetaData: " + song.getTitle() + ", " + song.getCover());
                        // Art is requested only when a cover URL exists; the callback republishes
                        // a builder that already carries the text fields set above.
                        if (!TextUtils.isEmpty(song.getCover())) {
                            RxHttp.get(song.getCover()).asBitmap().subscribe(bitmap -> {
                                metaDataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
                                mMediaSession.setMetadata(metaDataBuilder.build());
                            });
                        }
                        mMediaSession.setMetadata(metaDataBuilder.build());
                    }
                }
            }
        }
    }

    /**
     * Asks for lasting focus on the music stream. The returned result is ignored, so hasFocus
     * changes only when mAudioFocusChangeListener is called. ams must already be set by onCreate.
     */
    public void requestAudioFocus() {
        ams.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Polls the queue until it finds speech worth playing and discards the rest. The first
     * survivor is spoken, becomes currentSpeech and ducks the album to 0.2 and music through
     * deVolume. If nothing survives and music is playing, its volume is restored. Separately, an
     * album paused by this service is resumed unless MultipleTalk is in multiple mode or
     * Global.inWxAsking is set. It is set to full volume only when no speech started.
     */
    private void loopBroadcastSpeech() {
        Log.d(TAG, "loopBroadcastSpeech: ");
        currentSpeech = audioBroadcasts.poll();
        while (currentSpeech != null) {
            Log.d(TAG, currentSpeech.getParams() + currentSpeech.getExpire_time() + ", "
                    + System.currentTimeMillis() + " " + audioBroadcasts.size());
            //Timeout
            if (currentSpeech.getExpire_time() <= System.currentTimeMillis()) {
                currentSpeech = audioBroadcasts.poll();
                continue;
            }
            // Level 0 speech is only spoken while navigation is running with speakStatus on. play
            // and processSpeechEnd apply the same rule.
            if (currentSpeech.getLevel() == 0) {
                if (!(NavigationService.navigationRunning && NavigationService.speakStatus)) {
                    currentSpeech = audioBroadcasts.poll();
                    continue;
                }
            }
            bdTtsUtil.speak(currentSpeech.getParams());

            recentSpeechText = currentSpeech.getParams();

            // Ducking here is undone by onStop, by processSpeechEnd once the queue runs dry, or by
            // the restore below.
            if (isPlayingFeeds()) {
                mPlayerManager.setVolume(0.2f, 0.2f);
            }
            if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
                MusicPlayerController.getInstance().deVolume();
                Log.d(TAG, "loopBroadcastSpeech deVolume");
            }
            break;
        }
        // currentSpeech is null here only when the queue held nothing playable.
        if (currentSpeech == null && isPlayingMusic()) {
            MusicPlayerController.getInstance().addVolume();
            Log.d(TAG, "loopBroadcastSpeech addVolume");
        }
        if (!MultipleTalk.getInstance().isEnterMultiple() && !Global.inWxAsking && albumPause) {
            xmManualPlayStatus = 1;
            mPlayerManager.play();
            if (currentSpeech == null)
                mPlayerManager.setVolume(1, 1);
            albumPause = false;
        }

    }

    /**
     * Session created in initMediaSession and released in onDestroy. The track is 8 kHz mono
     * 16-bit streaming PCM and is only started by activeMediaSession.
     */
    private MediaSession mMediaSession;
    private AudioTrack at;

    /**
     * Order matters where later steps read earlier fields. ams must exist before any focus
     * request, bdTtsUtil and mPlayerManager before the receivers that call play or interrupt are
     * registered, and layoutParams before showFloatingWindow. onDestroy unregisters every receiver
     * registered here and undoes both bindings.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance is non-null for any code reached from the calls below.
        audioService = this;
        MusicPlayerController.getInstance().init(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        ams = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // The cue uses the STREAM_RING legacy type, so its loudness follows the ring volume, not
        // the music volume.
        SoundPool.Builder poolBuilder = new SoundPool.Builder();
        poolBuilder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
        poolBuilder.setAudioAttributes(attrBuilder.build());
        sp = poolBuilder.build();
        // load is asynchronous; a play issued before loading finishes produces no sound.
        break_id = sp.load(this, R.raw.break_speak, 1);


        bdTtsUtil = BDSpeechSynthesizeUtil.getInstance(this);
        bdTtsUtil.setPlayerListener(playerListener);

        MusicPlayerController.getInstance().addMusicPlayStatusListener(musicPlayStatusListener);

        mPlayerManager = XmPlayerManager.getInstance(this);
        mPlayerManager.init();
        myFeedsPlayerStatusListener = new MyFeedsPlayerStatusListener(this);
        mPlayerManager.addPlayerStatusListener(myFeedsPlayerStatusListener);
        mPlayerManager.addAdsStatusListener(myFeedsPlayerStatusListener);

        // "CloudService" carries trigger JSON, "AudioService" carries speech and control extras,
        // and the bluetooth action carries the headset "connected" state.
        localBroadcastManager.registerReceiver(CloudBroadcastReceiver, new IntentFilter("CloudService"));
        localBroadcastManager.registerReceiver(AudioBroadcastReceiver, new IntentFilter("AudioService"));
        localBroadcastManager.registerReceiver(BluetoothBroadcastReceiver, new IntentFilter("com.melronia.carbot.bluetooth.BluetoothService"));
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK fires once a minute and is delivered only to receivers registered in
        // code, not in a manifest.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(mTimeReceiver, intentFilter);
        registerNetWorkReceiver();

        // BIND_AUTO_CREATE starts both services if needed. cloudService and navigationService stay
        // null until their onServiceConnected runs, so readers must allow null.
        bindService(new Intent(this, CloudService.class), cloudConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, NavigationService.class), naviConnection, BIND_AUTO_CREATE);

        // getMinBufferSize returns the smallest streaming buffer for 8000 Hz mono 16-bit PCM,
        // which the track is built with.
        int sampleRateInHz = 8000;
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
                audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);

        IntentFilter filter = new IntentFilter();
        // PHONE_STATE is delivered only when the app holds READ_PHONE_STATE; its states drive
        // interrupt(1) and interrupt(2).
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);

        initMediaSession();

        initFloatingWindow();
    }

    /**
     * START_STICKY makes the system recreate the service after it is killed, calling this again
     * with a null intent, which is ignored here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return START_STICKY;
    }

    /**
     * Button presses routed to the session are replayed on the current activity as a key down
     * immediately followed by a key up, and only for ACTION_DOWN events, so each press is
     * delivered once and up events are swallowed. The callback returns true for every intent, so
     * buttons count as handled even when no activity exists.
     */
    private void initMediaSession() {
        mMediaSession = new MediaSession(this, "AudioService");
        mMediaSession.setCallback(new MediaSession.Callback() {

            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                if (mediaButtonIntent != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                    KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    Log.d(TAG, "SessionCallback event= " + event);
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && MainApp.getCurrentActivity() != null) {
                        MainApp.getCurrentActivity().onKeyDown(event.getKeyCode(), event);
                        MainApp.getCurrentActivity().onKeyUp(event.getKeyCode(), event);
                    }
                }
                return true;
            }
        });
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    /**
     * Set when isReady or interrupt paused playing music for this service. processSpeechEnd and
     * the end of an interrupt resume music and clear it, and play(ALBUM_TYPE) and
     * restart(ALBUM_TYPE) clear it because the album replaces music.
     */
    private boolean pauseMusic = false;

    public boolean isHasFocus() {
        return hasFocus;
    }

    public AudioBroadcast getCurrentSpeech() {
        return currentSpeech;
    }

    /**
     * Runs from the synthesizer's completed and error callbacks. While interrupted it does
     * nothing, leaving the queue for loopBroadcastSpeech at the end of the interrupt. Otherwise it
     * skips expired entries and level 0 entries outside navigation speech, and stops at the first
     * entry that is playable speech, which it speaks, or is not speech at all. When no speech
     * follows, ducked volume is restored and media paused by this service is resumed.
     */
    private void processSpeechEnd() {
        if (!interrupt) {
            currentSpeech = audioBroadcasts.poll();
            while (currentSpeech != null) {
                //Timeout
                if (currentSpeech.getExpire_time() <= System.currentTimeMillis()) {
                    currentSpeech = audioBroadcasts.poll();
                    continue;
                }
                if (currentSpeech.getType() == SPEECH_TYPE) {
                    if (currentSpeech.getLevel() == 0
                            && !(NavigationService.navigationRunning && NavigationService.speakStatus)) {
                        currentSpeech = audioBroadcasts.poll();
                    } else {
                        bdTtsUtil.speak(currentSpeech.getParams());
                        recentSpeechText = currentSpeech.getParams();
                        break;
                    }
                } else break;
            }
            // The album check comes first: when the album is audible, music volume is not touched.
            if (currentSpeech == null) {
                if (isPlayingFeeds())
                    mPlayerManager.setVolume(1, 1);
                else if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
                    MusicPlayerController.getInstance().addVolume();
                    Log.d(TAG, "processSpeechEnd addVolume");
                }
                // No resume while MultipleTalk is in multiple mode or Global.inWxAsking is set;
                // the flags then stay set for a later end of an interrupt. Music takes precedence
                // over the album, and only one of them resumes.
                if (!MultipleTalk.getInstance().isEnterMultiple() && !Global.inWxAsking) {
                    if (pauseMusic) {
                        MusicPlayerController.getInstance().play();
                        Log.d(TAG, "播放");
                        pauseMusic = false;
                    } else if (albumPause) {
                        xmManualPlayStatus = 1;
                        mPlayerManager.play();
                        albumPause = false;
                    }
                }

            }
        }
    }

    /**
     * Releases the synthesizer listener and engine, the music and album listeners, both bindings,
     * all receivers registered in onCreate, audio focus and the media session.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        bdTtsUtil.removePlayerListener(playerListener);
        bdTtsUtil.release();
        MusicPlayerController.getInstance().removeMusicPlayStatusListener(musicPlayStatusListener);

        musicPlayStatusListener = null;
        mPlayerManager.removePlayerStatusListener(myFeedsPlayerStatusListener);
        mPlayerManager.removeAdsStatusListener(myFeedsPlayerStatusListener);

        unbindService(cloudConnection);
        unbindService(naviConnection);

        localBroadcastManager.unregisterReceiver(CloudBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(AudioBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(BluetoothBroadcastReceiver);
        ams.abandonAudioFocus(mAudioFocusChangeListener);
        hasFocus = false;

        unregisterReceiver(phoneStateReceiver);

        unregisterReceiver(mTimeReceiver);

        unregisterReceiver(mNetWorkReceiver);

        if (mMediaSession != null) {
            mMediaSession.release();
            mMediaSession = null;
        }
    }

    /**
     * Speech being spoken, or null. play, isReady and both queue drainers read it. The music and
     * album methods set it to null without stopping the synthesizer, because those players take
     * over output.
     */
    private AudioBroadcast currentSpeech;

    /**
     * Synthesizer callbacks. Speech that starts while interrupted is paused at once. Stop only
     * restores ducked media and stamps recentSpeechTime. Completion and error both advance the
     * queue through processSpeechEnd, so a failed utterance does not block queued speech, but only
     * completion stamps recentSpeechTime.
     */
    private final BDSpeechSynthesizeUtil.PlayerListener playerListener = new BDSpeechSynthesizeUtil.PlayerListener() {

        @Override
        public void onPlay(int index, String message) {
            Log.d(TAG, "BDSpeech onPlay: " + index);
            if (interrupt)
                pause(0);
        }

        @Override
        public void onPause(int index) {
            Log.d(TAG, "BDSpeech onPause: " + index);
        }

        @Override
        public void onStop(int type) {
            Log.d(TAG, "BDSpeech onStop: " + type);

            recentSpeechTime = System.currentTimeMillis();

            if (isPlayingMusic())
                MusicPlayerController.getInstance().addVolume();
            if (isPlayingFeeds())
                mPlayerManager.setVolume(1, 1);
        }

        @Override
        public void onResume(int index) {
            Log.d(TAG, "BDSpeech onResume: " + index);
        }

        @Override
        public void onSwitch(int type, int index) {
            Log.d(TAG, "onSwitch: " + type + ", " + index);
        }

        @Override
        public void onCompleted(int type, int val, String content) {
            Log.d(TAG, "BDSpeech onCompleted: " + type);
            recentSpeechTime = System.currentTimeMillis();
            processSpeechEnd();
        }

        @Override
        public void onSectionsCompleted(int type) {
            Log.d(TAG, "onSectionsCompleted: ");
        }

        @Override
        public void onError(int type, String content) {
            Log.d(TAG, "BDSpeech onError: " + type);
            processSpeechEnd();
        }

        @Override
        public void onProgress(int type, int progress, String content) {

        }

        @Override
        public void onPauseWeChat(int type) {
            Log.d(TAG, "onPauseWechat: ");
        }
    };

    /**
     * Posts the trigger result asynchronously, with uid from Config.userid, the given tid, ret 1
     * and t 0. When the callback sees code 302, the same request is sent again to the URL as
     * rewritten by replace.
     */
    public static void execute_trigger_end_notify(String requestUrl, String td) {
        OkGo.<String>post(requestUrl)
                .params("uid", String.valueOf(Config.userid))
                .params("tid", td)
                .params("ret", "1")
                .params("t", "0")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.d(TAG, "Send Response" + response.body());
                        if (response.code() == 302)
                            execute_trigger_end_notify(requestUrl.replace("trigger.example", "fallback.example"), td);
                    }
                });
    }

    /**
     * recentSpeechText is the text last passed to speak. recentSpeechTime is stamped in
     * milliseconds when synthesis stops or completes.
     */
    public String recentSpeechText;
    public long recentSpeechTime;
    /**
     * isSameTrigger is true when a trigger's f object serializes to the same string as the
     * previous one, which is kept in lastTrigger; page_turn triggers update neither field.
     */
    public static boolean isSameTrigger;
    private String lastTrigger;

    /**
     * Acts only on objects whose trigger member contains "f". A "td" first posts a test result. A
     * "bd" trigger without "cu" is forwarded as an asr search_bd command in certain UI states or
     * when it has speak text, and handling then ends. A chat page with close level 0 also
     * forwards. Otherwise a trigger without "cu" broadcasts find and goes either to the chat page
     * or to the general handlers. Last, a trigger that is neither from "bd" nor global is cached
     * off the main thread.
     */
    protected final BroadcastReceiver CloudBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String trigger = intent.getStringExtra("trigger");
            if (!TextUtils.isEmpty(trigger)) {
                Log.d(TAG, "onReceive: " + trigger);

                try {
                    JSONObject object = new JSONObject(trigger);
                    String uid = object.optString("uid");
                    if (object.has("trigger")) {
                        JSONObject triggerObject = object.optJSONObject("trigger");
                        if (triggerObject != null && triggerObject.has("f")) {
                            if (triggerObject.has("td")) {
                                String td = triggerObject.optString("td");
                                Log.d(TAG, "Send Test Trigger Result");
                                execute_trigger_end_notify("https://trigger.example/train/Home/AutoTest/notify", td);
                            }

                            // cl defaults to -1 when missing; values 0 and 1 change chat-page
                            // routing below. content is ifs.rog_txt.txt, the recognized text, and
                            // stays empty when absent.
                            int closeLevel = triggerObject.optInt("cl", -1);
                            JSONObject ifs = object.optJSONObject("ifs");
                            String content = "";
                            if (ifs != null && ifs.has("rog_txt")) {
                                JSONObject rogText = ifs.optJSONObject("rog_txt");
                                if (rogText != null)
                                    content = rogText.optString("txt");
                            }
                            // Applies only when from is "bd" and cu is absent. In these UI states
                            // the trigger is not executed; a search_bd command is broadcast and
                            // handling ends.
                            if (triggerObject.has("from") &&!triggerObject.has("cu")&& "bd".equals(triggerObject.optString("from"))) {
                                if (MultipleTalk.getInstance().isEnterMultiple()
                                        || MainApp.getCurrentActivity() instanceof MultipleListActivity
                                        || MainApp.getCurrentActivity() instanceof NavigationSearchResultActivity) {
                                    AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                            .putExtra("command", "search_bd"));
                                    return;
                                }
                                if (MainApp.getCurrentActivity() instanceof ChatPageActivity) {
                                    AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                            .putExtra("command", "search_bd"));
                                    return;
                                }

                                // The first tip_speak element's txt and s_txt are sent with
                                // search_bd, or failing that the first audio_speak element's txt.
                                // With neither, handling continues down to the general path.
                                if (triggerObject.has("f")) {
                                    JSONObject f = triggerObject.optJSONObject("f");
                                    if (f != null) {
                                        if (f.has("tip_speak")) {
                                            JSONArray tip_speaks = f.optJSONArray("tip_speak");
                                            if (tip_speaks != null && tip_speaks.length() > 0) {
                                                // getJSONObject throws when the first element is not
                                                // an object, which ends the whole handler through
                                                // the outer catch.
                                                JSONObject tip_speak = tip_speaks.getJSONObject(0);
                                                if (tip_speak.has("txt")) {
                                                    String txt = tip_speak.optString("txt");
                                                    String s_txt = tip_speak.optString("s_txt");
                                                    AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                                            .putExtra("command", "search_bd")
                                                            .putExtra("SpeakText", txt)
                                                            .putExtra("showText", s_txt));
                                                    return;
                                                }
                                            }
                                        }
                                        if (f.has("audio_speak")) {
                                            JSONArray audio_speaks = f.optJSONArray("audio_speak");
                                            if (audio_speaks != null && audio_speaks.length() > 0) {
                                                JSONObject audio_speak = audio_speaks.optJSONObject(0);
                                                if (audio_speak.has("txt")) {
                                                    String txt = audio_speak.optString("txt");
                                                    AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                                            .putExtra("command", "search_bd")
                                                            .putExtra("SpeakText", txt));
                                                    return;
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                            // On the chat page a close level 0 trigger from any source is
                            // forwarded as search_bd rather than executed, unless MultipleTalk is
                            // in multiple mode.
                            if (MainApp.getCurrentActivity() instanceof ChatPageActivity
                                    && closeLevel == 0 && !MultipleTalk.getInstance().isEnterMultiple()) {
                                AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                        .putExtra("command", "search_bd"));
                                return;
                            }
                            JSONObject f = triggerObject.optJSONObject("f");
                            if (f != null) {

                                // Triggers with "cu" skip execution and only reach the cache step
                                // below.
                                if (!triggerObject.has("cu")) {
                                    AudioService.this.localBroadcastManager.sendBroadcast(new Intent("asr")
                                            .putExtra("command", "find"));

                                    if (!f.has("page_turn")) {

                                        // A trigger that arrives while MultipleTalk is in multiple
                                        // mode ends that mode, reports the hit and sends the end
                                        // message.
                                        isSameTrigger = f.toString().equals(lastTrigger);
                                        lastTrigger = f.toString();

                                        if (MultipleTalk.getInstance().isEnterMultiple()) {
                                            E.hit_trigger(MultipleTalk.getInstance().getTalkType());
                                            MultipleTalk.getInstance().setEnterMultiple(false);
                                            MultipleTalk.getInstance().sendOnMultipleTalkEndMsg(true);
                                        }
                                    }

                                    if (MainApp.getCurrentActivity() instanceof ChatPageActivity) {
                                        boolean turnPage = true;
                                        // Triggers marked direct, which translateTrigger sets on
                                        // local triggers, and triggers with close level 1 never go
                                        // to the chat page. Neither does text matching one of the
                                        // listed prefixes; e.g. content "打开空调" matches "打开.*".
                                        // Otherwise, unless f has global_play_operation, the chat
                                        // page deals with the trigger and the general handlers are
                                        // skipped.
                                        if (triggerObject.has("direct") || closeLevel == 1)
                                            turnPage = false;
                                        if (turnPage && content != null &&
                                                (content.matches("返回.*|导航[到去].*|播放.*|发微信给.*|打电话给.*|打开.*")))
                                            turnPage = false;
                                        //处理微信操作中得指令
                                        if (turnPage && !f.has("global_play_operation")) {
                                            ((ChatPageActivity) MainApp.getCurrentActivity()).dealWithTrigger(uid, f);
                                            return;
                                        }
                                    }

                                    // The trigger is logged before TriggerHelper.deal runs with
                                    // the recognized text. wechat_operation, del_cache and
                                    // page_turn are then each handled, in that order; page_turn
                                    // also goes out as a "local_cmd" broadcast carrying the whole
                                    // f object.
                                    TriggerEventHelper.addTriggerLog(null, trigger, uid);

                                    // cloudService and navigationService are passed as currently
                                    // bound and may still be null shortly after onCreate.
                                    TriggerHelper instance = TriggerHelper.getInstance(AudioService.this, cloudService, navigationService);
                                    instance.deal(f, content);

                                    if (f.has("wechat_operation")) {
                                        JSONArray wechat_operations = f.optJSONArray("wechat_operation");
                                        WeChatTriggerHelper.dealWeChatTrigger(AudioService.this, localBroadcastManager, wechat_operations);
                                    }

                                    if (f.has("del_cache")) {
                                        instance.del_cache(f, triggerObject);
                                    }

                                    if (f.has("page_turn")) {
                                        AudioService.this.localBroadcastManager.sendBroadcast(new Intent("local_cmd")
                                                .putExtra("page_turn", f.toString()));
                                    }
                                }
                                // Triggers from "bd" and global triggers are never cached. The
                                // write goes through AsyncTask's serial executor, so cache updates
                                // run one at a time off the main thread.
                                boolean isBd = "bd".equals(triggerObject.optString("from"));
                                boolean global = triggerObject.optBoolean("global");
                                if (!isBd && !global) {
                                    AsyncTask.execute(() -> {
                                        try {
                                            updateTriggerCache(uid, triggerObject, object);
                                        } catch (JSONException jsonException) {
                                            jsonException.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Keyed by the recognized text. Match type 1 looks up and stores the exact speak text. Any
     * other type uses toneless pinyin with no separator, so "你好" becomes "nihao" and shares a row
     * with any text that reads the same. A missing row is created. Nothing is saved without ce and
     * ifs.rog_txt.txt, or when pinyin conversion fails.
     */
    private void updateTriggerCache(String uid, JSONObject triggerObject, JSONObject object) throws JSONException {
        if (triggerObject.has("ce") && object.has("ifs")) {
            JSONObject ce = triggerObject.optJSONObject("ce");
            if (ce != null) {
                int type = ce.optInt("type");
                TriggerCache triggerCache = null;
                JSONObject ifsObject = object.optJSONObject("ifs");
                if (ifsObject != null && ifsObject.has("rog_txt")) {
                    JSONObject rogTxt = ifsObject.optJSONObject("rog_txt");
                    if (rogTxt != null && rogTxt.has("txt")) {
                        String txt = rogTxt.optString("txt");
                        if (type == 1) {
                            triggerCache = LitePal.where("speak = ?", txt)
                                    .findFirst(TriggerCache.class);
                            if (triggerCache == null) {
                                triggerCache = new TriggerCache();
                                triggerCache.setSpeak(txt);
                            }
                        } else {
                            try {
                                String speak_py = PinyinHelper.convertToPinyinString(txt, "", PinyinFormat.WITHOUT_TONE);
                                triggerCache = LitePal.where("speak_py = ?", speak_py)
                                        .findFirst(TriggerCache.class);
                                if (triggerCache == null) {
                                    triggerCache = new TriggerCache();
                                    triggerCache.setSpeak_py(speak_py);
                                }
                            } catch (PinyinException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The stored trigger keeps only f, ce and cl. Times are in seconds: update_time is
                // now. For triggers without "cu", exp_time is now plus ce.t and try_number grows
                // by one; e.g. now 1000 with t 3600 gives 4600. "cu" triggers refresh the row
                // without extending its expiry or count.
                if (triggerCache != null) {
                    triggerCache.setMatch_type(type);
                    JSONObject cachedTrigger = new JSONObject();
                    cachedTrigger.put("f", triggerObject.optJSONObject("f"))
                            .put("ce", triggerObject.optJSONObject("ce"));
                    // opt keeps cl with whatever JSON type it had; when it is absent, put with
                    // null leaves the key out.
                    cachedTrigger.put("cl", triggerObject.opt("cl"));
                    triggerCache.setTrigger(cachedTrigger.toString());
                    triggerCache.setUpdate_time(System.currentTimeMillis() / 1000);
                    triggerCache.setCt(ce.optInt("ct"));
                    if (!triggerObject.has("cu")) {
                        triggerCache.setExp_time(System.currentTimeMillis() / 1000 + ce.optLong("t"));
                        triggerCache.setTry_number(triggerCache.getTry_number() + 1);
                    }
                    triggerCache.setBpittt_id(uid);
                    triggerCache.save();
                }

            }
        }
    }

    // A locally known trigger is dispatched directly, otherwise the recognized text is uploaded
    public void translateTrigger(String text, boolean skipGlobalPlay) {
        // With skipGlobalPlay, a local trigger whose JSON text contains global_play_operation
        // anywhere is dropped, not uploaded. A local trigger is marked direct and re-sent as a
        // "CloudService" broadcast, so it runs through CloudBroadcastReceiver, where direct keeps
        // it off the chat page. Without a local match the text is uploaded only if cloudService is
        // already bound; otherwise the request is dropped.
        String localTrigger = Ifs.getLocalTrigger(text);
        if (localTrigger != null) {
            if (skipGlobalPlay && localTrigger.contains("global_play_operation"))
                return;
            try {
                JSONObject object = new JSONObject(localTrigger);
                if (object.has("trigger")) {
                    JSONObject triggerObject = object.optJSONObject("trigger");
                    if (triggerObject != null)
                        triggerObject.put("direct", true);
                }
                Intent intent = new Intent("CloudService");
                intent.putExtra("trigger", object.toString());
                localBroadcastManager.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cloudService != null) {
            cloudService.uploadIfs(Ifs.getIfs(text));
        }
    }

    /**
     * Extras are checked in a fixed order and only the first that applies acts. An AudioBroadcast
     * parcel goes to play, and a non-zero Interrupt goes to interrupt. Stop 1 pauses the current
     * type and records in mediaStopped whether media was playing; any other non-zero Stop restarts
     * only when that flag is set. SpeakCommand "stop" stops speech, and a playCommand goes to
     * dealPlayCommand.
     */
    protected BroadcastReceiver AudioBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            Log.d(TAG, "onReceive: AudioBroadcast");

            AudioBroadcast audioBroadcast = intent.getParcelableExtra("AudioBroadcast");
            if (audioBroadcast != null) {
                play(audioBroadcast);
            } else {
                int Interrupt = intent.getIntExtra("Interrupt", 0);
                if (Interrupt != 0) {
                    interrupt(Interrupt);
                }
                if (Interrupt == 0) {
                    int Stop = intent.getIntExtra("Stop", 0);
                    if (Stop != 0) {
                        if (Stop == 1) {
                            if (isMediaPlaying()) {
                                mediaStopped = true;
                            }
                            pause(currentPlayType);
                        } else {
                            if (mediaStopped) {
                                restart(currentPlayType);
                                mediaStopped = false;
                            }
                        }
                    } else {
                        String realSpeakCommand = intent.getStringExtra("SpeakCommand");
                        if (realSpeakCommand != null) {
                            if (realSpeakCommand.equals("stop"))
                                stop(0);
                        } else {
                            String playCommand = intent.getStringExtra("playCommand");
                            if (playCommand != null) {
                                dealPlayCommand(playCommand);
                            }
                        }
                    }
                }
            }
        }
    };

    private boolean mediaStopped = false;
    private MyBinder binder = new MyBinder();

    /**
     * Returns the service object itself, so it works only for callers in the same process.
     */
    public class MyBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * Expects JSON such as {"type":5,"op":"choose","index":3}, which calls albumPlayItem(3).
     * Missing type, op or index read as 0, "" and 0. next, pre and choose use the music methods
     * for type 1 and the album methods for every other type, including 0, while pause and restart
     * pass the type through. An unknown op does nothing and malformed JSON is only printed.
     */
    private void dealPlayCommand(String command) {
        try {
            JSONObject jsonObject = new JSONObject(command);
            int type = jsonObject.optInt("type");
            String value = jsonObject.optString("op");
            int index = jsonObject.optInt("index");
            switch (value) {
                case "next":
                    if (type == MUSIC_TYPE)
                        musicPlayNext();
                    else
                        albumPlayNext();
                    break;
                case "pre":
                    if (type == MUSIC_TYPE)
                        musicPlayPre();
                    else
                        albumPlayPre();
                    break;
                case "choose":
                    if (type == MUSIC_TYPE)
                        musicPlayItem(index);
                    else
                        albumPlayItem(index);
                    break;
                case "pause":
                    pause(type);
                    break;
                case "restart":
                    restart(type);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses while interrupted, or while speech of level 0 or 1 is being synthesized; e.g. level
     * 1 speaking gives false. Otherwise it clears the way: other synthesis is stopped and
     * forgotten, and playing music is paused with pauseMusic set. A playing or loading album is
     * paused with albumPause set, so processSpeechEnd or the end of an interrupt can resume them.
     */
    public boolean isReady() {
        //判断播放器状态，true为可以播放，false为被打断
        Log.d(TAG, "isReady");
        if (((bdTtsUtil.isPlaying() && currentSpeech != null && currentSpeech.getType() == SPEECH_TYPE
                && currentSpeech.getLevel() <= 1) || interrupt)) {
            Log.d(TAG, "isReady: false");
            return false;
        } else {
            if (bdTtsUtil.isPlaying()) {
                bdTtsUtil.stop();
                currentSpeech = null;
            }
            if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
                Log.d(TAG, "music pause");
                pauseMusic = true;
                MusicPlayerController.getInstance().pause(this);
                MusicPlayerController.getInstance().setPause(true);
            }
            if (isPlayingOrLoadingFeeds()) {
                Log.d(TAG, "mPlayer Pause 2");
                mPlayerManager.pause();
                xmManualPlayStatus = -1;
                albumPause = true;
            }
            Log.d(TAG, "isReady: true");
            return true;
        }
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    /**
     * True when music, the album player (including ads, buffering or loading) or speech synthesis
     * is active.
     */
    public boolean isPlaying() {
        return isPlayingMusic() || isPlayingOrLoadingFeeds() || isPlayingSpeak();
    }

    /**
     * Counts buffering and loading as busy, unlike isPlayingFeeds. Pause decisions use this wider
     * test, while volume ducking uses the narrower one. Both return false before onCreate sets
     * mPlayerManager.
     */
    public boolean isPlayingOrLoadingFeeds() {
        return mPlayerManager != null && (mPlayerManager.isPlaying()
                || mPlayerManager.isAdPlaying() || mPlayerManager.isBuffering()
                || mPlayerManager.isLoading());
    }

    public boolean isPlayingFeeds() {
        return mPlayerManager != null && (mPlayerManager.isPlaying()
                || mPlayerManager.isAdPlaying());
    }


    public boolean isPlayingSpeak() {
        boolean playing = bdTtsUtil.isPlayingSpeak();
        Log.d(TAG, "isPlayingSpeak:" + playing);
        return playing;
    }

    /**
     * Plain speech does not count here, so a Stop or a headset disconnect only marks media for
     * restart when bdTtsUtil.isPlayingNews, the album or music is active.
     */
    public boolean isMediaPlaying() {
        return bdTtsUtil.isPlayingNews() || isPlayingOrLoadingFeeds() || isPlayingMusic();
    }

    public boolean isWxPlaying() {
        return bdTtsUtil.isWechatPlaying;
    }

    /**
     * Makes the given speech current at once, stopping any synthesis first and calling
     * pauseWechatSpeak(true). The album is ducked to 0.2 when audible. Music gets deVolume when it
     * is not paused, is playing, was paused by this service or is the recorded type, so music
     * waiting to resume is already lowered.
     */
    private void playSpeech(AudioBroadcast speech) {
        if (bdTtsUtil.isPlaying())
            bdTtsUtil.stop();
        currentSpeech = speech;
        Log.d(TAG, "play: speak" + speech.getParams());

        bdTtsUtil.pauseWechatSpeak(true);
        bdTtsUtil.speak(speech.getParams());
        recentSpeechText = speech.getParams();
        if (isPlayingFeeds()) {
            mPlayerManager.setVolume(0.2f, 0.2f);
        }
        Log.d(TAG, " music is pause " + MusicPlayerController.getInstance().isPause()
                + " is playing " + MusicPlayerController.getInstance().isMusicIsPlaying());
        if (!MusicPlayerController.getInstance().isPause() || MusicPlayerController.getInstance().isMusicIsPlaying()
                || isPauseMusic() || currentPlayType == MUSIC_TYPE) {
            MusicPlayerController.getInstance().deVolume();
            Log.d(TAG, "playSpeech deVolume");
        }
        // While MainApp.isTipVolLower is true, each speech checks the volume. Below 20% of max it
        // shows a toast on the UI thread and clears the flag; e.g. 2 of 15 gives 2*100/15 = 13.
        // Integer division truncates, so 3 of 15 gives exactly 20 and no toast. A non-zero volume
        // is also saved in Global.volume.
        if (MainApp.isTipVolLower) {
            int curVolume = VolumeUtil.getCurVolume();
            if (curVolume != 0)
                Global.volume = curVolume;
            if (curVolume * 100 / VolumeUtil.getMaxVolume() < 20) {
                HttpUtils.runOnUiThread(() ->
                        ToastUtils.showImageToast(AudioService.this, "音量过低", false, R.drawable.low_volume));
                MainApp.isTipVolLower = false;
            }
        }
    }

    /**
     * Entry for every AudioBroadcast. While interrupted only speech is kept, queued for later, and
     * music and album requests are dropped. Otherwise music stops the album and starts music,
     * while album pauses music and plays the album. Speech follows the priority rules below. Music
     * and album both clear currentSpeech without stopping the synthesizer.
     */
    public void play(AudioBroadcast audioBroadcast) {
        Log.d(TAG, "play: ");
        if (audioBroadcast != null) {
            if (!interrupt) {
                Log.d(TAG, "start play：" + audioBroadcast.getType());
                if (audioBroadcast.getType() == MUSIC_TYPE) {
                    albumPause = false;
                    mPlayerManager.stop();
                    xmManualPlayStatus = -1;
                    currentPlayType = MUSIC_TYPE;

                    MusicPlayerController.getInstance().playMusic();
                    Log.d(TAG, "传入链接:" + audioBroadcast.getParams());
                    currentSpeech = null;

                    CommUtil.showFlowWarning();
                } else if (audioBroadcast.getType() == ALBUM_TYPE) {
                    MusicPlayerController.getInstance().pause(this);
                    pauseMusic = false;
                    currentSpeech = null;
                    currentPlayType = ALBUM_TYPE;
                    xmManualPlayStatus = 1;
                    mPlayerManager.play();

                    CommUtil.showFlowWarning();

                } else if (audioBroadcast.getType() == SPEECH_TYPE) {
                    // Empty text, and level 0 speech outside navigation speech, are dropped rather
                    // than queued.
                    if (TextUtils.isEmpty(audioBroadcast.getParams()))
                        return;
                    if (audioBroadcast.getLevel() == 0)
                        if (!(NavigationService.navigationRunning && NavigationService.speakStatus))
                            return;
                    // Lower level numbers win. With nothing current, the speech plays at once. If
                    // the current speech has expired and the synthesizer is idle, it plays after
                    // the break cue. Otherwise a strictly lower level, or an equal level when the
                    // current speech allows breakplay, stops the current one with the cue, and
                    // anything else waits in the queue. E.g. current 2 and new 1 breaks; current 1
                    // and new 2 queues.
                    if (currentSpeech == null)
                        playSpeech(audioBroadcast);
                    else if ((currentSpeech.getExpire_time() < System.currentTimeMillis()) && !bdTtsUtil.isPlaying()) {
                        Log.d(TAG, "timeout");
                        sp.play(break_id, 1, 1, 0, 0, 1);
                        playSpeech(audioBroadcast);
                    } else {
                        if (audioBroadcast.getLevel() <= currentSpeech.getLevel()) {
                            if (currentSpeech.isBreakplay() || audioBroadcast.getLevel() < currentSpeech.getLevel()) {
                                Log.d(TAG, "play: break");
                                bdTtsUtil.stop();
                                sp.play(break_id, 1, 1, 0, 0, 1);
                                playSpeech(audioBroadcast);
                            } else {
                                Log.d(TAG, "add");
                                audioBroadcasts.offer(audioBroadcast);
                            }
                        } else {
                            Log.d(TAG, "add");
                            audioBroadcasts.offer(audioBroadcast);
                        }
                    }
                }
            } else if (audioBroadcast.getType() == SPEECH_TYPE) {
                Log.d(TAG, audioBroadcast.getParams());
                audioBroadcasts.offer(audioBroadcast);
            }
        }
    }


    /**
     * Stopping speech clears currentSpeech. Stopping music only pauses the controller, without the
     * setPause flag that pause(MUSIC_TYPE) sets. Stopping the album clears albumPause so nothing
     * resumes it, and other types do nothing.
     */
    public void stop(int type) {
        Log.d(TAG, "stop: ");
        if (type == SPEECH_TYPE) {
            bdTtsUtil.stop();
            currentSpeech = null;
        } else if (type == MUSIC_TYPE) {
            MusicPlayerController.getInstance().pause(this);
        } else if (type == ALBUM_TYPE) {
            mPlayerManager.stop();
            albumPause = false;
            xmManualPlayStatus = -1;
        }
    }

    /**
     * Music is paused only if it is playing, and is then marked paused in the controller. The
     * album is paused with albumPause cleared, so the end of speech or of an interrupt will not
     * resume it. pauseMusic is left unchanged.
     */
    public void pause(int type) {
        Log.d(TAG, "pause: " + type);
        if (type == SPEECH_TYPE) {
            bdTtsUtil.pause();
        } else if (type == MUSIC_TYPE) {
            if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
                MusicPlayerController.getInstance().pause(this);
                MusicPlayerController.getInstance().setPause(true);
            }
        } else if (type == ALBUM_TYPE) {
            mPlayerManager.pause();
            xmManualPlayStatus = -1;
            albumPause = false;
        }
    }

    /**
     * Ignored while interrupted. type is recorded as currentPlayType before acting, even when it
     * matches no branch. Each branch silences the competing player. Speech pauses music and stops
     * a busy album before resuming the synthesizer. Music stops the album and resumes music at
     * restored volume. Album pauses playing music and plays the album at full volume.
     */
    public void restart(int type) {
        Log.d(TAG, "restart: " + type);
        if (!interrupt) {
            currentPlayType = type;
            if (type == SPEECH_TYPE) {
                MusicPlayerController.getInstance().pause(this);
                if (isPlayingOrLoadingFeeds()) {
                    mPlayerManager.stop();
                    xmManualPlayStatus = -1;
                }
                bdTtsUtil.resume(type);
            } else if (type == MUSIC_TYPE) {
                if (isPlayingOrLoadingFeeds()) {
                    mPlayerManager.stop();
                    xmManualPlayStatus = -1;
                }
                MusicPlayerController.getInstance().play();
                MusicPlayerController.getInstance().addVolume();
                // Clearing albumPause keeps the album, stopped above, from being resumed later.
                albumPause = false;
            } else if (type == ALBUM_TYPE) {
                if (MusicPlayerController.getInstance().isMusicIsPlaying())
                    MusicPlayerController.getInstance().pause(this);
                mPlayerManager.play();
                mPlayerManager.setVolume(1, 1);
                pauseMusic = false;
                xmManualPlayStatus = 1;
            }
        }
    }

    public boolean isPauseMusic() {
        return pauseMusic;
    }

    /**
     * Codes used here: 1 and 3 start an interrupt, 2 ends one only while it is active, and 4 ends
     * one unconditionally; any other value does nothing. phoneStateReceiver sends 1 on ringing or
     * off-hook and 2 on idle, and other callers pass the Interrupt extra.
     */
    public void interrupt(int from) {

        Log.d(TAG, "interrupt:" + from);
        if ((from == 2 && interrupt) || from == 4) {
            Log.d(TAG, "finish interrupt" + MultipleTalk.getInstance().isEnterMultiple());
            // The flag is cleared first because restart, called just below, ignores calls while it
            // is set.
            interrupt = false;

            // Music is resumed ahead of the album, and neither while Global.inWxAsking is set, in
            // which case the flags stay for processSpeechEnd. Queued speech is drained in every
            // case.
            if (!Global.inWxAsking) {
                if (pauseMusic) {
                    Log.d(TAG, "restart music");
                    restart(MUSIC_TYPE);
                    pauseMusic = false;
                } else if (albumPause) {
                    Log.d(TAG, "restart xm");
                    restart(ALBUM_TYPE);
                    albumPause = false;
                }
            }
            loopBroadcastSpeech();
        } else if (from == 1 || from == 3) {
            Log.d(TAG, "start interrupt" + MultipleTalk.getInstance().isEnterMultiple());
            // Only code 1 cuts off speech currently being synthesized; with 3 it continues, though
            // onPlay pauses any speech that starts while interrupted.
            if (from == 1 && (bdTtsUtil.isPlayingSpeak() || bdTtsUtil.isWechatPlaying)) {
                Log.d(TAG, "bdTtsUtil stop");
                bdTtsUtil.stop();
                currentSpeech = null;
            }

            // Media is paused only by the first start, so a repeated start while already
            // interrupted does not overwrite pauseMusic or albumPause.
            if (!interrupt) {
                interrupt = true;
                if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
                    Log.d(TAG, "music interrupt: pause");
                    pauseMusic = true;
                    currentPlayType = MUSIC_TYPE;
                    pause(MUSIC_TYPE);
                    // The pause repeats 2 s later on the main looper while the interrupt lasts, so
                    // music that resumes within that window is paused again.
                    new Handler(getMainLooper()).postDelayed(() -> {
                        if (interrupt) pause(MUSIC_TYPE);
                    }, 2000);
                }
                if (isPlayingOrLoadingFeeds()) {
                    Log.d(TAG, "mPlayer Pause 3");
                    mPlayerManager.pause();
                    xmManualPlayStatus = -1;
                    albumPause = true;
                    if (isPlayingFeeds())
                        currentPlayType = ALBUM_TYPE;
                }
            }
        }
    }

    /**
     * The skip methods share one pattern. They are refused with false while interrupted. Otherwise
     * the other player is paused, currentSpeech is cleared without stopping the synthesizer, the
     * target player acts and currentPlayType is recorded. True means the request was issued, not
     * that playback started.
     */
    public boolean musicPlayItem(int index) {
        Log.d(TAG, "musicPlayItem");
        if (interrupt)
            return false;
        if (isPlayingFeeds()) {
            XmPlayerManager.getInstance(this).pause();
            xmManualPlayStatus = -1;
        }
        currentSpeech = null;
        MusicPlayerController.getInstance().play(index);
        currentPlayType = MUSIC_TYPE;
        return true;
    }

    /**
     * Same pattern as musicPlayItem, moving the music controller to the next song.
     */
    public boolean musicPlayNext() {
        Log.d(TAG, "musicPlayNext");
        if (interrupt)
            return false;
        if (isPlayingFeeds()) {
            XmPlayerManager.getInstance(this).pause();
            xmManualPlayStatus = -1;
        }
        currentSpeech = null;
        MusicPlayerController.getInstance().next(false);
        currentPlayType = MUSIC_TYPE;
        return true;
    }

    /**
     * Same pattern as musicPlayItem, moving the music controller to the previous song.
     */
    public boolean musicPlayPre() {
        Log.d(TAG, "musicPlayPre");
        if (interrupt)
            return false;
        if (isPlayingFeeds()) {
            XmPlayerManager.getInstance(this).pause();
            xmManualPlayStatus = -1;
        }
        currentSpeech = null;
        MusicPlayerController.getInstance().pre(false);
        currentPlayType = MUSIC_TYPE;
        return true;
    }

    /**
     * Album counterpart of musicPlayPre; music is paused only if it is playing.
     */
    public boolean albumPlayPre() {
        if (interrupt)
            return false;
        if (MusicPlayerController.getInstance().isMusicIsPlaying())
            MusicPlayerController.getInstance().pause(this);
        currentSpeech = null;
        mPlayerManager.playPre();
        currentPlayType = ALBUM_TYPE;
        xmManualPlayStatus = 1;
        return true;
    }

    /**
     * At the end of the album list, FeedsAlumPlayUtil.playSameAlbum is called instead of playNext.
     */
    public boolean albumPlayNext() {
        if (interrupt)
            return false;
        if (MusicPlayerController.getInstance().isMusicIsPlaying())
            MusicPlayerController.getInstance().pause(this);
        currentSpeech = null;
        if (mPlayerManager.hasNextSound())
            mPlayerManager.playNext();
        else FeedsAlumPlayUtil.getInstance().playSameAlbum();
        xmManualPlayStatus = 1;
        currentPlayType = ALBUM_TYPE;
        return true;
    }

    /**
     * Plays the album list entry at index after pausing any playing music.
     */
    public boolean albumPlayItem(int index) {
        if (interrupt)
            return false;
        if (MusicPlayerController.getInstance().isMusicIsPlaying())
            MusicPlayerController.getInstance().pause(this);
        currentSpeech = null;
        mPlayerManager.play(index);
        currentPlayType = ALBUM_TYPE;
        xmManualPlayStatus = 1;
        return true;
    }

    /**
     * Requires the controller's playing flag and no pause flag, so it is stricter than
     * isMusicIsPlaying alone, which several methods here call directly.
     */
    public boolean isPlayingMusic() {
        return MusicPlayerController.getInstance().isMusicIsPlaying()
                && !MusicPlayerController.getInstance().isPause();
    }


    /**
     * A null or empty status is not broadcast.
     */
    public void notifyMusicListUpdate(String status) {
        if (TextUtils.isEmpty(status))
            return;
        localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", status));
    }

    /**
     * With a current list, the index is checked, then a paused controller resumes through restart
     * and any other state replays the index. With no list, songsFavList, then recentSongsList,
     * then the hot list are tried in order. With none of these, getHotSongs runs on a worker
     * thread and the first song plays on the UI thread; an empty or null result plays nothing.
     */
    public void jumpMusic() {
        Log.d(TAG, "jumpMusic: ");
        MusicPlayerController mc = MusicPlayerController.getInstance();
        if (mc.getSongs().size() != 0) {
            // An out-of-range index is reset to the start; e.g. index 7 with 5 songs, or -1,
            // becomes 0.
            if (mc.getPlayIndex() < 0 || mc.getPlayIndex() >= mc.getSongs().size())
                mc.setPlayIndex(0);
            if (mc.isPause()) {
                restart(MUSIC_TYPE);
                mc.setPause(false);
            } else
                musicPlayItem(mc.getPlayIndex());
        } else {
            if (LocalSongCommon.songsFavList().size() != 0) {
                mc.setPlaySongs(LocalSongCommon.songsFavList(), 0);
                musicPlayItem(0);
            } else if (LocalSongCommon.recentSongsList().size() != 0) {
                mc.setPlaySongs(LocalSongCommon.recentSongsList(), 0);
                musicPlayItem(0);
            } else if (LocalSongCommon.songsHotListSize() != 0) {
                mc.setPlaySongs(LocalSongCommon.hotSongsList(), 0);
                musicPlayItem(0);
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        List<Song> list = LocalSongCommon.getHotSongs();
                        if (list != null && !list.isEmpty()) {
                            mc.setPlaySongs(list, 0);
                            HttpUtils.runOnUiThread(() -> musicPlayItem(0));
                        }

                    }
                }.start();


            }
        }

    }

    public static int getRecordedPlayType() {

        return currentPlayType;
    }

    /**
     * Live player state wins: playing music, then a playing album, then the last recorded type.
     * getRecordedPlayType returns only the recorded type.
     */
    public int getCurrentPlayType() {
        // The album check uses isPlaying only, so a buffering or loading album falls back to the
        // recorded type.
        if (MusicPlayerController.getInstance().isMusicIsPlaying()) {
            return MUSIC_TYPE;
        } else if (XmPlayerManager.getInstance(MainApp.getContext()).isPlaying()) {
            return ALBUM_TYPE;
        }
        return currentPlayType;
    }

    /**
     * Returns -1 before onCreate has obtained the AudioManager; otherwise the raw music stream
     * volume index, not a percentage.
     */
    public int getCurrentMusicVolume() {
        if (ams != null) {
            return ams.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else
            return -1;
    }

    private BDSpeechSynthesizeUtil bdTtsUtil;

    private XmPlayerManager mPlayerManager;
    private MyFeedsPlayerStatusListener myFeedsPlayerStatusListener;

    private WindowManager windowManager;
    /**
     * One params object is shared by the normal and exit views and changed by drags, so a swapped
     * view keeps the dragged position.
     */
    private WindowManager.LayoutParams layoutParams;

    private View displayView;
    private ImageView naviTurnImage;
    private TextView naviRoad;
    private TextView naviLength;
    private TextView naviUnit;
    private ConstraintLayout naviTurnLayout;

    /**
     * hasCall is true from ringing or off-hook until idle. lastCallTime holds the off-hook time
     * while CallListActivity.callQuickSearch is set, and 0 means none is recorded.
     */
    public boolean hasCall = false;
    private long lastCallTime = 0;
    /**
     * Maps call states to interrupts: ringing and off-hook start one with code 1, which also cuts
     * off speech, and idle ends it with 2. Off-hook and idle both broadcast CallAnswer with close
     * true.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            //通过TelephonyManager的常量获取当前通话状态。
            Log.d(TAG, "onReceive: state " + state);
            if (!TextUtils.isEmpty(state)) {
                if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                    //空闲状态
                    Log.d(TAG, "空闲状态");

                    hasCall = false;

                    interrupt(2);
                    localBroadcastManager.sendBroadcast(new Intent("CallAnswer")
                            .putExtra("close", true));

                    // When callQuickSearch is set and an off-hook time was recorded, a call longer
                    // than a minute raises the hit count by one, up to 2, then syncs and saves it;
                    // e.g. 90 s with count 1 gives 2, while 30 s leaves it. Either way the pending
                    // search and time are then cleared.
                    if (CallListActivity.callQuickSearch != null) {
                        if (lastCallTime != 0) {
                            if ((System.currentTimeMillis() - lastCallTime)
                                    > 60 * 1000 && CallListActivity.callQuickSearch.getHit_count() < 2) {
                                CallListActivity.callQuickSearch.setHit_count(CallListActivity.callQuickSearch.getHit_count() + 1);
                                QuickSearch.updateQuickSearch(cloudService, CallListActivity.callQuickSearch);
                                CallListActivity.callQuickSearch.save();
                                E.onEvent(EventType.quick_search_create_call);
                            }
                            CallListActivity.callQuickSearch = null;
                            lastCallTime = 0;
                        }
                    }
                } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                    //铃响状态
                    Log.d(TAG, "铃响状态");
                    hasCall = true;
                    interrupt(1);
                } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    //通话状态
                    Log.d(TAG, "通话状态");

                    if (CallListActivity.callQuickSearch != null)
                        lastCallTime = System.currentTimeMillis();

                    hasCall = true;
                    interrupt(1);
                    localBroadcastManager.sendBroadcast(new Intent("CallAnswer")
                            .putExtra("close", true));
                }
            }
        }
    };

    /**
     * Fills cloudService when the bind completes; until then translateTrigger skips uploads.
     */
    ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            cloudService = ((CloudService.MyBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Fills navigationService, which TriggerHelper receives; it is null until this connection
     * fires.
     */
    ServiceConnection naviConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            navigationService = ((NavigationService.MyBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    private CloudService cloudService;
    private NavigationService navigationService;

    /**
     * Set when a headset disconnect paused playing media, so that only this pause is undone on
     * reconnect.
     */
    private boolean isStopByBleHeadSetUnConnected = false;

    /**
     * Intents without a "connected" extra are ignored. A disconnect pauses the current play type
     * only when media, not plain speech, is playing. A reconnect restarts it only after such a
     * pause and clears the flag even if restart is ignored while interrupted.
     */
    protected BroadcastReceiver BluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (intent.hasExtra("connected")) {
                boolean connect = intent.getBooleanExtra("connected", true);
                Log.d(TAG, "connected:" + connect);
                if (connect) {
                    if (isStopByBleHeadSetUnConnected) {
                        restart(currentPlayType);
                        isStopByBleHeadSetUnConnected = false;
                    }
                } else {
                    if (isMediaPlaying()) {
                        pause(currentPlayType);
                        isStopByBleHeadSetUnConnected = true;
                    }
                }
            }
        }
    };

    /**
     * True while a floating view is attached, and touches are ignored when false. The exit view
     * swapped in by a long press leaves it true, so dismissFloatingWindow removes whichever view
     * displayView currently holds.
     */
    public boolean isShowFloating = false;

    /**
     * Long-press timer, posted 1 s after touch down. It is cancelled by a move beyond 15 px, a
     * tap, or dismissal.
     */
    private final Handler showExitFloatingHandler = new Handler();
    /**
     * Replaces the floating view in place with an exit view of the same size and position. Its
     * back icon restores the normal view through dismiss then show. The exit text releases voice
     * wake-up and finishes all activities. It then kills every other running process that
     * getRunningAppProcesses lists, and finally this process.
     */
    private final Runnable showExitFloatingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "long click floating window: ");
            windowManager.removeView(displayView);
            LayoutInflater inflater = LayoutInflater.from(AudioService.this);
            displayView = inflater.inflate(R.layout.floating_window_exit, null);
            ImageView imageView = displayView.findViewById(R.id.imageView15);
            imageView.setImageResource(R.drawable.back_green);
            imageView.setOnClickListener(view -> {
                dismissFloatingWindow();
                showFloatingWindow();
            });
            TextView tvExit = displayView.findViewById(R.id.textView41);
            tvExit.setOnClickListener(view -> {
                VoiceWakeUp.getInstance().release();
                ActivityStackManager.getInstance().finishAndRemoveTaskAllActivity();

                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo runningAppProcess : am.getRunningAppProcesses()) {
                    if (runningAppProcess.pid != android.os.Process.myPid())
                        android.os.Process.killProcess(runningAppProcess.pid);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            });
            tvExit.setText("退出车小明");
            layoutParams.width = IatService.dpToPx(160, AudioService.this);
            layoutParams.height = IatService.dpToPx(58, AudioService.this);
            windowManager.addView(displayView, layoutParams);
        }
    };

    /**
     * The overlay type is TYPE_APPLICATION_OVERLAY from Android O and TYPE_SYSTEM_ALERT before it.
     * NOT_FOCUSABLE with NOT_TOUCH_MODAL keeps key input away from the overlay and passes touches
     * outside it to the windows below. The window is anchored top-end at 70% of screen height;
     * e.g. 1920 px gives y = 1344.
     */
    private void initFloatingWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.y = (int) (MainApp.screenHeight * 0.7);
    }

    /**
     * On M and later it needs overlay permission, and does nothing without it or when a view is
     * already shown. Each call inflates a fresh view whose touch handler drags the window
     * vertically, turns a long press into the exit view and brings the app forward on a tap.
     */
    public void showFloatingWindow() {
        Log.d(TAG, "showFloatingWindow: 1");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            if (!isShowFloating) {
                LayoutInflater inflater = LayoutInflater.from(this);
                displayView = inflater.inflate(R.layout.floating_window, null);

                ImageView imageView = displayView.findViewById(R.id.imageView15);
                imageView.setImageResource(R.mipmap.appicon_round);
                imageView = displayView.findViewById(R.id.imageView);
                imageView.setImageResource(R.drawable.concentric);
                layoutParams.width = IatService.dpToPx(160, AudioService.this);
                layoutParams.height = IatService.dpToPx(58, AudioService.this);
                displayView.setOnTouchListener(new View.OnTouchListener() {

                    private long downTime;
                    private int y;
                    private int firstY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.d(TAG, "onTouch: " + event.getAction());
                        if (!isShowFloating) {
                            Log.d(TAG, "not isShowFloating");
                            return true;
                        }
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // firstY anchors the tap and long-press tests, while y follows the
                                // finger so each move shifts the window by the distance since the
                                // last event.
                                firstY = y = (int) event.getRawY();
                                downTime = System.currentTimeMillis();

                                showExitFloatingHandler.postDelayed(showExitFloatingRunnable, 1000);

                                break;
                            case MotionEvent.ACTION_MOVE:
                                int nowY = (int) event.getRawY();
                                // Moving more than 15 px from the down point cancels the long
                                // press, but dragging continues either way; e.g. down at 400, move
                                // to 420 cancels it and moves the window 20 px down.
                                if (Math.abs(event.getRawY() - firstY) > 15) {
                                    showExitFloatingHandler.removeCallbacks(showExitFloatingRunnable);
                                }
                                int movedY = nowY - y;
                                y = nowY;
                                layoutParams.y = layoutParams.y + movedY;
                                windowManager.updateViewLayout(v, layoutParams);
                                break;
                            case MotionEvent.ACTION_UP:
                                // A tap is a touch that moved less than 15 px and lasted less than
                                // 1 s; any other release does nothing.
                                if (Math.abs(event.getRawY() - firstY) >= 15 || System.currentTimeMillis() - downTime >= 1000)
                                    break;
                                Log.d(TAG, "click floating window: ");
                                showExitFloatingHandler.removeCallbacks(showExitFloatingRunnable);
                                // If moveAppToFront succeeds, the app is checked 500 ms later.
                                // When it is still not in the foreground, the current activity is
                                // started with from_background, or the last one if the current one
                                // is destroyed. On failure LaunchActivity is started.
                                // FLAG_ACTIVITY_NEW_TASK is required when a service context starts
                                // an activity.
                                if (SystemHelper.moveAppToFront(AudioService.this)) {
                                    Log.d(TAG, "setTopApp1");
                                    new Handler().postDelayed(() -> {
                                        if (!MainApp.isAppForeground()) {
                                            Log.d(TAG, "start cur");
                                            if (MainApp.getCurrentActivity().isDestroyed()) {
                                                if (MainApp.getLastActivity() != null)
                                                    startActivity(new Intent(AudioService.this, MainApp.getLastActivity())
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            .putExtra("from_background", true));
                                            } else
                                                startActivity(new Intent(AudioService.this, MainApp.getCurrentActivity().getClass())
                                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                        .putExtra("from_background", true));
                                        }
                                    }, 500);

                                } else {
                                    Log.d(TAG, "start launch");
                                    startActivity(new Intent(AudioService.this, LaunchActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                break;
                        }
                        return true;
                    }
                });

                Log.d(TAG, "showFloatingWindow: 2");
                windowManager.addView(displayView, layoutParams);

                isShowFloating = true;
                CommUtil.overlays_stat = 1;
            }
        }
    }

    /**
     * Cancelling the pending long press before removal keeps the runnable from calling removeView
     * on a view that is no longer attached.
     */
    public void dismissFloatingWindow() {

        Log.d(TAG, "dismissFloatingWindow: 1");
        if (displayView != null && isShowFloating) {
            showExitFloatingHandler.removeCallbacks(showExitFloatingRunnable);
            Log.d(TAG, "dismissFloatingWindow: 2");
            isShowFloating = false;
            windowManager.removeView(displayView);
        }
    }


    /**
     * Does nothing until navigation info exists and naviTurnImage is set. A supplied icon bitmap
     * wins; otherwise icon types 2 to 20 map to drawables named sou plus the type, e.g. 5 becomes
     * sou5, and any other type hides the turn layout. Distances under 1000 show in metres, larger
     * ones in kilometres with one decimal, e.g. 1500 shows "1.5".
     */
    public void naviUpdateFloatingWindow() {
        if (NavigationService.navigationInfo != null && naviTurnImage != null) {
            Log.d(TAG, "naviUpdateFloatingWindow: " + NavigationService.navigationInfo.getIconType());
            if (NavigationService.navigationInfo.getIconBitmap() != null) {
                naviTurnImage.setImageBitmap(NavigationService.navigationInfo.getIconBitmap());
                if (naviTurnLayout.getVisibility() != View.VISIBLE)
                    naviTurnLayout.setVisibility(View.VISIBLE);
            } else if (NavigationService.navigationInfo.getIconType() >= 2 && NavigationService.navigationInfo.getIconType() <= 20) {
                naviTurnImage.setImageResource(CommUtil.getResId("sou" + NavigationService.navigationInfo.getIconType(), R.drawable.class));
                if (naviTurnLayout.getVisibility() != View.VISIBLE)
                    naviTurnLayout.setVisibility(View.VISIBLE);
            } else {
                if (naviTurnLayout.getVisibility() == View.VISIBLE)
                    naviTurnLayout.setVisibility(View.GONE);
            }
            naviRoad.setText(NavigationService.navigationInfo.getNextRoadName());
            if (NavigationService.navigationInfo.getCurStepRetainDistance() < 1000) {
                naviLength.setText(String.valueOf(NavigationService.navigationInfo.getCurStepRetainDistance()));
                naviUnit.setText("米后");
            } else {
                naviLength.setText(String.format("%.1f", (float) NavigationService.navigationInfo.getCurStepRetainDistance() / 1000));
                naviUnit.setText("公里后");
            }
        }
    }

    /**
     * Static so isNetWorkAvailable works without an instance. It starts true and changes only on
     * CONNECTIVITY_ACTION, becoming true when an active network exists and reports available.
     */
    private static boolean netWorkAvailable = true;
    private NetWorkReceiver mNetWorkReceiver;

    public static boolean isNetWorkAvailable() {
        return netWorkAvailable;
    }

    /**
     * CONNECTIVITY_ACTION is sticky, so the last value is delivered right at registration and
     * netWorkAvailable is refreshed during onCreate.
     */
    public void registerNetWorkReceiver() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mNetWorkReceiver = new NetWorkReceiver();
        registerReceiver(mNetWorkReceiver, wifiFilter);
    }

    /**
     * Static nested class, so it holds no reference to the service and writes only the static
     * flag. RSSI changes on a connected network only compute and log a signal level from 0 to 3.
     */
    private static class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().
                    getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo;
            String action = intent.getAction();
            NetworkInfo activeNetwork = conn.getActiveNetworkInfo();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                netWorkAvailable = (activeNetwork != null && activeNetwork.isAvailable());
                Log.d(TAG, "Net:" + netWorkAvailable);
            } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                    wifiInfo = wifiMgr.getConnectionInfo();
                    if (null != wifiInfo.getBSSID()) {
                        int rssi = wifiInfo.getRssi();
                        if (rssi == -200)
                            rssi = -55;
                        int level = WifiManager.calculateSignalLevel(rssi, 4);
                        Log.d(TAG, "Net level:" + level);
                    }
                }
            }
        }
    }

    /**
     * Runs on each minute tick. In auto skin mode the skin is re-evaluated by time, passing
     * whether the current skin name is "night". On minutes divisible by 5, e.g. :00, :05 or :55,
     * Log.uploadLog runs on a new thread.
     */
    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            Log.d(TAG, "mTimeReceiver:" + intent.getAction());
            if (Config.current_skin_mode == Config.SkinMode.auto)
                MainApp.updateSkinByTime("night".equals(Config.skinName));
            int min = Calendar.getInstance().get(Calendar.MINUTE);
            Log.d(TAG, "mTimeReceiver min:" + min);
            if (min % 5 == 0) {
                new Thread(Log::uploadLog).start();
            }
        }
    };

}
