/*
 * Base for map-specific holders of a POI search result: subclasses turn list entries into marker
 * options and bounds by index, and keep placed markers of their map's type M in the shared markers
 * list. mPoiList is not assigned in this class, so filling it is up to subclasses.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Context;
import android.content.Intent;

import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.map.Map;

import java.util.ArrayList;
import java.util.List;

public abstract class NavSearchResultTool<M> {
    // 要展示在地图上的Marker
    protected final List<M> markers = new ArrayList<>();
    // poi搜索结果
    protected List<BpPoiItem> mPoiList;
    protected Context context;

    public NavSearchResultTool(Context context) {
        this.context = context;
    }

    // 更新marker
    public abstract void addMarker(Map map, Object markerOptions);

    public abstract void clearMarkers();

    public abstract BpPoiItem getPoiItem(int index);

    // 需要在地图上展示几个汽泡
    public int getPoiListSize() {
        // Counts zero while no result list has been set.
        return mPoiList != null ? mPoiList.size() : 0;
    }

    public abstract Object getMarkerOptions(int index);

    public abstract String getMultipleSpeak();

    public abstract void init(Intent intent);

    public List<BpPoiItem> getPoiList() {
        return mPoiList;
    }

    /**
     * 截取部分list数据
     *
     * @param start 开始下标
     * @param end   结束下标
     */
    public List<BpPoiItem> subPoiList(int start, int end) {
        // end is exclusive; the result is a view backed by mPoiList, while start greater than end
        // yields a new empty list, e.g. (5, 2) returns [].
        return start <= end ? mPoiList.subList(start, end) : new ArrayList<BpPoiItem>();
    }

    public abstract Object getPoiBounds(int start, int end);
}
