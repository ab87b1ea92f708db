// Stand-in for the AMap navigation view's portrait info panel; the stand-in view never shows it.
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.LinearLayout;

public class NaviInfoLayout_P extends LinearLayout {
    public NaviInfoLayout_P(Context context) {
        super(context);
    }
}
