/*
 * Sends app log calls through XLog into files under the external cache "log" directory, and can
 * zip those files and post them to a log server. initXLog must run before any logging; it installs
 * a file-name generator, and the generator and the upload code share currentLogFileName. The
 * logging methods add the caller's tag to the message and drop null messages. XLog then prefixes
 * each line with local time and encrypts it with AESUtils. uploadLog() chooses finished files
 * newer than the last recorded upload, zips them with a device snapshot, and sendLog posts the
 * form, saving the newest sent file name on success.
 */
package com.melronia.carbot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

/**
 * 简单日志
 * 封装了Log中的各个方法的作用，便于调用
 * 1、Log.v("message") 任意
 * 2、Log.d("message") 调试
 * 3、Log.i("message") 正常
 * 4、Log.w("message") 警告
 * 5、Log.e("message")  错误
 * <p>
 * 在此基础上增加自定义的tag
 * <p>
 * 使用方式:
 * 1、Log.i("这是一条log")不带TAG
 * 2、Log.i("自定义TAG","这是一条带TAG的log")
 */
public class Log {
    private static final String TAG = "Log";
    /**
     * Name of the file XLog writes to. It is null until the generator first runs, then cached and
     * reused for every line until uploadLog() gives it a new name, so one file covers a whole
     * session rather than being split by time.
     */
    private static String currentLogFileName;

    public static String getCurrentLogFileName() {
        return currentLogFileName;
    }

