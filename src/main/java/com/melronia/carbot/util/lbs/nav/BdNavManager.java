/*
 * Adapts the Baidu navigation SDK to the app's NavManager contract. initNavi starts the engine
 * once and records its progress in a static state that every instance shares. calculateDriveRoute
 * turns LatLon lists into route nodes and asks the route planner to plan and enter guidance, with
 * status messages posted to a main-looper handler. When message 8000 arrives, this object
 * registers itself as the guidance listener and folds the SDK callbacks into one BpNaviInfo that
 * it forwards to bpNavListener. onNaviGuideEnd then uses flags set by arrival and by
 * stopNavigation(2) to choose the spoken prompt and the arrival result.
 */
package com.melronia.carbot.util.lbs.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNOuterSettingManager;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.ui.routeguide.model.RGLineItem;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.util.lbs.bean.BpNaviInfo;
import com.melronia.carbot.util.lbs.bean.LatLon;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the NavManager used by the app and as the IBNaviListener that receives guidance
 * callbacks from the SDK; callbacks that write to bpNaviInfo expect a route to have been planned
 * first, because that object is created in initNavSettings.
 */
public class BdNavManager extends NavManager implements IBNaviListener {
    private static final String TAG = "BdNavManager";
    //引擎初始化状态：1 开始，2 成功，3 失败
    private static int initStart;
    /**
     * Bound to the application's main looper and passed to the route planner in routePlanToNavi,
     * so route-planning status messages are handled on the main thread.
     */
    private final Handler handler;
    /**
     * Set true on arrival. It is passed to onNavigationEnd as the arrival result and blocks the
     * stop prompt; stopNavigation and message 8000 clear it.
     */
    private boolean isDelay;
    /**
     * Set only by stopNavigation(2); onNaviGuideEnd speaks the stop prompt only while this is
     * true.
     */
    private boolean isPlayStop;
    /**
     * True from onArriveDestination until onNaviGuideEnd; while true, the TTS callbacks report
     * state 3 and forward no text.
     */
    private boolean arrive;
    /**
     * Rebuilt for each planned route, so values from an earlier route never carry over.
     */
    private BpNaviInfo bpNaviInfo;
    private IBNRoutePlanManager routePlanManager;
    private IBNRouteGuideManager routeGuideManager;
    private int strategy;
    /**
     * Last node of the most recently planned list; reCalculateRoute reuses it as the destination.
     */
    private BNRoutePlanNode endNode;
    /**
     * Seeded with the first planned node and then replaced by every onLocationChange.
     */
    private BNaviLocation currentLocation;

