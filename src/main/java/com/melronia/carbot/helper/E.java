/*
 * Reports usage analytics through MobclickAgent. Every overload ends in onEvent(EventType, Map),
 * which logs the event and sends eventId.getId() with a map of attributes. Convenience methods
 * build those maps: a single value keyed by the event's enum name, an elapsed "use_time", or flags
 * encoded as 1/0. The multi-turn helpers translate a MultipleTalk.TalkType or an activity class
 * name into the matching EventType and report nothing when no case matches.
 */
package com.melronia.carbot.helper;

import android.text.TextUtils;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class E {
    /////基本事件 //////

    //登陆成功时调用此方法
    public static void LoginEvent(){
        onEvent(EventType.login_success);
    }

    //连接设备时调用此方法
    public static void connectDevice(boolean connect){
        onEvent(connect? EventType.connect_device:EventType.disconnect_device);
    }
    //连接车机时调用此方法
    public static void connectCarBle(boolean connect){
        onEvent(connect? EventType.connect_car_ble:EventType.disconnect_car_ble);
    }

    //点击某个按钮事件,会将button的点击统计量加一
    public static void clickEvent(EventType eventId){
        clickEvent(eventId,1f);
    }
    /**
     * Sends two events per click: the given event with its value, and press_button with 1. For
     * example, clickEvent(x) sends {x: 1.0} and then {press_button: 1.0}.
     */
    public static void clickEvent(EventType eventId,float value){
        onEvent(eventId,value);
        onEvent(EventType.press_button,1f);
    }

    //组合事件上报
    public static void onEvent(EventType eventId){
        onEvent(eventId,1f);
    }

    /**
     * The map key is the enum constant's name(), while the event id sent is getId(), so the two
     * can differ.
     */
    public static void onEvent(EventType eventId,float value){
        Map<String,Object > map = new HashMap<>();
        map.put(eventId.name(),value);
        onEvent(eventId,map);
    }

    //只有组合事件上报
    public static void onEvent(EventType eventId,Map<String,Object > map){
        // Every report passes through here, which makes this the single place to change how events
        // are sent.
        Log.d("日志", "eventId" + eventId.getId()+"eventName:"+eventId.getName() + " map="+map);
        MobclickAgent.onEventObject(MainApp.getContext(), eventId.getId(),map);
    }

    //时长类事件上报
    public static void onEventUseTime(EventType eventId,long startTime){
        Map<String,Object > map = new HashMap<>();
        // startTime must be a currentTimeMillis value. Float division keeps fractions, e.g. 2500
        // ms ago gives 2.5.
        map.put("use_time", (System.currentTimeMillis() - startTime)/1000f);
        onEvent(eventId,map);
    }

    /**
     * Each flag is sent as 1 or 0, e.g. cache used, no location, not failed gives use_cache=1,
     * get_pos=0, failed=0.
     */
    public static void onEventSearch(EventType eventId,boolean  usecache,boolean uselocate,boolean failed){
        Map<String,Object > map = new HashMap<>();
        map.put("use_cache",usecache?1:0);
        map.put("get_pos",uselocate?1:0);
        map.put("failed",failed?1:0);
        onEvent(eventId,map);
    }
    public static void onEventMedia(EventType eventId,boolean  music,boolean fm){
        Map<String,Object > map = new HashMap<>();
        map.put("music",music?1:0);
        map.put("fm",fm?1:0);
        onEvent(eventId,map);
    }

    /**
     * For the three listed modes, exactly one flag is 1. Any other mode reaches the report with
     * all three flags 0.
     */
    public static void onEventMediaPlayModeChange(MusicPlayerController.PlayMode mode){

        int modeListLoop = 0, modeSingleLoop = 0, modeRandom = 0;
        switch (mode){
            case PLAY_MODEL_LIST_LOOP:
                modeListLoop = 1;
                break;
            case PLAY_MODEL_RANDOM:
                modeRandom = 1;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                modeSingleLoop = 1;
                break;
        }
        Map<String,Object > map = new HashMap<>();
        map.put("mode_list_loop",modeListLoop);
        map.put("mode_single_loop",modeSingleLoop);
        map.put("mode_random", modeRandom);
        onEvent(EventType.media_player_press_play_mode,map);
    }
/**
 * Null or empty page ids and unrecognised ones report nothing. Matched pages go through
 * clickEvent, so press_button is counted too.
 */
public static void fmIndexClickEvent(String pageId){
    if (TextUtils.isEmpty(pageId)) {
        return;
    }
        switch (pageId){
            case "fm_subscription_page":
                    E.clickEvent(EventType.fm_index_press_like);
                break;
            case "fm_recommend_page":
                    E.clickEvent(EventType.fm_index_press_recommend);
                break;
            case "fm_ranklist_page":
                E.clickEvent(EventType.fm_index_press_rank);
                break;
            case "fm_history_page":
                E.clickEvent(EventType.fm_index_press_recent);
                break;


        }
}


    /**
     * 多轮对话事件
     */
    public static void hit_corpus(MultipleTalk.TalkType talkType){
        // Only the four listed talk types map to events. Any other type leaves event null, so
        // nothing is sent.
        if (talkType == null) {
            return;
        }
        EventType event = null;
        switch (talkType){
            case NaviSearch:
                event = EventType.mt_nav_hit_corpus;
                break;
            case WxSearch:
                event = EventType.mt_wx_search_hit_corpus;
                break;
            case WxUnread:
                event = EventType.mt_wx_news_hit_corpus;
                break;
            case WxMessage:
                event = EventType.mt_wx_push_hit_corpus;
                break;
        }
        if (event != null) {
            onEvent(event);
        }
    }

    public static void miss_corpus(MultipleTalk.TalkType talkType){
        if (talkType == null) {
            return;
        }
        EventType event = null;
        switch (talkType){
            case NaviSearch:
                event = EventType.mt_nav_miss_corpus;
                break;
            case WxSearch:
                event = EventType.mt_wx_search_miss_corpus;
                break;
            case WxUnread:
                event = EventType.mt_wx_news_miss_corpus;
                break;
            case WxMessage:
                event = EventType.mt_wx_push_miss_corpus;
                break;
        }
        if (event != null) {
            onEvent(event);
        }
    }

    public static void hit_trigger(MultipleTalk.TalkType talkType){
        if (talkType == null) {
            return;
        }
        EventType event = null;
        switch (talkType){
            case NaviSearch:
                event = EventType.mt_nav_hit_trigger;
                break;
            case WxSearch:
                event = EventType.mt_wx_search_hit_trigger;
                break;
            case WxUnread:
                event = EventType.mt_wx_news_hit_trigger;
                break;
            case WxMessage:
                event = EventType.mt_wx_push_hit_trigger;
                break;
        }
        if (event != null) {
            onEvent(event);
        }
    }

    /**
     * WxMessage has no case here, so completing it reports nothing. use_time is whole seconds by
     * long division, e.g. 2500 ms gives 2, unlike the 2.5 from onEventUseTime.
     */
    public static void complete_mt_ask(MultipleTalk.TalkType talkType,long startTime){
        if (talkType == null) {
            return;
        }
        long duration = System.currentTimeMillis() - startTime;
        EventType event = null;
        switch (talkType){
            case NaviSearch:
                event = EventType.mt_nav_end;
                break;
            case WxSearch:
                event = EventType.mt_wx_search_ask_end;
                break;
            case WxUnread:
                event = EventType.mt_wx_news_end;
                break;
        }
        if (event != null) {
            Map<String,Object > map = new HashMap<>();
            map.put("use_time", duration/1000);
            E.onEvent(event,map);
        }
    }

    /**
     * Chooses the event from the activity's simple class name. It reports the same end events as
     * complete_mt_ask, but as a plain count with no use_time.
     */
    public static void exit_mt(BaseActivity activity){
        if (activity == null) {
            return;
        }
        String pageName = activity.getClass().getSimpleName();
        EventType event = null;
        // The checks run in order and the first substring found wins, so a name containing several
        // of them maps to the earliest.
        if (pageName.contains("NavigationSearchResult")) {
            event = EventType.mt_nav_end;
        } else if (pageName.contains("RdpWxNewsList")) {
            event = EventType.mt_wx_news_end;
        } else if (pageName.contains("SearchPage")) {
            event = EventType.mt_wx_search_ask_end;
        }
        if (event != null) {
            onEvent(event);
        }
    }

    /**
     * singleId becomes the event value, stored in the map under the event's name.
     */
    public static void mt_open(MultipleTalk.TalkType talkType,long singleId){
        if (talkType == null) {
            return;
        }
        EventType event= null;
        switch (talkType){
            case NaviSearch:
                event = EventType.mt_complete_start_nav;
                break;
            case WxSearch:
                event = EventType.mt_wx_search_open;
                break;
            case WxUnread:
                event = EventType.mt_wx_news_open;
                break;
            case WxMessage:
                event = EventType.mt_wx_push_end_open;
                break;
        }
        if (event != null) {
            // The long argument resolves to the float overload, so the id is converted to float
            // before it is sent.
            E.onEvent(event, singleId);
        }
    }
}
