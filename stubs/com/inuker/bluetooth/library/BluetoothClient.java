// Stand-in for BluetoothKit's BluetoothClient: scans, connects and talks to one simulated car device (name and address from system properties).
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device: system properties carbot.ble.name (default "carbotL1S-0001"; empty: it advertises no name) and
 * carbot.ble.address (default "C0:B0:7A:00:00:01"); carbot.ble.enabled=false starts with the
 * phone's Bluetooth off. A scan finds it 500 ms after start. It has service
 * 0000FFF0-0000-1000-8000-00805F9B34FB with characteristic 0000FFF1-... Each "Cmd" frame written
 * to it ("Cmd", type, seq, 1, 1, len, data[len], crc16 hi, lo, 0x0A; it may come in several
 * writes) is answered on the notify channel with "ACK", seq, status, where status bit 0x40 tells
 * a phone sits in the clip and low bits 2 mean the frame's CRC was wrong. A run makes the device
 * report a gesture with deviceGesture() and a phone put in or taken out with deviceClip(), and
 * drop the link with deviceDrop(); deviceFrames(type) counts the good frames of a type it got.
 * Plain writes outside a frame are the auto-run commands: 105 asks the seconds from the link
 * coming up (answered 105, 1, 1, 0, seconds); 112, 1, 1|2 turns auto-run on or off and 112, 2,
 * 1|2 the classic Bluetooth (deviceAutoRun(), deviceClassic()); 97, 0, sum, the audio's first 8
 * bytes starts a prompt audio upload (answered 98, 0, 0, 1, or 0 on a bad sum), each 99, sum,
 * index lo, hi, 16 bytes is a part (answered 100, index, 1, or 0 on a bad sum) and 97, 1 ends it
 * (answered 98, 1, 1 when the parts make the WAV its RIFF header tells, else 98, 1, 0), after
 * which deviceAudio() holds it. Sums are the bytes added up as a byte.
 * Every callback comes on the main looper, and all clients share the one device, as the
 * library's clients share one implementation.
 */
public class BluetoothClient {
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;
    private static final int DEVICE_CONNECTED = 2;
    private static final int DEVICE_DISCONNECTED = 0;
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAILED = -1;
    private static final int FOUND_AFTER = 500;
    private static final int CONNECT_TIME = 300;
    private static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    private static final UUID CHARACTER = UUID.fromString("0000FFF1-0000-1000-8000-00805F9B34FB");

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final List<BluetoothStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, List<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();
    private static Boolean enabled;
    private static volatile boolean connected;
    private static volatile BleNotifyResponse notifyResponse;
    private static volatile boolean phoneOnClip = true;
    private static byte reportSeq;
    private static final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private static int searchRun;
    private static long linkUpAt;
    private static final Map<Integer, Integer> frames = new ConcurrentHashMap<>();
    private static volatile Boolean autoRun;
    private static volatile Boolean classic;
    private static final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    private static volatile byte[] audio;
    private static SearchResponse searching;

    public BluetoothClient(Context context) {
    }

    /** Null when carbot.ble.name is set empty: a device that advertises no name. */
    private static String deviceName() {
        String name = System.getProperty("carbot.ble.name", "carbotL1S-0001");
        return name.isEmpty() ? null : name;
    }

    private static String deviceAddress() {
        return System.getProperty("carbot.ble.address", "C0:B0:7A:00:00:01");
    }

    private static boolean isDevice(String mac) {
        return mac != null && mac.equalsIgnoreCase(deviceAddress());
    }

    // ---- phone Bluetooth ----

    public boolean isBluetoothOpened() {
        synchronized (BluetoothClient.class) {
            if (enabled == null) {
                enabled = !"false".equals(System.getProperty("carbot.ble.enabled"));
            }
            return enabled;
        }
    }

    public boolean openBluetooth() {
        if (!isBluetoothOpened()) {
            synchronized (BluetoothClient.class) {
                enabled = true;
            }
            handler.post(() -> {
                for (BluetoothStateListener l : stateListeners) l.onBluetoothStateChanged(true);
            });
        }
        return true;
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (!stateListeners.contains(listener)) stateListeners.add(listener);
    }

    // ---- scan ----

