// Stand-in for the Baidu navigation SDK's image disk cache: PNG files named by key in one folder.
package com.baidu.navisdk.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The folder is bnav_image_cache under java.io.tmpdir (the app's cache folder on a device). */
public final class b {

    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "bnav_image_cache");

    private b() {
    }

    /** The cached image for the key, or null. */
    public static Bitmap a(String key) {
        if (key == null) {
            return null;
        }
        File file = file(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Stores the image under the key; false when it cannot be written. */
    static boolean a(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || !(DIR.isDirectory() || DIR.mkdirs())) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    private static File file(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte x : digest) {
                name.append(String.format("%02x", x));
            }
            return new File(DIR, name + ".png");
        } catch (NoSuchAlgorithmException e) {
            return new File(DIR, Integer.toHexString(key.hashCode()) + ".png");
        }
    }
}
