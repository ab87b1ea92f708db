// Stand-in for the Baidu navigation SDK's route planner.
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {
    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    int MSG_NAVI_READY = 8000;

    /** Plans through the nodes and reports on the handler: start, then success and ready, or failure. */
    boolean routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);
}
