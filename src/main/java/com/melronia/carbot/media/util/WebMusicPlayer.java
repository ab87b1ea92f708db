/*
 * Plays songs through an off-screen web view that loads a remote song page and drives the page's
 * HTML audio element with injected JavaScript. loadUrl records the song fragment of the URL and
 * loads the page, and the WebViewClient watches page starts and finishes for URLs containing that
 * fragment. When the matching page finishes, the set of injected scripts is reset and the listener
 * is notified. Each control method goes through execScript, which defines its JavaScript function
 * on first use per page, calls it on the main looper and hands the result to a callback that
 * forwards it to the listener. Audio events travel back from the page through a JavaScript
 * interface registered as WebMusicController.
 */
package com.melronia.carbot.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashSet;
import java.util.Set;

public class WebMusicPlayer {
    private static final String TAG = "WebMusicPlayer";

    private AdvancedWebView mWebView;
    private Handler handler = new Handler(MainApp.getContext().getMainLooper());

    /**
     * Set when shouldOverrideUrlLoading reloads a song redirect and cleared by the next
     * onPageStarted; while it is set, onPageFinished ignores the finish.
     */
    private boolean mIsRedirect;
    /**
     * True once a page whose URL contains mid has started since the last loadUrl; onPageFinished
     * uses it to tell a finish with a matching start from one without.
     */
    private boolean isPageStart;
    /**
     * URL of that started page; only a finish for exactly this URL counts as the song page being
     * ready.
     */
    private String pageStartUrl;
    /**
     * Tail of the requested URL from "songmid=" on, e.g. "songmid=abc" for "...&songmid=abc",
     * matched as a substring against page URLs.
     */
    private String mid;
    /**
     * Raw result of the last setVolume script, the ramp's interval id when one was started, passed
     * back as its second argument so the page clears that interval.
     */
    private String timer_volume_up;
    /**
     * Names of the functions already defined in the current page; null until the first song page
     * finishes, so execScript does nothing before then, and cleared on each new song page because
     * a fresh page has none of them.
     */
    private Set<String> loadedScriptSet;

    private static WebMusicPlayer mWebMusicPlayer;

    private WebMusicPlayer(Context context) {
        initWebMusic(context);
    }

    /**
     * Lazily creates the single instance with the first caller's context; contexts passed on later
     * calls are ignored.
     */
    public static WebMusicPlayer getInstance(Context context) {
        if (mWebMusicPlayer == null) {
            mWebMusicPlayer = new WebMusicPlayer(context);
        }
        return mWebMusicPlayer;
    }

    /**
     * Only one listener is held; every call site checks it for null, so passing null silences all
     * callbacks.
     */
    public void setWebMusicPlayerListener(WebMusicPlayerListener webMusicPlayerListener) {
        this.webMusicPlayerListener = webMusicPlayerListener;
    }

    private WebMusicPlayerListener webMusicPlayerListener;

    public interface WebMusicPlayerListener {
        void onGetSongStatus(String status);

        void onDealPause(String isPauseStartOk);

        void saveSong();

        void onDealPlay(String result);

        void onPaused();

        void onPlayEnded();

        void onPlayed();

        void onPaused(String result);

        void onLoadUrl();

        void onPageFinish();
    }

