/*
 * Prepares Amap map markers for search results passed in an Intent. init loads the BpPoiItem list
 * that GdNavSearch.addListToIntent stored. getMarkerOptions and addMarker then place one marker
 * per item with a shared icon, and getPoiBounds gives the area covering a range of items.
 */
package com.melronia.carbot.util.lbs.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melronia.carbot.R;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.map.Map;

public class GdNavSearchResultTool extends NavSearchResultTool<Marker> {
    /**
     * Built once in the constructor and reused as the icon of every marker.
     */
    private final BitmapDescriptor locationBitmap;
    public GdNavSearchResultTool(Context context) {
        super(context);

        //查询到的位置标识
        View view = View.inflate(context, R.layout.nav_marker, null);
        // The marker view has to be measured and laid out at exactly 24 by 34 dp before its
        // drawing cache can yield a bitmap of that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(24, context), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(34, context), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        locationBitmap = BitmapDescriptorFactory.fromBitmap(view.getDrawingCache());
    }

    @Override
    public void init(Intent intent) {
        mPoiList = intent.getParcelableArrayListExtra("PoiList");
    }

    @Override
    public String getMultipleSpeak() {

        // Needs at least one item. Distances under 1000 m are spoken in metres, others in
        // kilometres to one decimal: 850 gives 850米, and 1530 gives 1.5千米.
        return "是距离" + (mPoiList.get(0).getDistance() < 1000 ? mPoiList.get(0).getDistance() + "米" : String.format("%.1f", (double) mPoiList.get(0).getDistance() / 1000) + "千米") + "的" + mPoiList.get(0).getTitle() + "吗？";
    }

    @Override
    public void clearMarkers() {
        // Removes each marker from the map before dropping it from the list.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    @Override
    public void addMarker(Map map, Object markerOptions) {
        // The map draws the options; the Amap marker it returns is kept.
        Object added = map.addMarker(markerOptions);
        if(added instanceof Marker) markers.add((Marker) added);
    }

    /**
     * Includes items start through end-1 and returns the builder itself, not built bounds.
     */
    @Override
    public Object getPoiBounds(int start, int end) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = start; i < end; i++) {
            builder.include(new LatLng(mPoiList.get(i).getLatLonPoint().getLatitude(), mPoiList.get(i).getLatLonPoint().getLongitude()));
        }
        return builder;
    }

    @Override
    public BpPoiItem getPoiItem(int index) {
        return  mPoiList.get(index);
    }

    @Override
    public Object getMarkerOptions(int position ) {
        LatLng latLng = new LatLng(mPoiList.get(position).getLatLonPoint().getLatitude(), mPoiList.get(position).getLatLonPoint().getLongitude());
        return new MarkerOptions().title(mPoiList.get(position).getTitle()).position(latLng).icon(locationBitmap);
    }
}
