// Stand-in for the Ximalaya open SDK's ConstantsOpenSdk: the SDK-wide debug switch.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug = false;
}
