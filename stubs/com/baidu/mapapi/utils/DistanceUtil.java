// Stand-in for the Baidu map SDK's distance helper.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import standin.lbs.LbsWorld;

public final class DistanceUtil {
    private DistanceUtil() {
    }

    /** Straight-line distance in metres; -1 when a point is missing. */
    public static double getDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return -1;
        }
        return LbsWorld.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
