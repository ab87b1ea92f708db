/*
 * Runs a place search on the Amap services SDK with a Baidu city search alongside, and merges the
 * answers into one list for NavSearch to report. For a keyword search, NavSearch.startSearch fires
 * the Amap POI query, the Amap input-tips query and the Baidu query together, and each answer
 * arrives on its own callback here. Completion is tracked in the shared searchBean flags under a
 * lock on searchBean. Whichever callback finds the other sides done chooses between onSearchEnd
 * and noSearchResult. A POI answer with no title close to the keyword is retried in suggested
 * cities through doMoreSearch, up to five retry queries. The merged mPoiList then feeds the item
 * getters, open and addListToIntent.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Intent;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class GdNavSearch extends NavSearch<PoiItem, SuggestionCity> implements PoiSearch.OnPoiSearchListener, OnGetPoiSearchResultListener, Inputtips.InputtipsListener {
    private final String TAG = "GdNavSearch";
    /**
     * Rebuilt on every POI query, so only the most recent query and search object are kept.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Baidu results, held until addOtherPoiListToTip folds them into tipList; emptied by both
     * clearList and clearOtherList.
     */
    private final List<PoiInfo> otherPoiList = new ArrayList<>();

    /**
     * Set once a POI or tip title is judged close to mKeyWords. These fields belong to this class
     * and are separate from the same-named base-class fields, so startSearch here resets this pair
     * and super.startSearch resets the other.
     */
    protected boolean poiSimilarity = false;
    protected boolean tipSimilarity = false;

    /**
     * Creates the Baidu search client once and registers this object for its callbacks, so every
     * otherSearch answer comes back to onGetPoiResult.
     */
    public GdNavSearch() {
        bdPoiSearch = com.baidu.mapapi.search.poi.PoiSearch.newInstance();
        bdPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    public void clearList() {
        super.clearList();
        otherPoiList.clear();
    }

    @Override
    public void startSearch() {
        poiSimilarity = false;
        tipSimilarity = false;
        super.startSearch();
    }

    /**
     * 判断集合中是否存在该poi，如果存在返回该poi，否则返回null
     */
    @Override
    protected PoiItem containsPoi(PoiItem poi) {
        // Two items match when both title and snippet are equal by String.equals; the first match
        // found in mPoiList is returned, and onSearchEnd uses it to move that item forward.
        if (mPoiList.isEmpty()) {
            return null;
        }
        for (PoiItem item : mPoiList) {
            if (item.getTitle().equals(poi.getTitle())
                    && item.getSnippet().equals(poi.getSnippet())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Amap POI query around the current location: the first page of 20 results for the keyword in
     * the stored city, bounded to a 50000 m circle centred on MainApp.mCurrentLocation; the answer
     * lands in onPoiSearched.
     */
    @Override
    public void nearbySearch(String keyWords) {
        Log.d(TAG, "nearbySearch: ");
        query = new PoiSearch.Query(keyWords, "", city);
        query.setPageSize(20);
        query.setPageNum(0);
        poiSearch = new PoiSearch(MainApp.getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()), 50000));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Same query as nearbySearch but with the city passed in and no bound; doMoreSearch calls it
     * again with each suggested city.
     */
    @Override
    public void doSearchQuery(String keyWords, String city) {
        query = new PoiSearch.Query(keyWords, "", city);
        query.setPageSize(20);
        query.setPageNum(0);

        poiSearch = new PoiSearch(MainApp.getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Requests Amap input tips for keywords that startSearch has already passed through
     * Utils.keywordsConvert; results arrive in onGetInputtips.
     */
    @Override
    public void tipSearch(String keyWords, String city) {
        Log.d(TAG, "InputtipsQuery: " + keyWords);
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyWords, city);
        Inputtips inputtips = new Inputtips(MainApp.getContext(), inputtipsQuery);
        inputtips.setInputtipsListener(this);
        inputtips.requestInputtipsAsyn();
    }

    /**
     * 百度搜索
     */
    private final com.baidu.mapapi.search.poi.PoiSearch bdPoiSearch;

    /**
     * Baidu city search for the unconverted keyword; cityLimit(false) lets results come from
     * outside the city. onGetPoiResult receives the answer.
     */
    @Override
    public void otherSearch() {
        Log.d(TAG, "bdSearch: " + city + ", " + mKeyWords);
        bdPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(mKeyWords).cityLimit(false));
    }

    /**
     * Empties only the Baidu list and leaves the Amap lists as they are.
     */
    @Override
    public void clearOtherList() {
        otherPoiList.clear();
    }

    /**
     * 高德回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Gathers located POIs with their straight-line distance into mPoiList, flags whether any
        // title is close to the keyword, then either retries in another city or closes the POI
        // side. A nearby search finishes here on its own. A keyword search finishes here only when
        // tips are already done, and then a close title in either list decides between onSearchEnd
        // and noSearchResult.
        if (result != null) {
            Log.d(TAG, "onPoiSearched: " + code +", "+ result.getQuery().getQueryString());
        }
        // On any code other than 1000 the POI search ends here with what has been gathered so far.
        if (code != 1000) {
            synchronized (searchBean) {
                searchBean.poiSearchEnd = true;
                if (searchBean.tipSearchEnd || isNearby) {
                    if (isNearby ? mPoiList.isEmpty() : !(poiSimilarity || tipSimilarity)) {
                        noSearchResult();
                    } else {
                        onSearchEnd();
                    }
                }
            }
            return;
        }
        // Items without coordinates are skipped, so every kept item can later be measured and
        // mapped.
        if (result != null && result.getPois() != null && !result.getPois().isEmpty()) {
            Log.d(TAG, "onPoiSearched: " + result.getPois());
            for (PoiItem poi : result.getPois()) {
                if (poi.getLatLonPoint() != null) {
                    if (MainApp.mCurrentLocation != null) {
                        //计算距离，单位：米
                        int distance = (int) AMapUtils.calculateLineDistance(new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()), new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
                        poi.setDistance(distance);
                    }

                    // A title counts as close when Utils.edit scores above 0.8 against the
                    // keyword, when WxSearchActivity.judgeContain accepts it, or when either
                    // string contains the other; for example, keyword 西湖 and title 西湖公园 match by
                    // containment.
                    if ((!poiSimilarity && (Utils.edit(mKeyWords, poi.getTitle()) > 0.8))
                            || WxSearchActivity.judgeContain(poi.getTitle(), mKeyWords)
                            || poi.getTitle().contains(mKeyWords)
                            || mKeyWords.contains(poi.getTitle())) {
                        poiSimilarity = true;
                    }
                    // Keeps an item from repeating when retries in several cities return it again.
                    if (!mPoiList.contains(poi)) {
                        mPoiList.add(poi);
                    }
                }

            }
        }
        // Once a retry has been sent, tryNumber is above zero, so every later answer takes this
        // branch. Retries then go on until five have run or the suggested cities run out, even
        // after a close title is found.
        if (!poiSimilarity || tryNumber > 0) {//如果没有相似的结果，则尝试更多搜索
            if (isNearby || tryNumber >= 5) {//周边搜索或重试次数用尽时结束搜索
                synchronized (searchBean) {
                    searchBean.poiSearchEnd = true;
                    if (searchBean.tipSearchEnd || isNearby) {//如果是周边搜索，不需要判断某次搜索是否结束，因为周边搜索是一次搜索完成的
                        if (isNearby) {
                            if (mPoiList.isEmpty()) {
                                noSearchResult();
                            } else {
                                onSearchEnd();
                            }
                        } else if (poiSimilarity || tipSimilarity) {
                            onSearchEnd();
                        } else {
                            noSearchResult();
                        }
                    }
                }
                return;
            }
            // doMoreSearch either queries the next city or closes the POI side itself.
            doMoreSearch(result);
        } else {
            // The first answer already holds a close title, so there is no retry and the POI side
            // closes with the same decision as above.
            synchronized (searchBean) {
                searchBean.poiSearchEnd = true;
                if (searchBean.tipSearchEnd || isNearby) {
                    if (isNearby) {
                        if (mPoiList.isEmpty()) {
                            noSearchResult();
                        } else {
                            onSearchEnd();
                        }
                    } else if (poiSimilarity || tipSimilarity) {
                        onSearchEnd();
                    } else {
                        noSearchResult();
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Turns each located tip into a PoiItem, with the tip's district as snippet, adds it to
     * tipList and sets tipSimilarity; then closes the tip side. When the POI side is already done,
     * this callback makes the final call. With hasSearchAbridge set, it merges the Baidu results
     * or waits for them; otherwise a close title in either list decides.
     */
    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        Log.d(TAG, "onGetInputTips: " + code + " list.size:" + list.size());
        if (code == 1000 && !list.isEmpty()) {
            for (Tip tip : list) {
                if (tip.getPoint() != null) {
                    PoiItem poiItem = new PoiItem(tip.getPoiID(), tip.getPoint(), tip.getName(), tip.getDistrict());
                    if (MainApp.mCurrentLocation != null) {
                        //计算距离，单位：米
                        int distance = (int) AMapUtils.calculateLineDistance(
                                new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()),
                                new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                        poiItem.setDistance(distance);
                    }
                    //手动赋值，避免getAdName()返回null
                    poiItem.setAdName("");
                    tipList.add(poiItem);

                    // Unlike in onPoiSearched, the !tipSimilarity guard covers only the Utils.edit
                    // and judgeContain tests; the two containment tests run for every tip.
                    if ((!tipSimilarity && (Utils.edit(mKeyWords, poiItem.getTitle()) > 0.8
                            || WxSearchActivity.judgeContain(poiItem.getTitle(), mKeyWords)))
                            || poiItem.getTitle().contains(mKeyWords)
                            || mKeyWords.contains(poiItem.getTitle())) {
                        tipSimilarity = true;
                    }
                }
            }
            Log.d(TAG, "onGetInputTips: " + tipList);
        }

        // The end flag is set and the POI side's flag is read under the same lock used by the
        // POI-side checks.
        synchronized (searchBean) {
            Log.d(TAG, "onGetInputtips: 1");
            searchBean.tipSearchEnd = true;

            if (searchBean.poiSearchEnd) {
                Log.d(TAG, "onGetInputtips: 2");
                // Baidu results are merged only on this path: the POI-side completions in
                // onPoiSearched and doMoreSearch do not read hasSearchAbridge.
                if (hasSearchAbridge) {
                    if (searchBean.otherSearchEnd) {
                        Log.d(TAG, "onGetInputtips: 3");
                        addOtherPoiListToTip();
                        if (tipList.isEmpty() && mPoiList.isEmpty()) {
                            noSearchResult();
                        } else {
                            onSearchEnd();
                        }
                    } else {
                        // Baidu has not answered yet; onGetPoiResult sees this flag and finishes
                        // the search itself.
                        searchBean.waitOtherSearchEnd = true;
                    }
                    // Cleared on both branches, so the flag affects a single completion.
                    hasSearchAbridge = false;
                } else {
                    if (poiSimilarity || tipSimilarity) {
                        onSearchEnd();
                    } else {
                        noSearchResult();
                    }
                }
            }
        }
    }

    /**
     * 执行多个搜索（高德tip搜索除外）
     */
    private void doMoreSearch(PoiResult result) {
        // Posts 0 under LD_KEY_RESET_SEARCH_LOADING to whatever observes that event-bus key, then
        // prepares the next city query.
        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").post(0);

        //根据关键字在其他城市搜索
        Log.d(TAG, "doMoreSearch: ");
        if (result != null && result.getSearchSuggestionCitys() != null) {
            Log.d(TAG, "SuggestionCitys: " + result.getSearchSuggestionCitys());
        }
        // Builds the retry city list. On the first call it takes the result's suggested cities, or
        // a single SuggestionCity with an empty name if there are none. For example, with no
        // suggestions the list is [empty] and retry 1 queries with an empty city. If that answer
        // suggests A and B, they are appended to give [empty, A, B], and retries 2 and 3 query A
        // and B.
        if (suggestionCityList.isEmpty()) {
            if (result != null
                    && result.getSearchSuggestionCitys() != null
                    && !result.getSearchSuggestionCitys().isEmpty()) {
                suggestionCityList = result.getSearchSuggestionCitys();
            } else {
                suggestionCityList.add(new SuggestionCity("", "", "", 1));
            }
        } else if (suggestionCityList.size() == 1 && suggestionCityList.get(0) != null && suggestionCityList.get(0).getCityName().equals("")) {
            if (result != null && result.getSearchSuggestionCitys() != null && !result.getSearchSuggestionCitys().isEmpty()) {
                suggestionCityList.addAll(result.getSearchSuggestionCitys());
            }
        }
        // tryNumber also indexes the next city and is advanced after the city is read; when it
        // reaches the list size, the POI side closes with what it has.
        if (tryNumber < suggestionCityList.size()) {
            Log.d(TAG, "onPoiSearched: city: " + suggestionCityList.get(tryNumber).getCityName());
            doSearchQuery(mKeyWords, suggestionCityList.get(tryNumber++).getCityName());
        } else {//如果没有搜到其他城市的结果，则返回所有搜到的结果
            synchronized (searchBean) {
                searchBean.poiSearchEnd = true;
                if (searchBean.tipSearchEnd) {
                    if (poiSimilarity || tipSimilarity) {
                        onSearchEnd();
                    } else {
                        noSearchResult();
                    }
                }
            }
        }
    }

    /**
     * 将百度的搜索结果添加到tipList中
     */
    private void addOtherPoiListToTip() {
        // Converts each located Baidu result to a PoiItem (uid, point, name, and address as
        // snippet) and inserts it into tipList. Close titles go to the front in their own order;
        // others go at positions 1, 3, 5 and so on, or at the end once past it. For example,
        // tipList [t0, t1, t2] with unmatched b0 and b1 becomes [t0, b0, t1, b1, t2].
        if (otherPoiList.isEmpty()) {
            return;
        }
        PoiItem otherPoi;
        int index = 1;
        int otherIndex = 0;
        for (PoiInfo poiInfo : otherPoiList) {
            //添加poi到tipList或添加同名的poi到tipList前面
            if (poiInfo.getLocation() != null) {
                otherPoi = new PoiItem(poiInfo.getUid(), new LatLonPoint(poiInfo.getLocation().latitude, poiInfo.getLocation().longitude), poiInfo.getName(), poiInfo.getAddress());
                if (MainApp.mCurrentLocation != null) {
                    //计算距离，单位：米
                    int distance = (int) AMapUtils.calculateLineDistance(
                            new LatLng(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()),
                            new LatLng(otherPoi.getLatLonPoint().getLatitude(), otherPoi.getLatLonPoint().getLongitude()));
                    otherPoi.setDistance(distance);
                }
                //手动赋值，避免getAdName()返回null
                otherPoi.setAdName("");
                if ((Utils.edit(mKeyWords, otherPoi.getTitle()) > 0.8
                        || WxSearchActivity.judgeContain(otherPoi.getTitle(), mKeyWords)
                        || otherPoi.getTitle().contains(mKeyWords)
                        || mKeyWords.contains(otherPoi.getTitle()))) {
                    tipList.add(otherIndex, otherPoi);
                    otherIndex++;
                } else {
                    if (index < tipList.size()) {
                        tipList.add(index, otherPoi);
                        index += 2;//隔一个插入一个
                    } else {
                        tipList.add(otherPoi);
                    }
                }
            }
        }
    }


    /**
     * 百度回调
     */
    @Override
    public void onGetPoiResult(com.baidu.mapapi.search.poi.PoiResult poiResult) {
        // Stores the Baidu results and marks the Baidu side done. If onGetInputtips has already
        // chosen to wait, the merge and the final callback happen here. An empty tipList together
        // with an empty mPoiList reports no result.
        Log.d(TAG, "onGetPoiResult: " + poiResult.getAllPoi());
        if (poiResult.getAllPoi() != null) {
            otherPoiList.addAll(poiResult.getAllPoi());
        }
        searchBean.otherSearchEnd = true;
        if (searchBean.waitOtherSearchEnd) {
            searchBean.waitOtherSearchEnd = false;
            addOtherPoiListToTip();//合并列表
            if (tipList.isEmpty() && mPoiList.isEmpty()) {
                noSearchResult();
            } else {
                onSearchEnd();
            }
        }
    }

    /**
     * The detail and indoor callbacks come from the Baidu listener interface and only log.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Log.d(TAG, "onGetPoiDetailResult: " + poiDetailResult);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        Log.d(TAG, "onGetPoiDetailResult: " + poiDetailSearchResult);
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        Log.d(TAG, "onGetPoiIndoorResult: " + poiIndoorResult);
    }

    /**
     * Indexes past the end are ignored; otherwise the item is copied into a BpPoiItem with title,
     * snippet and coordinates and handed to the listener, if one is set.
     */
    @Override
    public void open(int index) {
        if (index >= mPoiList.size()) {
            return;
        }
        PoiItem poiItem = mPoiList.get(index);
        BpPoiItem bpPoiItem = new BpPoiItem();
        bpPoiItem.setTitle(poiItem.getTitle());
        bpPoiItem.setSnippet(poiItem.getSnippet());
        bpPoiItem.setLatLonPoint(new LatLon(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
        if (onPoiSearchedListener != null) onPoiSearchedListener.open(bpPoiItem);
    }

    /**
     * Each item getter returns an empty string for an index past the end of mPoiList.
     */
    @Override
    public String getItemTitle(int index) {
        if (index >= mPoiList.size()) {
            return "";
        }
        return mPoiList.get(index).getTitle();
    }

    @Override
    public String getItemSnippet(int index) {
        if (index >= mPoiList.size()) {
            return "";
        }
        return mPoiList.get(index).getSnippet();
    }

    @Override
    public String getItemAdName(int index) {
        if (index >= mPoiList.size()) {
            return "";
        }
        return mPoiList.get(index).getAdName();
    }

    @Override
    public int getPoiListSize() {
        return mPoiList.size();
    }

    /**
     * Copies the merged list into BpPoiItems under the key PoiList, which
     * GdNavSearchResultTool.init reads back; each entry keeps its coordinates, snippet, title and
     * distance.
     */
    @Override
    public void addListToIntent(Intent intent) {
        ArrayList<BpPoiItem> list = new ArrayList<>();
        BpPoiItem bpPoiItem;
        for (PoiItem poiItem : mPoiList) {
            bpPoiItem = new BpPoiItem();
            bpPoiItem.setLatLonPoint(new LatLon(poiItem.getLatLonPoint()));
            bpPoiItem.setSnippet(poiItem.getSnippet());
            bpPoiItem.setTitle(poiItem.getTitle());
            bpPoiItem.setDistance(poiItem.getDistance());
            list.add(bpPoiItem);
        }
        intent.putParcelableArrayListExtra("PoiList", list);
    }

    @Override
    public void destroy() {

    }
}
