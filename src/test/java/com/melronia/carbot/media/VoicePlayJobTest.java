package com.melronia.carbot.media;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "play song X" by voice, then the voice's next and previous. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class VoicePlayJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    private static final String SONG = "{\"audio_song_operation\":[{\"type\":4,\"cmd_data\":{\"4\":{\"query\":\"%s\"}}}]}";

    private static boolean playing(MediaRig rig, String name) {
        return rig.host.runUntil(() -> {
            Song song = MusicPlayerController.getInstance().getCurrentSong();
            return song != null && name.equals(song.getName());
        }, 15000);
    }

    @Test
    public void playSongBySingerThenNextAndPrevious() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class));

        MediaRig.cloudAnswers("播放林间乐队的歌", String.format(SONG, "林间乐队"));
        assertTrue(rig.host.runUntil(() -> MusicPlayerController.getInstance().getSongs().size() == 2, 15000));
        assertTrue(playing(rig, "晴天小路"));

        MediaRig.cloudAnswers("下一首", "{\"page_turn\":[{\"type\":2,\"data\":\"1\"}]}");
        assertTrue(playing(rig, "夜航"));
        MediaRig.cloudAnswers("上一首", "{\"page_turn\":[{\"type\":2,\"data\":\"-1\"}]}");
        assertTrue(playing(rig, "晴天小路"));
    }

    /** "播放X" without a music word and no such song: the app looks for an album X. */
    @Test
    public void plainPlayRequestWithoutSongFallsBackToAlbum() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class));

        MediaRig.cloudAnswers("播放西游记", String.format(SONG, "西游记"));

        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(rig.spoken.toString(), rig.host.runUntil(() -> player.isPlaying()
                && ((Track) player.getCurrSound()).getAlbum().getAlbumId() == 3002, 15000));
    }
}