    /**
     * Runs from the constructor; it creates the view, starts loading the initial page, then
     * installs the client, settings and JavaScript bridge.
     */
    public void initWebMusic(Context context) {
        mWebView = new AdvancedWebView(context);
        // 播放源，可以换成别的网站源
        mWebView.loadUrl("https://y.qq.com/portal/profile.html");
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "webView shouldOverrideUrlLoading: " + url);
                // Only song redirect URLs carrying this marker are loaded, and they set
                // mIsRedirect; returning true for every URL means all other navigations the page
                // tries are dropped.
                if (url.contains("ADTAG=newyqq.song&songmid=")) {
                    mIsRedirect = true;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted url:" + url);
                // Any new start clears the redirect flag, so the finish of the page loaded after a
                // redirect is handled.
                mIsRedirect = false;
                // Only starts of pages belonging to the current song are recorded.
                if (url != null && mid != null) {
                    if (url.contains(mid)) {
                        isPageStart = true;
                        pageStartUrl = url;
                    }
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished url:" + url);
                if (mIsRedirect) {
                    return;
                }
                // A finish for the current song with no recorded start triggers a reload, so the
                // page passes through onPageStarted and its next finish can be accepted.
                if (url != null && mid != null && url.contains(mid) && !isPageStart) {
                    view.loadUrl(url);
                    Log.d(TAG, "reload");
                } else if (!url.endsWith("profile.html") && mid != null && url.contains(mid)
                        && url.equals(pageStartUrl)) {
                    // Reached when the finished URL is exactly the started song page and not the
                    // profile page; the script set is reset since the fresh page holds no injected
                    // functions, and from here execScript is active.
                    if (loadedScriptSet == null) {
                        loadedScriptSet = new HashSet<>();
                    } else {
                        loadedScriptSet.clear();
                    }

                    if (webMusicPlayerListener != null) {
                        webMusicPlayerListener.onPageFinish();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d(TAG, "onReceivedError:errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        WebSettings settings = mWebView.getSettings();

        // Needed both for the injected javascript: definitions and for evaluateJavascript calls.
        settings.setJavaScriptEnabled(true);
        //设置自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // Exposed to the page as window.WebMusicController; the addMediaEventListener script calls
        // these methods from audio events. Pause, end and play are posted to the main looper,
        // while onSaveSong and onTimeUpdate call the listener directly on the WebView's background
        // thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onMusicPause() {
                Log.d(TAG, "onMusicPause");
                if (webMusicPlayerListener != null) {
                    handler.post(() -> webMusicPlayerListener.onPaused());
                }
            }

            @JavascriptInterface
            public void onMusicEnded() {
                Log.d(TAG, "onMusicEnded");
                if (webMusicPlayerListener != null) {
                    handler.post(() -> webMusicPlayerListener.onPlayEnded());
                }
            }

            @JavascriptInterface
            public void onMusicPlay() {
                Log.d(TAG, "onMusicPlay");
                if (webMusicPlayerListener != null) {
                    handler.post(() -> webMusicPlayerListener.onPlayed());
                }
            }

            @JavascriptInterface
            public void onSaveSong() {
                Log.d(TAG, "onSaveSong");
                if (webMusicPlayerListener != null) {
                    webMusicPlayerListener.saveSong();
                }
            }

            @JavascriptInterface
            public void onTimeUpdate(int currentTime, int duration) {
                Log.d(TAG, "onTimeUpdate:currentTime=" + currentTime + " duration:" + duration);
                // Integer division: with duration 180, a currentTime of 61 passes 60 and calls
                // saveSong; with duration 0 any positive time passes.
                if (currentTime > duration / 3 && webMusicPlayerListener != null) {
                    webMusicPlayerListener.saveSong();
                }
            }
        }, "WebMusicController");
    }

    /**
     * Expects url to contain "songmid="; lastIndexOf takes its last occurrence. Loading is stopped
     * at once, but the new load is posted to the UI thread.
     */
    public void loadUrl(String url) {
        mWebView.stopLoading();
        mid = url.substring(url.lastIndexOf("songmid="));
        Log.d(TAG, mid);
        // Cleared so the new song's page must start again before its finish is accepted.
        isPageStart = false;
        handler.post(() -> {
            mWebView.loadUrl(url);
            // onLoadUrl fires once the load is issued, not when the page has finished.
            if (webMusicPlayerListener != null) {
                webMusicPlayerListener.onLoadUrl();
            }
        });
    }

    /**
     * Defines and calls the script that attaches timeupdate, pause, play and ended handlers to the
     * page's audio element; the returned value is only logged.
     */
    public void addMediaEventListener() {
        execScript(FunctionScript.addMediaEventListener, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.i(TAG, "addMediaEventListener:" + value);

            }
        });
    }

    /**
     * evaluateJavascript delivers the result as JSON text, so the listener gets e.g. "\"paused\"",
     * "\"ended\"", a bare number for the current time, or "\"error:...\"".
     */
    public void getSongStatus() {
        execScript(FunctionScript.SongStatus, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.i(TAG, "SongStatus:" + value);
                if (webMusicPlayerListener != null) {
                    webMusicPlayerListener.onGetSongStatus(value);
                }
            }
        });
    }

    /**
     * The script returns true only once duration is known and currentTime exceeds a third of it;
     * the JSON text "true" then triggers saveSong.
     */
    public void checkSaveSong() {
        execScript(FunctionScript.isSaveSong, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                if (result.equals("true")) {
                    Log.d(TAG, "isSaveSong:" + result);
                    if (webMusicPlayerListener != null) {
                        webMusicPlayerListener.saveSong();
                    }
                }
            }
        });
    }

    /**
     * The script returns true only if it found paused media and started it, otherwise false; the
     * raw text goes to onDealPlay.
     */
    public void play() {
        execScript(FunctionScript.play, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                Log.d(TAG, "play:" + result);
                if (webMusicPlayerListener != null) {
                    webMusicPlayerListener.onDealPlay(result);
                }
            }
        });
    }

    /**
     * The script returns true only if it found playing media and paused it; the raw text goes to
     * onDealPause.
     */
    public void pause() {
        execScript(FunctionScript.pause, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                Log.d(TAG, "pause:" + result);
                if (webMusicPlayerListener != null) {
                    webMusicPlayerListener.onDealPause(result);
                }
            }
        });
    }

    /**
     * Reports whether the media is paused, or false when no audio element exists.
     */
    public void paused() {
        execScript(FunctionScript.paused, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                Log.d(TAG, "paused:" + result);
                if (webMusicPlayerListener != null) {
                    webMusicPlayerListener.onPaused(result);
                }
            }
        });
    }

    /**
     * target is inserted as JavaScript literal text, e.g. "0.3". The ramp moves 0.02 every 20 ms,
     * so going from 1.0 to 0.3 takes about 35 ticks, roughly 0.7 s.
     */
    public void setVolume(String target) {
        Log.d(TAG, "setVolume target=" + target);
        execScript(FunctionScript.setVolume, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d(TAG, "setVolume:" + value);
                timer_volume_up = value;
            }
        }, target, timer_volume_up);
    }

    /**
     * 执行脚本(需要返回值）
     */
    private void execScript(FunctionScript script, ValueCallback<String> callback) {
        // The single empty parameter is skipped by the argument loop, so the call becomes script()
        // with no arguments.
        execScript(script, callback, "");
    }

    /**
     * Whether to inject is decided on the calling thread, but the name is added to the set only
     * after injection on the UI thread.
     */
    private void execScript(FunctionScript script, ValueCallback<String> callback, String... params) {
        if (mWebView == null || loadedScriptSet == null) {
            return;
        }
        // A one-element array lets the posted lambda read a value chosen in the if/else above.
        final String[] function = new String[1];
        if (!loadedScriptSet.contains(script.name())) {
            function[0] = getFunctionScript(script);
        } else {
            function[0] = "";
        }

        //Run on the ui thread
        handler.post(() -> {
            if (!TextUtils.isEmpty(function[0])) {
                // Loading a javascript: URL runs the definition in the page and declares a global
                // function; recording its name makes later calls skip the definition.
                mWebView.loadUrl(function[0]);
                loadedScriptSet.add(script.name());
            }

            // Non-empty params are joined with commas verbatim, so callers must pass JavaScript
            // literals. setVolume("0.5") with a stored id "7" becomes setVolume(0.5,7); with a
            // null id it becomes setVolume(0.5).
            String args = "";
            for (String param : params) {
                if (!TextUtils.isEmpty(param)) {
                    args += (TextUtils.isEmpty(args) ? "" : ",") + param;
                }
            }
            Log.d(TAG, "params:" + args);
            // evaluateJavascript calls back on the UI thread with the function's return value as
            // JSON text.
            mWebView.evaluateJavascript("javascript:" + script.name() + "(" + args + ")", callback);
        });
    }

    /**
     * Returns a javascript: URL declaring a global function named exactly like the enum constant,
     * which execScript then calls by name(). Each script finds the audio element by the id
     * "h5audio_media" and falls back to the first audio tag.
     */
    private String getFunctionScript(FunctionScript script) {
        String function = "";
        switch (script) {
            case addMediaEventListener:
                // timeupdate fires several times a second, so for a 240 s track the onSaveSong
                // check matches at whole second 80 and may call back more than once.
                function = "javascript:function addMediaEventListener() {" +
                        "        var audio = document.getElementById(\"h5audio_media\");" +
                        "        var isSave = false;" +
                        "        if (!audio) {" +
                        "            var medias = document.getElementsByTagName(\"audio\");" +
                        "            if (medias.length > 0) {" +
                        "                audio = medias[0];" +
                        "            }" +
                        "        }" +
                        "        if (audio) {" +
                        "            audio.addEventListener(\"timeupdate\", function () {" +
                        "              if(parseInt(audio.currentTime) == parseInt(audio.duration / 3)){" +
                        "                   javascript:WebMusicController.onSaveSong();" +
                        "              }" +
                        "            }, false);" +
                        "            audio.addEventListener(\"pause\", function () {" +
                        "                javascript:WebMusicController.onMusicPause();" +
                        "            }, false);" +
                        "            audio.addEventListener(\"play\", function () {" +
                        "                javascript:WebMusicController.onMusicPlay();" +
                        "            }, false);" +
                        "            audio.addEventListener(\"ended\", function () {" +
                        "                javascript:WebMusicController.onMusicEnded();" +
                        "            }, false);" +
                        "        }" +
                        "    }";
                break;
            case play:
                // Starts playback only when the media is paused.
                function = "javascript:function play() {" +
                        "var media = document.getElementById(\"h5audio_media\");" +
                        "if (!media) {" +
                        "   var medias = document.getElementsByTagName(\"audio\");" +
                        "   if (medias.length > 0) {" +
                        "       media = medias[0];" +
                        "   }" +
                        "}" +
                        "if(media){" +
                        "   if(media.paused){" +
                        "       media.play();" +
                        "       return true;" +
                        "   }" +
                        "}" +
                        "return false;" +
                        "}";
                break;
            case pause:
                // Pauses only when the media is playing.
                function = "javascript:function pause() {" +
                        "var media = document.getElementById(\"h5audio_media\");" +
                        "if (!media) {" +
                        "   var medias = document.getElementsByTagName(\"audio\");" +
                        "   if (medias.length > 0) {" +
                        "       media = medias[0];" +
                        "   }" +
                        "}" +
                        "if(media){" +
                        "   if(media.paused == false){" +
                        "       media.pause();" +
                        "       return true;" +
                        "   }" +
                        "}" +
                        "return false;" +
                        "}";
                break;
            case paused:
                function = "javascript:function paused() {" +
                        "var media = document.getElementById(\"h5audio_media\");" +
                        "if (!media) {" +
                        "   var medias = document.getElementsByTagName(\"audio\");" +
                        "   if (medias.length > 0) {" +
                        "       media = medias[0];" +
                        "   }" +
                        "}" +
                        "if(media){" +
                        "   return media.paused;" +
                        "}" +
                        "return false;" +
                        "}";
                break;
            case isSaveSong:
                function = "javascript:function isSaveSong() {" +
                        "var media = document.getElementById(\"h5audio_media\");" +
                        "        if (!media) {" +
                        "            var medias = document.getElementsByTagName(\"audio\");" +
                        "            if (medias.length > 0) {" +
                        "                media = medias[0];" +
                        "            }" +
                        "        }" +
                        "if(!media){return false;}" +
                        "if(isNaN(media.duration) == false){" +
                        "   if(media.currentTime > media.duration / 3 ){" +
                        "       return true;" +
                        "   }" +
                        "}" +
                        "return false;" +
                        "}";
                break;
            case SongStatus:
                // Reports an error when the media has no src, an error prompt that is not a symbol
                // element exists, or the media has an error; otherwise it returns ended, paused,
                // or the current time, turning off looping while playing.
                function = "javascript:" +
                        "function SongStatus() {" +
                        "        var media = document.getElementById(\"h5audio_media\");" +
                        "        if (!media) {" +
                        "            var medias = document.getElementsByTagName(\"audio\");" +
                        "            if (medias.length > 0) {" +
                        "                media = medias[0];" +
                        "            }" +
                        "        }" +
                        "        var error = document.getElementById(\"qui_prompt_error\");" +
                        "        if (media) {" +
                        "            if (!media.src || (error && error.tagName != 'symbol') || media.error) {" +
                        "               var err = '';" +
                        "                if (!media.src) {" +
                        "                    err += 'media src is null';" +
                        "                }" +
                        "                if (error) {" +
                        "                    err += \"qui_prompt_error:\"+error.innerText;" +
                        "                }" +
                        "                if (media.error) {" +
                        "                    err += \"media error:\"+media.error" +
                        "                }" +
                        "                return \"error:\"+err;" +
                        "            } else {" +
                        "                if (media.ended) {" +
                        "                    return 'ended';" +
                        "                } else {" +
                        "                    if (media.paused) {" +
                        "                        return 'paused';" +
                        "                    } else {" +
                        "                        media.loop = false;" +
                        "                        return media.currentTime;" +
                        "                    }" +
                        "                }" +
                        "            }" +
                        "        } else {" +
                        "            return 'error:media is null';" +
                        "        }" +
                        "    }";
                break;
            case setVolume:
                // Clears the interval passed in and window.volumeRampId so only one ramp runs at a
                // time, then steps toward target and snaps to it at the end. It returns the
                // interval id, or '' when the volume already equals target.
                function = "javascript:" +
                        "function setVolume(target,id) {" +
                        "        if(id){clearInterval(id);}" +
                        "        if(window.volumeRampId){clearInterval(window.volumeRampId);}" +
                        "        var audio = document.getElementById(\"h5audio_media\");" +
                        "        if (!audio) {" +
                        "            var medias = document.getElementsByTagName(\"audio\");" +
                        "            if (medias.length > 0) {" +
                        "                audio = medias[0];" +
                        "            }" +
                        "        }" +
                        "        var volume = audio.volume;" +
                        "        var diff = target - volume;" +
                        "        let a = 20;" +
                        "        let p = (diff < 0) ? -0.02 : 0.02;" +
                        "        if (diff != 0) {" +
                        "            var timer_volume_up = setInterval(function () {" +
                        "                var val = audio.volume + p;" +
                        "                if ((diff > 0 && val < target) || (diff < 0 && val > target)) {" +
                        "                    audio.volume = val;" +
                        "                } else {" +
                        "                    audio.volume = target;" +
                        "                    clearInterval(timer_volume_up);" +
                        "                }" +
                        "            }, a);" +
                        "           window.volumeRampId = timer_volume_up;" +
                        "           return timer_volume_up;" +
                        "        }" +
                        "      return ''" +
                        "    }";
                break;
            case setVolume1:
                // Sets the volume at once, with no ramp.
                function = "javascript:function setVolume1(target) {" +
                        "        var media = document.getElementById(\"h5audio_media\");" +
                        "        if (!media) {" +
                        "            var medias = document.getElementsByTagName(\"audio\");" +
                        "            if (medias.length > 0) {" +
                        "                media = medias[0];" +
                        "            }" +
                        "        }" +
                        "        if(media){" +
                        "           media.volume = target;" +
                        "        }" +
                        "    }";
                break;
            case isError:
                function = "javascript:function isError() {" +
                        "var audio = document.getElementById(\"h5audio_media\");" +
                        "if (!audio) {" +
                        "var medias = document.getElementsByTagName(\"audio\")" +
                        "if (medias.length > 0) {" +
                        "audio = medias[0];" +
                        "}" +
                        "}" +
                        "var error = document.getElementById(\"qui_prompt_error\");" +
                        "return 1;" +
                        "if(error||!audio){" +
                        "return true;" +
                        "}" +
                        "return false;" +
                        "}";
                break;
        }
        return function;
    }

    /**
     * Constant names double as the JavaScript function names and as keys in loadedScriptSet, so
     * renaming one must also rename the function its script declares.
     */
    enum FunctionScript {
        play, pause, paused, SongStatus, isSaveSong, setVolume, setVolume1, isError, addMediaEventListener
    }
}
