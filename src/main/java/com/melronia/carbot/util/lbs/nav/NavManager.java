/*
 * Defines the contract every navigation back end implements, plus the trip state subclasses share:
 * crossing flag, new-trip flag, over-speed counter and the listener that receives events. The
 * listener is set through setBpNavListener; in the shown subclass, events are dropped while it is
 * null.
 */
package com.melronia.carbot.util.lbs.nav;

import android.content.Context;

import com.melronia.carbot.dao.Car;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.listener.BpNavListener;

import java.util.List;

public abstract class NavManager {

    protected boolean crossing;
    /**
     * Starts true and is set true again when stopNavigation() ends a guided or simulated run; only
     * the setter clears it.
     */
    protected boolean newNavigation = true;
    /**
     * In the shown subclass, counts transitions into over-speed and is reset to 0 at each
     * navigation start.
     */
    protected int overSpeedCount;
    protected BpNavListener bpNavListener;

    protected Context mContext;
    protected String[] passbyNames;
    /**
     * Static, so one destination name is shared by all instances.
     */
    public static String targetName;//目的地名称

    public NavManager(Context context) {
        mContext = context;
    }

    /**
     * These values are compared directly with the navigation type the SDK reports and passed to
     * startNavi, so they serve as the SDK's own codes.
     */
    public class NaviType {
        public static final int NONE = -1;
        public static final int GPS = 1;
        public static final int EMULATOR = 2;
        public static final int CRUISE = 3;
    }

    /**
     * Passed unchanged to the SDK's setBroadcastMode by the shown subclass.
     */
    public class BroadcastMode {
        public static final int CONCISE = 1;
        public static final int DETAIL = 2;
    }

    public void setBpNavListener(BpNavListener listener) {
        bpNavListener = listener;
    }

    public void setCrossing(boolean crossing) {
        this.crossing = crossing;
    }

    public boolean isCrossing() {
        return crossing;
    }

    public boolean isNewNavigation() {
        return newNavigation;
    }

    public void setNewNavigation(boolean newNavigation) {
        this.newNavigation = newNavigation;
    }

    public int getOverSpeedCount() {
        return overSpeedCount;
    }

    public void setOverSpeedCount(int count) {
        overSpeedCount = count;
    }

    public abstract void initNavi();//初始化
    public abstract boolean isInitSuccess();
    public abstract boolean startNavigation(int naviType);//开始导航
    public abstract void stopNavigation();//停止导航
    public abstract void stopNavigation(int naviType);//停止导航
    public abstract void destroy();
    public abstract void setBroadcastMode(int mode);
    public abstract void setCarInfo(Car car);
    public abstract void openEDog();//开启电子狗
    public abstract void closeEDog();//关闭电子狗

    public abstract int strategyConvert(boolean congestion, boolean avoidhightspeed, boolean cost, boolean hightspeed);
    public abstract void reCalculateRoute(int strategy);
    public abstract boolean calculateDriveRoute(List<LatLon> startPoints, List<LatLon> endPoints, int strategy);
    public abstract boolean calculateDriveRoute(List<LatLon> startPoints, List<LatLon> endPoints, List<LatLon> wayPoints, int strategy);

    public abstract void setCurStepRetainDistance(int distance);

}
