/*
 * Runs a spoken follow-up dialogue, held as a single shared instance, that asks the user to
 * confirm, pick from or page through a list of results. Each start method sets the talk type,
 * resets the counters, speaks a prompt and stores the prompt's MD5 so the player listener can tell
 * its own prompt from other audio. When that prompt finishes, the listener wakes the recognizer,
 * and the recognized text comes back through dealTalk. dealTalk tests the text against per-type
 * regex phrase lists, then against candidate names from saveResult, page-turn words and ordinals,
 * and exits, opens an item, turns a page or prompts again. isPrompt handles a recognition with no
 * usable result, Handler messages report outcomes to the screen that started the talk, and
 * getCorpus and parseCorpus can replace most phrase lists from downloaded or cached JSON.
 */
package com.melronia.carbot.base;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.mapapi.search.core.PoiInfo;
import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.Contracts;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.navigation.NavigationSearch;
import com.melronia.carbot.navigation.NavigationSearchResultActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.wechat.bean.Contact;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

public class MultipleTalk {
    //----------handler消息通知主进程----------------
    //OnMultipleTalkEnd 内容是是否可以打开多条消息
    public static final int OnMultipleTalkEnd = 0x1001;
    public static final int OnPageController = 0x1003;  //前一页/后一页  msg.arg1 = 1 后一页; -1 前一页
    /**
     * openIndex sends this with arg1 set to the 1-based position of the chosen item.
     */
    public static final int OnOpenIndex = 0x1002;  //在多选投送后，选择第几个

    private static final String TAG = "MultipleTalk";
    /**
     * Display names of the current candidates, filled by saveResult in list order. It is null
     * before the first save and after clear. dealTalk uses its length as the upper bound for
     * spoken ordinals and searches it by name.
     */
    private String[] results;
    /**
     * Passed to IatService.wake when this talk's own prompt finishes playing; saveResult sets it
     * to 3 when the first candidate is a PoiInfo and to 0 otherwise.
     */
    private int appid;
    /**
     * Decides which phrase lists dealTalk adds, which branch isPrompt takes, and how exit and
     * openIndex report the outcome.
     */
    private TalkType talkType;

    /**
     * Only set through this method; the start methods leave it unchanged, and the elapsed-time
     * events read it.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    private long startTime; //主动询问开始的时间,用于统计打开时间


    //记录上次一个长提示时间
    public static long lastLongTipTime;
    //失败询问次数

    private int addressSilentCount = 0;

    public List<String> getRecommendCloseTexts() {
        return recommendCloseTexts;
    }

    public List<String> getRecommendOpenTexts() {
        return recommendOpenTexts;
    }

    public TalkType getTalkType() {
        return talkType;
    }

    public void setTalkType(TalkType talkType) {
        this.talkType = talkType;
    }


    /**
     * Talk kinds. NaviAddr treats any non-closing reply as an address. WxMessage and WxUnread add
     * the message phrase lists and reprompt on silence. NaviSearch and WxSearch check their own
     * rejection lists first.
     */
    public enum TalkType {
        NaviSearch,
        NaviAddr,
        WxSearch,
        WxUnread,
        PhoneSearch,
        WxMessage
    }

    //当前多选请求是从谁发出
    private Handler handler;
    /**
     * Assigned later on the UI thread by the constructor, so it can stay null for a short time
     * after getInstance returns.
     */
    private BDSpeechSynthesizeUtil bs;
    //当前播放的文字,用于重复播放,变更文字时请及时修改
    private String tip = null;
    //当前播放语句的时间,用于判断播放完是否是不是主动询问的提示
    private long tipSpeakStartTime;
    //当前提示的md5,用于判断是否是主动询问的提示
    private String tip_md5;
    //超出范围等提示的md5
    private String out_range_tip_md5;

    //设置地址的类型
    public int setAddressType = -1;


    /**
     * Gate for the whole dialogue. dealTalk ignores text while it is false, and the player
     * listener cancels the talk if its prompt starts playing after it became false.
     */
    private boolean isEnterMultiple = false;

    /**
     * True between onPlay of this talk's prompt and its completion, stop or error; cancelTalk
     * stops the audio service only while it is true.
     */
    public boolean speaking = false;

    /**
     * Base exit patterns used for every talk type; each entry is applied with String.matches, so
     * it must match the whole text. parseCorpus replaces this list for corpus type "1.1".
     */
    public List<String> closeTexts = new ArrayList<>(Arrays.asList(
            "^(结束|打住|关闭?|[退推][出下]|回去|闭嘴)((?!(播放|导航|推送)).)*$",
            "^(安静|[别憋][说问的着]|没事|拜拜|再见|你走|等[会下]|过一?会)[吧关喽了]?.*",
            "^(取消|忽略|[cc][aa][nn][cc][eE][lL]).{0,2}" ,
            ".*(stop|shut).*",
            "^.{0,2}[别不]([用赢要动敢]|需要|刻意|可以)[了啦]?.*",
            "^[泰太][坦穿川传][星区奇]$"
    ));

    /**
     * Plain words used as regexes with String.matches, so each one matches only when it is the
     * whole reply. For example "好" matches "好" but not "好吧". These are copied into every open list
     * dealTalk builds.
     */
    private List<String> openTexts = new ArrayList<>(Arrays.asList(
            "是", "是的", "没错", "确认", "对", "确定", "好", "好的", "可以", "嗯"
    ));
    /**
     * Extra confirm patterns for WxMessage and WxUnread talks; parseCorpus replaces them for type
     * "2.4".
     */
    private List<String> wxMessageOpenTexts = new ArrayList<>(Arrays.asList(
            "^都?[中整性是要看对瞅好行终弄嗯瞧欧].{0,3}[呀了的啊吧呗滴]?$",
            "^([^不]{0,3}[可阔刻科][仪以意衣已依]|确[认定]|当然|[就凑]([是四死事司]?(他|这[样个]?)?)|对头|[没磨末木模]错|[sS][uU][Rr][Ee]|争霸|[没木](错|问题))[吧滴第]?$",
            "^[Oo][Kk]|奈斯|nice|[Yy][Ee][Ss]$",
            "^[播波博拨][放方报]?[吧呀啦霸啊]?$",
            "^(请|可以)?(打?开|open)(?!(第.*个)).*",
            "^([得的][劣类嘞]|你说)$"
    ));

