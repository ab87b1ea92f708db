/*
 * Looks up the county names for a province and city pair in the StrCounty entries, read as
 * colon-separated fields: province, city, then a comma-separated county list that may sit in
 * braces. getCountyStr returns the first entry whose first two fields match exactly. getCountys
 * strips every brace from that entry and splits its third field on commas.
 */
package com.melronia.carbot.util.address.utils;

import com.melronia.carbot.util.address.constant.StrCounty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取县级行政区
 */

public class CountyUtil {
    
    private static StrCounty strCounty = new StrCounty();
    private static List<String> name = new ArrayList<>();
    
    static {
        name = strCounty.getList();
    }
    
    private static String getCountyStr(String pName, String cName) {
        for (int i = 0; i < name.size(); i++) {
            String[] p = name.get(i).split(":");
            if (pName.equals(p[0])) {
                if (cName.equals(p[1])) {
                    return name.get(i);
                }
            }
        }
        return null;
    }
    
    public static List<String> getCountys(String pName, String cName) {
        String result = getCountyStr(pName, cName);
        List<String> counties = new ArrayList<>();
        // A pair with no entry gives an empty list rather than null, so callers can loop over the
        // result directly.
        if (result != null) {
            result = result.replace("{", "");
            result = result.replace("}", "");
            String[] parts = result.split(":");
            Collections.addAll(counties, parts[2].split(","));
        }
        return counties;
    }
}
