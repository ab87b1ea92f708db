package com.melronia.carbot.util;

import android.text.TextUtils;

public class NumberUtil {

    /**
     * True for a non-empty string of decimal digits only, e.g. "60"; "-1", "1.5" and "" are not.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the trimmed text as a long; null or anything that does not parse gives 0.
     */
    public static long parseStringToLong(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