    /**
     * The field order year-month-day-hour-minute-second makes names sort by time, which uploadLog
     * relies on when it sorts the directory listing. Locale.US keeps the digits ASCII on any
     * device language.
     */
    private static String createNewLogFileName(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(timeMillis)) + ".log";
    }

    /**
     * Integer.MIN_VALUE lets every level through. The XLog tag stays empty because getLogString
     * already puts the caller's tag into the message text.
     */
    public static void initXLog() {
        XLog.init(
                new LogConfiguration.Builder()
                        .logLevel(Integer.MIN_VALUE)
                        .tag("")
                        .threadFormatter(t -> "Thread: " + t.getId())
                        .build(),
                new FilePrinter.Builder(new File(MainApp.getContext().getExternalCacheDir().getAbsolutePath(), "log").getPath())
                        .fileNameGenerator(new FileNameGenerator() {
                            @Override
                            public boolean isFileNameChangeable() {
                                return true;
                            }

                            @Override
                            public String generateFileName(int logLevel, long timestamp) {
                                if (currentLogFileName == null) {
                                    currentLogFileName = createNewLogFileName(timestamp);
                                }
                                return currentLogFileName;
                            }
                        })
                        .backupStrategy(file -> false)
                        .cleanStrategy(new FileLastModifiedCleanStrategy(5 * 24 * 60 * 60 * 1000))
                        .flattener((timeMillis, level, tag, message) -> {
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);
                            sdf.setTimeZone(TimeZone.getDefault());
                            return AESUtils.encrypt(sdf.format(new Date(timeMillis)) + " | " + message);
                        })
                        .build()
        );
    }

    /**
     * @param tag
     * @param msg Verbose日志
     */
    public static void v(String tag, String msg) {
        // A null message is dropped silently; the other level methods follow the same rule.
        if (msg != null) {
            XLog.v(getLogString(tag, msg));
        }
    }

    public static void v(String msg) { //仅打印日志则传入tag=null
        Log.v(null, msg);
    }

    public static void d(String tag, String msg) {
        if (msg != null) {
            XLog.d(getLogString(tag, msg));
        }
    }

    public static void d(String msg) { //仅打印日志则传入tag=null
        Log.d(null, msg);
    }

    /**
     * @param tag
     * @param msg Info日志
     */
    public static void i(String tag, String msg) {
        if (msg != null) {
            XLog.i(getLogString(tag, msg));
        }
    }

    public static void i(String msg) { //仅打印日志则传入tag=null
        Log.i(null, msg);
    }

    /**
     * A tag of "Net" with "ok" gives "Net: ok"; a null or empty tag gives just "ok".
     */
    private static String getLogString(String tag, String msg) {
        return !TextUtils.isEmpty(tag) ? tag + ": " + msg : msg;
    }

    /**
     * @param tag
     * @param msg warn日志
     */
    public static void w(String tag, String msg) {
        if (msg != null) {
            XLog.w(getLogString(tag, msg));
        }
    }

    public static void w(String msg) {//仅打印日志则传入tag=null
        Log.w(null, msg);
    }

    /**
     * @param tag
     * @param msg error日志
     */
    public static void e(String tag, String msg) {
        if (msg != null) {
            XLog.e(getLogString(tag, msg));
        }
    }

    public static void e(String msg) {//仅打印日志则传入tag=null
        Log.e(null, msg);
    }

    public static void initLogan() {
    }

    /**
     * Starts at 0, so the first call always passes the 30-second check.
     */
    private static long lastUploadTime;
    /**
     * True until the first throttled upload, which keeps the file already being written instead of
     * starting a new one.
     */
    private static boolean isLaunchUpload = true;

    public static void uploadLog() {

        long uploadTime = System.currentTimeMillis();
        // Calls within 30,000 ms of the last accepted one are ignored entirely.
        if (uploadTime - lastUploadTime > 30 * 1000) {
            lastUploadTime = uploadTime;
            uploadLog(null);
            // From the second accepted call on, later lines go to a new file. The file just closed
            // becomes the second-newest, so a later background upload sends it.
            if (isLaunchUpload) {
                isLaunchUpload = false;
            } else {
                // 之后的日志写入新文件
                currentLogFileName = createNewLogFileName(uploadTime);
            }
        }
    }

    /**
     * With a null listener, runs as a background upload: it skips the newest file and records
     * progress in preferences. With a listener, it also sends the file being written and reports
     * every stage to the listener.
     */
    public static synchronized void uploadLog(UploadListener uploadListener) {
        File[] files = new File(MainApp.getContext().getExternalCacheDir().getAbsolutePath() + "/log").listFiles();
        // The newest file counts as still being written, so fewer than two files means nothing
        // finished to send; an upload with a listener still sends that current file.
        if (files == null || files.length == 0 || (files.length == 1 && uploadListener == null)) {
            Log.d(TAG, "无日志");
            if (uploadListener != null) {
                uploadListener.onUploadCompleted();
            }
            return;
        }

        // All entries are in one directory, so this sorts by name, which is chronological given
        // createNewLogFileName, with the newest last.
        Arrays.sort(files);

        // A single archive path is reused, so a stale archive from an earlier run is removed
        // first.
        File zipFiles = new File(MainApp.getContext().getExternalCacheDir().getAbsolutePath(), "log.zip");
        if (zipFiles.exists()) {
            zipFiles.delete();
        }

        List<File> uploadFiles = new ArrayList<>();
        SharedPreferences pref = MainApp.getContext().getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        String lastUploadFileName = pref.getString("lastUploadFileName", null);
        if (lastUploadFileName != null) {
            // Walks back from the second-newest file until it meets the last uploaded name, so
            // uploadFiles is newest first. For files a, b, c, d with "b" recorded, it adds c and
            // stops at b. An unknown name collects every file except the newest.
            for (int i = files.length - 2; i >= 0; i--) {
                File file = files[i];
                if (file.getName().equals(lastUploadFileName)) {
                    // 上一次上传成功的日志文件
                    break;
                }
                uploadFiles.add(file);
            }
        } else if (files.length > 1) {
            // 最后一个文件正在写入，上传倒数第二个
            uploadFiles.add(files[files.length - 2]);
        }

        // An interactive upload also attaches the current file, even though XLog may still be
        // appending to it.
        if (uploadListener != null && !TextUtils.isEmpty(getCurrentLogFileName())) {
            File currentLogFile = new File(MainApp.getContext().getExternalCacheDir().getAbsolutePath()
                    + "/log/" + getCurrentLogFileName());
            if (currentLogFile.exists() && currentLogFile.isFile()) {
                uploadFiles.add(currentLogFile);
            }
        }

        // This is reached, for example, when the only finished file is the one already recorded as
        // uploaded.
        if (uploadFiles.isEmpty()) {
            Log.d(TAG, "未找到可上传的日志文件");
            if (uploadListener != null) {
                uploadListener.onUploadCompleted();
            }
            return;
        }

        // The zip callbacks relay progress to the listener; the upload itself starts only from
        // onFinish with success.
        ZipManager.zip(uploadFiles, zipFiles.getAbsolutePath(), new IZipCallback() {
            @Override
            public void onStart() {
                Log.d(TAG, "onStart: ");
                if (uploadListener != null) {
                    uploadListener.onStartZip();
                }
            }

            @Override
            public void onProgress(int percentDone) {
                Log.d(TAG, "onProgress: " + percentDone);
                if (uploadListener != null) {
                    uploadListener.onZipProgress(percentDone);
                }
            }

            @Override
            public void onFinish(boolean success) {
                Log.d(TAG, "onFinish: " + success);
                if (uploadListener != null) {
                    uploadListener.onZipCompleted();
                }
                if (success) {
                    // A JSONException skips the remaining fields, but the upload still goes ahead
                    // with whatever the snapshot holds.
                    JSONObject device = new JSONObject();
                    try {
                        device.put("设备品牌", GetDeviceInfo.getDeviceManufacturer());
                        device.put("设备型号", GetDeviceInfo.getDeviceModel());
                        device.put("ROM版本", GetDeviceInfo.getDeviceROMVersion());
                        device.put("Android版本", GetDeviceInfo.getDeviceAndroidVersion());
                        device.put("剩余内存", GetDeviceInfo.getFreeMemory(MainApp.getContext()));
                        device.put("网络类型", GetDeviceInfo.getAPNType(MainApp.getContext()));
                        device.put("剩余电量", GetDeviceInfo.getBatteryLevel(MainApp.getContext()));
                        try {
                            PackageInfo pInfo = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0);
                            device.put("APP版本", pInfo.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A zero-length file is created once in the cache directory and sent as the
                    // form's audio part.
                    File audio = new File(MainApp.getContext().getExternalCacheDir().getAbsolutePath() + "/empty.wav");
                    if (!audio.exists()) {
                        try {
                            audio.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (uploadListener != null) {
                        uploadListener.onStartUpload();
                    }
                    try {
                        Log.sendLog("https://logs.example/debug/index/index/upload_log", uploadFiles,
                                zipFiles, audio, device, uploadListener, pref);
                    } catch (Exception e) {
                        Log.d(TAG, "上传日志异常" + e.getMessage());
                    }
                } else {
                    Log.d(TAG, "压缩失败");
                    if (uploadListener != null) {
                        uploadListener.onUploadCompleted();
                    }
                }
            }
        });
    }

    /**
     * Posts the archive and snapshot as a multipart form. On success, interactive mode reports
     * completion, while background mode stores uploadFiles.get(0), the newest finished file sent,
     * as the point where the next scan stops.
     */
    private static synchronized void sendLog(String url, List<File> uploadFiles, File zipFiles, File audio,
                                             JSONObject device, UploadListener uploadListener,
                                             SharedPreferences preferences) throws Exception {
        try {
            RxHttp.postForm(url)
                    .add("phone", TextUtils.isEmpty(MainApp.phone) ? String.valueOf(Config.userid) : MainApp.phone)
                    .addFile("log", zipFiles)
                    .addFile("audio", audio)
                    .add("audio_txt", "")
                    .add("snapshot", device.toString())
                    .add("step_list", "")
                    .add("bug_url", "")
                    .add("encrypt", 1)
                    .add("app", 1)
                    .upload(progress -> {
                        Log.d(TAG, "uploadProgress: progress" + progress.getProgress());
                        if (uploadListener != null) {
                            uploadListener.onUploadProgress(progress.getProgress());
                        }
                    })
                    .asString()
                    .subscribe(s -> {
                        Log.d(TAG, "onSuccess: " + s);
                        if (uploadListener != null) {
                            uploadListener.onUploadCompleted();
                        } else {
                            preferences.edit()
                                    .putString("lastUploadFileName", uploadFiles.get(0).getName())
                                    .apply();
                        }
                    }, e -> {
                        Log.d(TAG, "onError: " + e);
                        // On failure against the domain URL, the host is replaced with a fixed
                        // address and the post is retried. The retried URL no longer contains the
                        // domain, so at most one retry happens, and only its failure reaches the
                        // listener.
                        if (url.contains("logs.example")) {
                            // 域名上传失败时改用IP重试
                            String httpUrl = url.replace("logs.example", "203.0.113.10");
                            sendLog(httpUrl, uploadFiles, zipFiles, audio, device, uploadListener, preferences);
                        } else if (uploadListener != null) {
                            uploadListener.onUploadError();
                        }
                    });
        } catch (Exception e) {
            Log.d("error:", e.getMessage());
        }
    }

    /**
     * Calls arrive in this order: onStartZip, onZipProgress, onZipCompleted, then onStartUpload
     * and onUploadProgress on a good zip. The run ends with onUploadCompleted or onUploadError.
     * onUploadCompleted also ends early exits for no files or a failed zip.
     */
    public interface UploadListener {
        void onStartZip();
        void onZipProgress(int percent);
        void onZipCompleted();

        void onStartUpload();
        void onUploadProgress(int percent);
        void onUploadError();

        void onUploadCompleted();
    }

}
