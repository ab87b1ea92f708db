/*
 * Wraps an AMap view behind the shared Map API and uses the SDK's built-in location layer instead
 * of a separate location client. getMapView creates the view and onCreate must follow it. onCreate
 * builds a MyLocationStyle with type 4 and the inherited interval, wires the click and marker
 * listeners, turns on traffic and the location layer, and zooms to 15. setOnTouchListener installs
 * a handler that switches the style to type 5 with a 30 s interval on the first touch. The
 * lifecycle methods only forward to the view.
 */
package com.melronia.carbot.util.lbs.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.lbs.bean.LatLon;

import skin.support.utils.SkinPreference;

public class GdMap extends Map<Marker> {

    private com.amap.api.maps.MapView mapView;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;


    public GdMap(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        if (mapView == null) {
            return;
        }
        mapView.onCreate(saveInstanceState);
        //设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(4);
        // The interval is taken from Map here, so setInterval must be called before onCreate.
        myLocationStyle.interval(interval);
        myLocationStyle.radiusFillColor(android.R.color.transparent);
        myLocationStyle.strokeColor(android.R.color.transparent);
        // 实例化AMap对象
        aMap = mapView.getMap();
        // 地图点击监听
        aMap.setOnMapClickListener(latLng -> {
            if (onClickListener != null) {
                // Unlike BdMap, the listener receives the MapView itself rather than null.
                onClickListener.onClick(mapView);
            }
        });
        // As in BdMap: the tap is consumed only when a listener is set.
        aMap.setOnMarkerClickListener(marker -> {
            // As in BdMap, the tap is consumed only when a listener is set, and it reports title
            // and position.
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker.getTitle(), new LatLon(marker.getPosition().latitude, marker.getPosition().longitude));
                return true;
            }
            return false;
        });
        /**
         * 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
         */
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setTrafficEnabled(true);
        aMap.setMyLocationEnabled(true);
        // Zooms to 15 every time; forbidInitZoom is not consulted here.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }


    @Override
    public void setAllGesturesEnabled(boolean enable) {
        // aMap is assigned in onCreate, so this method and setOnTouchListener need onCreate to
        // have run first.
        aMap.getUiSettings().setAllGesturesEnabled(enable);
    }

    @Override
    public void setOnTouchListener() {
        aMap.setOnMapTouchListener(motionEvent -> {
            // The type check makes the switch happen once; later touches find type 5 already set
            // and do nothing.
            if (myLocationStyle.getMyLocationType() != 5) {
                myLocationStyle.myLocationType(5);
                myLocationStyle.interval(1000 * 30);
                // The modified style is passed back to the map so the new type and the 30 000 ms
                // interval reach it.
                aMap.setMyLocationStyle(myLocationStyle);
            }
        });
    }


    @Override
    public void onResume() {
        if (mapView == null) {
            return;
        }
        // 在 Activity 执行 onResume 时执行 MapView 的 onResume 方法，保证地图的正常绘制
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView == null) {
            return;
        }
        // 在 Activity 执行 onPause 时执行 MapView 的 onPause 方法，保证地图的正常绘制
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView == null) {
            return;
        }

        // The location layer and the touch listener are detached before the view is torn down.
        aMap.setMyLocationEnabled(false);
        aMap.setOnMapTouchListener(null);
        aMap.removeOnMapClickListener(null);
        // 在 Activity 退出时执行地图组件的清理
        mapView.onDestroy();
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
        String id = SkinPreference.getInstance().getSkinName();
        // Skin "night" selects type 3 and any other skin type 1; the value goes straight to the
        // SDK instead of through a style file as in BdMap.
        if (id.equals("night")) {
            mapView.getMap().setMapType(3);
        } else {
            mapView.getMap().setMapType(1);
        }
    }

    @Override
    public View getMapView(Context context) {
        return mapView = new com.amap.api.maps.MapView(context);
    }


    @Override
    public void setMapType(int type) {
        // Passes the type to AMap unchanged with no guard, so getMapView must have run.
        mapView.getMap().setMapType(type);
    }

    @Override
    public Marker addMarker(Object markerOptions) {
        // Anything other than AMap MarkerOptions yields null instead of a marker.
        if (markerOptions instanceof MarkerOptions) {
            return aMap.addMarker((MarkerOptions) markerOptions);
        }
        return null;
    }

    @Override
    public void moveCamera(Object bounds) {
        // Here the argument is an unbuilt LatLngBounds.Builder, unlike BdMap, and it is built on
        // each call.
        LatLngBounds.Builder boundsBuilder = (LatLngBounds.Builder) bounds;
        // Padding of 30, 30, 60 and 10 dp is converted to pixels for the current screen before the
        // bounds are fitted.
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), IatService.dpToPx(30, context), IatService.dpToPx(30, context), IatService.dpToPx(60, context), IatService.dpToPx(10, context));
        aMap.moveCamera(update);
    }
}
