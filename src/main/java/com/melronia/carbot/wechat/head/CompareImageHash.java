/*
 * Scores how alike two hash strings made of '0' and '1' characters are. Whitespace is removed,
 * each character becomes a 0 or 1 byte, and the score is the share of positions where the two
 * agree, from 0 to 1.
 */
package com.melronia.carbot.wechat.head;

/**
 * 图片相似度
 */
public class CompareImageHash {

    private static byte[] toBytes(String hashValue) {
        String hash = hashValue.replaceAll("\\s", "");
        final int len = hash.length();
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            char c = hash.charAt(i);
            if ('0' == c) {
                out[i] = 0;
            } else if ('1' == c) {
                out[i] = (byte) 1;
            } else {
                throw new IllegalArgumentException("invalid hashValue String");
            }
        }

        return out;
    }

    private static float compare(byte[] hash1, byte[] hash2) {
        if (hash1.length != hash2.length) {
            throw new IllegalArgumentException("mismatch FingerPrint length");
        }

        int sameCount = 0;
        for (int i = 0; i < hash1.length; i++) {
            if (hash1[i] == hash2[i]) {
                sameCount++;
            }
        }

        // Example: "1010" and "1000" agree at 3 of 4 positions, giving 0.75. Two empty hashes give
        // 0/0f, which is NaN.
        return sameCount / (float) hash1.length;
    }

    public static float compare(String hashValue1, String hashValue2) {
        return compare(toBytes(hashValue1), toBytes(hashValue2));
    }

}
