// Stand-in for the Ximalaya open SDK's AdvertisList: the ads fetched before a sound.
package com.ximalaya.ting.android.opensdk.model.advertis;

import java.util.ArrayList;
import java.util.List;

public class AdvertisList {
    private final List<Advertis> advertisList = new ArrayList<>();

    public List<Advertis> getAdvertisList() {
        return advertisList;
    }
}
