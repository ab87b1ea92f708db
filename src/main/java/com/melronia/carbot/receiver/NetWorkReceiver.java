/*
 * Handles connectivity and Wi-Fi signal broadcasts on behalf of a host activity. On a connectivity
 * change it works out availability from the active network, then calls setNetWorkAvailable
 * followed by onNetStateChanged on the activity. On an RSSI change while a network is connected,
 * it only logs a signal level.
 */
package com.melronia.carbot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.util.Log;

public class NetWorkReceiver extends BroadcastReceiver {
    private final BaseActivity mActivity;

    public NetWorkReceiver(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String action = intent.getAction();
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A null active network counts as unavailable, so the activity is told false.
            boolean isAvailable = (net != null && net.isAvailable());
            Log.d("NetWorkReceiver", "Net:" + isAvailable);
            mActivity.setNetWorkAvailable(isAvailable);
            mActivity.onNetStateChanged(isAvailable);
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            if (net != null && net.isAvailable() && net.getState() == NetworkInfo.State.CONNECTED) {
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                // A null BSSID means no access point is associated, so no level is computed.
                if (wifiInfo.getBSSID() != null) {
                    int rssi = wifiInfo.getRssi();
                    // An RSSI of exactly -200 is replaced by -55 before bucketing. With 4 levels
                    // the logged value ranges from 0 to 3.
                    int level = WifiManager.calculateSignalLevel(rssi == -200 ? -55 : rssi, 4);
                    Log.d("NetWorkReceiver", "Net level:" + level);
                }
            }
        }
    }
}