    public void search(SearchRequest request, SearchResponse response) {
        final int run;
        synchronized (BluetoothClient.class) {
            run = ++searchRun;
            searching = response;
        }
        handler.post(() -> {
            if (run != searchRun) return;
            response.onSearchStarted();
        });
        if (!isBluetoothOpened()) {
            handler.post(() -> finishSearch(run, response));
            return;
        }
        handler.postDelayed(() -> {
            if (run != searchRun) return;
            response.onDeviceFounded(new SearchResult(deviceName(), deviceAddress(), -55));
        }, FOUND_AFTER);
        handler.postDelayed(() -> finishSearch(run, response), request.getTotalDuration());
    }

    private static void finishSearch(int run, SearchResponse response) {
        synchronized (BluetoothClient.class) {
            if (run != searchRun) return;
            searchRun++;
            searching = null;
        }
        response.onSearchStopped();
    }

    /**
     * Ends a running scan with onSearchCanceled.
     */
    public void stopSearch() {
        SearchResponse response;
        synchronized (BluetoothClient.class) {
            response = searching;
            searching = null;
            searchRun++;
        }
        if (response != null) {
            handler.post(response::onSearchCanceled);
        }
    }

    // ---- connection ----

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.computeIfAbsent(mac.toUpperCase(), k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac.toUpperCase());
        if (list != null) list.remove(listener);
    }

    private static void reportStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac.toUpperCase());
        if (list != null) {
            for (BleConnectStatusListener l : list) l.onConnectStatusChanged(mac, status);
        }
    }

    public int getConnectStatus(String mac) {
        return isDevice(mac) && connected ? DEVICE_CONNECTED : DEVICE_DISCONNECTED;
    }

    /**
     * Connects to the simulated device; any other address fails after the connect timeouts.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        if (!isBluetoothOpened() || !isDevice(mac)) {
            long wait = (long) options.getConnectTimeout() * (options.getConnectRetry() + 1);
            handler.postDelayed(() -> response.onResponse(REQUEST_FAILED, null), isBluetoothOpened() ? wait : 0);
            return;
        }
        handler.postDelayed(() -> {
            boolean wasConnected = connected;
            synchronized (frame) {
                frame.reset();
            }
            connected = true;
            linkUpAt = System.currentTimeMillis();
            if (!wasConnected) reportStatus(mac, STATUS_CONNECTED);
            List<BleGattService> services = new ArrayList<>();
            services.add(new BleGattService(SERVICE, Collections.singletonList(new BleGattCharacter(CHARACTER))));
            response.onResponse(REQUEST_SUCCESS, new BleGattProfile(services));
        }, CONNECT_TIME);
    }

    public void disconnect(String mac) {
        if (isDevice(mac) && connected) {
            connected = false;
            notifyResponse = null;
            handler.post(() -> reportStatus(mac, STATUS_DISCONNECTED));
        }
    }

    // ---- characteristic ----

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        boolean ok = isDevice(mac) && connected && SERVICE.equals(service) && CHARACTER.equals(character);
        if (ok) notifyResponse = response;
        handler.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        boolean ok = isDevice(mac) && connected && SERVICE.equals(service) && CHARACTER.equals(character);
        if (ok) notifyResponse = null;
        handler.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        boolean ok = isDevice(mac) && connected && SERVICE.equals(service) && CHARACTER.equals(character);
        if (ok) receive(value);
        if (response != null) {
            handler.post(() -> response.onResponse(ok ? REQUEST_SUCCESS : REQUEST_FAILED));
        }
    }

    // ---- the device ----

    /**
     * A run makes the device report a "forward" hand gesture. Returns whether it was sent.
     */
    public static boolean deviceGesture() {
        return report(0x01, 0x46);
    }

    /**
     * A run puts a phone in the clip (true) or takes it out (false); the device reports it and
     * every later ACK carries the state. Returns whether the report was sent.
     */
    public static boolean deviceClip(boolean phoneOn) {
        phoneOnClip = phoneOn;
        return report(0x04, phoneOn ? 1 : 0);
    }

    /**
     * A run makes the device lose the link (out of range); it is still there for the next scan.
     * Returns whether a link was up.
     */
    public static boolean deviceDrop() {
        if (!connected) {
            return false;
        }
        connected = false;
        notifyResponse = null;
        String mac = deviceAddress();
        handler.post(() -> reportStatus(mac, STATUS_DISCONNECTED));
        return true;
    }

    /** The frames of this type the device got with a good CRC. */
    public static int deviceFrames(int type) {
        Integer n = frames.get(type);
        return n == null ? 0 : n;
    }

    /** Auto-run as the phone last set it; null when never set. */
    public static Boolean deviceAutoRun() {
        return autoRun;
    }

    /** The classic Bluetooth as the phone last set it; null when never set. */
    public static Boolean deviceClassic() {
        return classic;
    }

    /** The prompt audio of the last complete upload; null when none. */
    public static byte[] deviceAudio() {
        return audio;
    }

    /**
     * "Rep", cmd, seq, len 1, value, crc16 hi, lo, 0x0A.
     */
    private static boolean report(int cmd, int value) {
        if (!connected || notifyResponse == null) {
            return false;
        }
        byte[] rep = {82, 101, 112, (byte) cmd, reportSeq++, 1, (byte) value, 0, 0, 0x0A};
        int crc = crc16(rep, 7);
        rep[7] = (byte) (crc >> 8);
        rep[8] = (byte) crc;
        send(rep);
        return true;
    }

    private static void send(byte[] value) {
        BleNotifyResponse r = notifyResponse;
        if (r != null) {
            handler.post(() -> r.onNotify(SERVICE, CHARACTER, value));
        }
    }

    private static void receive(byte[] value) {
        byte[] whole = null;
        synchronized (frame) {
            boolean start = value.length >= 3 && value[0] == 67 && value[1] == 109 && value[2] == 100;
            if (start) {
                frame.reset();
            } else if (frame.size() == 0) {
                command(value);
                return;
            }
            frame.write(value, 0, value.length);
            byte[] got = frame.toByteArray();
            if (got.length >= 8) {
                int total = (got[7] & 0xFF) + 11;
                if (got.length >= total) {
                    whole = got;
                    frame.reset();
                }
            }
        }
        if (whole != null) {
            int dataEnd = 8 + (whole[7] & 0xFF);
            int crc = ((whole[dataEnd] & 0xFF) << 8) | (whole[dataEnd + 1] & 0xFF);
            int status = crc16(whole, dataEnd) == crc ? 1 : 2;
            if (status == 1) frames.merge(whole[3] & 0xFF, 1, Integer::sum);
            if (phoneOnClip) status |= 0x40;
            send(new byte[]{65, 67, 75, whole[4], (byte) status});
        }
    }

    /** A plain write: the auto-run commands (see the class comment). */
    private static void command(byte[] value) {
        if (value.length < 2) {
            return;
        }
        switch (value[0]) {
            case 105:
                long seconds = (System.currentTimeMillis() - linkUpAt) / 1000;
                send(new byte[]{105, 1, 1, 0, (byte) Math.min(seconds, 127)});
                break;
            case 112:
                if (value.length > 2 && value[1] == 1) autoRun = value[2] == 1;
                if (value.length > 2 && value[1] == 2) classic = value[2] == 1;
                break;
            case 97:
                if (value[1] == 0 && value.length >= 11) {
                    boolean ok = sum(value, 3, 11) == value[2];
                    synchronized (upload) {
                        upload.reset();
                    }
                    send(new byte[]{98, 0, 0, (byte) (ok ? 1 : 0)});
                } else if (value[1] == 1) {
                    byte[] got;
                    synchronized (upload) {
                        got = upload.toByteArray();
                    }
                    int length = got.length >= 8 ? (got[4] & 0xFF | (got[5] & 0xFF) << 8
                            | (got[6] & 0xFF) << 16 | (got[7] & 0xFF) << 24) + 8 : -1;
                    boolean ok = length > 8 && length <= got.length && got.length - length < 16;
                    if (ok) audio = Arrays.copyOf(got, length);
                    send(new byte[]{98, 1, (byte) (ok ? 1 : 0)});
                }
                break;
            case 99:
                if (value.length == 20) {
                    boolean ok = sum(value, 2, 20) == value[1];
                    if (ok) {
                        synchronized (upload) {
                            upload.write(value, 4, 16);
                        }
                    }
                    send(new byte[]{100, value[2], (byte) (ok ? 1 : 0)});
                }
                break;
            default:
                break;
        }
    }

    private static byte sum(byte[] data, int from, int to) {
        byte sum = 0;
        for (int i = from; i < to; i++) sum += data[i];
        return sum;
    }

    /**
     * CRC-16/CCITT (poly 0x1021, start 0xFFFF) over the first len bytes.
     */
    private static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
