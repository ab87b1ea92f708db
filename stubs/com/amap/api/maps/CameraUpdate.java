// Stand-in for the AMap map SDK's camera change.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change applied to the current camera. */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
