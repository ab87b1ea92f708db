// Stand-in for the AMap navigation view: a FrameLayout around a plain map view that keeps options, show mode and zoom.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;

import java.util.Calendar;

import standin.lbs.LbsWorld;

/**
 * Show modes: 1 car locked, 2 overview, 3 free. A change of mode is reported to
 * onNaviViewShowMode. Options set the map type, 3 for night and 1 for day (automatic: night from
 * 19:00 to 6:59), and a change is reported to onMapTypeChanged on the main looper.
 */
public class AMapNaviView extends FrameLayout {

    private final MapView mapView;
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private int showMode = 1;

    public AMapNaviView(Context context) {
        super(context);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(17));
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        LbsWorld.main().post(() -> {
            if (listener != null) {
                listener.onNaviViewLoaded();
            }
        });
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {
        mapView.onDestroy();
        listener = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        mapView.getMap().setOnMapTouchListener(listener);
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
        boolean night;
        if (options.isAutoNaviViewNightMode()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            night = hour >= 19 || hour < 7;
        } else {
            night = options.isNaviNight();
        }
        int type = night ? 3 : 1;
        AMap map = mapView.getMap();
        if (map.getMapType() != type) {
            map.setMapType(type);
            LbsWorld.main().post(() -> {
                if (listener != null) {
                    listener.onMapTypeChanged(type);
                }
            });
        }
    }

    public void setShowMode(int mode) {
        if (mode == showMode) {
            return;
        }
        showMode = mode;
        if (listener != null) {
            listener.onNaviViewShowMode(mode);
        }
    }

    public void zoomIn() {
        AMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(Math.min(20, map.getCameraPosition().zoom + 1)));
    }

    public void zoomOut() {
        AMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(Math.max(3, map.getCameraPosition().zoom - 1)));
    }
}
