// Stand-in for the AMap location client: reports the fix from the location setting on the main looper.
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * startLocation reports a fix at once and then every interval, or only once with
 * setOnceLocationLatest(true). The fix comes from the settings read by standin.lbs.LbsWorld; when
 * they hold no position the listener gets error code
 * {@link AMapLocation#ERROR_CODE_NO_FIX} instead. The POI name is the nearest entry of
 * the POI data within 200 m.
 */
public class AMapLocationClient {

    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = makeLocation();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocationLatest()) {
                started = false;
            } else {
                LbsWorld.main().postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        LbsWorld.main().removeCallbacks(tick);
        started = true;
        LbsWorld.main().post(tick);
    }

    public void stopLocation() {
        started = false;
        LbsWorld.main().removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private AMapLocation makeLocation() {
        AMapLocation location = new AMapLocation("lbs");
        LbsWorld.Fix fix = LbsWorld.currentFix();
        if (fix == null) {
            location.setError(AMapLocation.ERROR_CODE_NO_FIX,
                    "no position set (" + LbsWorld.PROP_LAT + ", " + LbsWorld.PROP_LON + ")");
            return location;
        }
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(30);
        if (option.isNeedAddress()) {
            LbsWorld.Poi near = LbsWorld.nearest(fix.latitude, fix.longitude, 200);
            location.setAddressFields(fix.province, fix.city, fix.district, fix.address,
                    near != null ? near.name : "", "");
        }
        return location;
    }
}
