/*
 * Creates the msg, header and record folders under the app's internal files directory and hands
 * out their paths. deleteDir empties such folders, and getFileBytes loads a whole file into
 * memory.
 */
package com.melronia.carbot.wechat.helpers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileHelper {
    public File msgCacheDir;
    public File headerPath;
    private File dataFileDir;
    File accountPath;
    File recordPath;

    /**
     * Recurses through directories but deletes only regular files, so the directory tree itself is
     * left in place, empty.
     */
    void deleteDir(File dir) {

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                deleteDir(file);
            }
        } else if (dir.isFile()) {
            dir.delete();
        }
    }


    /**
     * mkdir creates a single level, which is enough because each folder sits directly in
     * getFilesDir; folders that already exist are left as they are.
     */
    protected FileHelper(Context context) {
        msgCacheDir = new File(context.getFilesDir(), "msg");
        if (!msgCacheDir.exists()) {
            msgCacheDir.mkdir();
        }
        headerPath = new File(context.getFilesDir(), "header");
        if (!headerPath.exists()) {
            headerPath.mkdir();
        }
        dataFileDir = context.getFilesDir();
        recordPath = new File(context.getFilesDir(), "record");
        if (!recordPath.exists()) {
            recordPath.mkdir();
        }
        accountPath = new File(context.getFilesDir(), "account");
        if (!recordPath.exists()) {
            recordPath.mkdir();
        }
    }

    /**
     * Only builds the path of an entry named after the user inside the header folder; nothing is
     * created or checked.
     */
    public String headerDir(String username) {
        return new File(headerPath, username).getAbsolutePath();
    }


    public String msgCacheDir() {
        return msgCacheDir.getAbsolutePath();
    }


    /**
     * Copies the file in 1 MiB chunks into memory. An empty file gives an empty array, and an
     * IOException is printed and yields null, which callers must handle.
     */
    public static byte[] getFileBytes(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1048576);
            byte[] bytes = new byte[1048576];
            int n;
            while ((n = inputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, n);
            }
            inputStream.close();
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
