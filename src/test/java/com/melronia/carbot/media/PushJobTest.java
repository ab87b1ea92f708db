package com.melronia.carbot.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melronia.carbot.R;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.MusicPlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 38: the cloud's song recommendation becomes a push; its popup offers the songs and plays
 * them when the driver lets it run. (MusicPush's own decision to push waits for a moving car and
 * a quiet cabin, polled every 30 s; the test starts where it sends its broadcast.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class PushJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void recommendationPushedIsOfferedThenPlayed() {
        MediaRig rig = MediaRig.start();
        Application app = RuntimeEnvironment.getApplication();
        rig.host.launch(new Intent(app, MediaIndexActivity.class).putExtra("type", "music"));
        assertTrue(rig.host.texts(), rig.shows("海风", 5000));
        List<Song> pushed = new ArrayList<>(MusicPush.getInstance().getSongs());
        assertFalse(pushed.isEmpty());

        app.sendBroadcast(new Intent("action_show_recommend").setPackage(app.getPackageName()));
        rig.host.run(1000);

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        String offer = ((TextView) popup.getContentView().findViewById(R.id.text_sub_title)).getText().toString();
        assertTrue(offer, offer.contains(MusicPush.getInstance().getTag().tags_text));

        // Nobody says no: the songs play once the greeting is over and ten seconds passed.
        rig.host.run(25000);
        assertFalse(popup.isShowing());
        assertEquals(pushed.get(0).getTitle(), MusicPlayerController.getInstance().getCurrentSong().getTitle());
    }
}
