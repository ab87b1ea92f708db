package com.melronia.carbot.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.setting.BaseSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The car device, from the search and bind to the background link and its settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String NAME = "carbotL1S-0001";
    private static final String MAC = "C0:B0:7A:00:00:01";
    /** Each test is another user, so what the cloud keeps of one does not reach the next. */
    private static int user = 4500;
    private final Context app = RuntimeEnvironment.getApplication();
    private AppHost host;

    /**
     * The phone: location on, Bluetooth on, the device's classic side paired (so its name is
     * known); a logged-in user who finished the guide.
     */
    @Before
    public void setUp() {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        Shadows.shadowOf(device).setName(NAME);
        Shadows.shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        Shadows.shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        String phone = "1390000" + user++;
        host = new AppHost();
        host.logIn(phone, null);
        // The cloud keeps that the guide was finished; the next login reply brings it.
        host.service(CloudService.class).swapData(13, "{\"type\":1,\"update\":{\"finish_guide\":1}}");
        host.run(500);
        host.logIn(phone, null);
    }

    @After
    public void tearDown() {
        BluetoothClient.deviceDrop();
        host.stop();
    }

    private void grantLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
        host.run(100);
    }

    /** Bound before (the rows a bind left): the main page loads them, a tap on the device status connects. */
    private BluetoothService connected(Bluetooth... bound) {
        for (Bluetooth bluetooth : bound) {
            bluetooth.save();
        }
        host.launch(MainPageActivity.class);
        click(R.id.device_status);
        assertTrue(host.runUntil(MainApp::istBleConnected, 5000));
        return host.service(BluetoothService.class);
    }

    /** The device got its prompt audio before: the cloud keeps that, so connecting sends none. */
    private void deviceHadItsAudio() {
        host.service(CloudService.class).swapData(10, "{\"type\":1,\"db_type\":\"mongo\",\"table_name\":\"device_table\","
                + "\"where\":{\"name\":\"" + NAME + "\"},\"update\":{\"auto_run_audio\":1}}");
        host.run(500);
    }

    /** The bound devices the cloud keeps, as the user's record brings them at a login. */
    private List<Bluetooth> boundInTheCloud() {
        BluetoothService.bindBluetooth.clear();
        host.service(CloudService.class).swapData(13, "{\"type\":0}");
        assertTrue(host.runUntil(() -> !BluetoothService.bindBluetooth.isEmpty(), 3000));
        return BluetoothService.bindBluetooth;
    }

    private List<Intent> deviceBroadcasts() {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("com.melronia.carbot.bluetooth.BluetoothService"));
        return got;
    }

    /** Scan, pick the found device, bind it (row and cloud), then the main page. */
    @Test
    public void searchBindsTheFoundDevice() {
        grantLocation();
        deviceHadItsAudio();
        host.launch(SearchBluetoothActivity.class);
        assertFalse(host.texts().contains("连接失败") || host.texts().contains("发现设备"));
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.mask).isShown(), 3000));
        assertTrue(host.texts(), host.texts().contains("发现设备 | " + NAME + " | 取消 | 确定"));
        click(R.id.confirm);
        assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 3000));
        assertEquals(MAC, LitePal.where("name = ?", NAME).findFirst(Bluetooth.class).getAddress());
        List<Bluetooth> cloud = boundInTheCloud();
        assertEquals(NAME, cloud.get(0).getName());
        assertEquals(MAC, cloud.get(0).getAddress());
    }

    /** A connection that fails shows its part (label, help, confirm); the confirm closes it. */
    @Test
    public void failedConnectionShowsItsPart() {
        grantLocation();
        deviceHadItsAudio();
        host.launch(SearchBluetoothActivity.class);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.mask).isShown(), 3000));
        System.setProperty("carbot.ble.address", "C0:B0:7A:00:00:02");
        try {
            click(R.id.confirm);
            assertTrue(host.runUntil(() -> host.texts().contains("连接失败 | 连接帮助 | 确定"), 15000));
            click(R.id.text_sure);
            assertFalse(host.texts().contains("连接失败"));
        } finally {
            System.clearProperty("carbot.ble.address");
        }
    }

    /** The link: heartbeat, gesture and clip reports as broadcasts, the QR on the device, reconnect. */
    @Test
    public void linkCarriesTheDeviceReportsAndComesBack() {
        grantLocation();
        deviceHadItsAudio();
        int heartbeats = BluetoothClient.deviceFrames(17);
        int qrs = BluetoothClient.deviceFrames(18);
        BluetoothService service = connected(new Bluetooth(NAME, MAC, 1));
        host.run(6000);
        assertTrue(BluetoothClient.deviceFrames(17) >= heartbeats + 2);

        List<Intent> got = deviceBroadcasts();
        assertTrue(BluetoothClient.deviceGesture());
        assertTrue(BluetoothClient.deviceClip(false));
        assertTrue(BluetoothClient.deviceClip(true));
        host.run(200);
        assertEquals("forward", got.get(0).getStringExtra("gesture"));
        assertTrue(got.get(1).getBooleanExtra("loosen", false));
        assertTrue(got.get(2).getBooleanExtra("clamp", false));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("bleservice.cmd.sendQr")
                .putExtra("data", "https://login.weixin.example/l/4500"));
        assertTrue(host.runUntil(() -> service.hasSendQR, 3000));
        assertEquals(qrs + 1, BluetoothClient.deviceFrames(18));

        assertTrue(BluetoothClient.deviceDrop());
        assertTrue(host.runUntil(() -> !MainApp.istBleConnected(), 500));
        assertTrue(host.runUntil(MainApp::istBleConnected, 15000));
    }

    /**
     * On connecting, the cloud has no settings for the device: the prompt audio is fetched (the
     * vendor host has none, the app's server has it) and uploaded, then auto-run is on.
     */
    @Test
    public void autoRunAudioIsDownloadedAndUploaded() throws Exception {
        grantLocation();
        byte[] before = BluetoothClient.deviceAudio();
        connected(new Bluetooth(NAME, MAC, 1));
        assertTrue(host.runUntil(() -> BluetoothClient.deviceAudio() != before, 20000));
        host.run(500);
        assertTrue(BluetoothClient.deviceAutoRun());
        String served = ServerRedirect.url("http://203.0.113.10/c/app/tts.wav");
        byte[] audio = new OkHttpClient().newCall(new Request.Builder().url(served).build()).execute().body().bytes();
        assertArrayEquals(audio, BluetoothClient.deviceAudio());
    }

    /** The list shows the last used first; switching connects; deleting removes the device here and in the cloud. */
    @Test
    public void manageSwitchesAndDeletesDevices() {
        deviceHadItsAudio();
        new Bluetooth(NAME, MAC, 1).save();
        new Bluetooth("carbotL1S-0009", "C0:B0:7A:00:00:09", 2).save();
        host.launch(MainPageActivity.class);
        host.launch(ManageDeviceActivity.class);
        ListView list = host.current().findViewById(R.id.device_list);
        String rows = AppHost.texts(list);
        assertTrue(rows, rows.indexOf("carbotL1S-0009") < rows.indexOf(NAME));

        list.getChildAt(1).findViewById(R.id.switch_device).performClick();
        assertTrue(host.runUntil(MainApp::istBleConnected, 3000));
        assertEquals(NAME, BluetoothService.bindBluetooth.get(1).getName());

        list.getChildAt(0).findViewById(R.id.delete_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_sure).performClick();
        host.run(500);
        assertTrue(MainApp.istBleConnected());
        assertNull(LitePal.where("name = ?", "carbotL1S-0009").findFirst(Bluetooth.class));
        List<Bluetooth> cloud = boundInTheCloud();
        assertEquals(1, cloud.size());
        assertEquals(NAME, cloud.get(0).getName());
    }

    /** Auto-run off with recovery: off on the device, kept here and in the cloud with the time it was turned off. */
    @Test
    public void autoRunSettingTurnsItOffWithTheCloseTime() {
        grantLocation();
        byte[] before = BluetoothClient.deviceAudio();
        connected(new Bluetooth(NAME, MAC, 1));
        assertTrue(host.runUntil(() -> BluetoothClient.deviceAudio() != before, 20000));
        host.run(500);
        host.copyingIntents().launch(ManageDeviceActivity.class);
        ListView list = host.current().findViewById(R.id.device_list);
        list.getChildAt(0).findViewById(R.id.more).performClick();
        host.run(200);
        assertTrue(host.current() instanceof AutoRunSettingActivity);
        long off = System.currentTimeMillis() / 1000;
        click(R.id.auto_run_switch);
        click(R.id.text_cancel);
        host.run(500);
        assertFalse(BluetoothClient.deviceAutoRun());
        assertEquals(2, LitePal.where("name = ?", NAME).findFirst(Bluetooth.class).getAutoRun());

        // At the next connection the app takes the device's settings from the cloud.
        BluetoothClient.deviceDrop();
        assertTrue(host.runUntil(MainApp::istBleConnected, 15000));
        host.run(1000);
        Bluetooth row = LitePal.where("name = ?", NAME).findFirst(Bluetooth.class);
        assertEquals(2, row.getAutoRun());
        assertTrue(row.getCloseAutoRunTime() >= off);
    }

    /** The settings page's prompt audio update: its host has none, so the app's own server's is fetched. */
    @Test
    public void promptAudioUpdateFallsBackToTheAppServer() {
        grantLocation();
        deviceHadItsAudio();
        connected(new Bluetooth(NAME, MAC, 1));
        host.run(1000);
        byte[] before = BluetoothClient.deviceAudio();
        host.launch(BaseSettingActivity.class);
        click(R.id.update_audio);
        assertTrue(host.runUntil(() -> BluetoothClient.deviceAudio() != before, 20000));
        host.run(200);
        assertEquals("更新成功", ((TextView) host.current().findViewById(R.id.update_audio)).getText().toString());
    }

    /** First-time users are asked for location by the search page and by the help page's link. */
    @Test
    public void locationIsRequestedTheFirstTime() {
        Activity search = host.launch(SearchBluetoothActivity.class);
        host.run(1000);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                Shadows.shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        click(R.id.classic_help);
        assertTrue(host.current() instanceof ConnectHelpActivity);
        click(R.id.permission);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                Shadows.shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A device that advertises no name is passed over by the background search. */
    @Test
    public void namelessDeviceIsPassedOver() {
        grantLocation();
        System.setProperty("carbot.ble.name", "");
        try {
            new Bluetooth(NAME, MAC, 1).save();
            host.launch(MainPageActivity.class);
            click(R.id.device_status);
            host.run(6000);
            assertFalse(MainApp.istBleConnected());
        } finally {
            System.clearProperty("carbot.ble.name");
        }
    }
}
