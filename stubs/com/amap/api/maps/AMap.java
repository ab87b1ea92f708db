// Stand-in for the AMap map controller: keeps markers, camera, map type, traffic and my-location state, and calls the app's listeners.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * Draws nothing. A touch on the MapView goes to the touch listener, and a tap (down and up) to the
 * click listener with the camera centre. With my-location on, the camera follows the location
 * setting while the style's type is 4 (follow), checked at the style's interval.
 */
public class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908722, 116.397499), 10);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private int mapType = 1;

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (!myLocationEnabled) {
                return;
            }
            LbsWorld.Fix fix = LbsWorld.currentFix();
            if (fix != null && myLocationStyle.getMyLocationType() == 4) {
                cameraPosition = new CameraPosition(new LatLng(fix.latitude, fix.longitude), cameraPosition.zoom);
            }
            LbsWorld.main().postDelayed(this, Math.max(1000, myLocationStyle.getInterval()));
        }
    };

    AMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** The SDK removes the given listener; null removes none. */
    public void removeOnMapClickListener(OnMapClickListener listener) {
        if (listener != null && listener == onMapClickListener) {
            onMapClickListener = null;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        LbsWorld.main().removeCallbacks(follow);
        if (enabled) {
            LbsWorld.main().post(follow);
        }
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.change.apply(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** A tap on a marker's icon (stand-in only: the driver's finger): the marker click listener. */
    public boolean clickMarker(Marker marker) {
        return markers.contains(marker) && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /** Called by the views: a touch, and a tap when it is the end of one. */
    /** With all gestures off the map takes no touch (no pan or zoom), but a tap is still a click. */
    void dispatchTouch(MotionEvent event, boolean tap) {
        if (uiSettings.isAllGesturesEnabled() && onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        if (tap && onMapClickListener != null) {
            onMapClickListener.onMapClick(cameraPosition.target);
        }
    }

    void destroy() {
        myLocationEnabled = false;
        LbsWorld.main().removeCallbacks(follow);
        markers.clear();
    }
}
