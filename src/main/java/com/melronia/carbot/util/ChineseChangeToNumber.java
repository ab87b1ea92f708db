/*
 * Converts a Chinese numeral string to an int in three steps: drop the zero characters, split at 亿
 * and 万, then value each part with sectionChinese and combine the parts.
 */
package com.melronia.carbot.util;

public class ChineseChangeToNumber {

    public int ChineseToNumber(String cn) {

        // Dropping 零 works because sectionChinese adds a final digit at face value, so "一千零五"
        // becomes "一千五" and gives 1005.
        for (int i = 0; i < cn.length(); i++) {
            if ('零' == cn.charAt(i)) {
                cn = cn.substring(0, i) + cn.substring(i + 1);//去掉“零”
            }
        }

        String pre = "";//亿以前的
        String middle = "";//亿与万之间的
        String rest = "";//最后一段（小于万的部分）
        int m = 1;//判断是否检索到 亿 或 万 的标志
        int j = 0;//亿后面的起始位置
        for (int i = 0; i < cn.length(); i++) {
            if (cn.charAt(i) == '亿') {//按顺序，先判断亿。
                pre = cn.substring(0, i);
                j = i + 1;
                rest = cn.substring(i + 1);//亿后面的
                m = 0;
            }
            if (cn.charAt(i) == '万') {
                middle = cn.substring(j, i);
                rest = cn.substring(i + 1);
                m = 0;
            }

        }
        // With no 亿 or 万 the whole string is one section. Example: "三亿二千万五百" gives pre "三", middle
        // "二千" and last "五百", so 3*100000000 + 2000*10000 + 500 = 320000500.
        String last = m == 0 ? rest : cn;
        return sectionChinese(pre) * 100000000 + sectionChinese(middle) * 10000 + sectionChinese(last);//亿+万+小于万的
    }


    /**
     * A value of 10, 100 or 1000 is a unit: it is multiplied by the previous character's value (1
     * at the start) and added. Any other value is added only when it is the last character. With
     * the usual digit values, "二千五百三十一" sums 2000+500+30+1 = 2531, and "十五" gives 15.
     */
    public int sectionChinese(String section) {
        int value = 0;
        int item = 1; //上一个字符的值，作为十、百、千的乘数
        for (int i = 0; i < section.length(); i++) {
            int num = 0;
            // A character missing from numeralValues yields null, and unboxing it throws, so the
            // section returns -1.
            try {
                num = ChineseNumberTool.numeralValues.get(section.charAt(i));
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -1;
            }
            if (num == 10 || num == 100 || num == 1000) {
                num = item * num;
                value += num;
            } else if (i == section.length() - 1) {
                value += num;
                continue;
            }
            item = num;
        }
        return value;
    }
}
