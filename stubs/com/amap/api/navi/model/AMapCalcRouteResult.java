// Stand-in for the AMap navigation SDK's route calculation result: the calculation type, the route ids and an error code.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private final int calcRouteType;
    private final int[] routeid;
    private final int errorCode;

    /** errorCode 0 with route ids on success; a non-zero code and no ids on failure. */
    public AMapCalcRouteResult(int calcRouteType, int[] routeid, int errorCode) {
        this.calcRouteType = calcRouteType;
        this.routeid = routeid;
        this.errorCode = errorCode;
    }

    /** 0 for a requested calculation, 1 for a recalculation on the way. */
    public int getCalcRouteType() {
        return calcRouteType;
    }

    public int[] getRouteid() {
        return routeid;
    }
}
