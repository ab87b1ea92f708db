package com.melronia.carbot.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Dialog;
import android.view.View;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.media.bean.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import carbot.stubserver.Store;

/**
 * The main page of a user logged in with a bound device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class MainPageActivityTest {

    @Test
    public void mainPageShowsTabsHelpOnceDeviceSearchAndPersonalCentre() {
        String phone = "13800000007";
        // Granted at the first start, as the launch screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost host = new AppHost();
        host.logIn(phone, "AA:BB:CC:DD:EE:07");
        MainPageActivity page = host.launch(MainPageActivity.class);
        assertTrue(host.texts(), host.texts().contains("快捷 | 技能"));

        // The help mask shows on the first visit and is recorded locally and in the cloud.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tip_mask).getVisibility());
        host.run(1500);
        assertEquals(1, Store.get().userRecord(phone).getIntValue("mainpage_help"));
        page.findViewById(R.id.finish).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.tip_mask).getVisibility());

        // The bound device is away: a tap on its icon searches, and finding nothing offers a retry.
        page.findViewById(R.id.device_status).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String dialogTexts = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(dialogTexts, dialogTexts.contains("温馨提示") && dialogTexts.contains("搜不到已配对设备"));
        dialog.findViewById(R.id.text_cancel).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 1000));
        host.current().finish();
        host.run(300);

        // The personal centre tab shows the user and the device.
        page.findViewById(R.id.icon3).performClick();
        host.run(300);
        assertTrue(host.texts(), host.texts().contains(phone) && host.texts().contains("CarBot-07"));
    }

    @Test
    public void nothingBoundDeviceIconOpensTheSearch() {
        AppHost host = new AppHost();
        host.logIn("13800000107", null);
        MainPageActivity page = host.launch(MainPageActivity.class);
        page.findViewById(R.id.device_status).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 1000));
    }

    @Test
    public void miniMediaBarShowsThePlayHistoryTheCloudSends() {
        AppHost host = new AppHost();
        host.logIn("13800000207", "AA:BB:CC:DD:EE:27");
        // A song played on another phone: the cloud has it, this phone's database does not.
        Song song = new Song();
        song.setName("晴天");
        song.setSinger("周杰伦");
        song.setTitle("晴天-周杰伦");
        RecentPlayBean.addSong(song);
        host.run(1000);
        LitePal.deleteAll(RecentPlayBean.class);

        Global.media_controller_type = ""; // as a new process starts, nothing shown before
        MainPageActivity page = host.launch(MainPageActivity.class);
        assertEquals(View.GONE, page.findViewById(R.id.player_layout).getVisibility());
        RecentPlayBean.findMusicRecent();
        assertTrue(host.runUntil(() -> page.findViewById(R.id.player_layout).getVisibility() == View.VISIBLE, 5000));
        assertTrue(host.texts(), host.texts().contains("晴天"));
    }
}
