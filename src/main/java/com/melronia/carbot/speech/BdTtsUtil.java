package com.melronia.carbot.speech;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wrapper of the Baidu TTS engine (online mode). Each text is one utterance under the caller's
 * utterance id; a text longer than the engine takes in one call is spoken in sections and still
 * reported as one utterance. Events go to the handler set with setActHandler, with obj the
 * utterance id: START (what 3) when speaking begins, PROGRESS (what 6, arg1 characters spoken,
 * arg2 the text's length), COMPLETED (what 1) after the last section, ERROR (what 7).
 */
public class BdTtsUtil implements SpeechSynthesizerListener {
    private static final String TAG = "BdTtsUtil";

    private static final String APP_ID = "YOUR_BAIDU_APP_ID";
    private static final String API_KEY = "YOUR_BAIDU_API_KEY";
    private static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";

    /** The engine takes at most 1024 GBK bytes per call; 500 characters always fit. */
    private static final int SECTION_LENGTH = 500;

    private static final String SPEAKER_FEMALE = "0";
    private static final String SPEAKER_MALE = "1";

    private static final int MSG_COMPLETED = BDSpeechSynthesizeUtil.PLAY_STAT_COMPLETED;
    private static final int MSG_START = BDSpeechSynthesizeUtil.PLAY_STAT_START;
    private static final int MSG_PROGRESS = BDSpeechSynthesizeUtil.PLAY_STAT_PROGRESS;
    private static final int MSG_ERROR = BDSpeechSynthesizeUtil.PLAY_STAT_ERROR;

    private static BdTtsUtil instance;

    private final Context context;
    private final SpeechSynthesizer synthesizer;
    private boolean initialized = false;
    private Handler actHandler;

    private volatile int playing = 0;
    private volatile boolean pause = false;

    /** Sections queued in the engine, by the engine's own (unique) utterance id. */
    private final Map<String, Section> sections = new HashMap<>();
    private int nextSectionId = 0;

    private static class Utterance {
        final String id;
        final int length;
        int sectionsLeft;
        boolean started;
        boolean failed;

        Utterance(String id, int length) {
            this.id = id;
            this.length = length;
        }
    }

    private static class Section {
        final Utterance utterance;
        final int offset;

        Section(Utterance utterance, int offset) {
            this.utterance = utterance;
            this.offset = offset;
        }
    }

    private BdTtsUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synthesizer = SpeechSynthesizer.getInstance();
        initEngine();
    }

    public static synchronized BdTtsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new BdTtsUtil(context);
        }
        return instance;
    }

    private void initEngine() {
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);
        synthesizer.setAppId(APP_ID);
        synthesizer.setApiKey(API_KEY, SECRET_KEY);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, SPEAKER_FEMALE);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(Global.speakSpeed));
        int result = synthesizer.initTts(TtsMode.ONLINE);
        initialized = result == 0;
        Log.i(TAG, "initTts result=" + result);
    }

    public void setActHandler(Handler handler) {
        this.actHandler = handler;
    }

    public void speak(String text, String utteranceId) {
        speakSections(text, 0, utteranceId);
    }

    /**
     * The engine has no priorities; the order of speech is kept by AudioService's queue.
     */
    public void speak(String text, String utteranceId, int priority) {
        speakSections(text, 0, utteranceId);
    }

    /**
     * Speaks a text of any length from the character offset on. index is the item the text
     * belongs to (-1 none) and is only logged. The utterance id is the MD5 of the trimmed text,
     * as BDSpeechSynthesizeUtil names its texts.
     */
    public void speakLongContent(int index, String content, int offset) {
        String utteranceId;
        try {
            utteranceId = MD5.getMD5(content == null ? "" : content.trim());
        } catch (NoSuchAlgorithmException e) {
            utteranceId = String.valueOf(content == null ? 0 : content.hashCode());
        }
        Log.i(TAG, "speakLongContent index=" + index + " offset=" + offset);
        speakSections(content, offset, utteranceId);
    }

    /**
     * As speakLongContent, under the given utterance id (it also picks the voice).
     */
    public void wechatSpeakLongContent(int index, String content, int offset, String utteranceId) {
        Log.i(TAG, "wechatSpeakLongContent index=" + index + " offset=" + offset);
        speakSections(content, offset, utteranceId);
    }

    /**
     * The voice is male when the utterance id says so ("男"), else female; the speed is the one
     * set in the settings (Global.speakSpeed).
     */
    private void speakSections(String text, int offset, String utteranceId) {
        if (!initialized) {
            initEngine();
        }
        boolean male = utteranceId != null && utteranceId.contains("男");
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, male ? SPEAKER_MALE : SPEAKER_FEMALE);
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, String.valueOf(Global.speakSpeed));

        String content = text == null ? "" : text;
        offset = Math.max(0, Math.min(offset, content.length()));
        Utterance utterance = new Utterance(utteranceId, content.length());
        pause = false;
        playing = 1;
        if (TextUtils.isEmpty(content.substring(offset))) {
            // An empty text goes to the engine, which reports it as an error.
            utterance.sectionsLeft = 1;
            speakSection(utterance, "", offset);
            return;
        }
        int start = offset;
        List<int[]> ranges = new ArrayList<>();
        while (start < content.length()) {
            int end = sectionEnd(content, start);
            ranges.add(new int[]{start, end});
            start = end;
        }
        utterance.sectionsLeft = ranges.size();
        for (int[] range : ranges) {
            speakSection(utterance, content.substring(range[0], range[1]), range[0]);
        }
    }

    /**
     * The end of the section starting at start: at most SECTION_LENGTH characters, cut after the
     * last sentence mark in it when there is one.
     */
    private static int sectionEnd(String content, int start) {
        int max = Math.min(content.length(), start + SECTION_LENGTH);
        if (max == content.length()) {
            return max;
        }
        for (int i = max - 1; i > start; i--) {
            if ("。！？；，,.!?;\n".indexOf(content.charAt(i)) >= 0) {
                return i + 1;
            }
        }
        return max;
    }

    private void speakSection(Utterance utterance, String text, int offset) {
        String engineId;
        synchronized (sections) {
            engineId = utterance.id + "#" + (nextSectionId++);
            sections.put(engineId, new Section(utterance, offset));
        }
        int result = synthesizer.speak(text, engineId);
        if (result != 0) {
            Log.d(TAG, "speak failed: " + result);
            // The engine may also report it through onError; the utterance is reported once.
            onError(engineId, new SpeechError(result, "speak returned " + result));
        }
    }

    private Section findSection(String engineId) {
        synchronized (sections) {
            return sections.get(engineId);
        }
    }

    private Section removeSection(String engineId) {
        synchronized (sections) {
            Section section = sections.remove(engineId);
            if (sections.isEmpty()) {
                playing = 0;
            }
            return section;
        }
    }

    private void send(int what, int arg1, int arg2, String utteranceId) {
        Handler handler = actHandler;
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, utteranceId).sendToTarget();
        }
    }

    public void pause() {
        synthesizer.pause();
        pause = true;
    }

    public void resume() {
        synthesizer.resume();
        pause = false;
    }

    /**
     * Drops what is being spoken and everything queued; no COMPLETED follows.
     */
    public void stop() {
        synthesizer.stop();
        synchronized (sections) {
            sections.clear();
        }
        playing = 0;
        pause = false;
    }

    public void release() {
        stop();
        synthesizer.release();
        initialized = false;
    }

    public boolean isPause() {
        return pause;
    }

    public boolean isPlaying() {
        return playing == 1;
    }

    /**
     * 1 marks the engine busy before the next text starts, 0 idle.
     */
    public void setPlaying(int playing) {
        this.playing = playing;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Section section = findSection(utteranceId);
        if (section != null && !section.utterance.started) {
            section.utterance.started = true;
            send(MSG_START, 0, 0, section.utterance.id);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Section section = findSection(utteranceId);
        if (section != null) {
            send(MSG_PROGRESS, section.offset + progress, section.utterance.length, section.utterance.id);
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        Section section = removeSection(utteranceId);
        if (section != null) {
            Utterance utterance = section.utterance;
            utterance.sectionsLeft--;
            if (utterance.sectionsLeft <= 0 && !utterance.failed) {
                send(MSG_COMPLETED, 0, 0, utterance.id);
            }
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        Log.d(TAG, "onError " + utteranceId + " " + error);
        Section section = removeSection(utteranceId);
        if (section != null && !section.utterance.failed) {
            section.utterance.failed = true;
            send(MSG_ERROR, 0, 0, section.utterance.id);
        }
    }
}
