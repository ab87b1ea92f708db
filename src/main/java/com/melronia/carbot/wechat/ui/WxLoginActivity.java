/*
 * Runs the login screen for a remotely hosted WeChat session. A login or switch-account tap binds
 * into RdpService, opens an RDP link and sends login or switch-QR triggers through the shared
 * RdpSocketUtil. Status events from LiveEventBus then drive the UI: "1" shows a confirm prompt,
 * "2" shows loading, and "3" shows a scan prompt, either inline or in a ScanQrCodeDialogFragment.
 * goToWxList reads the current remote page to decide when login is done, then opens WxListActivity
 * and finishes. Delayed runnables on baseHandler handle trigger resends, retry, timeout and a
 * reminder toast; they are posted and removed as the state changes, and back press tears the whole
 * remote session down.
 */
package com.melronia.carbot.wechat.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.base.Trigger;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityWxLoginBinding;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.netcard.ScanEventListener;
import com.melronia.carbot.netcard.ScanQrCodeDialogFragment;
import com.melronia.carbot.netcard.bean.ScanStep;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;

/**
 * clickState is the shared mode switch. Click listeners, the status observer and showQrCode write
 * it; the mapping-connected, update_view and status observers read it to choose what to send or
 * show next.
 */
public class WxLoginActivity extends SkinActivity {
    private ActivityWxLoginBinding binding;

    /**
     * Last non-empty QR payload received from the sendQr broadcast. It is kept only to tell
     * whether a newly received code differs from the previous one.
     */
    private String QRdata;

    //0: normal, 1: 登录, 2: 切换账号, 3: 扫码
    private int clickState = 0;

    /**
     * Values match the legend above. The default 0 means nothing has been tapped yet, and in that
     * state the update_view observer ignores page updates.
     */
    private final int CLICK_STATE_LOGIN = 1;
    private final int CLICK_STATE_SWITCH = 2;
    private final int CLICK_STATE_SHOW_QR = 3;

    /**
     * When true, the countdown is skipped and the login click runs as soon as RdpService binds.
     * openConnect returns early while rdpService is still null, so the click cannot happen any
     * earlier.
     */
    private boolean autoLogin = false;
    /**
     * Read only on back press, to report that an automatic recovery was cancelled.
     */
    private boolean autoFlag = false;
    /**
     * Forwarded unchanged to WxListActivity when login succeeds.
     */
    private boolean searchNews;

    private RdpService rdpService;

    private RdpSocketUtil rdpUtil;

    /**
     * Selects which trigger checkLoginTriggerRtRunnable resends: true resends the login trigger,
     * false resends the switch-QR trigger.
     */
    private boolean isLoginTrigger = true;

    /**
     * Id returned by the most recent execTrigger call. Replies on rdp_trigger_rt that carry any
     * other id are ignored.
     */
    private String loginTriggerId;
    private TimeCount timeCount;

