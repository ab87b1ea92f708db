// Stand-in for the Ximalaya open SDK's Advertis: one audio ad (the stand-in has none to play).
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}
