// Stand-in for the AMap search SDK's input tip query: keyword and preferred city.
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    String getKeyword() {
        return keyword;
    }

    String getCity() {
        return city;
    }
}
