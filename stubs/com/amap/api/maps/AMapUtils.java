// Stand-in for the AMap map SDK's distance helper.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import standin.lbs.LbsWorld;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Straight-line distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) LbsWorld.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
