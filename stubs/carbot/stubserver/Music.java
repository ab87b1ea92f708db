// Stand-in for the app's music services: song search, charts and recommend lists from music.json.
package carbot.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * music.json holds "songs" (items in the search service's song shape, with their length in
 * seconds as "interval"), "ranks" (topid → song mids) and "recommend" (tags with big_type and
 * song mids).
 */
public final class Music {
    private static final Map<Integer, Integer> nextTag = new HashMap<>();

    private Music() {
    }

    private static JSONObject catalogue() {
        return JSON.parseObject(StubServers.dataFile("music.json"));
    }

    private static String singers(JSONObject song) {
        StringBuilder sb = new StringBuilder();
        JSONArray singers = song.getJSONArray("singer");
        if (singers != null) {
            for (int i = 0; i < singers.size(); i++) {
                sb.append(singers.getJSONObject(i).getString("name")).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Songs whose name, singer or album contain the words of w (split at "-" and blanks), the
     * best matches first, at most n: {code, data: {song: {list, totalnum}}}.
     */
    static String search(String w, int n) {
        JSONArray songs = catalogue().getJSONArray("songs");
        List<JSONObject> hits = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        String[] words = w == null ? new String[0] : w.trim().split("[-\\s]+");
        for (int i = 0; i < songs.size(); i++) {
            JSONObject song = songs.getJSONObject(i);
            String text = song.getString("songname") + " " + singers(song) + song.getString("albumname");
            int score = 0;
            for (String word : words) {
                if (!word.isEmpty() && text.contains(word)) {
                    score += word.equals(song.getString("songname")) ? 2 : 1;
                }
            }
            if (score > 0) {
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) {
                    at++;
                }
                hits.add(at, song);
                scores.add(at, score);
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < hits.size() && i < Math.max(n, 1); i++) {
            list.add(hits.get(i));
        }
        JSONObject song = new JSONObject(true);
        song.put("list", list);
        song.put("totalnum", hits.size());
        JSONObject data = new JSONObject();
        data.put("song", song);
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("data", data);
        return reply.toJSONString();
    }

    /** The length in seconds of the song with this mid, 0 for a song the catalogue lacks. */
    public static int interval(String mid) {
        JSONArray songs = catalogue().getJSONArray("songs");
        for (int i = 0; i < songs.size(); i++) {
            if (songs.getJSONObject(i).getString("songmid").equals(mid)) {
                return songs.getJSONObject(i).getIntValue("interval");
            }
        }
        return 0;
    }

    /** The chart of topid: {code, cur_song_num, songlist: [{data: song}]}; an unknown chart is empty. */
    static String rank(String topid) {
        JSONObject catalogue = catalogue();
        JSONArray mids = topid == null ? null : catalogue.getJSONObject("ranks").getJSONArray(topid);
        JSONArray songlist = new JSONArray();
        for (JSONObject song : songs(catalogue, mids)) {
            JSONObject item = new JSONObject();
            item.put("data", song);
            songlist.add(item);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("cur_song_num", songlist.size());
        reply.put("songlist", songlist);
        return reply.toJSONString();
    }

    /**
     * The next recommend tag of big_type for the user, in turn: {data: "{list: [...]}", tag: {...}},
     * or null when no tag has that big_type.
     */
    static synchronized String recommend(int uid, int bigType) {
        JSONObject catalogue = catalogue();
        JSONArray tags = catalogue.getJSONArray("recommend");
        List<JSONObject> ofType = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getIntValue("big_type") == bigType) {
                ofType.add(tags.getJSONObject(i));
            }
        }
        if (ofType.isEmpty()) {
            return null;
        }
        int index = nextTag.getOrDefault(uid, 0) % ofType.size();
        nextTag.put(uid, index + 1);
        JSONObject tag = (JSONObject) ofType.get(index).clone();
        JSONArray list = new JSONArray();
        list.addAll(songs(catalogue, (JSONArray) tag.remove("songs")));
        JSONObject data = new JSONObject();
        data.put("list", list);
        JSONObject result = new JSONObject(true);
        result.put("data", data.toJSONString());
        result.put("tag", tag);
        return result.toJSONString();
    }

    private static List<JSONObject> songs(JSONObject catalogue, JSONArray mids) {
        List<JSONObject> result = new ArrayList<>();
        if (mids == null) {
            return result;
        }
        JSONArray songs = catalogue.getJSONArray("songs");
        for (int m = 0; m < mids.size(); m++) {
            for (int i = 0; i < songs.size(); i++) {
                if (mids.getString(m).equals(songs.getJSONObject(i).getString("songmid"))) {
                    result.add(songs.getJSONObject(i));
                }
            }
        }
        return result;
    }
}
