// Stand-in for the AMap navigation SDK's route notice; the stand-in sends none, so none is ever made.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private String reason;
    private String subTitle;
    private int notifyType;

    public String getReason() {
        return reason;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getNotifyType() {
        return notifyType;
    }
}
