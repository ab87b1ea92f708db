/*
 * Runs Baidu keyword searches for places and merges the results, which arrive asynchronously, into
 * the lists this class inherits. A nearby search (50 km around MainApp's current location) or a
 * city search reports to onGetPoiResult, and a suggestion search reports to onGetSuggestionResult.
 * Each callback records distances and sets a similarity flag when a result name closely matches
 * the keyword. If no similar place turns up, doMoreSearch repeats the keyword in one suggested
 * city after another, counting with tryNumber. Each callback marks its half finished on searchBean
 * under that object's lock, and the one that finishes second chooses between onSearchEnd and
 * noSearchResult.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class BdNavSearch extends NavSearch<PoiInfo, CityInfo> implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private final String TAG = "BdNavSearch";
    private PoiSearch poiSearch;
    private SuggestionSearch mSuggestionSearch;
    /**
     * Threshold for Utils.edit(mKeyWords, name): a name counts as similar only when the score is
     * strictly greater than 0.8.
     */
    private final float minSim = 0.8f;

    /**
     * Registers this object as the POI listener, so every searchNearby and searchInCity result
     * arrives in onGetPoiResult; the suggestion searcher is instead created per request in
     * tipSearch.
     */
    public BdNavSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected PoiInfo containsPoi(PoiInfo p) {
        // Matches on equal name and equal address rather than object identity, returning the first
        // stored entry that matches or null when none does.
        if (!mPoiList.isEmpty()) {
            for (PoiInfo pp : mPoiList) {
                if (pp.getName().equals(p.getName()) && pp.getAddress().equals(p.getAddress())) {
                    return pp;
                }
            }
        }
        return null;
    }

    @Override
    public void open(int position) {
        // A position at or past the end of the list is ignored, so an index left over from a
        // longer list does nothing.
        if (position >= mPoiList.size()) return;

        PoiInfo p = mPoiList.get(position);
        // Only the title, the address as snippet and the coordinates are copied; distance is not
        // set here, unlike in addListToIntent.
        BpPoiItem bpPoi = new BpPoiItem();
        bpPoi.setTitle(p.getName());
        bpPoi.setSnippet(p.getAddress());
        bpPoi.setLatLonPoint(new LatLon(p.getLocation().latitude, p.getLocation().longitude));

        if (onPoiSearchedListener != null) onPoiSearchedListener.open(bpPoi);
    }

    @Override
    public String getItemTitle(int position) {
        if (position >= mPoiList.size()) return "";
        return mPoiList.get(position).getName();
    }

    @Override
    public String getItemSnippet(int position) {
        if (position >= mPoiList.size()) return "";
        return mPoiList.get(position).getAddress();
    }

    @Override
    public String getItemAdName(int position) {
        if (position >= mPoiList.size()) return "";
        // Entries built from suggestions have their area set to "" in onGetSuggestionResult, so
        // they give an empty area here.
        return mPoiList.get(position).getArea();
    }

    @Override
    public int getPoiListSize() {
        return mPoiList.size();
    }


    @Override
    public void addListToIntent(Intent intent) {
        // Copies every entry, including its distance, into parcelable items under the key
        // "PoiList", which BdNavSearchResultTool.init reads back.
        List<BpPoiItem> bpl = new ArrayList();
        BpPoiItem bp;
        for (PoiInfo p : mPoiList) {
            bp = new BpPoiItem();
            bp.setLatLonPoint(new LatLon(p.getLocation()));
            bp.setSnippet(p.getAddress());
            bp.setTitle(p.getName());
            bp.setDistance(p.getDistance());
            bpl.add(bp);
        }

        intent.putParcelableArrayListExtra("PoiList", (ArrayList) bpl);
    }

    @Override
    public void nearbySearch(String key) {
        Log.d(TAG, "nearbySearch=>keyword:" + key);

        // Centred on MainApp.mCurrentLocation with a 50000 m radius, asking for the first page of
        // at most 20 results.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                                        .location(new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()))
                                        .radius(50000)
                                        .keyword(key)
                                        .pageCapacity(20)
                                        .pageNum(0));
    }

    @Override
    public void doSearchQuery(String key, String city) {
        Log.d(TAG, "doSearchQuery=>city:" + city + " key:" + key);

        // cityLimit(false) lets the SDK return matches outside the named city; only page 0 is
        // requested, and doMoreSearch calls this again for each retry city.
        poiSearch.searchInCity(new PoiCitySearchOption()
                                        .city(city)
                                        .keyword(key)
                                        .pageNum(0)
                                        .cityLimit(false));
    }

    @Override
    public void tipSearch(String key, String city) {
        Log.d(TAG, "tipSearch=>city:" + city + " key:" + key);

        // A new suggestion searcher is made for each request and is destroyed at the start of
        // onGetSuggestionResult.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .city(city)
                .keyword(key));
    }

    @Override
    public void destroy() {
        // Releases only the POI searcher; a suggestion searcher is released when its own result
        // arrives.
        poiSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        Log.d(TAG, "onGetPoiResult: " + poiResult.getAllAddr() + poiResult.getAllPoi() + poiResult.error.name());

        // Status 0 is the success value checked here; on any other status nothing is added, but
        // the end-or-retry decision below still runs.
        if (poiResult.status == 0) {
            if (poiResult.getAllPoi() != null && !poiResult.getAllPoi().isEmpty()) {
                Log.d(TAG, "onGetPoiResult: " + poiResult.getAllPoi());
                for (PoiInfo poi : poiResult.getAllPoi()) {
                    // Entries with coordinates are kept as results; an entry without coordinates
                    // whose name ends in "市" (city) is kept as a city to retry the keyword in.
                    if (poi.getLocation() != null) {
                        if (MainApp.mCurrentLocation != null) {
                            // Straight-line distance in metres, cut to a whole number by the int
                            // cast; it stays unset when the current location is unknown.
                            poi.setDistance((int) DistanceUtil.getDistance(new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()),
                                    new LatLng(poi.getLocation().latitude, poi.getLocation().longitude)));
                        }

                        // Once set, the flag stays true. It is set by an edit score above 0.8, by
                        // judgeContain, or when either string contains the other, e.g. keyword
                        // "park" with name "city park".
                        if ((!poiSimilarity && Utils.edit(mKeyWords, poi.getName()) > minSim)
                                || WxSearchActivity.judgeContain(poi.getName(), mKeyWords)
                                || poi.getName().contains(mKeyWords)
                                || mKeyWords.contains(poi.getName())) {
                            poiSimilarity = true;
                        }
                        // Duplicates are skipped using PoiInfo's own equals, not the
                        // name-and-address match in containsPoi.
                        if (!mPoiList.contains(poi)) {
                            mPoiList.add(poi);
                        }
                    } else if (!TextUtils.isEmpty(poi.getName()) && poi.getName().endsWith("市")){
                        CityInfo city = new CityInfo();
                        city.city = poi.getName();

                        suggestionCityList.add(city);
                    }
                }
            }
        }

        // The search stops retrying when a similar name appears before any retry (tryNumber 0),
        // when this was a nearby search, or after five retries. Once tryNumber is above zero, a
        // similar hit alone no longer stops it: retries go on until the city list runs out or the
        // count reaches five.
        if ((poiSimilarity && tryNumber <= 0) || isNearby || tryNumber >= 5) {
            // Setting this half's flag and reading the other half's under the same lock makes only
            // the callback that arrives second report the outcome; the first logs and waits.
            synchronized (searchBean) {
                searchBean.setPoiSearchEnd(true);
                if (searchBean.getTipSearchEnd() || isNearby) {
                    // A nearby search ignores similarity and the suggestion half: any result at
                    // all ends it.
                    if (isNearby) {
                        if (mPoiList.isEmpty()) {
                            noSearchResult();
                        } else {
                            onSearchEnd();
                        }
                    } else {
                        if (poiSimilarity || tipSimilarity) {
                            onSearchEnd();
                        } else {
                            noSearchResult();
                        }
                    }
                } else {
                    Log.d(TAG, "wait TipSearchEnd");
                }
            }
        } else {
            doMoreSearch(poiResult);
        }

    }

    /**
     * Builds the retry city list on the first call and then searches its entries in order, using
     * tryNumber as the cursor.
     */
    private void doMoreSearch(PoiResult poiResult) {
        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").post(0);

        Log.d(TAG, "doMoreSearch: ");

        if (poiResult != null && poiResult.getSuggestCityList() != null) {
            Log.d(TAG, "SuggestionCitys: " + poiResult.getSuggestCityList());
        }

        // With no cities collected from results, the SDK's suggested cities are used; failing
        // those, one CityInfo with no city name is added, which the loop below skips, so the
        // search ends instead of retrying nothing.
        if (suggestionCityList.isEmpty()) {
            if (poiResult != null && poiResult.getSuggestCityList() != null && !poiResult.getSuggestCityList().isEmpty()) {
                suggestionCityList = poiResult.getSuggestCityList();
            } else {
                suggestionCityList.add(new CityInfo());
            }
        } else {
            // 添加poi搜索返回的建议城市
            if (suggestionCityList.size() == 1) {
                // Only when the list holds a single entry whose city equals "" are the SDK's
                // suggested cities appended after it.
                if (suggestionCityList.get(0) != null && "".equals(suggestionCityList.get(0).city)) {
                    if (poiResult != null && poiResult.getSuggestCityList() != null && !poiResult.getSuggestCityList().isEmpty()){
                        suggestionCityList.addAll(poiResult.getSuggestCityList());
                    }
                }
            }
        }

        // Example: list [A, blank, B] with tryNumber 0 searches A and moves to 1; the next call
        // skips the blank by recursion (tryNumber 2) and searches B (tryNumber 3); after B, 3 is
        // not below 3, so the search finishes.
        if (tryNumber < suggestionCityList.size()) {
            Log.d(TAG, "onPoiSearched: city: " + suggestionCityList.get(tryNumber).city);
            if (TextUtils.isEmpty(suggestionCityList.get(tryNumber).city)) {
                tryNumber ++;
                doMoreSearch(poiResult);
            } else {
                // Post-increment: the query uses the current entry and tryNumber already points at
                // the next city when the result comes back.
                doSearchQuery(mKeyWords, suggestionCityList.get(tryNumber++).city);
            }
        } else {
            // The city list is used up: the same two-sided finish as in onGetPoiResult, without
            // the nearby case.
            synchronized (searchBean) {
                searchBean.setPoiSearchEnd(true);
                if (searchBean.getTipSearchEnd()) {
                    if (poiSimilarity || tipSimilarity) {
                        onSearchEnd();
                    } else {
                        noSearchResult();
                    }
                } else {
                    Log.d(TAG, "wait TipSearchEnd");
                }
            }
        }
    }

    /**
     * Detail results are only logged; indoor results are ignored.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Log.d(TAG, "onGetPoiDetailResult: " + poiDetailResult);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        Log.d(TAG, "onGetPoiIndoorResult: " + poiDetailSearchResult);
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Released first because tipSearch creates a new searcher for every request.
        if (mSuggestionSearch != null) mSuggestionSearch.destroy();

        Log.d(TAG, "onGetSuggestionResult: " + suggestionResult.status);
        if (suggestionResult.status == 0) {
            if (suggestionResult.getAllSuggestions() != null && !suggestionResult.getAllSuggestions().isEmpty()) {
                List<SuggestionResult.SuggestionInfo> tips = suggestionResult.getAllSuggestions();
                Log.d(TAG, "onGetSuggestionResult:" + tips);

                for (SuggestionResult.SuggestionInfo sug : tips) {
                    // Only suggestions with coordinates become entries in tipList; the rest are
                    // dropped.
                    if (sug.getPt() != null) {
                        PoiInfo pi = new PoiInfo();
                        // Without an address, city plus district is used; otherwise every "-" is
                        // removed from the address.
                        if (TextUtils.isEmpty(sug.getAddress())) {
                            pi.setAddress(sug.city + sug.district);
                        } else {
                            pi.setAddress(sug.getAddress().replace("-", ""));
                        }
                        pi.setLocation(sug.getPt());
                        pi.setName(sug.getKey());
                        pi.setArea("");
                        pi.setUid(sug.getUid());

                        if (MainApp.mCurrentLocation != null) {
                            pi.setDistance((int) DistanceUtil.getDistance(new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()),
                                    new LatLng(pi.getLocation().latitude, pi.getLocation().longitude)));
                        }

                        tipList.add(pi);

                        // Same similarity test as for POI results, e.g. a suggestion named exactly
                        // the keyword sets the flag through the containment check.
                        if ((!tipSimilarity && (Utils.edit(mKeyWords, pi.getName()) > minSim
                                || WxSearchActivity.judgeContain(pi.getName(), mKeyWords)))
                                || mKeyWords.contains(pi.getName())
                                || pi.getName().contains(mKeyWords)) {
                            tipSimilarity = true;
                        }
                    }
                }
                Log.d(TAG, "onGetSuggestionResult: " + tipList);

            }
        }

        synchronized (searchBean) {
            Log.d(TAG, "onGetSuggestionResult: 1");
            searchBean.setTipSearchEnd(true);
            if (searchBean.getPoiSearchEnd()) {
                Log.d(TAG, "onGetSuggestionResult: 2");
                // With hasSearchAbridge set, any suggestion or POI result counts as success, and
                // the flag is cleared so it applies to one search only.
                if (hasSearchAbridge) {
                    Log.d(TAG, "onGetSuggestionResult: 3");
                    if (tipList.isEmpty() && mPoiList.isEmpty()) {
                        noSearchResult();
                    } else {
                        onSearchEnd();
                    }
                    hasSearchAbridge = false;
                } else {
                    // Otherwise at least one of the two halves must have produced a name similar
                    // to the keyword.
                    if (poiSimilarity || tipSimilarity) {
                        onSearchEnd();
                    } else {
                        noSearchResult();
                    }
                }
            } else {
                Log.d(TAG, "wait PoiSearchEnd");
            }
        }
    }
}
