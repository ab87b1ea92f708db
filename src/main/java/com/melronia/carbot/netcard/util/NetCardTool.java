/*
 * Static helpers that keep the bound Bluetooth devices, a card's phone record and a QR-tagged MP3
 * in step with the rest of the app. The device methods edit the shared
 * BluetoothService.bindBluetooth list and flags, save the changed entry, then push the whole list
 * through updateAppConfigHardWare. updateCardInfo sends a phone update the same way, through
 * CommUtil.sendSwapData. The USB checks read sticky broadcasts, trying the USB state intent first
 * and the battery status second. The MP3 methods seed a file from assets, write the QR bitmap into
 * its ID3v2 tag and copy the result to six fixed places, which removeMp3Files deletes again.
 */
package com.melronia.carbot.netcard.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.netcard.bean.CardBean;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Set;

public class NetCardTool {

    private static final String TAG = "NetCardTool";
    /**
     * Set once by the static block below. When it is false, updateMp3FileSync stops after seeding
     * the file and before any tag work.
     */
    private static boolean nioFilePathsIsAvailable;
    public static final int USB_UNCONNECTED = 0;
    public static final int USB_CONNECTED = 1;
    public static final int USB_CONNECTED_PTP = 2;

    /**
     * Order matters: index 1 is seeded from assets and read as the source, index 0 receives the
     * tagged save, and indexes 1 to 5 are then overwritten with copies of index 0.
     */
    private static final Pair<String,String>[] mp3FilesPath = new Pair[]
            {
                    new Pair<>("DCIM", "a_card.mp3"),
                    new Pair<>("DCIM", "扫码.mp3"),
                    new Pair<>("DCIM/Camera", "a_card.mp3"),
                    new Pair<>("DCIM/Camera", "扫码.mp3"),
                    new Pair<>("Pictures", "a_card.mp3"),
                    new Pair<>("Pictures", "扫码.mp3")
            };


    static {
        // Throwable is caught so linkage errors also count as unavailable, and updateMp3FileSync
        // then stops before touching Mp3File.
        try {
            Class.forName("java.nio.file.Paths");
            nioFilePathsIsAvailable = true;
        } catch (Throwable t) {
            nioFilePathsIsAvailable = false;
        }
    }


    /**
     * 更新车机端所登录的用户信息
     *
     * @param cardInfo 手机、车机信息
     */
    public static void updateCardInfo(CardBean cardInfo) {
        // Fills the caller's bean in place from MainApp.phone when no phone is set, so later reads
        // of the same bean see that value.
        if (cardInfo.getPhone() == null) {
            cardInfo.setPhone(MainApp.phone);
        }
        JSONObject updataPhone = new JSONObject();
        updataPhone.put("phone", cardInfo.getPhone());
        JSONObject where = new JSONObject();
        where.put("number1", cardInfo.getNumber1());
        where.put("number2", cardInfo.getNumber2());

        // The request matches card_db rows by number1 and number2 and sets their phone; it is sent
        // as JSON text with code 10.
        JSONObject json = new JSONObject();
        json.put("type", 1);
        json.put("where", where);
        json.put("update", updataPhone);
        json.put("table_name", "card_db");
        json.put("db_type", "mysql");
        CommUtil.sendSwapData(10, json.toJSONString());
    }

    /**
     * 更新配对的设备
     *
     * @param deviceID 设备的mac地址
     */
    public synchronized static void updateDevices(String deviceID) {
        // Only the first entry named "chexiaomingcard_" plus deviceID is touched; with no match,
        // nothing is saved or sent.
        for (int i = 0; i < BluetoothService.bindBluetooth.size(); i++) {
            Bluetooth bluetooth = BluetoothService.bindBluetooth.get(i);
            if (!bluetooth.getName().equals("chexiaomingcard_" + deviceID)) continue;
            // Stored as whole seconds in an int: the millisecond clock is divided by 1000, so
            // 12,999 ms gives 12.
            bluetooth.setLastUseTime((int) (System.currentTimeMillis() / 1000));
            com.melronia.carbot.util.Log.d(TAG, "saveToDatabase: 1");
            bluetooth.save();
            // Removing and re-adding moves the entry to the end of the list, so the list pushed
            // next has it last. The break right after the move means the shifted indexes are never
            // read.
            BluetoothService.bindBluetooth.remove(i);
            Log.d(TAG, "bindBluetooth size: " + BluetoothService.bindBluetooth.size());
            BluetoothService.bindBluetooth.add(bluetooth);
            NetCardTool.updateAppConfigHardWare();
            break;
        }
    }

