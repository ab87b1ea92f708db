/*
 * Records app events as JSON and uploads them. Each device-connect or trigger event goes two ways:
 * as a local "SwapData" broadcast that describes a mongo insert, and as one line appended to an
 * hourly log file under the cache folder "event_log". The launch log uses only the broadcast, and
 * is sent at most once per process once a user id is set. updateEventLog runs on a background
 * thread: it zips every finished hourly file, posts the zip with a device snapshot through RxHttp,
 * and deletes the zipped files after a successful response.
 */
package com.melronia.carbot.helper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.GetDeviceInfo;
import com.melronia.carbot.util.Log;
import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

public class TriggerEventHelper {

  public static final String TAG = "EventLogHelper";

  /**
   * 记录设备连接日志
   */
  public static void addDeviceConnectedLog(String device_id) {
    JSONObject object = new JSONObject();
    try {
      // A null device_id throws here. The type uses a case-insensitive prefix test, but the
      // version uses a case-sensitive one; e.g. "CarbotT123" gives type 0 and version 1.
      boolean is_bytedance = device_id.toLowerCase().startsWith("carbotl1s") ||
          device_id.toLowerCase().startsWith("xiaoming");
      object.put("type", is_bytedance ? 1 : 0);
      if (device_id.startsWith("CarbotT")) {
        object.put("version", 1);
      } else {
        object.put("version", 0);
      }
      object.put("device_id", device_id); //设备ID
      object.put("uid", Config.userid);  //登录用户ID
      object.put("app", 1);
      object.put("time", System.currentTimeMillis() / 1000);
      saveLog("device_connected_log", object);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // This runs even after a JSONException, so the file may get a partly filled object.
    saveLog(object.toString() + "\r\n");
  }

  /**
   * 记录通知触发日志
   */
  public static void addTriggerLog(String query, String trigger, String trigger_id) {
    // Plain trigger logs, written to the "trigger_log" table with the "query" key.
    addTriggerLog(query, trigger, trigger_id, false, false);
  }

  /**
   * 记录通知触发日志
   */
  public static void addTriggerLog(String query, String trigger, String trigger_id, boolean isConflict, boolean isPerson) {
    // When trigger is a JSON string, its fields override the arguments; e.g.
    // {"uid":"42","trigger":"x","ifs":{"rog_txt":{"txt":"hi"}}} gives query "hi", trigger_id "42"
    // and trigger "x". Malformed JSON is caught and the original values are kept.
    try {
      if (trigger != null && trigger.startsWith("{")) {
        JSONObject triggerObject = new JSONObject(trigger);
        if (triggerObject.has("ifs")) {
          JSONObject ifs = triggerObject.optJSONObject("ifs");
          if (ifs != null) {
            JSONObject rogTxt = ifs.optJSONObject("rog_txt");
            if (rogTxt != null) {
              String txt = rogTxt.optString("txt");
              if (!TextUtils.isEmpty(txt)) {
                query = txt;
              }
            }
          }
        }
        if (triggerObject.has("uid")) {
          trigger_id = triggerObject.optString("uid");
        }
        if (triggerObject.has("trigger")) {
          // trigger is reassigned last, so the reads above all use the parsed object and not the
          // replaced string.
          trigger = triggerObject.optString("trigger");
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Nothing is logged, to either the broadcast or the file, without a query and at least one of
    // trigger or trigger_id.
    if (TextUtils.isEmpty(query)) {
      Log.d(TAG, "query is null");
      return;
    } else if (TextUtils.isEmpty(trigger) && TextUtils.isEmpty(trigger_id)) {
      Log.d(TAG, "trigger is null");
      return;
    }
    JSONObject object = new JSONObject();
    try {
      object.put("trigger", trigger);
      object.put("trigger_id", trigger_id);
      object.put("uid", Config.userid);
      object.put("time", System.currentTimeMillis() / 1000);
      String table = "trigger_log";
      // Conflict records use a separate table and store the text under "text" along with isPerson,
      // instead of "query".
      if (isConflict) {
        object.put("isPerson", isPerson);
        object.put("text", query);
        table = "wx_trigger_conflict";
      } else {
        object.put("query", query);
      }
      saveLog(table, object);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    saveLog(object.toString() + "\r\n");
  }

  public static void uploadLaunchLog() {
    // The flag is set only after the record is built and broadcast, so a failed attempt is retried
    // on the next call.
    if (Global.isUploadLaunchLog) {
      return;
    }
    // A userid of 0 means no user is logged in yet; the flag stays unset so a later call can still
    // send the log.
    if (Config.userid == 0) {
      Log.d("uploadLaunchLog", "用户还未登录");
      return;
    }
    // Stays "" when the package lookup fails.
    String app_version = "";
    try {
      PackageInfo packageInfo = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0);
      app_version = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    String deviceModel = GetDeviceInfo.getDeviceModel();
    String deviceManufacturer = GetDeviceInfo.getDeviceManufacturer();
    String deviceROMVersion = GetDeviceInfo.getDeviceROMVersion();
    String deviceAndroidVersion = GetDeviceInfo.getDeviceAndroidVersion();

    int time = (int) (System.currentTimeMillis() / 1000); //登录时间

    JSONObject object = new JSONObject();
    try {
      object.put("uid", Config.userid);            // 用户ID
      object.put("app_version", app_version);      // APP的版本号
      object.put("app", 1);
      object.put("time", time);      // 登录时间（时间戳）
      object.put("device_model", deviceModel);
      object.put("device_manufacturer", deviceManufacturer);
      object.put("device_rom_version", deviceROMVersion);
      object.put("device_android_version", deviceAndroidVersion);

      saveLog("user_launch_log", object);
      Global.isUploadLaunchLog = true;
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("Exception", e.toString());
    }
  }

  /**
   * Wraps the record as an insert into the named mongo table and sends it in-process through
   * LocalBroadcastManager with type 10. Only a receiver registered for "SwapData" on that manager
   * gets it.
   */
  private static void saveLog(String table, JSONObject data) throws JSONException {
    JSONObject msg = new JSONObject();
    msg.put("insert", data)
        .put("db_type", "mongo")
        .put("table_name", table)
        .put("type", 3);
    LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(
        new Intent("SwapData")
            .putExtra("type", 10)
            .putExtra("data", msg.toString()));
  }

  private static void saveLog(String data) {
    String log_file_path = getDirPath();
    // The file name is the current hour, so every event in the same hour is appended (the true
    // flag) to the same file. execUploadLog builds the same name in order to skip this file.
    String time = DateUtil.format("yyyyMMddHH");
    String save_file_path = time + ".log";
    FileUtil.saveFile(new File(log_file_path + "/" + save_file_path), data, true);
  }

  private static String getDirPath() {
    // The folder is resolved again on every write. mkdir creates only the last level, which works
    // because the cache folder already exists.
    File cacheDir = MainApp.getContext().getExternalCacheDir(); // 优先使用外部缓存目录
    if (cacheDir == null) {
      cacheDir = MainApp.getContext().getCacheDir();
    }
    String path = cacheDir.getAbsolutePath() + "/event_log";
    File dir = new File(path);
    if (!dir.exists()) {
      boolean make = dir.mkdir();
      Log.d(TAG, "create file dir " + path + "  " + make);
    }
    return dir.getAbsolutePath();
  }


  /**
   * Each call starts a new thread, and nothing stops two uploads from running at the same time.
   */
  public static void updateEventLog() {
    Thread thread = new Thread() {
      public void run() {
        execUploadLog();
      }
    };
    thread.start();
  }

  private static void execUploadLog() {
    String log_file_path = getDirPath();
    File[] logFiles = new File(log_file_path).listFiles();
    // With one entry or fewer there is nothing to do. Often that single file is the current hour's
    // log, which is never uploaded.
    if (logFiles == null || logFiles.length <= 1) {
      return;
    }
    // Sorting orders the files by path, and because names are yyyyMMddHH they end up in time
    // order.
    Arrays.sort(logFiles);
    File zipFile = new File(log_file_path, "log.zip");
    // Leftover zips are only removed here, at the start of the next run, because uploadFile does
    // not delete the zip.
    if (zipFile.exists()) {
      boolean delete = zipFile.delete();
      Log.d(TAG, "delete file " + zipFile.getAbsolutePath() + "  " + delete);
    }
    List<File> fileList = new ArrayList<>();
    String time = DateUtil.format("yyyyMMddHH");
    String save_file_name = time + ".log";
    for (File file : logFiles) {
      // Leaves out the file still being written this hour and anything not ending in "log", such
      // as log.zip.
      if (!file.getName().equals(save_file_name) && file.getName().endsWith("log")) {
        fileList.add(file);
        Log.d(TAG, "add file " + file.getName());
      }
    }
    if (fileList.isEmpty()) {
      Log.d(TAG, "execUploadLog 暂无可上传日志");
      return;
    }
    ZipManager.zip(fileList, zipFile.getAbsolutePath(), new IZipCallback() {
      @Override
      public void onStart() {
        Log.d(TAG, "onStart: ");
      }

      @Override
      public void onProgress(int percentDone) {
        Log.d(TAG, "onProgress: " + percentDone);
      }

      @Override
      public void onFinish(boolean success) {
        Log.d(TAG, "onFinish: " + success);
        // The upload starts only after zipping succeeds; on failure the source files stay for the
        // next run.
        if (success) {
          uploadFile(zipFile, fileList);
        }
      }
    });
  }

  private static void uploadFile(File zipFile, List<File> fileList) {
    // The snapshot keys are labels for brand, model, ROM version, Android version, free memory,
    // network type, battery level and app version.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("设备品牌", GetDeviceInfo.getDeviceManufacturer());
      jsonObject.put("设备型号", GetDeviceInfo.getDeviceModel());
      jsonObject.put("ROM版本", GetDeviceInfo.getDeviceROMVersion());
      jsonObject.put("Android版本", GetDeviceInfo.getDeviceAndroidVersion());
      jsonObject.put("剩余内存", GetDeviceInfo.getFreeMemory(MainApp.getContext()));
      jsonObject.put("网络类型", GetDeviceInfo.getAPNType(MainApp.getContext()));
      jsonObject.put("剩余电量", GetDeviceInfo.getBatteryLevel(MainApp.getContext()));
      try {
        PackageInfo packageInfo = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0);
        jsonObject.put("APP版本", packageInfo.versionName);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RxHttp.postForm("https://okr.company.example/debug/index/index/upload_log1")
        .add("phone", TextUtils.isEmpty(MainApp.phone) ? String.valueOf(Config.userid) : MainApp.phone)
        .addFile("log", zipFile)
        .add("audio_txt", "")
        .add("snapshot", jsonObject.toString())
        .add("step_list", "")
        .add("bug_url", "")
        .upload(progress -> Log.d(TAG, "uploadProgress: progress" + progress.getProgress()))
        .asString()
        .subscribe(s -> {
          // Only the files that went into this zip are deleted, so logs written during the upload
          // are kept. On error nothing is deleted and the same files are zipped again next time.
          Log.d(TAG, "upload onSuccess: " + s);
          //上传成功以后删除文件
          deleteFiles(fileList);
        }, error -> {
          Log.d(TAG, "upload onError: " + error);
        });
  }

  private static void deleteFiles(List<File> files) {
    Log.d(TAG, "delete files");
    if (files != null && !files.isEmpty()) {
      for (File file : files) {
        // A failed delete is only logged; the loop goes on with the rest.
        boolean delete = file.delete();
        Log.d(TAG, "delete file " + file.getAbsolutePath() + "  " + delete);
      }
    } else {
      Log.d(TAG, "files is null");
    }
  }
}
