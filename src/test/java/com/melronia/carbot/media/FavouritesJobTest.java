package com.melronia.carbot.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.ui.FmListActivity;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.ui.MusicListActivity;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.service.CloudService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Favourite songs and subscribed albums, kept locally, synced with the cloud, rolled back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoggedInApp.class)
public class FavouritesJobTest {
    @After
    public void stopApp() {
        MediaRig.stop();
    }

    /** The cloud's copy of the user's favourites and subscriptions, read back as the app syncs it. */
    private static void syncFromCloud(MediaRig rig) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("SwapData").putExtra("type", 15).putExtra("data", "{\"type\":0}"));
        rig.host.run(1500);
    }

    private static void playFromList(MediaRig rig, String type, String extra, String item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                type.equals("music") ? MusicListActivity.class : FmListActivity.class);
        rig.host.launch(type.equals("music") ? intent.putExtra("type", extra) : intent.putExtra("fm_page", extra));
        assertTrue(rig.host.texts(), rig.shows(item, 5000));
        rig.host.tap(item);
        rig.host.run(2000);
    }

    @Test
    public void likedSongAndSubscribedAlbumComeBackFromTheCloud() {
        MediaRig rig = MediaRig.start();
        playFromList(rig, "music", "recommend", "山谷回声");
        rig.click(R.id.fragment_player, R.id.img_like);
        playFromList(rig, "fm", "fm_ranklist_page", "三国故事汇");
        assertTrue(rig.host.current() instanceof FmPlayerActivity);
        rig.click(R.id.fragment_player, R.id.img_like);
        rig.host.run(8000);
        assertTrue(CollectionUtil.checkIsCollect(3006));

        // A fresh database on this phone takes both back from the cloud.
        LitePal.deleteAll(SongList.class, "type=?", "31");
        LitePal.deleteAll(AlbumBean.class);
        syncFromCloud(rig);

        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class).putExtra("type", "fav"));
        assertTrue(rig.host.texts(), rig.shows("山谷回声", 2000));
        rig.host.launch(new Intent(RuntimeEnvironment.getApplication(), FmListActivity.class));
        assertTrue(rig.host.texts(), rig.shows("三国故事汇", 2000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("我的订阅"));
    }

    @Test
    public void likeTheCloudNeverAnswersIsRolledBack() {
        MediaRig rig = MediaRig.start();
        playFromList(rig, "music", "recommend", "长安道");
        assertFalse(LocalSongCommon.findFav(MusicPlayerController.getInstance().getCurrentSong()));
        CloudService.getInstance().getManager().disconnect();

        rig.click(R.id.fragment_player, R.id.img_like);
        assertTrue(LocalSongCommon.findFav(MusicPlayerController.getInstance().getCurrentSong()));
        rig.host.run(8000);

        assertFalse(LocalSongCommon.findFav(MusicPlayerController.getInstance().getCurrentSong()));
        assertTrue(rig.spoken.toString(), rig.spoken.contains("操作失败"));
    }

    /** A later sync that brings songs but no album leaves the subscriptions as they are. */
    @Test
    public void syncWithoutAlbumsKeepsSubscriptions() {
        MediaRig rig = MediaRig.start();
        playFromList(rig, "fm", "fm_ranklist_page", "睡前故事");
        rig.click(R.id.fragment_player, R.id.img_like);
        rig.host.run(1000);
        syncFromCloud(rig);
        assertTrue(CollectionUtil.checkIsCollect(3004));

        // Only the favourite songs this time.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("SwapData").putExtra("type", 15).putExtra("data", "{\"type\":0,\"where\":{\"type\":0}}"));
        rig.host.run(1500);

        assertTrue(CollectionUtil.checkIsCollect(3004));
    }
}
