// Stand-in for the Baidu POI search: in a city or around a point, paged, looked up in the POI data file and answered on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/**
 * In a city: the matches there (all cities for an empty city). When it holds none, cityLimit(false)
 * answers AMBIGUOUS_KEYWORD with the cities that hold matches, cityLimit(true) RESULT_NOT_FOUND.
 * Nearby: the matches within the radius, nearest first, with their distance. Pages count from 0.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        LbsWorld.main().post(() -> {
            List<LbsWorld.Poi> found = LbsWorld.search(option.keyword, option.city, null, null);
            if (!found.isEmpty()) {
                deliver(new PoiResult(SearchResult.ERRORNO.NO_ERROR, infos(LbsWorld.page(found, option.pageNum, option.pageCapacity), null), null));
                return;
            }
            List<CityInfo> cities = new ArrayList<>();
            if (!option.cityLimit) {
                for (String city : LbsWorld.citiesWith(option.keyword)) {
                    CityInfo info = new CityInfo();
                    info.city = city;
                    info.num = LbsWorld.search(option.keyword, city, null, null).size();
                    cities.add(info);
                }
            }
            deliver(cities.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                    : new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, cities));
        });
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.location == null) {
            return false;
        }
        LbsWorld.main().post(() -> {
            List<LbsWorld.Poi> found = LbsWorld.nearby(option.keyword, option.location.latitude, option.location.longitude, option.radius);
            deliver(found.isEmpty() ? new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
                    : new PoiResult(SearchResult.ERRORNO.NO_ERROR, infos(LbsWorld.page(found, option.pageNum, option.pageCapacity), option.location), null));
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void deliver(PoiResult result) {
        if (!destroyed && listener != null) {
            listener.onGetPoiResult(result);
        }
    }

    private static List<PoiInfo> infos(List<LbsWorld.Poi> pois, LatLng from) {
        List<PoiInfo> infos = new ArrayList<>();
        for (LbsWorld.Poi poi : pois) {
            PoiInfo info = new PoiInfo();
            info.setName(poi.name);
            info.setAddress(poi.address);
            info.setLocation(new LatLng(poi.latitude, poi.longitude));
            info.setArea(poi.district);
            info.setUid(poi.id);
            if (from != null) {
                info.setDistance((int) LbsWorld.distance(from.latitude, from.longitude, poi.latitude, poi.longitude));
            }
            infos.add(info);
        }
        return infos;
    }
}
