// Stand-in for the AMap navigation SDK's calculated route: a straight-line trip with its label, strategy, length, time, toll and bounds.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import standin.lbs.Trip;

public class AMapNaviPath {
    private final Trip trip;
    private final String labels;
    private final int strategy;

    public AMapNaviPath(Trip trip, String labels, int strategy) {
        this.trip = trip;
        this.labels = labels;
        this.strategy = strategy;
    }

    public Trip getTrip() {
        return trip;
    }

    public String getLabels() {
        return labels;
    }

    /** The strategy it was calculated with (AMapNavi.strategyConvert). */
    public int getStrategy() {
        return strategy;
    }

    public int getAllLength() {
        return trip.getLength();
    }

    public int getAllTime() {
        return trip.getTime();
    }

    /** The stand-in knows no tolls. */
    public int getTollCost() {
        return 0;
    }

    public LatLngBounds getBoundsForPath() {
        double[][] b = trip.getBounds();
        return new LatLngBounds(new LatLng(b[0][0], b[0][1]), new LatLng(b[1][0], b[1][1]));
    }
}
