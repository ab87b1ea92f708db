/*
 * Runs the app's turn-by-turn navigation in the background and shows a top-of-screen floating
 * panel with the next maneuver's icon, road name and distance. `calculateAndStart` or
 * `startNavigation` checks permissions, records history and fills `startList`/`endList`.
 * `calculateRoute` then hands those lists to the `NavManager`, which reports back through the
 * `BpNavListener` callbacks. Route success goes through `onStartNavi`, which starts the trip
 * timer, speed stats and panel. `onNaviInfoUpdate` refreshes the panel and drives the approach
 * chime. `onNavigationEnd` sends a trip summary and restarts location updates. Static fields such
 * as `navigationRunning`, `navigationInfo` and `targetName` share navigation state with other
 * classes, and speech output goes through the bound `AudioService`.
 */
package com.melronia.carbot.service;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.verifysdk.CtLoginActivity;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.AutoRunSettingActivity;
import com.melronia.carbot.bluetooth.ConnectHelpActivity;
import com.melronia.carbot.bluetooth.ManageDeviceActivity;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.dao.NavigationHistory;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.databinding.NaviFloatingBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.mainpage.QuickStartActivity;
import com.melronia.carbot.media.ui.MediaSearchActivity;
import com.melronia.carbot.navigation.AmapNavigationInputTipsActivity;
import com.melronia.carbot.navigation.BaseNavigationViewActivity;
import com.melronia.carbot.navigation.BdNavigationViewActivity;
import com.melronia.carbot.navigation.NavigationInputTipsActivity;
import com.melronia.carbot.navigation.NavigationViewActivity;
import com.melronia.carbot.netcard.BindNetCardActivity;
import com.melronia.carbot.setting.AddCarActivity;
import com.melronia.carbot.setting.BaseSettingActivity;
import com.melronia.carbot.setting.FunctionSettingActivity;
import com.melronia.carbot.setting.MyCarActivity;
import com.melronia.carbot.setting.MyPlaceActivity;
import com.melronia.carbot.setting.NavigationSettingActivity;
import com.melronia.carbot.setting.SettingActivity;
import com.melronia.carbot.setting.SkillCenterActivity;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.LBSFactory;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.BpNaviCameraInfo;
import com.melronia.carbot.util.lbs.bean.BpNaviInfo;
import com.melronia.carbot.util.lbs.bean.BpServiceAreaInfo;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.listener.BpNavListener;
import com.melronia.carbot.util.lbs.location.LocationService;
import com.melronia.carbot.util.lbs.location.LocationServiceFactory;
import com.melronia.carbot.util.lbs.nav.NavManager;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.ui.WxNewInfoActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * desc   : 导航后台服务
 */
public class NavigationService extends Service implements BpNavListener {

    /**
     * Tag that every `EasyFloat` call in this class uses, so show, hide, lookup and dismiss all
     * act on the same floating panel built in `showFloating`.
     */
    public static final String NaviFloatTAG = "naviFloat";
    public static final boolean appBackShownavi = false;
    private static final String TAG = "NavigationService";
    private static NavigationService navigationService;
    /**
     * Latest guidance snapshot from `onNaviInfoUpdate`. `updateNavMeters` edits its remaining
     * distance, and `onNavigationEnd` sends a trip summary only when it is non-null.
     */
    public static BpNaviInfo navigationInfo;
    /**
     * False means guidance text is not spoken. It is set from the saved `no_sound` preference,
     * cleared by voice command sound 0, and turned back on by sound 1, by `changeBroadcastMode`,
     * and by any re-route more than a minute into a trip.
     */
    public static boolean speakStatus = true;
    /**
     * 导航开始
     */
    public static boolean navigationRunning;
    public static boolean aimlessMode;
    public static String targetName;
    /**
     * Set to true by `notifyBackToApp`. Nothing in this class resets it.
     */
    public static boolean gpsSignalWeak;
    /**
     * Quick-search entry whose hit count is bumped three minutes after navigation starts.
     * `startNavigation` and `calculateAndStart` clear it first, so a caller must set it after
     * starting the route for it to be counted.
     */
    private static QuickSearch naviQuickSearch;

    /**
     * Stays null until `initNavTools` runs, which needs a non-zero `Config.userid`. Methods that
     * call it directly, such as `stopNavigation` and `openEDog`, assume it has been created.
     */
    private NavManager navManager;
    private NaviFloatingBinding binding;
    private AudioService audioService;
    private LocationService locationServiceManager;
    private String startName;
    private double averSpeed;
    private long speedCount;
    private int maxSpeed;
    /**
     * Route preferences passed to `strategyConvert`. They start as avoid-congestion only, are
     * overwritten from the user's `nav_like` JSON in `calculateAndStart`, and are changed by voice
     * in `changeOption`.
     */
    private boolean cong = true;
    private boolean avoidHigh = false;
    private boolean cost = false;
    private boolean high = false;
    /**
     * Two-stream pool on the music stream, used only for the short chime played when a maneuver
     * comes within 600 m.
     */
    private SoundPool soundPool;
    private int ringId;
    private long startNaviTime;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String endAddress;
    private String[] passbyNames;
    /**
     * Origin and destination lists given to the route engine. Each is cleared and refilled with at
     * most one point per route request. Element 0 of `endList` is also read for history and the
     * trip summary.
     */
    private final List<LatLon> startList = new ArrayList<>();
    private final List<LatLon> endList = new ArrayList<>();
    /**
     * Activity classes over which the floating panel must not appear. The list is given to
     * `EasyFloat` as a filter and is also checked in the show callback.
     */
    private final Class[] filterActivitys = new Class[]{CtLoginActivity.class, LoginActivity.class, BdNavigationViewActivity.class, SearchBluetoothActivity.class, BindNetCardActivity.class, NavigationViewActivity.class, ConnectHelpActivity.class, AutoRunSettingActivity.class, AddCarActivity.class, BaseSettingActivity.class, FunctionSettingActivity.class, MyCarActivity.class, MyPlaceActivity.class, NavigationSettingActivity.class, SettingActivity.class, SkillCenterActivity.class, ManageDeviceActivity.class,
            AmapNavigationInputTipsActivity.class, NavigationInputTipsActivity.class, MediaSearchActivity.class, CustomHybirdActivity.class, QuickStartActivity.class, WxNewInfoActivity.class};
    /**
     * True when a route started without a known origin. In that case the database history entry is
     * written on the next location fix in `onLocationChange` instead of immediately.
     */
    private boolean needSaveHistory = false;

