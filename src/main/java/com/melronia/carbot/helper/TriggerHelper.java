/*
 * Turns command JSON returned by the cloud service into device actions. deal walks a fixed list of
 * command names and, for each name present, calls the private method of the same name by
 * reflection once per JSON object in that key's array. The handlers open pages, drive music and
 * Ximalaya audio playback, start or change navigation, adjust volume and brightness, place calls,
 * and speak or toast replies; most of them first broadcast an "asr" intent with command "finish".
 * All handlers share one instance whose service, player, broadcast and AudioManager fields are
 * refilled by getInstance on every call. Static helpers parse spoken days and numbers, speak tips,
 * route to home or company and check for new trigger versions.
 */
package com.melronia.carbot.helper;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.call.CallConfirmActivity;
import com.melronia.carbot.call.CallListActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.Contracts;
import com.melronia.carbot.dao.TodayAir;
import com.melronia.carbot.dao.TriggerCache;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.FmListActivity;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.ui.MusicListActivity;
import com.melronia.carbot.media.ui.MusicPlayerActivity;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.navigation.BaseNavigationViewActivity;
import com.melronia.carbot.navigation.BdNavigationViewActivity;
import com.melronia.carbot.navigation.NavigationIndexActivity;
import com.melronia.carbot.navigation.NavigationSearch;
import com.melronia.carbot.navigation.NavigationViewActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.setting.SettingActivity;
import com.melronia.carbot.util.ChineseChangeToNumber;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.ContractsUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NetRequest;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.SearchContactForTellphone;
import com.melronia.carbot.util.SemanticProcess;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.VolumeUtil;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.weather.WeatherTime;
import com.melronia.carbot.weather.WeatherUtil;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 触发器指令处理
 */
public class TriggerHelper {

    /**
     * Spoken operation names that global_play_operation looks up by oper_type, indexes 0 to 13.
     * Index 0 is empty, so an oper_type of 0 produces no operation text, and oper_type 14 is
     * handled before the lookup.
     */
    private static final String[] GLOBAL_OPERATES = new String[]{"", "播放", "暂停", "停止", "继续播放", "下一首", "上一首", "收藏", "取消收藏", "删除", "顺序播放", "随机播放", "循环播放", "切换播放模式"};
    private static final String TAG = "TriggerHelper";

    /**
     * Bound to the AudioService context by getInstance. Every "asr", "local_cmd", "MediaPlay" and
     * "CloudService" intent in this class goes through it, so only receivers registered with the
     * local broadcast manager see them.
     */
    private LocalBroadcastManager localBroadcastManager;
    private AudioService audioService;
    private CloudService cloudService;
    private NavigationService navigationService;
    /**
     * Ximalaya player manager for the AudioService, used to read the current FM track and the
     * playing state.
     */
    private XmPlayerManager mPlayerManager;

    /**
     * 云端指令名称，deal 中按名称反射调用同名处理方法
     */
    private static final String[] TRIGGER_OPERATES = new String[]{
            "global_play_operation", "setup_carbot", "navigation_query", "tip_speak", "audio_song_operation", "switch_jump",
            "audio_speak", "page_turn", "smart_tip_set", "rog_control", "call_option", "setup_phone", "toast", "push_box", "play_news_query",
            "play_FM"};
    /**
     * Set to true by deal when the current result contains a tip_speak key, and reset to false at
     * the start of every deal call.
     */
    private boolean hasTip_speak;
    /**
     * AudioManager used by setup_phone to mute and unmute the music stream.
     */
    private AudioManager ams;
    /**
     * Each call overwrites all service fields of the single shared instance, so every handler uses
     * the services passed by the most recent caller. audioService must not be null here, because
     * its context and application context are read at once.
     */
    public static TriggerHelper getInstance(AudioService audioService, CloudService cloudService, NavigationService navigationService) {
        SingleInstance.triggerHelper.audioService = audioService;
        SingleInstance.triggerHelper.cloudService = cloudService;
        SingleInstance.triggerHelper.navigationService = navigationService;
        SingleInstance.triggerHelper.mPlayerManager = XmPlayerManager.getInstance(audioService);
        SingleInstance.triggerHelper.localBroadcastManager = LocalBroadcastManager.getInstance(audioService);
        SingleInstance.triggerHelper.ams = (AudioManager) audioService.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return SingleInstance.triggerHelper;
    }

    /**
     * Private so that the holder field below is the only instance.
     */
    private TriggerHelper() {
    }

    /**
     * Holder class: the instance is created when SingleInstance is first touched, and JVM class
     * initialisation makes that creation happen once even with concurrent callers.
     */
    private static class SingleInstance {
        static TriggerHelper triggerHelper = new TriggerHelper();
    }

    /**
     * Compiles the pattern on each call and returns the requested group of the first match found
     * anywhere in content. It returns null when nothing matches or when index exceeds the group
     * count; for example, match("([今明后])天", "明天晴", 1) gives "明".
     */
    private static String match(String pattern, String content, int index) {
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        if (matcher.find() && index <= matcher.groupCount()) {
            return matcher.group(index);
        }
        return null;
    }

    /**
     * Builds a WeatherTime whose index is the number of days from today (0 to 6), or -1 when the
     * text names neither 今/明/后天 nor a weekday, and whose str is the label to speak. For a weekday
     * form, any text after the weekday character is put in other.
     */
    private static WeatherTime getTimeIndex(String str) {
        String timeStr = "";
        // The 今/明/后天 form is tried before the weekday form. In this branch other is never set and
        // any trailing text is ignored.
        String time = match("([今明后])天", str, 1);
        int index = 0;
        WeatherTime weatherTime = new WeatherTime();
        if (time != null) {
            switch (time) {
                case "明":
                    index = 1;
                    break;
                case "后":
                    index = 2;
                    break;
                default:
                    index = 0;
                    break;
            }
            timeStr = time + "天";
        } else {
            // Weekday form "星期X" or "周X", where group 2 is the weekday character. The regex only
            // admits characters that appear in weekdayChars, so the indexOf below cannot return -1
            // here.
            time = match("(星期|周)([一二三四五六七日天])(.*)", str, 2);
            if (time != null) {
                // Positions are mapped to the Calendar-based numbering used below: 一 at 0 becomes
                // 1 (Monday), 六 at 5 becomes 6, and 七, 日 and 天 at positions 6 to 8 all become 0
                // (Sunday).
                String weekdayChars = "一二三四五六七日天";
                int ind = weekdayChars.indexOf(time);
                if (ind != -1) {
                    if (ind >= 6) {
                        ind = 0;
                    } else {
                        ind += 1;
                    }
                }

                Calendar calendar = Calendar.getInstance();
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one
                // matches the 0 to 6 scale of ind.
                int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                // Counts the days until the next such weekday, wrapping past Saturday; the same
                // weekday as today leaves index 0. On a Wednesday (weekDay 3), 周五 gives 5 - 3 = 2
                // and 周一 gives 1 - 3 + 7 = 5.
                if (weekDay != ind) {
                    if (weekDay < ind) {
                        index = ind - weekDay;
                    } else {
                        index = ind - weekDay + 7;
                    }
                }
                // The label always uses 星期, even when the input said 周.
                timeStr = "星期" + time;
            } else {
                index = -1;
            }
            // Group 3 is whatever follows the weekday, such as the place in "周五上海". switch_jump
            // uses it as the weather location.
            time = match("(星期|周)([一二三四五六七日天])(.*)", str, 3);
            if (!TextUtils.isEmpty(time)) {
                weatherTime.other = time;
            }
        }
        weatherTime.str = timeStr;
        weatherTime.index = index;
        return weatherTime;
    }

    /**
     * Maps the cloud's today, tomorrow and day-after weather placeholders to 今天, 明天 and 后天 and
     * parses those. Any other string, including an unlisted placeholder, is parsed as free text by
     * getTimeIndex.
     */
    public static WeatherTime getWeatherTimeFlag(String toDay) {
        String today = "";
        switch (toDay) {
            case "[#today_weather_abs]":
                today = "今天";
                break;
            case "[#tomorr_weather_abs]":
                today = "明天";
                break;
            case "[#affter_tomorr_weather_abs]":
                today = "后天";
                break;
        }
        return getTimeIndex(!TextUtils.isEmpty(today) ? today : toDay);
    }

    /**
     * Same mapping for the traffic-limit placeholders; unlisted values go to getTimeIndex
     * unchanged.
     */
    public static WeatherTime getLimitTimeFlag(String time) {
        switch (time) {
            case "[#today_limit_abs]":
                time = "今天";
                break;
            case "[#tomorr_limit_abs]":
                time = "明天";
                break;
            case "[#after_tomorr_limit_abs]":
                time = "后天";
                break;
        }
        return getTimeIndex(time);
    }

