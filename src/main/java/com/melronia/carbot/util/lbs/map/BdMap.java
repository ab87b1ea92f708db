/*
 * Wraps a Baidu map view and a Baidu location client behind the shared Map API. getMapView creates
 * the view and onCreate must follow it. onCreate fetches the BaiduMap, wires the click and marker
 * listeners and traffic, and starts a location client. That client's fixes are drawn on the map by
 * MyLocationListener. While followState is 1, each accepted fix also recenters the map; the first
 * touch after setOnTouchListener moves it to 2 and slows the client to one fix per 30 s. Day or
 * night styling copies a .sty asset into app storage and points the view at the copy.
 */
package com.melronia.carbot.util.lbs.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.LatLon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import skin.support.utils.SkinPreference;

public class BdMap extends Map<Marker> {
    private final String TAG = "BdMap";
    private MapView mapView;
    private BaiduMap baiduMap;
    private static final String CUSTOM_FILE_NAME_NIGHT = "night.sty";
    private static final String CUSTOM_FILE_NAME_DAY = "day.sty";
    private int followState = 1;   // 1: 定位更新时将地图中心移到当前位置；2: 用户已触摸地图，不再自动移动地图中心
    private LocationClient mLocationClient;
    /**
     * Last fix that was drawn, used as the reference point for the 10 m filter in
     * MyLocationListener; null until the first fix is accepted.
     */
    private BDLocation mLastLocation;

