/*
 * Deletes the app's internal cache directory tree, either on demand or once more than five days
 * have passed since a stored timestamp.
 */
package com.melronia.carbot.util;

import android.content.Context;

import java.io.File;

public class CacheClear {

    /**
     * 定时清除缓存
     */
    public static void cleanAtTime(Context context) {
        long currentTime = System.currentTimeMillis();
        // The default is the current time, so with no stored timestamp the difference is 0 and
        // nothing is cleared. The threshold 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, which still
        // fits in int arithmetic.
        long lastTime = SharedPreferencesManager.getInstance().getLong(context, "last_clean_cache_time", currentTime);
        long diffTime = currentTime - lastTime;
        if (diffTime > 5 * 24 * 60 * 60 * 1000) {
            cleanInternalCache(context);
        }
    }

    /**
     * * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * * 删除方法 递归删除目录下的文件和子目录，最后删除目录本身；如果传入的是文件，直接删除
     */
    private static boolean deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {

            String[] children = directory.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directory.delete();
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

}
