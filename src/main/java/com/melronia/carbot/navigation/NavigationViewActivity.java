/*
 * Hosts an AMap navigation view, styles its route overlay and view options, and keeps a small info
 * label cycling between remaining distance and time and the destination text, using checkRunnable
 * on baseHandler. Live data comes from static fields on NavigationService (navigationInfo,
 * targetName) and from LiveEventBus keys for exit, service areas, route info, speed cameras,
 * overview and zoom. The map's lifecycle is forwarded to naviView, with its onPause called from
 * onStop. The overview and zoom observers are registered in onResume and removed in onPause, so
 * they act only while the activity is resumed. Map type 3 is treated as night mode, and it drives
 * the colours of the panels.
 */
package com.melronia.carbot.navigation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.NaviLike;
import com.melronia.carbot.databinding.ActivityNavigationViewBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.util.lbs.bean.BpNaviCameraInfo;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationViewActivity extends BaseNavigationViewActivity implements AMapNaviViewListener {
    private AMapNaviView naviView;
    /**
     * Holds the last show mode reported by onNaviViewShowMode. The route-info observer only
     * updates the label in mode 1, and tapping the label in any other mode forces mode 1 back.
     */
    private int naviViewMode = 1; // 全览与否标记
    // 地图类型，日夜间以此为准
    protected int mapType = 4;
    /**
     * Each run flips showRouteInfo and reposts itself, so the label alternates. For example, false
     * becomes true, route text is shown and the next run comes in 15000 ms; true becomes false,
     * the target text is shown and the next run comes in 5000 ms. While navigationInfo is null,
     * the target text shows in both phases. Because it always reposts itself, callers remove
     * pending callbacks before running it directly; otherwise two chains would run at once.
     */
    protected final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "checkRunnable run");
            showRouteInfo = !showRouteInfo;
            if (showRouteInfo && NavigationService.navigationInfo != null) {
                int retainTime = NavigationService.navigationInfo.getPathRetainTime();
                String distance = "剩余" + Utils.getLength(NavigationService.navigationInfo.getPathRetainDistance());
                binding.naviInfoText.setText(distance + "\n" + Utils.getTime(retainTime));
                baseHandler.postDelayed(this, 15000);
            } else {
                String targetText = "导航到" + NavigationService.targetName;
                binding.naviInfoText.setText(targetText);
                baseHandler.postDelayed(this, 5000);
            }
        }
    };
    /**
     * Switches to show mode 2 and remembers the remaining distance, or 0 if there is no info yet.
     * After `duration` seconds it returns to mode 1 only if the distance moved by more than 10 m.
     * For example, 5000 then 4980 differ by 20, so it goes back to mode 1; a stationary car stays
     * in mode 2.
     */
    private Observer<Integer> overviewObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer duration) {

            int distance = 0;
            if (NavigationService.navigationInfo != null) {
                distance = NavigationService.navigationInfo.getPathRetainDistance();
            }
            naviView.setShowMode(2);

            int finalDistance = distance;
            baseHandler.postDelayed(() -> {
                if (NavigationService.navigationInfo != null && Math.abs(NavigationService.navigationInfo.getPathRetainDistance() - finalDistance) > 10) {
                    naviView.setShowMode(1);
                }
            }, duration * 1000);
        }
    };
    /**
     * A value of 0 zooms in and 1 zooms out; other values and any value while the setting panel is
     * open are ignored. Each zoom cancels the pending recoverLockMode and reposts it at 5 s, so
     * repeated zooms keep delaying the return to show mode 3.
     */
    private Observer<Integer> zoomObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer value) {

            if (value == 0) {
                if (binding.settingLayout.getVisibility() != View.VISIBLE) {
                    naviView.zoomIn();
                    baseHandler.removeCallbacks(recoverLockMode);
                    baseHandler.postDelayed(recoverLockMode, 5000);
                }
            } else if (value == 1) {
                if (binding.settingLayout.getVisibility() != View.VISIBLE) {
                    naviView.zoomOut();
                    baseHandler.removeCallbacks(recoverLockMode);
                    baseHandler.postDelayed(recoverLockMode, 5000);
                }
            }
        }
    };
    // 记录地图当前级别
    private float mapZoom;

    /**
     * Stops at the first missing location permission. It logs the event, then either requests both
     * permissions with code 103 when a rationale is due or shows a tip dialog. It then restores
     * the wake layout and returns without checking the location service. Only when every
     * permission is held, or below API 23, is the device location service checked.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            for (String permission : needPermissions) {
                int check = ActivityCompat.checkSelfPermission(MainApp.getCurrentActivity(), permission);
                if (check != PackageManager.PERMISSION_GRANTED) {

                    E.onEvent(EventType.request_permission_location);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), needPermissions, 103);
                    } else {
                        MainApp.getCurrentActivity().showPermissionTipDialog("定位");
                    }
                    IatService.getInstance().restoreWakeLayout();
                    return;
                }
            }
        }

        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();
            IatService.getInstance().restoreWakeLayout();
        }
    }

    /**
     * Repeats the location-service check once the navigation service is available, and stops
     * navigation if location is off.
     */
    @Override
    protected void onNaviServiceConn() {
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();
            IatService.getInstance().restoreWakeLayout();
            navigationService.stopNavigation(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        binding = ActivityNavigationViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This path finishes only when navigationService is already set. Otherwise the view is
        // still built, and onNaviServiceConn performs the stop later.
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();
            IatService.getInstance().restoreWakeLayout();
            if (navigationService != null) {
                navigationService.stopNavigation(2);
                finish();
                return;
            }
        }

        // The map view is created in code and placed in the wrapper. It must exist before the
        // listeners and options below touch it.
        naviView = new AMapNaviView(NavigationViewActivity.this);
        binding.naviViewWrapper.addView(naviView);

        // Pending runs are removed before the direct run, so only one self-reposting chain exists.
        binding.naviInfoText.setOnClickListener(view -> {
            if (naviViewMode == 1) {
                baseHandler.removeCallbacks(checkRunnable);
            } else {
                naviViewMode = 1;
                naviView.setShowMode(1);
                baseHandler.removeCallbacks(checkRunnable);
            }
            checkRunnable.run();
        });
        // The view receives the saved state before getMap is read a few lines below.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        naviView.setOnMapTouchListener(event -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                E.onEvent(EventType.nav_move);
            }
        });
        mapZoom = naviView.getMap().getCameraPosition().zoom;
        RouteOverlayOptions options = new RouteOverlayOptions();
        options.setArrowColor(0xFFFFFF);
        options.setArrowSideColor(0x13D1B5);
        options.setLineWidth(IatService.dpToPx(40, NavigationViewActivity.this));
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        viewOptions.setAutoLockCar(true);
        viewOptions.setAutoChangeZoom(true);
        viewOptions.setAfterRouteAutoGray(true);
        viewOptions.setLeaderLineEnabled(Color.RED);
        viewOptions.setRouteOverlayOptions(options);
        viewOptions.setScreenAlwaysBright(false);
        viewOptions.setTrafficLine(false);

        // If nav_like fails to parse, naviLike keeps whatever value it already had.
        try {
            JSONObject jsonObject = new JSONObject(MainApp.getUserInfo().getNav_like());
            naviLike = new NaviLike(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        naviView.setViewOptions(viewOptions);

        // Read after the options are applied. Type 3 counts as night and sets the initial styling.
        mapType = naviView.getMap().getMapType();
        Log.d(TAG, "mapType: " + mapType);
        isNightMode = mapType == 3;
        setNavMapViewNight(isNightMode);
        initLayout();
        initNaviSetting();

        // The SDK's own info layouts are collapsed to zero height. The simple layout is only
        // touched when the first one was found.
        NightModeLinearLayout view = findViewById(R.id.navigation_info_layout);
        NightModeLinearLayout viewSim = findViewById(R.id.navigation_info_layout_sim);
        if (view != null) { // view hide
            Log.d(TAG, "NightModeLinearLayout: ");
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);

            layoutParams = viewSim.getLayoutParams();
            layoutParams.height = 0;
            viewSim.setLayoutParams(layoutParams);
        }

        // Pushes the SDK's expanded portrait info panel down by 40 dp.
        NaviInfoLayout_P expandInfoPort = findViewById(R.id.navi_sdk_info_expand_port);
        if (expandInfoPort != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) expandInfoPort.getLayoutParams();
            layoutParams.topMargin = IatService.dpToPx(40, this);
            expandInfoPort.setLayoutParams(layoutParams);
            expandInfoPort.requestLayout();
        }

        // Runs last because the observers read both binding and naviView.
        initLiveEventBus();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        binding.naviInfoLayout.setVisibility(View.VISIBLE);
        binding.naviSettingLayout.setVisibility(View.VISIBLE);

        // Cancels the countdown and stops speech only when the current item has level 0. It then
        // stops navigation, finishes the activity and records the click.
        binding.exit.setOnClickListener(v -> {
            Log.d(TAG, "exit");
            if (time != null) {
                time.cancel();
            }
            if (audioService != null && audioService.getCurrentSpeech() != null && audioService.getCurrentSpeech().getLevel() == 0) {
                audioService.stop(0);
            }
            if (navigationService != null) {
                navigationService.stopNavigation(2);
            }
            finish();
            E.clickEvent(EventType.nav_press_stop);
        });

        binding.notExit.setOnClickListener(view -> {
            if (time != null) {
                time.cancel();
            }
            binding.maskView.setVisibility(View.GONE);
            binding.exitLayout.setVisibility(View.GONE);
        });

        // With less than 1000 m remaining, it exits at once without asking. Otherwise it shows a
        // confirmation panel themed for day or night and starts a 10 s countdown.
        binding.naviExit.setOnClickListener(view -> {
            if (NavigationService.navigationInfo != null && NavigationService.navigationInfo.getPathRetainDistance() < 1000) {
                if (audioService != null && audioService.getCurrentSpeech() != null && audioService.getCurrentSpeech().getLevel() == 0) {
                    audioService.stop(0);
                }
                navigationService.stopNavigation(2);
                finish();
            } else {
                if (isNightMode) {
                    binding.exitLayout.setBackgroundResource(com.melronia.carbot.R.drawable.bg_half_top12_radius_night);
                    binding.exitText.setTextColor(getResources().getColor(com.melronia.carbot.R.color.colorPrimaryDark_night));
                } else {
                    binding.exitLayout.setBackgroundResource(com.melronia.carbot.R.drawable.bg_half_top12_radius);
                    binding.exitText.setTextColor(getResources().getColor(com.melronia.carbot.R.color.colorPrimaryDark));
                }

                binding.exitLayout.setVisibility(View.VISIBLE);
                binding.maskView.setVisibility(View.VISIBLE);

                // The timer is built once and reused; start() restarts it. Each tick rounds the
                // seconds left, so 7400 ms gives round(7.4) = 7 and the text "不退出(7秒)". On finish
                // it clicks notExit, which hides the panel.
                if (time == null) {
                    time = new TimeCount(10000, 1000);
                    time.setTimeCountListener(new TimeCount.TimeCountListener() {
                        @Override
                        public void onFinish() {
                            binding.notExit.performClick();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            binding.notExit.setText("不退出(" + Math.round((millisUntilFinished / 1000f)) + "秒)");
                        }
                    });
                }
                time.start();
            }
        });

        // Re-reads the stored preferences and snapshots them into oldNaviLike before the switches
        // are set from them. The floating ball is hidden now and again after 200 ms, and wake-up
        // is cancelled then if an interaction is active.
        binding.naviSetting.setOnClickListener(view -> {
            try {
                naviLike = new NaviLike(new JSONObject(MainApp.getUserInfo().getNav_like()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            oldNaviLike = naviLike.clone();

            changeSettingMode(isNightMode);

            binding.congestion.setChecked(naviLike.isCongestion());
            binding.cost.setChecked(naviLike.isCost());
            binding.avoidHighSpeed.setChecked(naviLike.isAvoidHighSpeed());
            binding.highSpeed.setChecked(naviLike.isHighSpeed());

            binding.settingLayout.setVisibility(View.VISIBLE);

            baseHandler.postDelayed(() -> {
                if (iatService != null) {
                    if (IatService.interaction) {
                        iatService.cancelWakeUp();
                        EasyFloat.hide("ball_float");
                    }
                }
            }, 200);
            EasyFloat.hide("ball_float");
        });

        // The first label cycle starts 30 s after layout, and only when a target name exists.
        if (!TextUtils.isEmpty(NavigationService.targetName)) {
            baseHandler.postDelayed(checkRunnable, 30 * 1000);
            Log.d(TAG, "targetName:" + NavigationService.targetName);
        }
    }

    private void initLiveEventBus() {

        LiveEventBus.get("LD_KEY_NAVIGATION_EXIT").observe(this, s -> {
            finish();
        });

        // With two or more areas, it shows the nearest name and both distances in km with one
        // decimal; for example, 12345 m becomes "12.3". With one area, the next card is hidden,
        // and the main card is hidden once it is within 100 m. An empty list leaves the views as
        // they are.
        LiveEventBus.get("LD_KEY_NAVIGATION_SERVICE_AREA", Boolean.class).observe(this, isService -> {

            if (isService) {
                if (navigationService != null) {
                    if (navigationService.serviceAreaInfos.size() >= 2) {
                        if (binding.serviceArea.getVisibility() != View.VISIBLE) {
                            binding.serviceArea.setVisibility(View.VISIBLE);
                        }
                        if (binding.serviceAreaNext.getVisibility() != View.VISIBLE) {
                            binding.serviceAreaNext.setVisibility(View.VISIBLE);
                        }

                        String serviceName = navigationService.serviceAreaInfos.get(0).getName();
                        // Names longer than 5 characters that end in either 3-character suffix
                        // lose that suffix. For example, an 8-character name becomes 5 characters.
                        if (serviceName.length() > 5 && (serviceName.endsWith("服务区") || serviceName.endsWith("停车区"))) {
                            serviceName = serviceName.substring(0, serviceName.length() - 3);
                        }
                        binding.serviceName.setText(serviceName);
                        binding.serviceDis.setText(String.format("%.1f", navigationService.serviceAreaInfos.get(0).getRemainDist() / 1000d));

                        binding.serviceNextDis.setText(String.format("%.1f", navigationService.serviceAreaInfos.get(1).getRemainDist() / 1000d));
                    } else if (navigationService.serviceAreaInfos.size() == 1) {
                        if (binding.serviceAreaNext.getVisibility() == View.VISIBLE) {
                            binding.serviceAreaNext.setVisibility(View.GONE);
                        }
                        if (navigationService.serviceAreaInfos.get(0).getRemainDist() < 100) {
                            if (binding.serviceArea.getVisibility() == View.VISIBLE) {
                                binding.serviceArea.setVisibility(View.GONE);
                            }
                        } else {
                            if (binding.serviceArea.getVisibility() != View.VISIBLE) {
                                binding.serviceArea.setVisibility(View.VISIBLE);
                            }
                            String serviceName = navigationService.serviceAreaInfos.get(0).getName();
                            if (serviceName.length() > 5 && (serviceName.endsWith("服务区") || serviceName.endsWith("停车区"))) {
                                serviceName = serviceName.substring(0, serviceName.length() - 3);
                            }
                            binding.serviceName.setText(serviceName);
                            binding.serviceDis.setText(String.format("%.1f", navigationService.serviceAreaInfos.get(0).getRemainDist() / 1000d));

                        }
                    }
                }
            } else {
                if (binding.serviceArea.getVisibility() == View.VISIBLE) {
                    binding.serviceArea.setVisibility(View.GONE);
                }
                if (binding.serviceAreaNext.getVisibility() == View.VISIBLE) {
                    binding.serviceAreaNext.setVisibility(View.GONE);
                }
            }
        });

        // Acts only in show mode 1. In the target phase, text is set only when it differs from
        // what is already shown.
        LiveEventBus.get("LD_KEY_NAVIGATION_INFO").observe(this, naviInfo -> {
            if (naviViewMode == 1) {
                if (showRouteInfo) {
                    int retainTime = NavigationService.navigationInfo.getPathRetainTime();
                    String distance = "剩余" + Utils.getLength(NavigationService.navigationInfo.getPathRetainDistance());
                    binding.naviInfoText.setText(distance + "\n" + Utils.getTime(retainTime));
                } else {
                    String targetText = "导航到" + NavigationService.targetName;
                    if (!targetText.equals(binding.naviInfoText.getText().toString())) {
                        binding.naviInfoText.setText(targetText);
                    }
                }
            }
        });

        // For an interval speed camera, distances of 100000 m or more use integer km, so 123456
        // gives "123"; shorter ones use one decimal, so 45678 gives "45.7". The background is blue
        // when the average speed is below the camera limit and red when it is equal or above. Only
        // limitSpeed's visibility is switched here.
        LiveEventBus.get("LD_KEY_NAVIGATION_SPEED", Boolean.class).observe(this, isSpeed -> {
            if (isSpeed) {
                if (navigationService != null && navigationService.naviCameraInfo != null) {
                    BpNaviCameraInfo naviCameraInfo = navigationService.naviCameraInfo;
                    binding.limitSpeed.setText(String.valueOf(naviCameraInfo.getAverageSpeed()));
                    if (naviCameraInfo.getIntervalRemainDistance() >= 100000) {
                        binding.limitLength.setText(String.format("%d", naviCameraInfo.getIntervalRemainDistance() / 1000));
                    } else {
                        binding.limitLength.setText(String.format("%.1f", naviCameraInfo.getIntervalRemainDistance() / 1000d));
                    }
                    if (naviCameraInfo.getAverageSpeed() < naviCameraInfo.getCameraSpeed()) {
                        binding.limitSpeed.setBackgroundResource(com.melronia.carbot.R.drawable.bg_radius_blue);
                    } else {
                        binding.limitSpeed.setBackgroundResource(com.melronia.carbot.R.drawable.bg_radius_red);
                    }
                    if (binding.limitSpeed.getVisibility() != View.VISIBLE) {
                        binding.limitSpeed.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (binding.limitSpeed.getVisibility() != View.GONE) {
                    binding.limitSpeed.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void changeNaviViewMode(int mode) {
        AMapNaviViewOptions viewOptions = naviView.getViewOptions();
        if (mode == 0) { // 跟随系统
            viewOptions.setAutoNaviViewNightMode(true);
            viewOptions.setNaviNight(false);
        } else if (mode == 1) { // 白天
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(false);
        } else if (mode == 2) { // 夜间
            viewOptions.setAutoNaviViewNightMode(false);
            viewOptions.setNaviNight(true);
        }
        naviView.setViewOptions(viewOptions);
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviCancel() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int mode) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {
        Log.d(TAG, "onNaviViewShowMode: " + showMode);
        naviViewMode = showMode;

        if (showMode == 1) {
            baseHandler.removeCallbacks(checkRunnable);
            checkRunnable.run();

            binding.naviSettingLayout.setVisibility(View.VISIBLE);
            binding.naviInfoText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            baseHandler.removeCallbacks(checkRunnable);
            binding.naviInfoText.setText("继续导航");
            binding.naviInfoText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            binding.naviSettingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        naviView.onResume();
        // observeForever is not tied to the lifecycle, so each registration here is matched by a
        // removal in onPause, which keeps a single registration while resumed.
        LiveEventBus.get("LD_KEY_NAVIGATION_OVERVIEW", Integer.class).observeForever(overviewObserver);

        LiveEventBus.get("LD_KEY_NAVIGATION_ZOOM", Integer.class).observeForever(zoomObserver);

    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveEventBus.get("LD_KEY_NAVIGATION_OVERVIEW", Integer.class).removeObserver(overviewObserver);
        LiveEventBus.get("LD_KEY_NAVIGATION_ZOOM", Integer.class).removeObserver(zoomObserver);
    }

    @Override
    protected void onStop() {
        // The map is paused in onStop rather than onPause, so it keeps drawing while the activity
        // is only partly covered.
        naviView.onPause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // checkRunnable is removed before the handler is cleared, so it cannot repost itself.
        baseHandler.removeCallbacks(checkRunnable);
        baseHandler = null;
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        Log.d(TAG, "onMapTypeChanged: " + mapType);
        if (mapType != this.mapType) {
            this.mapType = mapType;
            isNightMode = mapType == 3;
            setNavMapViewNight(isNightMode);
            changeSettingMode(isNightMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unless the intent carries from_background, the label cycle is restarted with a fresh 30
        // s delay when a target exists.
        if (!intent.hasExtra("from_background")) {
            baseHandler.removeCallbacks(checkRunnable);
            if (!TextUtils.isEmpty(NavigationService.targetName)) {
                baseHandler.postDelayed(checkRunnable, 30 * 1000);
            }
        }
    }

    /**
     * Posted 5 s after a voice zoom, this switches the view to show mode 3.
     */
    private final Runnable recoverLockMode = new Runnable() {
        @Override
        public void run() {
            naviView.setShowMode(3);
        }
    };
}
