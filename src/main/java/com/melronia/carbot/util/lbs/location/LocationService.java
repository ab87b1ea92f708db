/*
 * Shared base for the SDK adapters: subclasses turn SDK fixes into BpLocation and call
 * onLocationChanged. With syncToCloud on, that method forwards the fix to MusicPush. For error
 * code 0 it also stores the fix in MainApp, derives MainApp.mCity and uploads the coordinates at
 * most once a minute. Every call, null included, then reaches each registered BpLocationListener.
 */
package com.melronia.carbot.util.lbs.location;

import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.media.push.MusicPush;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.listener.BpLocationListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationService implements ILocationService, BpLocationListener {

    private static final String TAG = "LocationService";
    private long lastUploadLocationTime = 0L;
    /**
     * When false, fixes skip MusicPush, the MainApp updates and the upload, but listeners are
     * still notified.
     */
    private boolean syncToCloud = true;
    /**
     * A set, so a listener registered twice is called once per fix; all access synchronizes on the
     * set itself.
     */
    private final Set<BpLocationListener> listeners = new HashSet<>();

    public void setSyncToCloud(boolean syncToCloud) {
        this.syncToCloud = syncToCloud;
    }

    @Override
    public void registerListener(BpLocationListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unRegisterListener(BpLocationListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onLocationChanged(BpLocation mCurrentLocation) {
        Log.d(TAG, "onLocationChanged");
        // A null fix skips everything except the listener loop.
        if (null != mCurrentLocation && syncToCloud) {
            MusicPush.getInstance().onLocationChanged(mCurrentLocation);
            // Only error code 0 updates MainApp and triggers an upload; any other code is just
            // logged with its info.
            if (mCurrentLocation.getErrorCode() == 0) {
                MainApp.mCurrentLocation = mCurrentLocation;
                String city = mCurrentLocation.getCity();
                String district = mCurrentLocation.getDistrict();
                if (TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
                    Log.d(TAG, "city and  district empty");
                } else {
                    Log.d(TAG, "city: " + (TextUtils.isEmpty(city) ? "" : city));
                    Log.d(TAG, "district: " +(TextUtils.isEmpty(district) ? "" : district));
                    //city 或 district 为空时取非空的一个
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
                        if (TextUtils.isEmpty(city)) {
                            MainApp.mCity = district;
                        } else {
                            MainApp.mCity = city;
                        }
                    } else {
                        // A district that ends in 市 is used whole, with no city appended.
                        if (district.endsWith("市")) {
                            MainApp.mCity = district;
                        } else {
                            // Removes every 区, 县, 镇 and 村 from districts longer than two
                            // characters, then appends the city without 市. District "浦东新区" in city
                            // "上海市" yields "浦东新,上海", while a two-character district such as "东区"
                            // is kept unchanged.
                            MainApp.mCity = district.length() > 2 ?
                                    district.replaceAll("[区县镇村]", "") : district;
                            MainApp.mCity += "," + mCurrentLocation.getCity().replace("市", "");
                        }
                    }
                }
                uploadLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            } else {
                Log.e(TAG, "location Error, ErrCode:"
                        + mCurrentLocation.getErrorCode() + ", errInfo:"
                        + mCurrentLocation.getErrorInfo());
            }
        }
        // Listeners run while this lock is held, so a listener must not register or unregister
        // from inside its callback. Doing so would change the HashSet during iteration and throw
        // ConcurrentModificationException.
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (BpLocationListener listener : listeners) {
                    listener.onLocationChanged(mCurrentLocation);
                }
            }
        }
    }

    public void uploadLocation(double latitude, double longitude) {
        // Skips the upload when 60000 ms or less have passed since the last successful one; the
        // initial 0 lets the first call through. Example: a fix 59 s after an upload is dropped,
        // and one at 61 s is sent.
        if (System.currentTimeMillis() - lastUploadLocationTime <= 60 * 1000L) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            JSONObject location = new JSONObject();
            location.put("latitude", latitude)
                    .put("longitude", longitude)
                    .put("time", System.currentTimeMillis() / 1000)
                    .put("connect_dev", MainApp.istBleConnected());
            object.put("insert", location)
                    .put("db_type", "mongo")
                    .put("table_name", "location_data_" + Config.userid)
                    .put("type", 3);
            CloudService.getInstance().swapData(10, object.toString());
            // Updated only after swapData returns, so a JSONException leaves the timer unchanged
            // and the next valid fix retries.
            lastUploadLocationTime = System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
