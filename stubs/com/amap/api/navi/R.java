// Stand-in for the AMap navigation SDK's resource ids that the app looks up; the stand-in view holds no such views.
package com.amap.api.navi;

public final class R {
    public static final class id {
        public static final int navigation_info_layout = 0x7e010001;
        public static final int navigation_info_layout_sim = 0x7e010002;
        public static final int navi_sdk_info_expand_port = 0x7e010003;
    }
}