    /**
     * Extra exit patterns for WxMessage and WxUnread, added after the base closeTexts; parseCorpus
     * replaces them for type "2.3".
     */
    private List<String> wxMessageCloseTexts = new ArrayList<>(Arrays.asList(
            "^(结束|打住|关闭?|[退推][出下]|回去|闭嘴)((?!(播放|导航|推送)).)*$",
            "^(安静|[别憋][说问的着]|没事|拜拜|再见|你走|等[会下]|过一?会)[吧关喽了]?.*",
            "^(取消|忽略|[cc][aa][nn][cc][eE][lL]).{0,2}" ,
            ".*(stop|shut).*",
            "^.{0,2}[别不]([用赢要动敢]|需要|刻意|可以)[了啦]?.*",
            "^[退下挂表算管]了.*",
            "^(不{1,}想?|懒得)([看抽丑秋瞅愁桥巧行瞧]).*",
            "^(先?[本别我播表不甭]想?打?[开卡工他它她]).*",
            "^([nN][oO]|[不否别]){1,3}$",
            "^(博士|带么着|没用)$",
            "^下一个$|不打$",
            "^不是$",
            "^停止推送$"
    ));

    private List<String> wxMessageSilentTexts = new ArrayList<>(Arrays.asList(
            //安静
            "嗯", "要", "要的", "好的", "可以", "安静", "行", "好", "没问题", "OK"
    ));

    /**
     * Confirm patterns for call prompts; parseCorpus replaces them for type "4.1".
     */
    private List<String> callOpenTexts = new ArrayList<>(Arrays.asList(
            "^([^不]{0,3}[可阔刻科][仪以意衣已依]|确[认定]|当然|[就凑]([是四死事司]?(他|这[样个]?)?)|对头|[没磨末木模]错|[sS][uU][Rr][Ee]|争霸|[没木](错|问题))[吧滴第]?$",
            "^(OK|[中行好发要嗯恩是对]{1,}[^别不])|^[中行好发要嗯恩是对]{1,}$|^执行$|^请执行$",
            "^(可以)?([播波博我你拨]([打号]|这个)|[^不别]?打[^住](?!.*给.*)|打$|就这个|开始).*"

    ));
    /**
     * Refusal patterns for call prompts; parseCorpus replaces them for type "4.2".
     */
    private List<String> callCloseTexts = new ArrayList<>(Arrays.asList(
            "^(现在|先|暂时|我|)?[别不]([用赢要动]|需要|刻意|可以)[了啦]?.*|^不{1,}|^不[^错].*",
            "^[对是]?别.*",
            ".*一个$",
            "^错.*|[^没磨不]错.*",
            ".*(其他|博大|挂了|表打|下也|憋着|莫得|没有|重新来|弄啥嘞|挂了吧?).*",
            "^([nN][oO]|[不否别]){1,3}$"

    ));
    /**
     * Extra confirm patterns for WxSearch, added to openTexts in dealTalk; replaced for corpus
     * type "2.1".
     */
    private List<String> wxSearchOpenTexts = new ArrayList<>(Arrays.asList(
            "^没(啥?毛病|啥问题).*|.{0,3}就是?这个.*",
            "^都?[中整性是要看对瞅好行终弄嗯瞧欧].{0,3}[呀了的啊吧呗滴]?$",
            "^([^不]{0,3}[可阔刻科][仪以意衣已依]|确[认定]|当然|[就凑]([是四死事司]?(他|这[样个]?)?)|对头|[没磨末木模]错|[sS][uU][Rr][Ee]|争霸|[没木](错|问题))[吧滴第]?$",
            "^[Oo][Kk]|奈斯|nice|[Yy][Ee][Ss]$",
            "^打开吧?$",
            "^需要$"

    ));
    /**
     * Rejection patterns for WxSearch, checked before any close or open list; a hit cancels the
     * talk. Replaced for corpus type "2.2".
     */
    private List<String> wxSearchNoTexts = new ArrayList<>(Arrays.asList(
            "^.{0,2}[别不]([用赢要动敢]|需要|刻意|可以)[了啦]?.*",
            "^都?([不补布部步][是四思带中等队对似]|[没木](?!(啥?(毛病|问题)))[^错事]|^[搜搞]?[错搓]).*",
            "^([nN][oO]|[不否别]){1,3}$",
            "^(继续|[向王往]下|再来|[重从]新?来|[下换].{0,2}[个条]).*",
            "^关闭语音交互$",
            "^取消$"
    ));

    /**
     * Extra confirm patterns for NaviSearch, which open the first result; replaced for corpus type
     * "3.1".
     */
    private List<String> naviOpenTexts = new ArrayList<>(Arrays.asList(
            "^都?[中整性是要看对瞅好行终弄嗯瞧欧].{0,3}[呀了的啊吧呗滴]?$",
            "^([^不]{0,3}[可阔刻科][仪以意衣已依]|确[认定]|当然|[就凑]([是四死事司]?(他|这[样个]?)?)|对头|[没磨末木模]错|[sS][uU][Rr][Ee]|争霸|[没木](错|问题))[吧滴第]?$",
            "^[Oo][Kk]|奈斯|nice|[Yy][Ee][Ss]$",
            "^(就?[走去冲]+这?[吧啊了]?|(导航|前往)[到区去]?这?儿?[吧啊]?|[出触]发|可以|快点|[就凑]?(是那|[到去]这儿?))[吧啊了]?$|^走起$|.*[gG][oO].*",
            ".*(四来|第一).*",
            "^(请|可以)?(打?开|open)(?!(第.*个)).*",
            "^[系试].{0,1}",
            "^啊$"
    ));

