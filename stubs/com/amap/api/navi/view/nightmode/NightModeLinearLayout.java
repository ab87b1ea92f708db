// Stand-in for the AMap navigation view's day/night panel; the stand-in view never shows it.
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.widget.LinearLayout;

public class NightModeLinearLayout extends LinearLayout {
    public NightModeLinearLayout(Context context) {
        super(context);
    }
}
