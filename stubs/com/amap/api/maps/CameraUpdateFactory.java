// Stand-in for the AMap map SDK's camera change factory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(current -> new CameraPosition(current.target, zoom));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(current -> new CameraPosition(target, current.zoom));
    }

    /**
     * Centres on the bounds and picks the largest whole zoom at which they fit a 1000 px wide
     * view at 256 px per tile; the paddings are kept out of that width.
     */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(current -> {
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                    bounds.northeast.latitude - bounds.southwest.latitude);
            int width = Math.max(100, 1000 - left - right);
            float zoom = 19;
            while (zoom > 3 && span * Math.pow(2, zoom) * 256 / 360 > width) {
                zoom--;
            }
            return new CameraPosition(centre, zoom);
        });
    }
}