    /**
     * Created on the thread that builds the service, normally the main thread, so all delayed
     * runnables here run on the UI thread.
     */
    private final Handler naviHandler = new Handler();
    /**
     * Heartbeat that stores the current time under `navi_time` and re-posts itself every five
     * minutes while `navigationRunning` is true. `onNavigationEnd` removes both the callback and
     * the key.
     */
    private final Runnable recordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            editor.putLong("navi_time", System.currentTimeMillis()).apply();
            naviHandler.removeCallbacks(this);
            // Running the heartbeat also cancels a pending delayed exit from a fake end, so
            // navigation that continues keeps the panel.
            naviHandler.removeCallbacks(exitNavigation);
            if (navigationRunning) {
                naviHandler.postDelayed(this, 5 * 60 * 1000);
            }
        }
    };
    /**
     * Posted 180 s after navigation starts. It counts one use of the pending quick search, pushes
     * it to the cloud service, saves it locally and clears it, so it counts at most once per
     * start.
     */
    private Runnable quickSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (naviQuickSearch != null) {
                naviQuickSearch.setHit_count(naviQuickSearch.getHit_count() + 1);
                QuickSearch.updateQuickSearch(CloudService.getInstance(), naviQuickSearch);
                naviQuickSearch.save();
                E.onEvent(EventType.quick_search_create_nav);
                Log.d(TAG, "naviQuickSearch count + 1" + naviQuickSearch.getHit_count());
                setNaviQuickSearch(null);
            } else {
                Log.d(TAG, "naviQuickSearch is Empty");

            }
        }
    };
    /**
     * Delayed exit used when the engine reports a fake end. After 6 s it marks navigation stopped,
     * rebuilds the audio floating window if it is shown, posts the exit event and hides the panel.
     */
    private Runnable exitNavigation = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "exitNavigation");
            navigationRunning = false;
            // The audio floating window is dismissed and shown again rather than left as is, which
            // re-creates it after navigation ends.
            if (audioService != null && audioService.isShowFloating) {
                audioService.dismissFloatingWindow();
                audioService.showFloatingWindow();
            }
            LiveEventBus.get("LD_KEY_NAVIGATION_EXIT").post(0);
            hideNavigationFloat(false, "NavigationService exitNavigation");
        }
    };
    /**
     * 是否已经响过
     */
    private boolean ringed = false;
    /**
     * 距离下一导航点的距离
     */
    private int distance = 0;
    /**
     * 算路失败次数
     */
    private int calculateFailureNumber = 0;
    /**
     * Fills `audioService` once the bind in `onCreate` completes. Until then every speech path
     * that checks `audioService` for null stays silent.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = ((AudioService.MyBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Static so other screens can attach a quick-search entry to the navigation that is about to
     * start. Passing null cancels the pending count.
     */
    public static void setNaviQuickSearch(QuickSearch naviQuickSearch) {
        Log.d(TAG, "setNaviQuickSearch:" + (naviQuickSearch != null ? naviQuickSearch.getFinal_choose() : "null"));
        NavigationService.naviQuickSearch = naviQuickSearch;
    }

    public static QuickSearch getNaviQuickSearch() {
        return naviQuickSearch;
    }

    /**
     * Returns the instance saved in `onCreate`. It is null before the service is first created.
     */
    public static NavigationService getInstance() {
        return navigationService;
    }

    /**
     * 显示导航悬浮图层
     */
    public static void showNavigationFloat(boolean useNotify, String from) {
        Log.d(TAG, "showNavigationFloat:" + useNotify + " from:" + from);
        // The `useNotify` flag is only logged. Visibility is controlled by `EasyFloat` and by the
        // `show` callback registered in `showFloating`.
        EasyFloat.show(NaviFloatTAG);
    }

    /**
     * 隐藏导航悬浮图层
     */
    public static void hideNavigationFloat(boolean useNotify, String from) {
        Log.d(TAG, "hideNavigationFloat:" + useNotify + " from:" + from);
        EasyFloat.hide(NaviFloatTAG);
    }

    /**
     * @return true:导航图层展示中
     */
    public static boolean navigationFloatIsShown() {
        // Counts as shown only if the view exists and `isShown()` is true, so a view hidden by the
        // `show` callback's GONE reports false even while `EasyFloat` itself considers the float
        // shown.
        View floatView = EasyFloat.getFloatView(NaviFloatTAG);
        if (floatView != null && floatView.isShown()) {
            Log.d(TAG, "navigationFloatIsShown:true");
            Log.d(TAG, "appFloatIsShow:"+EasyFloat.isShow(NaviFloatTAG));
            return true;
        } else {
            Log.d(TAG, "navigationFloatIsShown:false");
            Log.d(TAG, "appFloatIsShow:"+EasyFloat.isShow(NaviFloatTAG));
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so `getInstance()` works for code triggered during the rest
        // of creation.
        navigationService = this;
        Log.d(TAG, "onCreate: ");
        // The panel is built right away but hides itself when its layout is created. It stays
        // hidden until `onStartNavi` shows it.
        showFloating();
        // `BIND_AUTO_CREATE` starts `AudioService` if needed. The connection is released in
        // `onDestroy`.
        bindService(new Intent(this, AudioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attributesBuilder.build());
        soundPool = builder.build();
        // `load` is asynchronous, so a chime requested before loading finishes may not sound. The
        // id is reused for every play.
        ringId = soundPool.load(this, R.raw.navigation_info, 1);
        // Local broadcasts let other parts of the app switch navigation engines or ask for late
        // initialization, for example after login.
        IntentFilter navToolFilter = new IntentFilter("ACTION_SWITCH_NAVIGATION_TYPE");
        navToolFilter.addAction("ACTION_INIT_NAVIGATION_TOOL");
        LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(mBroadcastReceiver, navToolFilter);
        // A user id of 0 means no user yet. Initialization then waits for the broadcast or for the
        // next `calculateAndStart`.
        if (Config.userid != 0) {
            initNavTools();
        }
    }

    private boolean isInitNavTool;

    /**
     * Creates the location service and navigation manager once, guarded by `isInitNavTool`. The
     * preferences handle is rebuilt on every call, before the guard, so it follows the current
     * `Config.userid`.
     */
    private void initNavTools() {
        // The preferences file is per user, named by Config.userid, which is known from here on.
        sp = getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
        editor = sp.edit();
        // Clearing `isInitNavTool`, as the engine-switch broadcast does, forces a new location
        // service and `NavManager` to be built here.
        if (isInitNavTool) return;
        locationServiceManager = LocationServiceFactory.getLocationService();
        locationServiceManager.initLocation(NavigationService.this);
        locationServiceManager.startLocation();
        // The factory picks the engine implementation. Registering this service as listener routes
        // every navigation callback below back here.
        navManager = LBSFactory.getNavManager(this);
        navManager.setBpNavListener(this);
        isInitNavTool = true;
    }

    private void showFloating() {
        // Layout callback runs when the float view is inflated. It hides the float at once and
        // wires a tap that opens the navigation screen chosen by `NavConfig.isGd()`.
        EasyFloat.with(this).setLayout(R.layout.navi_floating, view -> {
            Log.d(TAG, "EasyFloat onCreate: ");
            hideNavigationFloat(false, "NavigationServiceshowFloating");
            binding = NaviFloatingBinding.bind(view.findViewById(R.id.floating_layout));
            binding.linearLayout.setOnClickListener(view1 -> {
                if (MainApp.getCurrentActivity() != null) {
                    Intent intent = NavConfig.isGd() ? new Intent(MainApp.getCurrentActivity(), NavigationViewActivity.class) : new Intent(MainApp.getCurrentActivity(), BdNavigationViewActivity.class);
                    MainApp.getCurrentActivity().startActivity(intent);
                }
            });
        }).setShowPattern(ShowPattern.FOREGROUND).setSidePattern(SidePattern.DEFAULT).registerCallbacks(new OnFloatCallbacks() {
            @Override
            public void createdResult(boolean isCreated, String msg, View view) {

            }

            // Runs each time the float is shown. The view is set GONE instead of hiding the float,
            // so it can reappear as soon as the user leaves a filtered screen.
            @Override
            public void show(View view) {
                boolean isHide = false;
                if (MainApp.getCurrentActivity() != null) {
                    Log.d(TAG, "show: " + MainApp.getCurrentActivity().getClass().getSimpleName());
                    if (!MainApp.getCurrentActivity().isFinishing()) {
                        // Only a live activity is checked against the list. A finishing activity
                        // does not hide the panel.
                        for (Class c : filterActivitys) {
                            if (MainApp.getCurrentActivity().getClass().equals(c)) {
                                isHide = true;
                                break;
                            }
                        }
                    }
                }
                // Also hides over the list and login screens when the previous screen was one of
                // the two navigation views, so the panel does not cover screens opened from
                // navigation.
                if (!isHide && MainApp.getLastActivity() != null && (MainApp.getLastActivity().equals(BdNavigationViewActivity.class) || MainApp.getLastActivity().equals(NavigationViewActivity.class))) {
                    if (MainApp.getCurrentActivity() instanceof MultipleListActivity || MainApp.getCurrentActivity() instanceof WxLoginActivity) {
                        isHide = true;
                    }
                }
                Log.d(TAG, "isHide:" + isHide);
                view.setVisibility(isHide ? View.GONE : View.VISIBLE);
            }

            @Override
            public void hide(View view) {
                Log.d(TAG, "hide: ");
            }

            @Override
            public void dismiss() {
                Log.d(TAG, "dismiss: ");
            }

            @Override
            public void touchEvent(View view, MotionEvent event) {

            }

            @Override
            public void drag(View view, MotionEvent event) {

            }

            @Override
            public void dragEnd(View view) {

            }
        }).setTag(NaviFloatTAG).hasEditText(false).setAnimator(null).setDragEnable(false).setFilter(filterActivitys).setGravity(Gravity.TOP, 0, IatService.dpToPx(46f, this)).setMatchParent(true, false).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // `START_STICKY` asks the system to re-create the service after it is killed, with a null
        // intent, which this method ignores.
        return START_STICKY;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    /**
     * 开始导航
     */
    public void startNavigation(String[] passbyNames, LatLon startLatLon, LatLon endLatLon) {
        // Without a destination nothing happens, and the current navigation state is left
        // untouched.
        if (endLatLon == null) {
            return;
        }
        // A new route drops any quick search picked for an earlier one. See `getNaviQuickSearch`
        // for when it must be set.
        NavigationService.setNaviQuickSearch(null);
        this.passbyNames = passbyNames;
        // The first name in `passbyNames` is used as the destination name, so the array must hold
        // at least one element.
        targetName = passbyNames[0];
        // With a known origin the database history is written on a background thread now.
        // Otherwise the flag defers it to the first location fix.
        if (startLatLon != null) {
            new Thread(() -> saveHistory(targetName, startLatLon.getLatitude(), startLatLon.getLongitude(), endLatLon.getLatitude(), endLatLon.getLongitude())).start();
            needSaveHistory = false;
        } else {
            needSaveHistory = true;
        }
        // The plain name list in preferences is updated on the calling thread, separately from the
        // database record.
        saveHistory(targetName);
        if (NavConfig.isGd()) {
            startActivity(new Intent(this, NavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startActivity(new Intent(this, BdNavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Mode 1 is passed to the engine as is. Its boolean result is only logged, and
        // `navigationRunning` is set regardless.
        boolean startNavigation = navManager.startNavigation(1);
        navigationRunning = true;
        Log.d(TAG, "startNavigation:" + startNavigation);
        // Filled after the engine call. `onStartNavi` reads `endList.get(0)`, so it relies on this
        // list being non-empty by then.
        startList.clear();
        endList.clear();
        if (startLatLon != null) {
            startList.add(startLatLon);
        }
        endList.add(endLatLon);
    }

    public void stopNavigation(int type) {
        navManager.stopNavigation(type);
    }

    public NavManager getNavManager() {
        return navManager;
    }

    /**
     * 进行算路并开启导航
     *
     * @param name    导航目的地名称
     * @param start   起点
     * @param endLatlng 终点
     */
    public void calculateAndStart(String name, LatLon start, LatLon endLatlng) {
        // Needs a non-null `name` because it is compared with `targetName` below. The route itself
        // is computed asynchronously, and the result arrives in `onCalculateRouteSuccess` or
        // `onCalculateRouteFailure`.
        Log.d(TAG, "calculateAndStart: " + name);
        // First call before initialization only starts initialization and returns without routing,
        // so the caller must ask again.
        if (navManager == null) {
            if (Config.userid != 0) {
                initNavTools();
            }
            return;
        }
        // Needs both a network connection and a ready engine. Otherwise the else branch may start
        // initialization and announces that there is no network.
        if (AudioService.isNetWorkAvailable() && navManager.isInitSuccess()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] strings = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                for (String str : strings) {
                    // Both coarse and fine location must be granted. The first missing one stops
                    // the request after a toast.
                    if (ActivityCompat.checkSelfPermission(MainApp.getCurrentActivity(), str) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showLong("导航需要定位权限，请您授权");
                        E.onEvent(EventType.request_permission_location);
                        // When the system will still show the request dialog it is requested
                        // directly. Otherwise the user is sent to a tip dialog, since a new
                        // request would not prompt.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MainApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), strings, Config.MY_PERMISSIONS_REQUEST_LOCATION);
                        } else {
                            MainApp.getCurrentActivity().showPermissionTipDialog("定位");
                        }
                        return;
                    }
                }
            }
            // The device's location service must be switched on as well as permitted, or a tip
            // dialog is shown instead of routing.
            if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
                MainApp.getCurrentActivity().showNavTipDialog();
                return;
            }
            if (endLatlng != null) {
                setNaviQuickSearch(null);
                // Any running guidance is stopped before the new route is calculated, so only one
                // route is ever active.
                navManager.stopNavigation();
                if (!NavConfig.isGd()) {
                    BdNavigationViewActivity.clearView();
                }
                // A different destination name marks the next start as new, which makes
                // `onStartNavi` announce it. Re-routing to the same name does not.
                if (!name.equals(targetName)) {
                    navManager.setNewNavigation(true);
                }
                targetName = name;
                if (start != null) {
                    LatLon startLatLon = start;
                    new Thread(() -> saveHistory(targetName, startLatLon.getLatitude(), startLatLon.getLongitude(), endLatlng.getLatitude(), endLatlng.getLongitude())).start();
                    needSaveHistory = false;
                } else {
                    needSaveHistory = true;
                }
                // History is saved before the route is known to succeed, so failed requests are
                // recorded too.
                saveHistory(targetName);

                // Stored route preferences override the current flags. Missing keys read as false
                // through `optBoolean`, and bad JSON keeps the previous values.
                String nav_like = MainApp.getUserInfo().getNav_like();
                if (!TextUtils.isEmpty(nav_like)) {
                    try {
                        JSONObject json = new JSONObject(nav_like);
                        cong = json.optBoolean("avoiding_congestion");
                        cost = json.optBoolean("avoid_charges");
                        avoidHigh = json.optBoolean("avoid_high_speed");
                        high = json.optBoolean("high_speed_first");
                        // `sound_like` 1 maps to engine mode 1 and anything else to mode 2, the
                        // same mapping `changeBroadcastMode` uses.
                        if (json.optInt("sound_like") == 1) {
                            navManager.setBroadcastMode(1);
                        } else {
                            navManager.setBroadcastMode(2);
                        }
                        // The stored `no_sound` flag decides muting at the start of each route.
                        speakStatus = !json.optBoolean("no_sound");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                startList.clear();
                endList.clear();
                // Falls back to the last known location as origin. If that is also missing,
                // `calculateRoute` asks the engine to route from its own position.
                if (start == null && MainApp.mCurrentLocation != null) {
                    start = new LatLon(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude());
                }
                if (start != null) {
                    startList.add(start);
                }
                endList.add(endLatlng);
                // The 20 s loading indicator is skipped on navigation screens.
                // `onCalculateRouteFailure` dismisses it after the third failure.
                if (MainApp.getCurrentActivity() != null && !(MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity)) {
                    MainApp.getCurrentActivity().showSearchLoading("", 20000);
                }
                calculateRoute();
                // The end address is reset for every routed request, so a caller must set it again
                // for each destination that needs it.
                setEndAddress(null);
            }
        } else {
            // With network but no ready engine, initialization is started here, yet the same
            // no-network message is still shown and spoken.
            if (AudioService.isNetWorkAvailable() && !navManager.isInitSuccess()) {
                navManager.initNavi();
            }
            ToastUtils.showShort("当前无网络");
            onSpeak("当前无网络", -1);
        }
    }

    @Override
    public void onDestroy() {
        // Releases everything `onCreate` and `initNavTools` acquired. After this the static
        // `navigationRunning` reads false.
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        unbindService(serviceConnection);
        if (navManager != null) {
            navManager.destroy();
        }
        soundPool.release();
        navigationRunning = false;
        EasyFloat.dismiss(NaviFloatTAG);
        LocalBroadcastManager.getInstance(MainApp.getContext()).unregisterReceiver(mBroadcastReceiver);
        // Set to null after unregistering so the receiver cannot be registered again from this
        // instance.
        mBroadcastReceiver = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Gives bound clients direct access to this instance through `MyBinder.getService()`.
        return binder;
    }

    /**
     * Called by the engine when guidance begins, and directly by `onCalculateRouteSuccess` with
     * type 0. It relies on `editor` and a non-empty `endList`.
     */
    @Override
    public void onStartNavi(int type) {
        Log.d(TAG, "onStartNavi: " + type);
        // Start time in milliseconds. It gates the re-route announcement and becomes `start_time`
        // in seconds in the trip summary.
        startNaviTime = System.currentTimeMillis();
        if (navManager.isNewNavigation()) {
            navManager.setNewNavigation(false);
            Log.d(TAG, "new navigation");
            // The new-route announcement is dropped when muted, when audio is not bound yet, or
            // while the `isWechatPlaying` flag is set. It expires after 10 s and does not
            // interrupt current audio.
            if (speakStatus && audioService != null && !BDSpeechSynthesizeUtil.getInstance(NavigationService.this).isWechatPlaying) {
                AudioBroadcast audioBroadcast = new AudioBroadcast(0, "已发起新的导航" + (!TextUtils.isEmpty(targetName) ? "，目的地" + targetName.replace("-", "") : ""), 0);
                audioBroadcast.setExpire_time(System.currentTimeMillis() + 10000);
                audioBroadcast.setBreakplay(false);
                audioService.play(audioBroadcast);
            }
        }
        // The last destination name and its coordinates are saved in the per-user preferences.
        // Coordinates are narrowed to float.
        editor.putString("navi_rec_end", targetName).putFloat("navi_rec_latitude", (float) endList.get(0).getLatitude()).putFloat("navi_rec_longitude", (float) endList.get(0).getLongitude()).apply();
        // Run directly, it writes the first timestamp at once and schedules the five-minute
        // repeats.
        recordTimeRunnable.run();
        if (MainApp.mCurrentLocation != null) {
            startName = MainApp.mCurrentLocation.getPoiName() + "#" + MainApp.mCurrentLocation.getAddress();
        }
        // Trip statistics restart for every start, including restarts after a re-route of type 0.
        averSpeed = 0;
        speedCount = 0;
        maxSpeed = 0;
        // 导航静音时提示可语音恢复播报
        if (!speakStatus) {
            // The muted hint is delayed 3 s so it follows the navigation screen opening.
            new Handler().postDelayed(() -> ToastUtils.showLong("导航已静音，可说恢复播报"), 3000);
        }
        // The separate location service is paused during guidance and restarted in
        // `onNavigationEnd`.
        if (locationServiceManager != null) {
            locationServiceManager.stopLocation();
        }
        E.onEvent(EventType.nav_start);

        // The maneuver row stays hidden until the first `onNaviInfoUpdate` fills it, so an empty
        // panel is never shown.
        if (binding != null) {
            binding.linearLayout.setVisibility(View.GONE);
        }
        showNavigationFloat(false, "NavigationServiceonStartNavi");
        // The panel is shown and then hidden again when a navigation screen is already in front,
        // since that screen shows the same information.
        if (MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity) {
            hideNavigationFloat(true, "NavigationServiceonStartNavi");
        }
        //导航3分钟后 检测快捷导航记录
        naviHandler.removeCallbacks(quickSearchRunnable);
        // Any earlier pending count is removed first, so repeated starts within three minutes
        // count the quick search at most once.
        naviHandler.postDelayed(quickSearchRunnable, 180000);

    }

    /**
     * `fakeEnd` delays the exit by 6 s, and a heartbeat run in between cancels it. A real end
     * exits at once. Distances go into the summary as the engine gives them.
     */
    @Override
    public void onNavigationEnd(boolean fakeEnd, int totalDistance, int realDistance) {
        Log.d(TAG, "onNavigationEnd");
        if (fakeEnd) {
            naviHandler.postDelayed(exitNavigation, 6000);
        } else {
            navigationRunning = false;
            LiveEventBus.get("LD_KEY_NAVIGATION_EXIT").post(0);
            hideNavigationFloat(false, "NavigationService onNavigationEnd");
        }
        // Stopping the heartbeat and removing `navi_time` marks that no trip is in progress.
        naviHandler.removeCallbacks(recordTimeRunnable);
        editor.remove("navi_time").apply();
        // The summary goes out as a `SwapData` local broadcast with type 10. Average and maximum
        // speed come from the stats kept in `onNaviInfoUpdate`, and the over-speed count comes
        // from the engine.
        if (navigationInfo != null) {
            try {
                JSONObject json = new JSONObject();
                JSONObject insertData = new JSONObject();
                // Times are sent in seconds: a start at 1,700,000,123,456 ms becomes 1700000123.
                insertData.put("uid", Config.userid).put("start_time", startNaviTime / 1000).put("end_time", System.currentTimeMillis() / 1000).put("total_dis", totalDistance).put("start_name", startName).put("real_dis", realDistance).put("end_name", targetName).put("aver_speed", averSpeed).put("max_speed", maxSpeed).put("overspeed_count", navManager.getOverSpeedCount());
                if (!startList.isEmpty()) {
                    insertData.put("start_lat", startList.get(0).getLatitude()).put("start_long", startList.get(0).getLongitude());
                }
                if (!endList.isEmpty()) {
                    insertData.put("end_lat", endList.get(0).getLatitude()).put("end_long", endList.get(0).getLongitude());
                }
                // Coordinates are added only when the lists hold a point, so a trip that started
                // without an origin sends no start coordinates.
                json.put("insert", insertData).put("db_type", "mongo").put("table_name", "navigation_path").put("type", 3);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SwapData").putExtra("type", 10).putExtra("data", json.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (locationServiceManager != null) {
            locationServiceManager.startLocation();
        }
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        if (enabled) {
            Log.d(TAG, "onGpsOpenStatus: open");
        } else {
            Log.d(TAG, "onGpsOpenStatus: close");
            // Only a switch-off is broadcast, 1 s later, through `LD_KEY_NAVIGATION_GPS`.
            naviHandler.postDelayed(() -> LiveEventBus.get("LD_KEY_NAVIGATION_GPS").post(0), 1000);
        }
    }

    /**
     * Called for each guidance update. It stores the snapshot, drives the approach chime and
     * crossing flag, keeps the running speed stats and refreshes the panel.
     */
    @Override
    public void onNaviInfoUpdate(BpNaviInfo naviinfo) {
        // Listeners are notified only when `NavConfig.isGd()` is true. They read the shared
        // `navigationInfo` rather than the posted value.
        navigationInfo = naviinfo;
        if (NavConfig.isGd()) {
            LiveEventBus.get("LD_KEY_NAVIGATION_INFO").post(0);
        }
        distance = navigationInfo.getCurStepRetainDistance();
        boolean isNearToNav;
        // The chime sounds once per approach: at 700 m nothing happens, at 590 m it plays and
        // latches, at 400 m it stays silent, and a distance of 600 m or more resets it for the
        // next maneuver.
        if (distance < 600) {
            if (!ringed) {
                soundPool.play(ringId, 1, 1, 0, 0, 1);
                ringed = true;
            }
        } else {
            ringed = false;
        }
        // The same 600 m threshold tells the engine whether the car is at a crossing.
        isNearToNav = distance < 600;
        navManager.setCrossing(isNearToNav);
        if (audioService != null && !audioService.isShowFloating) {
        }
        // Running mean, because the post-increment multiplies by the old count and divides by the
        // new one. With average 40 after 3 samples and a new speed of 60: (40*3+60)/4 = 45.
        averSpeed = (averSpeed * (speedCount++) + naviinfo.getCurrentSpeed()) / speedCount;
        if (maxSpeed < naviinfo.getCurrentSpeed()) {
            maxSpeed = naviinfo.getCurrentSpeed();
        }
        // 更新导航悬浮窗图片、距离
        if (binding != null) {
            // The row hidden in `onStartNavi` is made visible on the first update.
            if (binding.linearLayout.getVisibility() != View.VISIBLE) {
                binding.linearLayout.setVisibility(View.VISIBLE);
            }
            // Below 1000 m the distance is shown in meters, with the last character, the unit,
            // enlarged to 20 dip. For example 850 gives "850米".
            if (distance < 1000) {
                String text = distance + "米";
                // Zero shows the word for "now" instead of "0米". The span still covers its last
                // character.
                if (distance == 0) {
                    text = "现在";
                }
                SpannableString ss = new SpannableString(text);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
                ss.setSpan(absoluteSizeSpan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.naviMinorLength.setText(ss);
            } else {
                // From 1000 m up, kilometers with one decimal and a two-character unit span. For
                // example 1234 becomes "1.2公里", using the default locale's decimal mark.
                String text = String.format("%.1f", distance / 1000f) + "公里";
                SpannableString ss = new SpannableString(text);
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
                ss.setSpan(absoluteSizeSpan, text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.naviMinorLength.setText(ss);
            }
            binding.naviMinorRoad.setText(naviinfo.getNextRoadName());
            // An engine-supplied bitmap wins. Otherwise icon types 2 to 20 map to drawables named
            // "sou" plus the type, and other types leave the previous icon.
            if (naviinfo.getIconBitmap() != null) {
                binding.naviMinorIcon.setImageBitmap(naviinfo.getIconBitmap());
            } else {
                if (naviinfo.getIconType() >= 2 && naviinfo.getIconType() <= 20) {
                    binding.naviMinorIcon.setImageResource(CommUtil.getResId("sou" + naviinfo.getIconType(), R.drawable.class));
                }
            }
        }
    }

    /**
     * 距离单位，米为1，公里为1000
     */
    private int meterUnit = 1;

    /**
     * 根据下一路口距离文本更新距离
     */
    public TextWatcher nextRoadMeters = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Parses distance text typed into a watched field, using the unit last seen in a unit-only
        // edit. After "公里" is entered, "1.5" gives 1500 m, and "3" gives 3000.
        @Override
        public void afterTextChanged(Editable editable) {
            Log.d(TAG, "afterTextChanged:" + editable);
            String text = editable.toString();
            // Empty text is ignored, so clearing the field does not reset the distance.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // A unit-only edit changes the multiplier and returns without updating the distance.
            if ("米".equals(text)) {
                meterUnit = 1;
                return;
            }
            if ("公里".equals(text)) {
                meterUnit = 1000;
                return;
            }
            int meters = 0;
            // A decimal value is parsed as float. If parsing fails, `meters` stays 0 and the
            // distance is still updated to zero.
            if (text.contains(".")) {
                try {
                    meters = (int) (Float.parseFloat(text) * meterUnit);
                } catch (Exception e) {
                    Log.e(TAG, "nextRoadMeters parse float error");
                }
            } else {
                // The cast applies to the parsed long before multiplying, and the result is
                // truncated to `int`.
                meters = (int) NumberUtil.parseStringToLong(editable.toString()) * meterUnit;
            }
            // Hands the parsed distance to `updateNavMeters`, which keeps all distance holders in
            // step.
            updateNavMeters(meters);
        }
    };

    /**
     * Sets the remaining distance in the shared snapshot, the local `distance`, and the engine,
     * then redraws the panel text with the same rules as `onNaviInfoUpdate`. It does not trigger
     * the chime.
     */
    public void updateNavMeters(int meters) {
        if (navigationInfo != null) {
            navigationInfo.setCurStepRetainDistance(meters);
        }
        distance = meters;
        // Requires `navManager` to exist, unlike the snapshot and binding, which are null-checked.
        navManager.setCurStepRetainDistance(meters);
        if (binding == null) return;
        if (meters < 1000) {
            String text = meters + "米";
            if (meters == 0) {
                text = "现在";
            }
            SpannableString ss = new SpannableString(text);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            ss.setSpan(absoluteSizeSpan, text.length() - 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.naviMinorLength.setText(ss);
        } else {
            String text = String.format("%.1f", meters / 1000f) + "公里";
            SpannableString ss = new SpannableString(text);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            ss.setSpan(absoluteSizeSpan, text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.naviMinorLength.setText(ss);
        }
    }

    /**
     * 电子眼
     */
    public BpNaviCameraInfo naviCameraInfo;

    /**
     * Keeps the latest speed-camera information for other classes to read. No event is posted.
     */
    @Override
    public void updateIntervalCameraInfo(BpNaviCameraInfo cameraInfo) {
        this.naviCameraInfo = cameraInfo;
    }

    /**
     * 服务区
     */
    public List<BpServiceAreaInfo> serviceAreaInfos;

    @Override
    public void onServiceAreaUpdate(List<BpServiceAreaInfo> serviceAreaInfos) {
        this.serviceAreaInfos = serviceAreaInfos;
        // Posts only whether any service areas exist. The list itself is read from
        // `serviceAreaInfos`.
        LiveEventBus.get("LD_KEY_NAVIGATION_SERVICE_AREA").post(serviceAreaInfos != null && !serviceAreaInfos.isEmpty());
    }

    /**
     * Type 1 is a re-route during guidance and type 0 is the first route. Other values are
     * ignored.
     */
    @Override
    public void onCalculateRouteSuccess(int type) {
        // A re-route brings the navigation screen back unless a chat screen or a navigation screen
        // is already in front.
        if (type == 1) {
            // 重新算路
            if (!(MainApp.getCurrentActivity() instanceof ChatPageActivity) && !(MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity)) {
                if (NavConfig.isGd()) {
                    startActivity(new Intent(this, NavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    startActivity(new Intent(this, BdNavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            // The re-route notice and forced unmute happen only after the first minute of the
            // trip. The notice is spoken only when `NavConfig.isGd()` is false.
            if (System.currentTimeMillis() > startNaviTime + 1000 * 60 * 1) {
                speakStatus = true;
                if (!NavConfig.isGd()) {
                    if (audioService != null) {
                        audioService.play(new AudioBroadcast(0, "已为您重新规划路线，请注意导航提示", -1));

                    }
                }
            }
        } else if (type == 0) {
            // On the first route it opens the navigation screen, marks navigation running and
            // clears the failure count.
            if (NavConfig.isGd()) {
                startActivity(new Intent(this, NavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(this, BdNavigationViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            navigationRunning = true;
            // Resetting here gives the next request a full three attempts.
            calculateFailureNumber = 0;
            onStartNavi(0);
        }

    }

    @Override
    public void onCalculateRouteFailure() {
        Log.d(TAG, "onCalculateRouteFailure: ");
        // Failures are counted per request. The first and second trigger an immediate retry, and
        // the third gives up with a spoken message and dismisses the loading indicator.
        if (++calculateFailureNumber >= 3) {
            if (audioService != null) {
                audioService.play(new AudioBroadcast(0, "算路失败，请稍后重试", -1));

            }
            if (MainApp.getCurrentActivity() != null) {
                MainApp.getCurrentActivity().dismissSearchLoading();
            }
        } else {
            // Retrying reuses the current lists and preference flags.
            calculateRoute();
        }
    }

    /**
     * 进行算路
     */
    private void calculateRoute() {
        // Loads the first saved car for the engine, converts the four preference flags to an
        // engine strategy, and requests a drive route.
        Log.d(TAG, "calculateRoute: ");
        Car car = LitePal.findFirst(Car.class);
        navManager.setCarInfo(car);
        int strategy = navManager.strategyConvert(cong, avoidHigh, cost, high);
        // Without an origin the engine routes from its own position. If it refuses the request, a
        // background thread retries up to three more times at 500 ms intervals.
        if (startList.isEmpty()) {
            boolean calculateRoute = navManager.calculateDriveRoute(endList, null, strategy);
            Log.d(TAG, "CalculateDriveRoute" + (calculateRoute ? "true" : "false"));
            if (!calculateRoute) {
                new Thread(() -> {
                    int i = 0;
                    while (true) {
                        i++;
                        SystemClock.sleep(500);
                        boolean accepted = navManager.calculateDriveRoute(endList, null, strategy);
                        // `i` counts retries: it stops as soon as one is accepted or after the
                        // third, about 1.5 s later.
                        if (accepted || i >= 3) {
                            break;
                        }
                    }
                }).start();
            }
        } else {
            // With an origin the engine gets both lists. A refusal is only logged, with no retry.
            boolean calculateRoute = navManager.calculateDriveRoute(startList, endList, null, strategy);
            Log.d(TAG, "CalculateDriveRoute" + (calculateRoute ? "true" : "false"));
        }
    }

    /**
     * Handles a JSON voice command. A `sound` key switches mute or the broadcast mode. Otherwise
     * route keys change preferences and trigger a re-route. Changes are saved to the user profile
     * and broadcast.
     */
    public void changeOption(String cmds) {
        // Outside navigation it only speaks a notice, which needs `audioService` to be bound.
        if (!navigationRunning) {
            audioService.play(new AudioBroadcast(0, "当前没有开启导航", -1));
            return;
        }
        if (!TextUtils.isEmpty(cmds)) {
            try {
                JSONObject json = new JSONObject(cmds);
                if (json.has("sound")) {
                    int sound = json.optInt("sound");
                    // Sound 0 mutes, 1 unmutes, 2 selects detailed broadcasting and 3 brief. Other
                    // values change nothing but are still saved and broadcast below.
                    switch (sound) {
                        case 0: {
                            speakStatus = false;
                            String nav_like = MainApp.getUserInfo().getNav_like();
                            if (nav_like != null && !nav_like.isEmpty()) {
                                try {
                                    JSONObject obj = new JSONObject(nav_like);
                                    obj.put("no_sound", true);
                                    MainApp.getUserInfo().setNav_like(obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Muting cuts off current speech only when it is level 0, the level
                            // given to navigation prompts here.
                            if (audioService.isPlayingSpeak() && audioService.getCurrentSpeech() != null && audioService.getCurrentSpeech().getLevel() == 0) {
                                audioService.stop(0);
                            }
                            ToastUtils.showLong("激活语音:“恢复导航声音”");
                        }
                        break;
                        case 1: {
                            audioService.play(new AudioBroadcast(0, "已为您打开导航声音", -1));
                            speakStatus = true;
                            String nav_like = MainApp.getUserInfo().getNav_like();
                            if (!TextUtils.isEmpty(nav_like)) {
                                try {
                                    JSONObject obj = new JSONObject(nav_like);
                                    obj.put("no_sound", false);
                                    MainApp.getUserInfo().setNav_like(obj.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        // Cases 2 and 3 save the mode through `changeBroadcastMode`, which also
                        // unmutes and re-routes while navigating.
                        case 2: {
                            audioService.play(new AudioBroadcast(0, "已为您切换详细播报", -1));
                            changeBroadcastMode(0, true);
                        }
                        break;
                        case 3: {
                            audioService.play(new AudioBroadcast(0, "已为您切换简洁播报", -1));
                            changeBroadcastMode(1, true);
                        }
                        break;
                    }
                } else {
                    // For every route key a value of 0 means turn the option on. For example
                    // {"congestion":0} enables avoiding congestion, and any other number disables
                    // it.
                    if (json.has("congestion")) {
                        cong = json.optInt("congestion") == 0;
                        String nav_like = MainApp.getUserInfo().getNav_like();
                        if (!TextUtils.isEmpty(nav_like)) {
                            try {
                                JSONObject obj = new JSONObject(nav_like);
                                obj.put("avoiding_congestion", cong);
                                MainApp.getUserInfo().setNav_like(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (json.has("highspeed")) {
                        high = json.optInt("highspeed") == 0;
                        // Highway-first excludes avoiding highways and avoiding tolls, so both are
                        // cleared when it is turned on.
                        if (high) {
                            avoidHigh = false;
                            cost = false;
                        }
                        String nav_like = MainApp.getUserInfo().getNav_like();
                        if (!TextUtils.isEmpty(nav_like)) {
                            try {
                                JSONObject obj = new JSONObject(nav_like);
                                obj.put("high_speed_first", high);
                                obj.put("avoid_high_speed", avoidHigh);
                                obj.put("avoid_charges", cost);
                                MainApp.getUserInfo().setNav_like(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (json.has("cost")) {
                        cost = json.optInt("cost") == 0;
                        // Avoiding tolls excludes highway-first.
                        if (cost) {
                            high = false;
                        }
                        String nav_like = MainApp.getUserInfo().getNav_like();
                        if (!TextUtils.isEmpty(nav_like)) {
                            try {
                                JSONObject obj = new JSONObject(nav_like);
                                obj.put("avoid_charges", cost);
                                obj.put("high_speed_first", high);
                                MainApp.getUserInfo().setNav_like(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (json.has("avoidhighspeed")) {
                        avoidHigh = json.optInt("avoidhighspeed") == 0;
                        // Avoiding highways turns off highway-first and turns on avoiding tolls.
                        // Keys are applied in this fixed order, so this one wins when several
                        // arrive together.
                        if (avoidHigh) {
                            high = false;
                            cost = true;
                        }
                        String nav_like = MainApp.getUserInfo().getNav_like();
                        if (!TextUtils.isEmpty(nav_like)) {
                            try {
                                JSONObject obj = new JSONObject(nav_like);
                                obj.put("high_speed_first", high);
                                obj.put("avoid_high_speed", avoidHigh);
                                obj.put("avoid_charges", cost);
                                MainApp.getUserInfo().setNav_like(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A re-route is requested even when no known route key was present.
                    reCalculateRoute(cong, avoidHigh, cost, high);
                    audioService.play(new AudioBroadcast(0, "已为您切换路线", -1));
                }
                // The profile is saved in both branches. The updated `nav_like` goes out as a
                // `SwapData` broadcast with type 13, which parses the stored `nav_like` again.
                MainApp.getUserInfo().save();
                JSONObject result = new JSONObject();
                JSONObject data = new JSONObject();
                result.put("nav_like", new JSONObject(MainApp.getUserInfo().getNav_like()));
                data.put("type", 1).put("update", result);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("SwapData").putExtra("type", 13).putExtra("data", data.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the given flags rather than the fields, so callers decide which preferences apply.
     */
    public void reCalculateRoute(boolean congestion, boolean avoidHighspeed, boolean cost, boolean highspeed) {
        int strategy = navManager.strategyConvert(congestion, avoidHighspeed, cost, highspeed);
        navManager.reCalculateRoute(strategy);
    }

    /**
     * 更改播报模式
     *
     * @param mode 播报模式 0为详细播报  1为简洁播报
     */
    public void changeBroadcastMode(int mode, boolean isSave) {
        // Mode 0 (detailed) maps to engine mode 2 and mode 1 (brief) to engine mode 1. Other modes
        // leave the engine unchanged.
        if (navManager != null) {
            if (mode == 0) {
                navManager.setBroadcastMode(2);
            } else if (mode == 1) {
                navManager.setBroadcastMode(1);
            }
        }
        // Changing the mode always unmutes, and the saved `no_sound` is cleared with it.
        speakStatus = true;
        if (isSave) {
            String nav_like = MainApp.getUserInfo().getNav_like();
            if (!TextUtils.isEmpty(nav_like)) {
                try {
                    JSONObject obj = new JSONObject(nav_like);
                    obj.put("sound_like", mode);
                    obj.put("no_sound", false);
                    MainApp.getUserInfo().setNav_like(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Re-routes so the engine applies the new broadcast mode to the running guidance.
        if (navigationRunning)
            reCalculateRoute(cong, avoidHigh, cost, high);
    }

    /**
     * Binder returned from `onBind` so in-process clients can call this service directly.
     */
    public class MyBinder extends Binder {
        public NavigationService getService() {
            return NavigationService.this;
        }
    }

    private MyBinder binder = new MyBinder();


    /**
     * Handles the two local actions registered in `onCreate`. Both rebuild or complete the
     * navigation tools, and start engine initialization when a network is available.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    // Switching engines announces the new engine, stops any running guidance and
                    // location updates, then clears the init guard so `initNavTools` builds the
                    // new `NavManager`.
                    case "ACTION_SWITCH_NAVIGATION_TYPE": {
                        // 切换导航
                        boolean isGd = NavConfig.isGd();
                        onSpeak("已切换为" + (isGd ? "高德" : "百度") + "导航", -1);
                        // `navigationRunning` is not cleared here, so the static flag can stay
                        // true after the switch.
                        if (navManager != null && navigationRunning) {
                            navManager.stopNavigation();
                            onSpeak("当前导航已停止", 1);
                        }
                        if (locationServiceManager != null) {
                            locationServiceManager.stopLocation();
                        }
                        isInitNavTool = false;
                        initNavTools();
                        if (AudioService.isNetWorkAvailable()) {
                            navManager.initNavi();
                        }
                    }
                    break;
                    // Without the guard reset this only builds the tools the first time, but it
                    // still refreshes the preferences handle for the current user.
                    case "ACTION_INIT_NAVIGATION_TOOL":
                        initNavTools();
                        if (AudioService.isNetWorkAvailable()) {
                            navManager.initNavi();
                        }
                        break;
                }
            }
        }
    };



    public void switchNavigationType() {
    }

    /**
     * Speaks engine or service messages through the audio service. The code is passed on as the
     * broadcast's third argument, and nothing is spoken before the bind completes.
     */
    @Override
    public void onSpeak(String content, int code) {
        if (audioService != null) {
            audioService.play(new AudioBroadcast(0, content, code));
        }
    }

    /**
     * 开启电子眼
     */
    public void openEDog() {
        // Both speed-camera methods need `navManager` to have been created by `initNavTools`.
        navManager.openEDog();
    }

    public void stopEDog() {
        navManager.closeEDog();
    }

    /**
     * Each location fix is uploaded. The first fix after an origin-less start also writes the
     * deferred history record, using that fix as origin.
     */
    @Override
    public void onLocationChange(LatLon location) {
        if (location != null) {
            // The flag is cleared before saving so only one record is written per route.
            if (needSaveHistory) {
                needSaveHistory = false;
                if (!endList.isEmpty()) {
                    new Thread(() -> saveHistory(targetName, location.getLatitude(), location.getLongitude(), endList.get(0).getLatitude(), endList.get(0).getLongitude())).start();
                }
            }
            if (locationServiceManager != null) {
                locationServiceManager.uploadLocation(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /**
     * Shows the crossing image in the panel, making it visible if needed.
     */
    @Override
    public void showCross(Bitmap bitmap) {
        Log.d(TAG, "showCross: ");
        if (binding != null) {
            binding.naviCross.setImageBitmap(bitmap);
            if (binding.naviCross.getVisibility() != View.VISIBLE) {
                binding.naviCross.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideCross() {
        Log.d(TAG, "hideCross: ");
        if (binding != null) {
            binding.naviCross.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the crossing image in the same way as `hideCross`.
     */
    @Override
    public void hideModeCross() {
        Log.d(TAG, "hideModeCross: ");
        if (binding != null) {
            binding.naviCross.setVisibility(View.GONE);
        }
    }

    /**
     * Speaks a guidance sentence unless muted, audio is not bound, the `isWechatPlaying` flag is
     * set, or multiple mode is active.
     */
    @Override
    public void onGetNavigationText(String title, int index, int total) {
        if (speakStatus && audioService != null && !BDSpeechSynthesizeUtil.getInstance(NavigationService.this).isWechatPlaying) {
            if (!MultipleTalk.getInstance().isEnterMultiple()) {
                AudioBroadcast audioBroadcast = new AudioBroadcast(0, title, 0);
                // Guidance does not interrupt current audio and expires after 10 s, so stale
                // instructions are dropped.
                audioBroadcast.setBreakplay(false);
                audioBroadcast.setExpire_time(System.currentTimeMillis() + 10000);
                audioService.play(audioBroadcast);
            }
        }
    }

    /**
     * Marks weak GPS and, when the audio floating window is shown, rebuilds it and asks the user
     * by voice to return to the app.
     */
    @Override
    public void notifyBackToApp() {
        gpsSignalWeak = true;
        if (audioService != null && audioService.isShowFloating) {
            audioService.dismissFloatingWindow();
            audioService.showFloatingWindow();
            audioService.play(new AudioBroadcast(0, "位置更新延迟，请手动返回车小明", -1));
        }
    }

    /**
     * 保存导航历史
     */
    private void saveHistory(String name) {
        // Keeps a most-recent-first list of up to 20 destination names in preferences. Bad stored
        // JSON is treated as an empty history.
        String json = sp.getString("NavigationHistory", null);
        List<String> history = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                JSONArray array = obj.optJSONArray("history");
                // Assumes a stored object has a `history` array, and reads each entry as a string.
                for (int i = 0; i < array.length(); i++) {
                    history.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Moving the name to the front removes duplicates: ["A","B","C"] plus "B" becomes
        // ["B","A","C"].
        history.remove(name);
        history.add(0, name);
        // At 20 or more entries only the first 20 are kept, so adding a new name to 20 stored ones
        // drops the oldest.
        if (history.size() >= 20) {
            history = history.subList(0, 20);
        }
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        for (int i = 0; i < history.size(); i++) {
            array.put(history.get(i));
        }
        try {
            obj.put("history", array);
            // Saved with `apply`, so the write finishes asynchronously.
            editor.putString("NavigationHistory", obj.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存导航历史
     */
    private void saveHistory(String name, double fromLat, double fromLng, double toLat, double toLng) {
        // Usually runs on a worker thread. It updates the local history table, sends a count
        // increment to the cloud, and adds the destination to the speech recognizer's user words.
        Log.d(TAG, "saveHistory:" + name);
        // Deletes every row outside the 100 most recent by `lastTime`, so the table holds at most
        // 100 rows before this save adds one.
        String whereId = "id not in (select id from NavigationHistory order by lastTime desc limit 100)";
        LitePal.deleteAll(NavigationHistory.class, whereId);
        // Rows are matched by name only. An existing row keeps its first coordinates and only
        // gains a count and a new time.
        NavigationHistory navigationHistory = LitePal.where("address = ?", name).findFirst(NavigationHistory.class);
        if (navigationHistory != null) {
            navigationHistory.setCount(navigationHistory.getCount() + 1);
        } else {
            navigationHistory = new NavigationHistory();
            navigationHistory.setAddress(name);
            navigationHistory.setAddressLatitude(toLat);
            navigationHistory.setAddressLongitude(toLng);
            navigationHistory.setLocationLatitude(fromLat);
            navigationHistory.setLocationLongitude(fromLng);
            navigationHistory.setCount(1);
        }
        // Stored in seconds, and the same value is sent as `last_time`.
        navigationHistory.setLastTime(System.currentTimeMillis() / 1000);
        navigationHistory.save();
        try {
            JSONObject objHistory = new JSONObject();
            JSONObject data = new JSONObject();
            objHistory.put("last_time", navigationHistory.getLastTime());
            JSONObject objInc = new JSONObject();
            objInc.put("count", 1);
            // `$inc` asks the store to add 1 to `count`. Rows are matched by name and coordinates
            // in a table named by the user id.
            objHistory.put("$inc", objInc);
            JSONObject objWhere = new JSONObject();
            objWhere.put("addr_name", navigationHistory.getAddress());
            objWhere.put("latitude", navigationHistory.getAddressLatitude());
            objWhere.put("longitude", navigationHistory.getAddressLongitude());
            data.put("update", objHistory).put("where", objWhere).put("db_type", "mongo").put("table_name", "user_addr_history_" + Config.userid).put("type", 1);
            CloudService.getInstance().swapData(10, data.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The recognizer's word list is updated with `targetName`, not the `name` argument, and
        // only when the word is new. This avoids a lexicon upload for repeat destinations.
        ArrayList<String> uwAddress = MainApp.userWords.getWords("uwAddress");
        if (uwAddress == null) {
            uwAddress = new ArrayList<>();
        }
        if (!uwAddress.contains(targetName)) {
            uwAddress.add(targetName);
            MainApp.userWords.putWords("uwAddress", uwAddress);
            // The word list is also saved as a set in the same per-user preferences file, which
            // drops duplicates and order.
            getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).edit().putStringSet("uwAddress", new HashSet<>(uwAddress)).apply();
            SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
            if (recognizer != null) {
                // The recognizer's lexicon is updated only when it exists, and the result is only
                // logged.
                recognizer.updateLexicon("userword", MainApp.userWords.toString(), (s, error) -> Log.d(TAG, "onLexiconUpdated: " + s + ", " + (error != null ? error.getPlainDescription(true) : "success")));
            }
        }
    }
}
