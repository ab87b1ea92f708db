package com.melronia.carbot.util.lbs.listener;

/**
 * Route planning callbacks, kept separate from BpNavListener, which repeats both route calculation
 * result methods.
 */
public interface BpNavRouteListener {
    /**
     * 导航路线计算
     */
    void onPlanRoute();

    /**
     * 导航路线名称更新
     *
     * @param targetName
     */
    void onUpdateTargetName(String targetName);

    /**
     * 导航路线更新
     *
     * @param way
     */
    void onUpdateWay(String way);

    /**
     * 导航路线计算成功
     *
     * @param i
     */
    void onCalculateRouteSuccess(int i);

    /**
     * 导航路线计算失败
     */
    void onCalculateRouteFailure();
}
