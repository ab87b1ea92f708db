/*
 * Singleton that decides when to show a music recommendation while the car is moving and the cabin
 * is quiet. startPush parses a recommendation response into songs and a Tag, checks the push
 * preconditions and starts a thread that calls push every 30 seconds. checkPushEnv combines app,
 * playback and interaction state with two flags: carIsMove, set by onLocationChanged from the gap
 * between successive fixes, and isQuiet, set by dealSpeak after a background speech-recognition
 * round. The first passing check sends the show-recommendation broadcast, records the push time
 * locally and remotely, and ends the thread loop through isPushed.
 */
package com.melronia.carbot.media.push;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicTool;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.wechat.ui.ChatPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPush {

    /**
     * carIsMove and isQuiet are the two environment conditions push waits for; isPushed makes the
     * recommendation show at most once per instance.
     */
    private boolean carIsMove = false;
    private boolean isQuiet = false;
    private boolean isPushed = false;

    private List<Song> songs = new ArrayList<>();

    private Tag tag;

    private  static MusicPush musicPush;

    private boolean isRun = false;

    private boolean isDebug = false;

    private static final String TAG = "MusicPush";
    private static final long ACCESS_LAUNCH_TIME = 30*1000l;
    private static final double LAST_PUSH_MIN = 6;

    private BpLocation aMapLocation;
    /**
     * Number of extra recommendations requested after unusable responses; it is only incremented
     * in the shown code.
     */
    private int count;

    /**
     * True while a recognition round started by checkPushEnv is pending; push refuses to run
     * during it.
     */
    private boolean isCheckingVoice;

    /**
     * Polling loop; it stops once isPushed is set, and an interrupted sleep is only logged, so the
     * loop keeps going.
     */
    private Thread thread = new Thread(){
        @Override
        public void run() {
            while (isRun && !isPushed){
                push();
                try {
                    sleep(30*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void setCheckingVoice(boolean checkingVoice) {
        isCheckingVoice = checkingVoice;
    }

    public boolean isCheckingVoice() {
        log("isCheckingVoice:"+isCheckingVoice);
        return isCheckingVoice;
    }

    /**
     * Receives the results of the recognition round started by checkPushEnv; isBackground returns
     * true for every round it listens to.
     */
    private IatService.IatListener iatListener = new IatService.IatListener() {
        @Override
        public void onWaiting() {

        }

        @Override
        public void onRecogniseStart() {
        }

        @Override
        public void onRecognising(String words) {

        }

        @Override
        public void onRecogniseEnd(String words) {
            // Results are ignored unless this class started a check, so other recognitions do not
            // change isQuiet.
            if (isCheckingVoice){
                dealSpeak(words);
            }
        }

        @Override
        public void onRecogniseError() {
            // Clearing the flag on error or cancel lets the next checkPushEnv call start a new
            // check instead of waiting forever.
            isCheckingVoice = false;
        }

        @Override
        public void onRecogniseCancel() {
            isCheckingVoice = false;
        }

        @Override
        public void onSpeakEnd() {

        }

        @Override
        public boolean isBackground() {
            return true;
        }
    };

    /**
     * Empty recognised text is taken as silence: words "" gives isQuiet true, while any recognised
     * speech gives false and keeps push waiting.
     */
    public void dealSpeak(String words) {
        setCheckingVoice(false);
        if (TextUtils.isEmpty(words)){
            isQuiet = true;
        } else {
            isQuiet = false;
            log("dealSpeak:" + words);
        }
        log("dealSpeak isQuite="+isQuiet);
    }

    /**
     * Adds i to the tag's hot_count in the remote per-user tag table; nothing is sent without a
     * tag or with tid 0.
     */
    public void incHot(int i) {
        if (tag == null){
            return;
        }
        int tid = tag.tid;
        log("incHot:"+tid+" i:"+i);
        if (tid == 0){
            return;
        }
        try {
            // For tid 5 and i 1 the payload is
            // {"update":{"$inc":{"hot_count":1}},"where":{"tagid":5},"db_type":"mongo","table_name":"user_tags_table_<userid>","type":1},
            // sent with code 10.
            JSONObject json = new JSONObject();
            JSONObject update = new JSONObject();
            JSONObject inc = new JSONObject();
            inc.put("hot_count", i);
            json.put("$inc", inc);

            JSONObject where = new JSONObject();
            where.put("tagid", tid);
            update.put("update", json)
                    .put("where", where)
                    .put("db_type", "mongo")
                    .put("table_name", "user_tags_table_" + Config.userid)
                    .put("type", 1);

            CommUtil.sendSwapData(10, update.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public Tag getTag() {
        return tag;
    }

    /**
     * Created lazily on the first call; every caller then shares the same flags, songs and tag.
     */
    public static MusicPush getInstance(){
        if (musicPush == null){
            musicPush = new MusicPush();
        }
        return musicPush;
    }

    /**
     * Returns the list itself, which startPush clears and refills on every call.
     */
    public List<Song> getSongs(){
        return songs;
    }

    /**
     * Returns false only when isSupportPush rejects the push; a malformed response is logged and
     * still returns true.
     */
    public boolean startPush(String result) {
        log("startPush");
        if (!isSupportPush()){
            log("当前不支持推送");
            return false;
        }
        try {
            songs.clear();
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")){
                String dataStr = jsonObject.optString("data");
                // The data field holds JSON as a string, so it is parsed a second time and only
                // when it looks like an object.
                if (!TextUtils.isEmpty(dataStr) && dataStr.startsWith("{")){
                    JSONObject data = new JSONObject(dataStr);
                    if (data.has("list")){
                        JSONArray list = data.optJSONArray("list");
                        if (list != null){
                            for (int i = 0; i< list.length(); i++){
                                Song song = Song.parse(list.optJSONObject(i));
                                if (song != null){
                                    songs.add(song);
                                }
                            }
                        }
                    }
                }
            }
            // big_type, classify_id, tags_text and tid are required; a missing one throws into the
            // catch after tag was already replaced, leaving it with the fields read so far. A
            // response without tag keeps the previous one.
            if (jsonObject.has("tag")){
                JSONObject tagObj = jsonObject.getJSONObject("tag");
                tag = new Tag();
                tag.big_type = tagObj.getInt("big_type");
                tag.classify_id = tagObj.getInt("classify_id");
                tag.descript = tagObj.optString("descript");
                tag.img_url = tagObj.optString("img_url");
                tag.tags_text = tagObj.getString("tags_text");
                tag.tag_id = tagObj.optInt("tag_id");
                tag.uptime_min = tagObj.optString("uptime_min");
                tag.tid = tagObj.getInt("tid");
            }
            // The remote push time is updated as soon as a usable tag arrives, even if polling
            // does not start.
            if (tag != null && tag.tid != 0){
                updatePushTime(tag.tid);
            }
            // Polling needs a real tag, at least one song, and songs that MusicTool.isSameSong
            // does not match against tags_text.
            if (tag != null && tag.tid != 0 && !songs.isEmpty() && !MusicTool.isSameSong(tag.tags_text, songs)){
                // One polling thread per instance; a later recommendation only replaces its songs
                // and tag.
                if (!isRun) {
                    isRun = true;
                    thread.start();
                }
            } else {
                log((tag != null ? tag.toString() : " tag is null"));
                log((songs != null ? songs.toString() : " songs is null"));
                // Ask for another recommendation, at most twice
                if (count < 2){
                    count++;
                    NetMediaManager.getInstance().getRecommendMusic();
                }
                // Dropping the tag makes push do nothing until a later response supplies a new
                // one.
                tag = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void updatePushTime(int tid) {
        log("updatePushTime:"+tid);
        if (tid == 0){
            return;
        }
        try {
            JSONObject object = new JSONObject();
            JSONObject update = new JSONObject();
            // The remote record stores seconds since the epoch.
            object.put("last_push_time", System.currentTimeMillis()/1000);
            JSONObject where = new JSONObject();
            where.put("tagid", tid);
            update.put("update", object)
                    .put("where", where)
                    .put("db_type", "mongo")
                    .put("table_name", "user_tags_table_" + Config.userid)
                    .put("type", 1);

            CommUtil.sendSwapData(10, update.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the car is moving and the cabin is quiet; along the way it may start
     * a recognition round to refresh isQuiet.
     */
    private boolean checkPushEnv(){
        long currentTimeMillis = System.currentTimeMillis();
        // A launchTime of 0 is treated as not yet launched; otherwise at least 30 seconds must
        // have passed since launch.
        if (MainApp.launchTime == 0 || currentTimeMillis - MainApp.launchTime < ACCESS_LAUNCH_TIME){
            log("启动时间未超过90秒");
            return false;
        }
        if (MainApp.getCurrentActivity() != null && !MainApp.getCurrentActivity().isInPause() && MainApp.getCurrentActivity().getIatService() != null
                ){
            if (MainApp.getCurrentActivity().isPop()){
                log("不支持推送");
                return false;
            }
            // The checks below run only when audio playback is idle and no chat voice is playing;
            // otherwise the method ends with false.
            if (MainApp.getCurrentActivity().getAudioService() != null && !MainApp.getCurrentActivity().getAudioService().isPlaying() && !BDSpeechSynthesizeUtil.getInstance(MainApp.getCurrentActivity()).isWechatPlaying){
                if (IatService.interaction){
                    log("唤醒中");
                    return false;
                }
                if (NavigationService.navigationRunning){
                    log("正在导航");
                    return false;
                }
                if (MainApp.getCurrentActivity().isShowingDialog()){
                    log("dialog is shown");
                    return  false;
                }
                if(MainApp.getCurrentActivity() instanceof ChatPageActivity&& ((ChatPageActivity) MainApp.getCurrentActivity()).isWorking()){
                    log("chat working");
                    return false;
                }
                if(MultipleTalk.getInstance().isEnterMultiple()){
                    log("chat working or mul");
                    return false;
                }
                // A new check starts unless one is pending or both flags are already true.
                // Example: carIsMove true, isQuiet false, so a check starts and false is returned;
                // if it hears nothing, the next tick returns true.
                if (!isCheckingVoice && (!isQuiet || !carIsMove)){
                    // The recognition is started on the UI thread, and isCheckingVoice is set only
                    // when that runnable runs.
                    MainApp.getCurrentActivity().runOnUiThread(() -> {
                        isCheckingVoice = true;
                        IatService.getInstance().addIatListener(iatListener);
                        IatService.getInstance().wake(0, false, true, true, false);
                        log("检查当前环境是否安静：" + isCheckingVoice);
                    });
                }
                log("状态：carIsMove="+carIsMove+" isQuite="+isQuiet);
                return carIsMove && isQuiet;
            } else {
                log("正在播放内容");
            }
        }
        return false;
    }

    public void openedPush(){
        setCanceledCount(0);
    }

    /**
     * Each cancel raises the count by one up to a cap of 7, which bounds how many launches
     * isSupportPush can demand.
     */
    public void canceledPush(){
        int canceledCount = getCanceledCount();
        if (canceledCount < 7){
            setCanceledCount(++canceledCount);
        }
    }

    private void push(){
        // No push while a voice check is pending, because isQuiet would still hold the previous
        // result.
        if (tag != null && !isPushed && !isCheckingVoice && checkPushEnv()){
            isPushed = true;
            dealPush();
            // The listener is detached once the push is done, so later recognitions stop reaching
            // dealSpeak.
            IatService.getInstance().removeIatLister(iatListener);
        }
    }

    private void dealPush(){
        log("push");
        // Resetting the launch count restarts the cancel back-off counted in isSupportPush.
        setLaunchCount(0);
        updatePushTime(tag.tid);
        ConfigHelper.saveLastPushTime();
        Intent intent = new Intent("action_show_recommend");
        MainApp.getContext().sendBroadcast(intent);
    }

    public void incAppLaunchCount(){
        setLaunchCount(getLaunchCount()+1);
    }

    public int getLaunchCount(){
        return (int) ConfigHelper.getVal("app_launch_count", 0);
    }

    public void setLaunchCount(int i){
        ConfigHelper.put("app_launch_count", i);
    }

    public int getCanceledCount(){
        return (int) ConfigHelper.getVal("push_canceled_count", 0);
    }

    public void setCanceledCount(int i){
        ConfigHelper.put("push_canceled_count", i);
    }

    /**
     * Gates a new recommendation: push enabled, enough time since the last push, cancel back-off
     * satisfied and, on API 23 and later, the needed permissions granted.
     */
    private boolean isSupportPush() {
        if (!ConfigHelper.isOpenPush()){
            log("未开启推送");
            return false;
        }
        long lastPushTime = ConfigHelper.getLastPushTime();
        long currentTimeMillis = System.currentTimeMillis();
        // Normally 6 × 60 × 60 × 1000 = 21,600,000 ms; in debug 0.01 hours gives 36,000 ms.
        double minGapMillis = (isDebug ? 0.01 : LAST_PUSH_MIN) * 60 * 60 * 1000;
        if ((currentTimeMillis - lastPushTime) < minGapMillis){
            log("距离上次推送未超过6小时");
            return false;
        }
        int canceledCount = getCanceledCount();
        // After two or more cancels, the app must be launched at least as often as it was
        // canceled. Example: 3 cancels and 2 launches blocks the push; a third launch allows it.
        if (canceledCount >= 2){
            int launchCount = getLaunchCount();
            if (launchCount < canceledCount){
                log("连续取消推送：launchCount="+launchCount+"canceledCount="+canceledCount);
                return false;
            }
        }
        // Recording is needed for the quiet check; either coarse or fine location is enough.
        if (Build.VERSION.SDK_INT >= 23){
            if (!checkPermission(Manifest.permission.RECORD_AUDIO)){
                log("没有录音权限");
                return false;
            }
            if (!checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)){
                if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkPermission(String permission){
         return ActivityCompat.checkSelfPermission(MainApp.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The first fix is only stored; each later fix compares against the previous one and
     * overwrites it.
     */
    public void onLocationChanged(BpLocation aLocation) {
        if (isPushed){
            return;
        }
        log("onLocationChanged:"+aLocation.getLatitude()+" : "+aLocation.getLongitude());
        if (isDebug){
            carIsMove = true;
        }
        if (this.aMapLocation != null){
            log("last:"+aMapLocation.getLatitude()+" : "+aMapLocation.getLongitude());
            int distance = (int) DistanceUtil.getDistance(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
            log("onLocationChanged distance:"+distance);
            // The distance is truncated to whole metres: 35.7 becomes 35 and counts as moving,
            // 19.9 becomes 19 and does not. In debug any distance counts.
            carIsMove = distance >= (isDebug ? 0 : 20);
        }
        this.aMapLocation = aLocation;
    }

    /**
     * In debug every message is also shown as a short toast.
     */
    private void log(String log) {
        if (isDebug){
            ToastUtils.showShort(log);
        }
        Log.d(TAG, log);
    }

    protected void init(){}

    /**
     * Tag fields are filled from the response in startPush; tid is the key of the remote tag
     * record, and tags_text is compared with the songs.
     */
    public static class Tag {

        public int tid;
        public int tag_id;
        public String tags_text;
        public int big_type;
        public String descript;
        public int classify_id;
        public String uptime_min;
        public String img_url;

        @Override
        public String toString() {
            return "Tag{" +
                    "tid=" + tid +
                    ", tag_id=" + tag_id +
                    ", tags_text='" + tags_text + '\'' +
                    ", big_type=" + big_type +
                    ", descript='" + descript + '\'' +
                    ", classify_id=" + classify_id +
                    ", uptime_min='" + uptime_min + '\'' +
                    ", img_url='" + img_url + '\'' +
                    '}';
        }
    }
}
