// Stand-in for the Baidu map controller: keeps overlays, camera, traffic and my-location state, and calls the app's listeners.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws nothing. A touch on the MapView goes to the touch listener, and a tap (down and up) to the
 * click listener with the camera centre.
 */
public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapTouchListener onMapTouchListener;
    private MyLocationData myLocationData;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    BaiduMap() {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** Kept only while my-location is on. */
    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.change.apply(mapStatus);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The markers on the map (stand-in only: what the screen would show). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** A tap on a marker's icon (stand-in only: the driver's finger): the marker click listener. */
    public boolean clickMarker(Marker marker) {
        return overlays.contains(marker) && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** With all gestures off the map takes no touch (no pan or zoom), but a tap is still a click. */
    void dispatchTouch(MotionEvent event, boolean tap) {
        if (uiSettings.isAllGesturesEnabled() && onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
        if (tap && onMapClickListener != null) {
            onMapClickListener.onMapClick(mapStatus.target);
        }
    }

    void clear() {
        overlays.clear();
        myLocationEnabled = false;
    }
}
