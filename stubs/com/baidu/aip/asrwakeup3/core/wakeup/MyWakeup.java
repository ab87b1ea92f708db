// Stand-in for the Baidu wake-up core module's MyWakeup: hears nothing by itself; a run "says" the word with hearWakeWord.
package com.baidu.aip.asrwakeup3.core.wakeup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.wakeup.listener.IWakeupListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Callbacks come on the main looper. The engine keeps listening after a hit until stop().
 */
public class MyWakeup {
    private static final Set<MyWakeup> listening = new CopyOnWriteArraySet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IWakeupListener listener;
    private boolean released;

    public MyWakeup(Context context, IWakeupListener listener) {
        this.listener = listener;
    }

    /**
     * A run says the wake word: every started engine reports it. Returns whether one was listening.
     */
    public static boolean hearWakeWord(String word) {
        String json;
        try {
            json = new JSONObject().put("errorDesc", "wakup success").put("errorCode", 0)
                    .put("word", word).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean heard = false;
        for (MyWakeup w : listening) {
            heard = true;
            w.handler.post(() -> {
                if (listening.contains(w)) w.listener.onSuccess(word, new WakeUpResult(json));
            });
        }
        return heard;
    }

    /**
     * params holds "kws-file" (the keyword file) and the app credentials.
     */
    public void start(Map<String, Object> params) {
        if (released) {
            throw new IllegalStateException("release() was called");
        }
        listening.add(this);
    }

    /**
     * Reports onStop on the main looper when the engine was listening.
     */
    public void stop() {
        if (listening.remove(this)) {
            handler.post(listener::onStop);
        }
    }

    public void release() {
        stop();
        released = true;
    }
}
