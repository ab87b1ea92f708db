/*
 * Looks up the city names of a province in the StrCity entries, each expected to read
 * "province{city,city,...}". The entry list is loaded once, when the class initialises. getCitys
 * scans the entries in order for the first one whose text before the first "{" equals the province
 * name. getCitySplit then cuts that entry down to the text between the braces and splits it on
 * commas into a new list.
 */
package com.melronia.carbot.util.address.utils;

import com.melronia.carbot.util.address.constant.StrCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取市级行政区
 */

public class CityUtil {
    
    private static List<String> name = new ArrayList<>();                                       //初始化容器
    
    static {
        name = StrCity.getCityList();                                                           //获取代表市级行政区的数据
    }
    
    /**
     * @param pName 表示省的名字
     */
    public static List<String> getCitys(String pName) {
        for (int i = 0; i < name.size(); i++) {
            String[] p = name.get(i).split("\\{");                                              //拆分字符串
            if (pName.equals(p[0]))                                                             //判断是否是要查询的省名
                return getCitySplit(pName, i);
        }
        // Null, not an empty list, when no entry names the province, so every caller must check.
        return null;
    }
    
    private static List<String> getCitySplit(String pName, int i) {
        String[] bufStr;
        String[] str = name.get(i).split("\\{");                                                //拆分字符串
        // str[1] is everything after the first "{", and splitting it on "}" keeps only the part
        // before the closing brace, so "A{x,y}" yields "x,y".
        String str_new = str[1].split("\\}")[0];                                                //拆分字符串
        bufStr = str_new.split(",");                                                            //拆分字符串
        List<String> cityList = new ArrayList<>();                                              //创建List容器
        Collections.addAll(cityList, bufStr);
        return cityList;
    }
}
