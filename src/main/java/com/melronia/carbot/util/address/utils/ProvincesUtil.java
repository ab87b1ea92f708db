/*
 * Splits the province string into a shared list once, when the class initialises, and size counts
 * the names added.
 */
package com.melronia.carbot.util.address.utils;

import com.melronia.carbot.util.address.constant.StrProvinces;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取省级行政区
 */

public class ProvincesUtil {
    
    static int size;
    public static List<String> provinces = new ArrayList<>();                   //创建List容器
    
    static {
        String[] provinceStr = StrProvinces.getStrProvince().split(",");   //拆分字符串
        
        for (String s : provinceStr) {
            provinces.add(s);
            size++;
        }
    }
    
    //返回省级行政区
    public static List<String> getProvinces() {
        // Returns the public field itself, not a copy, so a change made through it by one caller
        // is seen by all.
        return provinces;
    }
}
