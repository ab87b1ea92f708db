/*
 * Shows place results from BdNavSearch on a Baidu map. init reads the "PoiList" items written by
 * addListToIntent, and getMarkerOptions builds a marker for each entry with one shared pin image.
 * addMarker keeps the markers it adds so that clearMarkers can remove them, and getPoiBounds gives
 * the area covering a range of entries. getMultipleSpeak builds a spoken question about the first
 * entry.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.melronia.carbot.R;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.map.Map;

public class BdNavSearchResultTool extends NavSearchResultTool<Marker> {
    private final BitmapDescriptor locationBitmap;

    /**
     * Renders the nav_marker layout once at 24×34 dp; measure and layout run before
     * buildDrawingCache so the view has a size when its cache is captured as the pin bitmap.
     */
    public BdNavSearchResultTool(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.nav_marker, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(24f, context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(34f, context), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        locationBitmap = BitmapDescriptorFactory
                .fromBitmap(view.getDrawingCache());

    }

    @Override
    public void init(Intent intent) {
        // Other methods read mPoiList, so this must run first.
        mPoiList = intent.getParcelableArrayListExtra("PoiList");
    }

    @Override
    public String getMultipleSpeak() {
        // Requires at least one entry. Examples: a distance of 850 gives "850米"; a distance of
        // 2345 gives 2345 / 1000 = 2.345, formatted as "2.3千米".
        return "是距离" + (mPoiList.get(0).getDistance() < 1000? (mPoiList.get(0).getDistance() + "米") : (String.format("%.1f", mPoiList.get(0).getDistance()  / 1000d) + "千米")) + "的" + mPoiList.get(0).getSnippet() + "吗？";
    }

    @Override
    public void clearMarkers() {
        // Each marker is removed from the map before the tracking list is emptied.
        for (Marker marker: markers) {
            marker.remove();
        }
        markers.clear();
    }

    @Override
    public void addMarker(Map map, Object markerOptions) {
        // Options of any other type are ignored and no marker is tracked.
        if (markerOptions instanceof MarkerOptions) {
            Marker marker = (Marker)map.addMarker(markerOptions);

            markers.add(marker);
        }
    }

    @Override
    public Object getPoiBounds(int start, int end) {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        // end is exclusive, so the bounds cover entries start to end - 1.
        for (int i = start; i < end; i ++) {
            bounds.include(new LatLng(mPoiList.get(i).getLatLonPoint().latitude,
                    mPoiList.get(i).getLatLonPoint().longitude));
        }

        return bounds.build();
    }

    @Override
    public BpPoiItem getPoiItem(int position) {
        return mPoiList.get(position);
    }

    @Override
    public Object getMarkerOptions(int position) {
        LatLng latLng = new LatLng(mPoiList.get(position).getLatLonPoint().latitude,
                mPoiList.get(position).getLatLonPoint().longitude);

        // Every marker reuses the single bitmap made in the constructor.
        return (new MarkerOptions ()).title(mPoiList.get(position).getTitle()).position (latLng).icon (locationBitmap);
    }
}
