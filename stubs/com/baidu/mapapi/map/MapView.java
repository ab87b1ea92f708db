// Stand-in for the Baidu map view: a plain FrameLayout that owns a BaiduMap, keeps its custom style and passes touches on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private String customStylePath;
    private boolean customStyleEnabled;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** Kept only when the file exists, as the SDK ignores a style it cannot read. */
    public void setMapCustomStylePath(String path) {
        if (path != null && new File(path).isFile()) {
            customStylePath = path;
        }
    }

    public void setMapCustomStyleEnable(boolean enable) {
        customStyleEnabled = enable && customStylePath != null;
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
