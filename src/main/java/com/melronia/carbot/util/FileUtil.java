/*
 * Creates a fixed set of working folders under the app's external files directory on first use and
 * caches their paths in static fields, then offers helpers to read, write, copy and delete files
 * and assets. Every directory getter calls initFileDir when its own field is still null, so any of
 * them can be called first. The head-image folders and log paths are built on top of those cached
 * folders. Two cleanup methods work on the tmp folder on a background thread and return at once.
 */
package com.melronia.carbot.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang3.StringUtils;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Cached absolute paths, filled by initFileDir or lazily by the head-image getters; they stay
     * null until set.
     */
    private static String appDefaultRootDir, logDir, configDir, audioDir, tmpDir, imgDir, tmpHeadDir, headDir;


    /**
     * Makes each working folder with mkdirs when it is missing and stores its path; if anything
     * throws, the exception is only printed, the fields not yet set stay null, and the next getter
     * call retries.
     */
    public static void initFileDir() {
        String s = File.separator;
        String logPath = s + "logs" + File.separator;
        String audioPath = s + "audios" + File.separator;
        String configPath = s + "configs" + File.separator;
        String tmpPath = s + "tmp" + File.separator;
        String imgPath = s + "img" + File.separator;

        try {
            File rootFile = MainApp.getContext().getExternalFilesDir(null);

            // File normalizes away the trailing separator, so stored paths end without a slash and
            // callers append "/" themselves.
            File tmpFile = new File(rootFile.getAbsolutePath() + s);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            appDefaultRootDir = tmpFile.getPath();

            tmpFile = new File(rootFile.getAbsolutePath() + logPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            logDir = tmpFile.getPath();

            tmpFile = new File(rootFile.getAbsolutePath() + audioPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            audioDir = tmpFile.getPath();

            tmpFile = new File(rootFile.getAbsolutePath() + configPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            configDir = tmpFile.getPath();

            tmpFile = new File(rootFile.getAbsolutePath() + tmpPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            tmpDir = tmpFile.getPath();

            tmpFile = new File(rootFile.getAbsolutePath() + imgPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
            imgDir = tmpFile.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lazy pattern for every getter: a null field triggers a full initFileDir, which also
     * refills all the other folders.
     */
    public static String getAppDefaultRootDir() {
        if (appDefaultRootDir == null) {
            initFileDir();
        }
        return appDefaultRootDir;
    }

    public static String getLogDir() {
        if (logDir == null) {
            initFileDir();
        }
        return logDir;
    }

    public static String getAudioDir() {
        if (audioDir == null) {
            initFileDir();
        }
        return audioDir;
    }

    public static String getConfigDir() {
        if (configDir == null) {
            initFileDir();
        }
        return configDir;
    }

    public static String getTmpDir() {
        if (tmpDir == null) {
            initFileDir();
        }
        return tmpDir;
    }

    public static String getImgDir() {
        if (imgDir == null) {
            initFileDir();
        }
        return imgDir;
    }

    /**
     * 获取临时头像文件夹
     *
     * @return
     */
    public static String getTmpHeadImgDir() {
        // Resolving the tmp folder first makes sure initFileDir has run before the cached sub-path
        // is built.
        String s = getTmpDir();
        if (tmpHeadDir == null) {
            // The path is cached once, but the folder is checked and recreated on every call, so
            // deleting it between calls is tolerated.
            tmpHeadDir = s + "/head/";
        }
        File headFile = new File(tmpHeadDir);
        if (!headFile.exists()) {
            boolean res = headFile.mkdirs();
            Log.d("FileUtil", "创建临时头像文件夹：" + headFile.getAbsolutePath() + " res=" + res);
        }
        return tmpHeadDir;
    }

    public static String getHeadImgDir() {
        // Same scheme as the temporary head folder, but placed under the img folder.
        String s = getImgDir();
        if (headDir == null) {
            headDir = s + "/head/";
        }
        File headFile = new File(headDir);
        if (!headFile.exists()) {
            boolean res = headFile.mkdirs();
            Log.d("FileUtil", "创建头像文件夹：" + headFile.getAbsolutePath() + " res=" + res);
        }
        return headDir;
    }

    /**
     * Returns true whenever the storage directory call gives a non-null File; mount state and
     * writability are not checked.
     */
    public static boolean isCanUseSD() {
        boolean usable = false;
        try {
            File sDir = Environment.getExternalStorageDirectory();
            if (sDir != null) usable = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return usable;
    }

    /**
     * 获取默认格式的log文件路径
     *
     * @return
     */
    public static String getDefaultLogFilePath() {
        // An empty prefix gives a name made only of the "yyyyMMdd" stamp plus ".log".
        return getDefaultLogFilePath("");
    }

    /**
     * 获取默认格式的log文件路径
     *
     * @param prefix
     *            前缀
     * @return
     */
    public static String getDefaultLogFilePath(String prefix) {
        // With prefix "net_" the result is logDir + "/net_" + the yyyyMMdd stamp + ".log", so
        // calls that get the same stamp share one file.
        return getLogDir() + File.separator + prefix + DateUtil.format("yyyyMMdd") + ".log";
    }

    public static String readToString(File file) {
        // The buffer is sized from file.length() narrowed to int, and the bytes are decoded with
        // the platform default charset.
        byte[] data = new byte[Long.valueOf(file.length()).intValue()];
        try {
            FileInputStream inputStream = new FileInputStream(file);
            inputStream.read(data);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(data);
    }

    /**
     * 直接保存文件
     *
     * @param rootPath
     * @param fileName
     * @param str
     * @param append
     *            是否追加
     */
    public static void saveFile(String rootPath, String fileName, String str, boolean append) {
        // Creates the whole folder chain first so the stream below can open the file; write errors
        // are printed, not thrown.
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // append=false truncates an existing file, true adds to its end; the content is
            // encoded with the default charset.
            fos = new FileOutputStream(rootPath + "/" + fileName, append);
            fos.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 直接保存文件
     *
     * @param file
     * @param content
     * @param append
     *            是否追加
     */
    public static void saveFile(File file, String content, boolean append) {
        // A null content writes nothing and creates no file.
        if (content != null) {
            saveFile(file, content.getBytes(), append);
        }
    }

    /**
     * 直接保存文件
     *
     * @param path
     * @param data
     * @param append
     *            是否追加
     */
    public static void saveFile(String path, byte[] data, boolean append) {
        // Only the parent folders are created here; the actual write is left to the File overload.
        File f = new File(path);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        saveFile(f, data, append);
    }

    /**
     * 直接保存文件
     *
     * @param f
     * @param data
     * @param append
     *            是否追加
     */
    public static void saveFile(File f, byte[] data, boolean append) {
        // Core writer used by the other overloads; flush and close run in finally whenever the
        // stream was opened.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f, append);
            fos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 创建临时目录
     *
     * @param context
     */
    public static String createTmpDir(Context context) {
        // Returns the cache subfolder path even when creation failed, only logging the failure.
        String modelDir = context.getCacheDir().toString() + "/baiduTTS";
        boolean result = makeDir(modelDir);
        if (!result) {
            Log.d(TAG, "create model resources dir failed :" + modelDir);
        }
        return modelDir;
    }

    public static boolean fileCanRead(String path) {
        File file = new File(path);
        return file.canRead();
    }

    /**
     * Returns true when anything already exists at the path, even a plain file, otherwise the
     * result of mkdirs.
     */
    public static boolean makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            // mkdirs 可以创建多层目录
            return file.mkdirs();
        }
        return true;
    }

    public static void copyFile(File source, File target, boolean override) throws IOException {
        // Equivalent to override || !target.exists(): without override an existing target is left
        // untouched and nothing is read.
        if (override || (!override && !target.exists())) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(target);
                byte[] buff = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read reports end of stream; IOExceptions
                // propagate to the caller.
                while ((len = inputStream.read(buff, 0, 1024)) >= 0) {
                    outputStream.write(buff, 0, len);
                }
            } finally {
                // Nested finally closes the input even if closing the output throws.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            }
        }
    }

    public static void copyFromAssets(AssetManager assetManager, String assetsFilePath, String savePath,
                                      boolean override) throws IOException {
        File file = new File(savePath);
        // Same skip rule as copyFile: an existing savePath is kept unless override is true.
        if (override || (!override && !file.exists())) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = assetManager.open(assetsFilePath);
                os = new FileOutputStream(savePath);
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = is.read(buffer, 0, 1024)) >= 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

    /**
     * 获取当前用户的头像文件
     * 
     * @return
     */
    public static String getCurrentUserHeadPath() {
        // Path is configDir + "/user_head_img_" + Config.userid + ".jpg", so each userid value
        // maps to its own file.
        return FileUtil.getConfigDir() + "/user_head_img_" + Config.userid + ".jpg";
    }

    /**
     * Removes children depth-first so each folder is empty before its own delete, then deletes f
     * itself.
     */
    public static void deleteDirectory(File f) {
        if (f.exists()) {
            File[] ff = f.listFiles();
            if (ff == null)
                return;
            for (File t : ff) {
                if (t.isDirectory()) {
                    deleteDirectory(t);
                } else {
                    t.delete();
                }
            }
        }
        f.delete();
    }

    /**
     * 从assets读取文件
     * 
     * @param context
     * @param name
     * @return
     */
    public static String readAsset(Context context, String name) {
        // Stays null and is returned as null when the asset cannot be opened or read.
        String str = null;
        try {
            InputStream inputStream = context.getAssets().open(name);
            // available() is taken as the full asset size, and the bytes are decoded as UTF-8 in
            // one read.
            int length = inputStream.available();// 获取文件的字节数
            byte[] buffer = new byte[length];// 创建byte数组
            inputStream.read(buffer);
            str = new String(buffer, "utf8");// 将byte数组转换成指定格式的字符串
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 清除临时log文件夹
     */
    public static void clearTmpLog() {
        // The tmp path is resolved on the caller's thread; only the deletion runs on the new
        // thread, so the method returns before files are gone.
        final String s = getTmpDir();
        final File tmpDir = new File(s);
        new Thread() {
            public void run() {
                deleteFile(tmpDir);
            }
        }.start();

    }

    // 删除文件夹中的内容，文件夹本身保留
    private static void deleteFile(File file) {
        // A missing file, or a null listing, leaves everything as is.
        if (file.exists()) { // 判断文件是否存在
            File files[] = file.listFiles();
            if (files != null) {
                for (File nfile : files) {
                    if (nfile.isFile()) { // 判断是否是文件
                        boolean deleted = nfile.delete();
                        Log.d("File", nfile.getAbsolutePath() + " file delete " + deleted);
                    } else {
                        // Subfolders are emptied recursively before being deleted; only the
                        // top-level folder passed in survives.
                        deleteFile(nfile);
                        boolean deleted = nfile.delete();
                        Log.d("File", nfile.getAbsolutePath() + " dir delete " + deleted);
                    }
                }
            }
        }
    }

    /**
     * Marks for removal the plain files directly inside numeric-named subfolders of the tmp
     * folder, on a background thread.
     */
    public static void clearTestTmpFile() {
        new Thread() {
            @Override
            public void run() {
                String s = getTmpDir();
                Log.i("TMP File", s);
                File tmpDir = new File(s);
                if (tmpDir.exists()) {
                    File[] files = tmpDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // StringUtils.isNumeric accepts names made only of digits, so "123"
                            // passes while "12a" and "" do not; plain files at this level are
                            // skipped.
                            if (new File(dir, name).isDirectory() && StringUtils.isNumeric(name)) {// 是文件夹,且名称为数字
                                return true;
                            }
                            return false;
                        }

                    });
                    if (files != null) {
                        for (File file : files) {
                            Log.i("TMP File", file.getName());
                            // Only direct files are collected; nested folders and the numeric
                            // folder itself are kept.
                            File[] children = file.listFiles(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    if (new File(dir, name).isFile()) {// 是文件
                                        return true;
                                    }
                                    return false;
                                }

                            });
                            Log.i("TMP File", "file Length:" + children.length);
                            for (File child : children) {
                                Log.i("TMP File", file.getName() + " " + child.getName());
                                // deleteOnExit only schedules removal for when the VM exits, so
                                // the files remain on disk for now.
                                child.deleteOnExit();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 将指定文件作为字符串内容读取
     * 
     * @param file
     * @return
     */
    public static String readFile(File file) {
        // Returns an empty string for a directory or a missing file. The whole content is decoded
        // once with the platform default charset.
        StringBuilder result = new StringBuilder();
        // A directory is only logged and yields the empty result.
        if (file.isDirectory()) {
            Log.d("file:", file.getPath() + "The File doesn't not exist.");
        } else {
            try {
                InputStream instream = new FileInputStream(file);
                byte[] tempByte = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int byteread = 0;
                // Chunks gather in a ByteArrayOutputStream so short reads are handled and decoding
                // happens once at the end.
                while ((byteread = instream.read(tempByte)) != -1) {
                    bytes.write(tempByte, 0, byteread);
                }
                result.append(bytes.toString());
                instream.close();
            } catch (FileNotFoundException e) {
                Log.d("TestFile:", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile:", e.getMessage());
            }
        }
        return result.toString();
    }

    public static String readFile(String path) {
        File file = new File(path);
        return readFile(file);
    }

    /**
     * Copies fromFile's bytes over toFile, creating or truncating it; an IOException is printed
     * and the method returns normally.
     */
    public static void replaceFile(String fromFile, String toFile) {
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            fosto.flush();
            fosto.close();
            fosfrom.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
