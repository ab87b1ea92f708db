/*
 * Base activity that binds five app services when it is created and unbinds them when it is
 * destroyed. It hands those services to subclasses through fields, getters and empty
 * on*ServiceConn hooks. While resumed it listens for local gesture and command broadcasts, for
 * system popup and network broadcasts, and for an event-bus key that restarts the search-loading
 * timer; onResume registers all of these and onPause removes them. It owns the shared dialogs
 * (search loading, prepare loading, bond, permission, location and change-destination) and sends
 * voice paging and media-skip commands to overridable methods. Touches and back presses record a
 * time, and forward gestures are ignored for 2 s after it.
 */
package com.melronia.carbot.base;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.guide.Guide3Activity;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.mainpage.PersonalCenterFragment;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.media.util.XmConfigStore;
import com.melronia.carbot.navigation.BaseNavigationViewActivity;
import com.melronia.carbot.navigation.NavigationSearch;
import com.melronia.carbot.navigation.NavigationSearchResultActivity;
import com.melronia.carbot.receiver.NetWorkReceiver;
import com.melronia.carbot.receiver.PopupWindowReceiver;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.view.CustomDialog;
import com.melronia.carbot.weather.WeatherInfoPop;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses take part in voice paging and wake handling by overriding empty or false-returning
 * hooks such as selectPage, selectOne, nextPage, prePage, isPop, isCloseForward and
 * touchCancelWake.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate to the concrete subclass's simple name, so it is null before onCreate runs.
     */
    protected String TAG;
    /**
     * Each service field stays null until its ServiceConnection reports a connection, and goes
     * back to null on disconnect, so callers check it before use.
     */
    protected CloudService cloudService;
    protected AudioService audioService;
    protected BluetoothService bluetoothService;
    protected NavigationService navigationService;
    protected IatService iatService;
    /**
     * True from onPause until the next onResume; the delayed dismiss posted in onPause reads it.
     */
    private boolean inPause;
    /**
     * Created when the activity is constructed and used to post the delayed search-loading
     * dismiss.
     */
    protected Handler baseHandler = new Handler();
    protected LocalBroadcastManager localBroadcastManager;
    protected CustomDialog searchLoadingDialog;
    private CustomDialog bindDeviceDialog, navTipDialog, permissionTipDialog;
    private CustomDialog changeNavDialog;
    private CustomDialog prepareLoadingDialog;
    /**
     * The device most recently passed to showBindDeviceDialog; the bond button and bindReceiver
     * both read it.
     */
    private BluetoothDevice device;
    /**
     * Time of the last spoken "please wait" prompt, used for a 10 s throttle. It starts at 0, so
     * the first prompt always plays.
     */
    private long lastSpeakSearchLoading;
    protected boolean statusBarDark = false;

    /**
     * Handles forward gestures that the Bluetooth service sends as local broadcasts; it is
     * registered only while the activity is resumed.
     */
    private final BroadcastReceiver mBleServiceReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.melronia.carbot.bluetooth.BluetoothService".equals(intent.getAction())) {
                String gesture = intent.getStringExtra("gesture");
                // Gestures that arrive within 2000 ms of the last touch or back press are dropped.
                // For example, a touch at t followed by a gesture at t+1500 ms does nothing.
                if (System.currentTimeMillis() - MainApp.clickNotResponseGestureTime > 2000 && gesture != null) {
                    if (gesture.equals("forward")) {
                        // A forward gesture is ignored during a call, and also when a subclass
                        // returns true from isCloseForward.
                        if (audioService != null && audioService.hasCall) {
                            return;
                        }
                        if (isCloseForward()) {
                            return;
                        }
                        // While the search-loading dialog is showing, forward does not wake the
                        // assistant. It speaks a wait prompt at most once per 10000 ms: prompts at
                        // 0 s, none at 6 s, another at 11 s.
                        if (searchLoadingDialog != null && searchLoadingDialog.isShow() && audioService != null) {
                            if (searchLoadingDialog.isSearchContactLoading() && System.currentTimeMillis() - lastSpeakSearchLoading > 10000) {
                                Log.d(TAG, "wechat search forward");
                                audioService.play(new AudioBroadcast(0, "正在搜索联系人，请稍等", -1));
                                lastSpeakSearchLoading = System.currentTimeMillis();
                            } else if (searchLoadingDialog.isSearchUnreadLoading() && System.currentTimeMillis() - lastSpeakSearchLoading > 10000) {
                                Log.d(TAG, "wechat search news");
                                audioService.play(new AudioBroadcast(0, "正在查询未读消息，请稍等", -1));
                                lastSpeakSearchLoading = System.currentTimeMillis();
                            }
                        } else {
                            // With no loading dialog showing, forward is logged as an event and
                            // then wakes the assistant through onForward.
                            E.onEvent(EventType.forward);
                            onForward();
                        }
                    }
                }
            }
        }
    };

    /**
     * One "local_cmd" intent may carry several extras, handled in a fixed order: page turn,
     * brightness, show contact loading, show news loading, dismiss. A dismiss flag in the same
     * intent therefore closes a dialog shown a moment earlier.
     */
    protected BroadcastReceiver localCmd = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive after destroy; this check stops it from touching dialogs or
            // settings.
            if (isDestroyed()) return;
            String page_turn = intent.getStringExtra("page_turn");
            if (page_turn != null) {
                pageTurn(page_turn);
            }
            String brightness = intent.getStringExtra("brightness");
            if (brightness != null) {
                if (brightness.equals("up")) {
                    // Brightness moves in steps of 20 on the 0–255 scale. From 250, "up" asks for
                    // 270, which setBrightness rejects, so nothing changes.
                    setSystemBrightness(getSystemBrightness() + 20);
                } else if (brightness.equals("down")) {
                    setSystemBrightness(getSystemBrightness() - 20);
                }
            }
            boolean showRdpSearchLoading = intent.getBooleanExtra("showRdpSearchLoading", false);
            if (showRdpSearchLoading) {
                Log.d(TAG, "正在搜索联系人");
                // When the 10 s countdown ends, this listener restores the wake layout and
                // executes the back trigger built by RdpSocketUtil.
                showSearchLoading("正在搜索微信联系人", false, () -> {
                    if (iatService != null) iatService.restoreWakeLayout();
                    RdpSocketUtil.getRdpSocketUtil()
                            .execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatBackTrigger("1"));
                });
            }
            boolean showRdpSearchNewsLoading = intent.getBooleanExtra("showRdpSearchNewsLoading", false);
            if (showRdpSearchNewsLoading) {
                Log.d(TAG, "正在搜索微信新消息");
                showSearchLoading("正在搜索微信新消息", false, () -> {
                    if (iatService != null) iatService.restoreWakeLayout();
                });
            }
            boolean dismissSearchLoading = intent.getBooleanExtra("dismissSearchLoading", false);
            if (dismissSearchLoading) {
                dismissSearchLoading();
            }
        }
    };
    /**
     * Registered when the user confirms the bond dialog. It unregisters itself once the device
     * reaches bonded or none, so it stays registered through the bonding state. On bonded it first
     * closes the service's classic connection.
     */
    private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            if (device != null) {
                Log.d(TAG, "onReceive: " + device.getBondState());
                if (!TextUtils.isEmpty(action) && action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED || device.getBondState() == BluetoothDevice.BOND_NONE) {
                        if (bluetoothService != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            bluetoothService.closeClassicBle();
                        }
                        unregisterReceiver(bindReceiver);
                    }
                }
            }
        }
    };

    /**
     * Each of the five connections works the same way: on connect it casts the binder to the
     * service's local binder, stores the service and calls the matching hook; on disconnect it
     * clears the field.
     */
    ServiceConnection cloudConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            cloudService = ((CloudService.MyBinder) service).getService();
            onCloudServiceConn();
        }

        public void onServiceDisconnected(ComponentName name) {
            cloudService = null;
        }
    };

    ServiceConnection audioConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = ((AudioService.MyBinder) service).getService();
            onAudioServiceConn();
        }

        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };
    ServiceConnection bleConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            bluetoothService = ((BluetoothService.MyBinder) service).getService();
            onBlueServiceConn();
        }

        public void onServiceDisconnected(ComponentName name) {
            bluetoothService = null;
        }
    };
    ServiceConnection naviConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            navigationService = ((NavigationService.MyBinder) binder).getService();
            onNaviServiceConn();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            navigationService = null;
        }
    };

    ServiceConnection iatConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iatService = ((IatService.MyBinder) service).getService();
            onIatServiceConn();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iatService = null;
        }
    };

    /**
     * Called on the main thread right after cloudService is set. Subclasses override it to start
     * work that needs the service, and the other four hooks follow the same pattern.
     */
    protected void onCloudServiceConn() {

    }

    protected void onAudioServiceConn() {

    }

    protected void onBlueServiceConn() {

    }

    protected void onNaviServiceConn() {

    }

    protected void onIatServiceConn() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG is set first, so every later log line in the lifecycle carries the subclass name.
        TAG = this.getClass().getSimpleName();
        Log.d(TAG, "onCreate: ");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Binding is asynchronous and uses auto-create, so none of the service fields is set while
        // onCreate is still running.
        bindService(new Intent(this, CloudService.class), cloudConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, AudioService.class), audioConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, BluetoothService.class), bleConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, NavigationService.class), naviConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, IatService.class), iatConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        // The screen is kept on for as long as any of these activities is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // inPause is cleared first, so a delayed dismiss posted by a quick preceding onPause finds
        // the activity resumed and leaves the dialog alone.
        setInPause(false);
        // Each receiver and observer added here is removed in onPause, so a paused activity
        // neither reacts to commands nor registers twice.
        localBroadcastManager.registerReceiver(mBleServiceReceiver, new IntentFilter("com.melronia.carbot.bluetooth.BluetoothService"));
        localBroadcastManager.registerReceiver(localCmd, new IntentFilter("local_cmd"));
        registerPopupWindowReceiver();
        registerNetWorkReceiver();
        // observeForever is not tied to the lifecycle, which is why onPause must remove this
        // observer by hand.
        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").observeForever(resetLoadingObserver);
        // The floating navigation view is shown only while navigation runs and the view is hidden.
        // It is also skipped when this activity is a popup, the personal center is showing, this
        // is a navigation-view activity, or the class name contains lowercase "setting" (the check
        // is case-sensitive).
        if (NavigationService.navigationRunning
                && !NavigationService.navigationFloatIsShown()
                && !isPop() && !PersonalCenterFragment.isShowing
                && !(this instanceof BaseNavigationViewActivity)
                && !this.getClass().getName().contains("setting")) {
            NavigationService.showNavigationFloat(true, TAG + "onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // Set before the delayed dismiss below is posted, so that the dismiss can tell whether the
        // activity came back within 200 ms.
        setInPause(true);
        // This call passes false, while onDestroy passes true for the same receiver.
        popupWindowReceiver.onActivityPause(false);
        localBroadcastManager.unregisterReceiver(mBleServiceReceiver);
        localBroadcastManager.unregisterReceiver(localCmd);
        // Both system receivers were registered in onResume, so every unregister here pairs with
        // exactly one register.
        unregisterReceiver(mNetWorkReceiver);
        unregisterReceiver(popupWindowReceiver);
        // dismiss the loading only if the activity is still paused shortly after
        baseHandler.postDelayed(() -> {
            if (isInPause()) {
                dismissSearchLoading();
            }
        }, 200);
        // Saves the player's current position each time the activity pauses.
        XmConfigStore.saveCurrentPos(this);
        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").removeObserver(resetLoadingObserver);
        // A multi-turn talk is cancelled on pause only when it is collecting a navigation address;
        // other talk types survive the pause.
        if (MultipleTalk.getInstance().isEnterMultiple() && MultipleTalk.getInstance().getTalkType() == MultipleTalk.TalkType.NaviAddr) {
            MultipleTalk.getInstance().cancelTalk();
        }
        // The prepare-loading dialog is closed here, and onStop closes every other dialog this
        // class owns.
        dismissPrepareLoadingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        // Closes the change-destination, search-loading, bond, location-tip and permission-tip
        // dialogs, so none remains attached to a hidden activity.
        dismissChangeNaviDialog();
        dismissSearchLoading();
        if (bindDeviceDialog != null && bindDeviceDialog.isShow()) {
            bindDeviceDialog.dismiss();
        }
        if (navTipDialog != null && navTipDialog.isShow()) {
            navTipDialog.dismiss();
        }
        if (permissionTipDialog != null && permissionTipDialog.isShow()) {
            permissionTipDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Unbinds the same five connections that onCreate bound.
        unbindService(cloudConnection);
        unbindService(audioConnection);
        unbindService(bleConnection);
        unbindService(naviConnection);
        unbindService(iatConnection);
        // The popup receiver is created lazily in onResume, so it can still be null if the
        // activity never resumed.
        if (popupWindowReceiver != null) {
            popupWindowReceiver.onActivityPause(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: ");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed: ");
        // Records the time so that forward gestures in the next 2 s are ignored, then ends the
        // current voice interaction or, if there is none, just restores the wake layout.
        MainApp.clickNotResponseGestureTime = System.currentTimeMillis();
        if (iatService != null) {
            if (IatService.interaction) {
                iatService.cancelWakeUp();
            } else {
                iatService.restoreWakeLayout();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, "finish: ");
    }

    /**
     * While a popup is showing, the popup decides how the spoken question is handled; otherwise
     * the method returns true.
     */
    public boolean dealWithSpeak(String question) {
        if (popupWindowReceiver != null && popupWindowReceiver.isShowPop()) {
            return popupWindowReceiver.dealWithSpeak(question);
        }
        return true;
    }

    protected void touchCancelWake() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        // Play and pause act on the service's current play type and still fall through to super.
        // Next and previous either wake the assistant, when button control is on, or are sent to
        // the audio service as the spoken commands "next" and "previous".
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (audioService != null)
                    audioService.restart(audioService.getCurrentPlayType());
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (audioService != null)
                    audioService.pause(audioService.getCurrentPlayType());
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                E.onEvent(EventType.ble_press, 1.0F);
                if (MainApp.getUserInfo().isButton_control()) {
                    onForward();
                    // With button control on, returning true consumes the key, so super never sees
                    // it.
                    return true;
                } else {
                    if (audioService != null) {
                        audioService.translateTrigger("下一首", false);
                    }
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                E.onEvent(EventType.ble_press, 0.0F);
                if (MainApp.getUserInfo().isButton_control()) {
                    // 30*24*60*60 is evaluated as the int 2,592,000, and multiplying by 1000L
                    // widens the result to a long 2,592,000,000 ms (30 days), a value that would
                    // overflow an int.
                    ConfigHelper.setShowWheelBtnWakeTipExpire(this, 30 * 24 * 60 * 60 * 1000L);
                    onForward();
                    return true;
                } else {
                    if (audioService != null) {
                        audioService.translateTrigger("上一首", false);
                    }
                }
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event, not only a down, records the time that blocks forward gestures for 2
        // s.
        Log.d(TAG, "dispatchTouchEvent: " + 0);
        MainApp.clickNotResponseGestureTime = System.currentTimeMillis();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!(this instanceof Guide3Activity)) {
                Log.d(TAG, "dispatchTouchEvent: " + 1);
                View wakeView = EasyFloat.getFloatView("wake_float");
                if (iatService != null && wakeView != null && wakeView.getVisibility() == View.VISIBLE) {
                    if (!MultipleTalk.getInstance().isEnterMultiple()) {
                        // A down counts as inside the wake float only if it lies strictly between
                        // the view's left and right edges and between its top plus 80 dp (as
                        // converted by IatService.dpToPx) and its bottom. If that conversion gives
                        // 200 and the top is 100, a touch at y=250 still counts as outside and
                        // cancels the wake.
                        if (!((ev.getX() > wakeView.getLeft() && ev.getX() < wakeView.getRight())
                                && (ev.getY() > wakeView.getTop() + IatService.dpToPx(80.0F, this)
                                && ev.getY() < wakeView.getBottom()))) {
                            if (IatService.interaction) {
                                iatService.cancelWakeUp();
                                E.onEvent(EventType.close_voice);
                            } else {
                                iatService.restoreWakeLayout();
                            }
                            touchCancelWake();
                        }
                    }
                }
                // Any down cancels a multi-turn talk, except in the navigation search result and
                // multiple-list activities, where touches are used to pick an item.
                if (MultipleTalk.getInstance().isEnterMultiple() &&
                        !(this instanceof NavigationSearchResultActivity) &&
                        !(this instanceof MultipleListActivity)) {
                    MultipleTalk.getInstance().cancelTalk();
                }
            }
            E.onEvent(EventType.press_screen);
        }
        // An exception from normal dispatch is logged and swallowed, and the event is reported as
        // not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.e(e.getMessage());
            return false;
        }
    }

    public LocalBroadcastManager getLocalBroadcastManager() {
        return localBroadcastManager;
    }

    public void showSearchLoading(String message) {
        showSearchLoading(message, false);
    }

    public void showSearchLoading(String message, long delay) {
        showSearchLoading(message, false, delay, null);
    }

    public void showSearchLoading(String message, boolean cancelable) {
        showSearchLoading(message, cancelable, 0, null);
    }

    public void showSearchLoading(String message, boolean cancelable, CustomDialog.TimeCountListener listener) {
        showSearchLoading(message, cancelable, 0, listener);
    }

    /**
     * Set by subclasses. It is attached only when a cancelable search loading is shown.
     */
    protected DialogInterface.OnCancelListener onCancelListener;

    /**
     * Every overload ends up here. The dialog is built once and reused, and a delay of 0 means a
     * 10000 ms timeout. A null listener keeps whatever timeout listener an earlier call set.
     * Nothing is shown once the activity is destroyed.
     */
    public void showSearchLoading(String message, boolean cancelable, long delay, CustomDialog.TimeCountListener listener) {
        Log.d(TAG, "showSearchLoading: " + message);
        if (searchLoadingDialog == null) {
            searchLoadingDialog = new CustomDialog(this, "3");
            searchLoadingDialog.setSupportTimeOutTip(true);
        }
        searchLoadingDialog.setMillisInFuture(delay == 0 ? 10000 : delay);
        searchLoadingDialog.setCancelable(cancelable);
        searchLoadingDialog.setCanceledOnTouchOutside(cancelable);
        if (cancelable && onCancelListener != null) {
            searchLoadingDialog.setOnCancelListener(onCancelListener);
        }
        if (listener != null) {
            searchLoadingDialog.setTimeCountListener(listener);
        }
        if (!isDestroyed()) searchLoadingDialog.showLoading(message);
    }

    public boolean isShowSearchLoading() {
        return searchLoadingDialog != null && searchLoadingDialog.isShow();
    }

    public boolean isShowSearchContactLoading() {
        return searchLoadingDialog != null && searchLoadingDialog.isSearchContactLoading();
    }

    public void dismissSearchLoading() {
        if (searchLoadingDialog != null && searchLoadingDialog.isShow()) {
            Log.d(TAG, "dismissSearchLoading: ");
            searchLoadingDialog.dismiss();
        }
    }

    /**
     * Fired through the event-bus key while resumed. The reset switches to the UI thread before
     * touching the dialog, and it only restarts the countdown of a dialog that is already showing.
     */
    private final Observer<Object> resetLoadingObserver = o -> resetRdpSearchLoadingTime();

    private void resetRdpSearchLoadingTime() {
        Log.d(TAG, "resetRdpSearchLoadingTime: ");
        runOnUiThread(() -> {
            if (searchLoadingDialog != null && searchLoadingDialog.isShow()) {
                searchLoadingDialog.resetTime();
            }
        });
    }

    /**
     * Built once. Cancelling it, for example by touching outside, tells the speech service to
     * cancel its preparation.
     */
    public void showPrepareLoadingDialog() {
        Log.d(TAG, "showPrepareLoadingDialog: ");
        if (prepareLoadingDialog == null) {
            prepareLoadingDialog = new CustomDialog(this, "3_1");
            prepareLoadingDialog.setOnCancelListener(dialog -> {
                if (iatService != null) {
                    iatService.cancelPrepare();
                }
            });
        }
        prepareLoadingDialog.setCanceledOnTouchOutside(true);
        if (!isDestroyed()) prepareLoadingDialog.showLoading(null);
    }

    public void dismissPrepareLoadingDialog() {
        if (prepareLoadingDialog != null && prepareLoadingDialog.isShow()) {
            prepareLoadingDialog.dismiss();
        }
    }

    /**
     * Only acts when this class's simple name matches the app's current activity. Expected input:
     * {"page_turn":[{"type":n,"data":"…"}]}, and only the first array element is read.
     */
    protected void pageTurn(String json) {
        String activityName = MainApp.getCurrentActivity().getClass().getSimpleName();
        if (!getClass().getSimpleName().equals(activityName)) {
            return;
        }
        Log.i(TAG, json);
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.optJSONArray("page_turn");
            if (array == null || array.length() == 0) {
                return;
            }
            JSONObject data = array.optJSONObject(0);
            if (data == null) {
                return;
            }
            int type = data.optInt("type");
            String stepText = data.optString("data");
            // The sign of step picks the direction for types 1 and 2; for types 3 and 4 it is a
            // one-based position.
            int step = TriggerHelper.parseNumberStringToInt(stepText);
            switch (type) {
                case 1: // 上下翻页
                    if (step > 0) {
                        nextPage();
                    } else if (step < 0) {
                        prePage();
                    }
                    break;
                case 2:// 上下翻轨
                    if (step > 0) {
                        nextOne();
                    } else if (step < 0) {
                        preOne();
                    }
                    break;
                case 3: // 跳转当前页面指定列
                    // Type 3 converts to a zero-based index with no range check: a step of 3 gives
                    // selectOne(2, false), and a step of 0 gives -1.
                    selectOne(step - 1, false);
                    break;
                case 4: // 跳转当前页面指定页
                    if (step > 0)
                        selectPage(step - 1);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values outside 0–255 are dropped. If automatic brightness is on, it is switched to manual
     * before the value is written.
     */
    private void setBrightness(int brightValue) {
        if (brightValue < 0 || brightValue > 255) {
            return;
        }
        ContentResolver resolver = getContentResolver();
        try {
            if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightValue);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and later, writing system settings needs the write-settings grant. Without it, the
     * method opens that settings page and the requested change is not applied.
     */
    private void setSystemBrightness(int brightValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                setBrightness(brightValue);
            }
        } else {
            setBrightness(brightValue);
        }
    }

    /**
     * Returns 0 when the setting cannot be read. "down" then asks for -20, which is ignored, and
     * "up" writes 20.
     */
    private int getSystemBrightness() {
        int nowBrightnessValue = 0;
        ContentResolver resolver = getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * The device is replaced on every call, but the dialog and its listeners are built only once;
     * the bond button reads the field, so it always acts on the latest device.
     */
    public void showBindDeviceDialog(BluetoothDevice newDevice) {
        this.device = newDevice;
        if (bindDeviceDialog == null) {
            bindDeviceDialog = new CustomDialog(this, "1");
            bindDeviceDialog.setNegativeButtonClickListener((dialog, which) -> bindDeviceDialog.dismiss());
            bindDeviceDialog.setPositiveButtonClickListener((dialog, which) -> {
                // The receiver is registered before createBond, so a quick state change is not
                // missed. If createBond returns false, the system Bluetooth settings page opens
                // instead.
                registerReceiver(bindReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
                boolean success = device.createBond();
                if (!success) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        bindDeviceDialog.showDialog("硬件配对已丢失\n是否重新配对", null, "是", "否", 0, 5, false);
    }

    /**
     * The permission name is inserted into both the title and the message. The button opens this
     * app's details page in system settings.
     */
    public void showPermissionTipDialog(String name) {
        if (permissionTipDialog == null) {
            permissionTipDialog = new CustomDialog(this, "1");
            permissionTipDialog.setNegativeButtonClickListener((dialog, which) -> permissionTipDialog.dismiss());
            permissionTipDialog.setPositiveButtonClickListener((dialog, which) -> {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            });
        }
        permissionTipDialog.showDialog(name + "权限未打开", "功能需要" + name + "权限，请前往设置中打开", "设置", "取消", 0, 5, false);
    }

    /**
     * Built once. Its button opens the system location-source settings page.
     */
    public void showNavTipDialog() {
        if (navTipDialog == null) {
            navTipDialog = new CustomDialog(this, "8");
            navTipDialog.setNegativeButtonClickListener((dialog, which) -> navTipDialog.dismiss());
            navTipDialog.setPositiveButtonClickListener((dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            });
        }
        navTipDialog.showDialog("需要打开系统定位开关", "用于提供精确的定位及导航服务", "去设置", "暂不开启", 0, 5, false);
    }

    /**
     * Lets a spoken confirmation follow the same path as tapping the change-destination dialog's
     * confirm button.
     */
    public void clickNavDialogPositive() {
        if (changeNaviDialogIsShow()) {
            changeNavDialog.clickPositiveButton();
        }
    }

    /**
     * The cancel listener is set once, but the confirm listener is replaced on each call because
     * it captures this call's destination. A known coordinate with a connected navigation service
     * starts route calculation directly; otherwise the name is searched.
     */
    public void showChangeNavDialog(final String endPoi, final boolean nearest, LatLon latLng) {
        if (changeNavDialog == null) {
            changeNavDialog = new CustomDialog(this, "5");
            changeNavDialog.setNegativeButtonClickListener((dialog, which) -> {
                changeNavDialog.dismiss();
                iatService.cancelWakeUp();
                if (audioService != null) {
                    audioService.stop(0);
                    audioService.play(new AudioBroadcast(0, "已取消", 1));
                }
            });
        }
        changeNavDialog.setPositiveButtonClickListener((dialog, which) -> {
            changeNavDialog.dismiss();
            iatService.cancelWakeUp();
            if (audioService != null) {
                audioService.stop(0);
            }
            if (latLng != null && navigationService != null) {
                Log.d(TAG, "showChangeNavDialog: "+endPoi);
                navigationService.calculateAndStart(endPoi, null, latLng);
            } else {
                NavigationSearch.getInstance().search(endPoi, nearest);
            }
        });
        changeNavDialog.showDialog("将变更导航目的地", endPoi, "确认", "取消", 0, 5, false);
        // Showing the dialog also starts the spoken prompt that can confirm the change on its own.
        speakChangeNav(endPoi, nearest, latLng);
    }

    /**
     * Speaks a hint that the user can say "cancel". When playback reaches that word it opens
     * listening, and when the speech ends a 10000 ms countdown starts the same action as the
     * confirm button.
     */
    private void speakChangeNav(String endName, boolean isNearby, LatLon naviLatLng) {
        speakAndCheckCancel("可说取消，将搜索新的导航目的地", new CheckCancelListener() {
            @Override
            public void onChecked() {
                Log.d("NavDialog", "check");
                iatService.wake(3, false, true);
            }

            @Override
            public void onSpeakCompleted() {
                Log.d("NavDialog", "speak completed");
                changeNavDialog.startCountTime(10000, () -> {
                    changeNavDialog.dismiss();
                    iatService.cancelWakeUp();
                    Log.d("NavDialog", "start");
                    if (naviLatLng != null && navigationService != null) {
                        navigationService.calculateAndStart(endName, null, naviLatLng);
                    } else {
                        NavigationSearch.getInstance().search(endName, isNearby);
                    }
                });
            }
        });
    }

    public void dismissChangeNaviDialog() {
        if (changeNaviDialogIsShow()) {
            changeNavDialog.dismiss();
        }
    }

    public boolean changeNaviDialogIsShow() {
        return changeNavDialog != null && changeNavDialog.isShow();
    }

    /**
     * The synthesizer names each utterance by the MD5 of its trimmed text, and the listener reacts
     * only to callbacks with that name. It removes itself on completion or error, or on stop when
     * the current speak text equals the content. If MD5 is unavailable, no listener is added but
     * the text is still played.
     */
    private void speakAndCheckCancel(String content, CheckCancelListener listener) {
        try {
            String md5 = MD5.getMD5(content.trim());
            Log.d("AutoRecover", "text=" + content + " md5:" + md5);
            // A one-element array is used because the inner class cannot reassign a captured
            // local. It makes onChecked fire at most once.
            boolean[] hasChecked = {false};
            BDSpeechSynthesizeUtil ssu = BDSpeechSynthesizeUtil.getInstance(this);
            ssu.setPlayerListener(new CompleteListener() {
                @Override
                public void onCompleted(int type, int total, String currentName) {
                    Log.d("AutoRecover", "speak completed " + currentName);
                    if (currentName.equals(md5)) {
                        if (listener != null) listener.onSpeakCompleted();
                        ssu.removePlayerListener(this);
                    }
                }

                @Override
                public void onError(int type, String currentName) {
                    Log.d("AutoRecover", "speak onError " + currentName);
                    if (currentName.equals(md5)) {
                        if (listener != null) listener.onSpeakCompleted();
                        ssu.removePlayerListener(this);
                    }
                }

                @Override
                public void onProgress(int type, int index, String currentName) {
                    if (currentName.equals(md5)) {
                        // index is the spoken length so far. For "可说取消，…" the word 取消 occupies
                        // characters 2–3, so onChecked fires at the first progress with an index
                        // of 4 or more.
                        String progressString = content.substring(0, index);
                        if (progressString.contains("取消") && !hasChecked[0]) {
                            Log.d("AutoRecover", "speak onProgress " + index);
                            hasChecked[0] = true;
                            if (listener != null) listener.onChecked();
                        }
                    }
                }

                @Override
                public void onStop(int type) {
                    if (ssu.getSpeakText().equals(content)) {
                        ssu.removePlayerListener(this);
                    }
                    super.onStop(type);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The speech itself goes through the audio service, with breakplay turned off on the
        // broadcast.
        if (audioService != null) {
            AudioBroadcast broadcast = new AudioBroadcast(0, content, -3);
            broadcast.setBreakplay(false);
            audioService.play(broadcast);
        }
    }

    /**
     * Subclasses return true to ignore forward gestures entirely.
     */
    protected boolean isCloseForward() {
        return false;
    }

    /**
     * If a music push is waiting for a voice reply, that state is cleared and the pending wake
     * cancelled before a fresh wake starts.
     */
    public void onForward() {
        if (iatService != null) {
            if (MusicPush.getInstance().isCheckingVoice()) {
                MusicPush.getInstance().setCheckingVoice(false);
                iatService.cancelWakeUp();
            }
            iatService.wake(0);
        }
    }

    public boolean isShowingDialog() {
        return isShowingDialog(true);
    }

    /**
     * True while the search loading or a popup is showing; equalIDShow is passed on to the popup
     * receiver unchanged.
     */
    public boolean isShowingDialog(boolean equalIDShow) {
        return (searchLoadingDialog != null && searchLoadingDialog.isShowing())
                || popupWindowReceiver.isShowPop(equalIDShow);
    }

    public void selectPage(int page) {
    }

    public void selectOne(int index, boolean needLongClick) {
    }

    /**
     * Because && binds tighter than ||, a playing song alone selects the music branch; the
     * non-empty song list is checked only when music is chosen by play type or controller type.
     * The album branch follows the same rule with the player's playlist size.
     */
    public void nextOne() {
        if (audioService != null) {
            if (audioService.isPlayingMusic() || (audioService.getCurrentPlayType() == AudioService.MUSIC_TYPE || "music".equals(Global.media_controller_type))
                    && !MusicPlayerController.getInstance().getSongs().isEmpty()) {
                NetMediaManager.getInstance().nextMusic();
            } else if (audioService.isPlayingFeeds() || (audioService.getCurrentPlayType() == AudioService.ALBUM_TYPE || "fm".equals(Global.media_controller_type)) && XmPlayerManager.getInstance(this).getPlayListSize() != 0) {
                NetMediaManager.getInstance().nextAlbum();
            } else {
                SpeechControl.playText("没有正在播放的内容");
            }
        }
    }

    public boolean speakNoResult(String question) {
        return false;
    }
    public void prePage() {

    }
    public void nextPage() {

    }
    /**
     * Works like nextOne, except that a feed that is merely playing does not select the album
     * branch here; the album branch needs the play type or controller type plus a non-empty
     * playlist.
     */
    public void preOne() {
        if (audioService != null) {
            if (audioService.isPlayingMusic() || (audioService.getCurrentPlayType() == AudioService.MUSIC_TYPE || "music".equals(Global.media_controller_type))
                    && !MusicPlayerController.getInstance().getSongs().isEmpty()) {
                NetMediaManager.getInstance().preMusic();
            } else if ((audioService.getCurrentPlayType() == AudioService.ALBUM_TYPE || "fm".equals(Global.media_controller_type)) && XmPlayerManager.getInstance(this).getPlayListSize() != 0) {
                NetMediaManager.getInstance().preAlbum();
            } else {
                SpeechControl.playText("没有正在播放的内容");
            }
        }
    }

    public boolean multiplePageTurn(boolean up) {
        return false;
    }

    public View getCurrentShowingDialogView() {
        return null;
    }

    public CloudService getCloudService() {
        return cloudService;
    }

    public AudioService getAudioService() {
        return audioService;
    }

    private WeatherInfoPop weatherInfoPop;

    /**
     * The popup is created lazily on the calling thread and shown on the UI thread.
     */
    public void showInfo(Intent intent) {
        if (weatherInfoPop == null) {
            weatherInfoPop = new WeatherInfoPop(this);
        }
        runOnUiThread(() -> weatherInfoPop.showInfo(intent));
    }

    protected interface CheckCancelListener {
        void onChecked();

        void onSpeakCompleted();
    }

    /**
     * Lets callers read the same flag that onResume and onPause set.
     */
    public boolean isInPause() {
        return inPause;
    }

    public void setInPause(boolean inPause) {
        this.inPause = inPause;
    }

    public BluetoothService getBluetoothService() {
        return bluetoothService;
    }

    public NavigationService getNavigationService() {
        return navigationService;
    }

    public IatService getIatService() {
        return iatService;
    }

    public boolean isPop() {
        return false;
    }

    /**
     * Skipped while the bond dialog is showing; otherwise it goes straight to the Wx login screen.
     */
    public void showLoginWxDialog() {
        if (bindDeviceDialog != null && bindDeviceDialog.isShow()) {
            return;
        }
        dealWxDialog(1);
    }

    /**
     * 1 opens the login screen in auto mode and resets the cancel count. 2 counts a cancel, and
     * the third one (a count of 3 or more) turns auto-login off. 3 turns it off at once.
     */
    private void dealWxDialog(int s) {
        Log.d("AutoRecover", "dealWxDialog:s=" + s);
        switch (s) {
            case 1:
                Intent intent = new Intent(this, WxLoginActivity.class);
                intent.putExtra("autoFlag", true);
                startActivity(intent);
                CommUtil.resetCancelWxCount();
                E.onEvent(EventType.auto_recover_wx);
                break;
            case 2:
                int count = CommUtil.setCancelWxCountInc();
                Log.d("AutoRecover", "cancel count:" + count);
                if (count >= 3) {
                    ConfigHelper.stopAutoLoginWx(true);
                }
                E.onEvent(EventType.auto_recover_wx_cancel);
                break;
            case 3:
                ConfigHelper.stopAutoLoginWx(true);
                break;
            default:
                break;
        }
    }

    protected PopupWindowReceiver popupWindowReceiver;

    /**
     * Registered with the system, not with the local manager, for four popup actions. The receiver
     * instance is reused across resumes.
     */
    private void registerPopupWindowReceiver() {
        Log.d(TAG, "registerPopupWindowReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_show_weather");
        filter.addAction("action_show_recommend");
        filter.addAction("action_show_wx_push");
        filter.addAction("action_show_media_notify");
        if (popupWindowReceiver == null) {
            popupWindowReceiver = new PopupWindowReceiver(this);
        }
        registerReceiver(popupWindowReceiver, filter);
    }

    public PopupWindowReceiver getPopupWindowReceiver() {
        return popupWindowReceiver;
    }

    private NetWorkReceiver mNetWorkReceiver;

    /**
     * 网络是否可用
     */
    public boolean isNetWorkAvailable() {
        return netWorkAvailable;
    }

    /**
     * Starts as true and changes only through setNetWorkAvailable.
     */
    private boolean netWorkAvailable = true;

    /**
     * Listens for connectivity and Wi-Fi signal changes. The receiver is created once and
     * registered again on each resume.
     */
    private void registerNetWorkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new NetWorkReceiver(this);
        }
        registerReceiver(mNetWorkReceiver, filter);
    }

    /**
     * On reconnect it retries navigation initialisation if it has not yet succeeded; a disconnect
     * does nothing here.
     */
    public void onNetStateChanged(boolean connected) {
        Log.d(TAG, "onNetStateChanged: " + connected);
        if (connected) {
            if (navigationService != null && navigationService.getNavManager() != null && !navigationService.getNavManager().isInitSuccess()) {
                navigationService.getNavManager().initNavi();
            }
        }
    }

    public void setNetWorkAvailable(boolean connected) {
        this.netWorkAvailable = connected;
    }

    /**
     * Lower-cases the full class name before matching, unlike the case-sensitive "setting" check
     * in onResume.
     */
    public boolean isInPersonCenter() {
        if (PersonalCenterFragment.isShowing) return true;
        String className = this.getClass().getName().toLowerCase();
        return className.contains("setting")
                || className.contains("managedevice");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        // The first denied result shows one tip chosen
        // by request code and stops. Other codes show nothing, and an empty result array does
        // nothing.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                if (requestCode == Config.MY_PERMISSIONS_REQUEST_READ_CONTRACTS) {
                    showPermissionTipDialog("读取联系人");
                } else if (requestCode == Config.MY_PERMISSIONS_REQUEST_LOCATION) {
                    showPermissionTipDialog("定位");
                } else if (requestCode == Config.MY_PERMISSIONS_REQUEST_RECORD) {
                    showPermissionTipDialog("录音");
                }
                return;
            }
        }
    }
}
