// Stand-in for the AMap navigation engine: straight-line routes, guidance from the location setting or emulated, cruise mode, all reported to the listeners on the main looper.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import standin.lbs.LbsWorld;
import standin.lbs.Trip;

/**
 * A calculation makes one route, the straight legs from the start (the location setting when no
 * start is given) through the way points to the destination, its time at Trip.SPEED_KMH, and
 * reports onCalculateRouteSuccess; with no start and no fix it reports onCalculateRouteFailure.
 * startNavi(1) (GPS) follows the location setting each second, startNavi(2) (emulator) moves along
 * the route at the emulator speed. Each second brings onLocationChange, onNaviInfoUpdate and
 * onServiceAreaUpdate (the 服务区 entries of the POI data ahead); within Trip.ARRIVE_METRES of
 * the destination GPS guidance reports onArriveDestination and the emulator onEndEmulatorNavi,
 * and guidance stops. startAimlessMode/stopAimlessMode switch cruise (type 3).
 */
public class AMapNavi {

    private static final int NONE = -1;
    private static final int GPS = 1;
    private static final int EMULATOR = 2;
    private static final int CRUISE = 3;
    /** Error code of a calculation without start point when the location setting holds no fix. */
    private static final int ERROR_NO_START = 2;
    private static final long TICK_MS = 1000;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int nextRouteId = 12;
    private int selectedRouteId = -1;
    private int naviType = NONE;
    private int emulatorSpeed = 60;
    private int broadcastMode = 2;
    private AMapCarInfo carInfo;
    private boolean useInnerVoice;
    private List<NaviLatLng> lastTo;
    private List<NaviLatLng> lastWays;
    private double[] lastPosition;

    private final Runnable tick = this::tick;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public void setUseInnerVoice(boolean use, boolean text) {
        useInnerVoice = use;
    }

    public boolean setBroadcastMode(int mode) {
        broadcastMode = mode;
        return true;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    /** Bit flags of the wishes; -1 when avoiding and preferring highways at once. */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            return -1;
        }
        return (congestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    /** From the current position (the location setting) to the destination via the way points. */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(null, to, wayPoints, strategy, 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from, to, wayPoints, strategy, 0);
    }

    /** Calculates again from where the car is now to the last destination; reported as type 1. */
    public boolean reCalculateRoute(int strategy) {
        if (lastTo == null) {
            return false;
        }
        List<NaviLatLng> from = null;
        AMapNaviPath path = getNaviPath();
        if (path != null && isGuiding()) {
            double[] p = path.getTrip().getPosition();
            from = new ArrayList<>();
            from.add(new NaviLatLng(p[0], p[1]));
        }
        return calculate(from, lastTo, lastWays, strategy, 1);
    }

