/*
 * Plans car routes with the AMap navigation SDK and shows them on a map view inside a host screen,
 * forwarding that screen's lifecycle calls to the map. The start, waypoint and end points gathered
 * by init, onActivityResult and onLocationChange feed planRoute, which reads the user's route
 * preferences and asks the shared AMapNavi instance to calculate. The success callback then draws
 * one overlay per returned path, highlights the chosen one through changeRoute and fits the camera
 * to the first path. bindView has to run before onCreate and the other lifecycle methods, because
 * it creates the map view they use.
 */
package com.melronia.carbot.util.lbs.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.navigation.BaseNavigationViewActivity;
import com.melronia.carbot.navigation.NavigationSearchResultActivity;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.listener.SampleAMapNaviListener;
import com.melronia.carbot.util.lbs.nav.NavManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GdRouteManager extends NavRouteManager<NaviLatLng> {

    private final static String TAG = "GdRouteManager";

    private AMapNavi aMapNavi;

    private MapView mapView;

    private AMap aMap;

    /**
     * Registered in the constructor and removed in onDestroy, and also in onStop when the current
     * activity is a search result or navigation view screen; route results for this manager arrive
     * only here.
     */
    private final AMapNaviListener aMapNaviListener = new SampleAMapNaviListener() {

        @Override
        public void onInitNaviSuccess() {
            Log.d(TAG, "onInitNaviSuccess: ");
        }

        // Rebuilds the route list from scratch: each returned id that still has a path in the
        // navigator is drawn and stored, so ways and routeOverlays hold the same paths and the
        // count given to the listener matches what is shown.
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            Log.d(TAG, "onCalculateRouteSuccess: ");
            calculateSuccess = true;
            int[] routeIds = aMapCalcRouteResult.getRouteid();
            routeOverlays.clear();
            ways.clear();
            final HashMap<Integer, AMapNaviPath> paths = aMapNavi.getNaviPaths();
            for (int routeId : routeIds) {
                AMapNaviPath aMapNaviPath = paths.get(routeId);
                if (aMapNaviPath != null) {
                    drawRoutes(routeId, aMapNaviPath);
                    ways.add(aMapNaviPath);
                }
            }

            if (bpNavListener != null) {
                bpNavListener.onCalculateRouteSuccess(ways.size());
            }

            // Applies routeIndex to the new overlays so one route is highlighted and selected in
            // the navigator straight away.
            changeRoute();

            // Runs 100 ms later on the main looper and fits the camera to the bounding box of the
            // first returned route id, with padding of 30, 30, 150 and 40 dp converted to pixels
            // for the current screen density.
            baseHandler.postDelayed(() -> {
                AMapNaviPath aMapNaviPath = paths.get(routeIds[0]);
                if (aMapNaviPath != null) {
                    LatLng northeast = aMapNaviPath.getBoundsForPath().northeast;
                    LatLng southwest = aMapNaviPath.getBoundsForPath().southwest;

                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(northeast);
                    builder.include(new LatLng(northeast.latitude, southwest.longitude));
                    builder.include(southwest);
                    builder.include(new LatLng(southwest.latitude, northeast.longitude));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                            IatService.dpToPx(30, mContext),
                            IatService.dpToPx(30, mContext),
                            IatService.dpToPx(150, mContext),
                            IatService.dpToPx(40, mContext)
                    ));
                }
            }, 100);

        }

        // Only clears the flag; the listener is told about a failure only through the error-code
        // variant below.
        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            Log.d(TAG, "onCalculateRouteFailure: ");
            calculateSuccess = false;
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
            calculateSuccess = false;
            if (bpNavListener != null) {
                bpNavListener.onCalculateRouteFailure();
            }
        }

    };

    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();

    private List<AMapNaviPath> ways = new ArrayList<>();

    /**
     * AMapNavi.getInstance hands back one shared navigator, so cruise or aimless mode left running
     * by other code is stopped here before this manager plans routes on it.
     */
    public GdRouteManager(Context mContext) {
        super(mContext);
        aMapNavi = AMapNavi.getInstance(mContext);
        if (aMapNavi.getNaviType() == NavManager.NaviType.CRUISE
                || NavigationService.aimlessMode
                || NavigationService.navigationRunning) {
            aMapNavi.stopAimlessMode();
            NavigationService.aimlessMode = false;
        }
        aMapNavi.addAMapNaviListener(aMapNaviListener);
    }

    @Override
    public void init(Intent intent) {
        // A missing "start" extra leaves startList empty, and planRoute then calculates from the
        // device's current position.
        NaviLatLng startPoint = intent.getParcelableExtra("start");
        if (startPoint != null) {
            startList.add(startPoint);
        }
        NaviLatLng endPoint = intent.getParcelableExtra("end");
        if (endPoint != null) {
            endList.add(endPoint);
        }
        // Nothing is planned here; planning starts from onLocationChange or onActivityResult.
        targetName = intent.getStringExtra("endName");
    }

    /**
     * Must be called before onCreate, since the map view and aMap used by the other methods are
     * only set up here.
     */
    @Override
    public void bindView(LinearLayout parentView) {
        mapView = new MapView(parentView.getContext());
        parentView.addView(mapView);
        aMap = mapView.getMap();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        // Centres the map on the last known location until a route result moves the camera.
        if (MainApp.mCurrentLocation != null && aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude())));
        }
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStop() {
        if (MainApp.getCurrentActivity() instanceof NavigationSearchResultActivity || MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity) {
            aMapNavi.removeAMapNaviListener(aMapNaviListener);
        }
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        aMapNavi.removeAMapNaviListener(aMapNaviListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    /**
     * routeIndex is a position in routeOverlays, whose keys SparseArray keeps in ascending order,
     * so index 0 is the smallest route id and not necessarily the first one returned. An
     * out-of-range index wraps to 0: with 3 overlays and routeIndex 3, the overlay at position 0
     * is chosen.
     */
    @Override
    public void changeRoute() {
        if (routeIndex >= routeOverlays.size()) {
            routeIndex = 0;
        }
        int id = routeOverlays.keyAt(routeIndex);
        for (int i = 0; i < routeOverlays.size(); i++) {
            int pathID = routeOverlays.keyAt(i);
            // Each unselected route is dimmed to 0.3 opacity, pushed under the selected one with
            // z-index 0, and drawn without traffic lights.
            if (pathID != id) {
                routeOverlays.get(pathID).setTransparency(0.3f);
                routeOverlays.get(pathID).setZindex(0);
                routeOverlays.get(pathID).setLightsVisible(false);
            }
        }
        if (routeOverlays.get(id) != null) {
            routeOverlays.get(id).setTransparency(1);
            routeOverlays.get(id).setZindex(1);
            routeOverlays.get(id).setLightsVisible(true);
            aMapNavi.selectRouteId(id);
        }
    }

    /**
     * Request code 0 returns a new destination and request code 1 returns a new waypoint; each
     * replaces the previous single entry and replans. The result code is not checked. The old
     * overlays are always cleared, even when data is null and nothing is replanned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        clearRoute();
        if (data != null) {
            if (requestCode == 0) {
                NaviLatLng endPoint = data.getExtras().getParcelable("end");
                if (endPoint != null) {
                    targetName = data.getExtras().getString("endName");
                    if (bpNavListener != null) {
                        bpNavListener.onUpdateTargetName(targetName);
                    }
                    endList.clear();
                    endList.add(endPoint);
                    planRoute();
                }
            } else if (requestCode == 1) {
                NaviLatLng endPoint = data.getExtras().getParcelable("end");
                if (endPoint != null) {
                    passbyName = data.getExtras().getString("endName");
                    if (bpNavListener != null) {
                        bpNavListener.onUpdateWay(passbyName);
                    }
                    wayList.clear();
                    wayList.add(endPoint);
                    planRoute();
                }
            }
        }
    }

    /**
     * object must be an AMapNaviPath; an overlay already stored under the same routeId is replaced
     * in the map but not removed from the screen.
     */
    @Override
    public void drawRoutes(int routeId, Object object) {
        RouteOverLay routeOverLay = new RouteOverLay(aMap, (AMapNaviPath) object, mContext);
        routeOverLay.addToMap();
        routeOverlays.put(routeId, routeOverLay);
    }

    /**
     * Each overlay is taken off the map and destroyed before the index is emptied, so no drawn
     * route is left behind without a reference.
     */
    @Override
    public void clearRoute() {
        for (int i = 0; i < routeOverlays.size(); i++) {
            RouteOverLay overLay = routeOverlays.valueAt(i);
            overLay.removeFromMap();
            overLay.destroy();
        }
        Log.d(TAG, "clearRoute: ");
        routeOverlays.clear();
        ways.clear();
    }

    /**
     * The listener is told about planning first, even when no end point is set and nothing is
     * calculated.
     */
    @Override
    public void planRoute() {
        if (bpNavListener != null) {
            bpNavListener.onPlanRoute();
        }
        if (!endList.isEmpty()) {
            // These defaults apply only when the user has no nav_like string or it fails to parse.
            // Once it parses, optBoolean yields false for any missing key, so
            // {"avoid_charges":true} turns avoidCongestion off and avoidCharges on.
            boolean avoidCongestion = true;
            boolean avoidHighway = false;
            boolean avoidCharges = false;
            boolean highway = false;

            String navLike = MainApp.getUserInfo().getNav_like();
            if (!TextUtils.isEmpty(navLike)) {
                try {
                    JSONObject jsonObject = new JSONObject(navLike);
                    avoidCongestion = jsonObject.optBoolean("avoiding_congestion");
                    avoidCharges = jsonObject.optBoolean("avoid_charges");
                    avoidHighway = jsonObject.optBoolean("avoid_high_speed");
                    highway = jsonObject.optBoolean("high_speed_first");
                    // sound_like 1 picks broadcast mode 1, and any other value or a missing key
                    // picks mode 2.
                    int like = jsonObject.optInt("sound_like");
                    if (like == 1) {
                        aMapNavi.setBroadcastMode(1);
                    } else {
                        aMapNavi.setBroadcastMode(2);
                    }
                    boolean noSound = jsonObject.optBoolean("no_sound");
                    NavigationService.speakStatus = !noSound;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Calculation goes ahead only when the converted strategy flag is zero or more;
            // otherwise the call does nothing after notifying the listener.
            int strategyFlag = aMapNavi.strategyConvert(avoidCongestion, avoidHighway, avoidCharges, highway, true);
            if (strategyFlag >= 0) {
                if (car_number != null) {
                    Log.d(TAG, "planRoute: " + car_number);
                    AMapCarInfo aMapCarInfo = new AMapCarInfo();
                    aMapCarInfo.setCarNumber(car_number);//设置车牌
                    aMapCarInfo.setRestriction(true);//设置是否考虑限行
                    aMapNavi.setCarInfo(aMapCarInfo);
                }
                // Without a start point the first request can return false; the background thread
                // then retries up to 3 more times, 500 ms apart, so there are at most 4 attempts
                // in all.
                if (startList.isEmpty()) {//无起点时由导航以当前位置算路, 失败则重试
                    boolean result = aMapNavi.calculateDriveRoute(endList, wayList, strategyFlag);
                    Log.d(TAG, !result ? "false" : "true");
                    if (!result) {
                        new Thread(() -> {
                            int count = 0;
                            boolean planned;
                            do {
                                count++;
                                SystemClock.sleep(500);
                                planned = aMapNavi.calculateDriveRoute(endList, wayList, strategyFlag);
                            } while (!planned && count < 3);
                        }).start();
                    }
                } else {
                    boolean result = aMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag);
                    Log.d(TAG, !result ? "false" : "true");
                }
            }

        }
    }

    /**
     * Wraps routeIndex against ways but reads keys from routeOverlays; the success callback fills
     * both together, so their sizes match after a calculation.
     */
    @Override
    public void selectRoute() {
        if (routeIndex >= ways.size()) {
            routeIndex = 0;
        }

        aMapNavi.selectRouteId(routeOverlays.keyAt(routeIndex));
    }

    @Override
    public void onLocationChange(BpLocation location) {
        // Only the first fix triggers planning, when no start point came from init. Later fixes
        // are still appended, but startNavigation only uses startList.get(0).
        boolean firstFix = startList.isEmpty();
        startList.add(new NaviLatLng(location.getLatitude(), location.getLongitude()));
        if (firstFix) {
            planRoute();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }

    /**
     * The address array lists the waypoint name before the destination when a waypoint was picked,
     * and the origin and destination come from the first entries of startList and endList.
     */
    @Override
    public void startNavigation(NavigationService service) {
        if (service != null) {
            String[] address = passbyName == null ?
                    new String[]{targetName} : new String[]{passbyName, targetName};
            service.startNavigation(address, new LatLon(startList.get(0)), new LatLon(endList.get(0)));
        }
    }

    /**
     * These accessors return "" or 0 for anything that is not an AMapNaviPath, including null.
     */
    @Override
    public String getPathTitle(Object object) {
        if (object instanceof AMapNaviPath) {
            return ((AMapNaviPath) object).getLabels();
        }
        return "";
    }

    @Override
    public int getPathAllTime(Object object) {
        if (object instanceof AMapNaviPath) {
            return ((AMapNaviPath) object).getAllTime();
        }
        return 0;
    }

    @Override
    public int getPathTollCost(Object object) {
        if (object instanceof AMapNaviPath) {
            return ((AMapNaviPath) object).getTollCost();
        }
        return 0;
    }

    @Override
    public int getPathAllLength(Object object) {
        if (object instanceof AMapNaviPath) {
            return ((AMapNaviPath) object).getAllLength();
        }
        return 0;
    }
}
