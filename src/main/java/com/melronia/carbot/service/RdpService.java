/*
 * Manages the RDP session that WeChat runs in. onCreate registers for FreeRDP broadcast events,
 * binds CloudService, subscribes to three LiveEventBus keys and schedules a logoff five minutes
 * later. Once CloudService binds and a user id is set, getRdpServer either reuses saved
 * credentials or asks the cloud for an idle server; a later "success" on LD_KEY_GET_RDP_SERVER
 * leads to connect(). The receiver turns FreeRDP events into the isDisconnected state that
 * MyNotifyService reads through the binder. A WeChat-logged-in event cancels the pending logoff.
 */
package com.melronia.carbot.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.freerdp.freerdpcore.services.LibFreeRDP;
import com.freerdp.freerdpcore.session.SessionState;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;

public class RdpService extends Service {
    /**
     * Starts true so the first check by a bound client triggers a connect; only the FreeRDP
     * receiver changes it afterwards.
     */
    private boolean isDisconnected = true;
    /**
     * Zero means no attempt is being timed. connect() sets it, and the first success or failure
     * event reports the duration and resets it, so each attempt is reported at most once.
     */
    private long connectRdpTime;
    private SessionState session;
    /**
     * Static so other classes can read it; connect() and a successful connection clear it, and the
     * logoff sets it.
     */
    public static boolean isLogoutRdp = true;
    /**
     * Reset to 0 on every successful connection.
     */
    public static int rdp_connect_failed_count = 0;
    private final String TAG = "RdpService";
    private CloudService cloudService;
    private LibFreeRDPBroadcastReceiver libFreeRDPBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        libFreeRDPBroadcastReceiver = new LibFreeRDPBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.freerdp.freerdp.event.freerdp");
        // On Android 13 and later the receiver is registered as not exported, so it only takes
        // broadcasts from this app; older versions have no such overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(libFreeRDPBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(libFreeRDPBroadcastReceiver, filter);
        }
        // When this binding completes, cloudConnection starts the server lookup.
        bindService(new Intent(this, CloudService.class), cloudConnection, Context.BIND_AUTO_CREATE);

        // observeForever is not tied to a lifecycle, so each of these three observers must be
        // removed in onDestroy, as it is there.
        LiveEventBus.get("LD_KEY_GET_RDP_SERVER", String.class).observeForever(rdpServerObserver);
        LiveEventBus.get("LD_KEY_WX_LOGGED_IN", Object.class).observeForever(wxLoggedInObserver);
        LiveEventBus.get("exec_trigger", String.class).observeForever(execTrigger);

        // Log off after 5 minutes unless WeChat login is reported first
        handler.postDelayed(logoffRunnable, 5 * 60 * 1000);
    }

    /**
     * A null or empty message, or any value other than "failed" or "success", is ignored.
     */
    private final Observer<String> rdpServerObserver = msg -> {
        Log.d(TAG, "LD_KEY_GET_RDP_SERVER=>" + msg);
        if (!TextUtils.isEmpty(msg)) {
            if ("failed".equals(msg)) {
                ToastUtils.showShort("获取失败");
            } else if ("success".equals(msg)) {
                connect();
            }
        }
    };

    /**
     * Any payload counts as a login and cancels the scheduled logoff.
     */
    private final Observer<Object> wxLoggedInObserver = data -> {
        Log.d(TAG, "LD_KEY_WX_LOGGED_IN=>" + data);
        removeLogoffRunnable();
    };

    /**
     * A trigger the mapping server hands the app to run itself (a failure to speak, a local
     * trigger): it goes the way the cloud's triggers go.
     */
    private final Observer<String> execTrigger = trigger -> LocalBroadcastManager.getInstance(this)
            .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));

    /**
     * Built with the looper of the thread that creates the service, which for a service is the
     * main thread.
     */
    private final Handler handler = new Handler();

    public void removeLogoffRunnable() {
        handler.removeCallbacks(logoffRunnable);
    }

    /**
     * Runs five minutes after onCreate unless cancelled. It resets RDPUpdateTime to 0 so the next
     * getRdpServer fetches a fresh server, because now > 0 + 1,200,000 ms always holds. It deletes
     * the message cache and tears down the socket, the RDP session and the logged-in WeChat state.
     */
    private final Runnable logoffRunnable = () -> {
        LiveEventBus.get("logout_wx").post("1");

        File file = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
        if (file.exists()) {
            FileUtil.deleteDirectory(file);
        }

        // Preferences are kept in a file named after the current user id.
        SharedPreferences shared = MainApp.getContext().getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
        shared.edit().putLong("RDPUpdateTime", 0).apply();
        RdpService.isLogoutRdp = true;
        WxLoginActivity.isLogoutWx = true;
        RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
        rdpSocketUtil.logoutWx();
        RdpSocketUtil.freeRdp(true);
        rdpSocketUtil.logOffRdp(1);
        // The native session is disconnected only when one exists.
        if (MainApp.getSession() != null) LibFreeRDP.disconnect(MainApp.getSession().getInstance());
        rdpSocketUtil.setLast_page(null);
        rdpSocketUtil.setLastContactList(null);
        rdpSocketUtil.close();

        MainApp.getWechatManager().getLoginHelper().setMlogged(false);

        MainApp.getWechatManager().getBaseInfo().setUser(null);
        MainApp.getWechatManager().getLoginHelper().setSenderId(null);
        MainApp.getWechatMessageSender().stop();
    };

    ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cloudService = ((CloudService.MyBinder) service).getService();
            // A user id of 0 means no user is set, so no server is requested.
            if (Config.userid != 0) {
                getRdpServer("getServer", null);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (libFreeRDPBroadcastReceiver != null)
            unregisterReceiver(libFreeRDPBroadcastReceiver);
        unbindService(cloudConnection);
        LiveEventBus.get("LD_KEY_GET_RDP_SERVER", String.class).removeObserver(rdpServerObserver);
        LiveEventBus.get("LD_KEY_WX_LOGGED_IN", Object.class).removeObserver(wxLoggedInObserver);
        LiveEventBus.get("exec_trigger", String.class).removeObserver(execTrigger);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder whose getService returns this one instance.
        return new MyBind();
    }

    public class MyBind extends Binder {
        public RdpService getService() {
            return RdpService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Clears the logout flag, builds a session from the bookmark, connects on a new thread and
     * records the start time for the duration event.
     */
    public void connect() {
        RdpService.isLogoutRdp = false;
        session = MainApp.createSession(RdpSocketUtil.getRdpSocketUtil().getManualBookmark(), getApplicationContext());
        new Thread(() -> session.connect(getApplicationContext())).start();
        E.onEvent(EventType.wx_start_rdp);
        connectRdpTime = System.currentTimeMillis();
    }

    /**
     * The "from" label is only logged. Saved credentials are reused while RDPUpdateTime is less
     * than 20 minutes old: for example, a save 10 minutes ago connects directly, while one 25
     * minutes ago, or none (0), fetches an idle server.
     */
    public void getRdpServer(String from, String extra) {
        Log.i(TAG, "getRdpServer=>" + from);
        if (cloudService != null) {
            Log.d(TAG, "getRdpServer: ");
            SharedPreferences shared = getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
            long updateTime = shared.getLong("RDPUpdateTime", 0);
            // Cached server data is reused for 20 minutes
            if (System.currentTimeMillis() > updateTime + 20 * 60 * 1000) {
                cloudService.getIdleRDPServer();
            } else {
                RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                String ipAddress = shared.getString("ipaddress", null);
                String username = shared.getString("username", null);
                String pwd = shared.getString("pwd", null);
                // All three saved values must be present; if any is missing, a fresh server is
                // requested instead.
                if (ipAddress != null && username != null && pwd != null) {
                    rdpSocketUtil.setConnectParams(ipAddress, username, pwd, 0);
                    Log.d(TAG, "direct connect");
                    cloudService.updateRDPServer();
                    connect();
                } else {
                    cloudService.getIdleRDPServer();
                }
            }
        }
    }

    /**
     * Maps EVENT_TYPE 1, 2 and 3 to success, failure and disconnect; a missing key yields -1,
     * which no case handles.
     */
    private class LibFreeRDPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int event = bundle.getInt("EVENT_TYPE", -1);
            switch (event) {
                case 1:
                    OnConnectionSuccess(context);
                    break;
                case 2:
                    OnConnectionFailure(context);
                    break;
                case 3:
                    OnDisconnected(context);
                    break;
            }
        }

        private void OnConnectionSuccess(Context context) {
            Log.d(TAG, "OnConnectionSuccess");
            isDisconnected = false;
            RdpService.rdp_connect_failed_count = 0;
            RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
            // If the RDP client's socket is already connected, the current page is requested;
            // otherwise the mapping server is connected first.
            if (rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect()) {
                Log.d(TAG, "openConnect: send trigger");
                rdpSocketUtil.askPage();
            } else {
                rdpSocketUtil.connectMappingServer();
            }
            isLogoutRdp = false;
            if (connectRdpTime != 0) {
                // Reports the duration in seconds, e.g. 4500 ms becomes 4.5.
                E.onEvent(EventType.wx_rdp_connect_success, (System.currentTimeMillis() - connectRdpTime) / 1000f);
                connectRdpTime = 0;
            }
        }

        private void OnConnectionFailure(Context context) {
            Log.d(TAG, "OnConnectionFailure");
            isDisconnected = true;
            if (connectRdpTime != 0) {
                E.onEvent(EventType.wx_rdp_connect_fail, (System.currentTimeMillis() - connectRdpTime) / 1000f);
                connectRdpTime = 0;
            }
        }

        /**
         * Unlike failure, a disconnect leaves connectRdpTime untouched, so it reports no duration.
         */
        private void OnDisconnected(Context context) {
            Log.d(TAG, "OnDisconnected");
            isDisconnected = true;
        }
    }

    /**
     * MyNotifyService reads this to decide whether to call connect().
     */
    public boolean isDisconnected() {
        return isDisconnected;
    }
}
