/*
 * Watches posted status-bar notifications and turns those from the WeChat package (com.tencent.mm)
 * into new-message events, but only while WeChat is not logged in and isOpen is false. On create
 * it binds RdpService, and on each notification it reconnects the RDP session if that service
 * reports it is disconnected. A notification titled "微信" starts MultipleTalk's WeChat-message flow
 * with this service's handler, and that handler opens WxLoginActivity when the flow sends
 * OnOpenIndex. Any other WeChat title is wrapped in a one-entry NewInfo list (name, avatar, unread
 * count) and handed to the RDP client.
 */
package com.melronia.carbot.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.RegexUtil;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能:通过通知栏过滤微信新消息
 */
public class MyNotifyService extends NotificationListenerService {

    private static final String TAG = "MyNotifyService";
    private List<NewInfo> list;
    /**
     * Static flag shared across the app; while it is true, every notification is ignored before
     * any RDP or package check.
     */
    public static boolean isOpen;
    /**
     * Keeps the "data" extra of the latest start intent; a null intent leaves the previous value
     * in place.
     */
    private String data;
    /**
     * Stays null until the RdpService binding completes, so every use must check for null first.
     */
    private RdpService rdpService;
    /**
     * Runs on the main looper and reacts only to MultipleTalk.OnOpenIndex; other message codes are
     * dropped.
     */
    private final Handler handler = new Handler(MainApp.getContext().getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MultipleTalk.OnOpenIndex) {
                // Reports the time elapsed since MultipleTalk's recorded start before the login
                // screen is opened.
                E.onEventUseTime(EventType.mt_wx_push_end_open, MultipleTalk.getInstance().getStartTime());
                Intent intent = new Intent(MyNotifyService.this, WxLoginActivity.class);
                // A service is not an activity context, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("autoLogin", true);
                intent.putExtra("searchNews", true);
                startActivity(intent);
            }
        }
    };
    ServiceConnection rdpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            rdpService = ((RdpService.MyBind) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The binding is asynchronous, so notifications that arrive before onServiceConnected see
        // a null rdpService and skip the reconnect.
        bindService(new Intent(this, RdpService.class), rdpConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        if (intent != null) {
            data = intent.getStringExtra("data");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Any exception thrown below is printed and that notification is dropped; the listener
        // keeps running.
        try {
            if (MainApp.getWechatManager().getLoginHelper().getMlogged()) {
                Log.d(TAG, "微信已登录");
                return;
            }

            if (isOpen) {
                Log.d(TAG, "已打开过微信");
                return;
            }

            // The reconnect is tried before the package is checked, so a notification from any app
            // can trigger it.
            if (rdpService != null && rdpService.isDisconnected()) {
                rdpService.connect();
            }

            Notification notification = sbn.getNotification();
            if (notification == null) {
                Log.d(TAG, "notification is null");
                return;
            }
            Bundle bundle = notification.extras;
            for (String key : bundle.keySet()) {
                Log.d(TAG, key + ":" + bundle.get(key));
            }
            // The "android.appInfo" extra identifies the posting app; only WeChat's package gets
            // past this check.
            ApplicationInfo appInfo = bundle.getParcelable("android.appInfo");//应用的包名
            if (appInfo != null && "com.tencent.mm".equals(appInfo.packageName)) {
                Bitmap largeIcon = bundle.getParcelable(Notification.EXTRA_LARGE_ICON);//通知的大图标
                String title = bundle.getString(Notification.EXTRA_TITLE);//通知标题
                String text = bundle.getString(Notification.EXTRA_TEXT);//通知内容

                // The pattern targets texts such as "[3条]Tom:hi". A non-null count[0] becomes the
                // unread count below, and a null one falls back to 1.
                String[] count = RegexUtil.getMatch("^\\[(\\d+)条\\](.*):(.*)$", text);
                Log.d(TAG, Arrays.toString(count));
                Log.d(TAG, "title:" + title);
                Log.d(TAG, "text:" + text);
                if ("微信".equals(title)) {
                    // When the RDP client forbids announcing new messages, a "微信" notification is
                    // ignored.
                    if (!RdpClient.forbidPlayNewMessage()) {
                        MultipleTalk.getInstance().startWxMessage(handler, null);
                    }
                } else {
                    // The list is reused and cleared after each hand-off, so every
                    // onReceiveNewMessage call gets exactly one entry.
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    NewInfo newInfo = new NewInfo();
                    if (count[0] != null)
                        newInfo.setCount((int) NumberUtil.parseStringToLong(count[0]));
                    else
                        newInfo.setCount(1);
                    newInfo.setHead(largeIcon);
                    newInfo.setName(title);
                    list.add(newInfo);
                    RdpSocketUtil.getRdpSocketUtil().getRdpClient().onReceiveNewMessage(list);
                    list.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(rdpConnection);
    }
}
