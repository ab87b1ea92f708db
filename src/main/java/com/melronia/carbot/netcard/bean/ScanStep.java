/*
 * Names the steps of the scan-and-connect flow and offers a lookup by name that does not throw.
 */
package com.melronia.carbot.netcard.bean;

public enum ScanStep {
    /**
     * 扫描手机端二维码
     */
    scan_phone_qr,
    /**
     * 选择连接方式
     */
    connect_type,
    /**
     * 二维码扫描车机展示
     */
    ble_scan_car_qr,
    usb_connect,
    usb_scan_car_qr,

    car_connect_ble_guide,
    car_connect_usb_guide,


    ;

    /**
     * Unknown, differently cased or null names fall back to scan_phone_qr instead of throwing.
     */
    public static ScanStep getScanStep(String action) {
        try {
            return ScanStep.valueOf(action);
        } catch (Exception e) {
            e.printStackTrace();
            return ScanStep.scan_phone_qr;
        }
    }
}