    private boolean login_btn_count_down_finish = true;
    /**
     * Resends the current trigger every 10 s until a matching rdp_trigger_rt reply with result "1"
     * removes it. Each resend replaces loginTriggerId, so only a reply to the latest send can stop
     * the loop.
     */
    final private Runnable checkLoginTriggerRtRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLoginTrigger) {
                loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getLoginTrigger());
            } else {
                loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getSwitchQrTrigger());
            }
            // This self-repost is what makes it loop. It only stops in the trigger_rt observer, in
            // onDestroy, or when a new send path removes it before posting again.
            baseHandler.postDelayed(this, 10000);
        }
    };

    /**
     * Created the first time status "3" needs the dialog, then reused for every later QR update.
     */
    private ScanQrCodeDialogFragment scanQrCodeDialogFragment;

    public WxLoginActivity() {
    }

    /**
     * Posted 10 s after showConfirm. It is also run directly when the server disconnects and from
     * onStop. It re-enables the button as a retry with clickState set to LOGIN, so the next tap
     * reconnects.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "retryRunnable: ");
            clickState = CLICK_STATE_LOGIN;
            binding.login.setText("重试");
            binding.login.setEnabled(true);
            binding.login.setVisibility(View.VISIBLE);
            binding.login.setTextColor(getResources().getColor(R.color.textColorButton));
        }
    };

    /**
     * Posted 5 s after showConfirm as a reminder that confirmation must happen on the phone.
     */
    private Runnable showConfirmRunnable = () -> {
        ToastUtils.showShort("请手动跳转到微信确认");
    };

    /**
     * Posted 60 s after a login tap. showConfirm, showQrCode, the dialog branch of status "3" and
     * onDestroy remove it. If none of those run first, it shows the timeout icon and a retry
     * button.
     */
    private final Runnable showTimeout = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "showTimeout: ");
            binding.title.setText("");
            binding.icon.setImageResource(R.drawable.login_timeout);
            binding.icon.setVisibility(View.VISIBLE);
            binding.name.setText("请求超时");
            binding.name.setVisibility(View.VISIBLE);
            binding.login.setText("重试");
            binding.login.setEnabled(true);
            binding.login.setVisibility(View.VISIBLE);
            binding.login.setTextColor(getResources().getColor(R.color.textColorButton));
            binding.loading.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except 26 (Android 8.0), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = ActivityWxLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Every extra defaults to false when the launching intent does not carry it.
        autoLogin = getIntent().getBooleanExtra("autoLogin", false);
        autoFlag = getIntent().getBooleanExtra("autoFlag", false);
        searchNews = getIntent().getBooleanExtra("searchNews", false);

        binding.back.setOnClickListener((v) -> {
            onBackPressed();
            // The event fires after onBackPressed, which has already run the full teardown.
            E.onEvent(EventType.wx_click_logout);
        });

        // Cancelling the countdown first stops its onFinish from clicking a second time. In
        // SHOW_QR mode the button opens the scanner. Otherwise it enters LOGIN mode, speaks a
        // prompt unless a car net card is present, connects, and arms the 60 s timeout.
        binding.login.setOnClickListener(v -> {
            timeCount.cancel();
            if (clickState == CLICK_STATE_SHOW_QR) {
                toWxScan();
                E.onEvent(EventType.wx_click_scan);
            } else {
                clickState = CLICK_STATE_LOGIN;
                if (audioService != null && !BluetoothService.hasCarNetCard) {
                    audioService.play(new AudioBroadcast(0, "正在登录", -1));
                }
                isLogoutWx = false;
                openConnect(LOGON);
                baseHandler.postDelayed(showTimeout, 60 * 1000);
                E.onEvent(EventType.wx_start_login);
            }
        });
        // Switch mode makes showLogging show loading text, and goToWxList then stays on this
        // screen instead of opening the list.
        binding.switchAccount.setOnClickListener(view -> {
            timeCount.cancel();
            clickState = CLICK_STATE_SWITCH;
            openConnect(SWITCH);
        });
        binding.agreeButton.setOnClickListener(view -> {
            // The agreement panel is hidden only when goToWxList did not navigate away; the login
            // button then comes back.
            if (!goToWxList()) {
                binding.authorizeLayout.setVisibility(View.GONE);
                binding.login.setVisibility(View.VISIBLE);
                binding.login.setTextColor(getResources().getColor(R.color.textColorButton));
            }
        });
        // A 3000 ms countdown ticking every 1000 ms. Unless the user taps first, onFinish clicks
        // the login button, so login starts automatically after about 3 s.
        timeCount = new TimeCount(3000, 1000);
        timeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                //按钮读秒 结束前一定不能调用登录方法
                Log.d(TAG, "onTick: " + millisUntilFinished);
                // Rounded seconds left, for example 2999 ms gives round(2.999) = 3, and 1998 ms
                // gives 2.
                binding.login.setText("登录（" + Math.round((float) millisUntilFinished / 1000) + "）秒");
                login_btn_count_down_finish = false;
            }

            @Override
            public void onFinish() {
                //按钮读秒结束,可以开始调用登录
                login_btn_count_down_finish = true;
                // Runs the login listener above; that listener cancels timeCount again, which has
                // no effect once the countdown is done.
                binding.login.performClick();
            }
        });

        initLiveEventBus();

        // rdpUtil must be set before the service binds, because the auto-login click in
        // onServiceConnected goes through openConnect, which reads it.
        rdpUtil = RdpSocketUtil.getRdpSocketUtil();
        bindService(new Intent(this, RdpService.class), rdpServiceConnection, Context.BIND_AUTO_CREATE);

        // Shows the cached avatar and name for Config.userid, or the default icon if none is
        // stored.
        setCacheImage();
        // With autoLogin, onServiceConnected performs the click instead, so the countdown is not
        // needed.
        if (!autoLogin) {
            timeCount.start();
            login_btn_count_down_finish = false;
        }
        WxUnReadTool.getInstance().init();

        // 创建intentFilter并制定过滤的action
        IntentFilter filter = new IntentFilter();
        // The QR payload arrives on the local broadcast manager. USB state changes are registered
        // system-wide with blueReceiver.
        filter.addAction("bleservice.cmd.sendQr");
        localBroadcastManager.registerReceiver(mReceiver, filter);
        registerReceiver(blueReceiver, new IntentFilter(ACTION_USB_STATE));
    }

    /**
     * Public and static so other classes can read it; this class only resets it to false, on a
     * login tap and when the mapping server connects.
     */
    public static boolean isLogoutWx = false;

    @Override
    public void onBackPressed() {
        // Teardown order: notify logout_wx, delete the message image cache, zero RDPUpdateTime,
        // flag RdpService as logged out, log out and release the RDP client, clear cached page and
        // contacts, and close. After that the login helper state is cleared and the message sender
        // is stopped.
        super.onBackPressed();
        if (timeCount != null) {
            timeCount.cancel();
        }
        LiveEventBus.get("logout_wx").post("1");
        //关闭微信页面，清空图片缓存
        File file = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
        if (file.exists()) {
            FileUtil.deleteDirectory(file);
        }
        //清除rdp连接
        getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putLong("RDPUpdateTime", 0).apply();
        RdpService.isLogoutRdp = true;
        RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
        rdpSocketUtil.logoutWx();
        // freeRdp is told whether the client is connected at this moment, checked before the
        // following logOff and close calls.
        RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect());
        rdpSocketUtil.logOffRdp(1);
        rdpSocketUtil.setLast_page(null);
        rdpSocketUtil.setLastContactList(null);
        rdpSocketUtil.close();
        MainApp.getWechatManager().getLoginHelper().setMlogged(false);
        MainApp.getWechatManager().getBaseInfo().setUser(null);
        MainApp.getWechatManager().getLoginHelper().setSenderId(null);
        MainApp.getWechatMessageSender().stop();
        if (autoFlag) {
            E.onEvent(EventType.auto_recover_wx_cancel);
        }
        // Runs last, after setMlogged(false) and setUser(null) have already run.
        AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
    }

    @Override
    protected void onDestroy() {
        // All four handler runnables are removed here. Without this, checkLoginTriggerRtRunnable
        // would keep reposting itself and the others could touch the binding after the activity is
        // gone. Mp3 cleanup runs on a separate thread.
        super.onDestroy();
        timeCount.cancel();
        unbindService(rdpServiceConnection);
        baseHandler.removeCallbacks(retryRunnable);
        baseHandler.removeCallbacks(showConfirmRunnable);
        baseHandler.removeCallbacks(showTimeout);
        baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
        localBroadcastManager.unregisterReceiver(mReceiver);
        unregisterReceiver(blueReceiver);
        new Thread() {
            @Override
            public void run() {
                NetCardTool.removeMp3Files();
            }
        }.start();
    }

    private void initLiveEventBus() {
        // Each observer is bound to this activity as lifecycle owner. The events are sent by the
        // RDP and service layers.
        LiveEventBus
                .get("mapping_server_connected_success", String.class)
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_MP_CONNECTED=>" + rdpStr);
                    isLogoutWx = false;
                    if (clickState == CLICK_STATE_LOGIN) {
                        loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getLoginTrigger());
                        isLoginTrigger = true;
                        // Any earlier resend loop is removed before posting, so only one loop runs
                        // at a time.
                        baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                        baseHandler.postDelayed(checkLoginTriggerRtRunnable, 10 * 1000);
                    } else if (clickState == CLICK_STATE_SWITCH) {
                        //清空图片缓存
                        File file = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
                        if (file.exists()) {
                            FileUtil.deleteDirectory(file);
                        }
                        loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getSwitchQrTrigger());
                        isLoginTrigger = false;
                        baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                        baseHandler.postDelayed(checkLoginTriggerRtRunnable, 10 * 1000);
                    }
                });

        LiveEventBus
                .get("mapping_server_connected_success", String.class)
                .observe(this, rdpStr -> {
                });

        LiveEventBus
                .get("LD_KEY_RDP_LOGIN_STATUS", String.class)
                .observe(this, status -> {
                    Log.d(TAG, "LD_KEY_RDP_LOGIN_STATUS=>" + status);
                    if (clickState == CLICK_STATE_SHOW_QR && !status.equals("3")) {
                        E.onEvent(EventType.wx_qrcode_scan_success);
                    }
                    clickState = CLICK_STATE_LOGIN;
                    switch (status) {
                        case "1":
                            showConfirm();
                            break;
                        case "2":
                            showLogging();
                            break;
                        case "3":
                            // The QR prompt shows inline when BLE is connected or no car net card
                            // is present. Otherwise it uses the dialog, and clickState stays
                            // LOGIN.
                            if (MainApp.istBleConnected() || !BluetoothService.hasCarNetCard) {
                                showQrCode();
                            } else {
                                baseHandler.removeCallbacks(showTimeout);
                                if (timeCount != null) {
                                    timeCount.cancel();
                                }
                                if (scanQrCodeDialogFragment == null) {
                                    scanQrCodeDialogFragment = new ScanQrCodeDialogFragment();
                                    scanQrCodeDialogFragment.setOnEventListener(new ScanEventListener() {
                                        @Override
                                        public void onClose() {
                                            finish();
                                        }

                                        @Override
                                        public void jumpToWechat() {
                                            jumpToWeChat();
                                        }
                                    });
                                }
                                // The QR comes from the current page's append_qrcode and is
                                // refreshed on every status "3", even while the dialog is already
                                // showing.
                                scanQrCodeDialogFragment.updateQrCode(RdpSocketUtil.getRdpSocketUtil().getCurrentPage().getAppend_qrcode());
                                // Shown only in the foreground. When the app returns, onResume
                                // hides the content layout if the dialog is showing with an image.
                                if (!scanQrCodeDialogFragment.isShowing() && MainApp.isAppForeground()) {
                                    scanQrCodeDialogFragment.show(getSupportFragmentManager(), ScanStep.scan_phone_qr.name());
                                }
                                if (binding.constraintContent.isShown()) {
                                    binding.constraintContent.setVisibility(View.GONE);
                                }
                            }
                            break;
                    }
                });

        LiveEventBus
                .get("LD_KEY_RDP_LOGIN_FINISH", String.class)
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_RDP_LOGIN_FINISH=>" + rdpStr);
                    //通知蓝牙服务将二维码置黑
                    localBroadcastManager.sendBroadcast(new Intent("bleservice.cmd.wechat")
                            .putExtra("wechat.QR", "black"));
                });

        LiveEventBus
                .get("update_view", String.class)
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_UPDATE_VIEW: ");
                    if (binding.authorizeLayout.getVisibility() != View.VISIBLE) {
                        if (clickState == 0) {
                            return;
                        }
                        goToWxList();
                    }
                });

        LiveEventBus
                .get("rdp_change", String.class)
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_RDP_CHANGE=>" + rdpStr);
                    // Replays the login button. In SHOW_QR mode this opens the scanner rather than
                    // reconnecting.
                    binding.login.performClick();
                });

        LiveEventBus
                .get("LD_KEY_RDP_LOGIN_SHOW_AGREEMENT")
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_RDP_LOGIN_SHOW_AGREEMENT: ");
                    // The app is brought to the front first, so the agreement panel is visible
                    // when it is shown.
                    if (!MainApp.isAppForeground()) {
                        SystemHelper.moveAppToFront(this);
                    }
                    showAgreement();
                });

        LiveEventBus
                .get("LD_KEY_RDP_SERVER_DIS")
                .observe(this, rdpStr -> {
                    Log.d(TAG, "LD_KEY_RDP_SERVER_DIS: ");
                    retryRunnable.run();
                });

        LiveEventBus
                .get("rdp_trigger_rt", String.class)
                .observe(this, rdpStr -> {
                    Log.i(TAG, "LD_KEY_RDP_TRIGGER_RT=>" + rdpStr);
                    String[] split = rdpStr.split("#");
                    if (split.length == 2 && split[0].equals(loginTriggerId)) {
                        if (split[1].equals("1")) {
                            baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                        } else {
                            baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                            checkLoginTriggerRtRunnable.run();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a login that completed while the app was in the background; goToWxList then opens
        // the list.
        if (MainApp.getWechatManager().getLoginHelper().getMlogged()) {
            goToWxList();
        }
        // The content layout is hidden only while the QR dialog is showing with an image; in every
        // other case it is made visible again.
        boolean showLayout = binding.constraintContent.isShown();
        int show = 1;
        if (scanQrCodeDialogFragment != null && scanQrCodeDialogFragment.isShowing() && scanQrCodeDialogFragment.hasQrImg()) {
            scanQrCodeDialogFragment.updateLayout();
            show = 0;
        }
        if (showLayout && show == 0) {
            binding.constraintContent.setVisibility(View.GONE);
        }
        if (!showLayout && show != 0) {
            binding.constraintContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A login that finished while in the foreground has already navigated. Finishing here
        // makes sure this screen does not stay behind a logged-in session.
        if (MainApp.getWechatManager().getLoginHelper().getMlogged()) {
            finish();
        }
    }

    /**
     * @return 是否已跳转
     */
    private boolean goToWxList() {
        // The current remote page decides the result. AddressBook or ChatWindows means logged in.
        // LoginClickButton brings back the login UI. LoginSweepCode means the scan is still
        // pending. Any other page also counts as logged in, but finishes without opening the list.
        Log.d(TAG, "goToWxList: 0");
        Page currentPage = RdpSocketUtil.getRdpSocketUtil().getCurrentPage();
        // A null page, or an activity already finishing, returns false so callers keep the login
        // UI.
        if (isFinishing() || currentPage == null) {
            return false;
        }
        Log.d(TAG, "goToWxList: 1");
        if (Page.PageId.AddressBook.equals(currentPage.getPageId())
                || Page.PageId.ChatWindows.equals(currentPage.getPageId())) {
            Log.d(TAG, "goToWxList: 2");
            if (scanQrCodeDialogFragment != null && scanQrCodeDialogFragment.isShowing()) {
                scanQrCodeDialogFragment.dismiss();
            }
            MainApp.getWechatManager().getLoginHelper().setMlogged(true);
            AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
            // In the background the app is only brought forward. onResume then sees mlogged true
            // and calls this again, which opens the list. In switch mode the activity stays open.
            if (MainApp.isAppForeground()) {
                if (clickState != CLICK_STATE_SWITCH) {
                    startActivity(new Intent(WxLoginActivity.this, WxListActivity.class)
                            .putExtra("searchNews", searchNews));
                    E.onEvent(EventType.wx_login_success);
                    finish();
                }
            } else {
                SystemHelper.moveAppToFront(this);
            }
            // True even when no activity was started, because the session is now marked as logged
            // in.
            return true;
        } else if (Page.PageId.LoginClickButton.equals(currentPage.getPageId())) {
            Log.d(TAG, "goToWxList: 3");
            if (scanQrCodeDialogFragment != null && scanQrCodeDialogFragment.isShowing()) {
                scanQrCodeDialogFragment.dismiss();
            }
            // The remote side is back at the login button, so the dialog is dropped and the inline
            // content is restored.
            if (!binding.constraintContent.isShown()) {
                binding.constraintContent.setVisibility(View.VISIBLE);
            }
        } else if (Page.PageId.LoginSweepCode.equals(currentPage.getPageId()) || Page.PageId.LoginClickButton.equals(currentPage.getPageId())) {
            // 仍在扫码登录页，不做处理
        } else {
            Log.d(TAG, "goToWxList: 4");
            // Any unrecognised page is treated as a finished login: the flag is saved and the
            // screen closes without starting WxListActivity.
            MainApp.getWechatManager().getLoginHelper().setMlogged(true);
            AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
            finish();
            return true;
        }
        return false;
    }

    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    /**
     * LOGON and SWITCH are the action strings for openConnect and getRdpServer; any other action
     * makes openConnect just ask for the current page.
     */
    public static final String LOGON = "登录中";
    public static final String SWITCH = "切换中";

    /**
     * Registered for USB state broadcasts; it forwards the "connected" extra to the QR dialog when
     * one exists.
     */
    private final BroadcastReceiver blueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final boolean connected = intent.getExtras().getBoolean("connected");
            if (scanQrCodeDialogFragment != null) {
                scanQrCodeDialogFragment.usbStateUpdate(connected);
            }
            Log.d(TAG, "aciton = " + connected);
        }
    };

    final private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bleservice.cmd.sendQr":
                    String qr = intent.getStringExtra("data");
                    // Duplicates and empty payloads are skipped, and the first code is stored
                    // without an event. For example, null then "A" stores A silently, "A" then "B"
                    // fires the update event, and "B" then "B" does nothing.
                    if (!TextUtils.isEmpty(qr) && !qr.equals(QRdata)) {
                        if (!TextUtils.isEmpty(QRdata)) {//QRdata不为空表明微信二维码有变化
                            E.onEvent(EventType.wx_qrcode_update);
                        }
                        QRdata = qr;
                    }
                    break;
                case ACTION_USB_STATE:
                    Bundle extras = intent.getExtras();
                    for (String key : extras.keySet()) {
                        Log.d(TAG, key + ":" + extras.get(key));
                    }
                    final boolean connected = intent.getExtras().getBoolean("connected");
                    if (scanQrCodeDialogFragment != null) {
                        scanQrCodeDialogFragment.usbStateUpdate(connected);
                    }
                    Log.d(TAG, "aciton = " + connected);
                    break;
                default:

            }
        }
    };

    /**
     * Starts from the default icon and blank name. It returns false when there is no user id, no
     * stored name, or the head image cannot be decoded; otherwise it shows an 88 dp square avatar.
     * A stored name of "NULL" is never shown.
     */
    private boolean setCacheImage() {
        binding.name.setText("");
        binding.icon.setImageResource(R.drawable.wx_default);
        if (Config.userid == 0) {
            return false;
        }
        String userName = ConfigHelper.getWxName(Config.userid);
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        Bitmap bm = BitmapFactory.decodeFile(ConfigHelper.getUserHeadImg(userName));
        if (bm == null) {
            return false;
        }

        Bitmap resizeBmp = Bitmap.createScaledBitmap(bm, IatService.dpToPx(88, this), IatService.dpToPx(88, this), false);
        binding.icon.setImageBitmap(resizeBmp);
        if (!userName.equals("NULL")) {
            binding.name.setText(userName);
        }
        return true;
    }

    /**
     * Stores the bound service and cancels any pending logoff in it. Auto-login clicks only now,
     * because openConnect needs rdpService.
     */
    private final ServiceConnection rdpServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onRdpServiceConnected: ");
            RdpService.MyBind myBind = (RdpService.MyBind) service;
            rdpService = myBind.getService();
            rdpService.removeLogoffRunnable();
            if (autoLogin) {
                binding.login.performClick();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Returns early until the service binds. A network failure is only announced; connecting still
     * goes ahead. Without an initialised RDP it asks the service for a server. Otherwise it
     * reconnects if needed and sends the trigger on a connected client; if the client is not
     * connected, it connects the mapping server, whose observer sends the trigger later.
     */
    private void openConnect(String action) {
        Log.d(TAG, "openConnect=>" + action);
        if (rdpService == null) {
            return;
        }
        if (!isNetWorkAvailable()) {
            String tip = "网络异常，请检查您的网络";
            ToastUtils.showLong(tip);
            if (audioService != null) {
                audioService.play(new AudioBroadcast(0, tip, -1));
            }
        }
        // Loading is shown before any connection step, so every branch below starts from the same
        // UI.
        showLogging();

        if (!rdpUtil.isInitRdp()) {
            rdpService.getRdpServer("onLoginClick", action);
        } else {
            if (rdpService.isDisconnected()) {
                Log.d(TAG, "openConnect: rdp");
                rdpService.connect();
            }
            if (rdpUtil.getRdpClient() != null && rdpUtil.getRdpClient().isConnect()) {
                Log.d(TAG, "openConnect: send trigger");
                if (action.equals(LOGON)) {
                    loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getLoginTrigger());
                    isLoginTrigger = true;
                    baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                    baseHandler.postDelayed(checkLoginTriggerRtRunnable, 10 * 1000);
                } else if (action.equals(SWITCH)) {
                    loginTriggerId = rdpUtil.execTrigger(Trigger.getInstance().getSwitchQrTrigger());
                    isLoginTrigger = false;
                    baseHandler.removeCallbacks(checkLoginTriggerRtRunnable);
                    baseHandler.postDelayed(checkLoginTriggerRtRunnable, 10 * 1000);
                } else {
                    // Reached only when the action is neither LOGON nor SWITCH; no trigger loop is
                    // started.
                    rdpUtil.askPage();
                }
            } else {
                Log.d(TAG, "openConnect: mapping");
                // The mapping server is only requested while RdpService reports a live connection;
                // otherwise nothing further happens until a later event.
                if (!rdpService.isDisconnected()) {
                    rdpUtil.connectMappingServer();
                }
            }
        }
    }

    private void showLogging() {
        //初始化UI，进入登录中
        if (clickState == CLICK_STATE_SWITCH) {
            binding.title.setText("加载中…");
        } else {
            binding.title.setText("登录中…");
        }
        binding.name.setVisibility(View.INVISIBLE);
        binding.login.setVisibility(View.INVISIBLE);
        binding.switchAccount.setVisibility(View.INVISIBLE);
        binding.icon.setVisibility(View.INVISIBLE);
        binding.loading.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().override(IatService.dpToPx(32, this)).load(R.drawable.loading).into(binding.loading);
        // Confirm and retry timers are cancelled here, but showTimeout stays armed so a stalled
        // login still times out.
        baseHandler.removeCallbacks(showConfirmRunnable);
        baseHandler.removeCallbacks(retryRunnable);
    }

    /**
     * Waiting state for confirmation on the phone. The button is disabled and grey, the timeout is
     * cancelled, a reminder toast comes after 5 s, and retry takes over after 10 s.
     */
    private void showConfirm() {
        baseHandler.removeCallbacks(showTimeout);
        binding.title.setText("微信");
        binding.name.setVisibility(View.VISIBLE);
        binding.login.setVisibility(View.VISIBLE);
        binding.login.setEnabled(false);
        binding.login.setText("请到官方微信确认登录");
        binding.login.setTextColor(getResources().getColor(R.color.gray));
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.login.getLayoutParams();
        layoutParams.topMargin = IatService.dpToPx(32, this);
        binding.login.setLayoutParams(layoutParams);
        binding.switchAccount.setVisibility(View.VISIBLE);
        binding.icon.setVisibility(View.VISIBLE);
        binding.loading.setVisibility(View.GONE);
        setCacheImage();
        baseHandler.removeCallbacks(showConfirmRunnable);
        baseHandler.postDelayed(showConfirmRunnable, 5000);

        baseHandler.removeCallbacks(retryRunnable);
        baseHandler.postDelayed(retryRunnable, 10 * 1000);
    }

    /**
     * Stops the confirm and retry timers, so the agreement panel stays up until agreeButton
     * decides what comes next.
     */
    private void showAgreement() {
        baseHandler.removeCallbacks(showConfirmRunnable);
        baseHandler.removeCallbacks(retryRunnable);
        binding.authorizeLayout.setVisibility(View.VISIBLE);
        binding.login.setVisibility(View.INVISIBLE);
        binding.authorizeText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public boolean isPop() {
        return true;
    }

    @Override
    public void onForward() {

    }

    /**
     * Leaving while the confirm prompt is showing switches to retry at once instead of waiting for
     * the 10 s timer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (binding.login.getText().equals("请到官方微信确认登录")) {
            baseHandler.removeCallbacks(showConfirmRunnable);
            baseHandler.removeCallbacks(retryRunnable);
            retryRunnable.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down while the confirm prompt is visible repeats the reminder toast; the event
        // is still dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (binding.login.getVisibility() == View.VISIBLE && binding.login.getText().equals("请到官方微信确认登录")) {
                ToastUtils.showShort("请手动跳转到微信确认");
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //显示扫码
    private void showQrCode() {
        // Cancels the timeout and countdown and sets SHOW_QR, so the next button tap calls
        // toWxScan. Wording and icon depend on whether the device is a smart cable
        // (MainApp.isLine).
        baseHandler.removeCallbacks(showTimeout);
        if (timeCount != null) {
            timeCount.cancel();
        }
        clickState = CLICK_STATE_SHOW_QR;
        binding.title.setText("登录车载微信");
        binding.name.setText("点击下方【跳转微信“扫一扫”】按钮\n扫描" + (MainApp.isLine ? "智能线" : "支架") + "的二维码");
        binding.name.setVisibility(View.VISIBLE);
        binding.login.setVisibility(View.VISIBLE);
        binding.login.setTextColor(getResources().getColor(R.color.textColorButton));
        binding.login.setEnabled(true);
        binding.login.setText("跳转微信“扫一扫”");
        binding.switchAccount.setVisibility(View.INVISIBLE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.login.getLayoutParams();
        layoutParams.topMargin = IatService.dpToPx(21, this);
        binding.login.setLayoutParams(layoutParams);
        binding.icon.setImageResource(MainApp.isLine ? R.drawable.scan_line : R.drawable.scan_zhijia);
        binding.icon.setVisibility(View.VISIBLE);
        binding.loading.setVisibility(View.GONE);
        baseHandler.removeCallbacks(showConfirmRunnable);
        baseHandler.removeCallbacks(retryRunnable);
    }

    //跳转微信扫码
    private void toWxScan() {
        // Four outcomes. With no BLE connection it shows a toast and searches for the device. If
        // the QR was sent and the phone is unclipped or the device is a cable, it jumps to the
        // scanner. If the QR was sent but the phone is clipped to a holder, it asks the user to
        // remove it. Otherwise it waits for the QR transfer.
        boolean istBleConnected = MainApp.istBleConnected();
        if (!istBleConnected) {
            ToastUtils.showLong("与" + (MainApp.isLine ? "智能线" : "支架") + "的连接已断开，请对设备重新上电并连接");
            if (bluetoothService != null) {
                bluetoothService.searchDevice();
            }
        } else if (bluetoothService != null && bluetoothService.hasSendQR && (!BluetoothService.isCliped || MainApp.isLine)) {
            Log.d(TAG, "jump wechat 1");
            jumpToWeChat();
        } else if (bluetoothService != null && bluetoothService.hasSendQR && BluetoothService.isCliped && !MainApp.isLine) {
            Log.d(TAG, "jump wechat 2");
            ToastUtils.showLong("请把手机从支架上拿下来，扫码后再放回去");
            if (audioService != null) {
                audioService.play(new AudioBroadcast(0, "请点支架下方两侧按钮，把手机从支架上拿下来", 2));
            }
        } else {
            Log.d(TAG, "jump wechat 3");
            final ProgressDialog progDialog = new ProgressDialog(this);
            progDialog.setIndeterminate(false);
            SpannableString msg = new SpannableString("正在传输二维码，请稍后");
            msg.setSpan(new AbsoluteSizeSpan(18, true), 0, msg.length(), 0);
            progDialog.setMessage(msg);
            progDialog.show();
            progDialog.setCanceledOnTouchOutside(false);
            progDialog.setOnDismissListener(dialog -> Log.d(TAG, "progDialog1 onDismiss: "));
            // Polls every 500 ms until the QR has been sent, 10 s pass, BLE drops, the dialog
            // closes or the activity is destroyed.
            new Thread(() -> {
                long startTime = System.currentTimeMillis();
                while (!isDestroyed() && progDialog.isShowing()) {
                    if (bluetoothService != null && bluetoothService.hasSendQR) {
                        Log.d(TAG, "jump wechat 4");
                        progDialog.dismiss();
                        jumpToWeChat();
                        break;
                    }
                    long l = System.currentTimeMillis() - startTime;
                    // With 500 ms sleeps this gives up after about 20 polls.
                    if (l > 10 * 1000) {
                        progDialog.dismiss();
                        ToastUtils.showLong("传输超时，请对" + (MainApp.isLine ? "智能线" : "支架") + "重新上电并连接");
                        break;
                    }
                    if (!MainApp.istBleConnected()) {
                        progDialog.dismiss();
                        ToastUtils.showLong("与" + (MainApp.isLine ? "智能线" : "支架") + "的连接已断开，请对设备重新上电并连接");
                        if (bluetoothService != null) {
                            bluetoothService.searchDevice();
                        }
                        break;
                    }
                    SystemClock.sleep(500);
                }
            }).start();
        }
    }

    final void jumpToWeChat() {
        // The flag is set before launching, whether or not the launch succeeds. Any launch
        // failure, such as the app not being installed, ends in a toast.
        try {
            MainApp.jumpToWeChatScan = true;
            Intent intent = new Intent();
            // Explicit launcher component plus the scanner shortcut extra, which opens the scanner
            // directly; NEW_TASK starts it in its own task.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        } catch (Exception x) {
            ToastUtils.showLong("无法跳转到微信，请检查您是否安装了微信！");
        }
    }
}
