// Stand-in for the Baidu location client: reports the fix from the location setting on the main looper.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * start reports a fix at once and then every scan span (once when the span is below 1000 ms). The
 * fix comes from the settings read by standin.lbs.LbsWorld; when they hold no position the
 * listeners get a failed fix (see BDLocation). The address is filled only with
 * setIsNeedAddress(true), the place name only with setIsNeedLocationDescribe(true): the nearest
 * entry of the POI data within 200 m.
 */
public class LocationClient {

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = makeLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                LbsWorld.main().postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        LbsWorld.main().removeCallbacks(tick);
        started = true;
        LbsWorld.main().post(tick);
    }

    public void stop() {
        started = false;
        LbsWorld.main().removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation makeLocation() {
        BDLocation location = new BDLocation();
        LbsWorld.Fix fix = LbsWorld.currentFix();
        if (fix == null) {
            return location;
        }
        location.setFix(fix.latitude, fix.longitude, 30);
        if (option.isNeedAddress()) {
            LbsWorld.Poi near = option.isNeedLocationDescribe() ? LbsWorld.nearest(fix.latitude, fix.longitude, 200) : null;
            location.setAddress(fix.province, fix.city, fix.district, fix.address, near != null ? near.name : null);
        }
        return location;
    }
}
