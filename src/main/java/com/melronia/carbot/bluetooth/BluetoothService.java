/*
 * Keeps one Bluetooth LE link to a bound car bracket and drives it with short framed commands.
 * Scans find the device, `connectBluetooth` and `connectDevice` open the link, and one GATT
 * characteristic is used for both writes and notifications. Incoming notifications go through
 * `dealBluetoothData`, which handles acknowledgements, phone-presence bits, audio-update replies
 * and auto-run timing. Every write runs on its own thread and holds the service's monitor, so the
 * shared `frameSeq` counter and the link fields change one sender at a time. Handlers keep the
 * heartbeat, the QR resend timeout and the rescan loop going, and `CloudService` receives JSON
 * records about the device.
 */
package com.melronia.carbot.bluetooth;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerEventHelper;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.GetDeviceInfo;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.wake.VoiceWakeManager;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * Bound service whose `MyBinder` hands callers this instance, so activities call the send and
 * search methods on it directly.
 */
public class BluetoothService extends Service {
    /**
     * Lower-case fragment matched against scanned device names; only names containing it or
     * "xiaoming" are kept.
     */
    private static final String mObjecBtName = "carbot";
    /**
     * GATT service UUID; after connecting, the first characteristic of the service with this UUID
     * becomes `mCharacter`.
     */
    private static final String mObjectBtService = "0000FFF0-0000-1000-8000-00805F9B34FB";
    private static final String TAG = "BluetoothService";

    /**
     * Address of the current target device; `mBleConnectStatusListener` is registered under this
     * key and every `mClient.write` goes to it.
     */
    private String mMac;

    private boolean mConnected; //标记已/未连接
    private BluetoothDevice mDevice = null;