    /**
     * Rejection patterns for NaviSearch, checked first in dealTalk; a hit asks the user to search
     * again instead of exiting. Replaced for corpus type "3.2".
     */
    private List<String> naviNoTexts = new ArrayList<>(Arrays.asList(
            "^都?([不补布部步][是四思带中等队对似]|[没木](?!(啥?(毛病|问题)))[^错事]|^[搜搞]?[错搓]).*",
            "^(不[好行去]|别闹|到不了|走歪了).*",
            "^([nN][oO]|[不否别]){1,3}$",
            "^(继续|[向王往]下|再来|[重从]新?来|[下换].{0,2}[个条]).*",
            "^(重说).*"
    ));

    /**
     * Exposed through getRecommendOpenTexts and replaced for corpus type "5.1".
     */
    private List<String> recommendOpenTexts = new ArrayList<>(Arrays.asList(

            "^可以.{0,1}$",
            "^(播.{0,1}|播放.{0,1})$",
            "^(要|我?[想要听]听|听.{0,1}|来吧|试一下.{0,1})$",
            "^(行[吧啊]|嗯|好.{0,1}|OK|ok|yes|行|我想要听|谢谢|嗯|放.{0,1})$"
    ));

    /**
     * Exposed through getRecommendCloseTexts and replaced for corpus type "5.2".
     */
    private List<String> recommendCloseTexts = new ArrayList<>(Arrays.asList(
            "^(不|不要放?|不用了|放点别的|NO|no|关闭|退出|别播.{0,1}|并?不想?听.*|别放?.{0,1})$",
            "^(安静|不放|静音不需要|并不想)$"
    ));


    /**
     * Empty until parseCorpus fills it from corpus type "2.7"; the next three lists fill the same
     * way from "2.8", "2.9" and "2.10".
     */
    private List<String> wxSendYes = new ArrayList<>();

    private List<String> wxSendNo = new ArrayList<>();

    private List<String> wxNaviYes = new ArrayList<>();

    private List<String> wxRepeat = new ArrayList<>();

    //当前重复询问次数
    private int repeatAskCount = 0;

    /**
     * Private so that the holder class creates the only instance. The synthesizer is fetched on
     * the UI thread and given myListener, which ties playback callbacks back to this dialogue.
     */
    private MultipleTalk() {
        ThreadUtils.runOnUiThread(() -> {
            bs = BDSpeechSynthesizeUtil.getInstance(MainApp.getContext()); //预初始化语音
            bs.setPlayerListener(myListener);
        });
    }

    /**
     * Reacts to playback of prompts. Only prompts whose utterance id equals tip_md5 or
     * out_range_tip_md5 count as this talk's own prompts; other ids are logged or, after
     * completion, can end the talk.
     */
    private BDSpeechSynthesizeUtil.PlayerListener myListener = new CompleteListener() {

        @Override
        public void onPlay(int index, String utteranceId) {
            // A prompt that starts after the talk ended is cancelled here, because its completion
            // would otherwise wake the recognizer for a dialogue that no longer exists.
            if (md5Equal(utteranceId)) {
                Log.d(TAG, "onPlay: ");
                if (isEnterMultiple()) {
                        speaking = true;
                        // Records when our prompt began, so onCompleted can tell whether a foreign
                        // utterance finished within 600 ms of it.
                        tipSpeakStartTime = System.currentTimeMillis();
                } else {
                    //提示的时候已经退出,除了停顿时间，不应该收到唤醒回掉,需要取消
                    Log.d(TAG, "onPlay: MultipleTalk is exit");
                    cancelTalk();
                }
            } else {
                Log.d(TAG, "onPlay: md5 not match");
            }
        }

        @Override
        public void onStop(int index) {
            Log.d(TAG, "onStop: ");
            speaking = false;
        }

        @Override
        public void onCompleted(int index, int code, String utteranceId) {
            // If the app went to the background while the prompt played, the talk is dropped
            // instead of listening.
            if  (MainApp.isAppForeground()) {
                if (isEnterMultiple()) {
                    Log.d(TAG, "onCompleted: ");
                    speaking = false;

                    if (md5Equal(utteranceId)) {
                        // Our own prompt finished, so the recognizer is woken with appid and the
                        // user's answer later reaches dealTalk.
                        IatService.getInstance().wake(appid, true);
                    } else {
                        // Another utterance finished. If it ended more than 600 ms after our
                        // prompt started and has a non-empty id, other audio has taken over and
                        // the talk is cancelled. A completion within 600 ms is treated as a
                        // leftover and ignored.
                        if (System.currentTimeMillis() - tipSpeakStartTime > 600) {
                            if (!TextUtils.isEmpty(utteranceId)) {
                                cancelTalk();
                                Log.d(TAG, "utteranceId:" + utteranceId + " tip_md5:" + tip_md5);
                            } else {
                                Log.d(TAG, "onCompleted:utteranceId is empty");
                            }

                        } else {
                            Log.d(TAG, "onCompleted:not tip completed");
                        }
                    }
                } else {
                    Log.d(TAG, "onCompleted:MultipleTalk is exit");
                }
            } else {
                Log.d(TAG, "onCompleted:App is Background ");
                cancelTalk();
            }

        }

        @Override
        public void onError(int index, String utteranceId) {
            Log.d(TAG, "onError: ");
            // Any playback error during a talk ends it, so the recognizer is not left waiting for
            // a prompt that never finished.
            if (isEnterMultiple()) {
                cancelTalk();
                speaking = false;
            }
        }
    };

    /**
     * Accepts both the main prompt and the out-of-range or no-more-page prompts, so either one
     * wakes the recognizer when it finishes.
     */
    private boolean md5Equal(String utteranceId) {
        return utteranceId.equals(tip_md5) || utteranceId.equals(out_range_tip_md5);
    }