    private synchronized boolean calculate(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy, int type) {
        if (to == null || to.isEmpty()) {
            return false;
        }
        lastTo = new ArrayList<>(to);
        lastWays = wayPoints == null ? null : new ArrayList<>(wayPoints);
        List<double[]> points = new ArrayList<>();
        if (from != null && !from.isEmpty()) {
            points.add(new double[]{from.get(0).getLatitude(), from.get(0).getLongitude()});
        } else {
            LbsWorld.Fix fix = LbsWorld.currentFix();
            if (fix == null) {
                LbsWorld.main().post(() -> {
                    for (AMapNaviListener l : new ArrayList<>(listeners)) {
                        l.onCalculateRouteFailure(ERROR_NO_START);
                        l.onCalculateRouteFailure(new AMapCalcRouteResult(type, null, ERROR_NO_START));
                    }
                });
                return true;
            }
            points.add(new double[]{fix.latitude, fix.longitude});
        }
        if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                points.add(new double[]{p.getLatitude(), p.getLongitude()});
            }
        }
        NaviLatLng end = to.get(to.size() - 1);
        points.add(new double[]{end.getLatitude(), end.getLongitude()});
        int id = nextRouteId++;
        AMapNaviPath path = new AMapNaviPath(new Trip(points), "推荐", strategy);
        // One route per calculation; a calculation during guidance carries it on along the new route.
        paths.clear();
        paths.put(id, path);
        selectedRouteId = id;
        int[] ids = {id};
        LbsWorld.main().post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult(type, ids, 0));
            }
        });
        return true;
    }

    public synchronized HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    public synchronized boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        selectedRouteId = id;
        return true;
    }

    public synchronized AMapNaviPath getNaviPath() {
        return paths.get(selectedRouteId);
    }

    public int getNaviType() {
        return naviType;
    }

    private boolean isGuiding() {
        return naviType == GPS || naviType == EMULATOR;
    }

    /** 1 GPS or 2 emulator; false without a selected route. */
    public boolean startNavi(int type) {
        AMapNaviPath path = getNaviPath();
        if (path == null || (type != GPS && type != EMULATOR)) {
            return false;
        }
        naviType = type;
        lastPosition = null;
        LbsWorld.main().removeCallbacks(tick);
        LbsWorld.main().post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onStartNavi(type);
            }
            String text = String.format(Locale.CHINA, "开始导航，全程%.1f公里，大约需要%d分钟",
                    path.getAllLength() / 1000d, (path.getAllTime() + 59) / 60);
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onGetNavigationText(text);
                l.onGetNavigationText(1, text);
            }
        });
        LbsWorld.main().post(tick);
        return true;
    }

    private void tick() {
        AMapNaviPath path = getNaviPath();
        if (!isGuiding() || path == null) {
            return;
        }
        Trip trip = path.getTrip();
        int speed;
        if (naviType == EMULATOR) {
            trip.advance(emulatorSpeed / 3.6 * TICK_MS / 1000);
            speed = emulatorSpeed;
        } else {
            trip.follow();
            double[] p = trip.getPosition();
            speed = lastPosition == null ? 0
                    : (int) Math.round(LbsWorld.distance(lastPosition[0], lastPosition[1], p[0], p[1]) * 3.6 * 1000 / TICK_MS);
            lastPosition = p;
        }
        double[] p = trip.getPosition();
        int remaining = trip.getRemaining();
        double[] end = trip.getEnd();
        LbsWorld.Poi target = LbsWorld.nearest(end[0], end[1], 200);
        NaviInfo info = new NaviInfo(speed, remaining, remaining, Trip.timeFor(remaining),
                target != null ? target.name : "目的地", 0, null);
        AMapNaviLocation location = new AMapNaviLocation(new NaviLatLng(p[0], p[1]), speed);
        boolean arrived = trip.isArrived();
        int type = naviType;
        if (arrived) {
            naviType = NONE;
        }
        AMapServiceAreaInfo[] areas = serviceAreasAhead(p, end, remaining);
        for (AMapNaviListener l : new ArrayList<>(listeners)) {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(info);
            l.onServiceAreaUpdate(areas);
        }
        if (arrived) {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                if (type == EMULATOR) {
                    l.onEndEmulatorNavi();
                } else {
                    l.onArriveDestination();
                }
            }
        } else {
            LbsWorld.main().postDelayed(tick, TICK_MS);
        }
    }

    /**
     * The POI entries typed 服务区 on the way still ahead (at most 500 m off it), nearest first, as
     * service areas (type 0) with their distance from the car.
     */
    private static AMapServiceAreaInfo[] serviceAreasAhead(double[] p, double[] end, int remaining) {
        List<AMapServiceAreaInfo> ahead = new ArrayList<>();
        for (LbsWorld.Poi poi : LbsWorld.pois()) {
            double toPoi = LbsWorld.distance(p[0], p[1], poi.latitude, poi.longitude);
            if (poi.types.contains("服务区")
                    && toPoi + LbsWorld.distance(poi.latitude, poi.longitude, end[0], end[1]) <= remaining + 500) {
                ahead.add(new AMapServiceAreaInfo(new NaviLatLng(poi.latitude, poi.longitude), poi.name, (int) Math.round(toPoi), 0));
            }
        }
        ahead.sort((a, b) -> Integer.compare(a.getRemainDist(), b.getRemainDist()));
        return ahead.toArray(new AMapServiceAreaInfo[0]);
    }

    public void stopNavi() {
        if (isGuiding()) {
            naviType = NONE;
        }
        LbsWorld.main().removeCallbacks(tick);
    }

    /** The stand-in has no GPS receiver of its own; guidance is stopped by stopNavi. */
    public void stopGPS() {
    }

    /** Cruise ("e-dog") mode; the mode number is kept as given. */
    public void startAimlessMode(int mode) {
        stopNavi();
        naviType = CRUISE;
    }

    public void stopAimlessMode() {
        if (naviType == CRUISE) {
            naviType = NONE;
        }
    }

    public void destroy() {
        stopNavi();
        stopAimlessMode();
        listeners.clear();
        paths.clear();
        selectedRouteId = -1;
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }
}
