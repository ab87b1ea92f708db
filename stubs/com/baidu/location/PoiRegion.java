// Stand-in for the Baidu location SDK's place the fix lies in.
package com.baidu.location;

public final class PoiRegion {
    private final String name;

    PoiRegion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
