/*
 * Options holder that callers fill and pass to a location service's setLocationOption. The AMap
 * service copies mode, interval, timeout and the once-latest flag into its SDK option, while the
 * Baidu service copies only mode and interval. Unset fields stay false, 0 or null.
 */
package com.melronia.carbot.util.lbs.bean;

public class BpLocationOption {

    private boolean onceLocationLatest;

    private long httpTimeOut;

    /**
     * Milliseconds between fixes; both services cast it to int before handing it to their SDK.
     */
    private long interval;

    private BpLocationMode bpLocationMode;

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setBpLocationMode(BpLocationMode bpLocationMode) {
        this.bpLocationMode = bpLocationMode;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public long getInterval() {
        return interval;
    }

    public BpLocationMode getBpLocationMode() {
        return bpLocationMode;
    }

    /**
     * Both services map these constants onto AMap and Baidu mode enums by name through valueOf, so
     * each name must stay spelled exactly like the SDK constant. The mode must also be set before
     * the option is applied, because both services call name() on it.
     */
    public enum BpLocationMode {
        /**
         * 低功耗模式
         */
        Battery_Saving,
        /**
         * 仅设备模式
         */
        Device_Sensors,
        /**
         * 高精度模式
         */
        Hight_Accuracy
    }
}
