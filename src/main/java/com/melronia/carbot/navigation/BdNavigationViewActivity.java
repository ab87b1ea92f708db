/*
 * Hosts the navigation SDK's route-guidance view inside this activity's wrapper layout. The view
 * is kept in a static field, so a later instance or onNewIntent can reattach it instead of asking
 * the guide manager for a new one. Activity lifecycle calls are forwarded to the guide manager.
 * Overview and zoom requests arrive through LiveEventBus observers that are active between
 * onResume and onPause, and they switch full-view mode by clicking the SDK's own button. Day/night
 * broadcasts are handled between onStart and onStop and restyle both the settings panel and the
 * SDK text.
 */
package com.melronia.carbot.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.baidu.navisdk.R;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNMapManager;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.NaviLike;
import com.melronia.carbot.databinding.ActivityNavigationViewBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;

import org.json.JSONException;
import org.json.JSONObject;

public class BdNavigationViewActivity extends BaseNavigationViewActivity implements IBNaviViewListener {

    private IBNRouteGuideManager ibnRouteGuideManager;
    private IBNMapManager navMapManager;
    /**
     * Static, so the guidance view outlives one activity instance and can be moved into the next
     * one; clearView, finish, the exit event and onDestroy (when navigation has stopped) set it to
     * null so that a fresh view is built.
     */
    private static View view;

    private BNGuideConfig mBNGuideConfig;
    /**
     * Last full-view state reported by onFullViewButtonClick; setFullView compares against it so
     * the SDK button is clicked only when the state must actually change.
     */
    private static boolean isFullView;
    /**
     * Remaining path distance captured when an overview starts; exitFullView measures progress
     * against it.
     */
    private int startFullViewDis = 0;
    // 全览后行驶超过10米才退出全览，否则3秒后再检查
    private Runnable exitFullView = new Runnable() {
        @Override
        public void run() {
            // Math.abs makes the check independent of the sign of the change; e.g. started at 5000
            // and now 4985 gives 15, so full view ends, while now 4995 gives 5 and the check is
            // retried.
            if (NavigationService.navigationInfo != null
                    && Math.abs(NavigationService.navigationInfo.getPathRetainDistance() - startFullViewDis) > 10) {
                setFullView(false);
            } else if (!isFinishing() && !isDestroyed()) {
                baseHandler.postDelayed(this, 3000L);
            }
        }
    };
    private ViewGroup fullViewBtn;
    private SharedPreferences sp;

    /**
     * Lets other code drop the shared view so the next onCreate or onNewIntent creates a new one
     * from the guide manager.
     */
    public static void clearView() {
        view = null;
    }

