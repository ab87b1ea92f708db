/*
 * Picks the search by NavConfig.isGd(): GdNavSearch when true, otherwise BdNavSearch, with a new
 * instance on each call.
 */
package com.melronia.carbot.util.lbs.search;

import com.melronia.carbot.util.lbs.NavConfig;

public class NavSearchFactory {
    public static NavSearch getNavSearch() {
        if (NavConfig.isGd()) {
            return new GdNavSearch();
        } else {
            return new BdNavSearch();
        }
    }
}
