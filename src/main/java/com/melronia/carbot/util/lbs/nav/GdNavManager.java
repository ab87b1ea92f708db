/*
 * Adapts the AMap navigation SDK to the NavManager contract. It plans drive routes, starts and
 * stops guided, simulated and cruise navigation, and turns SDK callbacks into the app's own beans
 * for the BpNavListener. One AMapNavi instance, taken from the context, gets a single listener in
 * the constructor. That listener's callbacks update shared state: the last NaviInfo, the
 * over-speed flag and the inherited over-speed counter. Route calculation is asynchronous:
 * calculateDriveRoute only submits the request, and onCalculateRouteSuccess picks a route and
 * starts GPS navigation itself.
 */
package com.melronia.carbot.util.lbs.nav;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpNaviCameraInfo;
import com.melronia.carbot.util.lbs.bean.BpNaviInfo;
import com.melronia.carbot.util.lbs.bean.BpServiceAreaInfo;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.listener.SampleAMapNaviListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GdNavManager extends NavManager {

    private final String TAG = "GdNavManager";
    private AMapNavi mAMapNavi;
    /**
     * Latest guidance update from onNaviInfoUpdate, read by onNavigationEnd to work out the
     * distance already driven.
     */
    private NaviInfo navigationInfo;
    private SharedPreferences sp;
    /** 是否超速 */
    private boolean isOverSpeed;
    /** 巡航 */
    private boolean aimlessMode;

    /**
     * Registers the only SDK listener here, so route results, guidance and arrival events reach
     * this class from construction onward.
     */
    public GdNavManager(Context context) {
        super(context);
        mAMapNavi = AMapNavi.getInstance(context);
        mAMapNavi.addAMapNaviListener(aMapNaviListener);
        mAMapNavi.getNaviSetting().setScreenAlwaysBright(false);

        // Opens a private preferences file whose name is the current user id as text.
        sp = context.getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
    }

    /**
     * Copies the SDK camera fields one by one and returns null for null input; the SDK's
     * getDistance becomes intervalLength, Y becomes latitude and X becomes longitude.
     */
    private BpNaviCameraInfo covertToBpCameraInfo(AMapNaviCameraInfo info) {
        BpNaviCameraInfo bpCameraInfo = null;
        if (info != null) {
            bpCameraInfo = new BpNaviCameraInfo();
            bpCameraInfo.setAverageSpeed(info.getAverageSpeed());
            bpCameraInfo.setCameraDistance(info.getCameraDistance());
            bpCameraInfo.setCameraSpeed(info.getCameraSpeed());
            bpCameraInfo.setCameraType(info.getCameraType());
            bpCameraInfo.setIntervalLength(info.getDistance());
            bpCameraInfo.setIntervalRemainDistance(info.getIntervalRemainDistance());
            bpCameraInfo.setLatitude(info.getY());
            bpCameraInfo.setLongitude(info.getX());
            bpCameraInfo.setReasonableSpeedInRemainDist(info.getReasonableSpeedInRemainDist());
        }
        return bpCameraInfo;
    }

    /**
     * Returns null for null input; otherwise copies name, remaining distance and type, and
     * rebuilds the coordinate as a LatLon.
     */
    private BpServiceAreaInfo covertToBpServiceAreaInfo(AMapServiceAreaInfo aMapServiceAreaInfo) {
        BpServiceAreaInfo bpServiceAreaInfo = null;
        if (aMapServiceAreaInfo != null) {
            bpServiceAreaInfo = new BpServiceAreaInfo();
            bpServiceAreaInfo.setCoordinate(new LatLon(aMapServiceAreaInfo.getCoordinate().getLatitude(), aMapServiceAreaInfo.getCoordinate().getLongitude()));
            bpServiceAreaInfo.setName(aMapServiceAreaInfo.getName());
            bpServiceAreaInfo.setRemainDist(aMapServiceAreaInfo.getRemainDist());
            bpServiceAreaInfo.setType(aMapServiceAreaInfo.getType());
        }
        return bpServiceAreaInfo;
    }

    @Override
    public void initNavi() {
    }

    @Override
    public boolean isInitSuccess() {
        return true;
    }

    /**
     * Re-fetches the SDK instance and turns off its own voice output before starting. For EMULATOR
     * only, it sets the simulated speed to 120 after startNavi, whatever startNavi returned.
     */
    @Override
    public boolean startNavigation(int naviType) {
        mAMapNavi = AMapNavi.getInstance(mContext);
        mAMapNavi.setUseInnerVoice(false, false);
        boolean started = mAMapNavi.startNavi(naviType);

        if (naviType == NaviType.EMULATOR) {
            mAMapNavi.setEmulatorNaviSpeed(120);
        }

        return started;
    }

    /**
     * Decides what to stop from the type the SDK reports. Cruise is also stopped when the local
     * aimlessMode flag is set. Guided or simulated runs mark the next run as new and end with
     * arrived=false. Unlike the overload, this does not stop GPS.
     */
    @Override
    public void stopNavigation() {
        mAMapNavi.setUseInnerVoice(false, false);
        if (mAMapNavi.getNaviType() == NaviType.CRUISE || aimlessMode) {
            mAMapNavi.stopAimlessMode();
            aimlessMode = false;
        }
        if (mAMapNavi.getNaviType() == NaviType.GPS || mAMapNavi.getNaviType() == NaviType.EMULATOR) {
            newNavigation = true;
            onNavigationEnd(false);
        }
    }

    /**
     * Uses the caller's type instead of asking the SDK, and stops GPS in every case, so NONE or an
     * unknown value only stops GPS. It does not touch newNavigation.
     */
    @Override
    public void stopNavigation(int naviType) {
        switch (naviType) {
            case NaviType.CRUISE:
                mAMapNavi.stopAimlessMode();
                aimlessMode = false;
                break;
            case NaviType.EMULATOR:
            case NaviType.GPS:
                onNavigationEnd(false);
                break;
        }

        mAMapNavi.stopGPS();
        Log.d(TAG, "stopNavigation: " + naviType);
    }

    /**
     * Stops the SDK run and clears crossing. It reports total length and driven distance, which is
     * total minus the remaining distance in the last NaviInfo. Example: a 12000 m path with 3000 m
     * left gives (12000, 9000). With no current path or no guidance update yet, both are 0.
     */
    private void onNavigationEnd(boolean arrived) {
        mAMapNavi.stopNavi();
        crossing = false;
        if (bpNavListener != null) {
            if (mAMapNavi.getNaviPath() != null && navigationInfo != null) {
                bpNavListener.onNavigationEnd(arrived,
                        mAMapNavi.getNaviPath().getAllLength(),
                        mAMapNavi.getNaviPath().getAllLength()-navigationInfo.getPathRetainDistance());
            } else {
                bpNavListener.onNavigationEnd(arrived,0,0);
            }
        }
    }

    @Override
    public void setBroadcastMode(int mode) {
        mAMapNavi.setBroadcastMode(mode);
    }

    /**
     * A null car is ignored. The plate is province followed by number, and restriction is switched
     * on for the SDK's car info.
     */
    @Override
    public void setCarInfo(Car car) {
        if (car != null) {
            AMapCarInfo carInfo = new AMapCarInfo();
            carInfo.setCarNumber(car.getProvince() + car.getNumber());
            carInfo.setRestriction(true);
            mAMapNavi.setCarInfo(carInfo);
        }
    }

    /**
     * If guided or simulated navigation is running, it is stopped with stopNavi alone, so the
     * listener gets no end event. The method then enters aimless mode and returns whether such a
     * run was interrupted.
     */
    private boolean startCruise(int mode) {
        mAMapNavi = AMapNavi.getInstance(mContext);
        mAMapNavi.setUseInnerVoice(false, false);

        boolean isNavi = false;

        if (mAMapNavi.getNaviType() == NaviType.GPS || mAMapNavi.getNaviType() == NaviType.EMULATOR) {
            mAMapNavi.stopNavi();
            isNavi = true;
        }

        mAMapNavi.startAimlessMode(mode);
        aimlessMode = true;
        return isNavi;
    }

    /**
     * Extends SampleAMapNaviListener, so only these callbacks are overridden; each forward checks
     * bpNavListener because it may not be set.
     */
    private final AMapNaviListener aMapNaviListener = new SampleAMapNaviListener() {

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int cameraStatus) {
            Log.d(TAG, "updateIntervalCameraInfo: " + cameraStatus + ", " +
                    aMapNaviCameraInfo.getAverageSpeed() + ", " +
                    aMapNaviCameraInfo.getCameraSpeed() + ", " +
                    aMapNaviCameraInfo.getIntervalRemainDistance() + "。 " +
                    aMapNaviCameraInfo.getCameraDistance() + ", " +
                    aMapNaviCameraInfo.getCameraType() + ", " +
                    aMapNaviCameraInfo.getDistance() + ", " +
                    aMapNaviCameraInfo.getReasonableSpeedInRemainDist());

            // Counts only transitions into over-speed, with equality counting as over. Example:
            // with limit 90 and averages 90, 95, 80, 100, the counter rises at 90 and at 100,
            // giving 2.
            if (!isOverSpeed) {
                if (aMapNaviCameraInfo.getAverageSpeed() >= aMapNaviCameraInfo.getCameraSpeed()) {
                    overSpeedCount++;
                }
            }
            isOverSpeed = aMapNaviCameraInfo.getAverageSpeed() >= aMapNaviCameraInfo.getCameraSpeed();

            if (bpNavListener != null) {
                bpNavListener.updateIntervalCameraInfo(covertToBpCameraInfo(aMapNaviCameraInfo));
            }

            // Posts true only when cameraStatus is 2, otherwise false.
            LiveEventBus.get("LD_KEY_NAVIGATION_SPEED").post(cameraStatus == 2 ? true : false);
        }

        @Override
        public void onInitNaviFailure() {
            Log.d(TAG, "onInitNaviFailure: ");
            if (bpNavListener != null) {
                bpNavListener.onSpeak("导航初始化失败，请稍后重试", 2);
            }
        }

        @Override
        public void onStartNavi(int naviType) {
            // Resets per-trip over-speed tracking whenever the SDK reports a start.
            overSpeedCount = 0;
            isOverSpeed = false;
            if (bpNavListener != null) {
                bpNavListener.onStartNavi(naviType);
            }
        }

        @Override
        public void onEndEmulatorNavi() {
            Log.d(TAG, "onEndEmulatorNavi: ");
            // The end of a simulated run is reported as an arrival and logs the same completion
            // event as a real one.
            onNavigationEnd(true);
            E.onEvent(EventType.nav_complete);
        }

        @Override
        public void onArriveDestination() {
            Log.d(TAG, "onArriveDestination: ");
            onNavigationEnd(true);
            E.onEvent(EventType.nav_complete);
        }

        @Override
        public void hideModeCross() {
            if (bpNavListener != null) {
                bpNavListener.hideModeCross();
            }
        }

        @Override
        public void hideCross() {
            if (bpNavListener != null) {
                bpNavListener.hideCross();
            }
        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {
            if (bpNavListener != null) {
                bpNavListener.showCross(aMapNaviCross.getBitmap());
            }
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
            Log.d(TAG, "onNaviRouteNotify: " + aMapNaviRouteNotifyData.getReason() + " " + aMapNaviRouteNotifyData.getSubTitle());
            // Only notify type 21 while the app is in the background asks the listener to bring
            // the user back; everything else is only logged.
            if (aMapNaviRouteNotifyData.getNotifyType() == 21
                    && !MainApp.isAppForeground()
                    && bpNavListener != null) {
                bpNavListener.notifyBackToApp();
            }
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            Log.d(TAG, "onGetNavigationText: " + type + ", " + text);
            if (bpNavListener != null) {
                // Passes the whole route's length and time, not what remains, or 0 for both when
                // there is no current path.
                AMapNaviPath naviPath = mAMapNavi.getNaviPath();
                if (naviPath != null) {
                    // Passes the whole route's length and time, not what remains; with no current
                    // path both are 0.
                    bpNavListener.onGetNavigationText(text, naviPath.getAllLength(), naviPath.getAllTime());
                } else {
                    bpNavListener.onGetNavigationText(text, 0, 0);
                }
            }
        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
            //清理服务区
            if (aMapServiceAreaInfos == null)
                Log.d(TAG, "onServiceAreaUpdate: null");

            // Stays null for a null or empty array, and null is what the listener then receives.
            List<BpServiceAreaInfo> serviceAreaInfos = null;
            if (aMapServiceAreaInfos != null && aMapServiceAreaInfos.length > 0) {
                serviceAreaInfos = new ArrayList<>();
                for (AMapServiceAreaInfo serviceInfo : aMapServiceAreaInfos) {
                    Log.d(TAG, "onServiceAreaUpdate: " + serviceInfo.getName() + ", " + serviceInfo.getRemainDist() + ", " + serviceInfo.getType());
                    serviceAreaInfos.add(covertToBpServiceAreaInfo(serviceInfo));
                }

                // Removes only the first entry whose type is not 0, then stops scanning.
                Iterator<BpServiceAreaInfo> iterator = serviceAreaInfos.iterator();
                while (iterator.hasNext()) {
                    BpServiceAreaInfo item = iterator.next();
                    if (item.getType() != 0) {
                        iterator.remove();
                        break;
                    }
                }

                //删除终点服务区
                if (!serviceAreaInfos.isEmpty() && serviceAreaInfos.get(serviceAreaInfos.size() - 1).getType() != 0) {
                    // Example: types [0,1,0,2] become [0,0,2] after the loop, then [0,0] here.
                    // Types [1] become empty, and the isEmpty check avoids reading index -1.
                    serviceAreaInfos.remove(serviceAreaInfos.size() - 1);
                }
            }

            if (bpNavListener != null) {
                bpNavListener.onServiceAreaUpdate(serviceAreaInfos);
            }

        }

        //当前位置回调
        @Override
        public void onLocationChange(AMapNaviLocation location) {
            if (location == null) return;
            NaviLatLng naviLatLng = location.getCoord();
            if (naviLatLng == null) return;
            if (bpNavListener != null) {
                bpNavListener.onLocationChange(new LatLon(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
            }
        }

        //规划路线失败回调
        @Override
        public void onCalculateRouteFailure(final com.amap.api.navi.model.AMapCalcRouteResult errorInfo) {
            Log.d(TAG, "onCalculateRouteFailure: ");
            if (bpNavListener != null) {
                bpNavListener.onCalculateRouteFailure();
            }
        }

        @Override
        public void onCalculateRouteSuccess(com.amap.api.navi.model.AMapCalcRouteResult aMapCalcRouteResult) {
            // The listener hears every success, but only calc type 0 goes on to route selection
            // and automatic start.
            Log.d(TAG, "onCalculateRouteSuccess: " + aMapCalcRouteResult.getCalcRouteType());
            if (bpNavListener != null) {
                bpNavListener.onCalculateRouteSuccess(aMapCalcRouteResult.getCalcRouteType());
            }

            if (aMapCalcRouteResult.getCalcRouteType() != 0) {
                return;
            }

            int[] routeIds = aMapCalcRouteResult.getRouteid();
            HashMap<Integer, AMapNaviPath> aMapNaviPathHashMap = mAMapNavi.getNaviPaths();
            // 查找第一条带有推荐标签的路径
            boolean hasRecommendPath = false;
            // Defaults to the first route id, then takes the first route whose labels contain the
            // recommended label.
            int recommendPathId = routeIds[0];
            for (int routeId : routeIds) {
                AMapNaviPath aMapNaviPath = aMapNaviPathHashMap.get(routeId);
                if (aMapNaviPath != null
                        && aMapNaviPath.getLabels().contains("推荐")) {
                    hasRecommendPath = true;
                    recommendPathId = routeId;
                    break;
                }
            }

            // 如果没找到推荐路径，取所有路径中的最小时长的路径
            if (!hasRecommendPath) {
                // Keeps the route with the smallest total time, and ties keep the earlier one.
                // Example: times 1800, 1500, 1600 select the second route. If the default id has
                // no path in the map, no comparison succeeds and the first id stays.
                for (int routeId : routeIds) {
                    AMapNaviPath aMapNaviPath = aMapNaviPathHashMap.get(routeId);
                    if (aMapNaviPath != null
                            && aMapNaviPathHashMap.get(recommendPathId) != null
                            && aMapNaviPath.getAllTime() < aMapNaviPathHashMap.get(recommendPathId).getAllTime()) {
                        recommendPathId = routeId;
                    }
                }
            }

            // 以推荐路径路由开始导航
            mAMapNavi.selectRouteId(recommendPathId);

            // Guided GPS navigation starts right here after a type-0 success, with no
            // startNavigation call needed.
            boolean success = mAMapNavi.startNavi(NaviType.GPS);
            Log.d(TAG, "startNavi:" + success);
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
            if (bpNavListener != null) {
                bpNavListener.onGpsOpenStatus(enabled);
            }
        }

        //导航过程的引导数据回调
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            Log.d(TAG, "onNaviInfoUpdate:" + naviInfo.toString());

            // Kept before converting so onNavigationEnd can use the latest remaining distance.
            navigationInfo = naviInfo;
            BpNaviInfo info = new BpNaviInfo();
            info.setCurrentSpeed(naviInfo.getCurrentSpeed());
            info.setCurStepRetainDistance(naviInfo.getCurStepRetainDistance());
            info.setIconBitmap(naviInfo.getIconBitmap());
            info.setIconType(naviInfo.getIconType());
            info.setNextRoadName(naviInfo.getNextRoadName());
            info.setPathRetainTime(naviInfo.getPathRetainTime());
            info.setPathRetainDistance(naviInfo.getPathRetainDistance());

            if (bpNavListener != null) {
                bpNavListener.onNaviInfoUpdate(info);
            }
        }
    };

    @Override
    public int strategyConvert(boolean congestion, boolean avoidhightspeed, boolean cost, boolean hightspeed) {
        // Always passes true as the SDK's fifth flag; the four caller flags are forwarded in
        // order.
        return mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, true);
    }

    @Override
    public void reCalculateRoute(int strategy) {
        mAMapNavi.reCalculateRoute(strategy);
    }

    @Override
    public boolean calculateDriveRoute(List<LatLon> startPoints, List<LatLon> endPoints, int strategy) {
        List<NaviLatLng> startNavi = covertList(startPoints);
        List<NaviLatLng> endNavi = covertList(endPoints);
        // Returns the SDK's submit result only; the route arrives later through
        // onCalculateRouteSuccess or onCalculateRouteFailure.
        return mAMapNavi.calculateDriveRoute(startNavi, endNavi, strategy);
    }

    @Override
    public boolean calculateDriveRoute(List<LatLon> startPoints, List<LatLon> endPoints, List<LatLon> wayPoints, int strategy) {
        List<NaviLatLng> startNavi = covertList(startPoints);
        List<NaviLatLng> endNavi = covertList(endPoints);
        List<NaviLatLng> wayNavi = covertList(wayPoints);
        return mAMapNavi.calculateDriveRoute(startNavi, endNavi, wayNavi, strategy);
    }

    @Override
    public void destroy() {
        // Unregisters the listener before destroying the SDK instance, so no callback reaches this
        // object during teardown.
        mAMapNavi.removeAMapNaviListener(aMapNaviListener);
        mAMapNavi.destroy();
    }

    @Override
    public void openEDog() {
        // The electronic dog is cruise mode started with mode 3; closeEDog goes through
        // stopNavigation(CRUISE), which also stops GPS.
        startCruise(3);
    }

    @Override
    public void closeEDog() {
        stopNavigation(NaviType.CRUISE);
    }

    @Override
    public void setCurStepRetainDistance(int distance) {

    }

    /**
     * Returns null for a null list; otherwise converts each point in order into a new NaviLatLng.
     */
    private List<NaviLatLng> covertList(List<LatLon> latLons) {
        List<NaviLatLng> naviLatLngs = null;
        if (latLons != null) {
            naviLatLngs = new ArrayList<>();
            for (LatLon latLon : latLons) {
                NaviLatLng naviLatLng = new NaviLatLng();
                naviLatLng.setLatitude(latLon.latitude);
                naviLatLng.setLongitude(latLon.longitude);
                naviLatLngs.add(naviLatLng);
            }
        }
        return naviLatLngs;
    }
}