    private static int getNumber(String words) {
        if (words.length() < 10) { // 长度小于10则使用正则提取
            // Takes the first run of digits anywhere in the text, with an optional leading minus;
            // for example, "第3页" gives 3. The under-10 length limit also keeps that run to at most
            // nine digits, so parseInt cannot overflow.
            Pattern p = Pattern.compile("(-?[\\d]+).*");
            Matcher m = p.matcher(words);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        // Returns zero both for text of ten or more characters and for text without digits;
        // callers treat zero as "not found".
        return 0;
    }

    /**
     * Tries Arabic digits first and falls back to CommUtil.transChNum whenever they yield 0. That
     * covers text with no digits, text of ten or more characters and a literal "0". Null or empty
     * input returns 0 at once.
     */
    public static int parseNumberStringToInt(String input) {
        if (TextUtils.isEmpty(input))
            return 0;
        int number = getNumber(input);
        if (number == 0) {
            number = CommUtil.transChNum(input);
        }
        return number;
    }

    /**
     * 处理云端返回的指令，按指令名称反射调用同名方法
     *
     * @param result 云端指令
     * @param words  识别文本
     */
    public void deal(JSONObject result, String words) {
        // Cleared on every call so that the flag reflects only this result.
        hasTip_speak = false;
        if (result != null) {
            // Handlers run in TRIGGER_OPERATES order, not in the order of the JSON keys, and keys
            // missing from that array are never handled. Adding a handler needs both an entry in
            // that array and a method whose name matches the entry exactly.
            for (String operate : TRIGGER_OPERATES) {
                // One try per key. A failure in a handler (wrapped in InvocationTargetException),
                // or a key without a handler, stops the rest of that key's items only.
                try {
                    if (result.has(operate)) {
                        if ("tip_speak".equals(operate)) hasTip_speak = true;
                        // optJSONArray gives null when the key holds something other than an
                        // array, and such a key is skipped.
                        JSONArray array = result.optJSONArray(operate);
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                if (array.isNull(i)) continue;

                                Log.i("trigger", "key=" + operate);
                                // optJSONObject yields null for an array element that is not an
                                // object, and that null is still passed on to the handler.
                                JSONObject command = array.optJSONObject(i);
                                // 音频歌曲操作额外需要识别文本
                                if ("audio_song_operation".equals(operate)) {
                                    // getDeclaredMethod finds the private handler by exact name
                                    // and parameter types. The call comes from inside this class,
                                    // so invoking a private method needs no accessibility change.
                                    // A renamed handler or a changed signature raises
                                    // NoSuchMethodException, which the catch below only prints.
                                    getClass().getDeclaredMethod(operate, JSONObject.class, String.class).invoke(this, command, words);
                                } else {
                                    getClass().getDeclaredMethod(operate, JSONObject.class).invoke(this, command);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends recognition before doing anything else, so the finish broadcast goes out even when the
     * command is null. txt is spoken, and s_txt is shown as the toast, falling back to txt when
     * s_txt is empty.
     */
    private void tip_speak(final JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        if (command == null) {
            return;
        }
        if (audioService == null)
            return;
        String speak = command.optString("txt");
        String toast = command.optString("s_txt");

        deal_tip_speak(audioService, speak, TextUtils.isEmpty(toast) ? speak : toast, 1);
    }

    /**
     * Convenience overload for callers outside deal; it passes type 0.
     */
    public static void deal_tip_speak(AudioService audioService, String speak, String toast) {
        deal_tip_speak(audioService, speak, toast, 0);
    }

    /**
     * Speaks speak through the AudioService and then shows toast, using speak as the toast when
     * toast is empty. With a null service or an empty speak nothing is spoken or shown, even if
     * toast has text.
     */
    public static void deal_tip_speak(AudioService audioService, String speak, String toast, int type) {
        if (audioService == null) {
            return;
        }
        if (TextUtils.isEmpty(speak))
            return;
        if (TextUtils.isEmpty(toast)) {
            toast = speak;
        }
        if (!TextUtils.isEmpty(speak)) {
            // The broadcast is built with setBreakplay(false) and an expiry time of the current
            // time plus 10 * 1000 ms.
            AudioBroadcast broadcast = new AudioBroadcast(0, speak, -1);
            broadcast.setBreakplay(false);
            broadcast.setExpire_time(System.currentTimeMillis() + 10 * 1000L);
            audioService.play(broadcast);
        }
        if (TextUtils.isEmpty(toast))
            return;
        ToastUtils.showShort(toast);
    }


    /**
     * Returns the string length multiplied by the table entry at that length, with every length of
     * 16 or more using the last entry. For example, 4 characters give 4 * 480 = 1920 and 20
     * characters give 20 * 300 = 6000; null or empty text gives 0.
     */
    public static long getVoiceLength(String voiceData) {
        if (voiceData != null) {
            int[] milliseconds = {0, 1250, 625, 500, 480, 425, 400, 380, 360, 360, 350, 340, 330, 320, 310, 300};
            int length = voiceData.length();
            return length * (length < 16 ? milliseconds[length] : milliseconds[15]);
        }
        return 0;
    }

    /**
     * Restores the wake layout first. For type 3 it then converts the page text with
     * parseNumberStringToInt and writes the int back into the same command object, so "第5页"
     * becomes 5. A result of 0 leaves data as the original string.
     */
    private void page_turn(JSONObject command) throws JSONException {
        if (IatService.getInstance() != null) {
            IatService.getInstance().restoreWakeLayout();
        }
        if (command != null) {
            int type = command.optInt("type");
            String data = command.optString("data");
            if (type == 3) { // 数字页码
                int index = parseNumberStringToInt(data);
                if (index != 0) {
                    command.put("data", index);
                }
            }
        }
    }

    /**
     * 删除过期缓存，未过期的缓存重新上传
     */
    public void del_cache(JSONObject signals, final JSONObject entry) {
        // Acts only when signals carries del_cache and entry is not marked cu. The database scan
        // and the uploads run on a new thread, so the caller is not blocked.
        if (signals.has("del_cache") && (!entry.has("cu") || !entry.optBoolean("cu"))) {
            new Thread(() -> {
                List<TriggerCache> all = LitePal.findAll(TriggerCache.class);
                if (all != null && !all.isEmpty()) {
                    // Expiry times are compared in seconds, so exp_time is expected in seconds
                    // since the epoch.
                    long now = System.currentTimeMillis() / 1000;
                    for (TriggerCache item : all) {
                        if (item.getExp_time() <= now) {
                            // Rows at or past their expiry are deleted; the delete count is only
                            // logged.
                            int len = item.delete();
                            Log.d(TAG, item.getSpeak() + " delete " + len);
                        } else {
                            try {
                                // Each still-valid row is resent as an ifs request whose rog_txt
                                // carries the cached speak text. The request sets cu to true, the
                                // same flag that the entry test at the top of this method checks.
                                JSONObject req = new JSONObject();
                                JSONObject asr = new JSONObject();
                                JSONObject rog_txt = new JSONObject();
                                rog_txt.put("txt", item.getSpeak()).put("tr", 0).put("apid", 0);
                                asr.put("rog_txt", rog_txt).put("ve", "11").put("cu", true);
                                req.put("ifs", asr);
                                // A null cloudService skips the upload, but the loop still goes on
                                // through the remaining rows.
                                if (cloudService != null) {
                                    cloudService.uploadIfs(req);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * 全局播放控制
     *
     * @param command oper_type	int	播放操作	1：播放;2：暂停;3：停止;
     *                4：继续播放;5：下一首;6：上一首;7：收藏
     *                8：取消收藏;9：删除;10：顺序播放;11：随机播放
     *                12：循环播放;13：切换播放模式
     *                range	int	播放范围	0：未指定；2：音乐；7：有声读物
     */
    private void global_play_operation(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

        // range and oper_type default to 0 when absent, so a missing range falls to the
        // "unspecified" tests below, which look at what is currently playing.
        int range = command.optInt("range");
        int oper_type = command.optInt("oper_type");
        int currentPlayType = audioService.getCurrentPlayType();
        Log.d(TAG, "global_play_operation: currentPlayType: " + currentPlayType);
        String type = "";
        // The music test comes first, and its media_controller_type clause is not tied to range,
        // so with that global set to "music" even range 7 is treated as music. Range 0 maps to
        // music when music is the current play type or the music controller is playing.
        if (range == 2 || (range == 0 && (currentPlayType == AudioService.MUSIC_TYPE || MusicPlayerController.getInstance().isMusicIsPlaying()) || "music".equals(Global.media_controller_type))) {
            type = "音乐";
        } else if (range == 7) {
            type = "有声读物";
        } else if (range == 0 && (currentPlayType == AudioService.ALBUM_TYPE || (mPlayerManager != null && mPlayerManager.isPlaying()))) {
            type = "有声读物";
        } else if ("fm".equals(Global.media_controller_type)) {
            type = "有声读物";
        }

        // 恢复音量
        if (oper_type == 1 || oper_type == 4) {
            // Play and continue (oper_type 1 or 4) first raise a muted music volume through
            // recoverVolume.
            recoverVolume();
        }
        // oper_type 14 cycles the music play mode and returns without reading GLOBAL_OPERATES,
        // whose last index is 13. It only switches when type is known and the current play type is
        // music.
        if (oper_type == 14 && !TextUtils.isEmpty(type)) {
            if (currentPlayType == AudioService.MUSIC_TYPE) {
                MusicPlayerController controller = MusicPlayerController.getInstance();
                MusicPlayerController.PlayMode mode = controller.switchPlayMode();
                Log.d(TAG, "切换音乐播放模式：" + mode.getTitle());
                AudioBroadcast broadcast = new AudioBroadcast(0, "已切换为" + mode.getTitle(), -1);
                audioService.play(broadcast);
            }
            return;
        }
        // The operation name and the type are joined into one phrase and fed back through
        // translateTrigger; oper_type 5 with music gives "下一首音乐".
        String operate = GLOBAL_OPERATES[oper_type];
        if (!TextUtils.isEmpty(type)) {
            if (!TextUtils.isEmpty(operate)) {
                operate += type;
                Log.d("global_operate", "全局播放控制：" + operate);
                audioService.translateTrigger(operate, true);
            }
        } else { // 只执行没有播放内容的上一首和下一首
            // With no playing content, only next (5) and previous (6) are handled. They are
            // resolved from "下一个" or "上一个" through SemanticProcess and rebroadcast as a trigger to
            // the CloudService receiver; other operations do nothing.
            String result = null;
            // 音频切换
            if (oper_type == 5) {
                result = SemanticProcess.getResult("下一个");
            } else if (oper_type == 6) {
                result = SemanticProcess.getResult("上一个");
            }
            if (result != null) {
                Intent intent = new Intent("CloudService");
                intent.putExtra("trigger", result);
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns true when it starts a player page. The music player opens after a one-second delay
     * when music is playing, paused or preparing and the song list is not empty. The FM player
     * opens when feeds are playing or loading or an album is paused. It returns false when the
     * matching player is already on top or nothing applies.
     */
    private boolean dealJumpToMusicOrFm() {
        MusicPlayerController controller = MusicPlayerController.getInstance();
        if (audioService.isPlayingMusic() || audioService.isPauseMusic() || controller.isPreparePlaying()) {
            if (controller.getSongs() != null && !controller.getSongs().isEmpty() && !(MainApp.getCurrentActivity() instanceof MusicPlayerActivity)) {
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one.
                new Handler().postDelayed(() -> startActivity(new Intent(audioService, MusicPlayerActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK)), 1000);
                return true;
            }
        } else if ((audioService.isPlayingOrLoadingFeeds() || audioService.albumPause) && !(MainApp.getCurrentActivity() instanceof FmPlayerActivity)) {
            startActivity(new Intent(audioService, FmPlayerActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        return false;
    }

    /**
     * 切换页面
     */
    private void switch_jump(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        if (command == null) {
            return;
        }

        // app selects the target area and page refines it; an unknown app value does nothing
        // beyond the finish broadcast.
        int app = command.optInt("app");
        JSONObject page = command.optJSONObject("page");
        switch (app) {
            case 1:// 微信
                // WeChat needs either a Bluetooth connection or the car network card. Without
                // either, the user is told to connect and no page opens.
                if (!MainApp.istBleConnected() && !BluetoothService.hasCarNetCard) {
                    ToastUtils.showShort("请先连接设备");
                    if (audioService != null) {
                        audioService.play(new AudioBroadcast(0, "请先连接设备", -1));
                    }
                    break;
                }
                Intent intent;
                if (MainApp.getWechatManager().getLoginHelper().getMlogged()) { // 微信已登录
                    intent = new Intent(audioService, WxListActivity.class);
                } else {
                    intent = new Intent(audioService, WxLoginActivity.class);
                    intent.putExtra("autoLogin", true); // 触发登录
                }
                startActivity(intent.addFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
            case 2:// 音乐
                recoverVolume();
                MusicPlayerController controller = MusicPlayerController.getInstance();
                // Without a page, the media home opens when nothing is playing or paused, or when
                // the song list is empty. Otherwise a paused controller is resumed, and music that
                // is already playing is left alone.
                if (page == null) { // 无页面执行
                    if (!audioService.isPlayingMusic() && !controller.isPause() && !audioService.isPauseMusic() || controller.getSongs().isEmpty()) {
                        startActivity(new Intent(audioService, MediaIndexActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        if (controller.isPause()) {
                            restart(AudioService.MUSIC_TYPE);
                        }
                    }
                } else {
                    String data = page.optString("data");
                    String jump_page = page.optString("jump_page");
                    if (page.has("page_tit")) {
                        String title = page.optString("page_tit");
                        // The default-music title combined with recommend data is rewritten to the
                        // default-music token. audioSongSwitch then resumes or starts normal
                        // playback instead of loading the hot list.
                        if ("[#music_default]".equals(title) && "[#music_recommend]".equals(data)) {
                            data = title;
                        }
                    }
                    if (!TextUtils.isEmpty(jump_page)) {
                        Intent i = null;
                        // jump_page "0" to "3" picks media home, the recommend list, favourites or
                        // recent; any other value opens nothing. These pages are started from the
                        // current activity, so no new-task flag is added.
                        switch (jump_page) {
                            case "0": // 媒体首页
                                i = new Intent(MainApp.getCurrentActivity(), MediaIndexActivity.class);
                                break;
                            case "3": // 推荐列表
                                i = new Intent(MainApp.getCurrentActivity(), MusicListActivity.class);
                                i.putExtra("type", "recommend");
                                break;
                            case "1": // 我的收藏
                                i = new Intent(MainApp.getCurrentActivity(), MusicListActivity.class);
                                i.putExtra("type", "fav");
                                break;
                            case "2": // 最近播放
                                i = new Intent(MainApp.getCurrentActivity(), MusicListActivity.class);
                                i.putExtra("type", "recent");
                                break;
                        }
                        if (i != null) {
                            MainApp.getCurrentActivity().startActivity(i);
                        }
                    }

                    // data is handled after any jump, so one command can both open a list page and
                    // start playback through audioSongSwitch.
                    if (!TextUtils.isEmpty(data)) {
                        audioSongSwitch(data);
                    }
                }
                break;
            case 3: // 地图

                Class<?> activity;
                // While navigating, the running map view opens, chosen by NavConfig.isGd;
                // otherwise the navigation home page opens.
                if (NavigationService.navigationRunning) {
                    if (NavConfig.isGd()) {
                        activity = NavigationViewActivity.class;
                    } else {
                        activity = BdNavigationViewActivity.class;
                    }
                } else {
                    activity = NavigationIndexActivity.class;
                }
                startActivity(new Intent(audioService, activity).addFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
            case 4:
                if (page != null) {
                    // jump_page takes precedence: when the key exists, page_id is ignored even if
                    // jump_page is not "0".
                    if (page.has("jump_page")) {
                        String type = page.optString("jump_page");
                        if ("0".equals(type)) {
                            startActivity(new Intent(audioService, MediaIndexActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else if (page.has("page_id")) {
                        String name = page.optString("page_id");
                        String data = page.optString("data");
                        Class<?> clazz;
                        try {
                            // page_id is a class name relative to the com.melronia.carbot package,
                            // such as "setting.SettingActivity". data is passed as the "data"
                            // extra, and an unknown name is only printed.
                            clazz = Class.forName("com.melronia.carbot." + name);

                            Intent i = new Intent(audioService, clazz);
                            i.addFlags(FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("data", data);
                            startActivity(i);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5:// 设置
                startActivity(new Intent(audioService, SettingActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
            case 6: // 返回首页
                startActivity(new Intent(audioService, MainPageActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
            case 7:// fm
                recoverVolume();
                // The FM list page is the default target. The data and page_tit handling below
                // either changes it, adds extras, or sets it to null when playback is started
                // directly.
                Intent i = new Intent(audioService, FmListActivity.class);
                if (page != null) {
                    if (page.has("data")) {
                        String data = page.optString("data");

                        int d = -1;
                        // Maps tokens to d: like 0, recommend 1, hot 2, current 3, back 4, history
                        // 5, check 6. d 6 and unknown tokens (d -1) have no case below and leave
                        // the list page unchanged.
                        switch (data) {
                            case "[#fm_like_play]":
                                d = 0;
                                break;
                            case "[#fm_recommend]":
                                d = 1;
                                break;
                            case "[#fm_hot]":
                                d = 2;
                                break;
                            case "[#fm_current_play]":
                                d = 3;
                                break;
                            case "back":
                                d = 4;
                                break;
                            case "[#fm_history_page]":
                                d = 5;
                                break;
                            case "check":
                                d = 6;
                                break;
                        }
                        switch (d) {
                            case 0:
                                i = null;
                                // playAlbumList returns a boolean; when the subscription call
                                // returns true, the recommend list is played next. The history
                                // case below chains the same way.
                                if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_subscription_page")) {
                                    FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                                }
                                break;
                            case 1:
                                i = null;
                                FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                                break;
                            case 2:
                                i = null;
                                FeedsAlumPlayUtil.getInstance().playAlbumList("fm_ranklist_page");
                                break;
                            case 3:
                                i = new Intent(audioService, FmPlayerActivity.class);
                                break;
                            case 4:
                                // "back" keeps the list page and marks it with the back extra.
                                i.putExtra("back", true);
                                break;
                            case 5:
                                i.putExtra("fm_page", "fm_history_page");
                                if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_history_page")) {
                                    FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                                }
                                i = null;
                                break;
                        }
                    }
                    // A recognised jump_page opens its FM page, or the media home on the FM tab,
                    // from the current activity and ends the method. The intent prepared above is
                    // then not started.
                    String jump_page = page.optString("jump_page");
                    if (!TextUtils.isEmpty(jump_page)) {
                        Intent jumpIntent = new Intent(MainApp.getCurrentActivity(), FmListActivity.class);
                        switch (jump_page) {
                            case "0": // 媒体首页
                                jumpIntent = new Intent(MainApp.getCurrentActivity(), MediaIndexActivity.class);
                                jumpIntent.putExtra("type", "fm");
                                break;
                            case "1":
                                jumpIntent.putExtra("fm_page", "fm_ranklist_page");
                                break;
                            case "2":
                                jumpIntent.putExtra("fm_page", "fm_subscription_page");
                                break;
                            case "3":
                                jumpIntent.putExtra("fm_page", "fm_recommend_page");
                                break;
                            case "4":
                                jumpIntent.putExtra("fm_page", "fm_history_page");
                                break;
                            default:
                                jumpIntent = null;
                                break;
                        }
                        if (jumpIntent != null) {
                            MainApp.getCurrentActivity().startActivity(jumpIntent);
                            return;
                        }
                    }
                    if (page.has("page_tit")) {
                        // A null intent means one of the play branches above has already acted, so
                        // page_tit is not processed.
                        if (i == null) return;
                        String page_name = page.optString("page_tit");
                        // The similar-albums request needs the album of the current Ximalaya
                        // track; without a track or album nothing happens.
                        if (page_name.equals("fm_similar_page")) {
                            Track track = (Track) mPlayerManager.getCurrSound();
                            if (track == null || track.getAlbum() == null) {
                                return;
                            }
                            FeedsAlumPlayUtil.getInstance().getRelativeAlbums("" + track.getAlbum().getAlbumId());
                            return;
                        }
                        // playFm returns true when it handled the title itself; otherwise the
                        // prepared intent is started below.
                        if (playFm(page_name)) return;
                    }
                }
                if (i != null) {
                    startActivity(i.addFlags(FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 8: // 新闻
                // News is played by searching Ximalaya albums for "新闻".
                FeedsAlumPlayUtil.getInstance().searchXmlyAlbum("新闻", true);
                break;
            case 9: // 天气
                if (audioService != null) {
                    JSONObject timeObject = command.optJSONObject("page");
                    // page_tit carries the day placeholder, and data carries the place or a day
                    // text. index becomes -1 when page_tit is empty, so that data gets a chance to
                    // supply the day.
                    String time = null; // data 为地点或时间描述
                    int index = 0;
                    WeatherTime weatherTime = null;
                    if (timeObject != null) {
                        String toDay = timeObject.optString("page_tit");
                        time = timeObject.optString("data");
                        if (!TextUtils.isEmpty(toDay)) {
                            weatherTime = getWeatherTimeFlag(toDay);
                            index = weatherTime.index;
                        } else {
                            index = -1;
                        }
                        if (!TextUtils.isEmpty(time)) {
                            if (index == -1) {
                                // When data names a weekday, its trailing text becomes the
                                // location: "周五上海" sets the index for Friday and time to "上海".
                                // "明天" sets the day but leaves time null, because other is only
                                // filled for weekday forms.
                                weatherTime = getWeatherTimeFlag(time);
                                index = weatherTime.index;
                                if (-1 != index) {
                                    time = TextUtils.isEmpty(weatherTime.other) ? null : weatherTime.other;
                                }
                            }
                        } else {
                            time = null;
                        }
                    }
                    // An index of -1 is sent as 0 (today). When a WeatherTime was built but found
                    // no day, its empty str is passed rather than 今天.
                    WeatherUtil.search(audioService, 9, time, weatherTime != null ? weatherTime.str : "今天", index == -1 ? 0 : index);
                }
                break;
            case 10: // 播放页
                // Music takes precedence over FM. The chosen player page opens, and its content is
                // restarted only if it is not already playing.
                if (audioService.isPlayingMusic() || audioService.getCurrentPlayType() == AudioService.MUSIC_TYPE || "music".equals(Global.media_controller_type)) {
                    startActivity(new Intent(audioService, MusicPlayerActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                    if (!audioService.isPlayingMusic()) {
                        audioService.restart(AudioService.MUSIC_TYPE);
                    }
                } else if (audioService.isPlayingOrLoadingFeeds() || audioService.getCurrentPlayType() == AudioService.ALBUM_TYPE || "fm".equals(Global.media_controller_type)) {
                    startActivity(new Intent(audioService, FmPlayerActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                    if (!audioService.isPlayingOrLoadingFeeds()) {
                        audioService.restart(AudioService.ALBUM_TYPE);
                    }
                }
                break;
            case 11: // 限号
                if (audioService != null) {
                    JSONObject timeObject = command.optJSONObject("page");
                    WeatherTime weatherTime = null;
                    String other = "";
                    int index = -1;
                    if (timeObject != null) {
                        String time = timeObject.optString("page_tit", "");
                        // page_tit goes through getLimitTimeFlag with "" as its default, so a
                        // missing day gives index -1, which is sent as 0. data is passed as the
                        // extra text.
                        weatherTime = getLimitTimeFlag(time);
                        index = weatherTime.index;
                        other = timeObject.optString("data", "");
                    }
                    WeatherUtil.search(audioService, 11, other, weatherTime != null ? weatherTime.str : "今天", index == -1 ? 0 : index);
                }
                break;
        }
    }

    /**
     * Plays an FM list for a known title and returns true; any other title returns false so that
     * the caller opens its own page.
     */
    private boolean playFm(String page_name) {
        switch (page_name) {
            case "[#fm_recommend]":
                FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                return true;
            case "[#fm_history_page]":
                if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_history_page")) {
                    FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                }
                // 继续执行 fm_index_page 的处理
            case "fm_index_page":
                // Uses a player manager bound to the application context rather than the field. An
                // empty playlist tries history, then subscription, then ranklist, each only when
                // the previous call returned true.
                XmPlayerManager mPlayManager = XmPlayerManager.getInstance(MainApp.getContext());
                List<Track> tracks = mPlayManager.getPlayList();
                if (tracks == null || tracks.isEmpty()) {
                    if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_history_page")) {
                        if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_subscription_page")) {
                            FeedsAlumPlayUtil.getInstance().playAlbumList("fm_ranklist_page");
                        }
                    }
                } else {
                    // A non-empty playlist is replayed from its current index. If the music player
                    // page is showing, the FM player opens with the last fragment type and the
                    // music player activity is finished, in the same way as in audioSongSwitch.
                    NetMediaManager.getInstance().playAlbum(mPlayManager.getCurrentIndex());
                    if (Config.isInMusicPlayer) {
                        Intent playerIntent = new Intent(audioService, FmPlayerActivity.class);
                        if (Config.lastFragmentType != null) {
                            playerIntent.putExtra("page", Config.lastFragmentType.name());
                        }
                        audioService.startActivity(playerIntent.addFlags(FLAG_ACTIVITY_NEW_TASK));
                        if (MainApp.getCurrentActivity() instanceof MusicPlayerActivity) {
                            MainApp.getCurrentActivity().finish();
                        }
                    }
                }
                return true;
            case "[#fm_like_play]":
            case "fm_subscription_page":
                if (FeedsAlumPlayUtil.getInstance().playAlbumList("fm_subscription_page")) {
                    FeedsAlumPlayUtil.getInstance().playAlbumList("fm_recommend_page");
                }
                return true;
            case "[#fm_hot]":
            case "fm_ranklist_page":
                FeedsAlumPlayUtil.getInstance().playAlbumList("fm_ranklist_page");
                return true;
        }
        return false;
    }

    private void jumpMusic() {
        if (audioService != null)
            audioService.jumpMusic();
    }

    private void restart(int type) {
        if (audioService != null)
            audioService.restart(type);
    }

    /**
     * Starts the activity from the service context, so every intent passed here needs
     * FLAG_ACTIVITY_NEW_TASK. With no service the intent is dropped.
     */
    private void startActivity(Intent intent) {
        if (audioService != null)
            audioService.startActivity(intent);
    }

    private void navigation_query(JSONObject command) throws JSONException {
        // Cleared before any check, so even a null command resets the pending address type.
        MultipleTalk.getInstance().setAddressType = -1;
        if (command == null) {
            return;
        }
        // oper_type selects 0 map zoom, 1 speed-camera alerts (电子狗), 2 destination or route
        // option, 4 address search, 5 stop, 7 overview, 11 recover and 12 day/night mode; other
        // values do nothing. Only some of these cases send the finish broadcast.
        int oper_type = command.optInt("oper_type");
        JSONObject data = command.optJSONObject("data");
        if (data == null) {
            return;
        }
        switch (oper_type) {
            case 1: {// 电子狗
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

                // Any value other than 1, including a missing switch, turns the alerts off.
                int edog = data.optInt("switch");// 1：开启电子狗，其他：关闭
                if (this.navigationService != null) {
                    if (edog == 1) {
                        navigationService.openEDog();
                        play(new AudioBroadcast(0, "已打开电子狗", -1));
                    } else {
                        navigationService.stopEDog();
                        play(new AudioBroadcast(0, "已关闭电子狗", -1));
                    }

                }
                break;
            }
            case 2: {// 目的地或路线选项
                MultipleTalk.getInstance().setAddressType = -1;
                JSONObject option = data.optJSONObject("nav_operate");
                if (option != null) {
                    String target = option.optString("target");
                    // An empty target means a route preference change while navigating, which is
                    // passed on as the raw line_way_opi JSON.
                    if (TextUtils.isEmpty(target)) { // 导航中路线选项
                        JSONObject route = option.optJSONObject("line_way_opi");
                        if (route != null && this.navigationService != null) {
                            localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                            navigationService.changeOption(route.toString());
                        }
                    } else if (NavigationService.navigationRunning && MainApp.getCurrentActivity() != null) { // 导航中更换目的地
                        // While navigating, a new target only changes the destination through a
                        // confirmation dialog; home and company are resolved by goHomeOrCompany.
                        if (target.equals("[#navigation_addres_home]") || target.equals("[#navigation_addres_company]")) {
                            goHomeOrCompany(target, this.navigationService);
                            return;
                        }
                        if (target.equals("[#navigation_addres_recent]")) {
                            // Navigation history is stored in preferences named by the user id, as
                            // JSON with a "history" array whose first element is used. Malformed
                            // JSON leaves the placeholder in place.
                            String history = audioService.getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).getString("NavigationHistory", null);
                            if (history != null) {
                                try {
                                    JSONArray array = new JSONObject(history).optJSONArray("history");
                                    if (array != null && array.length() > 0) {
                                        target = array.optString(0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // If the placeholder is still there, no history was found, so the user
                            // is told and no dialog opens.
                            if (target.equals("[#navigation_addres_recent]")) {
                                play(new AudioBroadcast(0, "还没有您的导航历史", -1));
                                return;
                            }
                        }
                        MainApp.getCurrentActivity().showChangeNavDialog(target, false, null);
                    } else { // 开始导航
                        // Not navigating: the search starts at once, with the same recent-history
                        // lookup, and home or company go through goHomeOrCompany.
                        if (target.contains("加油站")) {
                            E.onEvent(EventType.nav_open_gas_station, 0.0F);
                        } else if (target.contains("充电桩")) {
                            E.onEvent(EventType.nav_open_charge, 0.0F);
                        }
                        if (target.equals("[#navigation_addres_recent]")) {
                            String history = audioService.getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE).getString("NavigationHistory", null);
                            if (history != null) {
                                try {
                                    JSONArray array = new JSONObject(history).optJSONArray("history");
                                    if (array != null && array.length() > 0) {
                                        target = array.optString(0);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (target.equals("[#navigation_addres_recent]")) {
                                play(new AudioBroadcast(0, "还没有您的导航历史", -1));
                            } else {
                                NavigationSearch.getInstance().search(target, false);
                            }
                        } else if (!target.equals("[#navigation_addres_home]") && !target.equals("[#navigation_addres_company]")) {
                            NavigationSearch.getInstance().search(target, false);
                        } else {
                            goHomeOrCompany(target, this.navigationService);
                        }
                    }
                }
                break;
            }
            case 4: {// 地址查询
                MultipleTalk.getInstance().setAddressType = -1;
                JSONObject searches = data.optJSONObject("addr_search");
                if (searches != null) {
                    String keywords = null;
                    // keywords stays null when the key is absent. While navigating, a non-null
                    // keyword opens the change dialog; otherwise the search runs, possibly with
                    // null.
                    if (searches.has("keywords")) {
                        keywords = searches.optString("keywords");
                    }
                    if (keywords != null && NavigationService.navigationRunning && MainApp.getCurrentActivity() != null) {
                        MainApp.getCurrentActivity().showChangeNavDialog(keywords, true, null);
                    } else {
                        NavigationSearch.getInstance().search(keywords, true);
                    }
                }

                break;
            }
            case 5: {// 结束导航
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

                if (this.navigationService != null) {
                    // Only a running navigation is stopped; otherwise the user hears that none is
                    // active.
                    if (NavigationService.navigationRunning) { // 导航中
                        navigationService.stopNavigation(1);
                        play(new AudioBroadcast(0, "已为您停止导航", -1));
                        E.onEvent(EventType.nav_stop);
                    } else {
                        play(new AudioBroadcast(0, "当前没有开启导航", -1));
                    }
                }
                break;
            }
            case 0: {// 地图缩放
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                JSONObject search = data.optJSONObject("open_map");
                // Only a plain zoom request is forwarded; a request that also carries address or
                // congestion is ignored here.
                if (search != null && search.has("zoom") && !search.has("address") && !search.has("congestion")) {
                    int zoom = search.optInt("zoom");
                    LiveEventBus.get("LD_KEY_NAVIGATION_ZOOM").post(zoom);
                }
                break;
            }
            case 7: {
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

                if (data.has("hold_time")) { // 导航全览
                    if (NavigationService.navigationRunning) {
                        int delay = 0;
                        // The overview needs a navigation view. When another page is on top, the
                        // matching view is opened first and the event is posted 1000 ms later
                        // instead of at once.
                        if (!(MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity)) {
                            Class<?> activity;
                            if (NavConfig.isGd()) {
                                activity = NavigationViewActivity.class;
                            } else {
                                activity = BdNavigationViewActivity.class;
                            }
                            startActivity(new Intent(audioService, activity).addFlags(FLAG_ACTIVITY_NEW_TASK));
                            delay = 1000;
                        }
                        new Handler().postDelayed(() -> LiveEventBus.get("LD_KEY_NAVIGATION_OVERVIEW").post(data.optInt("hold_time")), delay);
                    } else {
                        play(new AudioBroadcast(0, "当前没有开启导航", -1));
                    }
                }
                break;
            }
            case 11: // 恢复导航
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                if (data.has("recover_navigation") && data.optInt("recover_navigation") == 1) {
                    NavigationService service = this.navigationService;
                    if (service != null) {
                        SharedPreferences preferences = service.getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
                        // Recovery is offered only when navi_time is less than 60 * 60 * 1000 =
                        // 3,600,000 ms old. A missing navi_time reads as 0 and always fails this
                        // test.
                        if (preferences != null && System.currentTimeMillis() - preferences.getLong("navi_time", 0) < 60 * 60 * 1000) { // 1个小时内才启动
                            String lastEnd = preferences.getString("navi_rec_end", "");
                            float latitude = preferences.getFloat("navi_rec_latitude", -1);
                            float longitude = preferences.getFloat("navi_rec_longitude", -1);
                            // A saved latitude of -1 (the default) or no current location leaves
                            // recovery undone, and nothing is spoken.
                            if (MainApp.mCurrentLocation != null && latitude > 0) {
                                navigationService.calculateAndStart(lastEnd, new LatLon(MainApp.mCurrentLocation.getLatitude(), MainApp.mCurrentLocation.getLongitude()),
                                        new LatLon(latitude, longitude));
                                E.onEvent(EventType.auto_recover_exec_nav);
                            }
                        } else { // 1个小时内没有记录
                            audioService.play(new AudioBroadcast(0, "没有可恢复的导航", -1));
                        }
                    }
                }
                break;

            case 12: // 切换地图模式
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

                if (!NavigationService.navigationRunning) {
                    audioService.play(new AudioBroadcast(0, "当前没有开启导航", -1));
                    break;
                }
                if (MainApp.getCurrentActivity() == null)
                    break;
                if (data.has("navigation_mode_switch")) {
                    int mode = data.optInt("navigation_mode_switch"); // 0：日间模式 1 ：夜间模式

                    // Spoken mode 0 (day) is stored and posted as view_mode 1, and mode 1 (night)
                    // as 2. Any other value changes nothing in the object, but nav_like is still
                    // rewritten, saved and uploaded.
                    if (mode == 0) { // 日间模式
                        audioService.play(new AudioBroadcast(0, "已切换到日间模式", -1));
                        ToastUtils.showLong("已切换到日间模式");
                        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_MODE").post(1);
                    } else if (mode == 1) { // 夜间模式
                        audioService.play(new AudioBroadcast(0, "已切换到夜间模式", -1));
                        ToastUtils.showLong("已切换到夜间模式");
                        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_MODE").post(2);
                    }
                    String nav_like = MainApp.getUserInfo().getNav_like();
                    try {
                        // If nav_like is not valid JSON, the save and upload are skipped, but the
                        // speech, toast and view event above have already gone out.
                        JSONObject object = new JSONObject(nav_like);
                        if (mode == 0) {
                            object.put("view_mode", 1);
                        } else if (mode == 1) {
                            object.put("view_mode", 2);
                        }
                        MainApp.getUserInfo().setNav_like(object.toString());
                        MainApp.getUserInfo().save();

                        if (cloudService != null) {
                            try {
                                JSONObject entry = new JSONObject();
                                JSONObject direct = new JSONObject();
                                entry.put("nav_like", new JSONObject(MainApp.getUserInfo().getNav_like()));
                                // The updated nav_like is synced in the {"type":1,"update":{...}}
                                // shape, the same shape setup_carbot uses for its settings.
                                direct.put("type", 1).put("update", entry);
                                cloudService.swapData(13, direct.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 去回家或公司
     */
    public static void goHomeOrCompany(String target, NavigationService service) {
        // android 6.0以上需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later both location permissions are checked. The first missing one
            // ends the method after either asking again or showing the tip dialog, chosen by the
            // coarse-location rationale result.
            String[] LOCATIONGPS = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
            for (String str : LOCATIONGPS) {
                if (ActivityCompat.checkSelfPermission(MainApp.getCurrentActivity(), str) != PackageManager.PERMISSION_GRANTED) {
                    E.onEvent(EventType.request_permission_location);
                    // 权限没有授权
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainApp.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) { // 再次请求授权
                        ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), LOCATIONGPS, Config.MY_PERMISSIONS_REQUEST_LOCATION);
                    } else {
                        MainApp.getCurrentActivity().showPermissionTipDialog("定位");
                    }
                    IatService.getInstance().restoreWakeLayout();
                    return;
                }
            }
        }
        // When location services are switched off, the navigation tip dialog is shown instead of
        // routing.
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();
            IatService.getInstance().restoreWakeLayout();
            return;
        }
        // error becomes true once saved addresses exist, and turns false only when a matching
        // entry is used. If it stays true, the user is asked through MultipleTalk to set up that
        // address.
        boolean error = false;
        LatLon endPos = null;
        if (NavigationService.navigationRunning && MainApp.getCurrentActivity() != null) {
            String user_addrs = MainApp.getUserInfo().getUser_addrs();
            if (!TextUtils.isEmpty(user_addrs)) {
                error = true;
                try {
                    JSONArray array = new JSONArray(user_addrs);
                    // Entries have the form {type, adrs:{name, latitude, longitude}}, with type 0
                    // for home and 1 for company. The loop does not stop at a match, so a later
                    // matching entry replaces an earlier one.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object.has("type") && object.has("adrs")) {
                            int type = object.optInt("type");
                            JSONObject addr = object.optJSONObject("adrs");
                            if (addr != null && ((type == 0 && target.equals("[#navigation_addres_home]")) || (type == 1 && target.equals("[#navigation_addres_company]")))) {
                                target = addr.optString("name");
                                double lat = addr.optDouble("latitude");
                                double lon = addr.optDouble("longitude");
                                endPos = new LatLon(lat, lon);
                                error = false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (error) {
                // startAddress receives true for home and false for company.
                MultipleTalk.getInstance().startAddress(target.equals("[#navigation_addres_home]"));
            } else {
                Log.d(TAG, "goHomeOrCompany: " + target);
                // With no saved addresses at all, error stays false, so the dialog is shown with
                // the placeholder itself as the target and a null end point.
                MainApp.getCurrentActivity().showChangeNavDialog(target, false, endPos);
            }
        } else { // 开始导航
            String user_addrs = MainApp.getUserInfo().getUser_addrs();
            if (!TextUtils.isEmpty(user_addrs)) {
                error = true;
                try {
                    JSONArray array = new JSONArray(user_addrs);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object.has("type") && object.has("adrs")) {
                            int type = object.optInt("type");
                            JSONObject addr = object.optJSONObject("adrs");
                            if (addr != null && ((type == 0 && target.equals("[#navigation_addres_home]")) || (type == 1 && target.equals("[#navigation_addres_company]")))) {
                                double lat = addr.optDouble("latitude");
                                double lon = addr.optDouble("longitude");
                                String address = addr.optString("name");
                                // Routing starts only with positive coordinates, a non-empty name
                                // and a service. With no saved addresses, this path neither routes
                                // nor prompts.
                                if (lat > 0 && lon > 0 && !TextUtils.isEmpty(address)) {
                                    if (service != null) {
                                        LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                                        // Passes null as the start point and the saved name and
                                        // coordinates as the destination.
                                        service.calculateAndStart(address, null, new LatLon(lat, lon));
                                        error = false;
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (error) {
                MultipleTalk.getInstance().startAddress(target.equals("[#navigation_addres_home]"));
            }
        }
    }

    /**
     * Null-guarded playback used by navigation_query.
     */
    private void play(AudioBroadcast broadcast) {
        if (audioService != null) {
            audioService.play(broadcast);
        }
    }


    /**
     * 车机设置
     */
    private void setup_carbot(JSONObject setup_carbot) throws JSONException {
        // oper_type is a string that is also the key of its own settings object inside data, as in
        // {"oper_type":"1","data":{"1":{"open_next":1}}}. A missing data object, key or settings
        // object ends the method without the finish broadcast.
        String oper_type = setup_carbot.optString("oper_type");
        JSONObject data = setup_carbot.optJSONObject("data");
        if (data == null)
            return;
        if (!data.has(oper_type)) {
            return;
        }
        JSONObject table = data.optJSONObject(oper_type);
        if (table == null) {
            return;
        }
        String tip = "";
        JSONObject setting = new JSONObject();
        JSONObject result = new JSONObject();

        switch (oper_type) {
            case "1":
                if (table.has("open_next")) { // 按钮控制开关
                    int isOpen = table.optInt("open_next"); // 0：关闭，1：开启
                    // Only open_next 1 enables button control. The stored value then drives both
                    // the sync payload and the spoken 已打开 or 已关闭.
                    MainApp.getUserInfo().setButton_control(isOpen == 1);
                    setting.put("button_control", MainApp.getUserInfo().isButton_control());
                    tip = "已" + (MainApp.getUserInfo().isButton_control() ? "打开" : "关闭");
                }
                break;
            case "2": // 设置家或公司地址
                if (table.has("target")) {
                    int target = table.optInt("target"); // 1：家，其他：公司
                    MultipleTalk.getInstance().startAddress(target == 1);
                }
                break;
        }
        // Only changed settings are saved and synced to the cloud through swapData.
        if (setting.length() > 0) {
            result.put("type", 1).put("update", setting);
            MainApp.getUserInfo().save();
            if (audioService != null) {
                cloudService.swapData(13, result.toString());
            }
        }
        if (!TextUtils.isEmpty(tip) && audioService != null) {
            audioService.play(new AudioBroadcast(0, tip, -1));
        }
        // Type 2 skips the finish broadcast after handing over to MultipleTalk's address setup;
        // every other type sends it.
        if (!oper_type.equals("2")) {
            localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        }
    }

    /**
     * Stores the FM mode in Config and applies it to the Ximalaya player: 2 is single loop, 3 is
     * random, and any other value is list order. The default label is written first in the switch
     * but still only catches values other than 2 and 3.
     */
    private void setFmPlayType(int type) {
        Config.setFmPlayType(type); // 设置随机和循环状态值
        XmPlayerManager playerManager = XmPlayerManager.getInstance(audioService);

        switch (type) {
            default:
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                audioService.play(new AudioBroadcast(0, "已切换为顺序播放", -1));
                break;
            case 2:
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP);
                audioService.play(new AudioBroadcast(0, "已切换为循环播放", -1));
                break;
            case 3:
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM);
                audioService.play(new AudioBroadcast(0, "已切换为随机播放", -1));
                break;
        }
    }

    /**
     * Acts only when the music volume is 0 or less, so a non-zero volume is never changed. It
     * restores Global.volume when that is set, otherwise 20 percent of the maximum; a maximum of
     * 15 gives (int) 3.0 = 3.
     */
    private void recoverVolume() {
        Log.d(TAG, "recoverVolume");

        if (audioService.getCurrentMusicVolume() <= 0) {
            int max = VolumeUtil.getMaxVolume();
            int volume = (int) (0.2 * max);
            if (Global.volume != 0) {
                volume = Global.volume;
            }
            Log.d("TriggerHelper", "set volume=" + volume);
            VolumeUtil.setVolume(volume);
        }
    }

    /**
     * 操作有声读物
     * 0 打开播放页；1 暂停；2 继续播放；3 下一首；4 上一首
     */
    private void operateFm(int operate, boolean isRestart) {
        XmPlayerManager playerManager = XmPlayerManager.getInstance(MainApp.getContext());
        // 1 pauses the album now and again after 1000 ms, and saves the play status after 500 ms.
        // 2 raises the volume if muted and resumes. 3 and 4 step albums only with a non-empty
        // playlist. 0 opens the player; other values do nothing.
        switch (operate) {
            case 1:
                audioService.pause(AudioService.ALBUM_TYPE);
                MainApp.getHandler().postDelayed(() -> audioService.pause(AudioService.ALBUM_TYPE), 1000);
                // The play status is saved 500 ms after the first pause request, before the
                // repeated pause at 1000 ms.
                MainApp.getHandler().postDelayed(() -> AutoRecoverHelper.getInstance().saveCurrentPlayStatus(), 500);
                break;
            case 2:
                recoverVolume();
                audioService.restart(AudioService.ALBUM_TYPE);
                break;
            case 3:
                if (playerManager.getPlayListSize() == 0) {
                    SpeechControl.playText("没有正在播放的内容");
                } else {
                    NetMediaManager.getInstance().nextAlbum();
                }
                break;
            case 4:
                if (playerManager.getPlayListSize() == 0) {
                    SpeechControl.playText("没有正在播放的内容");
                } else {
                    NetMediaManager.getInstance().preAlbum();
                }
                break;
            case 0:
                recoverVolume();
                // setFlags replaces any flags on the intent with only the new-task flag.
                audioService.startActivity(new Intent(audioService, FmPlayerActivity.class).setFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
        }
    }

    /**
     * type	int	操作类型	1：设置播放类型;2：播放操作;3：模糊订阅;
     * 4：播放搜索；5：用id播放
     */
    private void play_FM(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        // cmd_data is required. When it holds a key equal to type, that nested object is used;
        // otherwise cmd_data itself is read. So both {"type":4,"cmd_data":{"4":{"query":"..."}}}
        // and {"type":4,"cmd_data":{"query":"..."}} work.
        JSONObject object = command.optJSONObject("cmd_data");
        if (object == null)
            return;
        int type = command.optInt("type");
        String flag = command.optString("flag");
        if (object.has("" + type)) {
            object = object.optJSONObject("" + type);
        }
        if (object == null)
            return;
        switch (type) {
            case 1: // 1：设置播放类型
                int set_type = object.optInt("play_type");
                setFmPlayType(set_type);
                break;
            case 2: // 播放操作
                int oper;
                // play_operate is preferred over play_oper; with neither, 0 opens the player page.
                if (object.has("play_operate")) {
                    oper = object.optInt("play_operate");
                } else {
                    if (object.has("play_oper")) {
                        oper = object.optInt("play_oper");
                    } else {
                        oper = 0;
                    }
                }
                operateFm(oper, false);
                break;
            case 3: // 模糊订阅
                subscribeFm(audioService, object);
                break;
            case 4: // 播放搜索
                recoverVolume();
                String query = object.optString("query");
                FeedsAlumPlayUtil.getInstance().searchXmlyAlbum(query, true);
                break;
            case 5: // 用id播放
                String id = object.optString("id");
                if (!TextUtils.isEmpty(id)) {
                    // The id is parsed by NumberUtil.parseStringToLong, and a result of 0 is
                    // treated as no album.
                    long albumId = NumberUtil.parseStringToLong(id);
                    if (albumId != 0) {
                        FeedsAlumPlayUtil.getInstance().playAlbum(albumId);
                    }
                }
                break;
        }
    }

    /**
     * 智能提示设定
     */
    private void smart_tip_set(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        int id = command.optInt("id");
        String sub_id = command.optString("sub_id");
        long sleep_time = command.optLong("sleep_time");
    }

    /**
     * 转发识别开关指令
     */
    private void rog_control(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        // A command without switch ends after the finish broadcast. Values 0, 1 and 2 are
        // forwarded unchanged as the "switch" extra of an "asr" broadcast; other values are
        // dropped.
        if (!command.has("switch")) {
            return;
        }
        int mode = command.optInt("switch");
        switch (mode) {
            case 0:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("switch", 0));
                break;
            case 1:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("switch", 1));
                break;
            case 2:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("switch", 2));
                break;
        }
    }

    /**
     * 手机控制
     */
    private void setup_phone(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

        // set_vol is checked before set_led, so a command with both only changes the volume.
        if (command.has("set_vol")) { // 设置音量
            String text = command.optString("set_vol");
            if (text != null) {
                // "0" mutes and "-0" unmutes. "-0" must be tested before the "-" prefix below, or
                // it would lower the volume instead. API 23 and later use adjustStreamVolume;
                // older versions fall back to setStreamMute.
                if (text.equals("0")) { // 静音
                    if (ams != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ams.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                        } else {
                            ams.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }

                        if (audioService != null) {
                            ToastUtils.showLongToast(audioService, audioService.getString(R.string.tip_recover_volume));
                        }
                    }
                } else if (text.equals("-0")) { // 取消静音
                    if (ams != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ams.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                        } else {
                            ams.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        }
                    }
                } else if (text.startsWith("+")) {// +调大
                    VolumeUtil.setVolume(true, true);
                } else if (text.startsWith("-")) {// -调小
                    VolumeUtil.setVolume(false, true);
                } else { // 音量设为百分比
                    // Any other text is a percentage, parsed as digits or through
                    // ChineseChangeToNumber; values outside 0 to 100 are ignored. For example, 50
                    // with a maximum of 15 gives (int) 7.5 = 7.
                    int volume;
                    try {
                        volume = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        volume = new ChineseChangeToNumber().ChineseToNumber(text);
                    }
                    if (volume >= 0 && volume <= 100) {
                        volume = (int) (volume * VolumeUtil.getMaxVolume() * 0.01);
                        VolumeUtil.setVolume(volume);
                    }
                }
            }
        } else if (command.has("set_led")) { // 调整亮度
            String set_led = command.optString("set_led");
            // Brightness only reacts to exactly "+10" or "-10", sent as up or down on a
            // "local_cmd" broadcast.
            if (set_led.equals("+10")) {
                localBroadcastManager.sendBroadcast(new Intent("local_cmd").putExtra("brightness", "up"));
            } else if (set_led.equals("-10")) {
                localBroadcastManager.sendBroadcast(new Intent("local_cmd").putExtra("brightness", "down"));
            }
        }
    }

    /**
     * 音频提示
     */
    private void audio_speak(JSONObject command) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        if (command == null) {
            return;
        }
        if (command.has("txt")) {
            String speak = command.optString("txt");
            // 限号 reads the first stored TodayAir row. An empty value speaks 暂无数据, a single
            // character is spoken as is, and a longer value uses only its first two characters, so
            // "49" gives "4和9".
            if (speak.equals("限号")) { // 查询今日限号
                TodayAir air = LitePal.findFirst(TodayAir.class);
                String res = air == null ? null : air.getXianxing();

                if (TextUtils.isEmpty(res)) {
                    res = "暂无数据";
                } else if (res.length() != 1) {
                    res = res.charAt(0) + "和" + res.charAt(1);
                }

                audioService.play(new AudioBroadcast(0, "今天限号情况," + res, -1));
            } else {
                audioService.play(new AudioBroadcast(0, speak, -1));
            }
        }
    }

    /**
     * Returns true when the caller should treat the search as having found nothing. A numeric
     * query needs a top similarity above 0.999, and a name at least 0.9, to go straight to call
     * confirmation with the top contact. Below that, a numeric query confirms the raw number, and
     * a name shows the candidate list if maxSimilarity is above 0.3.
     */
    private boolean searchContactsIsEmpty(SearchContactForTellphone contactForTellphone, String num, boolean isNumberic) {
        ArrayList<Contracts> contractses = contactForTellphone.performFiltering(num);
        if (contractses.isEmpty()) {
            return true;
        }
        Log.d(TAG, "searchContactsIsEmpty: " + contactForTellphone.topSimilarity);
        if ((isNumberic && contactForTellphone.topSimilarity > 0.999) || (!isNumberic && contactForTellphone.topSimilarity >= 0.9)) {
            localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
            // The top-ranked contact's number is passed as call_number, and call_name is added
            // only when that contact has a name.
            Intent i = new Intent(audioService, CallConfirmActivity.class).putExtra("call_number", contractses.get(0).getNumber()).setFlags(FLAG_ACTIVITY_NEW_TASK);
            if (contractses.get(0).getName() != null) {
                i.putExtra("call_name", contractses.get(0).getName());
            }
            audioService.startActivity(i);
        } else if (isNumberic) {
            localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
            audioService.startActivity(new Intent(audioService, CallConfirmActivity.class).putExtra("call_number", num).setFlags(FLAG_ACTIVITY_NEW_TASK));
        } else {
            if (contactForTellphone.maxSimilarity > 0.3) {
                // The candidate list page receives the full filtered list and the searched words.
                audioService.startActivity(new Intent(audioService, CallListActivity.class)
                        .putParcelableArrayListExtra("contacts", contractses)
                        .putExtra("words", num).setFlags(FLAG_ACTIVITY_NEW_TASK));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 打电话
     */
    private void call_option(JSONObject call_option) {
        // Without data nothing happens, not even the finish broadcast.
        if (!call_option.has("data")) {
            return;
        }
        // Without contact permission, the wake layout is restored and permission is requested from
        // the current activity; the call is not retried here.
        if (ActivityCompat.checkSelfPermission(audioService, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            E.onEvent(EventType.request_permission_contact);
            IatService.getInstance().restoreWakeLayout();
            ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), new String[]{Manifest.permission.READ_CONTACTS}, Config.MY_PERMISSIONS_REQUEST_READ_CONTRACTS);
            return;
        }
        // Spaces are removed so that spoken digit groups become one number. StringUtils.isNumeric
        // treats an empty string as non-numeric.
        String num = call_option.optString("data").replace(" ", "");
        E.onEvent(EventType.call_search);
        boolean isNumberic = StringUtils.isNumeric(num);
        SearchContactForTellphone contactForTellphone = new SearchContactForTellphone();

        if (MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().showSearchLoading("正在搜索联系人");
        }

        // The first search uses the contacts already loaded. Only when it finds nothing are the
        // contacts reloaded on a background thread and searched again.
        if (searchContactsIsEmpty(contactForTellphone, num, isNumberic)) {
            new Thread(() -> {
                long start = System.currentTimeMillis();
                ContractsUtil.getContacts(audioService);
                long runTime = System.currentTimeMillis() - start;
                // Keeps the wait at least 500 ms in total, so a 120 ms reload sleeps for another
                // 380 ms.
                if (runTime < 500) {
                    try {
                        Thread.sleep(500 - runTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // If there is still no result, a numeric query goes to confirmation with the raw
                // number, and a name cancels the talk and asks the user to retry. The loading
                // indicator is then dismissed on the UI thread.
                if (searchContactsIsEmpty(contactForTellphone, num, isNumberic)) {
                    localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

                    if (isNumberic) {
                        audioService.startActivity(new Intent(audioService, CallConfirmActivity.class).putExtra("call_number", num).setFlags(FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        MultipleTalk.getInstance().cancelTalk();
                        audioService.play(new AudioBroadcast(0, "没有找到结果，请重试", -1));
                    }

                    ThreadUtils.runOnUiThread(() -> {
                        if (MainApp.getCurrentActivity() != null) {
                            MainApp.getCurrentActivity().dismissSearchLoading();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * push_box 指令，仅结束识别
     */
    private void push_box(JSONObject push_box) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
    }

    /**
     * toast
     * txt : 显示的内容
     */
    private void toast(JSONObject json) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

        if (json == null)
            return;
        // txt, time and style must all be present. Style 0 shows a long toast, a positive style
        // shows it only when the service exists, and a negative style shows nothing.
        if (!json.has("txt") || !json.has("time") || !json.has("style"))
            return;

        String txt = json.optString("txt");
        int time = json.optInt("time");
        int style = json.optInt("style");
        int textSize = 0;
        if (json.has("text_size")) {
            textSize = json.optInt("text_size");
        }
        if (style == 0) {
            ToastUtils.showLong(txt);
        } else if (style > 0) {
            if (audioService == null) {
                return;
            }
            ToastUtils.showLong(txt);
        }
    }

    /**
     * 音频切换
     */
    private void audioSongSwitch(String name) {
        // Plays or resumes music for a cloud token. When backToMusicPlayUi ends up true while the
        // FM player is showing, it switches to the music player page. An unknown token opens the
        // media home instead.
        MusicPlayerController controller = MusicPlayerController.getInstance();
        boolean backToMusicPlayUi = false; // 是否需要切回音乐播放页
        switch (name) {
            case "[#music_current_play]": // 继续播放
                if (controller.getSongs().size() != 0 && controller.isPause()) {
                    audioService.restart(AudioService.MUSIC_TYPE);
                }
                backToMusicPlayUi = true;
                break;
            case "[#music_default]": // 音乐播放
                // The service-level pause is checked before the controller pause, and both resume.
                // A controller that is neither paused nor playing starts from its saved index, or
                // falls back to jumpMusic when its list is empty.
                if (audioService.isPauseMusic()) {
                    SpeechControl.playText("已经在播放啦");
                    audioService.restart(AudioService.MUSIC_TYPE);
                    backToMusicPlayUi = true;
                } else if (controller.isPause()) {
                    audioService.restart(AudioService.MUSIC_TYPE);
                    backToMusicPlayUi = true;
                } else if (!controller.isMusicIsPlaying()) {
                    if (controller.getSongs().size() != 0) {
                        audioService.musicPlayItem(controller.getPlayIndex());
                        backToMusicPlayUi = true;
                    } else {
                        audioService.jumpMusic();
                        backToMusicPlayUi = true;
                    }
                } else {
                    backToMusicPlayUi = true;
                }
                break;
            case "[#music_user_all]": // 本地音乐
                audioService.jumpMusic();
                backToMusicPlayUi = true;
                break;
            case "[#music_recommend]": // 热门歌单
                // A cached hot list plays at once from index 0. Otherwise the list is loaded on a
                // background thread and handed to the controller on the UI thread, with a loading
                // indicator shown meanwhile.
                if (LocalSongCommon.songsHotListSize() != 0) {
                    MusicPlayerController.getInstance().setPlaySongs(LocalSongCommon.hotSongsList(), 0);
                    audioService.play(new AudioBroadcast(1, "", 1));
                    backToMusicPlayUi = true;
                } else {
                    if (MainApp.getCurrentActivity() != null) {
                        MainApp.getCurrentActivity().showSearchLoading("");
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            List<Song> list = LocalSongCommon.getHotSongs();
                            ThreadUtils.runOnUiThread(() -> {
                                if (MainApp.getCurrentActivity() != null) {
                                    MainApp.getCurrentActivity().dismissSearchLoading();
                                }
                                // Runs on the UI thread after loading and hands whatever list was
                                // returned to the controller, starting at index 0.
                                MusicPlayerController.getInstance().setPlaySongs(list, 0);
                                audioService.play(new AudioBroadcast(1, "", 1));
                            });
                        }
                    }.start();
                    // Set before the background load finishes, so the page switch below can happen
                    // before the list is ready.
                    backToMusicPlayUi = true;
                }
                break;
            case "[#music_like]": // 我的喜欢
                if (LocalSongCommon.songsFavListSize() != 0) {
                    MusicPlayerController.getInstance().setPlaySongs(LocalSongCommon.songsFavList(), 0);
                    audioService.play(new AudioBroadcast(1, "", 1));
                    backToMusicPlayUi = true;
                } else {
                    audioService.jumpMusic();
                    backToMusicPlayUi = true;
                }
                break;
            default: // 切换首页
                audioService.startActivity(new Intent(audioService, MediaIndexActivity.class).addFlags(FLAG_ACTIVITY_NEW_TASK));
                break;
        }

        // Config.isInFmPlayer and lastFragmentType describe the current player page. The music
        // player is opened with that page name, and an FmPlayerActivity on top is finished.
        if (backToMusicPlayUi && Config.isInFmPlayer) {
            Intent i = new Intent(audioService, MusicPlayerActivity.class);
            if (Config.lastFragmentType != null) {
                i.putExtra("page", Config.lastFragmentType.name());
            }
            audioService.startActivity(i.addFlags(FLAG_ACTIVITY_NEW_TASK));
            if (MainApp.getCurrentActivity() instanceof FmPlayerActivity) {
                MainApp.getCurrentActivity().finish();
            }
        }
    }

    /**
     * 当前页面是否为导航页面
     */
    public static boolean currentViewIsNav() {
        if (MainApp.getCurrentActivity() == null)
            return false;
        // Matches on the lower-cased simple class name. NavigationViewActivity and
        // NavigationIndexActivity count, but BdNavigationViewActivity does not, because its name
        // starts with "bd".
        return MainApp.getCurrentActivity().getClass().getSimpleName().toLowerCase().startsWith("navigation");
    }

    /**
     * 判断是否未指定音乐操作
     *
     * @param words query参数
     * @return 是否未指定
     */
    private boolean isNotSpecifiedOrder(String words) {
        if (words == null) {
            return false;
        }
        // True for text that starts with 播放 and contains none of the single characters 歌, 曲, 音 and
        // 乐. The bracket is a character class, so "播放快乐" returns false because of 乐, while "播放新闻"
        // returns true.
        return words.matches("^播放.*$") && !words.matches(".*[歌曲音乐].*");
    }

    /**
     * 音频歌曲操作
     * 1：播放模式切换；
     * 2：播放操作；
     * 3：收藏当前歌曲；
     * 4：播放指定歌曲；
     * 5：音频切换；
     * 6：删除当前歌曲；
     * 7：取消收藏当前歌曲
     */
    private void audio_song_operation(JSONObject command, String words) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));

        if (command == null)
            return;
        MusicPlayerController controller = MusicPlayerController.getInstance();
        // Unlike play_FM, the nested cmd_data entry for the type replaces cmd_data
        // unconditionally. A missing entry leaves object null, and types 1, 4 and 5 then return.
        JSONObject object = command.optJSONObject("cmd_data");
        // type defaults to 0; with cmd_data present, a 0 type reaches the default case and
        // returns.
        int type = command.optInt("type", 0);
        if (object == null && type == 0)
            return;
        if (object != null) {
            object = object.optJSONObject("" + type);
        }

        // Types 1 and 2 break out of the switch and go on to the play_oper step below; every other
        // type returns from its case.
        switch (type) {
            case 1: // 1：播放模式切换；
                if (object == null)
                    return;
                MusicPlayerController.PlayMode mode = controller.setPlayMode(object.optInt("play_type"));
                Log.d(TAG, "切换音乐播放模式：" + mode.getTitle());
                audioService.play(new AudioBroadcast(0, "已切换为" + mode.getTitle(), -1));
                break;
            case 2: // 2：播放操作
                break;
            case 3: // 3：收藏当前歌曲
                Song song = controller.getCurrentSong();
                if (song != null) {
                    // A song already in favourites is not saved twice, but the fav broadcast,
                    // toast, speech and like flag still follow.
                    if (!LocalSongCommon.findFav(song)) {
                        LocalSongCommon.saveFav(song);
                        LocalSongCommon.addMusicCollection(song);
                    }
                } else {
                    return;
                }
                localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "fav"));
                ToastUtils.showShort("已收藏到我喜欢");
                SpeechControl.playText("已添加");
                song.setLike(true);
                return;
            case 4: // 4：播放指定歌曲
                if (object == null)
                    return;
                String query = object.optString("query");
                if (!TextUtils.isEmpty(query)) {
                    // The result of isNotSpecifiedOrder on the raw recognised words is passed to
                    // searchMusic along with the query.
                    MusicPlayerController.getInstance().searchMusic(query, isNotSpecifiedOrder(words));
                }
                return;
            case 5: // 5：音频切换
                if (object == null)
                    return;
                String alum_name = object.optString("alum_name", "");
                audioSongSwitch(alum_name);
                return;
            case 6: // 6：删除当前歌曲
                // Deletion only applies when music is the current play type; otherwise nothing is
                // done or shown.
                if (audioService.getCurrentPlayType() == AudioService.MUSIC_TYPE) {
                    controller.removeCurrentSong(true);
                    ToastUtils.showShort("已删除当前歌曲");
                }
                return;
            case 7: // 7：取消收藏当前歌曲
                song = MusicPlayerController.getInstance().getCurrentSong();
                if (song != null) {
                    if (LocalSongCommon.findFav(song)) {
                        LocalSongCommon.deleteFav(song);
                        LocalSongCommon.cancelMusicCollection(song);
                    }
                } else {
                    return;
                }
                song.setLike(false);
                localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "notfav"));
                ToastUtils.showShort("已取消收藏当前音乐");
                SpeechControl.playText("已取消");
                return;
            default:
                return;
        }
        // 模式切换和播放操作都会继续处理 play_oper
        if (object == null)
            return;
        // A play_oper of 0 or a missing one does nothing. Type 1 commands also reach this step, so
        // a mode switch can carry a pause or a skip.
        int operate = object.optInt("play_oper");// 1：暂停；2：继续；3：下一首；4：上一首
        switch (operate) {
            case 1:
                boolean check = object.optBoolean("check", false);
                // Pauses now and again after 1000 ms, then broadcasts the pause status.
                audioService.pause(AudioService.MUSIC_TYPE);
                MainApp.getHandler().postDelayed(() -> audioService.pause(AudioService.MUSIC_TYPE), 1000);
                localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "pause"));
                break;
            case 2:
                // Resuming is refused while the service reports an interrupt, and a toast is shown
                // instead.
                if (!audioService.isInterrupt()) {
                    recoverVolume();
                    audioService.restart(AudioService.MUSIC_TYPE);
                    localBroadcastManager.sendBroadcast(new Intent("MediaPlay").putExtra("status", "restart"));
                } else {
                    // 当前场景不允许该操作
                    ToastUtils.showShort("请等待当前场景结束后再试");
                }
                break;
            case 3:
                // Next and previous need a non-empty song list; otherwise the user hears that
                // nothing is playing.
                if (MusicPlayerController.getInstance().getSongs().isEmpty()) {
                    SpeechControl.playText("没有正在播放的内容");
                } else {
                    controller.next(true);
                }
                break;
            case 4:
                if (MusicPlayerController.getInstance().getSongs().isEmpty()) {
                    SpeechControl.playText("没有正在播放的内容");
                } else {
                    controller.pre(true);
                }
                break;
        }
    }

    /**
     * 模糊收藏、取消收藏有声读物
     */
    private void subscribeFm(AudioService audioService, JSONObject trigger) {
        if (trigger == null) {
            return;
        }

        // An empty id means the current Ximalaya album. manager reads as 0 when absent, which
        // takes the delete branch.
        String class_tag = trigger.optString("class_tag");
        String id = trigger.optString("id");
        String type = trigger.optString("type");
        int manager = trigger.optInt("manager"); // 1 - 新增，0 -删除
        long albumId = 0;
        boolean useCurrentAlbum = TextUtils.isEmpty(id); // 未指定id时操作当前播放的专辑

        Track sound = null;
        if (useCurrentAlbum) {
            // Without an id, the album comes from the current track; no track or no album leaves
            // albumId at 0.
            sound = XmPlayerManager.getInstance(audioService).getCurrSoundIgnoreKind(true);
            if (sound != null) {
                SubordinatedAlbum album = sound.getAlbum();
                if (album != null) {
                    albumId = album.getAlbumId();
                    String title = album.getAlbumTitle();
                }
            }
        } else {
            try {
                // Ids go through Integer.parseInt. One that does not fit an int leaves albumId at 0.
                albumId = Integer.parseInt(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "subscribeFm: id " + albumId);

        // albumId 0 means no album was identified, so nothing is changed or spoken.
        if (albumId != 0) {
            if (manager == 0) { // 删除
                if (CollectionUtil.checkIsCollect(albumId)) {
                    CollectionUtil.unsubscribe(albumId);
                }
                // 已取消 is spoken even when the album was not subscribed.
                SpeechControl.playText("已取消");
            } else if (sound == null) {
                // An album given by id is read from its first track, which carries the album's
                // title, cover and category; "已添加" follows once it is saved.
                Map<String, String> params = new HashMap<>();
                params.put("album_id", String.valueOf(albumId));
                params.put("count", "1");
                params.put("page", "1");
                // Asks Ximalaya for one track (page 1, count 1) of the album. The subscription is
                // built from the first returned track, and errors are ignored.
                CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
                    @Override
                    public void onSuccess(TrackList trackList) {
                        if (trackList != null && trackList.getTracks() != null && !trackList.getTracks().isEmpty()) {
                            CollectionUtil.subscribe(trackList.getTracks().get(0));
                            SpeechControl.playText("已添加");
                            LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(153));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            } else {
                // For the current album, subscribing is skipped when it is already collected, but
                // 已添加 is still spoken.
                if (!CollectionUtil.checkIsCollect(albumId)) {
                    CollectionUtil.subscribe(sound);
                }
                SpeechControl.playText("已添加");
            }
            // The feeds status event is posted for every identified album; the add-by-id path
            // posts it once more from the request callback.
            LiveEventBus.get("LD_KEY_FEEDS_STATUS_CHANGE").post(String.valueOf(153));
        }
    }

    /**
     * 检测新触发器版本
     */
    public static void check_update_trigger() {
        // The cached version defaults to "0" when nothing is stored, so the first check compares
        // against that.
        String version = CacheDiskUtils.getInstance().getString("trigger_version");
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }
        // 检测新版本
        new NetRequest().checkUpdateTrigger(version, new NetRequest.CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean value, String extra) {
                // A true result requests new triggers through CommUtil.sendSwapData with
                // {"type":0}, and stores extra as the new version when it is non-empty. A false
                // result or a failed request changes nothing.
                if (value) {
                    JSONObject send = new JSONObject();
                    try {
                        send.put("type", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    CommUtil.sendSwapData(17, send.toString());
                    if (!TextUtils.isEmpty(extra)) {
                        CacheDiskUtils.getInstance().put("trigger_version", extra);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "check_update_trigger 请求失败：" + msg);
            }
        });
    }

}
