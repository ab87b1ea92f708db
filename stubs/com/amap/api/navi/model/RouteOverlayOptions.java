// Stand-in for the AMap navigation SDK's route line style.
package com.amap.api.navi.model;

public class RouteOverlayOptions {
    private int arrowColor;
    private int arrowSideColor;
    private float lineWidth;

    public void setArrowColor(int color) {
        arrowColor = color;
    }

    public void setArrowSideColor(int color) {
        arrowSideColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
