package com.melronia.carbot.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Value of each Chinese numeral character, read by ChineseChangeToNumber: the digits 零..九 (and
 * 两) give 0..9, the units 十, 百, 千 give 10, 100, 1000.
 */
public class ChineseNumberTool {

    public static final Map<Character, Integer> numeralValues = new HashMap<>();

    static {
        numeralValues.put('零', 0);
        numeralValues.put('一', 1);
        numeralValues.put('二', 2);
        numeralValues.put('两', 2);
        numeralValues.put('三', 3);
        numeralValues.put('四', 4);
        numeralValues.put('五', 5);
        numeralValues.put('六', 6);
        numeralValues.put('七', 7);
        numeralValues.put('八', 8);
        numeralValues.put('九', 9);
        numeralValues.put('十', 10);
        numeralValues.put('百', 100);
        numeralValues.put('千', 1000);
    }
}
