/*
 * Keeps one socket session with the cloud server, signs the user in, and routes the server's
 * framed replies to the rest of the app. onCreate opens the connection through OkSocket with a
 * 17-byte header protocol. On connect, login is sent; the login reply starts the heartbeat, loads
 * the account and stores the key that later decrypts the remote-desktop credentials. Callers send
 * requests through public methods or local broadcasts, and each reply type is handled in one
 * switch inside the adapter. Two Handlers on the main thread re-send requests left unanswered:
 * login and common-data operations after 5 s, and the remote-desktop requests on their own timers.
 */
package com.melronia.carbot.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.dao.NavigationHistory;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.dao.TriggerCache;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.TriggerEventHelper;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.GuessLikeMusicController;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.util.ActivityStackManager;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MessagePackage;
import com.melronia.carbot.util.S;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * Replies are told apart by the short type code carried in each MessagePackage; in each
 * request/reply pair below, the reply code is one above the request code.
 */
public class CloudService extends Service {
    private static final String TAG = "CloudService";

    public static final short MESSAGEPACK_TYPE_LOGIN_NEW = 3001;
    public static final short MESSAGEPACK_TYPE_LOGIN = 3002;
    public static final short MESSAGEPACK_TYPE_LOGINRETURN = 3003;
    public static final short MESSAGEPACK_TYPE_HEART = 4004;
    public static final short MESSAGEPACK_TYPE_PHONE_USER_AUDIO = 3013;
    public static final short MESSAGEPACK_TYPE_PHONE_USER_AUDIO_RT = 3014;
    public static final short MESSAGEPACK_TYPE_QUERY_INTERACTIVE = 2010;
    public static final short MESSAGEPACK_TYPE_QUERY_INTERACTIVE_RT = 2011;
    public static final short MSG_ROBOT_SEND_COMMON_DATA = 2014;
    public static final short MSG_ROBOT_SEND_COMMON_DATA_RT = 2015;
    public static final short MSG_SEND_APP_IFS = 2021;
    public static final short MSG_SEND_APP_IFS_RT = 2022;
    public static final short MSG_TYPE_GET_RDP_SERVER = 3032;
    public static final short MSG_TYPE_GET_RDP_SERVER_RT = 3033;
    public static final short MSG_TYPE_FREE_RDP_SERVER = 3034;
    public static final short MSG_TYPE_FREE_RDP_SERVER_RT = 3035;
    public static final short MSG_TYPE_UPDATE_RDP_SERVER = 3036;
    public static final short MSG_TYPE_UPDATE_RDP_SERVER_RT = 3037;
    public static final short MSG_TYPE_UPLOAD_MUSIC_ID = 3042;
    public static final short MSG_TYPE_UPLOAD_MUSIC_ID_RT = 3043;
    public static final short MSG_TYPE_QUERY_MUSIC_LIST = 3044;
    public static final short MSG_TYPE_QUERY_MUSIC_LIST_RT = 3045;
    public static final short MSG_TYPE_QUERY_FORBID_WX = 3046;
    public static final short MSG_TYPE_QUERY_FORBID_WX_RT = 3047;
    public static final short MSG_ROBOT_REPORT_TRIGGER_RT = 2020;

    /**
     * Gates checkRunnable; only code that sets it true lets the delayed runnable re-send the
     * login, and a login reply sets it back to false.
     */
    private boolean checkLogin = false;
    private final Handler checkHandler = new Handler();
    /**
     * Posted 5 s after every token login (type 3) and removed when a login reply arrives, so it
     * only acts when the server stays silent past that window.
     */
    private final Runnable checkRunnable = () -> {
        if (checkLogin) {
            login(MainApp.phone, MainApp.getUserInfo().getLoginToken(), 3);
        }
    };

    /**
     * Set from outside this class; when non-null, every well-formed incoming package is forwarded
     * to it as JSON by response().
     */
    public static Handler mHandler;
    /**
     * Assigned in onCreate, so getInstance returns null until the service has been created at
     * least once.
     */
    private static CloudService cloudService;

    public static CloudService getInstance() {
        return cloudService;
    }

    private LocalBroadcastManager localBroadcastManager;
    private IConnectionManager mManager;

    /**
     * Wall-clock time of the last failed connect; uploadIfs reconnects only if more than 3 s have
     * passed since then, so it does not call connect again while a failed attempt is still recent.
     */
    private Long lastConnectionFailedTime = 0L;

    /**
     * Counter shared by all swapData calls; each request carries the current value, which is then
     * incremented, so ids 0, 1, 2... match replies to requests.
     */
    private int operationID = 0;
    /**
     * Ids of sent common-data requests with no reply yet; the 5 s resend in swapData fires only
     * while the id is still here.
     */
    private final Set<Integer> checkedOperation = new HashSet<>();
    /**
     * Ids of collection insert/remove requests (type 15) with no reply yet; if still present after
     * 7 s, the local change is rolled back and a failure message is shown and spoken.
     */
    private final Set<Integer> checkedTimeOutOperation = new HashSet<>();

    /**
     * AES key taken from the login reply; it stays null until the first login reply has been read,
     * and the remote-desktop credential reply cannot be decrypted before then.
     */
    private byte[] key;