    @Override
    protected void onNaviServiceConn() {
        // If location services are off when the service connection is reported, the tip dialog is
        // shown on the current activity, the wake layout is restored and navigation is stopped.
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();//提示信息
            IatService.getInstance().restoreWakeLayout();
            navigationService.stopNavigation(2);
        }
    }

    private int nightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, false);
        binding = ActivityNavigationViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ibnRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        navMapManager = BaiduNaviManagerFactory.getMapManager();
        // The same check runs here, but if navigationService is still null the activity does not
        // finish and setup continues; onNaviServiceConn repeats the check later.
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();//提示信息
            IatService.getInstance().restoreWakeLayout();
            if (null != navigationService) {
                navigationService.stopNavigation(1);
                finish();
                return;
            }
        }
        // Preferences file is named after the user id, giving each user a separate store.
        sp = getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
        BNGuideConfig.Builder builder = new BNGuideConfig.Builder();
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_map", true);
        builder.params(bundle);
        nightMode = BaiduNaviManagerFactory.getProfessionalNaviSettingManager().getDayNightMode(1);
        // isNightMode is true only when the returned mode equals 3, the same value
        // changeNaviViewMode writes for night.
        isNightMode = 3 == nightMode;
        // Built even when the view is reused, so onNewIntent can rebuild a cleared view with it.
        mBNGuideConfig = builder.build();
        // Reuse path: a view left by an earlier instance is first detached from its old parent,
        // because Android throws when adding a View that already has a parent.
        if (view == null) {
            view = ibnRouteGuideManager.onCreate(this, mBNGuideConfig);
            // Without a view, a running navigation is stopped and the activity finishes; the rest
            // of onCreate still runs, and later view access is guarded by null checks.
            if (view == null) {
                if (NavigationService.navigationRunning)
                    ibnRouteGuideManager.stopNavi();
                finish();
            }
            Log.d(TAG, "ibnRouteGuideManager onCreate");
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        if (view != null) {
            binding.naviViewWrapper.addView(view);
            fullViewBtn = view.findViewById(R.id.bnav_rg_indoor_fullview_group);
        }
        ibnRouteGuideManager.setNaviViewListener(this);
        super.initLayout();
        initNaviSetting();
        // Observed with this activity as lifecycle owner, so it is removed automatically. While
        // the change-navigation dialog is showing, the exit event is ignored; otherwise the shared
        // view is dropped so no later instance reattaches it.
        LiveEventBus.get("LD_KEY_NAVIGATION_EXIT").observe(this, tmp -> {
            if (!changeNaviDialogIsShow()) {
                view = null;
                finish();
            }
        });
    }

    /**
     * Looks up the SDK full-view button on every call and simulates a click only when the
     * requested state differs from isFullView; isFullView itself changes later through
     * onFullViewButtonClick. Returns quietly if there is no view or no button.
     */
    private void setFullView(boolean fullView) {
        if (view != null) {

            fullViewBtn = view.findViewById(R.id.bnav_rg_cp_fullview_mode_btn);
            if (fullViewBtn == null) {
                Log.d(TAG, "fullViewBtn is null");
                return;
            }
            if (fullView != isFullView) {
                fullViewBtn.callOnClick();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ibnRouteGuideManager.onStart();
        // Registered here and unregistered in onStop, so day/night broadcasts are handled only
        // while the activity is started.
        registerReceiver(mapViewModeChangeReceiver, new IntentFilter("Action_MapViewModeChange"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ibnRouteGuideManager.onResume();
        // observeForever is not tied to the lifecycle, so both observers are removed explicitly in
        // onPause; each resume and pause pair keeps exactly one registration.
        LiveEventBus.get("LD_KEY_NAVIGATION_OVERVIEW", Integer.class).observeForever(overviewObserver);
        LiveEventBus.get("LD_KEY_NAVIGATION_ZOOM", Integer.class).observeForever(zoomObserver);
        TextView nextRoadMetersTextView = getNextRoadMetersTextView();
        // The watcher is removed here and added again in onPause, so repeated pause and resume
        // cycles do not stack copies on the meters and label views.
        if (nextRoadMetersTextView != null && navigationService != null && navigationService.nextRoadMeters != null) {
            nextRoadMetersTextView.removeTextChangedListener(navigationService.nextRoadMeters);
        }
        TextView nextRoadMetersLabelTextView = getNextRoadMetersLabelTextView();
        if (nextRoadMetersLabelTextView != null && navigationService != null && navigationService.nextRoadMeters != null) {
            nextRoadMetersLabelTextView.removeTextChangedListener(navigationService.nextRoadMeters);
        }
        // Bottom margin of 68dp and top padding of 24dp are reapplied on every resume.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.backHomeLayout.getLayoutParams();
        layoutParams.bottomMargin = SizeUtils.dp2px(68);
        binding.backHomeLayout.setLayoutParams(layoutParams);
        binding.naviViewWrapper.setPadding(0, SizeUtils.dp2px(24), 0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mapViewModeChangeReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reads the distance to the next maneuver from the SDK text views, in meters. A kilometer
     * label ("公里") multiplies the number by 1000: "2" with that label gives 2000, while "350" with
     * any other label gives 350. It also attaches navigationService.nextRoadMeters as a text
     * watcher on both views; onResume removes it again.
     */
    private int getNextRoadMeters() {
        int nextRoadMeters = 0;
        TextView nextRoadMetersTextView = getNextRoadMetersTextView();
        if (nextRoadMetersTextView != null) {
            nextRoadMeters = (int) NumberUtil.parseStringToLong(nextRoadMetersTextView.getText().toString());
            if (navigationService != null && navigationService.nextRoadMeters != null) {
                nextRoadMetersTextView.addTextChangedListener(navigationService.nextRoadMeters);
            }
        }
        TextView nextRoadMetersLabelTextView = getNextRoadMetersLabelTextView();
        if (nextRoadMetersLabelTextView != null) {
            String unitLabel = nextRoadMetersLabelTextView.getText().toString();
            if ("公里".equals(unitLabel)) {
                nextRoadMeters *= 1000;
            }
            if (navigationService != null && navigationService.nextRoadMeters != null) {
                nextRoadMetersLabelTextView.addTextChangedListener(navigationService.nextRoadMeters);
            }
        }
        return nextRoadMeters;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ibnRouteGuideManager.onPause();
        LiveEventBus.get("LD_KEY_NAVIGATION_OVERVIEW", Integer.class).removeObserver(overviewObserver);
        LiveEventBus.get("LD_KEY_NAVIGATION_ZOOM", Integer.class).removeObserver(zoomObserver);
        int nextRoadMeters = getNextRoadMeters();
        // Zero is treated as no reading and is not passed to the service.
        if (nextRoadMeters != 0) {
            if (navigationService != null) {
                navigationService.updateNavMeters(nextRoadMeters);
            }
        }
        // Cancels pending full-view polling so it does not run while paused.
        baseHandler.removeCallbacks(exitFullView);
    }

    /**
     * Returns null when there is no view or when the found view is not a TextView.
     */
    private TextView getNextRoadMetersTextView() {
        TextView textView = null;
        if (view != null) {
            View v = view.findViewById(R.id.bnav_rg_sg_after_meters_info);
            if (v instanceof TextView) {
                textView = (TextView) v;
            }
        }
        return textView;
    }

    private TextView getNextRoadMetersLabelTextView() {
        TextView textView = null;
        if (view != null) {
            View v = view.findViewById(R.id.bnav_rg_sg_after_label_info);
            if (v instanceof TextView)
                textView = (TextView) v;
        }
        return textView;
    }

    @Override
    public void finish() {
        super.finish();
        Log.d(TAG, "finish");
        view = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If navigation has stopped, the SDK guidance is destroyed and the static state is reset.
        // If navigation is still running and the current activity is not this class, the SDK is
        // paused and the view is detached from this wrapper, ready for reattachment elsewhere.
        if (!NavigationService.navigationRunning) {
            ibnRouteGuideManager.onDestroy(false);
            view = null;
            isFullView = false;
        } else if (!(MainApp.getCurrentActivity() instanceof BdNavigationViewActivity)) {
            ibnRouteGuideManager.onPause();
            binding.naviViewWrapper.removeView(view);
        }
        baseHandler.removeCallbacks(exitFullView);
        exitFullView = null;
        mapViewModeChangeReceiver = null;
    }

    /**
     * The event value is a duration in seconds. Each event records the current distance, enters
     * full view and replaces any pending exit check; e.g. 10 schedules the first check after 10000
     * ms, then checks every 3 s until the car has moved more than 10 m.
     */
    private Observer<Integer> overviewObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer duration) {
            startFullViewDis = (NavigationService.navigationInfo != null) ? NavigationService.navigationInfo.getPathRetainDistance() : 0;
            setFullView(true);
            baseHandler.removeCallbacks(exitFullView);
            baseHandler.postDelayed(exitFullView, duration * 1000);
        }
    };
    /**
     * Step 0 zooms in and step 1 zooms out; other values and events while the settings panel is
     * visible are ignored. Each zoom restarts a 5-second timer that runs recoverLockMode.
     */
    private Observer<Integer> zoomObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer step) {
            if (step == 0) {
                if (binding.settingLayout.getVisibility() != View.VISIBLE) {
                    navMapManager.zoomIn();
                    baseHandler.removeCallbacks(recoverLockMode);
                    baseHandler.postDelayed(recoverLockMode, 5000L);
                }
            } else if (step == 1) {
                if (binding.settingLayout.getVisibility() != View.VISIBLE) {
                    navMapManager.zoomOut();
                    baseHandler.removeCallbacks(recoverLockMode);
                    baseHandler.postDelayed(recoverLockMode, 5000L);
                }
            }
        }
    };
    /**
     * Leaves full view only if it is active, because setFullView clicks only on a state change.
     */
    private final Runnable recoverLockMode = () -> setFullView(false);

    @Override
    public void onZoomLevelChange(int level) {

    }

    @Override
    public void onMainInfoPanCLick() {
        Log.d(TAG, "onMainInfoPanCLick");
    }

    @Override
    public void onNaviTurnClick() {
        Log.d(TAG, "onNaviTurnClick");
    }

    @Override
    public void onFullViewButtonClick(boolean isFullView) {
        Log.d(TAG, "onFullViewButtonClick" + isFullView);
        this.isFullView = isFullView;
    }

    @Override
    public void onFullViewWindowClick(boolean isClick) {
        Log.d(TAG, "onFullViewWindowClick" + isClick);
    }


    @Override
    public void onNaviBackClick() {
        // Stops through the service when one is connected; otherwise stops directly via the guide
        // manager.
        Log.d(TAG, "onNaviBackClick");
        if (null != navigationService)
            navigationService.stopNavigation(2);
        else
            ibnRouteGuideManager.stopNavi();
    }

    @Override
    public void onBottomBarClick(Action action) {
        Log.d(TAG, "onBottomBarClick");
    }

    @Override
    public void onNaviSettingClick() {
        Log.d(TAG, "onNaviSettingClick");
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
            if (null != iatService && IatService.interaction) {
                iatService.cancelWakeUp();
                //如果正在交互的话，就暂时关闭浮窗显示
                EasyFloat.hide("ball_float");
            }
        }, 200);
        EasyFloat.hide("ball_float");
    }

    @Override
    public void onRefreshBtnClick() {
        Log.d(TAG, "onRefreshBtnClick");
    }

    @Override
    public void onMapClicked(double x, double y) {
        Log.d(TAG, "onMapClicked");
    }

    @Override
    public void onMapMoved() {
        Log.d(TAG, "onMapMoved");
        E.onEvent(EventType.nav_move);
    }

    @Override
    public void onFloatViewClicked() {
        Log.d(TAG, "onFloatViewClicked");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (view == null) {
            view = ibnRouteGuideManager.onCreate(this, mBNGuideConfig);
            if (view != null) {
                binding.naviViewWrapper.addView(view);
            }
        }
        changeTextViewColor();
    }

    @Override
    protected void changeNaviViewMode(int mode) {
        Log.d(TAG, "changeNaviViewMode:" + mode);
        IBNOuterSettingManager.IBNProfessionalNaviSetting bnOuterSettingManager = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
        int dayMode;
        if (mode == 0) {
            bnOuterSettingManager.setDayNightMode(2, 1);
            dayMode = 1;
        } else if (mode == 2)
            dayMode = 3;
        else
            dayMode = 2;
        bnOuterSettingManager.setDayNightMode(dayMode, 1);

        //更改ui样式
        isNightMode = 3 == dayMode;
        Log.d(TAG, "changeNaviViewMode: " + isNightMode);
        changeSettingMode(isNightMode);
        setNavMapViewNight(isNightMode);
    }

    /**
     * Sets the remaining time and distance text in the SDK view to one of two fixed ARGB colors,
     * chosen by isNightMode; returns early without a view.
     */
    private void changeTextViewColor() {
        if (view == null)
            return;
        Log.d(TAG, view.getClass().getSimpleName());
        Log.d(TAG, String.valueOf(R.id.bnav_rg_toolbox_remain_time_and_dist));
        View tv = view.findViewById(R.id.bnav_rg_toolbox_remain_time_and_dist);
        if (tv instanceof TextView) {
            ((TextView) tv).setTextColor(isNightMode ? 0xffaab1c6 : 0xff222222);
        }
        tv = view.findViewById(R.id.bnav_rg_toolbox_toolbar);
    }

    /**
     * Walks the view tree depth-first, logging each ViewGroup's class and id and each TextView's
     * color, id and text.
     */
    private void listView(View v) {
        if (v instanceof ViewGroup) {
            Log.d(TAG, v.getClass().getSimpleName() + " " + v.getId());
            ViewGroup viewGroup = (ViewGroup) v;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt == null)
                    continue;
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    int color = textView.getCurrentTextColor();
                    String text = textView.getText().toString();
                    Log.d(TAG, "color:" + color + " id:" + childAt.getId() + " text:" + text);
                }
                if (childAt instanceof ViewGroup)
                    listView(childAt);
            }
        }
    }

    @Override
    protected void changeSettingMode(boolean isNightMode) {
        super.changeSettingMode(isNightMode);
        if (isNightMode) {
            binding.getRoot().setBackgroundColor(getResources().getColor(com.melronia.carbot.R.color.background_night));
            StatusBarUtil.setTranslucentStatus(BdNavigationViewActivity.this, true);
        } else {
            binding.getRoot().setBackgroundColor(getResources().getColor(com.melronia.carbot.R.color.background));
            StatusBarUtil.setTranslucentStatus(BdNavigationViewActivity.this, false);
        }
    }

    @Override
    protected void setNavMapViewNight(boolean isNightMode) {
        super.setNavMapViewNight(isNightMode);
        changeTextViewColor();
    }

    /**
     * 接收地图日夜模式切换广播
     */
    private BroadcastReceiver mapViewModeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Night only when the extra equals "NIGHT", ignoring case; a missing extra gives day
            // mode, because equalsIgnoreCase returns false for null.
            String mode = intent.getStringExtra("night_mode");
            BdNavigationViewActivity.this.isNightMode = "NIGHT".equalsIgnoreCase(mode);
            changeSettingMode(BdNavigationViewActivity.this.isNightMode);
            setNavMapViewNight(BdNavigationViewActivity.this.isNightMode);
        }
    };

    @Override
    public void onBackPressed() {
        binding.backHome.performClick();
    }

}
