/*
 * Keeps per-action tip texts. init reads a per-user JSON cache and then fetches the same data from
 * the server, and both feed parse. parse rebuilds two maps on a background thread: tips by action
 * id, and tips by their simplified text. get_tips picks a random non-silenced tip for an action
 * and fills in its $ placeholder, while addTxt silences for a day every tip whose simplified text
 * matches what the user sent. parse, addTxt and get_tips all take the instance lock around the
 * shared maps, and only server replies that parse to a non-empty map are written back to the
 * cache.
 */
package com.melronia.carbot.helper;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.RegexUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SmartTipHelper {
    private static final String TAG = "smart_tip";

    private static SmartTipHelper mSmartTipHelper;

    private SmartTipHelper() {
    }

    public static SmartTipHelper getInstance() {
        if (mSmartTipHelper == null) {
            mSmartTipHelper = new SmartTipHelper();
        }
        return mSmartTipHelper;
    }

    /**
     * Action id to its tips, replaced as a whole on each successful parse.
     */
    private Map<String, List<SmartTip>> map = new HashMap();
    /**
     * Simplified text to every tip that shares it, across all actions, so one user reply can
     * silence matching tips in several actions.
     */
    private Map<String, List<SmartTip>> map_keys = new HashMap();
    private Random random;

    /**
     * get_tips calls this again whenever the maps are empty or an action is missing, so each such
     * miss causes a file read and a network request.
     */
    public void init() {
        String tips = readSmartTipFile();

        if (!TextUtils.isEmpty(tips)) {
            parse(tips, false);
        } else {
            Log.d("the cache file of smart_tip is empty");
        }

        get_web_smart_tip("https://service.example/api/tip/smart_tip_query");
    }

    private void get_web_smart_tip(String requestUrl) {
        GetRequest getRequest = OkGo.get(requestUrl)
                .params("userid", Config.userid)
                ;
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A 302 from the primary host is retried on the backup host path. The new URL no
                // longer contains the primary host, so this happens at most once; any other
                // response with a body is parsed with saving turned on.
                if (response.code() == 302 && requestUrl.contains("service.example")) {
                    String newUrl = requestUrl.replace("service.example", "backup.example/carbot");
                    get_web_smart_tip(newUrl);
                } else {
                    String data = response.body();
                    if (TextUtils.isEmpty(data)) {
                        Log.i(TAG, "get data null");
                    } else {
                        parse(data, true);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private File getSmartTipFile() {
        // The directory is created on demand, and the file name includes Config.userid, so each
        // user id reads and writes its own cache file.
        String configDirPath = MainApp.getContext().getCacheDir() + "/config/";
        File configDir = new File(configDirPath);
        if (!configDir.exists()) {
            boolean result = configDir.mkdirs();
            Log.d("create dir result " + result);
        }
        String sSmartTipFilePath = configDirPath + "smart_tip_" + Config.userid + ".json";
        Log.i(TAG, "smart_tip_file=" + sSmartTipFilePath);
        return new File(sSmartTipFilePath);
    }

    private void saveSmartTipFile(String json) {
        FileUtil.saveFile(getSmartTipFile(), json, false);
    }

    private String readSmartTipFile() {
        return FileUtil.readFile(getSmartTipFile());
    }

    /**
     * Each call parses on a new thread under the instance lock, so a cache read and a server reply
     * are applied one after the other and the later one replaces the maps. Any exception is caught
     * and printed.
     */
    private void parse(String json, boolean saveFile) {
        new Thread() {
            @Override
            public void run() {
                synchronized (SmartTipHelper.this) {
                try {
                    JSONObject jo = JSONObject.parseObject(json);
                    int err = jo.getInteger("err");
                    // A nonzero err returns before anything is cleared, keeping the tips already
                    // loaded.
                    if (err != 0) {
                        Log.d(TAG, "获取错误" + json);
                        return;
                    }

                    // Both maps are cleared together so they are rebuilt from the same reply.
                    map.clear();
                    map_keys.clear();

                    JSONObject data = jo.getJSONObject("data");
                    Set<String> set = data.keySet();
                    for (String key : set) {//单个动作
                        JSONObject action = data.getJSONObject(key);
                        String loop_setup = action.getString("loop_setup");
                        if (!loop_setup.startsWith("{")) {
                            return;
                        }
                        JSONObject loopJson = JSONObject.parseObject(loop_setup);
                        Set<String> singleSet = loopJson.keySet();

                        List<SmartTip> list = new ArrayList<>();
                        for (String indexKey : singleSet) {
                            SmartTip smartTip = new SmartTip();
                            smartTip.setAid(key);
                            smartTip.setLife_count_max(action.getInteger("life_count_max"));
                            smartTip.setIndex((int) NumberUtil.parseStringToLong(indexKey));
                            JSONObject json_tip = loopJson.getJSONObject(indexKey);
                            // A null entry is skipped, and the SmartTip already created for it is
                            // dropped.
                            if (json_tip == null) {
                                continue;
                            }
                            String tip = json_tip.getString("t");
                            smartTip.setTip(tip);
                            // The matching key is the text with punctuation and spaces stripped
                            // and reduced by clearText, then with any 某某 removed.
                            String simpleTip = clearText(tip);

                            if (simpleTip.contains("某某")) {
                                simpleTip = simpleTip.replace("某某", "");
                            }
                            smartTip.setSimpleTip(simpleTip);

                            list.add(smartTip);

                            // Tips with equal simplified text share one list, so addTxt silences
                            // all of them together.
                            List<SmartTip> sameTextTips = map_keys.get(simpleTip);
                            if (sameTextTips == null) {
                                sameTextTips = new ArrayList<>();
                            }
                            sameTextTips.add(smartTip);
                            map_keys.put(simpleTip, sameTextTips);
                        }

                        map.put(key, list);
                    }
                    // An empty result is not saved to the cache file, although both maps have
                    // already been cleared.
                    if (map.isEmpty()) {
                        Log.d("map is empty");
                        return;
                    }
                    if (saveFile) {
                        saveSmartTipFile(json);
                    }
                    Log.d(TAG, map.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            }
        }.start();
    }

    /**
     * 去除标点符号和空格，便于匹配
     */
    private String stripPunctuation(String content) {
        // A single character class, so each listed symbol or space is removed on its own: '你
        // 好，世界！' gives '你好世界'.
        String regEx="[~！@#￥%……&*（）——+:\"<>?!$^&()——+《》？{}：“”‘’；，。;,./ ]";
        return content.replaceAll(regEx,"");
    }

    private String clearText(String content) {
        String result = stripPunctuation(content);

        // When RegexUtil returns a non-null match for 试试 followed by text, that match replaces the
        // stripped text; a null result keeps it as it is.
        String match = RegexUtil.getMatchWord("试试(.*)", result);
        if (match != null) {
            result = match;
        }

        return result;
    }

    /**
     * 通过用户的回复文本来更新沉默时间，使相似的不出现
     */
    public synchronized void addTxt(String tip) {
        // Only stripPunctuation is applied, without the 试试 step used when the keys were built.
        String simpleTip = stripPunctuation(tip);
        // Tries an exact lookup first, then the first key the reply starts with: a stripped reply
        // '你好呀' matches the key '你好'. Several keys may match as prefixes, and HashMap iteration
        // order decides which one is used.
        List<SmartTip> list4UpdateST = map_keys.get(simpleTip);
        long currentTimeMillis = System.currentTimeMillis();

        if (list4UpdateST == null) {
            Set<String> set = map_keys.keySet();
            for (String key : set) {
                if (simpleTip.startsWith(key)) {
                    list4UpdateST = map_keys.get(key);
                    break;
                }
            }
        }

        if (list4UpdateST != null) {
            for (SmartTip silencedTip : list4UpdateST) {
                // Each matched tip is silenced for 24 hours from now; get_tips passes over it
                // until then.
                silencedTip.setSt(currentTimeMillis + DateUtils.DAY_IN_MILLIS);

            }
        }
    }

    /**
     * These overloads turn the aid into a string and return only the 't' text, or null when
     * get_tips returns null.
     */
    public String getTips(int aid, int userid, String replaces, int type) {
        return getTips("" + aid, userid, replaces, type);
    }

    public String getTips(String aid, int userid, String replaces, int type) {
        JSONObject jTips = get_tips(aid, userid, replaces, type);
        String t = null;
        if (jTips != null && jTips.containsKey("t")) {
            t = jTips.getString("t");
        }
        return t;
    }

    /**
     * Integer.parseInt throws NumberFormatException when userid is not numeric.
     */
    public JSONObject get_tips(int aid, String userid, String replaces, int type) {

        return get_tips("" + aid, Integer.parseInt(userid), replaces, type);
    }

    /**
     * 按aid随机取一条不在沉默期的提示，并用replaces替换其中的$
     */
    private synchronized JSONObject get_tips(String aid, int userid, String replaces, int type) {
        // When nothing has been parsed yet, this starts a reload and returns null. The reload runs
        // in the background, so only a later call can see the tips.
        if (map.size() == 0) {
            init();
            return null;
        }

        List<SmartTip> singleTip = map.get(aid);
        Log.i(TAG, "singleTip(" + aid + ")" + (singleTip == null ? "null" : singleTip.size()));
        // A missing or empty action, or a userid of 0, also starts a reload and returns null.
        if (singleTip == null || singleTip.size() == 0 || userid == 0) {
            Log.i(TAG, "get tip action_id:" + aid + " user_id=" + userid);
            init();
            return null;
        }

        long nowTime = System.currentTimeMillis();
        List<SmartTip> availableTip = new ArrayList<>();
        for (SmartTip tip : singleTip) {
            // A tip is available only when now is strictly later than its silent-until time.
            if (nowTime > tip.getSt()) {
                availableTip.add(tip);
            }
        }
        int pick;

        // Sorting is in place, so the list stored in map for this action is reordered by
        // silent-until, earliest first: tips silent until T+5 and T+2 become T+2, T+5.
        if (availableTip.size() == 0) {
            Collections.sort(singleTip, (o1, o2) -> {
                if (o1 != null && o2 != null) {
                    if (o1.getSt() < o2.getSt()) {
                        return -1;
                    }
                    if (o1.getSt() > o2.getSt()) {
                        return 1;
                    }
                }
                return 0;
            });
            pick = 0;
        } else {
            // Random is created once and reused, and every available tip has an equal chance of
            // being picked.
            if (random == null) {
                random = new Random();
            }
            pick = random.nextInt(availableTip.size());
        }

        // 全部在沉默期时取沉默结束最早的一条
        SmartTip smartTip = availableTip.size() == 0 ? singleTip.get(pick) : availableTip.get(pick);
        String t = smartTip.getTip();
        CommUtil.updateSmartCount(smartTip);
        // Every $ is replaced, so the tip '$ hi $' with replaces 'X' gives 'X hi X'; a null or
        // empty replaces leaves the $ in place.
        if (!TextUtils.isEmpty(replaces)) {
            t = t.replace("$", replaces);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("t", t);
            json.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, json.toString());
        return json;
    }

    void setSmartTip(int aid, String userid, long stValue) {
    }
}
