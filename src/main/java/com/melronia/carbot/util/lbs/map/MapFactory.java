/*
 * Picks the map implementation from NavConfig: GdMap when isGd() is true, otherwise BdMap.
 */
package com.melronia.carbot.util.lbs.map;

import android.content.Context;

import com.melronia.carbot.util.lbs.NavConfig;

public class MapFactory {


    public static Map getMap(Context context) {
        Map map;
        if (NavConfig.isGd()) {
            map = new GdMap(context);
        } else {
            map = new BdMap(context);
        }
        return  map ;
    }
}
