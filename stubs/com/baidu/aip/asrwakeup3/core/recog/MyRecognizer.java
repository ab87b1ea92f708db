// Stand-in for the Baidu ASR core module's MyRecognizer: records nothing, answers with the text a run handed to setNextResult.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

/**
 * One session runs on the main looper: ready, begin, volume (with "accept-audio-volume" on), a
 * partial result, end after "vad.endpoint-timeout" ms of trailing silence, the final result and
 * exit; an empty text (a sound without words) ends in an empty final result. With no text handed
 * in, it reports error 6 (no speech) after NO_SPEECH_TIMEOUT ms.
 */
public class MyRecognizer {
    public static final int ERROR_NO_SPEECH = 6;
    private static final int NO_SPEECH_TIMEOUT = 5000;
    private static final int DEFAULT_ENDPOINT = 800;
    private static final int MS_PER_CHAR = 250;
    private static final int TICK = 100;

    private static String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IRecogListener listener;
    private int session;
    private boolean released;

    /**
     * The text the next start call "hears", used once. Null means silence, empty a sound
     * without words.
     */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        if (released) {
            throw new IllegalStateException("release() was called");
        }
        final int id = ++session;
        String text = takeNextResult();
        if (text != null && Boolean.TRUE.equals(params.get("disable-punctuation"))) {
            text = text.replaceAll("\\p{P}", "");
        }
        post(id, 0, listener::onAsrReady);
        if (text == null) {
            post(id, NO_SPEECH_TIMEOUT, () -> {
                listener.onAsrFinishError(ERROR_NO_SPEECH, 6101, "No speech input");
                listener.onAsrExit();
            });
            return;
        }
        final String heard = text;
        boolean volume = Boolean.TRUE.equals(params.get("accept-audio-volume"));
        Object endpoint = params.get("vad.endpoint-timeout");
        int eos = endpoint instanceof Number ? ((Number) endpoint).intValue() : DEFAULT_ENDPOINT;
        int speechMs = Math.max(500, heard.length() * MS_PER_CHAR);
        int begin = 2 * TICK;
        post(id, begin, listener::onAsrBegin);
        for (int t = begin + TICK; t < begin + speechMs; t += TICK) {
            if (volume) {
                int v = 5 + (heard.isEmpty() ? 0 : heard.charAt((t / TICK) % heard.length()) % 20);
                post(id, t, () -> listener.onAsrVolume(v * 4, v * 50));
            }
        }
        if (heard.length() > 1) {
            post(id, begin + speechMs / 2, () -> listener.onAsrPartialResult(
                    new String[]{heard.substring(0, heard.length() / 2)}));
        }
        post(id, begin + speechMs + eos, listener::onAsrEnd);
        post(id, begin + speechMs + eos + TICK, () -> {
            listener.onAsrFinalResult(new String[]{heard});
            listener.onAsrExit();
        });
    }

    private void post(int id, long delay, Runnable r) {
        handler.postDelayed(() -> {
            if (id == session) r.run();
        }, delay);
    }

    /**
     * Ends the session without any further callback.
     */
    public void cancel() {
        session++;
    }

    public void release() {
        cancel();
        released = true;
    }
}
