/*
 * Declares the contract that both map implementations follow and holds the settings they share:
 * the context, the location interval, the click and marker listeners and the initial-zoom switch.
 * bindView asks the subclass for its view and adds it to a layout, and this must happen before
 * onCreate.
 */
package com.melronia.carbot.util.lbs.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melronia.carbot.util.lbs.bean.LatLon;

public abstract class Map<M> {


    public abstract void onCreate(Bundle saveInstanceState);

    /**
     * Location interval in milliseconds, 60 000 by default; subclasses read it in onCreate, so a
     * later setInterval does not change a running map.
     */
    protected int interval = 1000 * 60;

    public abstract void changeMapType();

    public abstract View getMapView(Context context);

    public abstract void setMapType(int type);

    /**
     * The argument type is left to the subclass, and each casts it to its own SDK's options.
     */
    public abstract M addMarker(Object markerOptions);

    public interface OnMarkerClickListener {
        void onMarkerClick(String title, LatLon latLon);
    }


    /**
     * Checked by BdMap before its initial zoom and before it recenters on a fix.
     */
    private boolean forbidInitZoom = false;


    protected Context context;

    public Map(Context context) {
        this.context = context;
    }

    /**
     * getMapView also stores the view in the subclass, which its onCreate needs.
     */
    public void bindView(LinearLayout layout) {
        layout.addView(getMapView(context));
    }

    protected View.OnClickListener onClickListener;


    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    protected OnMarkerClickListener onMarkerClickListener;


    public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public abstract void setOnTouchListener();

    public abstract  void moveCamera(Object bounds);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void setAllGesturesEnabled(boolean enable);

    public boolean isForbidInitZoom() {
        return forbidInitZoom;
    }

    public void setForbidInitZoom(boolean forbidInitZoom) {
        this.forbidInitZoom = forbidInitZoom;
    }
}
