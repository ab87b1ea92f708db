// Stand-in for the Baidu navigation SDK's outer settings: the professional guidance settings and the common ones.
package com.baidu.navisdk.adapter;

public interface IBNOuterSettingManager {

    interface IBNProfessionalNaviSetting {
        /** 1 automatic, 2 day, 3 night. */
        int getDayNightMode(int scene);

        void setDayNightMode(int mode, int scene);

        void setVoiceMode(int mode, int scene);

        void enableBottomBarOpen(boolean enable);

        void enableMoreSettings(boolean enable);

        void setVoiceButtonVisible(boolean visible);

        void setZoomButtonVisible(boolean visible);

        void setRefreshButtonVisible(boolean visible);

        void setUgcButtonEnable(boolean enable);

        void setRoadConditionButtonVisible(boolean visible);

        void setIsAutoQuitWhenArrived(boolean autoQuit);
    }

    interface IBNCommonSetting {
        void setCarNum(String carNum);

        void setRouteSortMode(int mode);
    }
}
