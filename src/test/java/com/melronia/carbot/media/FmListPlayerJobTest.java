package com.melronia.carbot.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.R;
import com.melronia.carbot.media.ui.FmListActivity;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.util.XmConfigStore;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An FM list, an album played from it, the FM player, positions saved and resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class FmListPlayerJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    @Test
    public void rankAlbumPlaysInPlayerAndTrackResumesWhereItStopped() {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), FmListActivity.class)
                .putExtra("fm_page", "fm_ranklist_page"));
        assertTrue(rig.host.texts(), rig.shows("老街相声集", 3000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("排行榜"));

        rig.host.tap("老街相声集");
        assertTrue(rig.host.texts(), rig.host.runUntil(() -> rig.host.current() instanceof FmPlayerActivity, 3000));
        assertTrue(rig.host.texts(), rig.shows("01 卖布头", 2000));
        assertEquals("老街相声集", rig.text(R.id.fragment_player, R.id.text_author));

        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        rig.host.run(6000);
        int stoppedAt = player.getPlayCurrPositon();
        assertTrue("at " + stoppedAt, stoppedAt >= 5000);

        // The app keeps the position of the track it leaves.
        rig.click(R.id.img_btn_next);
        rig.host.run(500);
        assertTrue(XmConfigStore.getPos(300101) >= 5000);
        assertTrue(rig.host.texts(), rig.shows("02 报菜名", 2000));
        rig.click(R.id.img_btn_pre);
        assertTrue(rig.host.texts(), rig.shows("01 卖布头", 2000));
        rig.host.run(1500);
        assertTrue("at " + player.getPlayCurrPositon(), player.getPlayCurrPositon() >= stoppedAt);
    }
}