    /**
     * Sends every bindBluetooth entry as hd_name, last_con_t and address under bind_hardwares,
     * with code 13. An empty list sends an empty array, and any exception is printed and
     * swallowed.
     */
    public static void updateAppConfigHardWare() {
        try {
            JSONArray array = new JSONArray();
            for (Bluetooth t : BluetoothService.bindBluetooth) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("hd_name", t.getName());
                jsonObject1.put("last_con_t", t.getLastUseTime());
                jsonObject1.put("address", t.getAddress());
                array.add(jsonObject1);
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject json = new JSONObject();
            jsonObject.put("bind_hardwares", array);
            json.put("type", 1);
            json.put("update", jsonObject);
            CommUtil.sendSwapData(13, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry whose name matches the prefix plus deviceID is reused and only its time changes;
     * otherwise a new entry with address deviceID is appended. Either way the entry is saved, the
     * full list is pushed and hasCarNetCard is set.
     */
    public static void addDevices(String deviceID, int lastTime) {
        String targetDevice = "chexiaomingcard_" + deviceID;
        Bluetooth bluetooth = null;
        for (Bluetooth o : BluetoothService.bindBluetooth) {
            if (o.getName().equals(targetDevice)) {
                bluetooth = o;
                bluetooth.setLastUseTime(lastTime);
                break;
            }
        }
        if (null == bluetooth) {
            bluetooth = new Bluetooth();
            bluetooth.setName(targetDevice);
            bluetooth.setAddress(deviceID);
            bluetooth.setLastUseTime(lastTime);
            BluetoothService.bindBluetooth.add(bluetooth);
        }
        bluetooth.save();

        NetCardTool.updateAppConfigHardWare();
        BluetoothService.hasCarNetCard = true;
    }


    public interface BindListener {
        void bindResult(boolean isSuccess);
    }

    /**
     * Success needs code 0 and msg "OK". Any other answer shows msg, or a default text, and
     * reports false.
     */
    public static void parse(Context context, String result, BindListener bindListener) {
        JSONObject jsonObject = JSONObject.parseObject(result);
        String msg = jsonObject.getString("msg");
        // A missing code reads as 0, and msg must match exactly: {"code":0,"msg":"OK"} succeeds,
        // while {"code":0,"msg":"ok"} shows "ok" in a toast and reports false.
        if (jsonObject.getIntValue("code") == 0 && "OK".equals(msg)) {
            Log.d(TAG, "绑定成功");
            bindListener.bindResult(true);
            return;
        }
        ToastUtils.showShortToast(context, TextUtils.isEmpty(msg) ? "绑定失败" : msg);
        bindListener.bindResult(false);
    }

    /**
     * 检查USB线是否连接
     *
     * @param context
     * @return USB_CONNECTED_PTP: PTP连接；USB_CONNECTED：USB连接；USB_UNCONNECTED：未连接USB
     */
    public static int checkUsbConnected(Context context) {
        // Registering a null receiver only returns the last sticky broadcast for the filter; null
        // means none exists, so the battery check decides instead.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        if (null == intent) {
            return checkUsbConnectedByBattery(context);
        }
        Bundle bundle = intent.getExtras();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Log.d(TAG, "key:" + key + " val:" + bundle.get(key));
        }

        // PTP is tested first, so extras with both ptp and connected set to true give
        // USB_CONNECTED_PTP.
        boolean ptp = bundle.getBoolean("ptp", false);
        if (ptp) return USB_CONNECTED_PTP;

        boolean connected = bundle.getBoolean("connected", false);
        if (connected) return USB_CONNECTED;

        return USB_UNCONNECTED;
    }

    /**
     * 通过电池充电状态判断USB连接
     *
     * @param context
     * @return 2表示USB充电，1表示电源充电，0表示未连接
     */
    public static int checkUsbConnectedByBattery(Context context) {
        Intent batteryChangedIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (null == batteryChangedIntent) return USB_UNCONNECTED;
        // A missing extra reads as -1, which matches no status and no plug type, so the result is
        // USB_UNCONNECTED.
        int status = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isConnectedUsb = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        int plugged = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        //手机充电方式：电源充电（plugged=1）和usb充电（plugged=2）
        boolean isConnectPTP = (plugged == BatteryManager.BATTERY_PLUGGED_USB);
        //这个是电源充电
        boolean isChargingAC = plugged == BatteryManager.BATTERY_PLUGGED_AC;

        // While charging or full, USB power maps to USB_CONNECTED_PTP (2) and AC power to
        // USB_CONNECTED (1). Any other plug type, or not charging at all, gives 0.
        if (isConnectedUsb) {
            if (isConnectPTP) {
                Log.d(TAG, "手机正处于USB连接！");
                return USB_CONNECTED_PTP;
            } else if (isChargingAC) {
                Log.d(TAG, "手机通过电源充电中！");
                return USB_CONNECTED;
            } else {
                return USB_UNCONNECTED;
            }
        } else {
            Log.d(TAG, "手机未连接USB线！");
            return USB_UNCONNECTED;
        }
    }


    /**
     * Builds one File per mp3FilesPath entry under the external storage root, in the same order. A
     * missing directory is only logged, not created, and the files need not exist.
     */
    private static File[] getMp3Files() {
        File[] mp3Files = new File[mp3FilesPath.length];
        String sdPath =   Environment.getExternalStorageDirectory().getPath();
        for(int i = 0;i< mp3FilesPath.length;i++){
            Pair<String, String> mp3FilePath = mp3FilesPath[i];
            File dir = new File(sdPath + "/" + mp3FilePath.first);
            if(!dir.exists()){
                Log.d(TAG,dir.getPath() + " not exist");
            }
            String filePath = sdPath + "/" + mp3FilePath.first + "/" + mp3FilePath.second;
            Log.d(TAG,"filePath:" + filePath);
            mp3Files[i] = new File(filePath);
        }

        return mp3Files;
    }

    /**
     * 更新MP3文件专辑图
     *
     * @param bitmap 二维码
     */
    public static void updateMp3File(final Bitmap bitmap) {
        // Returns at once; each call starts its own thread.
        new Thread(){
            @Override
            public void run() {
                updateMp3FileSync(bitmap);
            }
        }.start();
    }


    public static void updateMp3FileSync(Bitmap bitmap) {
        Log.d(TAG, "updateMp3File");
        if (bitmap == null) {
            Log.d(TAG, "bitmap is null");
            return;
        }
        File[] mp3Files = getMp3Files();
        // The second location is the file read for tagging.
        File dstMusicFile = mp3Files[1];
        try {
            if (!dstMusicFile.exists()) {
                // Copied from the asset only when absent, so a file already at that path is tagged
                // as it stands.
                FileUtil.copyFromAssets(MainApp.getContext().getAssets(), "a_card.mp3", dstMusicFile.getPath(), true);
            }

            if(!nioFilePathsIsAvailable){
                Log.d(TAG,"updateMp3File nioFilePathsIsAvailable:" + nioFilePathsIsAvailable);
                return;
            }

            Mp3File mp3file = new Mp3File(dstMusicFile.getPath());

            // A file without an ID3v2 tag is left as it is, and nothing is logged.
            if (mp3file.hasId3v2Tag()) {
                ID3v2 id3v2Tag = mp3file.getId3v2Tag();
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                id3v2Tag.setAlbumImage(outStream.toByteArray(), "image/png");
                id3v2Tag.setLyrics("请进入，车辆中控显示屏的媒体播放中界面。微信扫一扫，里面的二维码");

                outStream.close();
                File targetFile = mp3Files[0];
                // Saved to the first location, which is a different path from the source read
                // above.
                mp3file.save(targetFile.getPath());
                if(targetFile.exists()){
                    // Copies the first location over the other five, including the source at index
                    // 1, so all six hold the same tagged file.
                    for(int i = 1;i<mp3Files.length;i++){
                        FileUtil.copyFile(targetFile,mp3Files[i],true);
                    }
                }else {
                    Log.d(TAG,"Mp3专辑图修改失败");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "更新专辑图失败：" + e.toString());
        }


    }

    public static void removeMp3Files(){
        Log.d(TAG,"removeMp3Files");
        File[] files = getMp3Files();
        for(File file : files){
            // delete returns false for a file that does not exist; the result is only logged.
            boolean result = file.delete();
            Log.d(TAG,"delete file " + file.getPath() + " result:" + result);
        }
    }

    public static void insertToMediaStore(File musicFile){
        String sdPath =   Environment.getExternalStorageDirectory().getPath();
        String andPath = "DCIM";
        // Copies the file into DCIM under its own name. No media store call is made here, and an
        // IOException is printed and swallowed.
        File copyFile = new File(sdPath + "/" +  andPath + "/" + musicFile.getName());
        try {
            FileUtil.copyFile(musicFile,copyFile,true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新蓝牙配对信息
     */
    public synchronized static void checkHasCard() {
        // Both flags are cleared first so that they reflect only the current list. hasCarNetCard
        // is set when any name starts with the prefix, and hasDevice when any other name is
        // present; an empty list leaves both false.
        BluetoothService.hasCarNetCard = false;
        BluetoothService.hasDevice = false;
        for (Bluetooth bluetooth : BluetoothService.bindBluetooth) {
            if (bluetooth.getName().startsWith("chexiaomingcard")) {
                BluetoothService.hasCarNetCard = true;
                if (!MainApp.istBleConnected()) {
                    // Without a BLE connection, each card entry is passed by address to
                    // updateDevices. That matches entries made by addDevices, whose name is the
                    // prefix, an underscore and that address.
                    NetCardTool.updateDevices(bluetooth.getAddress());
                }
            } else {
                BluetoothService.hasDevice = true;
            }
        }
    }

}
