// Stand-in for BluetoothKit's BleUnnotifyResponse: the outcome of switching notifications off (0 = success).
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
