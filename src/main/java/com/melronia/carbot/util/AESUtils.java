/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as single-line Base64 text. Both directions build the key from the key string's bytes
 * in the platform default charset and use the same iv. A value therefore decrypts only when
 * decrypt is given the same key string.
 */
package com.melronia.carbot.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    // AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    // AES 是加密方式
    private static final String AES = "AES";

    //IV 必须是16字节
    private final static String iv = "1234567812345678";
    /**
     * Only the one-argument encrypt uses this key; decrypt has no such overload, so its callers
     * must pass the key themselves.
     */
    private final static String key = "YOUR_AES_KEY_16B";

    public static String encrypt(String content) {
          return encrypt(key,content);
    }

    /**
     * AES accepts key bytes of length 16, 24 or 32 only; any other length makes init throw, and
     * the catch below handles it.
     */
    public static String encrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), AES);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] encryptedData = cipher.doFinal(content.getBytes());
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);//转换转换可传输的字符串
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the input comes back as given rather than as Base64 ciphertext;
            // decrypt signals failure with null instead.
            return content;
        }
    }

    /**
     * AES解码
     * CBC/PKCS5Padding 填充
     */
    public static String decrypt(String key, String content) {
        byte[] finalPlain;
        try {
            /**解码 得到的加密内容*/
            byte[] enc = Base64.decode(content, Base64.NO_WRAP);//转换转换可传输的字符串

            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), AES);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);

            finalPlain = cipher.doFinal(enc);
            return new String(finalPlain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
