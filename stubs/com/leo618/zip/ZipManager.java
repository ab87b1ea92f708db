// Stand-in for leo618 zip's ZipManager (com.leo618.zip): packs files into a zip archive with java.util.zip on a background thread.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Writes the files (folders with their contents) into targetPath. Progress is the share of
     * bytes read, in whole percent; onFinish(false) after any error, with the partial archive
     * removed.
     */
    public static void zip(List<File> files, String targetPath, IZipCallback callback) {
        MAIN.post(callback::onStart);
        Thread t = new Thread(() -> {
            File target = new File(targetPath);
            boolean ok;
            try {
                List<File> all = new ArrayList<>();
                List<String> names = new ArrayList<>();
                long total = 0;
                for (File f : files) {
                    total += collect(f, f.getName(), all, names);
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long done = 0;
                int lastPercent = -1;
                byte[] buf = new byte[8192];
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
                    for (int i = 0; i < all.size(); i++) {
                        out.putNextEntry(new ZipEntry(names.get(i)));
                        try (InputStream in = new FileInputStream(all.get(i))) {
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : 100;
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    MAIN.post(() -> callback.onProgress(percent));
                                }
                            }
                        }
                        out.closeEntry();
                    }
                }
                ok = true;
            } catch (IOException e) {
                Log.e("ZipManager", "zip failed: " + targetPath, e);
                target.delete();
                ok = false;
            }
            boolean success = ok;
            MAIN.post(() -> callback.onFinish(success));
        }, "ZipManager");
        t.start();
    }

    /** Adds the file, or every file under the folder, with its path inside the archive; returns the bytes. */
    private static long collect(File f, String name, List<File> all, List<String> names) throws IOException {
        if (f.isDirectory()) {
            long size = 0;
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    size += collect(c, name + "/" + c.getName(), all, names);
                }
            }
            return size;
        }
        if (!f.isFile()) {
            throw new IOException("no such file: " + f);
        }
        all.add(f);
        names.add(name);
        return f.length();
    }
}
