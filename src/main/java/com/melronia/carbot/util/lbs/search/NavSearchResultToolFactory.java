/*
 * Picks the search-result tool for the configured map: GdNavSearchResultTool when NavConfig.isGd()
 * is true, otherwise BdNavSearchResultTool.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Context;

import com.melronia.carbot.util.lbs.NavConfig;

public class NavSearchResultToolFactory {
    // 工厂方法
    public static NavSearchResultTool getNavSearchResultTool(Context context) {
        if (NavConfig.isGd()) {
            return new GdNavSearchResultTool(context);
        } else {
            return new BdNavSearchResultTool(context);
        }
    }
}
