/*
 * Callbacks of a POI search: open a found item, end of search, or no result.
 */
package com.melronia.carbot.util.lbs.listener;

import com.melronia.carbot.util.lbs.bean.BpPoiItem;

public interface OnPoiSearchedListener {

    void open(BpPoiItem poiItem);

    void onSearchEnd();

    void noSearchResult();
}
