/*
 * Wraps the BdTtsUtil text-to-speech helper in one shared instance that tracks what kind of
 * content is being spoken and relays playback events to registered listeners. Callers speak plain
 * text or WeChat messages, or switch between news and normal playback through resume. Texts
 * shorter than 512 characters go out as one utterance; longer ones go through the helper's
 * long-content path. The helper reports start, progress, completion and errors as messages to a
 * Handler, which turns them into PlayerListener callbacks tagged with the current playType.
 * playType, speakText and lastSectionProgress are shared between the speaking methods, that
 * Handler and resume, so a resume replays from the position recorded by earlier news progress
 * messages.
 */
package com.melronia.carbot.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDSpeechSynthesizeUtil {
    private static final String TAG = "BDSpeechSynthesizeUtil";

    public int news_type;
    private final int TYPE = 0x0;
    private final int LEVEL = 0x3;
    private String flag = "recommend";

    private final String PAGE = this.getClass().getSimpleName();

    /**
     * Created on the first getInstance call and reused after that, so the Context from that first
     * call is the one handed to BdTtsUtil.
     */
    private static BDSpeechSynthesizeUtil newsPlayUtil;

    /**
     * A copy-on-write list lets onEvent iterate over a snapshot, and registration also locks on
     * the list so the contains-then-add check cannot admit the same listener twice.
     */
    private final List<PlayerListener> playerListeners;

    private BdTtsUtil bdTtsUtil;
    private String speakText;

    private int playType;
    private int currentIndex = 0;
    private int lastProgress = 0;
    private int lastSectionProgress = 0;//辅助统计分段播放已播放内容长度

    private boolean isPlayTitle;//当前是否在播放新闻标题

    /**
     * 微信消息是否正在播放
     */
    public boolean isWechatPlaying = false;
    private String curText;
    private String wechatSpeakText;

    public String getSpeakText() {
        return speakText;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isPause() {
        return bdTtsUtil.isPause();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private String curTitle;
    public static final int PLAY_TYPE_NORMAL = 0;//当前播放状态-没有播放内容
    public static final int PLAY_TYPE_WECHAT = 2;//当前播放状态-播放微信
    public static final int PLAY_TYPE_NEWS = 10;//当前播放状态-播放新闻

    public static final int AUDIO_PLAY_TYPE_NORMAL = 0;//当前播放方式-没有播放内容
    public static final int AUDIO_PLAY_TYPE_NEWS = 4;//当前播放方式-播放新闻


    public static final int PLAY_STAT_COMPLETED = 1;//播放完毕
    public static final int PLAY_STAT_PAUSE = 2;//暂停
    public static final int PLAY_STAT_START = 3;//开始播放
    public static final int PLAY_STAT_STOP = 4;//播放被打断
    public static final int PLAY_STAT_RESUME = 5;//继续播放
    public static final int PLAY_STAT_PROGRESS = 6;//播放进度
    public static final int PLAY_STAT_ERROR = 7;//播放出错

    public static final int CONTENT_RECEIVE = 0x51;//得到数据

    /**
     * Java runs field initializers before this body, so onNewsListener already exists when it is
     * registered with the helper. That registration is what routes all helper playback messages
     * into this class.
     */
    private BDSpeechSynthesizeUtil(Context context) {
        bdTtsUtil = BdTtsUtil.getInstance(context);
        bdTtsUtil.setActHandler(onNewsListener);
        playerListeners = new CopyOnWriteArrayList<>();
        playType = PLAY_TYPE_NORMAL;
    }

    /**
     * Built with a Callback and no explicit Looper, so the Handler uses the Looper of the thread
     * that creates the singleton, and its messages are handled on that thread.
     */
    private Handler onNewsListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A null obj becomes an empty string, so listeners never receive null content. The
            // completion log treats this value as the utterance id.
            String content = (msg.obj != null) ? String.valueOf(msg.obj) : "";
            switch (msg.what) {
                case PLAY_STAT_START:
                    onEvent(EventType.onPlay, content);
                    break;
                case PLAY_STAT_COMPLETED: {
                    // For WeChat playback, completion is reported as a section completion, which
                    // carries only the type. Every other play type gets onCompleted with val 0 and
                    // the content.
                    if (playType != PLAY_TYPE_WECHAT) {
                        onEvent(EventType.onCompleted, 0, playType, content);
                    } else {
                        onEvent(EventType.onSectionsCompleted, 0, content);
                    }
                    Log.i(TAG
                            , "news completed utteranceId:" + content
                                    + " playType=" + playType);
                }
                break;
                case PLAY_STAT_PROGRESS:
                    if (playType == PLAY_TYPE_WECHAT) {
                        onEvent(EventType.onProgress, 0, content);
                    } else {
                        // arg1 holds the position reached and arg2 the total length.
                        int progress = msg.arg1;
                        int total = msg.arg2;
                        if (playType == PLAY_TYPE_NEWS) {
                            // Stores the raw position, not the percentage, because resume uses it
                            // as a substring start index.
                            lastSectionProgress = progress;
                            if (total > 0) {
                                // Scaled to a percentage. For example, progress 30 of total 120
                                // gives 25.0, which is sent as 25.
                                float ratio = 100f * progress / total;
                                onEvent(EventType.onProgress, (int) ratio, playType, content);
                            } else {
                                // A total of zero or less reports 0 rather than dividing by it.
                                onEvent(EventType.onProgress, 0, playType, content);
                            }
                        } else {
                            // For play types other than news and WeChat, progress is forwarded
                            // unscaled.
                            onEvent(EventType.onProgress, progress, playType, content);
                        }
                    }
                    break;
                case PLAY_STAT_ERROR:
                    Log.d(TAG, "PLAY_STAT_ERROR: ");
                    onEvent(EventType.onError, content);
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown ones.
            return true;
        }
    });

    /**
     * 播放器状态监听
     */
    public interface PlayerListener {
        void onProgress(int type, int progress, String content);

        void onPlay(int type, String content);

        void onPause(int type);

        void onStop(int type);

        void onResume(int type);

        void onSwitch(int type, int val);

        void onCompleted(int type, int val, String content);

        void onSectionsCompleted(int type);

        void onError(int type, String content);

        void onPauseWeChat(int type);
    }

    public void removePlayerListener(PlayerListener listener) {
        // Removing a listener that was never added has no effect.
        if (playerListeners.contains(listener)) {
            synchronized (playerListeners) {
                playerListeners.remove(listener);
            }
        }
    }

    public void setPlayerListener(PlayerListener listener) {
        synchronized (playerListeners) {
            // Adding a listener twice is ignored, so each listener receives every event only once.
            if (!playerListeners.contains(listener)) {
                playerListeners.add(listener);
            }
        }

    }

    public static BDSpeechSynthesizeUtil getInstance(Context context) {
        if (newsPlayUtil == null) {
            newsPlayUtil = new BDSpeechSynthesizeUtil(context);
            Log.i(TAG, "最新:" + context.getClass().getSimpleName());
        }
        return newsPlayUtil;
    }


    /**
     * 文字转换语音进行播放
     */
    public void speak(String content) {
        // Kept so that resume can replay the remainder from lastSectionProgress after returning to
        // normal playback.
        this.speakText = content;
        try {
            // The utterance id is the MD5 of the trimmed text, so identical texts share an id. A
            // null content throws NullPointerException at trim.
            playText(content, MD5.getMD5(content.trim()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // playType is reset to normal after the text is queued, even when the digest fails and
        // nothing is spoken.
        playType = PLAY_TYPE_NORMAL;
    }

    public void speak(String content, int priority) {
        this.speakText = content;
        try {
            playText(content, MD5.getMD5(content.trim()), priority);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        playType = PLAY_TYPE_NORMAL;
    }

    /**
     * Listeners receive onPause with whatever playType is current.
     */
    public void pause() {
        bdTtsUtil.pause();
        onEvent(EventType.onPause);
    }

    public void speakUnCompleted(String content, String utteranceId) {
        bdTtsUtil.speak(content, utteranceId);
    }

    /**
     * Handles three cases. Switching to news stops the current speech and may speak the rest of
     * the title. Switching back to normal replays the remaining speakText. Any other call simply
     * resumes the helper. onResume fires in every case except when speakText is null.
     */
    public void resume(int playOpt) {
        if (playType != PLAY_TYPE_NEWS && playOpt == AUDIO_PLAY_TYPE_NEWS) {
            playType = PLAY_TYPE_NEWS;
            // playType is already news here, so the onStop that stop emits is tagged as news.
            stop();

            if (isPlayTitle) {
                if (curTitle != null) {
                    // lastSectionProgress must not exceed the title length, or substring throws.
                    speakUnCompleted(curTitle.substring(lastSectionProgress), "news");
                }
            }
        } else if (playType != PLAY_TYPE_NORMAL && playOpt == AUDIO_PLAY_TYPE_NORMAL) {
            playType = PLAY_TYPE_NORMAL;
            if (speakText == null) {
                return;
            }
            // Replays only if at least two characters remain. For a 10-character text, position 8
            // speaks the last two characters, while position 9 speaks nothing.
            if (lastSectionProgress < speakText.length() - 1) {
                speak(speakText.substring(lastSectionProgress));
            }
        } else {
            bdTtsUtil.resume();
        }
        onEvent(EventType.onResume);
    }

    public void stop() {
        bdTtsUtil.stop();
        onEvent(EventType.onStop);
    }

    public void release() {
        bdTtsUtil.release();
    }

    /**
     * Null or empty content is skipped because TextUtils.isEmpty covers both. In the 512-or-longer
     * branch, utteranceID and priority are not passed to speakLongContent.
     */
    public synchronized void playText(String content, String utteranceID, int priority) {
        Log.i(TAG, "playText==>" + content + " " + utteranceID);
        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 512) {
                bdTtsUtil.speak(content, utteranceID, priority);
            } else {
                bdTtsUtil.speakLongContent(-1, content, 0);
            }
        }
    }

    public synchronized void playText(String content, String utteranceID) {
        Log.i(TAG, "playText==>" + content + " " + utteranceID);
        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 512) {
                bdTtsUtil.speak(content, utteranceID);
            } else {
                bdTtsUtil.speakLongContent(-1, content, 0);
            }
        }
    }

    /**
     * Same length split as playText, but the long branch hands utteranceID to the WeChat
     * long-content call.
     */
    private synchronized void wechatPlayText(String content, String utteranceID) {
        Log.i(TAG, "wechatPlayText==>" + content + " " + utteranceID);
        if (!TextUtils.isEmpty(content)) {
            if (content.length() < 512) {
                bdTtsUtil.speak(content, utteranceID);
            } else {
                bdTtsUtil.wechatSpeakLongContent(-1, content, 0, utteranceID);
            }
        }
    }

    public boolean isPlaying() {
        return bdTtsUtil.isPlaying();
    }

    public boolean isPlayingNews() {
        // Combines the helper's playing flag with playType, so paused or stopped speech never
        // counts as news playing.
        return bdTtsUtil.isPlaying() && playType == PLAY_TYPE_NEWS;
    }

    public boolean isPlayingSpeak() {
        return bdTtsUtil.isPlaying() && playType == PLAY_TYPE_NORMAL;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * These overloads fill in defaults (param 0, the current playType and empty content) and all
     * end in the four-argument dispatcher.
     */
    private void onEvent(EventType eventType) {
        onEvent(eventType, 0, "");
    }

    private void onEvent(EventType eventType, String content) {
        onEvent(eventType, 0, content);
    }

    private void onEvent(EventType eventType, int param) {
        onEvent(eventType, param, this.playType, "");
    }

    private void onEvent(EventType eventType, int param, String content) {
        onEvent(eventType, param, this.playType, content);
    }

    /**
     * An explicit playType overrides the field. The WeChat completion and pause paths use this to
     * report as WeChat whatever the field holds.
     */
    private void onEvent(EventType eventType, int param, int playType) {
        onEvent(eventType, param, playType, "");
    }

    /**
     * Null entries are skipped. Each event type maps to exactly one callback, and only some
     * callbacks receive param or content.
     */
    private void onEvent(EventType eventType, int param, int playType, String content) {
        synchronized (playerListeners) {
            for (PlayerListener listener : playerListeners) {
                if (null == listener) {
                    continue;
                }
                switch (eventType) {
                    case onPlay:
                        listener.onPlay(playType, content);
                        break;
                    case onProgress:
                        listener.onProgress(playType, param, content);
                        break;
                    case onPause:
                        listener.onPause(playType);
                        break;
                    case onStop:
                        listener.onStop(playType);
                        break;
                    case onResume:
                        listener.onResume(playType);
                        break;
                    case onSwitch:
                        listener.onSwitch(playType, param);
                        break;
                    case onCompleted:
                        listener.onCompleted(playType, param, content);
                        break;
                    case onSectionsCompleted:
                        listener.onSectionsCompleted(playType);
                        break;
                    case onError:
                        listener.onError(playType, content);
                        break;
                    case onPauseWechat:
                        listener.onPauseWeChat(playType);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    enum EventType {
        onPlay,
        onProgress,
        onPause,
        onStop,
        onResume,
        onSwitch,
        onCompleted,
        onSectionsCompleted,
        onError,
        onPauseWechat
    }

    public void wechatCompletePlay() {
        isWechatPlaying = false;
        // The completion is reported as WeChat before playType is reset, so listeners see the
        // WeChat type.
        onEvent(EventType.onCompleted, 0, PLAY_TYPE_WECHAT);
        playType = PLAY_TYPE_NORMAL;
    }

    /**
     * The parameter shadows the field, so this.playType is needed to reset the stored state, while
     * the event carries the caller's type.
     */
    public void wechatCompletePlay(int playType) {
        isWechatPlaying = false;
        onEvent(EventType.onCompleted, 0, playType);
        this.playType = PLAY_TYPE_NORMAL;
    }

    public void wechatSpeek(String text, String utteranceID) {
        this.wechatSpeakText = text;
        wechatPlayText(text, utteranceID);
        // Set after the text is queued. From then on, the Handler treats completion as a section
        // completion and forwards progress content without arg values.
        playType = PLAY_TYPE_WECHAT;
    }

    public void pauseWechatSpeak(boolean clickPlay) {
        if (clickPlay) {
            // Only a click-initiated pause calls setPlaying(1) on the helper. This method itself
            // never calls the helper's pause or stop.
            this.bdTtsUtil.setPlaying(1);
        }
        isWechatPlaying = false;
        onEvent(EventType.onPauseWechat, 0, PLAY_TYPE_WECHAT);
    }

}
