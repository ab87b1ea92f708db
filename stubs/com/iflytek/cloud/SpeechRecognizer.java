// Stand-in for the iFlytek MSC dictation engine: records nothing, answers with the text a run handed to setNextResult.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One session runs on the main looper: onBeginOfSpeech, onVolumeChanged while the "speaker"
 * talks, onEndOfSpeech after vad_eos ms of trailing silence, then the result JSON in the shape
 * the cloud engine sends ({"sn","ls","bg","ed","ws":[{"cw":[{"w"}]}]}; with dwa=wpgs partial
 * results, the first half "apd" and then the whole "rpl" as the speaker ends, followed by a final
 * "rpl" one). An empty text is a sound heard with no words: an empty final result. With no text
 * handed in, the session reports error 10118 after vad_bos ms, as the engine does when nobody
 * speaks.
 */
public class SpeechRecognizer {
    private static final int DEFAULT_VAD_BOS = 5000;
    private static final int DEFAULT_VAD_EOS = 1800;
    private static final int MS_PER_CHAR = 250;
    private static final int VOLUME_TICK = 100;

    private static SpeechRecognizer recognizer;
    private static String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> lexicons = new HashMap<>();
    private int session;
    private boolean listening;

    /**
     * The text the next startListening call "hears", used once. Null means silence, empty a
     * sound without words.
     */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    /**
     * Returns null until SpeechUtility.createUtility has run, as the SDK does.
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            recognizer.handler.post(() -> listener.onInit(0));
        }
        return recognizer;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    /**
     * "params" with a null value clears every parameter; any other key with null removes it.
     */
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

    public String getParameter(String key) {
        return params.get(key);
    }

    public boolean isListening() {
        return listening;
    }

    public int startListening(RecognizerListener listener) {
        final int id = ++session;
        listening = true;
        String text = takeNextResult();
        if (text != null && "0".equals(params.get("asr_ptt"))) {
            text = text.replaceAll("\\p{P}", "");
        }
        handler.post(() -> {
            if (id == session) listener.onBeginOfSpeech();
        });
        if (text == null) {
            int bos = intParam("vad_bos", DEFAULT_VAD_BOS);
            for (int t = VOLUME_TICK; t < bos; t += VOLUME_TICK) {
                handler.postDelayed(() -> {
                    if (id == session) listener.onVolumeChanged(0, new byte[0]);
                }, t);
            }
            handler.postDelayed(() -> {
                if (id != session) return;
                listening = false;
                listener.onError(new SpeechError(SpeechError.NO_SPEECH, "您好像没有说话哦"));
            }, bos);
            return 0;
        }
        final String heard = text;
        int speechMs = Math.max(500, heard.length() * MS_PER_CHAR);
        int eos = intParam("vad_eos", DEFAULT_VAD_EOS);
        for (int t = VOLUME_TICK; t < speechMs; t += VOLUME_TICK) {
            final int volume = 5 + (heard.isEmpty() ? 0 : heard.charAt((t / VOLUME_TICK) % heard.length()) % 20);
            handler.postDelayed(() -> {
                if (id == session) listener.onVolumeChanged(volume, new byte[0]);
            }, t);
        }
        boolean progressive = "wpgs".equals(params.get("dwa")) && heard.length() > 1;
        if (progressive) {
            String part = heard.substring(0, heard.length() / 2);
            handler.postDelayed(() -> {
                if (id == session) listener.onResult(new RecognizerResult(resultJson(1, false, part, "apd")), false);
            }, speechMs / 2);
            handler.postDelayed(() -> {
                if (id == session) listener.onResult(new RecognizerResult(resultJson(2, false, heard, "rpl")), false);
            }, speechMs);
        }
        handler.postDelayed(() -> {
            if (id != session) return;
            listening = false;
            writeAudio(speechMs + eos);
            listener.onEndOfSpeech();
        }, speechMs + eos);
        handler.postDelayed(() -> {
            if (id != session) return;
            String json = progressive ? resultJson(3, true, heard, "rpl") : resultJson(1, true, heard, null);
            listener.onResult(new RecognizerResult(json), true);
        }, speechMs + eos + VOLUME_TICK);
        return 0;
    }

    /**
     * Ends the session without any further callback.
     */
    public void cancel() {
        session++;
        listening = false;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (recognizer == this) {
                recognizer = null;
            }
        }
        return true;
    }

    /**
     * Keeps the lexicon under its name and reports success on the main looper.
     */
    public int updateLexicon(String lexiconName, String lexiconContent, LexiconListener listener) {
        lexicons.put(lexiconName, lexiconContent);
        if (listener != null) {
            handler.post(() -> listener.onLexiconUpdated(lexiconName, null));
        }
        return 0;
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String resultJson(int sn, boolean last, String text, String pgs) {
        try {
            JSONObject json = new JSONObject();
            json.put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0);
            if (pgs != null) {
                json.put("pgs", pgs);
                if ("rpl".equals(pgs)) {
                    json.put("rg", new JSONArray().put(1).put(sn - 1));
                }
            }
            JSONArray ws = new JSONArray();
            for (String word : text.trim().split("\\s+")) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("sc", 0).put("w", word));
                ws.put(new JSONObject().put("bg", 0).put("cw", cw));
            }
            json.put("ws", ws);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * With asr_audio_path set, saves the session's audio as the engine does: silence, as nothing
     * is recorded, 16 kHz 16-bit mono, with a WAV header when audio_format is wav.
     */
    private void writeAudio(int durationMs) {
        String path = params.get("asr_audio_path");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int dataLen = durationMs * 32;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!"pcm".equals(params.get("audio_format"))) {
                out.write(wavHeader(dataLen));
            }
            out.write(new byte[dataLen]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(int dataLen) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, dataLen + 36);
        putAscii(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, 16000);
        putInt(h, 28, 32000);
        h[32] = 2;
        h[34] = 16;
        putAscii(h, 36, "data");
        putInt(h, 40, dataLen);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> (8 * i));
    }
}