    /**
     * Returns only the stored flag; the activity check is computed for the log line alone.
     */
    public boolean isEnterMultiple() {
        boolean inActivity = (MainApp.getCurrentActivity() instanceof NavigationSearchResultActivity
                || MainApp.getCurrentActivity() instanceof MultipleListActivity);
        Log.d(TAG, "isEnterMultiple: " + isEnterMultiple + ", " + inActivity);
        return isEnterMultiple;
    }


    public static MultipleTalk getInstance() {
        return SingletonHolder.multipleTalk;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * loading makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final MultipleTalk multipleTalk = new MultipleTalk();
    }

    /**
     * Clears both reprompt counters and raises the flag. Raising it from false to true records no
     * statistics, because setEnterMultiple reports only when the flag drops.
     */
    private void start() {
        repeatAskCount = 0;
        noResultAskCount = 0;
        setEnterMultiple(true);
    }

    /**
     * Starts a navigation result confirmation. The tip is kept so it can be repeated by isPrompt
     * or after a silent answer.
     */
    public void startNavi(String tip) {
        E.onEvent(EventType.mt_nav_enter);
        talkType = TalkType.NaviSearch;
        start();
        try {
            this.tip = tip;
            // The MD5 of the trimmed tip is what the listener later compares against utterance ids
            // to recognise this prompt.
            tip_md5 = MD5.getMD5(this.tip.trim());
            speak(this.tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts asking for the home address (setAddressType 0) or the company address (1).
     * addressSilentCount allows one silent reprompt before dealTalk cancels.
     */
    public void startAddress(boolean isHomeAddress) {
        start();
        talkType = TalkType.NaviAddr;
        addressSilentCount = 0;
        setAddressType =  isHomeAddress ? 0 : 1;
        try {
            tip = isHomeAddress ? "你家在哪？" : "你的公司在哪？";
            tip_md5 = MD5.getMD5(tip.trim());
            speak(tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a prompt about unread messages. The handler receives the end, page and open messages,
     * and isPrompt may reprompt up to twice.
     */
    public void startReadWxNewsMessage(Handler handler, String tip) {
        E.onEvent(EventType.mt_wx_news_enter);
        talkType = TalkType.WxUnread;
        start();
        this.handler = handler;
        try {
            this.tip = tip;
            tip_md5 = MD5.getMD5(this.tip.trim());
            speak(this.tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a confirmation for one incoming message. The prompt names the contact when
     * contactName is non-empty, for example "收到张三的微信，打开吗？", and the generic prompt is used
     * otherwise.
     */
    public void startWxMessage(Handler handler, String contactName) {
        E.onEvent(EventType.mt_wx_push_enter);
        talkType = TalkType.WxMessage;
        start();
        this.handler = handler;
        try {
            commonTip();
            if (!TextUtils.isEmpty(contactName)) {
                tip = "收到" + contactName +  "的微信，打开吗？";
            } else {
                tip = "收到新微信，打开吗？";
            }
            tip_md5 = MD5.getMD5(tip.trim());
            speak(tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a contact search confirmation; a reply matching wxSearchNoTexts cancels it before the
     * close lists are tried.
     */
    public void startWxSearch(String tip) {
        E.onEvent(EventType.mt_wx_search_enter);
        talkType = TalkType.WxSearch;
        start();
        try {
            this.tip = tip;
            tip_md5 = MD5.getMD5(this.tip.trim());
            speak(this.tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a phone call confirmation with the generic base close and open lists.
     */
    public void startCall(String tip) {
        talkType = TalkType.PhoneSearch;
        start();
        try {
            this.tip = tip;
            tip_md5 = MD5.getMD5(this.tip.trim());
            speak(this.tip);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds a prompt prefix in tip. The long hint is added only when the user has fewer than 36
     * recorded choices and more than 15 minutes (900000 ms) have passed since the last long hint.
     * lastLongTipTime is static, so that interval is shared by every talk.
     */
    private void commonTip() {
        tip = "请";
        long tipTime = System.currentTimeMillis();
        //两次之间超过15分钟,且,当前用户有多选操作不足36次，追加提示:滴声后对着手机方向
        if (MainApp.getUserInfo().getChoose_item_count() < 36
                && (tipTime - lastLongTipTime) > (1000 * 60 * 15)) {
            tip += "滴声后对着手机方向";
            lastLongTipTime = tipTime;
        }
    }


    /**
     * Level -2 is the default priority passed to AudioBroadcast for every prompt here.
     */
    private void speak(String tip) {
        speak(tip, -2);
    }
    private void speak(String tip, int level) {
        AudioBroadcast audioBroadcast = new AudioBroadcast(0, tip, level);
        // If the audio service is missing or interrupted, one retry runs 500 ms later. If the
        // service is still unusable or there is no current activity, the talk is cancelled. If the
        // activity is paused, nothing is played and the talk stays entered.
        if (AudioService.getInstance() == null || AudioService.getInstance().isInterrupt()) {
            new Handler().postDelayed(() -> {
                if (MainApp.getCurrentActivity() != null && AudioService.getInstance() != null && !AudioService.getInstance().isInterrupt()) {
                    if (!MainApp.getCurrentActivity().isInPause()) {
                        AudioService.getInstance().play(audioBroadcast);
                        onSpeakPlaying();
                    }
                } else {
                    cancelTalk();
                }
            }, 500);
            return;
        }
        // onSpeakPlaying tells the recognizer that audio is playing, presumably so it does not
        // listen to the prompt itself.
        AudioService.getInstance().play(audioBroadcast);
        onSpeakPlaying();
    }


    /**
     * Statistics for the finished talk are recorded only on a true-to-false change, using the
     * current talkType and startTime. Repeated false calls and re-entering with true record
     * nothing.
     */
    public void setEnterMultiple(boolean enterMultiple) {
        Log.d(TAG, "setEnterMultiple: " + enterMultiple);
        if (isEnterMultiple() && !enterMultiple) {
            //从TRUE到FALSE 对上一个多选操作进行统计
            E.complete_mt_ask(talkType, startTime);
        }
        isEnterMultiple = enterMultiple;
    }

    private void onSpeakPlaying() {
        IatService.getInstance().speaking();
    }

    private void clear() {
        results = null;
    }

    /**
     * Ends the dialogue: stops our prompt only if it is playing, drops the flag (which records
     * statistics), cancels a pending wake-up and resets the no-result counter. repeatAskCount is
     * reset only by start.
     */
    public void cancelTalk() {
        Log.d(TAG, "cancelTalk: ");
        if (speaking) {
            AudioService.getInstance().stop(0);
        }
        setEnterMultiple(false);
        if (IatService.getInstance() != null) {
            IatService.getInstance().cancelWakeUp();
        }
        noResultAskCount = 0;
    }


    /**
     * Turns a result list into display names, using the name of PoiInfo, Contracts and Contact
     * items and the title of Person items. Other item types leave a null entry, which compareName
     * skips. A null or empty list leaves results null, so dealTalk cancels when it needs names.
     */
    public void saveResult(List result) {
        Log.d(TAG, "saveResult: ");
        clear();
        if (result == null || result.size() == 0) {

        } else {
            appid = 0;
            if (result.get(0) instanceof PoiInfo) {
                appid = 3;
            }
            results = new String[result.size()];
            for (int i = 0; i < result.size(); i++) {
                Object obj = result.get(i);
                if (obj instanceof PoiInfo) {
                    PoiInfo poiInfo = (PoiInfo) obj;
                    results[i] = poiInfo.getName();
                } else if (obj instanceof Contracts) {
                    Contracts contracts = (Contracts) obj;
                    results[i] = contracts.getName();
                } else if (obj instanceof Contact) {
                    Contact contact = (Contact) obj;
                    results[i] = contact.getName();
                } else if (obj instanceof Person) {
                    Person person = (Person) obj;
                    results[i] = person.getTitle();
                }
            }
        }
    }

    /**
     * Returns true only when a handler exists and the talk is WxMessage, meaning the owning screen
     * handles the outcome itself; without a handler nothing is sent and false is returned.
     */
    public boolean sendOnMultipleTalkEndMsg(boolean result) {
        if (handler != null){
            handler.sendMessage(handler.obtainMessage(OnMultipleTalkEnd, result? 1 : 0, 0));
            if (talkType == TalkType.WxMessage) {
                return true;
            }
        }
        return false;
    }

    private void sendHandlerMessage(int what, int result) {
        if (handler != null){
            handler.sendMessage(handler.obtainMessage(what, result, 0));
        }
    }

    /**
     * Clears the handler only if it is the one being released, so a screen leaving late does not
     * detach a newer screen's handler. The argument must be non-null.
     */
    public void clearHandler(Handler exit) {
        if (exit.equals(handler)) {
            handler = null;
        }
    }


    /**
     * Returns null when the text was not handled (no talk, no candidates, or no phrase matched),
     * "{}" when it was handled here, or the string from Trigger when an item is opened. The order
     * of tests matters: rejection lists, then close lists, then the address or open lists, then
     * names, pages and ordinals.
     */
    public String dealTalk(String text) {
        Log.i(TAG, "dealTalk=>");
        //未进入多轮询问时不处理
        if (!isEnterMultiple()) {
            return null;
        }

        // 上次唤醒未获取到任何结果，再次提示
        if (TextUtils.isEmpty(text)) {
            switch (talkType) {
                case NaviAddr:
                    // First silence repeats the address question, and the second silence (count 2)
                    // cancels.
                    addressSilentCount += 1;
                    if (addressSilentCount < 2) {
                        speak(tip);
                    } else {
                        cancelTalk();
                    }
                    break;
                case WxMessage:
                    // A WxMessage talk gets one automatic reprompt; silence after that ends the
                    // talk with result false.
                    if (repeatAskCount > 0) {
                        E.onEventUseTime(EventType.mt_wx_push_end_not_open,
                                startTime);
                        sendOnMultipleTalkEndMsg(false);
                        return "{}";
                    } else {
                        //微信新消息首次静默，主动再询问一次
                        E.onEvent(EventType.mt_wx_push_ask_second);
                        //主动重新询问一次
                        repeatAsk();
                        return "{}";
                    }
                default:
                    // Other talk types keep the talk entered and only restore the wake layout.
                    if (IatService.getInstance() != null) {
                        IatService.getInstance().restoreWakeLayout();
                    }
                    break;
            }
            return "{}";
        }


        //------------------导航请出现目的地时-----------------
        if (talkType == TalkType.NaviSearch) {
            for (String regex : naviNoTexts) {
                if (text.matches(regex)) {
                    E.hit_corpus(talkType);
                    naviSearchNo();
                    return "{}";
                }
            }
        } else if (talkType == TalkType.WxSearch) {
            for (String regex : wxSearchNoTexts) {
                if (text.matches(regex)) {
                    E.hit_corpus(talkType);
                    cancelTalk();
                    return "{}";
                }
            }
        }

        // Copies are made so that adding the type-specific lists for this call never grows the
        // shared base lists.
        List<String> openTranslateTexts = new ArrayList<>(openTexts);
        List<String> myCloseTexts = new ArrayList<>(closeTexts);
        //导航/微信搜索/微信消息 会额外添加单独的文案
        if (talkType == TalkType.NaviSearch) {
            openTranslateTexts.addAll(naviOpenTexts);
        } else if (talkType == TalkType.WxSearch) {
            openTranslateTexts.addAll(wxSearchOpenTexts);
        }

        if (talkType == TalkType.WxMessage || talkType == TalkType.WxUnread) {
            openTranslateTexts.addAll(wxMessageOpenTexts);
            myCloseTexts.addAll(wxMessageCloseTexts);
        }
        //-------如果是退出之意，则退出----------------------
        for (String regex : myCloseTexts) {
            if (text.matches(regex)) {
                E.hit_corpus(talkType);
                // Non-message talks close the current activity; message talks only report the end
                // through the handler.
                return exit(talkType != TalkType.WxMessage && talkType != TalkType.WxUnread);
            }
        }

        // For address talks any reply that is not a close phrase is taken as the address and sent
        // to the navigation search.
        if (talkType == TalkType.NaviAddr) {
            //---是家庭/公司地址---
            IatService.getInstance().restoreWakeLayout();
            NavigationSearch.getInstance().search(text, false);
            E.hit_corpus(talkType);
            return "{}";
        } else {
            //----------如果是确认打开之意,则打开-------------
            for (String regex : openTranslateTexts) {
                if (text.matches(regex)) {
                    E.hit_corpus(talkType);
                    // A plain confirmation opens the first candidate.
                    return open();
                }
            }
        }

        // Name, page and ordinal matching all need candidates, so without them the talk ends and
        // the text is reported as unhandled.
        if (results == null || results.length == 0) {
            cancelTalk();
            return null;
        }
        int index = -1;

        // compareName returns a 0-based index, and openIndex expects a 1-based position, so the
        // first name gives openIndex(1).
        if ((index = compareName(text, results)) >= 0) {
            //是否是其中一个联系人
            return openIndex(index + 1);
        }

        //翻页
        Matcher matcher = Pattern.compile(".*(下[一翻]?页).*|夏夜|翻页|下衣").matcher(text);
        if (matcher.matches()) {
            //下一页
            if (talkType == TalkType.WxMessage) {
                sendHandlerMessage(OnPageController, 1);
                return "{}";
            } else {
                // multiplePageTurn reports whether another page exists. Only then is the page-turn
                // command broadcast; otherwise a spoken hint is given.
                if (MainApp.getCurrentActivity().multiplePageTurn(true)) {
                    MainApp.getCurrentActivity().localBroadcastManager
                            .sendBroadcast(new Intent("local_cmd").putExtra("page_turn", "{\"page_turn\":[{\"type\":1,\"data\":1}]}"));
                } else {
                    try {
                        // The hint's MD5 goes into out_range_tip_md5, so the listener treats the
                        // hint as its own and wakes the recognizer again afterwards.
                        out_range_tip_md5 = MD5.getMD5("没有下一页了");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    speak("没有下一页了");

                }
                return "{}";
            }
        }
        matcher = Pattern.compile(".*(上[一翻]?页).*|商业|上衣").matcher(text);

        if (matcher.matches()) {
            //上一页
            if (talkType == TalkType.WxMessage) {
                sendHandlerMessage(OnPageController, -1);
                return "{}";
            } else {
                if (MainApp.getCurrentActivity().multiplePageTurn(false)) {
                    MainApp.getCurrentActivity().localBroadcastManager
                            .sendBroadcast(new Intent("local_cmd").putExtra("page_turn", "{\"page_turn\":[{\"type\":1,\"data\":-1}]}"));
                } else {
                    try {
                        out_range_tip_md5 = MD5.getMD5("没有上一页了");
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    speak("没有上一页了");
                }
                return "{}";
            }
        }

        //序数词正则
        matcher = Pattern.compile("([^\\d_一二三四五六七八九十]*([\\d_一二三四五六七八九十]+)[个条行]$)").matcher(text);
        String num = null;
        if (matcher.matches()) {
            if (matcher.group(2) != null) {
                num = matcher.group(2);
            } else if (matcher.group(4) != null) {
                num = matcher.group(4);
            } else if (matcher.group(5) != null) {
                num = matcher.group(5);
            }
            index = num == null ? -1 : TriggerHelper.parseNumberStringToInt(num);
            // Valid positions are 1 to results.length. Zero, negative and too-large values speak
            // the out-of-range hint and keep the talk open.
            if (index <= results.length && index > 0) {
                return openIndex(index);
            } else {
                try {
                    out_range_tip_md5 = MD5.getMD5("超出范围啦，再看一下吧");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                speak("超出范围啦，再看一下吧");
                return "{}";
            }
        } else {
            //未命中任何语料
            E.miss_corpus(talkType);
            return null;
        }

    }

    /**
     * Replaces tip_md5 but not tip, so a later isPrompt repeats the original navigation prompt
     * rather than this hint.
     */
    private void naviSearchNo() {
        try {
            tip_md5 = MD5.getMD5("请重新搜索");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        speak("请重新搜索");
    }

    private String open() {
        return openIndex(1);
    }

    /**
     * Ends the talk in a fixed order: an elapsed-time event for WxMessage, then cancelTalk (which
     * records statistics), a success count, then the end message to the handler. The current
     * activity is finished only for non-WxMessage talks when asked.
     */
    public String exit(boolean isCloseMainActivity) {

        if (talkType == TalkType.WxMessage) {
            E.onEventUseTime(EventType.mt_wx_push_end_not_open,
                    startTime);
        }

        cancelTalk();
        addSuccessCount();//关闭代表成功
        sendOnMultipleTalkEndMsg(isCloseMainActivity);
        //非微信新消息时关闭当前activity
        if (isCloseMainActivity && talkType != TalkType.WxMessage) {
            MainApp.getCurrentActivity().finish();
        }
        return "{}";
    }


    public String[] getResults() {
        return results;
    }

    /**
     * Finds the one candidate that a spoken key names and returns its index, or -1. Both sides are
     * compared as toneless pinyin without separators, so homophones match. For example "张三" and
     * "章三" both become "zhangsan". An exact pinyin match wins at once; a containing match counts
     * only if it is the only one. So key "zhang" against "张三","李四" gives 0, and against "张三","张伟"
     * gives -1.
     */
    public static int compareName(String key, String[] array) {
        if (TextUtils.isEmpty(key) || array == null || array.length == 0) {
            return -1;
        }
        int index = -1;
        String searchPY;
        try {
            searchPY = PinyinHelper.convertToPinyinString(key,
                            "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            e.printStackTrace();
            searchPY = null;
        }

        // With a single candidate, the containment test from WxSearchActivity alone decides the
        // match.
        if (array.length == 1 && array[0] != null && WxSearchActivity.judgeContain(array[0], key)) {
            index = 0;
        } else {
            boolean multiple = false;
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    continue;
                }
                String contractPY;
                try {
                    contractPY = PinyinHelper.convertToPinyinString(array[i],
                            "", PinyinFormat.WITHOUT_TONE);
                } catch (PinyinException e) {
                    e.printStackTrace();
                    contractPY = null;
                }
                // If either pinyin conversion failed, the raw strings are compared instead: exact
                // equality wins, and containment follows the same one-match rule.
                if (searchPY == null || contractPY == null) {
                    if (array[i].equals(key)) {
                        index = i;
                        break;
                    } else if (WxSearchActivity.judgeContain(array[i], key)) {
                        index = i;
                        if (multiple) {
                            index = -1;
                            break;
                        }
                        multiple = true;
                    }
                    continue;
                }
                Log.i(TAG, "searchPY=" + searchPY + " contactPY=" + contractPY);
                // Equal pinyin stops the search immediately, even after an earlier partial match.
                if (contractPY.equals(searchPY)) {
                    //完全相同,走了,不能再找了
                    index = i;
                    break;
                } else if (contractPY.contains(searchPY)) {
                    index = i;
                    //多于一个,匹配失败
                    if (multiple) {
                        index = -1;
                        break;
                    }
                    multiple = true;
                }
            }
        }
        return index;
    }

    //扫描关键字是否为翻页
    private boolean matchPageTurn(String text) {
        Matcher matcher = Pattern.compile("(下[一翻]?页)|夏夜|翻页|下衣").matcher(text);
        if (matcher.matches()) {
            //下一页
            return true;
        }

        matcher = Pattern.compile("(上[一翻]?页)|商业|上衣").matcher(text);
        return matcher.matches();
    }

    /**
     * Accepts three forms: a number followed by 个, 条 or 行 (group 2), 第 followed by a number (group
     * 4), or a bare number (group 5). For example "第二" gives group 4 = "二", and "5" gives group 5.
     * Out-of-range positions return a spoken trigger instead of opening anything.
     */
    private String matchOpenOne(String text) {
        Matcher matcher = Pattern.compile("([^\\d_一二三四五六七八九十]*([\\d_一二三四五六七八九十]+)[个条行]$)|(^第([\\d_一二三四五六七八九十]+).*)|(^([\\d_一二三四五六七八九十]+)$)").matcher(text);
        String num;
        int index = -1;
        if (matcher.matches()) {
            if (matcher.group(2) != null) {
                num = matcher.group(2);
            } else if (matcher.group(4) != null) {
                num = matcher.group(4);
            } else if (matcher.group(5) != null) {
                num = matcher.group(5);
            }  else {
                num = null;
            }
            index = num == null ? -1 : TriggerHelper.parseNumberStringToInt(num);
            if (index <= results.length && index > 0) {
                return openIndex(index);
            } else {
                try {
                    out_range_tip_md5 = MD5.getMD5("超出范围，请重新选择");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                return Trigger.getInstance().getSpeakTrigger("超出范围，请重新选择");
            }
        }
        return null;
    }

    private void repeatAsk() {
        repeatAsk(null);
    }
    /**
     * Speaks the given tip, or "打开吗？" when none is given, stores its MD5 for the listener, and
     * counts the reprompt. isPrompt and dealTalk use that count to stop after the first reprompt.
     */
    private void repeatAsk(String tip) {
        if (TextUtils.isEmpty(tip)) {
            this.tip = "打开吗？";
        } else {
            this.tip = tip;
        }
        try {
            tip_md5 = MD5.getMD5(this.tip.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        speak(this.tip);
        repeatAskCount++;
    }

    /**
     * Asks "打开吗？" when there is one candidate and "打开哪个？" when there are several. When results is
     * null it does nothing and the counter does not grow.
     */
    private void unReadRepeatAsk() {
        if (results != null) {
            if (results.length == 1) {
                repeatAsk();
            } else {
                repeatAsk("打开哪个？");
            }
        }
    }

    //当前无训结果的重复次数
    private int noResultAskCount = 0;

    /**
     * Called when recognition produced no result; it always returns true. WxMessage allows one
     * reprompt and then ends with false. WxUnread allows reprompts while repeatAskCount is below
     * 2. Other types repeat the stored tip while noResultAskCount is below 2 and the tip is
     * non-empty, and cancel otherwise.
     */
    public boolean isPrompt(String text) {
        Log.d(TAG, "isPrompt: ");
        if (talkType == TalkType.WxMessage) {
            //微信新消息询问
            if (repeatAskCount > 0) {
                //已经询问过一次,结束并返回 结束多选
                E.onEventUseTime(EventType.mt_wx_push_end_not_open,
                        startTime);
                sendOnMultipleTalkEndMsg(false);
            } else {
                //保持多选竞争锁,方便重新询问
                setEnterMultiple(true);
                repeatAsk();
                E.onEvent(EventType.mt_wx_push_ask_second);
            }
            return true;
        } else if (talkType == TalkType.WxUnread) {
            if (repeatAskCount < 2) {
                //未读微信消息  若提示没有结果,但有打开的消息 等同于push消息
                setEnterMultiple(true);
                unReadRepeatAsk();
                E.onEvent(EventType.mt_wx_news_ask_second);
            } else  {
                sendOnMultipleTalkEndMsg(false);
            }
            return true;
        } else {
            // Each repeat raises noResultAskCount, so at most two repeats happen before
            // cancelTalk; cancelTalk resets the counter.
            if (noResultAskCount < 2 && !TextUtils.isEmpty(tip)) {
                try {
                    tip_md5 = MD5.getMD5(tip.trim());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                speak(tip);
                setEnterMultiple(true);
                noResultAskCount ++;
            } else {
                cancelTalk();
            }
        }
        return true;
    }

    /**
     * Counts a success and tells the handler which 1-based position was chosen. For WxMessage the
     * talk ends here and "{}" is returned. Other talks get a page-turn trigger for the position,
     * even when no handler is set.
     */
    private String openIndex(int index) {
        addSuccessCount();
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(OnOpenIndex, index, 0));
            if (talkType == TalkType.WxMessage) {
                //微信新消息打开这里 直接返回,不需要处理
                cancelTalk();
                return "{}";
            }
        }
        if (talkType == TalkType.WxUnread) {
            //未读消息打开
            E.onEventUseTime(EventType.mt_wx_news_open, startTime);
        }

        return Trigger.getInstance().getPageTurnTrigger(3, index, null,
                true);
    }


    /**
     * Reverse of compareName: tests whether the spoken text's pinyin contains each candidate's
     * pinyin. It returns the index when exactly one candidate is contained, -2 when none is, and
     * -1 when several are. For example "打给zhangsan" against "张三","李四" gives 0. A conversion
     * failure is thrown to the caller.
     */
    private int findContains(String text, String[] list) throws PinyinException {
         String py    = PinyinHelper.convertToPinyinString(text,
                "", PinyinFormat.WITHOUT_TONE);

        int count = 0;
        int index = 0;
        for (int i = 0; i < list.length; i++) {
            String contractPY = PinyinHelper.convertToPinyinString(list[i],
                    "", PinyinFormat.WITHOUT_TONE);
            if (py.contains(contractPY)) {
                count++;
                index = i;
            }
        }
        if (count == 1) {
            return index;
        } else if (count == 0) {
            return -2;
        } else {
            return -1;
        }
    }

    /**
     * True as soon as any pattern matches the whole text; an empty corpus gives false.
     */
    public boolean matchCorpus(String text, List<String> corpus) {
        for (String regex : corpus) {
            if (text.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops counting at 100 choices. Each count is saved locally and sent to listeners of
     * "SwapData" as a type 13 message holding a JSON increment of choose_item_count by 1. The
     * 36-choice limit in commonTip reads this same counter.
     */
    private void addSuccessCount() {
        if (MainApp.getUserInfo().getChoose_item_count() < 100) {
            MainApp.getUserInfo().setChoose_item_count(MainApp.getUserInfo().getChoose_item_count() + 1);
            MainApp.getUserInfo().save();
            try {
                JSONObject data = new JSONObject();
                JSONObject msg = new JSONObject();
                JSONObject inc = new JSONObject();
                inc.put("choose_item_count", 1);
                data.put("$inc", inc);
                msg.put("type", 1).put("update", data);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("SwapData").putExtra("type", 13).putExtra("data", msg.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads the phrase corpus and applies it. On success the raw response is also written to
     * corpus.dat in the app's files directory. On any request error the last cached copy is
     * applied instead, so the built-in lists remain only when neither is available.
     */
    public void getCorpus() {
        RxHttp.get("https://corpus.example/api/index/load_corpus").asString().subscribe(s -> {
            Log.d(TAG, "rxhttp success: " + s);
            parseCorpus(s);
            try {
                FileWriter fileWriter = new FileWriter(MainApp.getContext().getFilesDir() + "/corpus.dat");
                fileWriter.write(s);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, throwable -> {
            Log.d(TAG, "rxhttp error");
            loadFromFile();
        });
    }

    /**
     * Lines are joined without newlines, which keeps the JSON valid because line breaks between
     * tokens are insignificant. A missing file or bad JSON is only printed, and the current lists
     * are kept.
     */
    private void loadFromFile() {
        try {
            FileReader fileReader = new FileReader(MainApp.getContext().getFilesDir() + "/corpus.dat");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String result;
            while ((result = bufferedReader.readLine()) != null) {
                stringBuilder.append(result);
            }
            parseCorpus(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects an object whose "data" array holds entries with "type" and "match_json". Each known
     * type code replaces exactly one list, and "2.5" replaces the shared reply list in
     * ChatPageActivity. A list is cleared only when its type appears. Unknown codes and entries
     * missing either key are skipped, and openTexts is never replaced.
     */
    private void parseCorpus(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("type") && object.has("match_json")) {
                        JSONArray matchJson = object.optJSONArray("match_json");
                        switch (object.optString("type")) {
                            case "5.1":
                                recommendOpenTexts.clear();
                                // optString turns a non-string array element into its string form,
                                // or into an empty string when it is null.
                                for (int c = 0; c < matchJson.length(); c++) {
                                    recommendOpenTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "5.2":
                                recommendCloseTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    recommendCloseTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "4.1":
                                callOpenTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    callOpenTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "4.2":
                                callCloseTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    callCloseTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "3.1":
                                naviOpenTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    naviOpenTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "3.2":
                                naviNoTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    naviNoTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "2.1":
                                wxSearchOpenTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxSearchOpenTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "2.2":
                                wxSearchNoTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxSearchNoTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "2.3":
                                wxMessageCloseTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxMessageCloseTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "2.4":
                                wxMessageOpenTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxMessageOpenTexts.add(matchJson.optString(c));
                                }
                                break;
                            case "2.5":
                                ChatPageActivity.wxReplyYes.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    ChatPageActivity.wxReplyYes.add(matchJson.optString(c));
                                }
                                break;
                            case "2.7":
                                wxSendYes.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxSendYes.add(matchJson.optString(c));
                                }
                                break;
                            case "2.8":
                                wxSendNo.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxSendNo.add(matchJson.optString(c));
                                }
                                break;
                            case "2.9":
                                wxNaviYes.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxNaviYes.add(matchJson.optString(c));
                                }
                                break;
                            case "2.10":
                                wxRepeat.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    wxRepeat.add(matchJson.optString(c));
                                }
                                break;
                            case "1.1":
                                closeTexts.clear();
                                for (int c = 0; c < matchJson.length(); c++) {
                                    closeTexts.add(matchJson.optString(c));
                                }
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
