// Stand-in for the Baidu search SDK's POI detail result; the stand-in is never asked for one, so it holds nothing.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
