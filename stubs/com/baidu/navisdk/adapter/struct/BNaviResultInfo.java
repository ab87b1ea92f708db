// Stand-in for the Baidu navigation SDK's summary of the current route: total length and time.
package com.baidu.navisdk.adapter.struct;

public class BNaviResultInfo {
    private final double totalDistance;
    private final double totalTime;

    public BNaviResultInfo(double totalDistance, double totalTime) {
        this.totalDistance = totalDistance;
        this.totalTime = totalTime;
    }

    /** Metres. */
    public double getTotalDistance() {
        return totalDistance;
    }

    /** Seconds. */
    public double getTotalTime() {
        return totalTime;
    }
}
