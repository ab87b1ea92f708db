package com.melronia.carbot.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Value of each Chinese numeral character, read by ChineseChangeToNumber: the digits 零..九 (and
 * 两) give 0..9, the units 十, 百, 千 give 10, 100, 1000.
 */
public class ChineseNumberTool {

    public static final Map<Character, Integer> intList = new HashMap<>();

    static {
        intList.put('零', 0);
        intList.put('一', 1);
        intList.put('二', 2);
        intList.put('两', 2);
        intList.put('三', 3);
        intList.put('四', 4);
        intList.put('五', 5);
        intList.put('六', 6);
        intList.put('七', 7);
        intList.put('八', 8);
        intList.put('九', 9);
        intList.put('十', 10);
        intList.put('百', 100);
        intList.put('千', 1000);
    }
}
