package com.melronia.carbot.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melronia.carbot.R;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.MusicPlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The media home with its music and FM tabs and the mini player bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class MediaHomeJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void guessedSongsAndAlbumsThenPlayingSongShowsInBar() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "music"));
        // The cloud's first recommendation (开车听的轻快歌) fills the music tab three at a time;
        // Ximalaya's guesses fill the FM tab.
        assertTrue(rig.host.texts(), rig.shows("海风", 5000));
        assertTrue(rig.host.texts(), rig.shows("睡前故事", 5000));
        String texts = rig.host.texts();
        assertTrue(texts, texts.contains("音乐") && texts.contains("有声读物"));

        rig.host.tap("海风");
        rig.host.run(500);

        assertEquals("海风", MusicPlayerController.getInstance().getCurrentSong().getName());
        // The bar shows the song at once.
        View bar = rig.host.current().findViewById(R.id.media_controller);
        assertTrue(bar.isShown());
        assertEquals("海风", ((TextView) bar.findViewById(R.id.text_music_name)).getText().toString());
        assertEquals("周末合唱团", ((TextView) bar.findViewById(R.id.text_music_singer)).getText().toString());
    }
}