    /**
     * Lazily creates the client with double-checked locking. `onCreate` already assigns `mClient`,
     * so after creation this normally returns that same instance.
     */
    public BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (BluetoothService.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(getApplicationContext());
                }
            }
        }
        return mClient;
    }

    private BluetoothClient mClient;
    /**
     * Service and characteristic UUIDs found in `connectDevice`; they stay null until a connect
     * succeeds, and each write command uses them.
     */
    UUID mService, mCharacter;
    private boolean mEnabled; //蓝牙开关
    /**
     * Static so other classes can read whether the bracket reports a phone; `hasPhone` sets it and
     * `noPhone` or a disconnect clears it.
     */
    public static boolean isCliped = false; //是否支架有手机
    /**
     * When true, the next disconnect event does not start the 10-second rescan; `connectBluetooth`
     * sets it before dropping a different device.
     */
    public boolean manualDisconnect = false;

    /*0：无手机，1：有手机，2：初始状态*/
    private int mPhoneState;

    /**
     * Static flags shared with other classes: `hasDevice` turns true once a bound bracket is
     * found, and `hasCarNetCard` selects auto-recover instead of scanning when no bracket was
     * found.
     */
    public static boolean hasDevice = false;
    public static boolean hasCarNetCard = false;
    /**
     * Bound devices; the copy-on-write list lets the search callbacks iterate while
     * `saveToDatabase` removes and re-adds entries.
     */
    public static final CopyOnWriteArrayList<Bluetooth> bindBluetooth = new CopyOnWriteArrayList<>();
    /**
     * Byte 4 of every framed command; it is incremented under the service lock and wraps from 127
     * to -128, so acks are matched by byte value.
     */
    private byte frameSeq = 0;
    /**
     * Last QR payload received; the `sendQr` broadcast skips a payload equal to it, and `sendQR`
     * resends it after a timeout or a CRC error.
     */
    private String QRdata = null;
    /**
     * Sequence byte of the last QR frame; -1 until the first send, compared with byte 3 of
     * incoming acks.
     */
    private byte QRFrameSeq = -1;
    /**
     * Unbound matching devices seen in the current scan, one entry per address; cleared when a
     * scan starts.
     */
    private final ArrayList<SearchResult> bluetoothList = new ArrayList<>();
    private LocalBroadcastManager localBroadcastManager;
    private CloudService cloudService;
    /**
     * Set to 1 for 2 seconds after the bracket goes from no phone to phone; while it is 1,
     * `hasPhone` leaves `MainApp.int_Gesture_status` unchanged.
     */
    private int coldFlag = 0;
    /**
     * True once the bracket acked a QR frame without a CRC error; it blocks further QR sends until
     * a new payload arrives or the link drops.
     */
    public boolean hasSendQR = false;
    /**
     * Makes `connectDevice` send `inquireTime` only once for the life of this service instance.
     */
    private boolean hasInquireTime = false;

    private final MyBinder binder = new MyBinder();


    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public BluetoothService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters: `mPhoneState` starts at 2 (initial), the client and its adapter-state
     * listener are set up, the receivers are registered, `CloudService` is bound, and only then
     * does a scan start or Bluetooth get switched on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        mPhoneState = 2;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        mClient = new BluetoothClient(getApplicationContext());
        // Reacts to the adapter turning on or off; turning on may trigger a scan or auto-recover,
        // turning off resets all link state.
        mClient.registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                Log.d(TAG, "onBluetoothStateChanged: " + openOrClosed);
                mEnabled = openOrClosed;
                if (mEnabled) {
                    // Scans again only while the app is in the foreground and at least one device
                    // is bound; otherwise turning the adapter on does nothing visible.
                    if (MainApp.isAppForeground() && bindBluetooth != null && (!bindBluetooth.isEmpty())) {
                        NetCardTool.checkHasCard();
                        if (hasDevice) {
                            searchDevice();
                        } else if (hasCarNetCard) {
                            AutoRecoverHelper.getInstance().autoRecover();
                        }
                    }
                    // Back to the initial phone state, so the first presence report after this is
                    // not treated as a phone being placed or removed.
                    mPhoneState = 2;
                } else {
                    // The adapter is off, so the link is gone; the flags are reset here because no
                    // connect-status callback may arrive.
                    MainApp.setBleConnected(false);
                    MainApp.setBleState(2);
                    mPhoneState = 2;
                    mConnected = false;
                    ToastUtils.showShortToast(BluetoothService.this, getString(R.string.tip_ble_closed));

                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("non-connected");
                }
            }
        });
        // Two actions on one receiver; `mReceiver` switches on the intent action. These are local
        // broadcasts, so only this app's components reach them.
        localBroadcastManager.registerReceiver(mReceiver,
                new IntentFilter("bleservice.cmd.wechat"));
        localBroadcastManager.registerReceiver(mReceiver,
                new IntentFilter("bleservice.cmd.sendQr"));
        localBroadcastManager.registerReceiver(autoRunReceiver, new IntentFilter("auto_run"));
        // `cloudService` stays null until `cloudConnection` fires, and every cloud upload in this
        // class checks for null first.
        Intent intent = new Intent(this, CloudService.class);
        bindService(intent, cloudConnection, BIND_AUTO_CREATE);

        // Scans right away only when the adapter is already on and there is a bound device to look
        // for.
        if (mClient.isBluetoothOpened()) {
            if (bindBluetooth != null && (!bindBluetooth.isEmpty())) {
                searchDevice();
            }
        } else {
            boolean openSuccess = false;
            try {
                openSuccess = mClient.openBluetooth();
            } catch (SecurityException e) {
                Log.d(TAG, "openBluetooth exception: " + e);
            }
            // `openBluetooth` may return false or throw `SecurityException` without permission;
            // either way the system enable dialog is shown, and `FLAG_ACTIVITY_NEW_TASK` is needed
            // because a service has no task to start it in.
            if (!openSuccess) {
                ToastUtils.showShortToast(this, getString(R.string.open_ble_failed));
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Formats each byte as " 0xAB" with a leading space, for example {1, -1} gives " 0x01 0xFF";
     * null or empty input gives an empty string.
     */
    public String byteToString(byte[] bb) {
        StringBuilder buf = new StringBuilder();
        if (bb != null) {
            if (bb.length != 0) {
                for (byte b : bb) {
                    buf.append(String.format(" 0x%02X", b));
                }
            }
        }
        return buf.toString();
    }

    private String audioURL;
    private byte[] audioData;

    /**
     * Downloads an audio file, reads it into `audioData` and starts the bracket update with
     * `requestUpdate`. Auto-run is switched off first so the bracket is idle during the transfer.
     */
    public void getAudio(String url) {
        closeAutoRun();
        RxHttp.get(url)
                .asDownload(getCacheDir().getAbsolutePath() + "/auto_run_audio")
                .subscribe(s -> {
                    try {
                        FileInputStream inputStream = new FileInputStream(new File(s));
                        byte[] buf = new byte[1024];
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int len;
                        // Reads the downloaded file in 1024-byte blocks until `read` returns 0 or
                        // -1, collecting the whole file in memory.
                        while ((len = inputStream.read(buf)) > 0) {
                            baos.write(buf, 0, len);
                        }
                        inputStream.close();
                        audioData = baos.toByteArray();
                        // `requestUpdate` is called only after `audioData` is fully loaded,
                        // because it sends the first 8 bytes of the file.
                        requestUpdate();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }, throwable -> {
                    Log.d(TAG, "rxhttp error");
                    // On failure, a URL on either of the two named hosts is retried once with both
                    // replaced by a fixed address. The rewritten URL no longer contains those
                    // names, so a second failure goes to the `down_error` broadcast and the
                    // recursion stops.
                    if (url.contains("audio.vendor.example") || url.contains("audio.example")) {
                        getAudio(url.replace("audio.vendor.example", "203.0.113.10").replace("audio.example", "203.0.113.10"));
                    } else {
                        localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("down_error", true));
                    }
                });
    }

    /**
     * Resends the stored QR payload; does nothing while none is stored, for example after a
     * "black" display command cleared it.
     */
    public void sendQR() {
        if (!TextUtils.isEmpty(QRdata)) {
            sendQRCode(QRdata);
        }
    }

    /**
     * Builds one QR frame and writes it in chunks on a worker thread, since the gaps between
     * chunks use `SystemClock.sleep`. The frame is 8 header bytes, the image bytes, a 2-byte CRC
     * and 0x0A. After sending, it waits for an ack matched on the sequence byte and schedules a
     * resend 3 seconds later.
     */
    public void sendQRCode(String QRdata) {
        Log.d(TAG, "sendQRCode：" + QRdata);
        new Thread(() -> {
            synchronized (BluetoothService.this) {
                // Checked under the service lock: nothing is sent while the link is down, after
                // the bracket already confirmed this QR, or while an earlier frame still waits for
                // its ack.
                if (mConnected && !hasSendQR && !waitForQRAck) {
                    if (mDevice == null) {
                        Log.d(TAG, "sendQRCode: mDevice null");
                    } else if (mDevice.getName() == null) {
                        Log.d(TAG, "sendQRCode: mDevice name null");
                    } else {
                        Log.d(TAG, "sendQRCode: " + mDevice.getName() + ", isLine: "
                                + (mDevice.getName().toLowerCase().startsWith("carbotl1s")
                                || mDevice.getName().toLowerCase().startsWith("xiaoming")));
                    }
                    Log.d(TAG, "蓝牙服务开始发送" + MainApp.isLine);
                    E.onEvent(EventType.wx_send_qrcode);
                    byte[] dataByte_send;
                    // `MainApp.isLine` is set in `connectDevice` from the device-name prefix and
                    // picks the larger 170-byte image layout or the 106-byte one.
                    if (MainApp.isLine) {
                        byte[] QRchar = new byte[170];
                        QRcodeUtil.createQRImage(QRdata, 34,40, QRchar);
                        // 181 = 8 header + 170 image + 2 CRC + 1 terminator; byte 7 carries the
                        // image length.
                        dataByte_send = new byte[181];
                        dataByte_send[0] = 67;
                        dataByte_send[1] = 109;
                        dataByte_send[2] = 100;
                        dataByte_send[3] = 18;
                        /*用来区分包序号，用来标记哪个包丢失*/
                        dataByte_send[4] = frameSeq++;
                        dataByte_send[5] = 1;
                        dataByte_send[6] = 1;
                        dataByte_send[7] = (byte) 170;
                        System.arraycopy(QRchar, 0, dataByte_send, 8, 170);

                        // CRC over bytes 0..177 (header and image), stored high byte first: a CRC
                        // of 0x1A2B puts 0x1A at index 178 and 0x2B at 179.
                        int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 178);

                        dataByte_send[178] = (byte) ((crc_byte & 0xff00) >> 8);
                        dataByte_send[179] = (byte) (crc_byte & 0x00ff);
                        dataByte_send[180] = 0X0A;

                        Log.d(TAG, "发送二维码到蓝牙模块");
                        sendQRCodeTime = System.currentTimeMillis();
                        // Nine 18-byte chunks cover bytes 0..161, and the 19-byte tail below
                        // covers 162..180, so all 181 bytes go out with 30 ms between chunks.
                        for (int i = 0; i < 9; i++) {
                            byte[] sendBytes = new byte[18];
                            System.arraycopy(dataByte_send, i * 18, sendBytes, 0, 18);
                            mClient.write(mMac, mService, mCharacter, sendBytes, mWriteResponse);
                            SystemClock.sleep(30);
                        }
                        byte[] sendBytes = new byte[19];
                        System.arraycopy(dataByte_send, 162, sendBytes, 0, 19);
                        mClient.write(mMac, mService, mCharacter, sendBytes, mWriteResponse);
                    } else {
                        // Smaller layout: 117 = 8 header + 106 image + 2 CRC + 1 terminator, with
                        // the CRC over bytes 0..113.
                        byte[] QRchar = new byte[106];
                        QRcodeUtil.createQRImage(QRdata, 29, 29, null, null, QRchar);
                        dataByte_send = new byte[117];
                        dataByte_send[0] = 67;
                        dataByte_send[1] = 109;
                        dataByte_send[2] = 100;
                        dataByte_send[3] = 18;
                        /*用来区分包序号，用来标记哪个包丢失*/
                        dataByte_send[4] = frameSeq++;
                        dataByte_send[5] = 1;
                        dataByte_send[6] = 1;
                        dataByte_send[7] = (byte) 106;
                        System.arraycopy(QRchar, 0, dataByte_send, 8, 106);

                        int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 114);

                        dataByte_send[114] = (byte) ((crc_byte & 0xff00) >> 8);
                        dataByte_send[115] = (byte) (crc_byte & 0x00ff);
                        dataByte_send[116] = 0X0A;

                        Log.d(TAG, "发送二维码到蓝牙模块");
                        sendQRCodeTime = System.currentTimeMillis();
                        // Five 20-byte chunks cover bytes 0..99 and the 17-byte tail covers
                        // 100..116, with 50 ms between chunks.
                        for (int i = 0; i < 5; i++) {
                            byte[] sendBytes = new byte[20];
                            System.arraycopy(dataByte_send, i * 20, sendBytes, 0, 20);
                            mClient.write(mMac, mService, mCharacter, sendBytes, mWriteResponse);
                            SystemClock.sleep(50);
                        }
                        byte[] sendBytes = new byte[17];
                        System.arraycopy(dataByte_send, 100, sendBytes, 0, 17);
                        mClient.write(mMac, mService, mCharacter, sendBytes, mWriteResponse);
                    }

                    // The sequence byte is saved only after the last chunk, so an ack carrying
                    // this value clears the wait in `dealBluetoothData`.
                    waitForQRAck = true;
                    QRFrameSeq = dataByte_send[4];
                    Log.d(TAG, "蓝牙服务结束发送");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : dataByte_send) {
                        stringBuilder.append(byteToHex(b)).append(" ");
                    }
                    Log.d(TAG, "二维码: " + stringBuilder.toString());
                    // Restarts the 3-second ack timeout; if no matching ack arrives, `qrRunnable`
                    // clears the wait flag and resends.
                    qrHandler.removeCallbacks(qrRunnable);
                    qrHandler.postDelayed(qrRunnable, 3000);
                }
            }
        }).start();
    }

    private long sendQRCodeTime = 0;

    /**
     * Sends the 12-byte display command: 8 header bytes, one payload byte (1 when `escalate` is
     * true, 2 otherwise), a CRC over bytes 0..8 in bytes 9 and 10, and 0x0A. It is called with
     * true after a good QR ack and with false when the "black" status arrives.
     */
    public void sendDisplayCmd(boolean escalate) {
        new Thread(){
            public void run() {
                super.run();
                // Checked before taking the lock, so a command issued while disconnected is
                // dropped, not queued.
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[12];
                    dataByte_send[0] = 67;
                    dataByte_send[1] = 109;
                    dataByte_send[2] = 100;
                    dataByte_send[3] = 22;
                    dataByte_send[4] = frameSeq++;
                    dataByte_send[5] = 1;
                    dataByte_send[6] = 1;
                    dataByte_send[7] = 1;
                    if (escalate) {
                        dataByte_send[8] = 1;
                    } else {
                        dataByte_send[8] = 2;
                    }

                    int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 9);

                    dataByte_send[9] = (byte) ((crc_byte & 0xff00) >> 8);
                    dataByte_send[10] = (byte) (crc_byte & 0x00ff);
                    dataByte_send[11] = 0X0A;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                    // `frameSeq` was already incremented, so the logged seq is one more than the
                    // value sent in byte 4.
                    Log.d(TAG, "sendDisplayCmd: " + escalate + ", seq:" + frameSeq);
                }
            }
        }.start();
    }

    /**
     * Same 12-byte frame with command byte 23; the `int` is cast to a byte, so only its low 8 bits
     * reach the device (for example 300 becomes 44).
     */
    public void sendLightCmd(int light) {
        new Thread(){
            public void run() {
                super.run();
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[12];
                    dataByte_send[0] = 67;
                    dataByte_send[1] = 109;
                    dataByte_send[2] = 100;
                    dataByte_send[3] = 23;
                    dataByte_send[4] = frameSeq++;
                    dataByte_send[5] = 1;
                    dataByte_send[6] = 1;
                    dataByte_send[7] = 1;
                    dataByte_send[8] = (byte)light;

                    int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 9);

                    dataByte_send[9] = (byte) ((crc_byte & 0xff00) >> 8);
                    dataByte_send[10] = (byte) (crc_byte & 0x00ff);
                    dataByte_send[11] = 0X0A;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Same frame with command byte 32 and payload 1; `checkHeartAckRunnable` sends it after more
     * than three heartbeats in a row go without an ack.
     */
    public void sendResetCmd() {
        Log.d(TAG, "sendResetCmd: ");
        new Thread(){
            public void run() {
                super.run();
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[12];
                    dataByte_send[0] = 67;
                    dataByte_send[1] = 109;
                    dataByte_send[2] = 100;
                    dataByte_send[3] = 32;
                    dataByte_send[4] = frameSeq++;
                    dataByte_send[5] = 1;
                    dataByte_send[6] = 1;
                    dataByte_send[7] = 1;
                    dataByte_send[8] = 1;

                    int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 9);

                    dataByte_send[9] = (byte) ((crc_byte & 0xff00) >> 8);
                    dataByte_send[10] = (byte) (crc_byte & 0x00ff);
                    dataByte_send[11] = 0X0A;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Three-byte query with no CRC; the bracket's reply starts with 105 and is handled in
     * `dealBluetoothData`, where byte 4 is uploaded as the auto-run time difference.
     */
    public void inquireTime() {
        Log.d(TAG, "inquireTime: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[3];
                    dataByte_send[0] = 105;
                    dataByte_send[1] = 1;
                    dataByte_send[2] = 1;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Auto-run switch: first byte 112, second byte 1 selects auto-run, third byte 1 turns it on
     * and 2 turns it off (see `closeAutoRun`).
     */
    public void openAutoRun() {
        Log.d(TAG, "openAutoRun: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[3];
                    dataByte_send[0] = 112;
                    dataByte_send[1] = 1;
                    dataByte_send[2] = 1;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    public void closeAutoRun() {
        Log.d(TAG, "closeAutoRun: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[3];
                    dataByte_send[0] = 112;
                    dataByte_send[1] = 1;
                    dataByte_send[2] = 2;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Uses the same 112 command with second byte 2 for the classic-Bluetooth switch; third byte 1
     * turns it on and 2 turns it off.
     */
    public void openClassicBle() {
        Log.d(TAG, "openClassicBle: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[3];
                    dataByte_send[0] = 112;
                    dataByte_send[1] = 2;
                    dataByte_send[2] = 1;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    public void closeClassicBle() {
        Log.d(TAG, "closeClassicBle: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[3];
                    dataByte_send[0] = 112;
                    dataByte_send[1] = 2;
                    dataByte_send[2] = 2;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Starts an audio update: clears `hasSendUpdate` so the bracket's accept reply starts chunk
     * sending from zero, tells listeners, then sends the first 8 bytes of `audioData` with an
     * additive checksum.
     */
    public void requestUpdate() {
        Log.d(TAG, "requestUpdate: ");
        hasSendUpdate = false;
        localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("request_update", true));
        // Needs at least 8 bytes of audio, because the request copies exactly 8 bytes from the
        // start of the file.
        if (audioData.length < 8) {
            return;
        }
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[11];
                    dataByte_send[0] = 97;
                    dataByte_send[1] = 0;
                    byte checksum = 0;
                    // Bytes 3..10 hold the first 8 audio bytes; byte 1 = 0 marks a start request,
                    // as opposed to `endUpdate`, which sends 1.
                    System.arraycopy(audioData, 0, dataByte_send, 3, 8);
                    for (int i = 3; i < 11; i++) {
                        checksum += dataByte_send[i];
                    }
                    // The checksum is the byte sum of indexes 3..10, wrapping modulo 256: bytes
                    // 0x80 and 0x90 add up to 0x10.
                    dataByte_send[2] = checksum;
                    Log.d(TAG, "run: " + byteToString(dataByte_send));
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    private int count = 0;
    private boolean hasSendUpdate = false;

    /**
     * Sends the audio chunk at index `count`: byte 2 and 3 hold `count` + 1 low byte first, bytes
     * 4..19 hold up to 16 audio bytes, and byte 1 holds the checksum of bytes 2..19. Reply 100 in
     * `dealBluetoothData` either resends this chunk or advances `count`.
     */
    public void sendUpdateData() {
        Log.d(TAG, "sendUpdateData: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    hasSendUpdate = true;
                    byte[] dataByte_send = new byte[20];
                    dataByte_send[0] = 99;
                    // Chunk numbers start at 1: `count` 0 is sent as 0x01 0x00, and `count` 299 as
                    // 0x2C 0x01.
                    dataByte_send[2] = (byte) ((count + 1) & 0x00ff);
                    dataByte_send[3] = (byte) (((count + 1) & 0xff00) >> 8);
                    // The last chunk may be short: a 40-byte file gives chunks of 16, 16 and 8
                    // bytes, and the unused tail of the frame stays zero.
                    System.arraycopy(audioData, count * 16, dataByte_send, 4, Math.min(16, audioData.length - count * 16));
                    byte checksum = 0;
                    for (int i = 2; i < 20; i++) {
                        checksum += dataByte_send[i];
                    }
                    // The checksum also covers the chunk number and any zero padding, since the
                    // loop runs over the fixed indexes 2..19.
                    dataByte_send[1] = checksum;
                    Log.d(TAG, "run: " + byteToString(dataByte_send));
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Ends the transfer with first byte 97 and second byte 1; the bracket's result comes back as
     * reply 98 with byte 1 = 1.
     */
    public void endUpdate() {
        Log.d(TAG, "endUpdate: ");
        new Thread(){
            public void run() {
                if (!mConnected) {
                    return;
                }
                synchronized (BluetoothService.this) {
                    byte[] dataByte_send = new byte[2];
                    dataByte_send[0] = 97;
                    dataByte_send[1] = 1;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                }
            }
        }.start();
    }

    /**
     * Sends a heartbeat frame (command byte 17, payload 0x48) and arms a 3-second ack check. An
     * ack carrying `heartPackSeq` cancels the check and schedules the next heartbeat, so exactly
     * one heartbeat is outstanding at a time.
     */
    public void sendHeartPack() {
        new Thread() {
            @Override
            public void run() {
                synchronized (BluetoothService.this) {
                    /*发送下一个包*/

                    Log.d(TAG, "send heart pack: " + byteToHex(frameSeq));
                    byte[] dataByte_send = new byte[12];
                    dataByte_send[0] = 67;
                    dataByte_send[1] = 109;
                    dataByte_send[2] = 100;
                    dataByte_send[3] = 17;
                    /*用来区分包序号，用来标记哪个包丢失*/
                    heartPackSeq = frameSeq;
                    dataByte_send[4] = frameSeq++;
                    dataByte_send[5] = 1;
                    dataByte_send[6] = 1;
                    dataByte_send[7] = 1;

                    dataByte_send[8] = 0x48;

                    int crc_byte = CRC16Util.calcCrc16(dataByte_send, 0, 9);

                    dataByte_send[9] = (byte) ((crc_byte & 0xff00) >> 8);
                    dataByte_send[10] = (byte) (crc_byte & 0x00ff);
                    dataByte_send[11] = 0X0A;
                    mClient.write(mMac, mService, mCharacter, dataByte_send, mWriteResponse);
                    // If no matching ack arrives within 3 seconds, `checkHeartAckRunnable` counts
                    // a miss and sends another heartbeat, which arms the check again.
                    checkHeartAckHandler.postDelayed(checkHeartAckRunnable, 3000);
                    checkHeart = true;
                }
            }
        }.start();
    }

    public void searchDevice(){
        searchDevice(false);
    }

    public boolean manualSearch = false;
    public boolean foregroundSearch = false;
    private boolean firstSearch = false;

    /**
     * Starts an LE scan for bracket names. A bound name found during the scan is connected at
     * once. Otherwise the scan-stop callback connects when exactly one bound address was seen, and
     * in any other case it may show a "not found" hint and schedule a rescan through
     * `judgeResearch`. `showResult` only controls whether a "no_result" event is posted when
     * nothing is connected.
     */
    public void searchDevice(boolean showResult) {
        Log.d(TAG, "searchDevice: ");
        manualSearch = false;
        foregroundSearch = false;
        // Skipped while the search activity is in front, so automatic scans do not disturb the
        // scan that screen runs.
        if (MainApp.getCurrentActivity() instanceof SearchBluetoothActivity) {
            return;
        }
        // If the adapter cannot be switched on, the user is sent to the system enable dialog and
        // no scan is started.
        if (!mClient.isBluetoothOpened()) {
            boolean openSuccess = false;
            try {
                openSuccess = mClient.openBluetooth();
            } catch (SecurityException e) {
                Log.d(TAG, "openBluetooth exception: " + e);
            }
            E.onEvent(EventType.ble_close);
            if (!openSuccess) {
                ToastUtils.showShortToast(this, getString(R.string.open_ble_failed));
                E.onEvent(EventType.request_permission_ble);
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        // LE-only scan, passing 5000 ms as the duration and 2 as the number of rounds to the
        // library.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2)
                .build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                Log.d(TAG, "onSearchStarted: ");
                // Cancels any pending rescan, so only one scan loop is active.
                handler.removeCallbacks(searchRunnable);
                MainApp.setBleSearchState(1);
                LiveEventBus.get("LD_KEY_BLE_CONNECT").post("start_search");
                bluetoothList.clear();
                // Without coarse location permission or with location services off, scans return
                // no results on many Android versions, so the scan is stopped and the user is
                // prompted. `onSearchStopped` then runs the not-found path.
                if (MainApp.getCurrentActivity() != null && ActivityCompat.checkSelfPermission(BluetoothService.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    //转跳到定位权限信息界面和关闭定位信息界面
                    E.onEvent(EventType.request_permission_location);
                    ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
                    mClient.stopSearch();
                }else if (!CommUtil.isLocServiceEnable(BluetoothService.this)){
                    if (MainApp.getCurrentActivity() != null) {
                        MainApp.getCurrentActivity().showNavTipDialog();
                    }
                    mClient.stopSearch();

                }

                // With a car network card and no bracket found yet, auto-recover runs alongside
                // the scan.
                if (hasCarNetCard && !hasDevice) {
                    AutoRecoverHelper.getInstance().autoRecover();
                }
            }

            @Override
            public void onDeviceFounded(SearchResult result) {
                // Results count only while the search state is 1, the value `onSearchStarted`
                // sets, so results arriving after the scan was stopped or reset are ignored.
                if (MainApp.getBleSearchState() == 1 && !TextUtils.isEmpty(result.getName()) && (result.getName().toLowerCase().contains(mObjecBtName) || result.getName().toLowerCase().contains("xiaoming"))) {
                    boolean hasBind = false;
                    if (bindBluetooth != null && (!bindBluetooth.isEmpty())) {
                        for (Bluetooth bluetooth : bindBluetooth) {
                            // Found devices are matched to bound ones by name here, while
                            // `onSearchStopped` matches by address.
                            if (bluetooth.getName().equals(result.getName())) {
                                hasBind = true;
                                break;
                            }
                        }
                        // Stops the scan and resets the search state to 0 before connecting.
                        // Because of that, `onSearchStopped` skips its whole branch and does not
                        // also handle this result.
                        if (hasBind) {
                            hasDevice = true;
                            Log.d(TAG, "onDeviceFounded: connect");
                            mClient.stopSearch();
                            MainApp.setBleSearchState(0);
                            connectBluetooth(result.getAddress());
                            saveToDatabase(result);
                            if (!firstSearch) {
                                firstSearch = true;
                                E.onEvent(EventType.auto_connect_device, 1F);
                            } else {
                                if (researchType != 0) {
                                    E.onEvent(EventType.background_connect, 1F);
                                }
                            }
                            return;
                        }
                    }
                    // Unbound matches are collected once per address, so the two scan rounds do
                    // not add duplicates.
                    if (!hasBind) {
                        boolean listed = false;
                        for (SearchResult item : bluetoothList) {
                            if (item.getAddress().equals(result.getAddress())) {
                                listed = true;
                                break;
                            }
                        }
                        if (!listed) {
                            bluetoothList.add(result);
                        }
                        Log.d(TAG, "onDeviceFounded: name->" + result.getName() + " Mac->" + result.getAddress());
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                Log.d(TAG, "onSearchStopped: ");
                // State 1 means the scan ran to its end without an early bound-name connect.
                if (MainApp.getBleSearchState() == 1) {
                    if(!bluetoothList.isEmpty()) {
                        // Keeps the scanned devices whose address is in the bound list; only
                        // exactly one such device leads to an automatic connect, and two or more
                        // are treated like none.
                        List<SearchResult> curBlueListInBind = new ArrayList<>();
                        if (bindBluetooth != null && (!bindBluetooth.isEmpty())) {
                            for (SearchResult result: bluetoothList){
                                for (Bluetooth bluetooth : bindBluetooth) {
                                    if (bluetooth.getAddress().equals(result.getAddress())){
                                        curBlueListInBind.add(result);
                                        break;
                                    }
                                }
                            }
                        }

                        //找到只有一个设备，直接连接
                        if (curBlueListInBind.size() == 1) {
                            hasDevice = true;
                            //获取mac地址，连接蓝牙
                            connectBluetooth(curBlueListInBind.get(0).getAddress());
                            saveToDatabase(curBlueListInBind.get(0));
                            if (!firstSearch) {
                                firstSearch = true;
                                E.onEvent(EventType.auto_connect_device, 1F);
                            } else {
                                if (researchType != 0) {
                                    E.onEvent(EventType.background_connect, 1F);
                                }
                            }
                        } else {
                            // The auto-connect event with 0 is logged only before the first search
                            // has completed.
                            if (!firstSearch) {
                                E.onEvent(EventType.auto_connect_device, 0F);
                            }
                            if (MainApp.isAppForeground()) {
                                //只在第一次显示
                                if (!firstSearch) {
                                    firstSearch = true;
                                    E.onEvent(EventType.auto_connect_device, 0F);
                                    if (!(MainApp.getCurrentActivity() instanceof LoginActivity) && !hasCarNetCard) {
                                        ToastUtils.showImageToast(BluetoothService.this, "未找到设备",
                                                false, R.drawable.question_mask);
                                    }
                                }
                                if (showResult && (!MainApp.istBleConnected()) && !hasCarNetCard) {
                                    LiveEventBus.get("LD_KEY_BLE_SEARCH_RESULT").post("no_result");
                                }

                                // The not-found path runs for both zero and several candidates and
                                // starts the rescan loop only for automatic scans. `manualSearch`
                                // and `foregroundSearch` are cleared at the start of each scan, so
                                // they must be set after `searchDevice` is called to have an
                                // effect.
                                if (!manualSearch && !foregroundSearch) {
                                    //主动搜索不触发研究；前台不触发研究
                                    judgeResearch();
                                }
                                if (hasCarNetCard) {
                                    AutoRecoverHelper.getInstance().autoRecover();
                                }
                            }
                        }
                    }else {//没搜到
                        if (!firstSearch) {
                            E.onEvent(EventType.auto_connect_device, 0F);
                        }
                        if (MainApp.isAppForeground()) {
                            //只在第一次显示
                            if (!firstSearch) {
                                firstSearch = true;
                                if (!(MainApp.getCurrentActivity() instanceof LoginActivity) && !hasCarNetCard) {
                                    ToastUtils.showImageToast(BluetoothService.this, "未找到设备",
                                            false, R.drawable.question_mask);
                                }

                            }
                            if (showResult && (!MainApp.istBleConnected()) && !hasCarNetCard) {
                                LiveEventBus.get("LD_KEY_BLE_SEARCH_RESULT").post("no_result");
                            }

                            if (!manualSearch && !foregroundSearch) {
                                //主动搜索不触发研究；前台不触发研究
                                judgeResearch();
                            }
                            if (hasCarNetCard) {
                                AutoRecoverHelper.getInstance().autoRecover();
                            }
                        }
                    }
                    // Resets the search state so late `onDeviceFounded` calls are ignored, then
                    // tells observers the scan ended.
                    MainApp.setBleSearchState(0);
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("stop_search");
                }
            }

            // A cancelled scan only resets the state and tells observers; no rescan is scheduled.
            @Override
            public void onSearchCanceled() {
                Log.d(TAG, "onSearchCanceled: ");
                MainApp.setBleSearchState(0);
                LiveEventBus.get("LD_KEY_BLE_CONNECT").post("cancel_search");
            }
        });
    }

    private int researchType = 0;//0：首次搜索，1：20s研究，2：10s研究
    /**
     * Number of rescans in the current cycle; `judgeResearch` stops scheduling at 3, and a
     * successful connect resets it to 0.
     */
    private int researchCount = 0;
    private final Handler handler = new Handler();
    /**
     * Scheduled on `handler`; calls `searchDevice()`, which clears the manual and foreground
     * flags, so each repeat is treated as automatic.
     */
    private final Runnable searchRunnable = () -> {
        Log.d(TAG, "searchRunnable: ");
        searchDevice();
    };

    /**
     * Rescan timing after a failed automatic scan. From the initial state it switches to type 1
     * with a 20-second delay. Type 1 then waits `researchCount` × 20 s: 40 s and 60 s for counts 2
     * and 3, then stops. Type 2, started by a dropped link, repeats every 10 s until the count
     * reaches 3.
     */
    private void judgeResearch() {
        Log.d(TAG, "judgeResearch: ");
        if (researchType == 0) {
            startResearch(1);
        } else if (researchType == 1) {
            E.onEvent(EventType.background_connect, 0F);
            if (researchCount < 3) {
                researchCount++;
                // The growing delay uses the count after the increment: count 1 becomes 2 and
                // gives 40000 ms.
                handler.postDelayed(searchRunnable, (long) researchCount * 20000);
            }
        } else {
            E.onEvent(EventType.background_connect, 0F);
            if (researchCount < 3) {
                researchCount++;
                handler.postDelayed(searchRunnable, 10 * 1000);
            }
        }
    }

    /**
     * Sets the rescan type and posts the first repeat (20 s for type 1, otherwise 10 s). The count
     * is incremented, so a cycle starting from 0 allows two more repeats in `judgeResearch`.
     */
    private void startResearch(int researchType) {
        this.researchType = researchType;
        handler.postDelayed(searchRunnable, researchType == 1 ? 20000 : 10000);
        researchCount++;
    }

    public void connectBluetooth(String mac) {
        connectBluetooth(mac, true);
    }

    /**
     * Connects to `mac`. If that device is already linked, it only restarts voice wake and reports
     * success. If a different device is linked, it drops it first without starting a rescan. The
     * status listener then moves to the new address and `connectDevice` runs.
     */
    public void connectBluetooth(String mac, boolean hasAudioUpdate) {
        checkHeartAckHandler.removeCallbacks(checkHeartAckRunnable);
        manualDisconnect = false;
        /*如果已经连接其他蓝牙*/
        if (mMac != null) {
            // Connect status 2 is the value this code treats as an existing link for the current
            // address.
            if (mClient.getConnectStatus(mMac) == 2) {
                if (mac.equals(mMac)) {
                    if (!VoiceWakeUp.getInstance().isInit()) {
                        VoiceWakeUp.getInstance().init();
                    } else {
                        VoiceWakeManager.start();
                    }
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("connected");
                    localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("success", true));
                    return;
                } else {
                    // Marks the disconnect as intended, so the listener's not-connected branch
                    // skips `startResearch(2)`.
                    manualDisconnect = true;
                    disConnect();
                }
            }
        }
        // A null device leaves `mMac` and the listener unchanged, and no connect is attempted.
        mDevice = BluetoothUtils.getRemoteDevice(mac);
        if (mDevice == null) {
            Log.d(TAG, "mDevice null");
        } else {
            // The listener is keyed by address, so it is moved from the old address to the new
            // one; otherwise events from the old device would keep arriving.
            if (mMac != null) {
                mClient.unregisterConnectStatusListener(mMac, mBleConnectStatusListener);
            }
            mMac = mDevice.getAddress();
            mClient.registerConnectStatusListener(mMac, mBleConnectStatusListener);
            if (hasAudioUpdate) {
                connectDevice(true);
            } else {
                connectDevice(false);
            }
        }
    }

    /**
     * 连接时，设备连接状态监听
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        // Handles link-state changes. For the current address, status 16 counts as connected and
        // anything else as disconnected. Each branch updates the `MainApp` flags and observers,
        // and toasts are shown only when the global connected flag actually changes and the app is
        // in the foreground outside login.
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // `mMac` is always set before this listener is registered, since registration uses
            // `mMac` as its key.
            if (mMac.equals(mac)) {
                Log.d(TAG, "onConnectStatusChanged: " + status + ", " + mac);
                mConnected = (status == 16);
                if (mConnected) {
                    // The toast is checked before `setBleConnected(true)`, so a repeated connected
                    // event does not show it again.
                    if (!MainApp.istBleConnected()) {
                        if (!(MainApp.getCurrentActivity()
                                instanceof LoginActivity) && MainApp.isAppForeground()) {
                            ToastUtils.showImageToast(BluetoothService.this, "设备已连接",
                                    false, R.drawable.check_mask);
                        }
                    }
                    MainApp.setBleConnected(true);
                    MainApp.setBleState(1);
                    mPhoneState = 2;
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("connected");
                    if (!VoiceWakeUp.getInstance().isInit()) {
                        VoiceWakeUp.getInstance().init();
                    } else {
                        VoiceWakeManager.start();
                    }
                    // A device connected from the unbound scan list is saved into the bound
                    // records and counts as found.
                    for (SearchResult result : bluetoothList) {
                        if (result.getAddress().equals(mac)) {
                            Log.d(TAG, "onConnectStatusChanged: find");
                            saveToDatabase(result);
                            hasDevice = true;
                            break;
                        }
                    }
                    // A working link ends the current rescan cycle, so a later drop starts
                    // counting from zero.
                    researchCount = 0;

                    if (!Global.isAutoRecover) {
                        AutoRecoverHelper.getInstance().autoRecover();
                    }
                    long curTime = System.currentTimeMillis();
                    if (mDevice != null && mDevice.getName() != null) {
                        // At most one connect log per 60000 ms, so quick reconnects do not flood
                        // `TriggerEventHelper`.
                        if (curTime - last_connected_time >= 60000) {
                            TriggerEventHelper.addDeviceConnectedLog(mDevice.getName());
                            last_connected_time = curTime;
                        }
                    }
                    // Cancels any pending rescan, which would otherwise scan while connected.
                    handler.removeCallbacks(searchRunnable);
                    E.connectDevice(true);
                } else {
                    if (MainApp.istBleConnected()) {
                        if (!(MainApp.getCurrentActivity()
                                instanceof LoginActivity) && MainApp.isAppForeground()) {
                            ToastUtils.showImageToast(BluetoothService.this, "设备已断开",
                                    false, R.drawable.tip_disconnect);
                        }
                    }
                    // Clears phone and QR state, so after reconnecting the QR is sent again and
                    // the first presence report counts as initial.
                    MainApp.setBleConnected(false);
                    MainApp.setBleState(2);
                    mPhoneState = 2;
                    MainApp.int_Gesture_status = 2;
                    isCliped = false;
                    hasSendQR = false;
                    LiveEventBus.get("LD_KEY_BLE_CONNECT").post("non-connected");
                    // An unexpected drop stops the heartbeat check and starts the 10-second rescan
                    // cycle.
                    if (!manualDisconnect) {
                        checkHeartAckHandler.removeCallbacks(checkHeartAckRunnable);
                        startResearch(2);
                    }
                    // Cancels a pending QR resend, which would otherwise try to write to a dead
                    // link.
                    qrHandler.removeCallbacks(qrRunnable);
                    waitForQRAck = false;
                    E.connectDevice(false);
                }
            } else {
                // Events for a different address do not touch the toasts or observers, but any
                // non-connected status there still clears the local and global connected flags and
                // the heartbeat check.
                if(status != 16) {
                    mConnected = false;
                    MainApp.setBleConnected(false);
                    MainApp.setBleState(2);
                    mPhoneState = 2;
                    checkHeartAckHandler.removeCallbacks(checkHeartAckRunnable);
                }
                Log.d(TAG, "Other Mac:onConnectStatusChanged: " + status + ", " + mac);
            }
        }
    };
    /**
     * Write results are only logged; failed writes are not retried here, and the heartbeat and QR
     * timeouts cover lost frames.
     */
    private final BleWriteResponse mWriteResponse = code -> Log.v(TAG, "onResponse: " + code);
    private long last_connected_time = 0;

    /**
     * 连接主流程
     */
    private void connectDevice(boolean hasAudioUpdate) {
        // Opens the GATT link with one retry and 5-second timeouts for both connecting and service
        // discovery. On success it subscribes to notifications, asks the cloud for the device
        // record, starts the heartbeat, sends a pending QR, and once per service life checks
        // auto-run timing and classic-Bluetooth pairing.
        MainApp.setBleIsConnecting(true);
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)         //连接重试次数
                .setConnectTimeout(5000)    //连接超时时间
                .setServiceDiscoverRetry(1) //发现服务重试次数
                .setServiceDiscoverTimeout(5000)  //发现服务超时时间
                .build();
        Log.d(TAG, "connectDevice: " + mMac);
        // The callback runs once per connect attempt; the `BluetoothConnect` broadcast carries
        // "error" on a non-zero code and "success" otherwise.
        mClient.connect(mMac, options, (code, profile) -> {
            MainApp.setBleIsConnecting(false);
            Log.d(TAG, "connect: code " + code + ", " + mMac);
            // After a failed connect, nothing here schedules a retry; the status listener or the
            // next scan has to do that.
            if (code != 0) {
                localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("error", true));
                ToastUtils.showShort("设备连接异常");
            } else {
                localBroadcastManager.sendBroadcast(new Intent("BluetoothConnect").putExtra("success", true));
                mConnected = true;
                if (mDevice != null && mDevice.getName() != null) {
                    Log.d(TAG, "mDevice name: " + mDevice.getName());
                    // Fixes the QR frame layout for the whole session: names starting with
                    // "carbotl1s" or "xiaoming" use the 170-byte image layout.
                    MainApp.isLine = (mDevice.getName().toLowerCase().startsWith("carbotl1s") || mDevice.getName().toLowerCase().startsWith("xiaoming"));/*设备命名*/
                    if (!Global.isAutoRecover) {
                        AutoRecoverHelper.getInstance().autoRecover();
                    }
                }
                for (BleGattService service : profile.getServices()) {
                    UUID serviceUuid = service.getUUID();
                    Log.v(TAG, "onResponse: " + serviceUuid.toString());
                    // If no discovered service matches, `mService` and `mCharacter` keep their old
                    // values and notify is not set up for this link.
                    if (serviceUuid.compareTo(UUID.fromString(mObjectBtService)) == 0) {
                        mService = serviceUuid;
                        mCharacter = service.getCharacters().get(0).getUuid();
                        // Unsubscribes before subscribing, so a reconnect does not leave two
                        // notify callbacks feeding `dealBluetoothData`.
                        mClient.unnotify(mMac, mService, mCharacter, status -> Log.v(TAG, "unnotify onResponse: " + status));
                        Log.d(TAG, "register notify: " + mCharacter + " mMac:" + mMac + " mService:" + mService);
                        mClient.notify(mMac, mService, mCharacter, new BleNotifyResponse() {
                            @Override
                            public void onResponse(int code) {
                                Log.v(TAG, "notify onResponse: " + code);
                            }
                            @Override
                            public void onNotify(UUID service, UUID character, byte[] value) {
                                // Only notifications from the chosen characteristic with more than
                                // 2 bytes are handled, since every branch of `dealBluetoothData`
                                // reads `value[0..2]`.
                                if (service.equals(mService) && character.equals(mCharacter) && value.length > 2) {
                                    dealBluetoothData(value);
                                }
                            }
                        });
                    }
                }

                // Asks the cloud for this device's `device_table` row; the reply comes back as the
                // "device_table" extra in `autoRunReceiver`, which applies auto-run and audio
                // settings.
                if (cloudService != null && mDevice != null
                        && (mDevice.getName().toLowerCase().startsWith(mObjecBtName)
                        || mDevice.getName().toLowerCase().startsWith("xiaoming"))) {
                    try {
                        JSONObject whereJson = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        whereJson.put("name", mDevice.getName());
                        jsonObject.put("reads", whereJson)
                                .put("db_type", "mongo")
                                .put("table_name", "device_table")
                                .put("type", 0);
                        cloudService.swapData(10, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Cancels any old ack check before starting a fresh heartbeat, so two check timers
                // never run.
                checkHeartAckHandler.removeCallbacks(checkHeartAckRunnable);
                sendHeartPack();
                // While WeChat login is not done, the QR wait is reset and the stored QR is
                // resent, because the new link has not shown it yet.
                if (!MainApp.getWechatManager().getLoginHelper().getMlogged()) {
                    qrHandler.removeCallbacks(qrRunnable);
                    waitForQRAck = false;
                    sendQR();
                }
                if (hasAudioUpdate && mDevice != null && mDevice.getName() != null
                        && (mDevice.getName().toLowerCase().startsWith(mObjecBtName)
                        || mDevice.getName().toLowerCase().startsWith("xiaoming"))) {
                    // The time query runs only once per service lifetime; `checkAutoRun` is
                    // cleared so its reply is uploaded as statistics only, without the speed test.
                    if (!hasInquireTime) {
                        hasInquireTime = true;
                        checkAutoRun = false;
                        inquireTime();
                    }
                    getBindBluetooth();
                }
            }
        });
    }

    /**
     * Heartbeat tracking: `heartPackSeq` is the byte the ack must carry, `checkHeart` says an ack
     * is awaited, and `unrecvHeartNum` counts misses in a row.
     */
    private byte heartPackSeq;
    private boolean checkHeart = false;
    private final Handler checkHeartAckHandler = new Handler();
    private int unrecvHeartNum = 0;
    /**
     * Runs 3 seconds after a heartbeat when no ack came. On the fourth miss in a row (count > 3)
     * it sends a reset and restarts the count, and in every case it sends the next heartbeat.
     */
    private final Runnable checkHeartAckRunnable = () -> {
        Log.d(TAG, "checkHeartAckRunnable: " + unrecvHeartNum);
        unrecvHeartNum++;
        if (unrecvHeartNum > 3) {
            sendResetCmd();
            unrecvHeartNum = 0;
            sendHeartPack();
        } else {
            sendHeartPack();
        }
    };

    /**
     * When true, the next time reply (105) also runs the auto-run speed test: auto-run is closed
     * if byte 4 exceeds 7, and the result is uploaded.
     */
    public boolean checkAutoRun = false;

    /**
     * Receives cloud replies under three extras: "auto_run_switch" (the switch setting),
     * "auto_run_audio_update" (the audio version already recorded) and "device_table" (this
     * bracket's row). Each "msg" value is a JSON array string, and only its first element is used.
     */
    private final BroadcastReceiver autoRunReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switch reply: false closes auto-run; true opens it, keeps the audio URL and version,
            // then asks which audio version was recorded for this phone and device.
            if (intent.hasExtra("auto_run_switch")) {
                String reply = intent.getStringExtra("auto_run_switch");
                Log.d(TAG, "autoRunReceiver: " + reply);
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    if (jsonObject.has("msg")) {
                        String msg = jsonObject.optString("msg");
                        if (msg.startsWith("[")) {
                            JSONArray jsonArray = new JSONArray(msg);
                            // An empty result means no switch record exists, so a new record with
                            // switch true is inserted.
                            if (jsonArray.length() > 0) {
                                JSONObject objectChild = jsonArray.optJSONObject(0);
                                if (objectChild.has("switch")) {
                                    // `optBoolean` returns false for a missing or non-boolean
                                    // value; the `has` check above keeps the missing case out.
                                    if (!objectChild.optBoolean("switch")) {
                                        closeAutoRun();
                                    } else {
                                        openAutoRun();
                                        audioURL = objectChild.optString("audio_url");
                                        audioVersion = objectChild.optInt("audio_version");
                                        if (cloudService != null && mDevice != null) {
                                            try {
                                                JSONObject whereJson = new JSONObject();
                                                JSONObject request = new JSONObject();
                                                whereJson.put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                                        .put("model", GetDeviceInfo.getDeviceModel())
                                                        .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                                        .put("app_pack_name", getPackageName())
                                                        .put("android_version", GetDeviceInfo.getDeviceAndroidVersion())
                                                        .put("uid", Config.userid)
                                                        .put("bluetooth_name", mDevice.getName());
                                                request.put("reads", whereJson)
                                                        .put("db_type", "mongo")
                                                        .put("table_name", "auto_run_audio_update")
                                                        .put("type", 0);
                                                cloudService.swapData(10, request.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (cloudService != null) {
                                    try {
                                        JSONObject whereJson = new JSONObject();
                                        JSONObject request = new JSONObject();
                                        whereJson.put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                                .put("model", GetDeviceInfo.getDeviceModel())
                                                .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                                .put("app_pack_name", getPackageName())
                                                .put("android_version", GetDeviceInfo.getDeviceAndroidVersion())
                                                .put("switch", true);
                                        request.put("insert", whereJson)
                                                .put("db_type", "mongo")
                                                .put("table_name", "auto_run_switch")
                                                .put("type", 3);
                                        cloudService.swapData(10, request.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.hasExtra("auto_run_audio_update")) {
                // Downloads the stored audio only when the recorded version is lower than
                // `audioVersion`; with no row the recorded version counts as 0, so any positive
                // version downloads.
                String reply = intent.getStringExtra("auto_run_audio_update");
                if (reply != null) {
                    Log.d(TAG, "auto_run_audio_update: " + reply);
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        if (jsonObject.has("msg")) {
                            String msg = jsonObject.optString("msg");
                            if (msg.startsWith("[")) {
                                JSONArray jsonArray = new JSONArray(msg);
                                int cloudAudioVersion = 0;
                                if (jsonArray.length() > 0) {
                                    JSONObject objectChild = jsonArray.optJSONObject(0);
                                    if (objectChild.has("audio_version")) {
                                        cloudAudioVersion = objectChild.optInt("audio_version");
                                    }
                                }
                                if (cloudAudioVersion < audioVersion && (!TextUtils.isEmpty(audioURL))) {
                                    getAudio(audioURL);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (intent.hasExtra("device_table")) {
                // Runs on a worker thread, since `bluetooth.save()` writes to storage and the
                // download may follow.
                new Thread() {
                    @Override
                    public void run() {
                        String reply = intent.getStringExtra("device_table");
                        try {
                            JSONObject jsonObject = new JSONObject(reply);
                            if (jsonObject.has("msg")) {
                                String msg = jsonObject.optString("msg");

                                if (msg.startsWith("[")) {
                                    JSONArray jsonArray = new JSONArray(msg);
                                    if (jsonArray.length() > 0) {
                                        JSONObject objectChild = jsonArray.optJSONObject(0);
                                        String name = objectChild.optString("name");
                                        // Applies the row only when its name equals the connected
                                        // device and a bound record has the same name; the first
                                        // such record is updated and the method returns.
                                        if (!TextUtils.isEmpty(name) && mDevice != null &&
                                                name.equals(mDevice.getName())) {
                                            for (Bluetooth bluetooth : bindBluetooth) {
                                                if (name.equals(bluetooth.getName())) {
                                                    bluetooth.setAutoRun(objectChild.optInt("auto_run", 0));
                                                    bluetooth.setCloseAutoRunTime(objectChild.optInt("close_auto_run_time", 0));
                                                    bluetooth.save();
                                                    // Auto-run modes: 0 opens auto-run, 1 closes it, 2
                                                    // closes it only once more than 2592000 seconds (30
                                                    // days) have passed since the stored close time;
                                                    // other values change nothing.
                                                    switch (bluetooth.getAutoRun()) {
                                                        case 0:
                                                            openAutoRun();
                                                            break;
                                                        case 1:
                                                            closeAutoRun();
                                                            break;
                                                        case 2:
                                                            if (System.currentTimeMillis() / 1000 - bluetooth.getCloseAutoRunTime() > 30 * 24 * 60 * 60) {
                                                                closeAutoRun();
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // A missing `auto_run_audio` reads as 0, so the
                                                    // default audio is downloaded with `replaceAudio`
                                                    // set; a successful update then marks the row with
                                                    // 1.
                                                    if (objectChild.optInt("auto_run_audio") != 1) {
                                                        replaceAudio = true;
                                                        getAudio("https://audio.vendor.example/c/app/tts.wav");
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        // No row for this device: the default audio is downloaded
                                        // and written to the bracket as a replacement.
                                        replaceAudio = true;
                                        getAudio("https://audio.vendor.example/c/app/tts.wav");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * Version from the last switch reply; 0 means none, and then a successful update uploads no
     * version record.
     */
    private int audioVersion = 0;

    /**
     * Static flag set before a default-audio download; the update-success reply clears it and
     * marks the cloud row instead of inserting a version record.
     */
    public static boolean replaceAudio = false;

    /**
     * Routes one notification by its first bytes: 82,101,112 is a length-checked command packet,
     * 65,67,75 is an ack with sequence and status bytes, and any other packet is routed on its
     * first byte (105 time reply, 98 update status, 100 chunk ack).
     */
    final void dealBluetoothData(byte[] value) {
        if (value[0] == 82 && value[1] == 101 && value[2] == 112) {
            if (value.length > 5) {
                int len = value[5];
                // The packet is 9 bytes plus the payload length in byte 5, and its last byte must
                // be 0x0A. With length 1 the end index is 9, so at least 10 bytes are needed. A
                // negative length or a short packet is dropped.
                int end = len + 9 - 1;
                if (len >= 0 && end < value.length && value[end] == 0x0a) {//cmd packet
                    cmdProcess(value);
                }
            }
        } else if (value[0] == 65 && value[1] == 67 && value[2] == 75 && value.length > 4) {
            // Ack layout: byte 3 echoes the sequence byte of the acknowledged frame, and byte 4
            // carries status bits. One ack may answer the QR frame and the heartbeat check, and it
            // always updates the phone state.
            Log.d(TAG, "receive ack: " + byteToHex(value[3]));
            // Matches only the last QR frame, so a late ack for an older frame does not clear the
            // wait.
            if (value[3] == QRFrameSeq) {
                qrHandler.removeCallbacks(qrRunnable);
                waitForQRAck = false;
                // Masking with 0x00f keeps the low 4 bits of byte 4; the value 2 means a CRC
                // error, and the QR is resent after 50 ms.
                if ((value[4] & 0x00f) == 2) {
                    /*液晶屏crc错误*/
                    Log.d(TAG, "收到二维码ack，crc错误");
                    E.onEvent(EventType.wx_qrcode_fail, (System.currentTimeMillis() - sendQRCodeTime) / 1000F);
                    qrHandler.postDelayed(qrRunnable, 50);
                } else {
                    hasSendQR = true;
                    sendDisplayCmd(true);
                    Log.d(TAG, "收到二维码ack，正常");
                    E.onEvent(EventType.wx_qrcode_success, (System.currentTimeMillis() - sendQRCodeTime) / 1000F);
                }
            }
            // A matching heartbeat ack clears the miss count and schedules the next heartbeat in 5
            // s for line devices or 3 s otherwise.
            if (checkHeart && (value[3] == heartPackSeq)) {
                checkHeart = false;
                checkHeartAckHandler.removeCallbacks(checkHeartAckRunnable);
                unrecvHeartNum = 0;
                // Uses a plain `new Handler()`, so it must run on a thread with a looper, which is
                // the thread the notification callback arrives on.
                new Handler().postDelayed(() -> {
                    sendHeartPack();
                }, MainApp.isLine ? 5000 : 3000);
            }

            // Bit 6 of byte 4 (mask 0x40): 1 means a phone is on the bracket, 0 means none. For
            // example 0x42 reports a phone, and its low bits also signal a QR CRC error.
            if (((value[4] & 0x40) >> 6) == 1) {
                hasPhone();
            } else if (((value[4] & 0x40) >> 6) == 0) {
                noPhone();
            }
        } else {
            Log.d(TAG, "dealBluetoothData: " + byteToString(value));
            switch (value[0]) {
                // Reply to `inquireTime`: byte 4 is uploaded as `time_diff` and, during the speed
                // test, compared with 7.
                case 105:
                    Log.d(TAG, "autoRun time: " + value[4]);
                    if (cloudService != null && mDevice != null) {
                        try {
                            JSONObject whereJson = new JSONObject();
                            JSONObject jsonObject = new JSONObject();
                            whereJson.put("uid", Config.userid)
                                    .put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                    .put("model", GetDeviceInfo.getDeviceModel())
                                    .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                    .put("app_pack_name", getPackageName())
                                    .put("android_version", GetDeviceInfo.getDeviceAndroidVersion())
                                    .put("bluetooth_name", mDevice.getName())
                                    .put("time_diff", value[4])
                                    .put("time_create", System.currentTimeMillis() / 1000);
                            jsonObject.put("insert", whereJson)
                                    .put("db_type", "mongo")
                                    .put("table_name", "auto_run_statistics")
                                    .put("type", 3);
                            cloudService.swapData(10, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (checkAutoRun) {
                        checkAutoRun = false;
                        /*自启速度测试*/
                        if (value[4] > 7) {
                            // The speed test passes when byte 4 is 7 or less; a larger value
                            // closes auto-run, and the pass/fail result is uploaded either way.
                            closeAutoRun();
                        }
                        if (cloudService != null && mDevice != null) {
                            try {
                                JSONObject whereJson = new JSONObject();
                                JSONObject jsonObject = new JSONObject();
                                whereJson.put("uid", Config.userid)
                                        .put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                        .put("model", GetDeviceInfo.getDeviceModel())
                                        .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                        .put("app_pack_name", getPackageName())
                                        .put("android_version", GetDeviceInfo.getDeviceAndroidVersion())
                                        .put("bluetooth_name", mDevice.getName())
                                        .put("test_result", value[4] <= 7)
                                        .put("time_create", System.currentTimeMillis() / 1000);
                                jsonObject.put("insert", whereJson)
                                        .put("db_type", "mongo")
                                        .put("table_name", "auto_run_test_result")
                                        .put("type", 3);
                                cloudService.swapData(10, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 98:
                    // Byte 1 = 0 answers the start request (byte 3: 0 rejected, 1 accepted), and
                    // byte 1 = 1 answers `endUpdate` (byte 2: 0 failed, 1 succeeded).
                    if (value[1] == 0) {
                        if (value[3] == 0) {
                            localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("request_error", true));
                        } else if (value[3] == 1) {
                            localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("start_update", true));
                            // `hasSendUpdate` keeps a repeated accept reply from restarting the
                            // chunk stream from zero.
                            if (!hasSendUpdate) {
                                count = 0;
                                sendUpdateData();
                            }
                        }
                    } else if (value[1] == 1) {
                        if (value[2] == 0) {
                            localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("update_fail", true));
                        } else if (value[2] == 1) {
                            localBroadcastManager.sendBroadcast(new Intent("update_audio").putExtra("update_success", true));
                            if (cloudService != null && mDevice != null) {
                                // After a default-audio replacement, the device row is marked with
                                // `auto_run_audio` 1; a versioned update inserts a version record
                                // instead.
                                if (replaceAudio) {
                                    replaceAudio = false;
                                    try {
                                        JSONObject whereJson = new JSONObject();
                                        JSONObject updateJson = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        updateJson.put("auto_run_audio", 1);
                                        whereJson.put("name", mDevice.getName());
                                        jsonObject.put("type", 1).put("update", updateJson)
                                                .put("where", whereJson)
                                                .put("db_type", "mongo")
                                                .put("table_name", "device_table");
                                        cloudService.swapData(10, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (audioVersion != 0) {
                                    try {
                                        JSONObject whereJson = new JSONObject();
                                        JSONObject jsonObject = new JSONObject();
                                        whereJson.put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                                .put("model", GetDeviceInfo.getDeviceModel())
                                                .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                                .put("app_pack_name", getPackageName())
                                                .put("android_version", GetDeviceInfo.getDeviceAndroidVersion())
                                                .put("uid", Config.userid)
                                                .put("bluetooth_name", mDevice.getName())
                                                .put("audio_version", audioVersion)
                                                .put("ctime", System.currentTimeMillis() / 1000);
                                        jsonObject.put("insert", whereJson)
                                                .put("db_type", "mongo")
                                                .put("table_name", "auto_run_audio_update")
                                                .put("type", 3);
                                        cloudService.swapData(10, jsonObject.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Auto-run is opened again after a successful update, since `getAudio`
                            // closed it before the transfer.
                            openAutoRun();
                        }
                    }
                    break;
                case 100:
                    // Chunk ack: byte 2 = 0 resends the same chunk, 1 moves on. With 40 bytes of
                    // audio, the ack after chunk index 2 makes `count` 3, and 48 ≥ 40 sends
                    // `endUpdate`.
                    if (value[2] == 0) {
                        sendUpdateData();
                    } else if (value[2] == 1) {
                        count++;
                        if (count * 16 < audioData.length) {
                            sendUpdateData();
                        } else {
                            endUpdate();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True between a QR send and its ack or timeout; `sendQRCode` refuses to send while it is set.
     */
    private boolean waitForQRAck = false;
    /**
     * Bound to the main looper, so the QR timeout runs on the main thread whichever thread sent
     * the frame.
     */
    private final Handler qrHandler = new Handler(MainApp.getContext().getMainLooper());
    /**
     * Ack timeout: clears the wait and resends the stored QR, which `sendQRCode` skips once
     * `hasSendQR` is true.
     */
    private final Runnable qrRunnable = () -> {
        Log.d(TAG, "二维码ack超时");
        waitForQRAck = false;
        sendQR();
    };

    /**
     * Handles two local commands: a new QR payload to show, and the "black" status that turns the
     * display off.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "bleservice.cmd.sendQr":
                    String data = intent.getStringExtra("data");
                    Log.d(TAG, "蓝牙服务收到二维码：" + data);
                    // A QR received while disconnected is not stored, so the next connect resends
                    // the previous `QRdata`, not this one.
                    if (!mConnected) {
                        Log.d(TAG, "蓝牙服务未连接");
                        return;
                    }
                    if (!(TextUtils.isEmpty(data))) {
                        // Ignores a repeat of the current payload, so the same QR is not redrawn
                        // and the ack state is kept.
                        if (data.equals(QRdata)) {
                            return;
                        }
                        E.onEvent(EventType.wx_receive_qrcode);
                        // A new payload clears the confirmed flag and any pending resend, so
                        // `sendQRCode` may send at once if no ack is being awaited.
                        hasSendQR = false;
                        QRdata = data;
                        qrHandler.removeCallbacks(qrRunnable);
                        sendQRCode(QRdata);
                    }
                    break;
                case "bleservice.cmd.wechat":
                    String QR_status = intent.getStringExtra("wechat.QR");
                    // A "black" status sends display command 2 and clears `QRdata`, so a later
                    // identical QR is not treated as a duplicate.
                    if (QR_status.equals("black")) {
                        sendDisplayCmd(false);
                        QRdata = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the bound `CloudService`; `onServiceDisconnected` does not clear it.
     */
    ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudService.MyBinder myBinder = (CloudService.MyBinder) service;
            cloudService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Handles a phone-present report. Only a change from 0 (no phone) counts as placing a phone:
     * it updates the clip state and starts the 2-second `coldFlag` window. From state 2 (initial)
     * nothing is announced.
     */
    private void hasPhone() {
        if (!isCliped) {
            Log.d(TAG, "支架上有手机");
        }
        if (mPhoneState != 2) //初始化之后，不进行语音唤醒通知
        {
            if (mPhoneState == 0) //无手机变有手机，发生冷热切换
            {
                MainApp.setPhoneClipState(1);
                // The flag is set before the check below, so the call that places the phone, and
                // any within the next 2 s, leave the gesture status unchanged.
                coldFlag = 1;
                new Handler().postDelayed(() -> {
                    coldFlag = 0;
                }, 2000);
            }
        }
        if (coldFlag != 1)//没有冷热切换
        {
            MainApp.int_Gesture_status = 0;
        }

        // Any later report is now compared with state 1, whatever the previous state was.
        mPhoneState = 1;
        isCliped = true;
        localBroadcastManager.sendBroadcast(new Intent("com.melronia.carbot.bluetooth.BluetoothService").putExtra("clamp", true));
    }

    /**
     * Handles a no-phone report. Only a change from 1 (phone) updates the clip state and
     * broadcasts "asr" with switch 0; from the initial state it only logs. Every call sets the
     * gesture status to 2 and broadcasts "loosen".
     */
    private void noPhone() {
        if (isCliped) {
            Log.d(TAG, "支架上无手机");
        }
        if (mPhoneState != 2) {
            if (mPhoneState == 1) {
                MainApp.setPhoneClipState(2);
                /*通知语音唤醒、比心失效*/
                Intent intent = new Intent("asr");
                intent.putExtra("switch", 0);
                localBroadcastManager.sendBroadcast(intent);
            }
        } else {
            Log.d(TAG, "onNotify: 初始化状态 无手机");
        }
        MainApp.int_Gesture_status = 2;
        mPhoneState = 0;
        isCliped = false;
        localBroadcastManager.sendBroadcast(new Intent("com.melronia.carbot.bluetooth.BluetoothService").putExtra("loosen", true));
    }

    /**
     * Marks the bound record with the same name as just used: stores the time in seconds, saves it
     * and moves it to the end of the list, so the list runs from least to most recently used. The
     * full list then goes to the cloud through `swapData` type 13.
     */
    private synchronized void saveToDatabase(SearchResult result) {
        for (int i = 0; i < bindBluetooth.size(); i++) {
            Bluetooth bluetooth = bindBluetooth.get(i);
            if (bluetooth.getName().equals(result.getName())) {
                // Seconds since the epoch, cast to `int`, which holds this value until 2038.
                bluetooth.setLastUseTime((int) (System.currentTimeMillis() / 1000));
                Log.d(TAG, "saveToDatabase: 1");
                bluetooth.save();
                Log.d(TAG, "bindBluetooth size: " + bindBluetooth.size());
                // Removing by index, then appending, moves the record to the end; the
                // copy-on-write list keeps any iterator running elsewhere on its old snapshot.
                bindBluetooth.remove(i);
                Log.d(TAG, "bindBluetooth size: " + bindBluetooth.size());
                bindBluetooth.add(bluetooth);
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (Bluetooth bound : bindBluetooth) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("hd_name", bound.getName())
                                .put("last_con_t", bound.getLastUseTime())
                                .put("address", bound.getAddress());
                        jsonArray.put(jsonObject);
                    }
                    // The upload is skipped while `CloudService` is not bound, but the local save
                    // above has already happened.
                    if (cloudService != null) {
                        JSONObject data = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        data.put("bind_hardwares", jsonArray);
                        jsonObject.put("type", 1).put("update", data);
                        cloudService.swapData(13, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Routes a command packet by byte 3: a gesture code in byte 6, or the bracket's phone state in
     * byte 6 mapped onto the same `noPhone`/`hasPhone` handlers the ack bits use.
     */
    private void cmdProcess(byte[] value) {
        switch (value[3]) {
            case HardwareConstants.CMD_GESTURE:
                GestureProcess(value[6]);
                break;
            case HardwareConstants.STATE_PHONE_BRACKET:
                if (value[6] == HardwareConstants.STATE_PHONE_BRACKET_NONE) {//支架上有无手机
                    noPhone();
                } else if (value[6] == HardwareConstants.STATE_PHONE_BRACKET_HAVE) {
                    hasPhone();
                }
                break;
        }
    }

    /**
     * Only the forward gesture is handled, and only if the user turned on gesture control. It
     * broadcasts a screen timestamp and the gesture, and shows the back-to-app hint once while the
     * app is in the background with a linked, clipped phone.
     */
    private void GestureProcess(byte value) {
        Intent intent = new Intent("com.melronia.carbot.bluetooth.BluetoothService");
        switch (value) {
            case HardwareConstants.CMD_GESTURE_FORWARD:
                if (MainApp.getUserInfo().isGesture_control()) {
                    intent.putExtra("gesture", "forward");
                    Log.d("Gesture", "GestureProcess:" + intent.getStringExtra("gesture"));
                    localBroadcastManager.sendBroadcast(new Intent("com.melronia.carbot.util.screen").putExtra("curTime", System.currentTimeMillis()));

                    localBroadcastManager.sendBroadcast(intent);
                    // `gestureHasTipBack` is static and set once here, so the hint appears only
                    // once unless other code clears it.
                    if (!gestureHasTipBack && !SystemHelper.isRunningForeground(this) && MainApp.istBleConnected() && isCliped) {
                        gestureHasTipBack = true;
                        CommUtil.backAppTip(); /*提示返回应用前台*/
                    }
                }
                break;
            default:
                Log.d("Gesture", "unknown data:" + value);
                break;
        }
    }

    public static boolean gestureHasTipBack = false;

    /**
     * Asks the client to drop the link to `mMac`; the status listener then handles the state
     * change, and `manualDisconnect` decides whether a rescan starts.
     */
    public void disConnect() {
        Log.d(TAG, "disConnect: " + mMac);
        if (mClient == null) {
            mClient = new BluetoothClient(getApplicationContext());
        }
        if (mMac != null) {
            mClient.disconnect(mMac);
        }
    }

    /**
     * Unregisters both local receivers, disconnects and unregisters the status listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(mReceiver);
        localBroadcastManager.unregisterReceiver(autoRunReceiver);
        if (mClient == null) {
            mClient = new BluetoothClient(getApplicationContext());
        }
        if (mMac != null) {
            mClient.disconnect(mMac);
            mClient.unregisterConnectStatusListener(mMac, mBleConnectStatusListener);
        }
        mConnected = false;
        Log.d(TAG, "onDestroy: ");
    }

    public void runApp() {
    }

    /**
     * Lower-case two-digit hex with "0x": 5 gives "0x05", and -1 gives "0xff" because the `& 0xFF`
     * mask turns it into 255.
     */
    public  static String byteToHex(byte b){
        String hex = Integer.toHexString(b & 0xFF);
        if(hex.length() < 2){
            hex = "0" + hex;
        }
        return "0x"+hex;
    }

    /**
     * `START_STICKY` asks the system to recreate the service after it is killed, and `onCreate`
     * then scans again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Returned by `onBind`, so clients holding this binder call the service's public methods
     * directly.
     */
    public class MyBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * If the phone reports a classic link to the same bracket, the bracket's classic Bluetooth is
     * turned off and the auto-run switch record is requested. `getConnectionState` and
     * `isConnected` are hidden framework methods reached by reflection, and any exception there
     * also turns classic Bluetooth off.
     */
    private void getConnectedBlueList() {
        Log.d(TAG, "getConnectedBlueList: ");
        try {
            // The lookup can throw if the method is missing; the catch at the end then still sends
            // `closeClassicBle`.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            int connectionState = (int) (method.invoke(adapter, (Object[]) null));
            // Only when the adapter reports a connected or connecting profile are bonded devices
            // checked one by one.
            if (connectionState == BluetoothAdapter.STATE_CONNECTED || connectionState == BluetoothAdapter.STATE_CONNECTING) {
                Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                for (BluetoothDevice device : bondedDevices) {
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    if ((boolean) isConnected.invoke(device)) {
                        if (!TextUtils.isEmpty(device.getName())) {
                            Log.d(TAG, "getConnectedBlueList: " + device.getName());
                            if (mDevice != null) {
                                // Names match exactly, or as a "carbot2_" name against a
                                // "xiaoming2_" name with the same suffix: "carbot2_AB12" and
                                // "xiaoming2_AB12" both leave "AB12" after skipping 8 and 10
                                // characters.
                                if (device.getName().equals(mDevice.getName())
                                        || (device.getName().toLowerCase().startsWith("carbot2_")
                                        && mDevice.getName().toLowerCase().startsWith("xiaoming2_")
                                        && device.getName().substring(8).equals(mDevice.getName().substring(10)))) {
                                    closeClassicBle();
                                    if (cloudService != null) {
                                        try {
                                            JSONObject whereJson = new JSONObject();
                                            JSONObject jsonObject = new JSONObject();
                                            whereJson.put("manufacturer", GetDeviceInfo.getDeviceManufacturer())
                                                    .put("model", GetDeviceInfo.getDeviceModel())
                                                    .put("rom_version", GetDeviceInfo.getDeviceROMVersion())
                                                    .put("app_pack_name", getPackageName())
                                                    .put("android_version", GetDeviceInfo.getDeviceAndroidVersion());
                                            jsonObject.put("reads", whereJson)
                                                    .put("db_type", "mongo")
                                                    .put("table_name", "auto_run_switch")
                                                    .put("type", 0);
                                            cloudService.swapData(10, jsonObject.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or permission failure falls back to turning classic Bluetooth off.
            Log.d(TAG, "getConnectedBlueList: exception " + e);
            closeClassicBle();
        }
    }

    /**
     * Kept in a field so the delayed discovery cancel and `receiver` can stop the discovery
     * started in `getBindBluetooth`.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * On a worker thread, checks whether the phone has a classic or dual-mode bond with a device
     * named like the connected bracket (same name matching as `getConnectedBlueList`). If none
     * exists, it runs a 10-second classic discovery; otherwise it checks whether that bond is
     * connected.
     */
    private void getBindBluetooth() {
        new Thread(() -> {
            if (mDevice != null) {
                Log.d(TAG, "getBindBluetooth: " + mDevice.getName());
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    // After asking the adapter to turn on, it waits 1 second before reading the
                    // bonded devices.
                    if (!bluetoothAdapter.isEnabled()) {
                        try {
                            bluetoothAdapter.enable();
                        } catch (SecurityException e) {
                            Log.d(TAG, "enableBluetooth exception: " + e);
                        }
                        SystemClock.sleep(1000);
                    }

                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    boolean hasBind = false;
                    for (BluetoothDevice device : bondedDevices) {
                        Log.d(TAG, "已经配对的蓝牙设备：" + device.getName() + ", " + device.getAddress() + ", " + device.getType());
                        // LE-only bonds do not count: the device must be classic or dual mode,
                        // with the exact or the carbot2_/xiaoming2_ suffix name match.
                        if (device.getName() != null && mDevice.getName() != null
                                && (device.getName().equals(mDevice.getName()) ||
                                device.getName().toLowerCase().startsWith("carbot2_") && mDevice.getName().toLowerCase().startsWith("xiaoming2_") &&
                                        device.getName().substring(8).equals(mDevice.getName().substring(10)))
                                && (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                            hasBind = true;
                            break;
                        }
                    }

                    // Registers `receiver` and starts discovery; the main-looper handler cancels
                    // discovery after 10000 ms if `receiver` has not already done it.
                    if (!hasBind) {
                        Log.d(TAG, "getBindBluetooth: no bind");
                        registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                        bluetoothAdapter.startDiscovery();
                        new Handler(getMainLooper()).postDelayed(() -> {
                            if (bluetoothAdapter != null) {
                                bluetoothAdapter.cancelDiscovery();
                            }
                        }, 10000);
                    } else {
                        // A matching bond exists, so `getConnectedBlueList` checks whether it is
                        // connected.
                        Log.d(TAG, "getBindBluetooth: bind");
                        //判断是否是已经连接的蓝牙
                        getConnectedBlueList();
                    }
                }
            } else {
                Log.d(TAG, "getBindBluetooth: null");
            }
        }).start();
    }

    /**
     * Watches discovery results for the classic side of the connected bracket, using the same name
     * and device-type rules as `getBindBluetooth`.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "onReceive: " + bluetoothDevice.getName() + " " + bluetoothDevice.getAddress()
                        + " " + bluetoothDevice.getType());
                if (mDevice != null && mDevice.getName() != null && bluetoothDevice.getName() != null
                        && (bluetoothDevice.getName().equals(mDevice.getName()) ||
                        bluetoothDevice.getName().toLowerCase().startsWith("carbot2_") && mDevice.getName().toLowerCase().startsWith("xiaoming2_") &&
                                bluetoothDevice.getName().substring(8).equals(mDevice.getName().substring(10)))
                        && (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {

                    // Offers to pair unless the search activity is in front or no activity is
                    // current.
                    if (MainApp.getCurrentActivity() != null && (!(MainApp.getCurrentActivity() instanceof SearchBluetoothActivity))) {
                        MainApp.getCurrentActivity().showBindDeviceDialog(bluetoothDevice);
                    }

                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    // Unregisters itself after the first match; the catch covers the receiver
                    // having been unregistered already, so a repeat match cannot crash.
                    try {
                        unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
