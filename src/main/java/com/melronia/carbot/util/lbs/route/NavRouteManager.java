/*
 * Holds the routing state shared by map-provider route managers: start, waypoint and end point
 * lists, destination and waypoint names, car number, selected route index and the last calculation
 * result. Subclasses fill these from intents, location fixes and picker results, forward the host
 * screen's lifecycle to their map, plan and draw routes, and report progress through the
 * BpNavRouteListener set here.
 */
package com.melronia.carbot.util.lbs.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.listener.BpNavRouteListener;

import java.util.ArrayList;
import java.util.List;

public abstract class NavRouteManager<T> {

    protected BpNavRouteListener bpNavListener;

    /**
     * An empty startList means no origin is known yet; subclasses either plan from the current
     * position or wait for the first location fix.
     */
    protected List<T> startList = new ArrayList<T>();

    protected List<T> wayList = new ArrayList<T>();

    protected List<T> endList = new ArrayList<T>();

    protected String targetName, passbyName;

    /**
     * When null, no car information is passed to route planning.
     */
    protected String car_number;

    /**
     * Set by subclass calculation callbacks and read through isCalculateSuccess.
     */
    protected boolean calculateSuccess;

    /**
     * A position among the drawn routes rather than a route id; subclasses wrap it to 0 when it is
     * out of range.
     */
    protected int routeIndex = 0;

    protected Context mContext;

    /**
     * Bound to the application's main looper, so delayed work posted here runs on the UI thread
     * whatever thread posts it.
     */
    protected Handler baseHandler = new Handler(MainApp.getContext().getMainLooper());

    public NavRouteManager(Context mContext) {
        this.mContext = mContext;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public void setRouteIndex(int routeIndex) {
        this.routeIndex = routeIndex;
    }

    public int getStartListSize() {
        return startList.size();
    }

    public int getEndListSize() {
        return endList.size();
    }

    public boolean isCalculateSuccess() {
        return calculateSuccess;
    }

    public void setBpNavListener(BpNavRouteListener bpNavListener) {
        this.bpNavListener = bpNavListener;
    }

    public abstract void init(Intent intent);

    public abstract void bindView(LinearLayout parentView);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void changeRoute();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void drawRoutes(int routeId, Object object);

    public abstract void clearRoute();

    public abstract void planRoute();

    public abstract void selectRoute();

    public abstract void onLocationChange(BpLocation location);

    public abstract void startNavigation(NavigationService service);

    // path 相关
    public abstract String getPathTitle(Object object);

    public abstract int getPathAllTime(Object object);

    public abstract int getPathTollCost(Object object);

    public abstract int getPathAllLength(Object object);

    /**
     * Returns the live list, so changes made by callers affect the next planRoute.
     */
    public List<T> getWayList() {
        return wayList;
    }

    public String getTargetName() {
        return targetName;
    }

}
