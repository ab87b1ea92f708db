// Stand-in for the Baidu search SDK's suggested city (a city that holds matches) and its match count.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;

    @Override
    public String toString() {
        return city + "(" + num + ")";
    }
}
