package com.melronia.carbot.util.lbs.listener;

import android.graphics.Bitmap;

import com.melronia.carbot.util.lbs.bean.BpNaviCameraInfo;
import com.melronia.carbot.util.lbs.bean.BpNaviInfo;
import com.melronia.carbot.util.lbs.bean.BpServiceAreaInfo;
import com.melronia.carbot.util.lbs.bean.LatLon;

import java.util.List;

/**
 * Navigation callbacks that use only Bitmap, LatLon and the Bp beans, so implementers need no map
 * SDK types. Every method is abstract, so a new callback added here must be implemented by every
 * listener.
 */
public interface BpNavListener {

    /**
     * 启动导航
     *
     * @param type 启动导航的类型
     */
    void onStartNavi(int type);

    /**
     * 播报消息
     */
    void onSpeak(String text, int direction);

    /**
     * 定位信息返回
     */
    void onLocationChange(LatLon latLon);

    /**
     * 导航信息更新
     */
    void onNaviInfoUpdate(BpNaviInfo naviInfo);

    /**
     * 点亮交叉路口
     *
     * @param iconBitmap
     */
    void showCross(Bitmap iconBitmap);

    /**
     * 灭灯
     */
    void hideCross();

    /**
     * 显示高速服务区信息
     * @param serviceAreaInfos 服务区信息
     */
    void onServiceAreaUpdate(List<BpServiceAreaInfo> serviceAreaInfos);

    /**
     * 灭灯实景导航
     */
    void hideModeCross();

    /**
     * 视频电子眼
     * @param cameraInfo
     */
    void updateIntervalCameraInfo(BpNaviCameraInfo cameraInfo);

    /**
     * 导航结束
     *
     * @param isTerminate
     * @param outOfRouteArrived
     * @param dayMode
     */
    void onNavigationEnd(boolean isTerminate, int outOfRouteArrived, int dayMode);

    /**
     * 计算线路成功
     *
     * @param routeId
     */
    void onCalculateRouteSuccess(int routeId);

    /**
     * 计算线路失败
     */
    void onCalculateRouteFailure();

    /**
     * GPS状态改变
     *
     * @param enabled
     */
    void onGpsOpenStatus(boolean enabled);

    /**
     * 通知回到app
     */
    void notifyBackToApp();

    /**
     * 下一个导航先
     */
    void onGetNavigationText(String text, int direction, int pathRetainDistance);
}
