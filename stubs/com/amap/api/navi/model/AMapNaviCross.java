// Stand-in for the AMap navigation SDK's junction picture; the straight-line stand-in has no junctions, so none is ever made.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
