// Stand-in for the Baidu map SDK's tapped map POI.
package com.baidu.mapapi.map;

public final class MapPoi {
    private final String uid;
    private final String name;

    MapPoi(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
