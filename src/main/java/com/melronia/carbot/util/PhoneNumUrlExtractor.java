package com.melronia.carbot.util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls web links and mobile numbers out of a message text. Each call adds what it finds to the
 * list, once each, and then adds the rest of the text (found items removed, trimmed) as the last
 * element, so a list longer than one means something was found.
 */
public class PhoneNumUrlExtractor {

    private static final Pattern URL_PATTERN =
            Pattern.compile("(?i)(https?://|www\\.)[a-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern PHONE_PATTERN = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    public static void getUrlFromStrIntoSet(String str, List<String> list) {
        extract(URL_PATTERN, str, list);
    }

    public static void getPhoneNumFromStrIntoSet(String str, List<String> list) {
        extract(PHONE_PATTERN, str, list);
    }

    private static void extract(Pattern pattern, String str, List<String> list) {
        if (str == null) {
            str = "";
        }
        Matcher matcher = pattern.matcher(str);
        StringBuffer rest = new StringBuffer();
        while (matcher.find()) {
            String found = matcher.group();
            if (!list.contains(found)) {
                list.add(found);
            }
            matcher.appendReplacement(rest, "");
        }
        matcher.appendTail(rest);
        list.add(rest.toString().trim());
    }
}
