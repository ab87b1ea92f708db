package com.melronia.carbot.util;

/**
 * Byte helpers for the socket messages.
 */
public class S {

    /**
     * Returns a new array holding a followed by b; a null part counts as empty.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        int lenA = a == null ? 0 : a.length;
        int lenB = b == null ? 0 : b.length;
        byte[] result = new byte[lenA + lenB];
        if (lenA > 0) {
            System.arraycopy(a, 0, result, 0, lenA);
        }
        if (lenB > 0) {
            System.arraycopy(b, 0, result, lenA, lenB);
        }
        return result;
    }
}
