// Stand-in for the Baidu map SDK's camera change factory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(current -> new MapStatus(status.target != null ? status.target : current.target,
                status.zoom >= 0 ? status.zoom : current.zoom));
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(current -> new MapStatus(target, current.zoom));
    }

    /** Centres on the bounds at the largest whole zoom at which they fit 1000 px at 256 px per tile. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(current -> {
            if (bounds == null) {
                return current;
            }
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                    bounds.northeast.latitude - bounds.southwest.latitude);
            float zoom = 21;
            while (zoom > 4 && span * Math.pow(2, zoom) * 256 / 360 > 1000) {
                zoom--;
            }
            return new MapStatus(centre, zoom);
        });
    }
}
