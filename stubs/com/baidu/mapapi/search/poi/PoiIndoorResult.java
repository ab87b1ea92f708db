// Stand-in for the Baidu search SDK's indoor POI result; the stand-in is never asked for one, so it holds nothing.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
