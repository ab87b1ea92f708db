package com.melronia.carbot.media;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.dao.AudioBroadcast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * What the media tests share: the app started for a logged-in user (LoggedInApp) with the
 * permissions a driver has given, what it speaks, the cloud's answers to spoken sentences, and
 * taps on what a screen shows.
 */
final class MediaRig {
    /** The prompts the app handed to its speech queue, in order. */
    final List<String> spoken = new ArrayList<>();
    final AppHost host;

    private MediaRig() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // AndroidUtilCode keeps the application it first saw; in one process there is only this
        // one (its disk caches live under its cache folder).
        Utils.init(RuntimeEnvironment.getApplication());
        // Android's media player plays the app's short sounds (a beep of 0.3 s here).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        host = new AppHost();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AudioBroadcast speech = intent.getParcelableExtra("AudioBroadcast");
                if (speech != null && speech.getType() == 0) {
                    spoken.add(speech.getParams());
                }
            }
        }, new IntentFilter("AudioService"));
    }

    private static MediaRig running;

    /** The app with its services running and the cloud login answered. */
    static MediaRig start() {
        MediaRig rig = new MediaRig();
        running = rig;
        rig.host.run(1000);
        return rig;
    }

    /** Ends the app the test started, so nothing of it answers in the next test. */
    static void stop() {
        if (running != null) {
            running.host.stop();
            running = null;
        }
    }

    /** The cloud's answer to a spoken sentence, as CloudService hands it on. */
    static void cloudAnswers(String text, String f) {
        String trigger = "{\"uid\":0,\"trigger\":{\"f\":" + f + ",\"cl\":1},\"ifs\":{\"rog_txt\":{\"txt\":\"" + text + "\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }


    /** Taps the view with this id on the top screen. */
    void click(int id) {
        click(android.R.id.content, id);
    }

    /** Taps the view with this id in the part of the top screen with the id within. */
    void click(int within, int id) {
        View view = host.current().findViewById(within).findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no shown view " + id + " on " + host.current().getClass().getSimpleName());
        }
        view.performClick();
        host.run(100);
    }

    /** The text of the view with this id on the top screen. */
    String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the part of the top screen with the id within. */
    String text(int within, int id) {
        return ((TextView) host.current().findViewById(within).findViewById(id)).getText().toString();
    }

    /** Runs until the top screen shows the text. */
    boolean shows(String text, long millis) {
        return host.runUntil(() -> host.current() != null
                && AppHost.find(host.current().getWindow().getDecorView(), text) != null, millis);
    }
}