    public BdMap(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // 通常在 Activity 的 onCreate 中使用，如果没有对应的 onCreate 方法，那么必须在使用前调用
        if (mapView == null) {
            // Without a view from getMapView nothing is set up, not even the location client, so
            // getMapView (through bindView) must run first.
            return;
        }
        mapView.onCreate(context, saveInstanceState);
        // 为了简化百度地图 SDK 的调用，BaiduMap 管理地图的一些状态
        // 初始化时，BaiduMap 已创建，可通过此处方法获得
        baiduMap = mapView.getMap();

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onClickListener != null) {
                    // Both plain and POI taps reach onClickListener with a null View.
                    onClickListener.onClick(null);
                }

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                if (onClickListener != null) {
                    onClickListener.onClick(null);
                }
                Log.d(TAG, "onMapPoiClick: " + mapPoi.getUid() + ", " + mapPoi.getName());
            }
        });
        baiduMap.setOnMarkerClickListener(marker -> {
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker.getTitle(), new LatLon(marker.getPosition().latitude, marker.getPosition().longitude));
                // Returning true consumes the tap; with no listener set, the event is left
                // unconsumed for the SDK.
                return true;
            }
            return false;
        });
        baiduMap.setTrafficEnabled(true);
        baiduMap.setMyLocationEnabled(true);
        // Skipped when setForbidInitZoom(true) was called before onCreate, which leaves the SDK's
        // default zoom.
        if (!isForbidInitZoom()) {
            // 缩放比例
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(15.0f);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        // Pinch zoom is off and the zoom buttons are hidden, so zoom changes come from code such
        // as this block and moveCamera.
        baiduMap.getUiSettings().setZoomGesturesEnabled(false);

        mapView.showZoomControls(false);

        // Reads interval now, so setInterval must be called before onCreate to change the scan
        // span.
        initMapLocation();

    }


    @Override
    public void setAllGesturesEnabled(boolean enable) {
        // Null until onCreate has run with a view; calls made before that are ignored.
        if (baiduMap == null) {
            return;
        }
        baiduMap.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setOnTouchListener() {
        if (baiduMap == null) {
            return;
        }
        baiduMap.setOnMapTouchListener(event -> {
            // Runs only on the first touch: followState moves to 2 and never returns to 1, so recentering
            // stops and the scan span is set to 30000 ms once.
            if (followState == 1) {
                followState = 2;
                // Reuses the client's current option so the GPS and gcj02 settings stay, and only
                // the scan span changes.
                LocationClientOption option = mLocationClient.getLocOption();
                // 用户操作地图后降低定位频率
                option.setScanSpan(1000 * 30);
                mLocationClient.setLocOption(option);
            }
        });

    }

    @Override
    public void onResume() {
        if (mapView == null) {
            return;
        }
        mapView.onResume();
        // mLocationClient is created in onCreate, so this relies on onCreate having run; the
        // isStarted check keeps a running client from being started twice.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    public void onPause() {
        if (mapView == null) {
            return;
        }
        mapView.onPause();
        // No fixes arrive while paused; onResume starts the client again.
        mLocationClient.stop();
    }

    @Override
    public void onDestroy() {
        if (mapView == null) {
            return;
        }
        // 关闭定位
        mLocationClient.stop();
        // 取消地图定位
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Clearing the view makes every later lifecycle call return early, and MyLocationListener
        // drops any fix still delivered.
        mapView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mapView == null) {
            return;
        }
        // 在 Activity 执行 onSaveInstanceState 时执行 MapView 的 onSaveInstanceState 方法
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void changeMapType() {
        if (mapView == null) {
            return;
        }
        Log.d(TAG, "changeMapType");
        String id = SkinPreference.getInstance().getSkinName();
        // Skin name "night" maps to type 3, which setMapType turns into night.sty; any other skin
        // gets type 1 and day.sty.
        if (id.equals("night")) {
            setMapType(3);
        } else {
            setMapType(1);
        }
    }

    @Override
    public View getMapView(Context context) {
        return mapView = new MapView(context);
    }

    @Override
    public void setMapType(int type) {
        if (mapView == null) {
            return;
        }
        Log.d(TAG, "setMapType:" + type);
        // Only 3 selects the night style; every other value, 1 included, uses the day file.
        String customFileName = type == 3 ? CUSTOM_FILE_NAME_NIGHT : CUSTOM_FILE_NAME_DAY;
        // The asset is copied again on each call, so the file on disk is refreshed from the
        // packaged one.
        String filePath = getCustomStyleFilePath(customFileName);
        Log.d(TAG, "customStyleFilePath:" + filePath);
        mapView.setMapCustomStylePath(filePath);
        mapView.setMapCustomStyleEnable(true);
    }


    @Override
    public Marker addMarker(Object markerOptions) {

        // The argument must be Baidu MarkerOptions; any other type throws ClassCastException.
        return (Marker) baiduMap.addOverlay((MarkerOptions) markerOptions);

    }

    @Override
    public void moveCamera(Object bounds) {
        // Unlike GdMap, this expects an already built LatLngBounds and adds no padding.
        LatLngBounds latLngBounds = (LatLngBounds) bounds;
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));

    }

    private void initMapLocation() {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // 返回国测局经纬度坐标系：gcj02
        // 返回百度墨卡托坐标系：bd09
        // 返回百度经纬度坐标系：bd09ll
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setScanSpan(interval);
        mLocationClient.setLocOption(option);
        MyLocationListener bDLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(bDLocationListener);
        mLocationClient.start();
    }


    /**
     * Receives fixes from mLocationClient, drops those within 10 m of the last accepted one, and
     * feeds the rest to the map's location layer.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Fixes that arrive after onDestroy are ignored because mapView is then null.
            if (bdLocation == null || mapView == null) {
                return;
            }
            Log.d(TAG, bdLocation.getAddrStr());
            if (mLastLocation != null) {
                // Distance is in metres from the last accepted fix, not the last received one.
                // With fixes at 6 m and then 12 m from it, the first is dropped and the second is
                // drawn, so slow drift shows once it adds up to 10 m.
                if (DistanceUtil.getDistance(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()),
                        new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())) < 10) {
                    return;
                }

            }
            mLastLocation = bdLocation;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // Recentering stops after the first touch (followState 2) and never happens while
            // initial zoom is forbidden.
            if (followState == 1 && !isForbidInitZoom()) {
                // 移动地图到指定的位置
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude()));
                baiduMap.setMapStatus(mapStatusUpdate);
            }


        }

    }

    /**
     * Reads the named file from assets/customConfigdir in one read, removes any earlier copy in
     * the app's files directory and writes a fresh one. It returns that copy's absolute path. A
     * failed copy is only logged and the path string is still returned; null comes back only when
     * closing a stream fails.
     */
    private String getCustomStyleFilePath(String customFileName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String modulePath = null;
        try {
            inputStream = MainApp.getContext().getAssets().open("customConfigdir/" + customFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            modulePath = MainApp.getContext().getFilesDir().getAbsolutePath();
            File file = new File(modulePath + "/" + customFileName);
            // An existing copy is removed so the new bytes replace it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(b);
        } catch (IOException e) {
            Log.e(TAG, "Copy custom style file failed" + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Close stream failed" + e.getMessage());
                return null;
            }
        }
        return modulePath + "/" + customFileName;
    }
}
