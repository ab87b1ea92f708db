/*
 * Returns the AMap service when NavConfig.isGd() is true and the Baidu one otherwise. Each call
 * builds a separate instance with its own listeners and upload timer.
 */
package com.melronia.carbot.util.lbs.location;

import com.melronia.carbot.util.lbs.NavConfig;

public class LocationServiceFactory {
    public static LocationService getLocationService() {
        if (NavConfig.isGd()) {
            return new AMapLocationService();
        } else {
            return new BdLocationService();
        }
    }
}
