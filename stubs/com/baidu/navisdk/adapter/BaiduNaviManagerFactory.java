// Stand-in for the Baidu navigation SDK's entry point: every manager is the one stand-in engine.
package com.baidu.navisdk.adapter;

public final class BaiduNaviManagerFactory {
    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NaviEngine.get();
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return NaviEngine.get();
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return NaviEngine.get();
    }

    public static IBNMapManager getMapManager() {
        return NaviEngine.get();
    }

    public static IBNCruiserManager getCruiserManager() {
        return NaviEngine.get();
    }

    public static IBNTTSManager getTTSManager() {
        return NaviEngine.get();
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return NaviEngine.get();
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return NaviEngine.get();
    }
}
