/*
 * Callback for each location fix; from the Baidu service the value can be null.
 */
package com.melronia.carbot.util.lbs.listener;

import com.melronia.carbot.util.lbs.bean.BpLocation;

public interface BpLocationListener {
    void onLocationChanged(BpLocation mCurrentLocation);
}
