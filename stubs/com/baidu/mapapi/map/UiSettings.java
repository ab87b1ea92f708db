// Stand-in for the Baidu map SDK's gesture switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean allGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }
}
