/*
 * Adapts the AMap location SDK to LocationService. initLocation builds an AMapLocationClient with
 * the stored or default options and starts it. Each non-null AMap fix is copied into a BpLocation
 * and passed to the base class for city tracking, cloud upload and listener fan-out. Options from
 * setLocationOption are kept in mLocationOption, so they apply whether they come before or after
 * initLocation.
 */
package com.melronia.carbot.util.lbs.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.bean.BpLocationOption;

public class AMapLocationService extends LocationService {

    private static final String TAG = "AMapLocationService";
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Held in one field so unRegisterListener passes the SDK the same object that initLocation
     * registered. A fresh method reference is not guaranteed to be the same instance.
     */
    private final AMapLocationListener aMapLocationListener = this::onLocationChanged;

    @Override
    public void initLocation(Context context) {
        Log.d(TAG, "initLocation");
        // Each call builds a new client; options stored earlier by setLocationOption take
        // precedence over the defaults.
        mLocationClient = new AMapLocationClient(context);
        if (mLocationOption == null) {
            mLocationOption = getDefaultLocationClientOption();
        }
        mLocationClient.setLocationListener(aMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Null fixes are dropped here, so listeners never receive null from AMap. The copy constructor
     * takes the SDK location, and the setters then fill the BpLocation fields explicitly; speed is
     * not copied.
     */
    private void onLocationChanged(AMapLocation location) {
        if (null != location) {
            BpLocation bpLocation = new BpLocation(location);
            bpLocation.setAdCode(location.getAdCode());
            bpLocation.setAddress(location.getAddress());
            bpLocation.setCity(location.getCity());
            bpLocation.setCityCode(location.getCityCode());
            bpLocation.setCountry(location.getCountry());
            bpLocation.setDistrict(location.getDistrict());
            bpLocation.setPoiName(location.getPoiName());
            bpLocation.setProvince(location.getProvince());
            // The error code passes through unchanged, and LocationService treats only 0 as a
            // usable fix.
            bpLocation.setErrorCode(location.getErrorCode());
            bpLocation.setErrorInfo(location.getErrorInfo());
            bpLocation.setAltitude(location.getAltitude());
            bpLocation.setLatitude(location.getLatitude());
            bpLocation.setLongitude(location.getLongitude());
            super.onLocationChanged(bpLocation);
        }
    }

    @Override
    public void setLocationOption(BpLocationOption option) {
        // Creates a blank SDK option when none exists yet. A call made before initLocation
        // therefore keeps these values, and initLocation skips the defaults.
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }
        if (option != null) {
            // Matches the mode by constant name and throws if the mode is null or has no SDK
            // constant of that name. The interval is narrowed to int.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.valueOf(option.getBpLocationMode().name()));
            mLocationOption.setHttpTimeOut(option.getHttpTimeOut());
            mLocationOption.setInterval((int) option.getInterval());
            mLocationOption.setOnceLocationLatest(option.isOnceLocationLatest());
        }
        // Applied on every call, even with a null option, so AMap fixes carry the address, city
        // and district that LocationService uses to build MainApp.mCity.
        mLocationOption.setNeedAddress(true);

        // Before initLocation the client is null, so the option is only stored.
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultLocationClientOption() {
        // Defaults are battery-saving mode, a 3000 ms HTTP timeout and a 120000 ms interval, which
        // is one fix every two minutes.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置网络请求超时时间
        option.setHttpTimeOut(3000);
        // 设置定位间隔
        option.setInterval(120000);
        return option;
    }

    @Override
    public void startLocation() {
        // Stopping first restarts a client that is already running instead of leaving it as it
        // was; with no client, nothing happens.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Override
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Detaches the SDK callback from the client. The inherited
     * unRegisterListener(BpLocationListener), by contrast, removes an app listener from the
     * fan-out set.
     */
    public void unRegisterListener() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(aMapLocationListener);
        }
    }
}
