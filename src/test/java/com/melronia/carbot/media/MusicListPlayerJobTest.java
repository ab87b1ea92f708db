package com.melronia.carbot.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.R;
import com.melronia.carbot.media.ui.MusicListActivity;
import com.melronia.carbot.media.ui.MusicPlayerActivity;
import com.melronia.carbot.media.util.MusicPlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A music list played from the tapped song, and the music player's controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class MusicListPlayerJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void recommendedListPlaysFromTappedSongAndPlayerSteps() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class).putExtra("type", "recommend"));
        assertTrue(rig.host.texts(), rig.shows("海风", 5000));
        assertTrue(rig.host.texts(), rig.host.texts().startsWith("推荐音乐"));

        rig.host.tap("海风");
        assertTrue(rig.host.current() instanceof MusicPlayerActivity);
        assertEquals("海风", rig.text(R.id.text_name));
        assertEquals("周末合唱团", rig.text(R.id.text_author));

        // Next and previous step through the list whatever the mode ("单曲循环" by voice).
        MediaRig.cloudAnswers("单曲循环", "{\"audio_song_operation\":[{\"type\":1,\"cmd_data\":{\"1\":{\"play_type\":2}}}]}");
        rig.host.run(200);
        assertEquals(MusicPlayerController.PlayMode.PLAY_MODEL_SINGLE_LOOP, MusicPlayerController.getInstance().getPlayMode());
        rig.click(R.id.img_btn_next);
        assertEquals("山谷回声", rig.text(R.id.text_name));
        rig.click(R.id.img_btn_pre);
        rig.click(R.id.img_btn_pre);
        assertEquals("晴天小路", rig.text(R.id.text_name));

        rig.click(R.id.img_play_mode);
        assertEquals(MusicPlayerController.PlayMode.PLAY_MODEL_RANDOM, MusicPlayerController.getInstance().getPlayMode());

        // The play list overlay holds the whole chart.
        rig.click(R.id.img_menu);
        assertTrue(rig.host.texts(), rig.shows("山谷回声", 1000));
    }
}
