/*
 * Adapts the Baidu location SDK to LocationService. initLocation creates one LocationClient under
 * objLock and registers the inner SDK listener, and startLocation and stopLocation toggle the
 * client according to its started state. Each Baidu callback becomes a BpLocation whose error code
 * is 0 for GPS, network or offline fixes. Option changes edit the shared mOption and stop a
 * running client, so startLocation has to be called again afterwards.
 */
package com.melronia.carbot.util.lbs.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.bean.BpLocationOption;

public class BdLocationService extends LocationService {

    private static final String TAG = "BdLocationService";
    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * Anonymous SDK listener kept in a field so that exactly this instance can be unregistered
     * later.
     */
    private final BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            BdLocationService.this.onReceiveLocation(location);
        }
    };

    /**
     * Serialises client creation, start and stop when these are called from different threads.
     */
    private final Object objLock = new Object();

    @Override
    public void initLocation(Context context) {
        synchronized (objLock) {
            // Only the first call creates a client; later calls keep the existing client and its
            // options.
            if (client == null) {
                client = new LocationClient(context);     //声明LocationClient类
                if (mOption != null) {
                    client.setLocOption(mOption);
                } else {
                    client.setLocOption(getDefaultLocationClientOption());
                }
                // Calls the private BDAbstractLocationListener overload, which needs the client
                // just created, not the inherited registration of app listeners.
                registerListener(bdAbstractLocationListener);
            }
        }
    }

    @Override
    public void startLocation() {
        synchronized (objLock) {
            // The isStarted checks make repeated start or stop calls harmless no-ops.
            if (client != null && !client.isStarted()) {
                client.start();
                Log.d(TAG, "startLocation");
            }
        }
    }

    @Override
    public void stopLocation() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
                Log.d(TAG, "stopLocation");
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Detaches the SDK listener from the client; app listeners are removed through the inherited
     * BpLocationListener overload instead.
     */
    public void unRegisterListener() {
        if (client != null) {
            client.unRegisterLocationListener(bdAbstractLocationListener);
        }
    }

    @Override
    public void setLocationOption(BpLocationOption option) {
        // Once mOption exists, getDefaultLocationClientOption returns that same object. This call
        // therefore edits the option already in use, and any field not set here keeps its earlier
        // value.
        LocationClientOption defaultLocationClientOption = getDefaultLocationClientOption();
        if (option != null) {
            // Matches the mode by constant name, so the option's mode must be non-null and named
            // exactly like a Baidu constant.
            defaultLocationClientOption.setLocationMode(LocationClientOption.LocationMode.valueOf(option.getBpLocationMode().name()));
            defaultLocationClientOption.setScanSpan((int) option.getInterval());
        }
        mOption = defaultLocationClientOption;
        if (mOption != null && client != null) {
            // A started client is stopped before the option is applied and is not restarted, so
            // callers must call startLocation again. Before initLocation, the option is only
            // stored and is used when the client is created.
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(mOption);
        }
    }

    private void onReceiveLocation(BDLocation location) {
        Log.d(TAG, "onReceiveLocation:" + location);
        // Unlike AMap, a null fix is passed on as null.
        BpLocation bpLocation = null;
        if (location != null) {
            bpLocation = new BpLocation("baidu");
            // A GPS, network or offline fix is valid (error code 0); any other type is the error.
            int locType = location.getLocType();
            bpLocation.setErrorCode(locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                    || locType == BDLocation.TypeOffLineLocation ? 0 : locType);
            bpLocation.setProvince(location.getProvince());
            // Empty string when Baidu reports no POI region.
            bpLocation.setPoiName(location.getPoiRegion() != null ? location.getPoiRegion().getName() : "");
            bpLocation.setDistrict(location.getDistrict());
            bpLocation.setAddress(location.getAddrStr());
            bpLocation.setCountry(location.getCountry());
            bpLocation.setCityCode(location.getCityCode());
            bpLocation.setCity(location.getCity());
            bpLocation.setAltitude(location.getAltitude());
            bpLocation.setLatitude(location.getLatitude());
            // Speed is copied here, unlike in the AMap adapter.
            bpLocation.setSpeed(location.getSpeed());
            bpLocation.setLongitude(location.getLongitude());
        }
        // Called even when the fix is null, so listeners receive null while the base class skips
        // its MusicPush, city and upload work.
        super.onLocationChanged(bpLocation);
    }

    /**
     * Dereferences client, so it may only run after initLocation has created one. Returns false
     * and registers nothing for a null listener.
     */
    private boolean registerListener(BDAbstractLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            //注册监听函数
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 默认的定位参数
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Created once and cached in mOption; later calls return that same object, including any
        // changes setLocationOption made to it.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
            mOption.setCoorType("gcj02");//设置返回经纬度坐标类型
            mOption.setScanSpan(120000);//设置发起定位请求的间隔，单位ms
            mOption.setIsNeedAddress(true);//设置是否需要地址信息
            mOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
            mOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
            mOption.setLocationNotify(false);//设置是否当gps有效时按照1S1次频率输出GPS结果
            mOption.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位进程
            mOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
            mOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果
            mOption.SetIgnoreCacheException(false);//设置是否忽略缓存异常
            mOption.setOpenGps(true);//设置是否开启Gps定位
            mOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        }
        return mOption;
    }
}
