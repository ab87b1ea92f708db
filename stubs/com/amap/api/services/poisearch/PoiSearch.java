// Stand-in for the AMap POI search: keyword, city or circle, paged, looked up in the POI data file and answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * With a bound, the matches within its radius are returned nearest first, whatever the city.
 * Without one, the matches in the query's city (all cities when it is empty); when that city holds
 * none, no POIs and the cities that do hold matches as suggestions. Pages count from 0. The code
 * is 1000, the SDK's success code.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public String getQueryString() {
            return queryString;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        LbsWorld.main().post(() -> {
            String keyword = q.queryString == null || q.queryString.isEmpty() ? q.category : q.queryString;
            List<LbsWorld.Poi> found;
            List<SuggestionCity> cities = new ArrayList<>();
            if (b != null) {
                found = LbsWorld.nearby(keyword, b.center.getLatitude(), b.center.getLongitude(), b.radius);
            } else {
                found = LbsWorld.search(keyword, q.city, null, null);
                if (found.isEmpty()) {
                    for (String city : LbsWorld.citiesWith(keyword)) {
                        cities.add(new SuggestionCity(city, "", "", LbsWorld.search(keyword, city, null, null).size()));
                    }
                }
            }
            ArrayList<PoiItem> pois = new ArrayList<>();
            for (LbsWorld.Poi poi : LbsWorld.page(found, q.pageNum, q.pageSize)) {
                PoiItem item = new PoiItem(poi.id, new LatLonPoint(poi.latitude, poi.longitude), poi.name, poi.address);
                item.setAdName(poi.district);
                if (b != null) {
                    item.setDistance((int) LbsWorld.distance(b.center.getLatitude(), b.center.getLongitude(), poi.latitude, poi.longitude));
                }
                pois.add(item);
            }
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(q, pois, cities), 1000);
            }
        });
    }
}
