/*
 * Base for a place search. It holds the keyword, city and nearby choice, the POI and tip lists and
 * the completion flags, and leaves the provider calls to subclasses. startSearch resets all state
 * and then either runs one nearby search or fires the POI, tip and other searches together.
 * Subclasses call onSearchEnd or noSearchResult once their callbacks decide the search is over.
 * onSearchEnd merges tips into the POI list before notifying the listener, and the item getters
 * read that merged list.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Intent;

import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.Utils;
import com.melronia.carbot.util.lbs.listener.OnPoiSearchedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class NavSearch<P, C> {
    private static final String TAG = "NavSearch";
    protected String mKeyWords;
    protected boolean isNearby;
    protected String city;
    /**
     * Counts retry queries sent to suggested cities and also indexes the next city in
     * suggestionCityList.
     */
    protected int tryNumber = 0;
    /**
     * 是否有用户输入的部分关键字
     */
    protected boolean hasSearchAbridge = false;
    /**
     * 识别到的拼音串
     */
    protected String queryPY = null;

    protected OnPoiSearchedListener onPoiSearchedListener;
    //高德的查询城市CITY
    protected List<C> suggestionCityList = new ArrayList<>();

    /**
     * mPoiList is the final list after onSearchEnd; tipList holds tip results until they are
     * merged into it.
     */
    protected final List<P> mPoiList = new ArrayList<>();
    protected final List<P> tipList = new ArrayList<>();

    /**
     * 搜索完成标志
     */
    protected final SearchBean searchBean = new SearchBean();

    /**
     * Completion flags for the POI, tip and other searches, plus waitOtherSearchEnd for a finish
     * deferred to the other search's callback. Subclasses write the fields directly and lock on
     * this object while checking them.
     */
    static class SearchBean {
        protected Boolean poiSearchEnd = false;
        protected Boolean tipSearchEnd = false;
        protected boolean otherSearchEnd = false;
        protected boolean waitOtherSearchEnd = false;

        public void setWaitOtherSearchEnd(boolean waitOtherSearchEnd) {
            this.waitOtherSearchEnd = waitOtherSearchEnd;
            Log.d(TAG, "setWaitOtherSearchEnd:" + waitOtherSearchEnd);
        }

        public void setOtherSearchEnd(boolean otherSearchEnd) {
            this.otherSearchEnd = otherSearchEnd;
            Log.d(TAG, "setOtherSearchEnd:" + otherSearchEnd);
        }

        public void setPoiSearchEnd(Boolean poiSearchEnd) {
            this.poiSearchEnd = poiSearchEnd;
            Log.d(TAG, "setPoiSearchEnd:" + poiSearchEnd);
        }

        public void setTipSearchEnd(Boolean tipSearchEnd) {
            this.tipSearchEnd = tipSearchEnd;
            Log.d(TAG, "setTipSearchEnd:" + tipSearchEnd);
        }


        public Boolean getPoiSearchEnd() {
            return poiSearchEnd;
        }

        public Boolean getTipSearchEnd() {
            return tipSearchEnd;
        }

        public boolean isOtherSearchEnd() {
            return otherSearchEnd;
        }

        public boolean isWaitOtherSearchEnd() {
            return waitOtherSearchEnd;
        }
    }


    public abstract void nearbySearch(String keyWords);

    public abstract void doSearchQuery(String keyWords, String city);

    public void otherSearch(){}

    public void clearOtherList(){}

    public abstract void tipSearch(String keyWords, String city);

    public void clearList() {
        mPoiList.clear();
        tipList.clear();
        suggestionCityList.clear();
    }

    public void setKeyWords(String key) {
        mKeyWords = key;
    }

    public void setNearby(boolean nearby) {
        isNearby = nearby;
    }

    public void setQueryPY(String pinyin) {
        queryPY = pinyin;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Needs setKeyWords first, because a null keyword fails on equals below. All flags are reset
     * before any search goes out, so an early callback never sees the previous search's state.
     */
    public void startSearch() {
        clearList();
        tryNumber = 0;
        searchBean.tipSearchEnd = false;
        tipSimilarity = false;
        searchBean.poiSearchEnd = false;
        poiSimilarity = false;
        hasSearchAbridge = false;
        searchBean.otherSearchEnd = false;
        searchBean.waitOtherSearchEnd = false;
        if (isNearby) {
            nearbySearch(mKeyWords);
        } else {//关键字属于周边类别时，转为周边搜索
            // Only an exact match with a NavConfig.poiCategory entry switches to nearby, and
            // isNearby then stays true for later searches until setNearby changes it.
            String[] pois = NavConfig.poiCategory;
            for (String s : pois) {
                if (mKeyWords.equals(s)) {
                    isNearby = true;
                    nearbySearch(mKeyWords);
                    return;
                }
            }
            // The three searches run at once; the tip search gets the keyword after
            // Utils.keywordsConvert, and the others get it unchanged.
            doSearchQuery(mKeyWords, city);
            tipSearch(Utils.keywordsConvert(mKeyWords), city);
            otherSearch();
        }
    }

    public abstract void open(int index);

    public abstract String getItemTitle(int index);

    public abstract String getItemSnippet(int index);

    public abstract String getItemAdName(int index);

    public abstract int getPoiListSize();

    public abstract void addListToIntent(Intent intent);

    public void setOnPoiSearchedListener(OnPoiSearchedListener onPoiSearchedListener) {
        this.onPoiSearchedListener = onPoiSearchedListener;
    }

    public abstract void destroy();

    /**
     * 判断集合中是否存在该poi，如果存在返回该poi，否则返回null
     */
    protected abstract P containsPoi(P poi);

    /**
     * 是否找到相似的结果
     */
    protected boolean poiSimilarity = false;
    protected boolean tipSimilarity = false;

    /**
     * 返回搜索的结果
     */
    protected void onSearchEnd() {
        Log.d(TAG, "onSearchEnd");
        {//合并列表
            // Walks tipList once. A tip matching an item in mPoiList moves that item to positions
            // 1, 2, 3 in turn, or appends the tip itself once that index is past the end. Other
            // tips go in at sIndex, which steps by two. For example, with mPoiList [p0, p1, p2,
            // p3] and tips [x, y] where y matches p3, x goes to 1, giving [p0, x, p1, p2, p3].
            // Then p3 moves to 1, giving [p0, p3, x, p1, p2].
            P oldPoi;
            //记录同一个地址的poi要添加的位置
            int sameIndex = 1;
            //记录不同地址的poi要添加的位置
            int sIndex = 1;
            for (P newPoi : tipList) {
                oldPoi = containsPoi(newPoi);
                if (oldPoi != null) {
                    //如果mPoiList中存在相同的poi，则将该poi放到mPoiList靠前的位置
                    mPoiList.remove(oldPoi);
                    if (sameIndex < mPoiList.size()) {
                        mPoiList.add(sameIndex, oldPoi);
                        sameIndex++;
                    } else {
                        mPoiList.add(newPoi);
                    }
                    // A moved match pushes the next unmatched slot down by one.
                    sIndex++;
                } else {
                    if (sIndex < mPoiList.size()) {
                        mPoiList.add(sIndex, newPoi);
                        sIndex += 2;//隔一个插入一个
                    } else {
                        mPoiList.add(newPoi);
                    }
                }
            }
        }
        // The listener is told only after the merge, so it reads the final list.
        if (onPoiSearchedListener != null) onPoiSearchedListener.onSearchEnd();
    }

    protected void noSearchResult() {
        Log.d(TAG, "noSearchResult");
        if (onPoiSearchedListener != null) onPoiSearchedListener.noSearchResult();
    }

    public boolean isHasSearchAbridge() {
        return hasSearchAbridge;
    }

    /**
     * startSearch clears this flag, so it only takes effect when set after startSearch and before
     * the tip answer arrives.
     */
    public void setHasSearchAbridge(boolean hasSearchAbridge) {
        this.hasSearchAbridge = hasSearchAbridge;
    }
}
