package com.melronia.carbot.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.media.ui.FmListActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.NetMediaManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Album playback from the FM lists the voice names (FeedsAlumPlayUtil), where it goes wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class AlbumPlaybackFaultsTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    private static final String FM_PAGE = "{\"switch_jump\":[{\"app\":7,\"page\":{\"data\":\"%s\"}}]}";

    private static boolean plays(MediaRig rig, long albumId) {
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        return rig.host.runUntil(() -> player.isPlaying() && player.getCurrSound() != null
                && ((Track) player.getCurrSound()).getAlbum().getAlbumId() == albumId, 5000);
    }

    /**
     * An album that no longer loads gives way to the next one of the list; a new list starts at
     * its own first album.
     */
    @Test
    public void albumThatFailsToLoadGivesWayToNextOfEachList() throws JSONException {
        MediaRig rig = MediaRig.start();
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "fm"));
        LitePal.deleteAll(RecentPlayBean.class, "type = ?", "3");
        LitePal.deleteAll(AlbumBean.class);
        long now = System.currentTimeMillis();
        RecentPlayBean.parseFromJson(new JSONObject().put("type", 3).put("item_id", "3003").put("name", "早间新闻快报").put("time", now - 1000));
        RecentPlayBean.parseFromJson(new JSONObject().put("type", 3).put("item_id", "9998").put("name", "已下架").put("time", now));
        CollectionUtil.syncCollection(new JSONObject().put("album_id", 3005).put("category_id", 12).put("name", "相声新作"), false);
        CollectionUtil.syncCollection(new JSONObject().put("album_id", 9999).put("category_id", 12).put("name", "已下架"), false);

        MediaRig.cloudAnswers("播放历史", String.format(FM_PAGE, "[#fm_history_page]"));
        assertTrue(plays(rig, 3003));

        MediaRig.cloudAnswers("播放我的订阅", String.format(FM_PAGE, "[#fm_like_play]"));
        assertTrue(rig.spoken.toString(), plays(rig, 3005));
    }

    /** Albums asked for by voice are played once; a later load of the same list plays nothing. */
    @Test
    public void laterRankListLoadDoesNotRestartPausedAlbum() {
        MediaRig rig = MediaRig.start();
        FeedsAlumPlayUtil.getInstance().setRankList(new ArrayList<>());
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MediaIndexActivity.class).putExtra("type", "fm"));

        MediaRig.cloudAnswers("播放热门有声读物", String.format(FM_PAGE, "[#fm_hot]"));
        assertTrue(plays(rig, 3002));
        NetMediaManager.getInstance().pauseAlbum();
        rig.host.run(1500);
        XmPlayerManager player = XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(player.isPlaying());

        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), FmListActivity.class).putExtra("fm_page", "fm_ranklist_page"));
        assertTrue(rig.host.texts(), rig.shows("西游记（有声书）", 3000));
        rig.host.run(2000);

        assertFalse(player.isPlaying());
    }
}