    /**
     * All socket events arrive here; the read callback dispatches on the package type, and the
     * other callbacks only log or record a failure time.
     */
    private final SocketActionAdapter adapter = new SocketActionAdapter() {

        // Logs in again on every (re)connect with the stored login token, but only when both a
        // phone number and a non-zero user id are known, so a fresh install with no account sends
        // nothing.
        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            Log.d(TAG, "onSocketConnectionSuccess: ");
            if (!TextUtils.isEmpty(MainApp.phone)) {
                if (Config.userid != 0) {
                    login(MainApp.phone, MainApp.getUserInfo().getLoginToken(), 3);
                    GuessLikeMusicController.getInstance().notifySocketConnected();
                }
            } else {
                MainApp.isAppForeground();
            }
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketDisconnection: ");

        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketConnectionFailed: ");
            // Recorded so uploadIfs can space out its reconnect attempts.
            lastConnectionFailedTime = System.currentTimeMillis();
        }

        // The library hands over header and body as separate arrays; they are joined again so
        // MessagePackage can parse one complete frame.
        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            byte[] header = data.getHeadBytes();
            byte[] body = data.getBodyBytes();
            // Type 0 is passed because the real type is parsed from the joined bytes; getType()
            // below returns the parsed value.
            MessagePackage messagePackage = new MessagePackage((short) 0, S.concat(header, body));
            // Malformed frames are dropped; only an oversized frame gets a log line.
            if (messagePackage.isOk()) {
                Log.d(TAG, "receiveMessage: " + messagePackage.toJsonString());
                // Forwarded before the switch, so the external handler sees every valid package,
                // including the login reply and heartbeats.
                response(messagePackage);
                switch (messagePackage.getType()) {
                    case MESSAGEPACK_TYPE_LOGINRETURN:
                        // A login reply cancels the pending 5 s login retry, whether the login
                        // succeeded or failed.
                        checkHandler.removeCallbacks(checkRunnable);
                        checkLogin = false;
                        Intent i = new Intent("CloudService");

                        //发送心跳包
                        MessagePackage heartBeat = new MessagePackage(MESSAGEPACK_TYPE_HEART);
                        // The heartbeat keeps the timestamp taken here; the pulse manager then
                        // re-sends this same package every 5 s (the frequency set in onCreate)
                        // until the connection closes.
                        heartBeat.putLong("time", DateUtil.timestamp());
                        if (mManager != null)
                            mManager.getPulseManager().setPulseSendable(heartBeat).pulse();

                        // Any non-empty status other than "error" counts as success; an empty or
                        // missing status takes the logout path below.
                        String status = messagePackage.getString("status");

                        SharedPreferences.Editor editor = getSharedPreferences("CarBot", MODE_PRIVATE).edit();
                        // Success path: the reply's "msg" field is a JSON array string, and only
                        // its first object is read, and only when it has a "uid".
                        if (!TextUtils.isEmpty(status) && !status.equals("error")) {
                            String msg = messagePackage.getString("msg");
                            if (msg != null) {
                                try {
                                    JSONArray array = new JSONArray(msg);
                                    if (array.length() > 0) {
                                        JSONObject object = array.optJSONObject(0);
                                        if (object != null && object.has("uid")) {
                                            // The new user id is set before the launch log,
                                            // recovery setup and the per-user preference files
                                            // below, since all of these use Config.userid.
                                            Config.userid = object.optInt("uid");
                                            TriggerEventHelper.uploadLaunchLog();
                                            AutoRecoverHelper.getInstance().initParams(false);
                                            editor.putInt("id", Config.userid).apply();

                                            if (object.has("path")) {
                                                MainApp.path = object.optString("path");
                                            }

                                            if (object.has("uphone")) {
                                                final String phone = object.optString("uphone");
                                                editor.putBoolean("logged", true).
                                                        putString("phone", phone).apply();
                                                // A phone number different from the current one
                                                // switches to a LitePal database named after that
                                                // number and reloads the user record from it; the
                                                // same number keeps the open database.
                                                if (!phone.equals(MainApp.phone)) {
                                                    MainApp.phone = phone;
                                                    if (TextUtils.isEmpty(MainApp.path)) {
                                                        // A default path built from the phone number is used
                                                        // only when the reply did not supply one.
                                                        MainApp.path = "Z:\\\\mapping\\" + MainApp.phone + "\\";
                                                    }
                                                    // The database must be switched before findFirst, or
                                                    // the user record would be read from the previous
                                                    // account's database.
                                                    LitePal.use(LitePalDB.fromDefault(MainApp.phone));
                                                    MainApp.setUserInfo(LitePal.findFirst(UserInfo.class));
                                                    MainApp.wechatOptions.update();
                                                }
                                            }
                                            if (object.has("login_token")) {
                                                MainApp.getUserInfo().setLoginToken(object.optString("login_token"));
                                                MainApp.getUserInfo().save();
                                            }
                                            // Missing flags count as not finished; both flags are
                                            // written into the preference file named after the
                                            // user id, so each account keeps its own values.
                                            if (object.has("finish_guide")) {
                                                Global.finishGuide = object.optInt("finish_guide") == 1;
                                            } else {
                                                Global.finishGuide = false;
                                            }
                                            getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putBoolean("finish_guide", Global.finishGuide).apply();
                                            if (object.has("mainpage_help")) {
                                                Global.finishMainPageHelp = object.optInt("mainpage_help") == 1;
                                            } else {
                                                Global.finishMainPageHelp = false;
                                            }
                                            getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putBoolean("finish_mainpage_help", Global.finishMainPageHelp).apply();
                                            TriggerHelper.check_update_trigger();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Failed or rejected login: in the foreground the login screen is
                            // opened unless it is already showing, and any active multi-party talk
                            // is cancelled first.
                            if (MainApp.isAppForeground()) {
                                if (!LoginActivity.isInLogin) {
                                    if (MultipleTalk.getInstance().isEnterMultiple()) {
                                        MultipleTalk.getInstance().cancelTalk();
                                    }
                                    // NEW_TASK is required to start an Activity from a Service
                                    // context, and CLEAR_TASK removes the activities left from the
                                    // signed-out session.
                                    startActivity(new Intent(CloudService.this, LoginActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .putExtra("use_phone", true));
                                }
                            } else {
                                // In the background, every activity is finished and each running
                                // process of the app returned by ActivityManager is killed, this
                                // one last; on this branch the clean-up steps below run only if
                                // the kill and System.exit return.
                                ActivityStackManager.getInstance().finishAndRemoveTaskAllActivity();
                                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
                                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                                    if (processInfo.pid != android.os.Process.myPid()) {
                                        android.os.Process.killProcess(processInfo.pid);
                                    }
                                }
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                            // RDPUpdateTime is reset in the file named by the old user id, so this
                            // must run before Config.userid is set to 0 on the next line.
                            editor.remove("logged").remove("phone").apply();
                            getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putLong("RDPUpdateTime", 0).apply();
                            Config.userid = 0;
                            MainApp.setUserInfo(null);
                            LiveEventBus.get("LD_KEY_MP_CLOSED").post("Closed");
                            Global.isLogoutWx = true;
                            // The remote-desktop session is freed (the flag tells freeRdp whether
                            // a client is still connected), the account on it is logged out, and
                            // the cached state is cleared so the next login starts from scratch.
                            RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                            RdpClient rdp = rdpSocketUtil.getRdpClient();
                            RdpSocketUtil.freeRdp(rdp != null && rdp.isConnect());
                            rdpSocketUtil.logoutWx();
                            rdpSocketUtil.logOffRdp(1);
                            rdpSocketUtil.setInitRdp(false);
                            rdpSocketUtil.setLast_page(null);
                            rdpSocketUtil.setLastContactList(null);
                            rdpSocketUtil.close();
                            // Stops the 10-minute occupy refresh so no update request goes out for
                            // a user who is no longer logged in.
                            removeUpdateServerCallback();
                            MainApp.getWechatManager().getLoginHelper().setMlogged(false);
                            MainApp.getWechatManager().getBaseInfo().setUser(null);
                            MainApp.getWechatManager().getLoginHelper().setSenderId(null);
                            MainApp.getWechatMessageSender().stop();
                        }
                        // Listeners on the "CloudService" action get the full reply JSON on
                        // success and on failure.
                        i.putExtra("result", messagePackage.toJsonString());
                        localBroadcastManager.sendBroadcast(i);
                        // The key is replaced on every login reply; on failure it becomes whatever
                        // the reply carries in "key", possibly null.
                        key = messagePackage.getField("key");
                        break;
                    case MESSAGEPACK_TYPE_QUERY_INTERACTIVE_RT:
                        // A non-empty trigger is passed to listeners; an empty one makes the
                        // speech listener restart recognition.
                        String trigger = messagePackage.getString("BPITTT");
                        if (!TextUtils.isEmpty(trigger)) {
                            Intent triggerIntent = new Intent("CloudService");
                            triggerIntent.putExtra("trigger", trigger);
                            localBroadcastManager.sendBroadcast(triggerIntent);
                        } else {
                            Intent triggerIntent = new Intent("asr");
                            triggerIntent.putExtra("command", "restart");
                            localBroadcastManager.sendBroadcast(triggerIntent);
                        }
                        break;
                    // The server echoes the heartbeat; feeding the pulse manager resets its count
                    // of unanswered pulses, which is limited to 2 in onCreate.
                    case MESSAGEPACK_TYPE_HEART:
                        if (mManager != null && mManager.getPulseManager() != null) {
                            mManager.getPulseManager().feed();
                        }
                        break;
                    case MSG_ROBOT_SEND_COMMON_DATA_RT:
                        String ret = messagePackage.getString("ret");
                        // The id sent by swapData; removing it from both sets cancels the pending
                        // resend and the 7 s rollback for that request.
                        int operationID = messagePackage.getInt("operation_id");
                        Log.d(TAG, "MSG_ROBOT_SEND_COMMON_DATA_RT, id:" + operationID);
                        checkedOperation.remove(operationID);
                        checkedTimeOutOperation.remove(operationID);
                        if (!TextUtils.isEmpty(ret)) {
                            // Parsing and database writes run on a new thread, not the main thread
                            // that runs the resend timers.
                            new Thread(() -> {
                                int operationType = messagePackage.getInt("operation_type");
                                // Type 10 replies are routed by table name: device and auto-run
                                // tables go to "auto_run" listeners, the card table to
                                // "bind_car_net_card", play history and address history are parsed
                                // here, and any other table is ignored.
                                if (operationType == 10) {
                                    final String table = messagePackage.getString("table_name");
                                    Log.d(TAG, "MSG_ROBOT_SEND_COMMON_DATA_RT: " + table + ", " + ret);
                                    if (!TextUtils.isEmpty(table)) {
                                        switch (table) {
                                            case "auto_run_switch":
                                            case "auto_run_audio_update":
                                            case "device_table":
                                                localBroadcastManager.sendBroadcast(new Intent("auto_run").putExtra(table, ret));
                                                break;
                                            case "card_db":
                                                localBroadcastManager.sendBroadcast(new Intent("bind_car_net_card").putExtra(table, ret));
                                                break;
                                            default:
                                                // Any table whose name starts with play_history is
                                                // parsed into the recent-play list, after which a
                                                // history change is broadcast.
                                                if (table.startsWith("play_history")) {
                                                    RecentPlayBean.parseCloudData(ret);
                                                    localBroadcastManager.sendBroadcast(new Intent(Config.ACTION_CLOUD_DATA_CHANGE).putExtra("data_type", "history"));
                                                } else if (table.equals("user_addr_history_" + Config.userid)) {
                                                    Log.d(TAG, "user_addr_history");
                                                    try {
                                                        JSONObject object = new JSONObject(ret);
                                                        String msg = object.optString("msg");
                                                        if (msg.startsWith("[")) {
                                                            JSONArray array = new JSONArray(msg);
                                                            for (int index = 0; index < array.length(); index++) {
                                                                NavigationHistory.parseFromJson(array.optJSONObject(index));
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                } else {
                                    // All other operation types go to parseMessage, which checks
                                    // the result code and stores the data for that type.
                                    parseMessage(ret, operationType);
                                }
                            }).start();
                        }
                    case MSG_SEND_APP_IFS:
                        // The "ifs" field is a JSON string with an inner "ifs" object; a
                        // report_behavior entry is turned into a gesture broadcast, and anything
                        // else is sent back to the server through uploadIfs.
                        String ifs = messagePackage.getString("ifs");
                        Log.d(TAG, "MSG_SEND_APP_IFS: " + ifs);
                        if (ifs != null) {
                            try {
                                JSONObject object = new JSONObject(ifs);
                                if (object.has("ifs")) {
                                    JSONObject ifsObject = object.optJSONObject("ifs");
                                    if (ifsObject.has("report_behavior")) {
                                        JSONObject reportBehavior = ifsObject.optJSONObject("report_behavior");
                                        // The broadcast is sent even for a behavior type outside
                                        // 2..6; then it just carries no gesture extra.
                                        if (reportBehavior.has("type")) {
                                            int behaviorType = reportBehavior.optInt("type");
                                            Intent reportIntent = new Intent("com.melronia.carbot.bluetooth.BluetoothService");
                                            // Mapping: 2 forward, 3 up, 4 down, 5 left, 6 right;
                                            // for example type 5 broadcasts gesture "left".
                                            switch (behaviorType) {
                                                case 3:
                                                    reportIntent.putExtra("gesture", "up");
                                                    break;
                                                case 4:
                                                    reportIntent.putExtra("gesture", "down");
                                                    break;
                                                case 5:
                                                    reportIntent.putExtra("gesture", "left");
                                                    break;
                                                case 6:
                                                    reportIntent.putExtra("gesture", "right");
                                                    break;
                                                case 2:
                                                    reportIntent.putExtra("gesture", "forward");
                                                    break;
                                            }
                                            // After broadcasting, the trigger-end notification is
                                            // sent with the inner object's "td" value.
                                            localBroadcastManager.sendBroadcast(reportIntent);
                                            AudioService.execute_trigger_end_notify("https://service.example/train/Home/AutoTest/notify", ifsObject.optString("td"));
                                        }
                                    } else {
                                        // Without report_behavior the whole outer object, not just
                                        // the inner one, is uploaded with the user id added.
                                        uploadIfs(object);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_TYPE_UPDATE_RDP_SERVER_RT:
                        // A confirmed occupy cancels the 10 s retry and restarts the refresh
                        // timer, so updateRDPServer runs again every 10 minutes (1000 * 60 * 10 ms
                        // = 600000 ms) while no other call removes it.
                        updateRDPServerHandler.removeCallbacks(waitUpdateRDPServerRunnable);
                        updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
                        updateRDPServerHandler.postDelayed(updateRDPServerRunnable, 1000 * 60 * 10);
                        // The confirmation time is stored per user; logout and freeRDPServer set
                        // it back to 0.
                        getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putLong("RDPUpdateTime", System.currentTimeMillis()).apply();
                        break;
                    case MSG_TYPE_FREE_RDP_SERVER_RT:
                        LiveEventBus.get("LD_KEY_FREE_RDP_SERVER_RT").post(messagePackage.toJsonString());
                        break;
                    case MSG_TYPE_GET_RDP_SERVER_RT:
                        Log.d(TAG, "MSG_TYPE_GET_RDP_SERVER_RT: 0");
                        // Address arrives as plain text; user name and password are AES-encrypted
                        // byte fields decrypted with the login key.
                        String ipaddress = messagePackage.getString("ipaddress");
                        byte[] userNameByte = messagePackage.getField("userName");
                        byte[] passwordByte = messagePackage.getField("password");
                        String userName = null, password = null;
                        try {
                            // Without the key of a login (a reply that came first) there is nothing to decrypt with.
                            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                            // NoPadding means the server pads plaintext to whole 16-byte blocks;
                            // the decryption uses a fixed 16-byte IV.
                            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(
                                    new byte[]{0x10, 0x05, 0x32, 0x13, (byte) 0xbb, (byte) 0xe3, 0x55, (byte) 0x89, 0x1a, 0x3e, (byte) 0xa2, 0x5e, (byte) 0xee, (byte) 0xff, 0x00, 0x01}
                            ));
                            // trim() removes leading and trailing characters at or below U+0020,
                            // which strips the padding bytes left by NoPadding decryption.
                            userName = new String(cipher.doFinal(userNameByte)).trim();
                            password = new String(cipher.doFinal(passwordByte)).trim();
                        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IllegalArgumentException e) {
                            // Any crypto failure, including a null key, leaves the name and
                            // password null, which leads to the "failed" branch below.
                            Log.d(TAG, "aes exception: " + e);
                        }
                        Log.d(TAG, "MSG_TYPE_GET_RDP_SERVER_RT: 1");
                        // An HTML-escaped ampersand in the password is turned back into a plain
                        // "&".
                        if (!TextUtils.isEmpty(password) && password.contains("&amp;")) {
                            password = password.replace("&amp;", "&");
                        }
                        // All three values must be non-empty; only then is the 5 s re-request
                        // cancelled, so a failed reply leaves checkRDPRunnable pending and
                        // getIdleRDPServer is called again.
                        if (!TextUtils.isEmpty(ipaddress) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                            Log.d(TAG, "MSG_TYPE_GET_RDP_SERVER_RT: 3");
                            updateRDPServerHandler.removeCallbacks(checkRDPRunnable);
                            RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                            // A session that is already initialised keeps its host and
                            // credentials; a later valid reply only stops the re-request timer.
                            if (!rdpSocketUtil.isInitRdp()) {
                                rdpSocketUtil.setHost(ipaddress);
                                rdpSocketUtil.setName(userName);
                                rdpSocketUtil.setPwd(password);
                                rdpSocketUtil.setInitRdp(true);
                                LiveEventBus.get("LD_KEY_GET_RDP_SERVER").post("success");
                                // The server details and update time are saved in the user's
                                // preference file, then the 10-minute occupy refresh is started.
                                getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putString("ipaddress", ipaddress).putString("username", userName).putString("pwd", password).putLong("RDPUpdateTime", System.currentTimeMillis()).apply();
                                updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
                                updateRDPServerHandler.postDelayed(updateRDPServerRunnable, 1000 * 60 * 10);
                            }
                        } else {
                            Log.d(TAG, "MSG_TYPE_GET_RDP_SERVER_RT: 2");
                            // Listeners get "failed" each time a reply is incomplete, and with the
                            // re-request still pending they may get it more than once.
                            LiveEventBus.get("LD_KEY_GET_RDP_SERVER").post("failed");
                        }
                        break;
                    case MSG_TYPE_QUERY_FORBID_WX_RT:
                        int forbid_link = messagePackage.getInt("forbid_link");
                        int forbid_wx = messagePackage.getInt("forbid_wx");
                        Log.d(TAG, "MSG_TYPE_QUERY_FORBID_WX_RT: " + forbid_link + ", " + forbid_wx);
                        // Only the value 1 sets a flag; 0 or any other value clears it.
                        MainApp.forbidLink = forbid_link == 1;
                        MainApp.forbidWx = forbid_wx == 1;
                        break;
                    case MSG_TYPE_QUERY_MUSIC_LIST_RT:
                        String message = messagePackage.getString("ret");
                        // Defaults to an empty string, so the recommendation controller is called
                        // with "" when the reply is empty, malformed or has a non-zero code.
                        String list = "";
                        if (!TextUtils.isEmpty(message)) {
                            try {
                                JSONObject object = new JSONObject(message);
                                Log.i(TAG, object.toString());
                                if (object.has("msg") && object.has("code")) {
                                    if (object.optInt("code") == 0) {
                                        list = object.optString("msg");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        GuessLikeMusicController.getInstance().parse(list);
                        break;
                    default:
                        break;
                }
            } else if (messagePackage.isMsgTooBig()) {
                Log.d(TAG, "MessagePackage too big");
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            Log.d(TAG, "onSocketWriteResponse: ");
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            Log.d(TAG, "onPulseSend: ");
        }
    };

    /**
     * Creates the connection once per service instance: registers the three local receivers,
     * builds the address through ServerRedirect, sets the frame protocol and heartbeat options,
     * and starts connecting.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        cloudService = this;
        Log.d(TAG, "onCreate: ");
        //初始化广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(SwapDataReceiver, new IntentFilter("SwapData"));
        localBroadcastManager.registerReceiver(LoginReceiver, new IntentFilter("EILogin"));
        localBroadcastManager.registerReceiver(OperateReceiver, new IntentFilter("CloudOperate"));
        //连接管理器
        final String ip = "c.service.example";
        final int port = 9110;
        // ServerRedirect decides the host and port actually used from the default host and port.
        final ConnectionInfo info = new ConnectionInfo(ServerRedirect.host(ip), ServerRedirect.port(ip, port));
        mManager = OkSocket.open(info);
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        // Frames have a fixed 17-byte header; the library reads that header first and then asks
        // for the body length.
        builder.setReaderProtocol(new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 17;//头部信息长度，即固定位数的信息，我们采取固定消息结构长度
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // Bytes 9..12 hold the total frame length in little-endian order, whatever
                // byteOrder is passed; the masks keep sign extension of Java bytes out of each
                // shifted byte.
                int lengthFieldIndex = 9;
                //header:消息头信息； byteOrder：此协议规定使用的字节顺序，定义在OkSocketOptions中
                //解析header得到消息体的长度
                int bodyLength = (header[lengthFieldIndex] & 0x000000FF) | ((header[lengthFieldIndex + 1] << 8) & 0x0000FF00)
                        | ((header[lengthFieldIndex + 2] << 16) & 0x00FF0000) | ((header[lengthFieldIndex + 3] << 24) & 0xFF000000);
                // The stored length covers the header too; for example bytes 9..12 =
                // 0x2D,0x00,0x00,0x00 give 45, so a 28-byte body follows.
                return bodyLength - 17;
            }
        }).setPulseFeedLoseTimes(2)
                .setPulseFrequency(5000)
                .setConnectTimeoutSecond(3);
        // Up to 2 unfed pulses at a 5 s interval are allowed, and a connect attempt times out
        // after 3 s.
        mManager.option(builder.build()).registerReceiver(adapter);
        mManager.connect();
    }

    /**
     * Hands each valid package to the external handler as message what=10009 with the package JSON
     * as its object.
     */
    private void response(MessagePackage messagePackage) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 10009;
            msg.obj = messagePackage.toJsonString();
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Sends a login request; loginType 1 carries an SMS code, 2 a push-service token, and any
     * other value a stored login token, with the phone and type always attached.
     */
    public void login(String phone, String token, int loginType) {
        MessagePackage messagePackage = new MessagePackage(MESSAGEPACK_TYPE_LOGIN_NEW);
        if (loginType == 1) {
            messagePackage.putString("sms", token);
        } else if (loginType == 2) {
            messagePackage.putString("jg_token", token);
            Log.d(TAG, "jg_token received");
        } else {
            messagePackage.putString("login_token", token);
            // Only token logins schedule checkRunnable; earlier schedules are removed first so at
            // most one is pending.
            checkHandler.removeCallbacks(checkRunnable);
            checkHandler.postDelayed(checkRunnable, 5000L);
        }
        messagePackage.putString("uphone", phone);
        messagePackage.putInt("login_type", loginType);
        Log.d(TAG, "login: login_type=" + loginType);
        // mManager is set in onCreate, so this must not be called before the service is created.
        mManager.send(messagePackage);
    }

    /**
     * Parses a common-data reply; only code 0 with a "msg" that is a JSON array string is handled,
     * then each element is stored according to operationType, and JSON errors are logged and
     * skipped.
     */
    private void parseMessage(String result, int operationType) {
        try {
            JSONObject object = new JSONObject(result);
            Log.i(TAG, object.toString());
            if (object.has("msg") && object.has("code")) {
                if (object.optInt("code") == 0) {
                    String msg = object.optString("msg");
                    if (msg.startsWith("[")) {
                        JSONArray array = new JSONArray(msg);
                        // Type 13 with an empty array still clears the bound Bluetooth devices and
                        // tells listeners the configuration changed, so a removed configuration is
                        // reflected locally.
                        if (operationType == 13 && array.length() == 0) {
                            LitePal.deleteAll(Bluetooth.class);
                            BluetoothService.bindBluetooth.clear();
                            LiveEventBus.get("LD_KEY_APP_CONFIG_RT").post(0);
                            LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("ACTION_INIT_NAVIGATION_TOOL"));
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            switch (operationType) {
                                // Each configuration element clears the Bluetooth table again
                                // before parsing into the user record, so with several elements
                                // the values from the last one are what remain.
                                case 13:
                                    //app配置
                                    LitePal.deleteAll(Bluetooth.class);
                                    BluetoothService.bindBluetooth.clear();
                                    MainApp.getUserInfo().parseFromJson(jsonObject);
                                    MainApp.getUserInfo().save();
                                    LiveEventBus.get("LD_KEY_APP_CONFIG_RT").post(0);
                                    MainApp.wechatOptions.update();
                                    LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("ACTION_INIT_NAVIGATION_TOOL"));
                                    break;
                                case 14:
                                    RecentPlayBean.parseFromJson(jsonObject);
                                    break;
                                case 15:
                                    if (jsonObject.has("song_name")) {
                                        int type = SongList.SongType.favoriteSongs.getType();
                                        // The local favourites of this type are deleted only while
                                        // handling index 0, and only when that first element
                                        // carries song_name, so one reply replaces the list
                                        // instead of adding to it.
                                        if (i == 0) {
                                            LitePal.deleteAll(SongList.class, "type=?", "" + type);
                                        }
                                        SongList songList = new SongList();
                                        songList.setName(jsonObject.optString("song_name"));
                                        songList.setUrl(jsonObject.optString("url"));
                                        songList.setSingerId(jsonObject.optInt("singerid"));
                                        songList.setSongId(jsonObject.optLong("song_id"));
                                        songList.setSong_name(jsonObject.optString("song"));
                                        songList.setSinger(jsonObject.optString("singer"));
                                        songList.setAlbum(jsonObject.optString("song_album"));
                                        songList.setTime(jsonObject.optLong("create_time"));
                                        songList.setType(type);
                                        // The "app" value defaults to 1 when the element does not
                                        // carry it.
                                        LocalSongCommon.dealSongTitle(songList, jsonObject.optInt("app", 1));
                                        songList.save();
                                    } else if (jsonObject.has("album_id")) {
                                        CollectionUtil.addSyncCollection(jsonObject);
                                    }
                                    break;
                                case 17:
                                    TriggerCache.parseFromJson(jsonObject);
                                    break;
                                case 18:
                                    QuickSearch.parseFromJson(jsonObject);
                                    break;
                            }
                        }
                        // The collection sync runs once after all elements, including when the
                        // array is empty.
                        if (operationType == 15) {
                            CollectionUtil.syncCollection();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an interactive query with the user id added to the given object; when disconnected it
     * may reconnect and then retries once a second from a background thread.
     */
    public void uploadIfs(JSONObject object) {
        // The object passed in is changed in place: "uid" is put into it before sending.
        if (mManager.isConnect()) {
            MessagePackage messagePackage = new MessagePackage(MESSAGEPACK_TYPE_QUERY_INTERACTIVE);
            try {
                object.put("uid", Config.userid);
                messagePackage.putString("BPITTT", object.toString());
                messagePackage.putLong("t", DateUtil.timestamp());
                mManager.send(messagePackage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A connect is started only if the last failure is more than 3 s old; for example a
            // failure 1 s ago skips connect and only the polling below runs.
            if (System.currentTimeMillis() - lastConnectionFailedTime > 3 * 1000) {
                mManager.connect();
            }

            // The loop runs for times 0..5, so up to six one-second checks; it sends once as soon
            // as the link is up and then stops, and after six failures the query is dropped.
            new Thread(() -> {
                int times = 0;
                while (times++ <= 5) {
                    SystemClock.sleep(1000);
                    if (mManager.isConnect()) {
                        MessagePackage messagePackage = new MessagePackage(MESSAGEPACK_TYPE_QUERY_INTERACTIVE);
                        try {
                            object.put("uid", Config.userid);
                            messagePackage.putString("BPITTT", object.toString());
                            messagePackage.putLong("t", DateUtil.timestamp());
                            mManager.send(messagePackage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }).start();
        }
    }

    /**
     * Sends a common-data request tagged with the current operationID, re-sends it once after 5 s
     * if no reply has removed the id, and increments the counter.
     */
    public void swapData(int type, String data) {
        MessagePackage messagePackage = new MessagePackage(MSG_ROBOT_SEND_COMMON_DATA);
        messagePackage.putString("id", String.valueOf(Config.userid));
        messagePackage.putInt("operation_type", type);
        // The id is recorded before sending, so a reply arriving very quickly still finds it and
        // cancels the resend.
        messagePackage.putInt("operation_id", operationID);
        checkedOperation.add(operationID);
        messagePackage.putString("data", data);
        Log.d(TAG, "swapData: " + messagePackage.toJsonString());
        mManager.send(messagePackage);
        // The id is copied because the delayed lambdas run after operationID has been incremented
        // below.
        int finalOperationID = operationID;
        // The resend sends the same package object with the same id, so the server reply can be
        // matched.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (checkedOperation.contains(finalOperationID)) {
                mManager.send(messagePackage);
            }
        }, 5 * 1000);
        // Collection changes (type 15 with "insert" or "remove" in the data) also get a 7 s
        // deadline; without a reply by then the change is undone locally and a failure message is
        // shown and spoken.
        if (type == 15 && (data.contains("insert") || data.contains("remove"))) {
            checkedTimeOutOperation.add(finalOperationID);
            new Handler(getMainLooper()).postDelayed(() -> {
                if (checkedTimeOutOperation.contains(finalOperationID)) {
                    LocalSongCommon.toggleCollection(data);
                    ToastUtils.showShort("操作失败");
                    SpeechControl.playText("操作失败");
                }
            }, 7 * 1000);
        }
        // Incremented last, so every use above sees the id of this request.
        operationID++;
    }

    public IConnectionManager getManager() {
        return mManager;
    }

    //获取空闲rdp服务
    public void getIdleRDPServer() {
        Log.d(TAG, "getIdleRDPServer: ");
        updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_GET_RDP_SERVER);
        messagePackage.putInt("eid", Config.userid);
        mManager.send(messagePackage);
        // Each call posts checkRDPRunnable again, and only a reply with address, name and password
        // all non-empty removes it.
        updateRDPServerHandler.postDelayed(checkRDPRunnable, 5000);
    }

    //占用rdp服务
    public void updateRDPServer() {
        Log.d(TAG, "updateRDPServer: ");
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_UPDATE_RDP_SERVER);
        messagePackage.putInt("eid", Config.userid);
        Log.i(TAG, messagePackage.toJsonString());
        mManager.send(messagePackage);
        // Posted on every call; the reply removes all pending retries at once, so repeats do not
        // pile up after a reply.
        updateRDPServerHandler.postDelayed(waitUpdateRDPServerRunnable, 10000);
    }

    /**
     * Used during logout to stop the 10-minute occupy refresh.
     */
    public void removeUpdateServerCallback() {
        updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
    }

    /**
     * Releases the server: the refresh timer stops, the release request is sent, and RDPUpdateTime
     * is cleared in the user's preference file.
     */
    public void freeRDPServer() {
        Log.d(TAG, "freeRDPServer: ");
        updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_FREE_RDP_SERVER);
        messagePackage.putInt("eid", Config.userid);
        Log.i(TAG, messagePackage.toJsonString());
        mManager.send(messagePackage);
        getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putLong("RDPUpdateTime", 0).apply();
    }

    /**
     * Reports one played song; play_time is in seconds, for example 1700000000123 ms becomes
     * 1700000000.
     */
    public void uploadSongID(long id, String name, String singer) {
        Log.d(TAG, "uploadSongID: ");
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_UPLOAD_MUSIC_ID);
        try {
            JSONObject object = new JSONObject();
            object.put("eid", Config.userid);
            object.put("song_id", id);
            object.put("song_name", name);
            object.put("singer_name", singer);
            object.put("play_time", System.currentTimeMillis() / 1000);
            messagePackage.putString("data", object.toString());
            mManager.send(messagePackage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the recommendation list for the given big_type; the reply is parsed by
     * GuessLikeMusicController, with an empty list when the reply is unusable.
     */
    public void queryRecommendList(int type) {
        Log.d(TAG, "queryMusicList: ");
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_QUERY_MUSIC_LIST);
        messagePackage.putInt("eid", Config.userid);
        messagePackage.putInt("big_type", type);
        mManager.send(messagePackage);
    }

    /**
     * Asks whether linking and messaging are blocked for this user; the reply sets the two MainApp
     * flags.
     */
    public void queryForbidWx() {
        Log.d(TAG, "queryForbidWx: ");
        MessagePackage messagePackage = new MessagePackage(MSG_TYPE_QUERY_FORBID_WX);
        messagePackage.putInt("eid", Config.userid);
        mManager.send(messagePackage);
    }

    /**
     * Unregisters the receivers, closes the connection and removes every pending timer so no
     * callback sends on a closed manager.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(SwapDataReceiver);
        localBroadcastManager.unregisterReceiver(LoginReceiver);
        localBroadcastManager.unregisterReceiver(OperateReceiver);
        if (mManager != null) {
            mManager.disconnect();
            mManager.unRegisterReceiver(adapter);
        }
        // The idle-server check runnable is not among the callbacks removed here.
        updateRDPServerHandler.removeCallbacks(waitUpdateRDPServerRunnable);
        updateRDPServerHandler.removeCallbacks(updateRDPServerRunnable);
        checkHandler.removeCallbacks(checkRunnable);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * and reconnects.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Bound clients get the binder below and call the service's methods directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Gives a bound client in the same process a direct reference to this service.
     */
    public class MyBinder extends Binder {

        public CloudService getService() {
            return CloudService.this;
        }
    }

    private MyBinder binder = new MyBinder();

    /**
     * "SwapData" broadcasts forward their "type" (default 0) and "data" extras to swapData.
     */
    protected final BroadcastReceiver SwapDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type", 0);
            String data = intent.getStringExtra("data");
            swapData(type, data);
        }
    };

    /**
     * "EILogin" broadcasts always log in with type 2, so the "token" extra is sent as a jg_token.
     */
    private final BroadcastReceiver LoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String phone = intent.getStringExtra("phone");
            String token = intent.getStringExtra("token");
            login(phone, token, 2);
        }
    };

    /**
     * Only the "get_recommend" operation is handled; the type extra defaults to 1.
     */
    private final BroadcastReceiver OperateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String operate = intent.getStringExtra("operation");
            if ("get_recommend".equals(operate)) {
                int big_type = intent.getIntExtra("type", 1);
                queryRecommendList(big_type);
            }
        }
    };

    /**
     * One main-thread Handler holds all remote-desktop timers, so removeCallbacks on it can cancel
     * any of them.
     */
    private final Handler updateRDPServerHandler = new Handler();
    /**
     * Periodic occupy refresh, posted 10 minutes after a successful get or update.
     */
    private final Runnable updateRDPServerRunnable = () -> updateRDPServer();
    /**
     * Idle-server re-request, posted 5 s after each getIdleRDPServer call.
     */
    private final Runnable checkRDPRunnable = this::getIdleRDPServer;
    /**
     * Occupy retry, posted 10 s after each updateRDPServer call; kept separate from the refresh so
     * the reply can remove each one on its own.
     */
    private final Runnable waitUpdateRDPServerRunnable = () -> updateRDPServer();
}
