package com.melronia.carbot.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.MusicPlayerController;

import im.delight.android.webview.AdvancedWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.lbs.LbsWorld;

/**
 * The cloud's song recommendation becomes a push once the car moves and the cabin is
 * quiet (MusicPush polls every 30 s, from 30 s after the launch); its popup offers the songs and
 * plays them when the driver says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class, shadows = RealSleepSystemClock.class)
public class PushJobTest {
    private double latitude = 39.9;

    @After
    public void stopApp() {
        MediaRig.stop();
    }

    private static PopupWindow pushPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.text_sub_title) != null ? popup : null;
    }

    @Test
    public void recommendationPushedToMovingCarThenPlayedOnYes() {
        System.setProperty(LbsWorld.PROP_LAT, String.valueOf(latitude));
        System.setProperty(LbsWorld.PROP_LON, "116.4");
        // The cabin's sound as the quiet check hears it: no words.
        SpeechRecognizer.setNextResult("");
        MediaRig rig = MediaRig.start();
        // A driver who cancelled a push before is asked, and silence would cancel.
        ConfigHelper.put("press_cancel_push", true);
        rig.host.launch(MainPageActivity.class);
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "music"));
        assertTrue(rig.host.texts(), rig.shows("海风", 5000));
        rig.host.current().finish();

        // The car drives on: each fix is further north.
        assertTrue(rig.host.runUntil(() -> {
            latitude += 0.0001;
            System.setProperty(LbsWorld.PROP_LAT, String.valueOf(latitude));
            return pushPopup() != null;
        }, 1200000));
        String offer = ((TextView) pushPopup().getContentView().findViewById(R.id.text_sub_title)).getText().toString();
        assertTrue(offer, offer.contains(MusicPush.getInstance().getTag().tags_text));

        SpeechRecognizer.setNextResult("播放");
        assertTrue(rig.host.runUntil(AdvancedWebView::audioPlaying, 15000));
        assertNull(pushPopup());
        assertEquals(MusicPush.getInstance().getSongs().get(0).getTitle(), MusicPlayerController.getInstance().getCurrentSong().getTitle());
    }
}
