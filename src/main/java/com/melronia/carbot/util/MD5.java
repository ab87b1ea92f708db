/*
 * Computes MD5 digests of strings or byte arrays as 32-character lowercase hex. Null input is
 * hashed as empty, and strings use the platform default charset.
 */
package com.melronia.carbot.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static char[] hexChar ={
            '0' , '1' , '2' , '3' , '4' , '5',
            '6' , '7' , '8' , '9' , 'a' , 'b',
            'c' , 'd' , 'e' , 'f'
    };

    public static String getMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(( str == null ? "" : str ).getBytes());
        return toHexString(digest.digest());
    }

    public static String getMD5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update( data == null ? new byte[0] : data);
        return toHexString(digest.digest());
    }

    /**
     * Each byte becomes two hex digits, high nibble first. Masking with 0xf0 before the unsigned
     * shift stops sign extension, so -1 (0xff) gives "ff" and 0x3C gives "3c".
     */
    public static String toHexString(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0 ;i< data.length;i++) {
            r.append(hexChar[(data[i] & 0xf0) >>>4]);
            r.append(hexChar[data[i] & 0x0f]);
        }
        return r.toString();
    }
}
