/*
 * Turns a recognized spoken phrase into a JSON command string for the rest of the app. getResult
 * tests the phrase against a fixed, ordered list of regular expressions covering navigation,
 * WeChat, page and item moves, global playback, music, news and audio-book commands. For the first
 * match it builds an action array and hands it to constructTrigger, which adds the shared trigger
 * fields and echoes the phrase under ifs.rog_txt.txt. searchTriggerCache instead looks the phrase
 * up in the LitePal TriggerCache table, first by exact text and then by toneless pinyin, and
 * rebuilds the same ifs/trigger shape from a stored trigger. The methods are static and keep no
 * state of their own, and the two lookups return null when nothing applies or JSON building fails.
 */
package com.melronia.carbot.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.TriggerCache;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Holds only static methods and no fields, so callers invoke the methods directly without an
 * instance.
 */
public class SemanticProcess {

    /**
     * Wraps one action array under trigger.f, keyed by name. For example, name page_turn with
     * value [{"type":1,"data":1}] gives
     * {"trigger":{"tc":0,"i":"1","cp":0,"apply_mode":0,"ce":{"type":1,"t":2592000},"f":{"page_turn":[...]}},"ifs":{"rog_txt":{"txt":keyword}}}.
     * The fixed fields are identical for every caller in this file; only name, value and keyword
     * vary.
     */
    public static String constructTrigger(String name, JSONArray value, String keyword) {
        JSONObject result;

        try {
            result = new JSONObject();

            JSONObject trigger = new JSONObject();
            trigger.put("tc", 0);
            // Stored as the string "1", unlike the integer fields around it, so the serialized
            // form reads "i":"1".
            trigger.put("i", "1");
            trigger.put("cp", 0);
            trigger.put("apply_mode", 0);
            JSONObject ce = new JSONObject();
            ce.put("type", 1);
            ce.put("t", 2592000);
            trigger.put("ce", ce);
            JSONObject f = new JSONObject();
            // f holds a single key, so each trigger built here carries exactly one command name
            // with its action array.
            f.put(name, value);
            trigger.put("f", f);
            result.put("trigger", trigger);


            JSONObject ifs = new JSONObject();
            JSONObject rog_txt = new JSONObject();
            // keyword is the raw spoken text passed in by getResult, so the output records which
            // utterance produced the trigger.
            rog_txt.put("txt", keyword);
            ifs.put("rog_txt", rog_txt);
            result.put("ifs", ifs);

            return result.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException was caught. getResult returns this value directly, so
        // a null here ends getResult without trying its remaining patterns.
        return null;
    }

    /**
     * Checks the phrase against each pattern in source order and returns on the first match, so
     * earlier rules win when two could apply. A new Pattern is compiled for each rule on every
     * call. speak must not be null, because Pattern.matcher throws on a null input. The method
     * returns null when no rule matches.
     */
    public static String getResult(String speak) {
        // Scratch variables shared by the branches; each branch assigns fresh objects before use,
        // so nothing carries over between rules.
        JSONArray array;
        JSONObject navData;
        JSONObject target;

        /////////////////////////////回家/////////////////////////////////////////////

        if (Pattern.compile("^(我要|导航)?回家$").matcher(speak).find()) {
            // Matches 回家, 我要回家 and 导航回家, but not 我要回家了. It passes the literal string
            // [#navigation_addres_home] as the target and wraps the action with oper_type 2 under
            // navigation_query.
            try {
                array = new JSONArray();
                target = new JSONObject();
                navData = new JSONObject();
                target.put("target", "[#navigation_addres_home]");
                // congestion 1 and line_choose 0 are fixed values, used the same way by both
                // navigation rules.
                target.put("congestion", 1);
                target.put("line_choose", 0);
                navData.put("nav_operate", target);

                JSONObject action = new JSONObject();
                action.put("oper_type", 2);
                action.put("data", navData);
                array.put(action);

                return constructTrigger("navigation_query", array, speak);

            } catch (JSONException e) {
                // A JSONException here is only logged. Control then falls through to the later
                // rules, none of which match this phrase, so the method ends with null.
                e.printStackTrace();
            }
        }

        ////////////////////////////去公司/////////////////////////////////////////////

        if (Pattern.compile("^(我要|导航)?(去|到)(公司|单位)$").matcher(speak).find()) {
            // Same shape as the home rule but with the company target. It accepts 去 or 到 and 公司 or
            // 单位, for example 我要去公司 or 导航到单位.
            try {
                array = new JSONArray();
                target = new JSONObject();
                navData = new JSONObject();
                target.put("target", "[#navigation_addres_company]");
                target.put("congestion", 1);
                target.put("line_choose", 0);
                navData.put("nav_operate", target);

                JSONObject action = new JSONObject();
                action.put("oper_type", 2);
                action.put("data", navData);
                array.put(action);

                return constructTrigger("navigation_query", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ////////////////////////////////播放消息////////////////////////////////

        if (Pattern.compile("^播([放报])未?读?(微信|消息)$").matcher(speak).find()) {
            // 未 and 读 are each optional on their own, so 播放消息, 播报未读微信 and even 播放读消息 all match.
            // Each of them sends wechat_operation type 3 with msg_opt 1.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();

                action.put("type", 3);
                target = new JSONObject();
                target.put("msg_opt", 1);
                action.put("data", target);

                array.put(action);
                return constructTrigger("wechat_operation", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////////////打开微信////////////////////////////////

        if (Pattern.compile("^打开微信$").matcher(speak).find()) {
            // Only the exact phrase 打开微信 matches. The action carries just app 1 under switch_jump
            // and has no type field.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("app", 1);
                array.put(action);
                return constructTrigger("switch_jump", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ////////////////////////////////关闭退出微信////////////////////////////////////

        if (Pattern.compile("^(关闭|退出)微信$").matcher(speak).find()) {
            // Closing reuses wechat_operation, with type 2 and an empty name in data, which
            // separates it from the message rule's type 3.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                action.put("type", 2);
                target = new JSONObject();
                target.put("name", "");
                action.put("data", target);
                array.put(action);
                return constructTrigger("wechat_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////////////语音页码操作/////////////////////////////////////////

        Pattern pattern_page_number = Pattern.compile("^打?开?第(.*)个$");
        Matcher matcher_page_number = pattern_page_number.matcher(speak);

        if (matcher_page_number.find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 3);
                // group(1) cannot be null here, because the group is not optional and find
                // succeeded. Arabic 1 to 13 and the Chinese numerals 一 to 十三 map to the same
                // integers.
                switch (matcher_page_number.group(1)) {
                    case "1":
                    case "一":
                        action.put("data", 1);
                        break;
                    case "2":
                    case "二":
                        action.put("data", 2);
                        break;
                    case "3":
                    case "三":
                        action.put("data", 3);
                        break;
                    case "4":
                    case "四":
                        action.put("data", 4);
                        break;
                    case "5":
                    case "五":
                        action.put("data", 5);
                        break;
                    case "6":
                    case "六":
                        action.put("data", 6);
                        break;
                    case "7":
                    case "七":
                        action.put("data", 7);
                        break;
                    case "8":
                    case "八":
                        action.put("data", 8);
                        break;
                    case "9":
                    case "九":
                        action.put("data", 9);
                        break;
                    case "10":
                    case "十":
                        action.put("data", 10);
                        break;
                    case "11":
                    case "十一":
                        action.put("data", 11);
                        break;
                    case "12":
                    case "十二":
                        action.put("data", 12);
                        break;
                    case "13":
                    case "十三":
                        action.put("data", 13);
                        break;
                    // Any other capture, such as 第十四个, 第0个 or 第 3 个 with a space, ends the whole
                    // method with null instead of trying the rules below.
                    default:
                        return null;
                }

                array.put(action);
                // Sends page_turn type 3 with an absolute position. The relative page and item
                // moves further down use types 1 and 2 with data 1 or -1.
                return constructTrigger("page_turn", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /////////////////////////////播放控制/////////////////////////////////////

        if (Pattern.compile("^(停止|结束|终止|关闭|退出)播放$").matcher(speak).find()) {
            // Any of the five stop verbs followed by 播放 yields global_play_operation with range 0
            // and oper_type 3. This rule comes before the music rules, but their phrases end in
            // 音乐, so 停止播放音乐 still reaches the music-pause rule.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("range", 0);
                action.put("oper_type", 3);
                array.put(action);
                return constructTrigger("global_play_operation", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////////静音////////////////////////////////////////

        if (Pattern.compile("^(手机)?静音$").matcher(speak).find()) {
            // Builds its JSON directly instead of through constructTrigger. The result holds only
            // trigger.f.setup_phone = [{"set_vol":"0"}], without the fixed trigger fields and
            // without the ifs echo. set_vol is stored as a string.
            try {
                JSONObject result = new JSONObject();
                JSONObject trigger = new JSONObject();
                JSONObject f = new JSONObject();


                array = new JSONArray();
                JSONObject action = new JSONObject();
                action.put("range", 0);
                action.put("oper_type", 3);
                array.put(action);

                array = new JSONArray();
                JSONObject setup_phone = new JSONObject();
                setup_phone.put("set_vol", "0");
                array.put(setup_phone);
                f.put("setup_phone", array);
                trigger.put("f", f);
                result.put("trigger", trigger);

                return result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////////暂停音乐/////////////////////////////////////

        if (Pattern.compile("^(暂停|停止|退出)((播)?放)?音乐$").matcher(speak).find()) {
            // Accepts 暂停音乐, 停止放音乐, 退出播放音乐 and similar phrases. The payload sits in cmd_data under
            // the string key "2", matching the action type. play_oper 1 is the only music payload
            // here that also sets check to true.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);
                JSONObject payload = new JSONObject();
                payload.put("play_oper", 1);
                payload.put("check", true);
                action.put("cmd_data", new JSONObject().put("2", payload));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /////////////////////////////继续播放音乐/////////////////////////////////////

        if (Pattern.compile("^(继续|重新)(播)?放音乐$").matcher(speak).find()) {
            // Resume uses the same type 2 envelope with play_oper 2; 继续放音乐 and 重新播放音乐 both match.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);
                JSONObject payload = new JSONObject();
                payload.put("play_oper", 2);
                action.put("cmd_data", new JSONObject().put("2", payload));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////下一曲/////////////////////////////////////////

        if (Pattern.compile("^(播放)?下一([曲首])(音乐|歌(曲)?)$").matcher(speak).find()) {
            // Next track sends play_oper 3. The phrase must end in 音乐, 歌 or 歌曲 after 下一曲 or 下一首,
            // so 下一首歌 matches but a bare 下一首 does not.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);

                JSONObject payload = new JSONObject();
                payload.put("play_oper", 3);
                action.put("cmd_data", new JSONObject().put("2", payload));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////上一曲///////////////////////////////////////////

        if (Pattern.compile("^(播放)?上一([曲首])(音乐|歌([曲儿])?)$").matcher(speak).find()) {
            // Mirrors the next-track rule with play_oper 4, and also accepts the ending 歌儿.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);
                JSONObject payload = new JSONObject();
                payload.put("play_oper", 4);
                action.put("cmd_data", new JSONObject().put("2", payload));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////收藏////////////////////////////////////////////

        if (Pattern.compile("^(收藏)(当前)?(音乐|歌([儿曲])?)$").matcher(speak).find()) {
            // Sends type 3, with cmd_data under key "3". The song and artist fields are fixed
            // literal strings and are not taken from the phrase.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 3);
                JSONObject data = new JSONObject();
                data.put("song_name", "歌曲名");
                data.put("art_name", "艺术家");
                action.put("cmd_data", new JSONObject().put("3", data));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////删除////////////////////////////////////////////

        if (Pattern.compile("^删除(当前)?(这首)?(音乐|歌([儿曲])?)$").matcher(speak).find()) {
            // Uses the same literal song fields as the favourite rule, under type 6 with cmd_data
            // keyed "6".
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 6);
                JSONObject data = new JSONObject();
                data.put("song_name", "歌曲名");
                data.put("art_name", "艺术家");
                action.put("cmd_data", new JSONObject().put("6", data));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The three play-mode rules share type 1 with cmd_data keyed "1" and differ only in
        // play_type. It is 1 here, 2 for 循环播放 or 单曲循环, and 3 for 随机播放.
        if (Pattern.compile("^音乐顺序播放$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 1);
                JSONObject data1 = new JSONObject();
                data1.put("play_type", 1);
                action.put("cmd_data", new JSONObject().put("1", data1));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^音乐(循环播放|单曲循环)$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 1);
                JSONObject data1 = new JSONObject();
                data1.put("play_type", 2);
                action.put("cmd_data", new JSONObject().put("1", data1));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^音乐随机播放$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 1);
                JSONObject data1 = new JSONObject();
                data1.put("play_type", 3);
                action.put("cmd_data", new JSONObject().put("1", data1));

                array.put(action);
                return constructTrigger("audio_song_operation", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////////新闻声库/////////////////////////////////////

        if (Pattern.compile("^(暂停|停止)新闻$").matcher(speak).find()) {
            // News commands use play_news_query with type 2. Unlike the music rules, the payload
            // sits directly in cmd_data without a numeric key. play_oper runs 1 to 4 across the
            // pause, resume, next and previous news rules, in source order.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 1);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);
                return constructTrigger("play_news_query", array, speak);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only the full phrase 继续播放新闻 matches; 继续新闻 matches no rule.
        if (Pattern.compile("^继续播放新闻$").matcher(speak).find()) {
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 2);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_news_query", array, speak);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^下一条新闻$").matcher(speak).find()) {
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 3);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_news_query", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^上一条新闻$").matcher(speak).find()) {
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 4);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_news_query", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Uses the same type 2 envelope under play_FM. This rule sets check to true on the action
        // itself, not inside the payload as the music-pause rule does.
        if (Pattern.compile("^(暂停|停止|退出)有声(读物|节目)$").matcher(speak).find()) {
            //暂停播放有声读物
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 1);
                action.put("type", 2);
                action.put("check", true);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_FM", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //////////////////////////继续播放有声读物/////////////////////////////////

        if (Pattern.compile("^继续播放有声读物$").matcher(speak).find()) {
            // Only the full phrase 继续播放有声读物 matches. 继续播放节目 matches none of the later rules, so it
            // ends with null.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_oper", 2);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_FM", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////下一个有声读物///////////////////////////////////

        if (Pattern.compile("^下一[个首](节目|有声读物)$").matcher(speak).find()) {
            // 下一个节目 and 下一首有声读物 match here. A bare 下一个 has no suffix, so it is left to the item
            // rule near the end.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_operate", 3);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_FM", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /////////////////上一个有声读物/////////////////////////////

        if (Pattern.compile("^上一[个首](节目|有声读物)$").matcher(speak).find()) {
            // Mirrors the previous rule for 上一个节目 or 上一首有声读物, with value 4.
            try {
                array = new JSONArray();
                JSONObject action = new JSONObject();
                JSONObject payload = new JSONObject();

                payload.put("play_operate", 4);
                action.put("type", 2);
                action.put("cmd_data", payload);
                array.put(action);

                return constructTrigger("play_FM", array, speak);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ///////////////////////////精简文本/////////////////////////////////

        if (Pattern.compile("^(翻页)|(下一页)$").matcher(speak).find()) {
            // Page moves are relative: type 1 with data 1 here, and data -1 for 上一页 below.
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 1);
                action.put("data", 1);


                array.put(action);
                return constructTrigger("page_turn", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^上一页$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 1);
                action.put("data", -1);


                array.put(action);
                return constructTrigger("page_turn", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 下一个 and 上一个 move by one item, using type 2 with data 1 or -1, which sets them apart from
        // the type 1 page moves. These exact phrases get here only because the earlier audio-book
        // rules require a 节目 or 有声读物 suffix.
        if (Pattern.compile("^下一个$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);
                action.put("data", 1);

                array.put(action);
                return constructTrigger("page_turn", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Pattern.compile("^上一个$").matcher(speak).find()) {
            array = new JSONArray();
            JSONObject action = new JSONObject();
            try {
                action.put("type", 2);
                action.put("data", -1);


                array.put(action);
                return constructTrigger("page_turn", array, speak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Reached when no rule matched, or when a matching branch caught a JSONException.
        return null;
    }

    /**
     * Looks up a stored trigger for the phrase. An exact row with match_type 1 is preferred. Only
     * if none exists is the phrase turned into toneless pinyin with no separator, for example 回家
     * to huijia, and matched against speak_py on match_type 2 rows, so the same sounds written
     * with other characters can still hit. Expired rows are deleted and yield null. A live row is
     * returned as a JSON string with ifs, uid and trigger.
     */
    public static String searchTriggerCache(String speak) {

        // findFirst yields null when no row matches, and that null triggers the pinyin fallback
        // below.
        TriggerCache triggerCache = LitePal.where("speak = ? and match_type = 1", speak).findFirst(TriggerCache.class);

        if (triggerCache == null) {
            try {
                triggerCache = LitePal.where("speak_py = ? and match_type = 2", PinyinHelper.convertToPinyinString(speak, "", PinyinFormat.WITHOUT_TONE)).findFirst(TriggerCache.class);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }

        if (triggerCache != null) {
            // exp_time is compared against the current Unix time in whole seconds, so it must be
            // stored in seconds. A row whose exp_time equals the current second still counts as
            // live.
            if (triggerCache.getExp_time() < System.currentTimeMillis() / 1000) {
                // An expired entry is deleted, and the method then returns null instead of trying
                // another row or falling back to getResult.
                triggerCache.delete();
                try {
                    JSONObject match = new JSONObject();
                    JSONObject delete = new JSONObject();
                    match.put("speak", triggerCache.getSpeak()).put("match_type", triggerCache.getMatch_type()).put("speak_py", triggerCache.getSpeak_py());
                    delete.put("type", 2).put("delete", match);
                    // Sends a local broadcast with action SwapData and extra type 17. The data
                    // extra holds {"type":2,"delete":{speak, match_type, speak_py}}, which names
                    // the removed entry by its three match fields.
                    LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("SwapData").putExtra("type", 17).putExtra("data", delete.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The stored trigger text must parse as a JSON object; otherwise the exception
                    // is logged and null is returned.
                    JSONObject trigger = new JSONObject(triggerCache.getTrigger());
                    JSONObject trigger_item = new JSONObject();
                    JSONObject ifs = new JSONObject();
                    JSONObject rog_txt = new JSONObject();
                    // The echoed text is the cached speak, not the caller's phrase, so after a
                    // pinyin match it can use different characters from what was said.
                    rog_txt.put("txt", triggerCache.getSpeak());
                    ifs.put("rog_txt", rog_txt);
                    trigger_item.put("ifs", ifs);
                    // Unlike constructTrigger's output, this result also carries uid, taken from
                    // getBpittt_id.
                    trigger_item.put("uid", triggerCache.getBpittt_id());
                    trigger_item.put("trigger", trigger);

                    return trigger_item.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on a cache miss, an expired entry, a pinyin failure or stored trigger text that
        // does not parse.
        return null;
    }

}
