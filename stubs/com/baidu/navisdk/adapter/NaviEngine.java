// Stand-in for the Baidu navigation engine behind all managers: init, straight-line route plans, guidance from the location setting, a guidance view, cruise and settings.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.adapter.struct.BNaviResultInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.lbs.LbsWorld;
import standin.lbs.Trip;

/**
 * Init reports initStart, then onAuthResult (status 0 when the manifest holds the meta-data
 * {@value #KEY_META}, otherwise 1 "no key"), then initSuccess once the app folder exists under the
 * storage root, or initFailed(1) when it cannot be made. The stand-in has no vendor server, so the
 * key is not verified and init goes on either way.
 * <p>
 * routePlanToNavi needs init. It sends 1000 to the handler, then 1002 and 8000 for a route, or 1003
 * when there is none: fewer than one node, or one node (the destination) and no location fix.
 * After 8000 guidance runs: each second the position comes from the location setting and the
 * listener gets onLocationChange, onSpeedUpdate, onRemainInfoUpdate and onGuideInfoUpdate; the first
 * text goes to the app's TTS player. Within Trip.ARRIVE_METRES it gets onArriveDestination, and
 * with auto-quit on (or on stopNavi) onNaviGuideEnd.
 */
class NaviEngine implements IBaiduNaviManager, IBNRoutePlanManager, IBNRouteGuideManager, IBNMapManager,
        IBNCruiserManager, IBNTTSManager, IBNOuterSettingManager.IBNProfessionalNaviSetting,
        IBNOuterSettingManager.IBNCommonSetting {

    static final String KEY_META = "com.baidu.lbsapi.API_KEY";
    private static final long TICK_MS = 1000;
    private static final int IDLE = 0;
    private static final int GUIDING = 1;
    private static final int ARRIVED = 2;

    private static NaviEngine instance;

    private boolean inited;
    private boolean initing;
    private boolean outLog;
    private String cuid = "";

    private Trip trip;
    private int guideState = IDLE;
    private double[] lastPosition;
    private IBNaviListener naviListener;
    private IBNaviViewListener naviViewListener;
    private IBNOuterTTSPlayerCallback ttsCallback;

    private boolean cruiserStarted;
    private int zoomLevel = 18;
    private int dayNightMode = 1;
    private IBNaviListener.DayNightMode shownDayNight;
    private int voiceMode;
    private boolean autoQuitWhenArrived;
    private boolean bottomBarOpen = true;
    private boolean moreSettings = true;
    private boolean voiceButtonVisible = true;
    private boolean zoomButtonVisible = true;
    private boolean refreshButtonVisible = true;
    private boolean ugcButtonEnable = true;
    private boolean roadConditionButtonVisible = true;
    private String carNum;
    private int routeSortMode = 1;

    private FrameLayout guideView;
    private TextView metersView;
    private TextView labelView;
    private TextView remainView;
    private boolean fullView;

    private final Runnable tick = this::tick;

    private NaviEngine() {
        shownDayNight = effectiveDayNight();
    }

    static synchronized NaviEngine get() {
        if (instance == null) {
            instance = new NaviEngine();
        }
        return instance;
    }

    // ---- engine ----

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public void init(Context context, BNaviInitConfig config) {
        if (inited || initing) {
            return;
        }
        initing = true;
        INaviInitListener listener = config.getNaviInitListener();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LbsWorld.main().post(() -> {
            if (listener != null) {
                listener.initStart();
                boolean hasKey = !TextUtils.isEmpty(readKey(app));
                listener.onAuthResult(hasKey ? 0 : 1, hasKey ? "" : "no key (" + KEY_META + ") in the manifest");
            }
            File folder = new File(String.valueOf(config.getSdcardRootPath()), String.valueOf(config.getAppFolderName()));
            initing = false;
            if (config.getSdcardRootPath() == null || !(folder.isDirectory() || folder.mkdirs())) {
                if (listener != null) {
                    listener.initFailed(1);
                }
                return;
            }
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            cuid = id == null ? "" : id;
            inited = true;
            if (listener != null) {
                listener.initSuccess();
            }
        });
    }

    private static String readKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(KEY_META);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void enableOutLog(boolean enable) {
        outLog = enable;
    }

    @Override
    public String getCUID() {
        return cuid;
    }

    // ---- route plan ----

    @Override
    public boolean routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        if (!inited || nodes == null || nodes.isEmpty()) {
            return false;
        }
        routeSortMode = preference;
        List<double[]> points = new ArrayList<>();
        if (nodes.size() == 1) {
            LbsWorld.Fix fix = LbsWorld.currentFix();
            if (fix != null) {
                points.add(new double[]{fix.latitude, fix.longitude});
            }
        }
        for (BNRoutePlanNode node : nodes) {
            points.add(new double[]{node.getLatitude(), node.getLongitude()});
        }
        send(handler, MSG_NAVI_ROUTE_PLAN_START);
        if (points.size() < 2) {
            send(handler, MSG_NAVI_ROUTE_PLAN_FAILED);
            return true;
        }
        stopGuidance(false);
        trip = new Trip(points);
        send(handler, MSG_NAVI_ROUTE_PLAN_SUCCESS);
        send(handler, MSG_NAVI_READY);
        // Posted after the messages, so the app has set its guidance listener when this runs.
        LbsWorld.main().post(this::startGuidance);
        return true;
    }

    private static void send(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void startGuidance() {
        if (trip == null) {
            return;
        }
        guideState = GUIDING;
        lastPosition = null;
        if (ttsCallback != null) {
            ttsCallback.playTTSText(String.format(Locale.CHINA, "开始导航，全程%.1f公里，大约需要%d分钟",
                    trip.getLength() / 1000d, (trip.getTime() + 59) / 60), "guide", 1, "");
        }
        LbsWorld.main().removeCallbacks(tick);
        LbsWorld.main().post(tick);
    }

    private void tick() {
        if (guideState != GUIDING || trip == null) {
            return;
        }
        trip.follow();
        double[] p = trip.getPosition();
        int speed = lastPosition == null ? 0
                : (int) Math.round(LbsWorld.distance(lastPosition[0], lastPosition[1], p[0], p[1]) * 3.6 * 1000 / TICK_MS);
        lastPosition = p;
        int remaining = trip.getRemaining();
        double[] end = trip.getEnd();
        LbsWorld.Poi target = LbsWorld.nearest(end[0], end[1], 200);
        updateGuideView(remaining);
        boolean arrived = trip.isArrived();
        if (arrived) {
            guideState = ARRIVED;
        }
        IBNaviListener l = naviListener;
        if (l != null) {
            BNaviLocation location = new BNaviLocation();
            location.latitude = p[0];
            location.longitude = p[1];
            location.speed = speed;
            l.onLocationChange(location);
            l.onSpeedUpdate(String.valueOf(speed), false);
            l.onRemainInfoUpdate(remaining, Trip.timeFor(remaining));
            l.onGuideInfoUpdate(new BNaviInfo(target != null ? target.name : "目的地", remaining, null));
            if (arrived) {
                l.onArriveDestination();
            }
        }
        if (!arrived) {
            LbsWorld.main().postDelayed(tick, TICK_MS);
        } else if (autoQuitWhenArrived) {
            LbsWorld.main().post(() -> {
                if (guideState == ARRIVED) {
                    stopGuidance(true);
                }
            });
        }
    }

    /** Ends guidance; the listener hears onNaviGuideEnd (posted) when it was running and report is set. */
    private void stopGuidance(boolean report) {
        LbsWorld.main().removeCallbacks(tick);
        if (guideState == IDLE) {
            return;
        }
        guideState = IDLE;
        IBNaviListener l = naviListener;
        if (report && l != null) {
            LbsWorld.main().post(l::onNaviGuideEnd);
        }
    }

    // ---- route guide ----

    @Override
    public View onCreate(Activity activity, BNGuideConfig config) {
        if (trip == null || guideState == IDLE) {
            return null;
        }
        FrameLayout root = new FrameLayout(activity);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout next = new LinearLayout(activity);
        metersView = new TextView(activity);
        metersView.setId(R.id.bnav_rg_sg_after_meters_info);
        labelView = new TextView(activity);
        labelView.setId(R.id.bnav_rg_sg_after_label_info);
        next.addView(metersView);
        next.addView(labelView);
        panel.addView(next);
        remainView = new TextView(activity);
        remainView.setId(R.id.bnav_rg_toolbox_remain_time_and_dist);
        panel.addView(remainView);
        root.addView(panel);
        FrameLayout fullViewButton = new FrameLayout(activity);
        fullViewButton.setId(R.id.bnav_rg_cp_fullview_mode_btn);
        fullViewButton.setOnClickListener(v -> {
            fullView = !fullView;
            if (naviViewListener != null) {
                naviViewListener.onFullViewButtonClick(fullView);
            }
        });
        root.addView(fullViewButton, new FrameLayout.LayoutParams(96, 96, android.view.Gravity.END | android.view.Gravity.BOTTOM));
        guideView = root;
        updateGuideView(trip.getRemaining());
        return root;
    }

    private void updateGuideView(int remaining) {
        if (guideView == null) {
            return;
        }
        if (remaining >= 1000) {
            metersView.setText(String.format(Locale.CHINA, "%.1f", remaining / 1000d));
            labelView.setText("公里");
        } else {
            metersView.setText(String.valueOf(remaining));
            labelView.setText("米");
        }
        remainView.setText(String.format(Locale.CHINA, "剩余%.1f公里 %d分钟", remaining / 1000d, (Trip.timeFor(remaining) + 59) / 60));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy(boolean isNaviEnd) {
        guideView = null;
        metersView = null;
        labelView = null;
        remainView = null;
        fullView = false;
    }

    @Override
    public void setNaviListener(IBNaviListener listener) {
        naviListener = listener;
    }

    @Override
    public void setNaviViewListener(IBNaviViewListener listener) {
        naviViewListener = listener;
    }

    @Override
    public void stopNavi() {
        stopGuidance(true);
    }

    /** Plans again from the current position to the node and keeps guiding. */
    @Override
    public boolean resetEndNodeInNavi(BNRoutePlanNode endNode) {
        if (endNode == null || trip == null || guideState == IDLE) {
            return false;
        }
        trip.follow();
        double[] p = trip.getPosition();
        List<double[]> points = new ArrayList<>();
        points.add(p);
        points.add(new double[]{endNode.getLatitude(), endNode.getLongitude()});
        trip = new Trip(points);
        return true;
    }

    @Override
    public BNaviResultInfo getNaviResultInfo() {
        return trip == null ? new BNaviResultInfo(0, 0) : new BNaviResultInfo(trip.getLength(), trip.getTime());
    }

    // ---- map ----

    @Override
    public void zoomIn() {
        setZoom(zoomLevel + 1);
    }

    @Override
    public void zoomOut() {
        setZoom(zoomLevel - 1);
    }

    private void setZoom(int level) {
        zoomLevel = Math.max(3, Math.min(21, level));
        if (naviViewListener != null) {
            naviViewListener.onZoomLevelChange(zoomLevel);
        }
    }

    // ---- cruiser ----

    @Override
    public boolean isCruiserStarted() {
        return cruiserStarted;
    }

    @Override
    public void startCruiser(Context context, IBNCruiserListener listener) {
        if (cruiserStarted) {
            return;
        }
        cruiserStarted = true;
        if (listener != null) {
            LbsWorld.main().post(listener::onStart);
        }
    }

    @Override
    public void stopCruise() {
        cruiserStarted = false;
    }

    // ---- TTS ----

    @Override
    public void initTTS(IBNOuterTTSPlayerCallback callback) {
        ttsCallback = callback;
    }

    // ---- settings ----

    @Override
    public int getDayNightMode(int scene) {
        return dayNightMode;
    }

    /** A change of the shown day or night is reported to the guidance listener on the main looper. */
    @Override
    public void setDayNightMode(int mode, int scene) {
        dayNightMode = mode;
        IBNaviListener.DayNightMode now = effectiveDayNight();
        if (now != shownDayNight) {
            shownDayNight = now;
            IBNaviListener l = naviListener;
            if (l != null) {
                LbsWorld.main().post(() -> l.onDayNightChanged(now));
            }
        }
    }

    /** 3 night, 2 day, anything else automatic: night from 19:00 to 6:59. */
    private IBNaviListener.DayNightMode effectiveDayNight() {
        if (dayNightMode == 3) {
            return IBNaviListener.DayNightMode.NIGHT;
        }
        if (dayNightMode == 2) {
            return IBNaviListener.DayNightMode.DAY;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 19 || hour < 7 ? IBNaviListener.DayNightMode.NIGHT : IBNaviListener.DayNightMode.DAY;
    }

    @Override
    public void setVoiceMode(int mode, int scene) {
        voiceMode = mode;
    }

    @Override
    public void enableBottomBarOpen(boolean enable) {
        bottomBarOpen = enable;
    }

    @Override
    public void enableMoreSettings(boolean enable) {
        moreSettings = enable;
    }

    @Override
    public void setVoiceButtonVisible(boolean visible) {
        voiceButtonVisible = visible;
    }

    @Override
    public void setZoomButtonVisible(boolean visible) {
        zoomButtonVisible = visible;
    }

    @Override
    public void setRefreshButtonVisible(boolean visible) {
        refreshButtonVisible = visible;
    }

    @Override
    public void setUgcButtonEnable(boolean enable) {
        ugcButtonEnable = enable;
    }

    @Override
    public void setRoadConditionButtonVisible(boolean visible) {
        roadConditionButtonVisible = visible;
    }

    @Override
    public void setIsAutoQuitWhenArrived(boolean autoQuit) {
        autoQuitWhenArrived = autoQuit;
    }

    @Override
    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    @Override
    public void setRouteSortMode(int mode) {
        routeSortMode = mode;
    }
}
