package com.melronia.carbot.media;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.ui.MusicListActivity;
import com.melronia.carbot.media.util.MusicPlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hot songs chart, fetched from the app's music service and kept for later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class ChartsJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void voicePlaysHotSongsChart() {
        MediaRig rig = MediaRig.start();
        LitePal.deleteAll(SongList.class, "type=?", "30");
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class));

        MediaRig.cloudAnswers("播放热门歌曲", "{\"audio_song_operation\":[{\"type\":5,\"cmd_data\":{\"5\":{\"alum_name\":\"[#music_recommend]\"}}}]}");

        assertTrue(rig.host.runUntil(() -> {
            Song song = MusicPlayerController.getInstance().getCurrentSong();
            return song != null && "晴天小路".equals(song.getName())
                    && MusicPlayerController.getInstance().getSongs().size() == 6;
        }, 10000));
    }

    /** Once fetched, the chart is there when the music service cannot be reached. */
    @Test
    public void fetchedChartIsKeptForTheRecommendList() {
        MediaRig rig = MediaRig.start();
        LitePal.deleteAll(SongList.class, "type=?", "30");
        Intent recommend = new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class).putExtra("type", "recommend");
        rig.host.launch(recommend);
        assertTrue(rig.host.texts(), rig.shows("山谷回声", 5000));
        rig.host.current().finish();
        rig.host.run(100);

        String server = System.getProperty(ServerRedirect.PROPERTY);
        System.setProperty(ServerRedirect.PROPERTY, server.substring(0, server.lastIndexOf(':')) + ":1");
        try {
            rig.host.launch(recommend);
            assertTrue(rig.host.texts(), rig.shows("山谷回声", 3000));
        } finally {
            System.setProperty(ServerRedirect.PROPERTY, server);
        }
    }
}
