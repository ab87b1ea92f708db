// Stand-in for the Baidu TTS SDK's SpeechSynthesizer: makes no sound; walks each queued text through the listener's callbacks in speaking time.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * speak() queues a text; the queue is worked through one utterance at a time on the main looper:
 * onSynthesizeStart, onSynthesizeDataArrived (no audio bytes), onSynthesizeFinish, onSpeechStart,
 * onSpeechProgressChanged once per character, onSpeechFinish. A character takes
 * 400 - 20 * PARAM_SPEED ms (speed 0..15, default 5). pause()/resume() hold and continue the
 * current utterance, stop() drops it and the queue without a finish callback.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    /** speak() before initTts(), or after release(). */
    public static final int ERROR_NOT_INIT = -1;
    /** speak() with a null or empty text; also reported on the listener. */
    public static final int ERROR_TEXT_IS_EMPTY = -2;
    /** speak() with more than MAX_TEXT_BYTES bytes in GBK; also reported on the listener. */
    public static final int ERROR_TEXT_TOO_LONG = -3;
    public static final int MAX_TEXT_BYTES = 1024;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private TtsMode mode;
    private String[] current;
    private int spoken;
    private boolean paused;
    private int run;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        this.mode = mode;
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextId++));
    }

    public int speak(String text, String utteranceId) {
        if (mode == null) {
            return ERROR_NOT_INIT;
        }
        if (text == null || text.isEmpty()) {
            return fail(utteranceId, ERROR_TEXT_IS_EMPTY, "text is empty");
        }
        if (gbkLength(text) > MAX_TEXT_BYTES) {
            return fail(utteranceId, ERROR_TEXT_TOO_LONG, "text is longer than " + MAX_TEXT_BYTES + " GBK bytes");
        }
        queue.add(new String[]{text, utteranceId});
        if (current == null) {
            handler.post(this::next);
        }
        return 0;
    }

    public int pause() {
        if (current != null && !paused) {
            paused = true;
            run++;
        }
        return 0;
    }

    public int resume() {
        if (current != null && paused) {
            paused = false;
            scheduleSpeech(++run);
        }
        return 0;
    }

    public int stop() {
        queue.clear();
        current = null;
        paused = false;
        run++;
        return 0;
    }

    public int release() {
        stop();
        mode = null;
        return 0;
    }

    private int fail(String utteranceId, int code, String description) {
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            handler.post(() -> l.onError(utteranceId, new SpeechError(code, description)));
        }
        return code;
    }

    private void next() {
        if (current != null || paused) {
            return;
        }
        current = queue.poll();
        if (current == null || listener == null) {
            current = null;
            return;
        }
        String text = current[0];
        String id = current[1];
        spoken = 0;
        listener.onSynthesizeStart(id);
        listener.onSynthesizeDataArrived(id, new byte[0], text.length());
        listener.onSynthesizeFinish(id);
        listener.onSpeechStart(id);
        scheduleSpeech(++run);
    }

    private void scheduleSpeech(int thisRun) {
        handler.postDelayed(() -> {
            if (thisRun != run || current == null) {
                return;
            }
            String id = current[1];
            spoken++;
            listener.onSpeechProgressChanged(id, spoken);
            if (spoken >= current[0].length()) {
                current = null;
                listener.onSpeechFinish(id);
                next();
            } else {
                scheduleSpeech(thisRun);
            }
        }, charMillis());
    }

    private int charMillis() {
        int speed = 5;
        try {
            speed = Math.max(0, Math.min(15, Integer.parseInt(params.get(PARAM_SPEED))));
        } catch (NumberFormatException ignored) {
        }
        return 400 - 20 * speed;
    }

    private static int gbkLength(String text) {
        try {
            return text.getBytes(Charset.forName("GBK")).length;
        } catch (RuntimeException e) {
            return text.length() * 2;
        }
    }
}
