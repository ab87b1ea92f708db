// Stand-in for the AMap map view: a plain FrameLayout that owns an AMap and passes touches to it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    /** A down followed by an up within 20 px counts as a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean tap = false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tap = Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20;
        }
        map.dispatchTouch(event, tap);
        return true;
    }
}
