// Stand-in for the Baidu suggestion search: looks the keyword up in the POI data file and answers on the main looper.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import standin.lbs.LbsWorld;

/** Suggestions are matches of the POI data, those in the option's city first, at most 10. */
public class SuggestionSearch {

    private static final int MAX_SUGGESTIONS = 10;
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        OnGetSuggestionResultListener target = listener;
        LbsWorld.main().post(() -> {
            List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
            for (LbsWorld.Poi poi : LbsWorld.page(LbsWorld.tips(option.keyword, option.city), 0, MAX_SUGGESTIONS)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = poi.name;
                info.city = poi.city;
                info.district = poi.district;
                info.pt = new LatLng(poi.latitude, poi.longitude);
                info.uid = poi.id;
                info.address = poi.address;
                list.add(info);
            }
            if (target != null) {
                target.onGetSuggestionResult(list.isEmpty() ? new SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                        : new SuggestionResult(SearchResult.ERRORNO.NO_ERROR, list));
            }
        });
        return true;
    }

    /** Requests already made still answer: the app destroys a search as soon as its answer arrives. */
    public void destroy() {
        destroyed = true;
    }
}
