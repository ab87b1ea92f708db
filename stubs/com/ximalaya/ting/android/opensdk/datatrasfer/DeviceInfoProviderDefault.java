// Stand-in for the Ximalaya open SDK's DeviceInfoProviderDefault: device ids the SDK sends with requests.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

public class DeviceInfoProviderDefault {
    private final Context context;

    public DeviceInfoProviderDefault(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The device's advertising id; none here. */
    public String oaid() {
        return "";
    }
}
