// Stand-in for the Baidu POI search result: one page of POIs, or the cities that hold matches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;
    private final List<CityInfo> suggestCityList;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
        setError(error);
        this.allPoi = allPoi;
        this.suggestCityList = suggestCityList;
    }

    /** Null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    /** Address-only results; the POI data holds none. */
    public List<PoiInfo> getAllAddr() {
        return Collections.emptyList();
    }

    /** Null unless the asked city held no match and others do. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCityList == null ? null : new ArrayList<>(suggestCityList);
    }
}
