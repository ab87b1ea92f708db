// Stand-in for the Baidu navigation SDK's guidance view listener.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {

    enum Action {
        ContinueNavi,
        OpenSetting
    }

    void onMainInfoPanCLick();

    void onNaviTurnClick();

    void onFullViewButtonClick(boolean show);

    void onFullViewWindowClick(boolean show);

    void onNaviBackClick();

    void onBottomBarClick(Action action);

    void onNaviSettingClick();

    void onRefreshBtnClick();

    void onZoomLevelChange(int level);

    void onMapClicked(double x, double y);

    void onMapMoved();

    void onFloatViewClicked();
}
