// Stand-in for the Baidu suggestion search result and its entries.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    private final List<SuggestionInfo> allSuggestions;

    SuggestionResult(ERRORNO error, List<SuggestionInfo> allSuggestions) {
        setError(error);
        this.allSuggestions = allSuggestions;
    }

    /** Null when nothing matched. */
    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public LatLng pt;
        public String uid;
        public String address;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public LatLng getPt() {
            return pt;
        }

        public String getUid() {
            return uid;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}
