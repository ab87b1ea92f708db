/*
 * Caches trigger entries received as JSON in a LitePal table, one row per spoken phrase per match
 * mode. parseFromJson finds an existing row by the plain text when match_type is 1 and by the
 * pinyin otherwise, and creates a row if none exists. It then overwrites the remaining fields from
 * the object before saving.
 */
package com.melronia.carbot.dao;

import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class TriggerCache extends LitePalSupport {
    private String speak;               //用户提词
    private String speak_py;            //用户提词拼音
    private int match_type;             //匹配方式 1：纯文本匹配，2：拼音匹配
    private String trigger;             //不被校验的信息 透传字段
    private long exp_time;              //文字的过期时间
    private long update_time;           //更新时间
    private int ct;

    private int try_number;

    private String bpittt_id;

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }

    public String getSpeak_py() {
        return speak_py;
    }

    public void setSpeak_py(String speak_py) {
        this.speak_py = speak_py;
    }

    public int getMatch_type() {
        return match_type;
    }

    public void setMatch_type(int match_type) {
        this.match_type = match_type;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public long getExp_time() {
        return exp_time;
    }

    public void setExp_time(long exp_time) {
        this.exp_time = exp_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public int getTry_number() {
        return try_number;
    }

    public void setTry_number(int try_number) {
        this.try_number = try_number;
    }

    public String getBpittt_id() {
        return bpittt_id;
    }

    public void setBpittt_id(String bpittt_id) {
        this.bpittt_id = bpittt_id;
    }

    /**
     * Missing keys become "" or 0 through optString and optInt.
     */
    public static void parseFromJson(JSONObject object) {
        String speak = object.optString("speak");
        String speak_py = object.optString("speak_py");
        int match_type = object.optInt("match_type");
        TriggerCache trigger;
        // Any match_type other than 1, including 0 when the key is absent, is looked up by
        // speak_py among rows with match_type 2. The key fields are set only on a new row, so an
        // existing row keeps its speak, speak_py and match_type.
        if (match_type == 1) {
            trigger = LitePal
                    .where("speak = ? and match_type = 1", speak)
                    .findFirst(TriggerCache.class);
        } else {
            trigger = LitePal
                    .where("speak_py = ? and match_type = 2", speak_py)
                    .findFirst(TriggerCache.class);
        }
        if (trigger == null) {
            trigger = new TriggerCache();

            trigger .setSpeak(speak);
            trigger.setSpeak_py(speak_py);
            trigger.setMatch_type(match_type);
        }
        trigger.setTrigger(object.optString("trigger"));
        // exp_time and update_time are read with optInt and widened to long when stored.
        trigger.setExp_time(object.optInt("exp_time"));
        trigger.setUpdate_time(object.optInt("update_time"));
        trigger.setCt(object.optInt("ct"));
        trigger.setTry_number(object.optInt("try_number"));
        trigger.setBpittt_id(object.optString("bpittt_id"));
        // save updates the row found in place or inserts the new one, so repeated messages for one
        // phrase keep a single row.
        trigger.save();

    }
}
