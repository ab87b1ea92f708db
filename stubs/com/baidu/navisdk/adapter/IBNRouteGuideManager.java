// Stand-in for the Baidu navigation SDK's guidance manager: the guidance view, its lifecycle, listeners and route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviResultInfo;

public interface IBNRouteGuideManager {
    View onCreate(Activity activity, BNGuideConfig config);

    void onStart();

    void onResume();

    void onPause();

    void onDestroy(boolean isNaviEnd);

    void setNaviListener(IBNaviListener listener);

    void setNaviViewListener(IBNaviViewListener listener);

    void stopNavi();

    boolean resetEndNodeInNavi(BNRoutePlanNode endNode);

    BNaviResultInfo getNaviResultInfo();
}
