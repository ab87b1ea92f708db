/*
 * Ranks stored contacts against a query by comparing pinyin readings. performFiltering loads every
 * contact through LitePal and has weightCalcuate score each one. It sorts the positive scorers
 * best first, then drops later entries whose name plus number repeats. weightCalcuate adds 0.9 per
 * query character whose reading or literal form appears among the name's tokens. It then adds the
 * edit similarity of the two full pinyin strings, which edit computes with levenshtein and min
 * over a table kept in the array field.
 */
package com.melronia.carbot.util;

import android.text.TextUtils;

import com.melronia.carbot.dao.Contracts;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.litepal.LitePal;

public class SearchContactForTellphone {

    /**
     * Indexed by digit value, so "3" maps to the entry at index 3.
     */
    private final static String[] nums = {
            "零",
            "一",
            "二",
            "三",
            "四",
            "五",
            "六",
            "七",
            "八",
            "九"
    };


    private static final String TAG = "SearchContactForTellpho";

    /**
     * Rewrites each digit as a Chinese numeral so it gets a pinyin reading; "A3" becomes "A三".
     * Other characters pass through unchanged.
     */
    private static String digitsToChinese(String data) {
        StringBuilder sb = new StringBuilder();
        char[] chars = data.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                sb.append(nums[Integer.parseInt(String.valueOf(c))]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * mSimilary is the total score used for sorting. mEdit is the edit similarity alone and stays
     * 0 when weightCalcuate skips the edit step.
     */
    public class SearchResultContact {
        Contracts mContact;
        float mSimilary;
        float mEdit;
    }

    /**
     * Both are overwritten only by a non-empty query; an empty one leaves the previous values.
     */
    public float topSimilarity = 0;
    public float maxSimilarity = 0;

    public ArrayList<Contracts> performFiltering(CharSequence constraint) {
        ArrayList<Contracts> filteredList = new ArrayList<>();

        if (!TextUtils.isEmpty(constraint)) {
            List<String> nameList = new ArrayList<>();

            // Every stored contact is scored on each call, with no filtering in the query.
            List<Contracts> addressBooks = LitePal.where().find(Contracts.class);
            List<SearchResultContact> searchResultContacts = new ArrayList<>();
            for (Contracts contact : addressBooks) {
                SearchResultContact result = new SearchResultContact();
                result.mContact = contact;
                weightCalcuate(constraint, result);
                if (result.mSimilary > 0) {
                    searchResultContacts.add(result);
                }
            }
            // Descending by total score. The ambiguity check below therefore compares the mEdit of
            // the two best totals, not the two best edit values.
            Collections.sort(searchResultContacts, (o1, o2) -> Float.compare(o2.mSimilary, o1.mSimilary));
            if (searchResultContacts.size() > 0) {
                topSimilarity = searchResultContacts.get(0).mEdit;
                maxSimilarity = topSimilarity;
                if (searchResultContacts.size() > 1) {
                    float secondTopSimilarity = searchResultContacts.get(1).mEdit;
                    // Two nearly equal best matches: no clear winner
                    if (Math.abs(topSimilarity - secondTopSimilarity) <= 0.1) {
                        Log.d(TAG, "performFiltering: " + secondTopSimilarity);
                        topSimilarity = 0;
                    }
                }
            } else {
                Log.d(TAG, "searchResultContacts empty");
                topSimilarity = 0;
            }
            // First occurrence wins, so the higher-scored copy of a duplicate name and number is
            // kept and order is preserved.
            for (SearchResultContact searchResultContact : searchResultContacts) {
                Contracts contact = searchResultContact.mContact;
                String nameAndNumber = contact.getName() + contact.getNumber();
                if (!nameList.contains(nameAndNumber)) {
                    filteredList.add(searchResultContact.mContact);
                    nameList.add(nameAndNumber);
                }
            }
        }

        return filteredList;
    }

    private void weightCalcuate(CharSequence constraint, SearchResultContact result) {
        String sourceString;
        // An all-digit query stays as digits. A mixed query gets its digits converted so they can
        // match numerals in names.
        if (StringUtils.isNumeric(constraint)) {
            sourceString = constraint.toString();
        } else {
            sourceString = digitsToChinese(constraint.toString());
        }
        boolean containSpecialChar = false;
        char[] sequenceChars = sourceString.toCharArray();
        List<String> contactPinyins = new ArrayList<>();
        Contracts contact = result.mContact;
        String contactName = "";
        if (!TextUtils.isEmpty(contact.getName())) {
            String contactNameStr;
            if (StringUtils.isNumeric(contact.getName())) {
                contactNameStr = contact.getName();
            } else {
                contactNameStr = digitsToChinese(contact.getName());
            }
            char[] nameChars = contactNameStr.toCharArray();
            // Runs of ASCII letters in the name become whole tokens, so a Latin name part can
            // match a query character only if that run is a single letter.
            Matcher matcher = Pattern.compile("[a-zA-Z]+('?[a-zA-Z])?").matcher(contactNameStr);
            List<String> excludeWordList = new ArrayList<>();
            while (matcher.find()) {
                excludeWordList.add(matcher.group());
            }
            contactPinyins.addAll(excludeWordList);
            for (char ncha : nameChars) {
                // A polyphonic character contributes every reading. A character with no reading,
                // such as a digit or Latin letter, adds nothing but marks the name so the edit
                // step still runs.
                String[] charPyinArray = PinyinHelper.convertToPinyinArray(ncha, PinyinFormat.WITHOUT_TONE);
                if (charPyinArray.length == 0) {
                    containSpecialChar = true;
                    continue;
                }
                contactPinyins.addAll(Arrays.asList(charPyinArray));
            }
            try {
                contactName = PinyinHelper.convertToPinyinString(contactNameStr, "", PinyinFormat.WITHOUT_TONE);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        float similary = 0f;
        for (char schar : sequenceChars) {
            String[] cpyinArray = PinyinHelper.convertToPinyinArray(schar, PinyinFormat.WITHOUT_TONE);
            // A character without a reading is compared literally, and it scores 0.9 for every
            // equal token with no break, so repeated tokens count more than once.
            if (cpyinArray.length == 0) {
                String c = String.valueOf(schar);
                for (String contactPinyin : contactPinyins) {
                    if (contactPinyin.toLowerCase().equals(c.toLowerCase())) {
                        similary += 0.9;
                    }
                }
            }
            // Each reading scores at most once. If "张" and "三" each yield one reading and the
            // contact is named "张三", the two steps give 1.8, then an edit similarity of 1 makes
            // 2.8.
            for (String a : cpyinArray) {
                for (String contactPinyin : contactPinyins) {
                    if (contactPinyin.toLowerCase().equals(a.toLowerCase())) {
                        similary += 0.9;
                        break;
                    }
                }
            }
        }
        // With no token hit and no unreadable name character, the score stays 0 and
        // performFiltering discards the contact.
        if (similary > 0 || containSpecialChar) {
            try {
                String pinyinSequnce = PinyinHelper.convertToPinyinString(sourceString, "", PinyinFormat.WITHOUT_TONE);
                result.mEdit = edit(pinyinSequnce.toLowerCase(), contactName.toLowerCase());
                Log.d(TAG, "weightCalcuate: " + pinyinSequnce + ", " + contactName + ", " + result.mEdit);
                similary += result.mEdit;
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }

        result.mSimilary = similary;
    }

    /**
     * DP table shared between edit and levenshtein. Row j covers dest, column i covers src, and it
     * is rebuilt on every edit call.
     */
    private int[][] array;

    // Similarity derived from the Levenshtein distance, normalized by the longer length
    public float edit(String src, String dest) {
        int n = src.length();
        int m = dest.length();
        int i;
        int j;
        char ch1;
        char ch2;
        // Row 0 and column 0 hold the cost of building each prefix from an empty string.
        array = new int[m + 1][n + 1];
        for (i = 0; i <= n; i++) {
            array[0][i] = i;
        }
        for (j = 0; j <= m; j++) {
            array[j][0] = j;
        }
        for (i = 1; i <= n; i++) {
            ch1 = src.charAt(i - 1);
            for (j = 1; j <= m; j++) {
                ch2 = dest.charAt(j - 1);
                array[j][i] = levenshtein(i, j, ch1, ch2);
            }
        }
        // Example: "san" against "shan" has distance 1 and longer length 4, giving 1 - 1/4 = 0.75.
        // Since the distance never exceeds the longer length, the result stays between 0 and 1.
        return 1 - ((float) array[m][n]) / Math.max(src.length(), dest.length());
    }

    /**
     * Reads the three neighbouring cells already filled by edit's loops, so it must run in that
     * row and column order.
     */
    private int levenshtein(int i, int j, char ch1, char ch2) {
        if (i < 1 || j < 1) {
            return 0;
        }
        // The two cheapest paths that insert or delete one character each cost 1 extra. The
        // diagonal path costs nothing extra when the characters are equal.
        int left = array[j - 1][i] + 1;
        int buttom = array[j][i - 1] + 1;
        int leftBottom = array[j - 1][i - 1]
                + (ch1 == ch2 ? 0 : 1);
        return min(left, buttom, leftBottom);
    }

    /**
     * Returns the smallest of the three values.
     */
    public int min(int one, int two, int three) {
        if (one >= two) {
            one = two;
        }
        if (one >= three) {
            one = three;
        }
        return one;
    }


}