    public BdNavManager(Context context) {
        super(context);
        this.isDelay = false;
        this.isPlayStop = false;
        this.arrive = false;
        // The message codes are the planner's statuses as logged below: 1000 start, 1002 success,
        // 1003 failure and 8000 ready to enter guidance.
        this.handler = new Handler(MainApp.getContext().getMainLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        Log.d(TAG, "算路开始");
                        break;
                    case 1002:
                        Log.d(TAG, "算路成功");
                        break;
                    case 1003:
                        Log.d(TAG, "算路失败");
                        if (bpNavListener != null) {
                            bpNavListener.onCalculateRouteFailure();
                        }
                        break;
                    case 8000:
                        Log.d(TAG, "算路成功准备进入导航");
                        // Guidance callbacks reach this object only after this registration, so
                        // nothing from the SDK updates bpNaviInfo before a route is ready.
                        routeGuideManager.setNaviListener(BdNavManager.this);
                        if (bpNavListener != null) {
                            bpNavListener.onCalculateRouteSuccess(0);
                        }
                        isPlayStop = false;
                        isDelay = false;
                        // Per-route counters are cleared here, because onSpeedUpdate keeps
                        // incrementing overSpeedCount for as long as guidance runs.
                        overSpeedCount = 0;
                        break;
                }
            }
        };
        // Fetched once per instance and reused for stopping, re-routing and reading the route
        // result.
        routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
    }


    /**
     * <h3>停止导航</h3>
     */
    @Override
    public void stopNavigation() {
        Log.d(TAG, "stopNavigation");
        // stopNavi is called only while NavigationService reports a running navigation, so
        // stopping when idle does nothing.
        if (NavigationService.navigationRunning) {
            routeGuideManager.stopNavi();
            isDelay = false;
        }
    }


    /**
     * <h3>停止导航</h3>
     */
    @Override
    public void stopNavigation(int naviType) {
        // naviType 2 marks a stop the user asked for. The flag is set before stopping so that
        // onNaviGuideEnd can speak the stop prompt.
        if (naviType == 2) {
            isPlayStop = true;
        }
        stopNavigation();
    }

    /**
     * <h3>设置语音播放模式</h3>
     */
    @Override
    public void setBroadcastMode(int value) {
        // A value of 1 maps to SDK voice mode 0 and any other value to mode 1; for example, 2
        // gives mode 1.
        boolean state = value == 1;
        int mode = (!state ? 1 : 0);
        if (isInitSuccess()) {
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceMode(mode, 1);
        } else {
            // If the engine is not ready, only initialisation starts and the requested mode is not
            // applied.
            initNavi();
        }
    }


    /**
     * <h3>判断百度引擎初始化是否成功</h3>
     */
    @Override
    public boolean isInitSuccess() {
        // Only state 2, set at the end of initSuccess, counts as ready; states 0, 1 and 3 all
        // return false.
        return initStart == 2;
    }

    /**
     * <h3>配置车辆信息</h3>
     */
    @Override
    public void setCarInfo(Car car) {
        if (car == null) {
            return;
        }
        // The plate is the province prefix followed directly by the number, with no separator.
        BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(car.getProvince() + car.getNumber());
    }

    /**
     * <h3>策略转换</h3>
     */
    @Override
    public int strategyConvert(boolean congestion, boolean avoidHighSpeed, boolean cost, boolean highSpeed) {
        Log.d(TAG, "cong:" + congestion + " avoidHigh:" + avoidHighSpeed + " cost:" + cost + " high:" + highSpeed);
        // Flags are combined by bitwise OR. For example, congestion plus cost gives 16|8 = 24,
        // avoidHighSpeed plus highSpeed gives 4|512 = 516, and no flags falls back to 1.
        int typeMode = 0;
        if (congestion) {
            typeMode = 16;
        }
        if (avoidHighSpeed) {
            typeMode = getMode(typeMode, 4);
        }
        if (cost) {
            typeMode = getMode(typeMode, 8);
        }
        if (highSpeed) {
            typeMode = getMode(typeMode, 512);
        }
        if (typeMode == 0) {
            typeMode = 1;
        }
        Log.d(TAG, "strategyConvert:" + typeMode);
        return typeMode;
    }

    /**
     * <h3>路线重新规划</h3>
     */
    @Override
    public void reCalculateRoute(int strategy) {
        // Re-plans toward the stored endNode with the new sort mode, so it needs a prior
        // calculateDriveRoute; without one, endNode is still null.
        this.strategy = strategy;
        BaiduNaviManagerFactory.getCommonSettingManager().setRouteSortMode(strategy);
        this.routeGuideManager.resetEndNodeInNavi(this.endNode);
    }


    /**
     * <h3>驾车路线规划</h3>
     */
    @Override
    public boolean calculateDriveRoute(List<LatLon> startPoint, List<LatLon> endPoint, int strategy) {
        // Start nodes come first and end nodes last; routePlanToNavi takes the first node as the
        // start location and the last as the destination.
        List<BNRoutePlanNode> list = covertPlayNode(startPoint);
        if (endPoint != null && !endPoint.isEmpty()) {
            List<BNRoutePlanNode> end = covertPlayNode(endPoint);
            list.addAll(end);
        }
        return routePlanToNavi(list, strategy, null, handler);
    }

    /**
     * <h3>驾车路线规划</h3>
     */
    @Override
    public boolean calculateDriveRoute(List<LatLon> startPoint, List<LatLon> endPoint, List<LatLon> viaPointList, int strategy) {
        // Nodes are ordered start, then via points, then end, and the planner sees them in that
        // order.
        List<BNRoutePlanNode> list = covertPlayNode(startPoint);
        if (viaPointList != null && !viaPointList.isEmpty()) {
            List<BNRoutePlanNode> viaNodes = covertPlayNode(viaPointList);
            list.addAll(viaNodes);
        }
        if (endPoint != null && !endPoint.isEmpty()) {
            List<BNRoutePlanNode> end = covertPlayNode(endPoint);
            list.addAll(end);
        }
        return routePlanToNavi(list, strategy, null, handler);
    }


    /**
     * <h3>规划路线并进入导航</h3>
     */
    private boolean routePlanToNavi(List<BNRoutePlanNode> list, int strategy, Bundle extras, Handler handler) {
        this.strategy = strategy;
        // The list must hold at least one node; if both start and end lists are empty,
        // list.get(-1) throws IndexOutOfBoundsException.
        this.endNode = list.get(list.size() - 1);
        // Applies the UI settings and resets bpNaviInfo before planning, so the new route starts
        // with empty guidance data.
        initNavSettings();
        currentLocation = new BNaviLocation();
        currentLocation.latitude = list.get(0).getLatitude();
        currentLocation.longitude = list.get(0).getLongitude();
        routePlanManager = BaiduNaviManagerFactory.getRoutePlanManager();
        // The boolean is the SDK's immediate answer; the later outcome arrives as messages on the
        // given handler.
        return routePlanManager.routePlanToNavi(list, strategy, extras, handler);
    }

    /**
     * <h3>初始化导航引擎的设置</h3>
     */
    private void initNavSettings() {
        IBNOuterSettingManager.IBNProfessionalNaviSetting professNaviSetting = BaiduNaviManagerFactory.getProfessionalNaviSettingManager();
        // Hides or disables the SDK's own guidance controls, leaving the app to present them.
        professNaviSetting.enableBottomBarOpen(false);
        professNaviSetting.enableMoreSettings(false);
        professNaviSetting.setVoiceButtonVisible(false);
        professNaviSetting.setZoomButtonVisible(false);
        professNaviSetting.setRefreshButtonVisible(false);
        professNaviSetting.setUgcButtonEnable(false);
        professNaviSetting.setRoadConditionButtonVisible(false);
        Utils.setDayNightMode();
        bpNaviInfo = new BpNaviInfo();
    }

    /**
     * <h3>转换点</h3>
     */
    private List<BNRoutePlanNode> covertPlayNode(List<LatLon> latLons) {
        // A null input gives an empty mutable list, so callers can still call addAll on the
        // result.
        List<BNRoutePlanNode> routePoints = new ArrayList<>();
        if (latLons != null) {
            for (LatLon latLon : latLons) {
                BNRoutePlanNode node = new BNRoutePlanNode.Builder().latitude(latLon.latitude).longitude(latLon.longitude).build();
                routePoints.add(node);
            }
        }
        return routePoints;
    }


    /**
     * <h3>开启电子眼</h3>
     */
    @Override
    public void openEDog() {
        // The cruiser is started only when it is not already running, so repeated calls do not
        // restart it.
        if (!BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().startCruiser(mContext, () -> Log.d(TAG, "电子狗开启"));
        }
    }

    /**
     * <h3>关闭电子眼</h3>
     */
    @Override
    public void closeEDog() {
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
    }

    /**
     * <h3>道路名称更新</h3>
     */
    @Override
    public void onRoadNameUpdate(String name) {
        Log.d(TAG, "onRoadNameUpdate:s=" + name);
        // Only stores the road name; listeners see it with the next guide or enlarge-map update.
        bpNaviInfo.setCurrentRoadName(name);
    }

    /**
     * <h3>导航信息更新</h3>
     */
    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
        Log.d(TAG, "onRemainInfoUpdate:i=" + remainDistance + " i1=" + remainTime);
        bpNaviInfo.setPathRetainTime(remainTime);
        bpNaviInfo.setPathRetainDistance(remainDistance);
    }

    /**
     * <h3>导航引导信息</h3>
     */
    @Override
    public void onGuideInfoUpdate(BNaviInfo bNaviInfo) {
        Log.d(TAG, "onGuideInfoUpdate:" + bNaviInfo.toString());
        bpNaviInfo.setIconBitmap(bNaviInfo.getTurnIcon());
        bpNaviInfo.setNextRoadName(bNaviInfo.getRoadName());
        // A zero distance is ignored so the last known step distance stays in place.
        if (bNaviInfo.getDistance() != 0) {
            bpNaviInfo.setCurStepRetainDistance(bNaviInfo.getDistance());
        }
        if (this.bpNavListener != null) {
            this.bpNavListener.onNaviInfoUpdate(this.bpNaviInfo);
        }

    }

    /**
     * <h3>导航道路信息及道路转向图标更新</h3>
     */
    @Override
    public void onEnlargeMapUpdate(Action action, View view, String remainDistanceText, int progress, String roadName, Bitmap bitmap) {
        Log.d(TAG, "onEnlargeMapUpdate:" + action + " roadName =" + roadName + " remainDistance =" + remainDistanceText + " progress=" + progress);
        // Same rule as onGuideInfoUpdate: a parsed value of 0 leaves the previous step distance
        // unchanged.
        int remainDistance = (int) NumberUtil.parseStringToLong(remainDistanceText);
        if (remainDistance != 0) {
            bpNaviInfo.setCurStepRetainDistance(remainDistance);
        }
        bpNaviInfo.setIconBitmap(bitmap);
        bpNaviInfo.setNextRoadName(roadName);
        if (this.bpNavListener != null) {
            this.bpNavListener.onNaviInfoUpdate(this.bpNaviInfo);
        }
    }

    /**
     * <h3>导航黑夜白天监听事件</h3>
     */
    @Override
    public void onDayNightChanged(DayNightMode dayNightMode) {
        Log.d(TAG, "onDayNightChanged:" + dayNightMode);
        // Receivers get the day/night enum name in the "night_mode" extra of the
        // Action_MapViewModeChange broadcast.
        mContext.sendBroadcast(new Intent("Action_MapViewModeChange").putExtra("night_mode", dayNightMode.name()));
    }

    /**
     * <h3>主辅路变化</h3>
     */
    @Override
    public void onMainSideBridgeUpdate(int type) {
        Log.d(TAG, "onMainSideBridgeUpdate:i=" + type);
    }

    /**
     * <h3>实时速度更新监听事件</h3>
     */
    @Override
    public void onSpeedUpdate(String speedText, boolean isOverSpeed) {
        // Speed is stored only for numeric text and after a route has created bpNaviInfo; the log
        // line fires only when the value changes.
        if (NumberUtil.isNumeric(speedText) && bpNaviInfo != null) {
            int speed = (int) NumberUtil.parseStringToLong(speedText);
            if (bpNaviInfo != null && bpNaviInfo.getCurrentSpeed() != speed) {
                Log.d(TAG, "onSpeedUpdate:s=" + speedText + " b:" + isOverSpeed);
            }
            bpNaviInfo.setCurrentSpeed(speed);
        }
        if (isOverSpeed) {
            // Counts every over-speed callback, not distinct episodes; for example, three
            // consecutive over-speed ticks add 3.
            overSpeedCount++;
        }
    }

    /**
     * <h3>到达目的地监听事件</h3>
     */
    @Override
    public void onArriveDestination() {
        Log.d(TAG, "onArriveDestination");
        // isDelay makes onNaviGuideEnd report an arrival and skip the stop prompt, while arrive
        // mutes further SDK speech.
        isDelay = true;
        arrive = true;
        isPlayStop = false;
        if (this.bpNavListener != null) {
            bpNavListener.onSpeak("到达终点，本次导航结束，将退出导航", 1);
        }

    }

    /**
     * <h3>到达途经点监听事件</h3>
     */
    @Override
    public void onArrivedWayPoint(int index) {
        Log.d(TAG, "onArrivedWayPoint:i=" + index);
    }

    /**
     * <h3>定位变化时，该监听事件被触发，得到新的定位信息</h3>
     */
    @Override
    public void onLocationChange(BNaviLocation location) {
        if (this.bpNavListener != null) {
            // Forwards the location as a LatLon before the stored currentLocation is replaced.
            this.bpNavListener.onLocationChange(new LatLon(location.latitude, location.longitude));
        }
        currentLocation = location;
    }

    /**
     * <h3>用于地图绘制状态的切换</h3>
     */
    @Override
    public void onMapStateChange(MapStateMode mode) {
        Log.d(TAG, "onMapStateChange:" + mode);
    }

    /**
     * <h3>开始偏航</h3>
     */
    @Override
    public void onStartYawing(String flag) {
        Log.d(TAG, "onStartYawing:s=" + flag);
        if (this.bpNavListener != null) {
            // Argument 1 marks a re-route after leaving the route, unlike the 0 sent when the
            // first route is ready.
            this.bpNavListener.onCalculateRouteSuccess(1);
        }
    }

    /**
     * <h3>偏航重新算路成功</h3>
     */
    @Override
    public void onYawingSuccess() {
        Log.d(TAG, "onYawingSuccess");
    }

    /**
     * <h3>偏航时到达途经点监听事件</h3>
     */
    @Override
    public void onYawingArriveViaPoint(int index) {
        Log.d(TAG, "onYawingArriveViaPoint:" + index);
    }

    /**
     * <h3>导航当前的实时提示信息显示</h3>
     */
    @Override
    public void onNotificationShow(String msg) {
        Log.d(TAG, "onNotificationShow:s=" + msg);

    }

    /**
     * <h3>当前道路严重拥堵</h3>
     */
    @Override
    public void onHeavyTraffic() {
        Log.d(TAG, "onHeavyTraffic");
    }

    /**
     * <h3>导航结束監聽事件监听事件</h3>
     */
    @Override
    public void onNaviGuideEnd() {
        Log.d(TAG, "onNaviGuideEnd");
        // Clearing arrive lets TTS text flow again for the next route.
        arrive = false;
        // The stop prompt is spoken only for a user stop (naviType 2) that was not an arrival.
        if (!isDelay && isPlayStop && this.bpNavListener != null) {
            this.bpNavListener.onSpeak("已为您停止导航", -1);
        }
        // isDelay is the arrival flag here: true after onArriveDestination, otherwise false.
        onNavigationEnd(isDelay);
    }

    /**
     * <h3>导航初始化</h3>
     */
    @Override
    public void initNavi() {
        Log.d(TAG, "initNavi");
        // Initialisation is skipped when the SDK is already initialised or a start is in progress
        // (state 1); after a failure (state 3), a later call tries again.
        if (!BaiduNaviManagerFactory.getBaiduNaviManager().isInited() && initStart != 1) {
            BaiduNaviManagerFactory.getBaiduNaviManager().init(mContext, new BNaviInitConfig.Builder()
                    .sdcardRootPath(MainApp.getContext().getExternalFilesDir(null).getPath())
                    .appFolderName("EICarbot")
                    .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                        public void onAuthResult(int status, String msg) {
                            Log.e(TAG, status == 0 ? "key校验成功!" : "key校验失败, " + msg);

                        }

                        public void initStart() {
                            Log.e(TAG, "initStart");
                            // Assigns the outer static state; the method name does not shadow the
                            // field.
                            initStart = 1;
                        }

                        // TTS is set up, com.navi.ready is broadcast and auto-quit on arrival is
                        // enabled before the state becomes 2.
                        public void initSuccess() {
                            Log.e(TAG, "initSuccess");
                            BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(false);
                            Log.e(TAG, "cuid = " + BaiduNaviManagerFactory.getBaiduNaviManager().getCUID());
                            initTTS();
                            mContext.sendBroadcast(new Intent("com.navi.ready"));
                            // Asks the SDK to leave guidance by itself on arrival, which then ends
                            // in onNaviGuideEnd.
                            BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setIsAutoQuitWhenArrived(true);
                            initStart = 2;
                        }

                        @Override
                        public void initFailed(int errCode) {
                            Log.e(TAG, "initFailed-" + errCode);
                            initStart = 3;
                        }

                    }).build());
        }
    }

    @Override
    public boolean startNavigation(int naviType) {
        // Always false; guidance here is entered through route planning instead.
        return false;
    }

    @Override
    public void setCurStepRetainDistance(int distance) {
        // Only positive distances are stored, and only once a route has created bpNaviInfo.
        if (bpNaviInfo != null && distance > 0) {
            bpNaviInfo.setCurStepRetainDistance(distance);
        }
    }


    private void initTTS() {
        BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
            @Override
            public void stopTTS() {
                Log.d(TAG, "stopTTS");
            }

            @Override
            public int getTTSState() {
                // Returns 3, logged as pause, while navigation is not running or after arrival,
                // and 1 otherwise.
                if (!NavigationService.navigationRunning || arrive) {
                    Log.d(TAG, "getTTSState pause");
                    return 3;
                }
                return 1;

            }

            @Override
            public int playTTSText(String text, String speechId, int bPreempt, String extra) {
                Log.d(TAG, "s:" + text + " s1:" + speechId + " i:" + bPreempt + " s2:" + extra);
                // Forwards the SDK's spoken text with the route's total distance and time, but
                // only during active, unfinished guidance; 0 is returned in every case.
                if (bpNavListener != null && NavigationService.navigationRunning && !arrive) {
                    bpNavListener.onGetNavigationText(text, (int) routeGuideManager.getNaviResultInfo().getTotalDistance(), (int) routeGuideManager.getNaviResultInfo().getTotalTime());
                }
                return 0;
            }
        });
    }

    private void onNavigationEnd(boolean isArrive) {
        // Guidance is stopped again here, so the end path works whether the SDK or the app ended
        // it.
        routeGuideManager.stopNavi();
        crossing = false;
        if (bpNavListener != null) {
            // As GdNavManager: the route's length and the part of it driven.
            int totalDistance = (int) routeGuideManager.getNaviResultInfo().getTotalDistance();
            // Driven distance is the total minus the remaining distance; for example, 12000 total
            // and 3500 remaining reports 8500.
            bpNavListener.onNavigationEnd(isArrive, totalDistance, totalDistance - bpNaviInfo.getPathRetainDistance());
        }
    }

    /**
     * Both branches equal mode1 | mode2, since OR with 0 leaves the other value unchanged; for
     * example, (0, 4) gives 4 and (16, 8) gives 24.
     */
    private int getMode(int mode1, int mode2) {
        if (mode1 == 0) {
            return mode2;
        } else {
            return mode1 | mode2;
        }
    }

    /**
     * Highway, lane, road-condition, fast-exit and via-list updates are accepted and ignored.
     */
    @Override
    public void onHighWayInfoUpdate(Action action, BNHighwayInfo bnHighwayInfo) {

    }

    @Override
    public void onLaneInfoUpdate(Action action, List<RGLineItem> list) {

    }

    @Override
    public void onRoadConditionInfoUpdate(double progress, List<BNRoadCondition> list) {

    }

    @Override
    public void onFastExitWayInfoUpdate(Action action, String name, int distance, String id) {

    }

    @Override
    public void onViaListRemainInfoUpdate(Message message) {

    }

    /**
     * Does nothing, so the shared init state and any running cruiser are left as they are.
     */
    @Override
    public void destroy() {

    }
}
