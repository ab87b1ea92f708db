// Stand-in for BluetoothKit's BleConnectResponse: the outcome of a connect (0 = success) with the discovered profile.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
