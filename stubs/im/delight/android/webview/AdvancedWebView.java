// Stand-in for AdvancedWebView (im.delight.android.webview) with the browser engine and the music site's song page it shows, which the host can't render: a plain stand-in playing the page's part without sound.
package im.delight.android.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import carbot.stubserver.Music;

/**
 * Everything runs on the main looper. loadUrl of a page reports onPageStarted, then LOAD_TIME ms
 * later onPageFinished; a song page (songmid=) of a song in the stand-in server's music data has
 * one audio element of that song's length, which starts by itself AUTOPLAY_TIME ms after the
 * page finished unless a script played or paused it first. loadUrl("javascript:function f...")
 * defines f on the page; evaluateJavascript("javascript:f(args)") answers from the audio element
 * as the app's own scripts (play, pause, paused, SongStatus, isSaveSong, setVolume, setVolume1,
 * addMediaEventListener) would, JSON-encoded, and "null" for a function not defined on this page.
 * While playing, the position goes on a second each TICK with the bridge's onTimeUpdate; the
 * listeners addMediaEventListener adds call the bridge on play, pause, the song's third and its
 * end, as the page's script does.
 */
public class AdvancedWebView extends WebView {
    private static final int LOAD_TIME = 300;
    private static final int AUTOPLAY_TIME = 300;
    private static final int TICK = 1000;
    private static final int VOLUME_STEP_TIME = 20;
    private static AdvancedWebView last;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> bridges = new HashMap<>();
    private final Set<String> functions = new HashSet<>();
    private final Map<Integer, Runnable> intervals = new HashMap<>();
    private WebViewClient client;
    private int load;
    private int nextInterval;
    private int plays;
    // The song page's audio element: none until a song page finished.
    private boolean audio;
    private boolean paused = true;
    private boolean ended;
    private boolean autoplay;
    private boolean listening;
    private int position;
    private int duration;
    private double volume = 1;

    public AdvancedWebView(Context context) {
        super(context);
        last = this;
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        last = this;
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        last = this;
    }

    /** Whether the song page's audio is playing, as the driver would hear it. */
    public static boolean audioPlaying() {
        return last != null && last.audio && !last.paused;
    }

    /** The song page's audio volume, 0 to 1. */
    public static double audioVolume() {
        return last == null ? 0 : last.volume;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.client = client;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        bridges.put(name, object);
    }

    @Override
    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            int start = url.indexOf("function ");
            if (start >= 0) {
                functions.add(url.substring(start + 9, url.indexOf('(', start)).trim());
            }
            return;
        }
        int id = ++load;
        // The new page replaces the old one with its audio and definitions.
        functions.clear();
        for (Runnable r : intervals.values()) {
            handler.removeCallbacks(r);
        }
        intervals.clear();
        audio = false;
        paused = true;
        listening = false;
        handler.post(() -> {
            if (id == load && client != null) client.onPageStarted(this, url, null);
        });
        handler.postDelayed(() -> {
            if (id != load) return;
            String mid = Uri.parse(url).getQueryParameter("songmid");
            int length = mid == null ? 0 : Music.interval(mid);
            if (length > 0) {
                audio = true;
                ended = false;
                autoplay = true;
                position = 0;
                duration = length;
                volume = 1;
                handler.postDelayed(() -> {
                    if (id == load && autoplay) play();
                }, AUTOPLAY_TIME);
            }
            if (client != null) client.onPageFinished(this, url);
        }, LOAD_TIME);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        String call = script.startsWith("javascript:") ? script.substring(11) : script;
        String name = call.substring(0, call.indexOf('(')).trim();
        String[] args = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split(",");
        String result = functions.contains(name) ? run(name, args) : "null";
        if (callback != null) {
            handler.post(() -> callback.onReceiveValue(result));
        }
    }

    /** The function's result as JSON, "null" where the script returns nothing or throws. */
    private String run(String name, String[] args) {
        switch (name) {
            case "addMediaEventListener":
                listening |= audio;
                return "null";
            case "play":
                if (audio && paused) {
                    play();
                    return "true";
                }
                return "false";
            case "pause":
                autoplay = false;
                if (audio && !paused) {
                    paused = true;
                    event("onMusicPause");
                    return "true";
                }
                return "false";
            case "paused":
                return String.valueOf(audio && paused);
            case "isSaveSong":
                return String.valueOf(audio && position > duration / 3.0);
            case "SongStatus":
                if (!audio) return "\"error:media is null\"";
                if (ended) return "\"ended\"";
                return paused ? "\"paused\"" : String.valueOf(position);
            case "setVolume":
                return setVolume(number(args, 0), number(args, 1));
            case "setVolume1":
                if (audio) volume = number(args, 0);
                return "null";
            default:
                return "null";
        }
    }

    private void play() {
        autoplay = false;
        if (ended) {
            ended = false;
            position = 0;
        }
        paused = false;
        event("onMusicPlay");
        int id = ++plays;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (id != plays || paused) return;
                position++;
                bridge("onTimeUpdate", position, duration);
                if (position == duration / 3) event("onSaveSong");
                if (position < duration) {
                    handler.postDelayed(this, TICK);
                    return;
                }
                paused = true;
                ended = true;
                event("onMusicPause");
                event("onMusicEnded");
            }
        }, TICK);
    }

    /** Ramps the volume 0.02 each VOLUME_STEP_TIME ms towards target; the interval's id, or "" at target. */
    private String setVolume(double target, double oldInterval) {
        Runnable old = intervals.remove((int) oldInterval);
        if (old != null) handler.removeCallbacks(old);
        if (!audio) return "null";
        double diff = target - volume;
        if (diff == 0) return "\"\"";
        double step = diff < 0 ? -0.02 : 0.02;
        int id = ++nextInterval;
        Runnable ramp = new Runnable() {
            @Override
            public void run() {
                double val = volume + step;
                if ((diff > 0 && val < target) || (diff < 0 && val > target)) {
                    volume = val;
                    handler.postDelayed(this, VOLUME_STEP_TIME);
                } else {
                    volume = target;
                    intervals.remove(id);
                }
            }
        };
        intervals.put(id, ramp);
        handler.postDelayed(ramp, VOLUME_STEP_TIME);
        return String.valueOf(id);
    }

    private static double number(String[] args, int i) {
        try {
            return i < args.length ? Double.parseDouble(args[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The media event's listener added by addMediaEventListener calls the bridge. */
    private void event(String bridgeMethod) {
        if (listening) bridge(bridgeMethod);
    }

    /** Calls the bridge method WebMusicController exposes, as the page's script does. */
    private void bridge(String method, Object... args) {
        Object bridge = bridges.get("WebMusicController");
        if (bridge == null) return;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
