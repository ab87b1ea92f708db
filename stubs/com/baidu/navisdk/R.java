// Stand-in for the Baidu navigation SDK's resource ids that the app looks up in the guidance view.
package com.baidu.navisdk;

public final class R {
    public static final class id {
        public static final int bnav_rg_indoor_fullview_group = 0x7e020001;
        public static final int bnav_rg_cp_fullview_mode_btn = 0x7e020002;
        public static final int bnav_rg_sg_after_meters_info = 0x7e020003;
        public static final int bnav_rg_sg_after_label_info = 0x7e020004;
        public static final int bnav_rg_toolbox_remain_time_and_dist = 0x7e020005;
        public static final int bnav_rg_toolbox_toolbar = 0x7e020006;
    }
}
