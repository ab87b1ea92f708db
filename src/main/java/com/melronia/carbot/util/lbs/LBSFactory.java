/*
 * Builds the navigation search, map, search-result and navigation-manager objects for the map
 * provider NavConfig currently selects. Each method asks NavConfig.isGd() at call time, so a later
 * setNavType affects the next object built. The Gd class is used only when the gd type is
 * selected. Otherwise the Bd class is used, including when no type has been set or stored.
 */
package com.melronia.carbot.util.lbs;

import android.content.Context;

import com.melronia.carbot.util.lbs.map.BdMap;
import com.melronia.carbot.util.lbs.map.GdMap;
import com.melronia.carbot.util.lbs.map.Map;
import com.melronia.carbot.util.lbs.nav.BdNavManager;
import com.melronia.carbot.util.lbs.nav.GdNavManager;
import com.melronia.carbot.util.lbs.nav.NavManager;
import com.melronia.carbot.util.lbs.search.BdNavSearch;
import com.melronia.carbot.util.lbs.search.BdNavSearchResultTool;
import com.melronia.carbot.util.lbs.search.GdNavSearch;
import com.melronia.carbot.util.lbs.search.GdNavSearchResultTool;
import com.melronia.carbot.util.lbs.search.NavSearch;
import com.melronia.carbot.util.lbs.search.NavSearchResultTool;

public class LBSFactory {
    
    /**
     * A new instance is created on every call; nothing is cached here.
     */
    public static NavSearch getNavSearch() {
        return NavConfig.isGd() ? new GdNavSearch() : new BdNavSearch();
    }
    
    public static Map getMap(Context context) {
        return NavConfig.isGd() ? new GdMap(context) : new BdMap(context);
    }
    
    public static NavSearchResultTool getNavSearchResultTool(Context context) {
        return NavConfig.isGd() ? new GdNavSearchResultTool(context) : new BdNavSearchResultTool(context);
    }
    
    public static NavManager getNavManager(Context context) {
        return NavConfig.isGd() ? new GdNavManager(context) : new BdNavManager(context);
    }
}
