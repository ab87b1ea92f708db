/*
 * Turns a recommendation response into a tag and a list of songs, and sends back when that tag was
 * last pushed. parse first reads song items from "data" then "list" through Song.parse, then reads
 * the "tag" object. Songs are kept only when the tag has a nonzero tid and MusicTool.isSameSong
 * returns false, and even then MusicTool.filterSong decides which of them go in. Each such parse
 * calls updatePushTime for that tid before the songs are checked.
 */
package com.melronia.carbot.media.bean;

import android.text.TextUtils;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.media.util.MusicTool;
import com.melronia.carbot.util.CommUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeSongs {
    /**
     * Starts as an empty Tag and is only ever replaced by another Tag, so getTag never returns
     * null; a tid of 0 there means no tag was read.
     */
    private Tag tag;
    private final List<Song> songs = new ArrayList<>();

    public GuessLikeSongs() {
        tag = new Tag();
    }

    public List<Song> getSongs() {
        return songs;
    }

    public Tag getTag() {
        return tag;
    }

    public static GuessLikeSongs parse(String source) {
        GuessLikeSongs result = new GuessLikeSongs();
        List<Song> songList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(source);
            if (obj.has("data")) {
                // optString gives the value as text, so both a nested object and a JSON string
                // that starts with "{" reach the inner parse; anything else yields no songs.
                String data = obj.optString("data");
                if (!TextUtils.isEmpty(data) && data.startsWith("{")) {
                    JSONObject dataObj = new JSONObject(data);
                    if (dataObj.has("list")) {
                        JSONArray listArray = dataObj.optJSONArray("list");
                        if (listArray != null) {
                            for (int i = 0; i < listArray.length(); i++) {
                                Song song = Song.parse(listArray.optJSONObject(i));
                                if (song != null) {
                                    songList.add(song);
                                }
                            }
                        }
                    }
                }

            }

            if (obj.has("tag")) {
                // getJSONObject, getInt and getString throw when tag, big_type, classify_id,
                // tags_text or tid is missing or not convertible; the catch then returns the
                // result with no songs and a partly filled tag.
                JSONObject tagObj = obj.getJSONObject("tag");
                result.tag = new Tag();
                result.tag.big_type = tagObj.getInt("big_type");
                result.tag.classify_id = tagObj.getInt("classify_id");
                result.tag.descript = tagObj.optString("descript");
                result.tag.img_url = tagObj.optString("img_url");
                result.tag.tags_text = tagObj.getString("tags_text");
                result.tag.tag_id = tagObj.optInt("tag_id");
                result.tag.uptime_min = tagObj.optString("uptime_min");
                result.tag.tid = tagObj.getInt("tid");
            }
            // Without a tag, or with tid 0, the parsed songs are discarded and no push time is
            // sent.
            if (result.tag != null && result.tag.tid != 0) {
                updatePushTime(result.tag.tid);
                if (!MusicTool.isSameSong(result.tag.tags_text, songList)) {
                    List<Song> fs = MusicTool.filterSong(songList);
                    result.songs.addAll(fs);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void updatePushTime(int tid) {
        if (tid == 0) {
            return;
        }
        try {
            JSONObject dataObj = new JSONObject();
            JSONObject rootObj = new JSONObject();
            // Seconds, not milliseconds: 5,999 ms becomes 5.
            dataObj.put("last_push_time", System.currentTimeMillis() / 1000);
            JSONObject wheresObj = new JSONObject();
            wheresObj.put("tagid", tid);
            rootObj.put("update", dataObj)
                    .put("where", wheresObj)
                    .put("db_type", "mongo")
                    .put("table_name", "user_tags_table_" + Config.userid)
                    .put("type", 1);
            CommUtil.sendSwapData(10, rootObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
