// Stand-in for the iFlytek MSC wake-word engine: hears nothing by itself; a run "says" the word with hearWakeWord.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class VoiceWakeuper {
    private static VoiceWakeuper wakeuper;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private WakeuperListener listener;
    private boolean listening;

    /**
     * Returns null until SpeechUtility.createUtility has run, as the SDK does.
     */
    public static synchronized VoiceWakeuper createWakeuper(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (wakeuper == null) {
            wakeuper = new VoiceWakeuper();
        }
        if (initListener != null) {
            wakeuper.handler.post(() -> initListener.onInit(0));
        }
        return wakeuper;
    }

    public static synchronized VoiceWakeuper getWakeuper() {
        return wakeuper;
    }

    /**
     * A run says the wake word with this score. The listening engine reports it on the main
     * looper when the score reaches the ivw_threshold set ("0:1450" means 1450), and keeps
     * listening only with keep_alive "1". Returns whether the word woke the engine.
     */
    public static synchronized boolean hearWakeWord(String keyword, int score) {
        VoiceWakeuper w = wakeuper;
        if (w == null || !w.listening || score < w.threshold()) {
            return false;
        }
        WakeuperListener l = w.listener;
        if (!"1".equals(w.params.get("keep_alive"))) {
            w.listening = false;
        }
        String json;
        try {
            json = new JSONObject().put("sst", "wakeup").put("id", 0).put("score", score)
                    .put("keyword", keyword).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        w.handler.post(() -> l.onResult(new WakeuperResult(json)));
        return true;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(WakeuperListener listener) {
        this.listener = listener;
        listening = true;
        handler.post(listener::onBeginOfSpeech);
        return 0;
    }

    public void stopListening() {
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        listening = false;
        synchronized (VoiceWakeuper.class) {
            if (wakeuper == this) {
                wakeuper = null;
            }
        }
        return true;
    }

    private int threshold() {
        String value = params.get("ivw_threshold");
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.substring(value.indexOf(':') + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
