/*
 * Helpers for judging and shaping web music search results. getSearchResult is the entry point: it
 * trims the response body to its outer JSON object, and parseSearchResult splits the song list
 * into free and VIP songs. isSameSong then decides whether the results are many versions of one
 * song. The callback receives either the unfiltered free list or a name-deduplicated list from
 * filterSong; in the second case a background thread may also resolve VIP songs one by one through
 * SearchWebMusic. compare, min and getSimilarityRatio compute edit-distance similarity, and
 * isReplace scores how many titles share a name with the first two.
 */
package com.melronia.carbot.media.util;

import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicTool {

    private static final String TAG = "MusicTool";

    /**
     * Levenshtein edit distance: d[i][j] holds the fewest single-character inserts, deletes or
     * substitutions that turn the first i chars of str into the first j of target; for "kitten"
     * and "sitting" the result is 3.
     */
    private static int compare(String str, String target) {
        int d[][]; // 矩阵
        int n = str.length();
        int m = target.length();
        int i; // 遍历str的
        int j; // 遍历target的
        char ch1; // str的
        char ch2; // target的
        int temp; // 记录相同字符,在某个矩阵位置值的增量,不是0就是1
        // An empty side needs exactly as many inserts as the other side's length.
        if (n == 0) {
            return m;
        }
        if (m == 0) {
            return n;
        }
        d = new int[n + 1][m + 1];
        for (i = 0; i <= n; i++) { // 初始化第一列
            d[i][0] = i;
        }

        for (j = 0; j <= m; j++) { // 初始化第一行
            d[0][j] = j;
        }

        for (i = 1; i <= n; i++) { // 遍历str
            ch1 = str.charAt(i - 1);
            // 去匹配target
            for (j = 1; j <= m; j++) {
                ch2 = target.charAt(j - 1);
                if (ch1 == ch2) {
                    temp = 0;
                } else {
                    temp = 1;
                }
                // 左边+1,上边+1, 左上角+temp取最小
                d[i][j] = min(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + temp);
            }
        }
        return d[n][m];
    }

    private static int min(int one, int two, int three) {
        // Assigns min(one, two) back into one, then compares that with three.
        return (one = one < two ? one : two) < three ? one : three;
    }

    /**
     * 获取两字符串的相似度
     */
    public static float getSimilarityRatio(String str, String target) {
        // Edit distance scaled by the longer length: "kitten" vs "sitting" gives 1 - 3/7 ≈ 0.571,
        // and identical strings give 1. Two empty strings give 0f/0, which is NaN.
        return 1 - (float) compare(str, target) / Math.max(str.length(), target.length());
    }

    /**
     * 判断是否为替代歌曲，而非同一首歌曲
     */
    public static boolean isReplace(List<Song> data) {
        // Lists of fewer than four songs always count as replacements.
        if (data.size() < 4) {
            return true;
        }
        String match;
        // The key is the part after the last "-" of the first title, with full-width commas and
        // spaces removed and everything from the first "(" on dropped; it is quoted so it matches
        // literally.
        String[] s0 = data.get(0).getTitle().split("-");
        match = s0[s0.length - 1].replaceAll("，", "").split("\\(")[0].replaceAll(" ", "");
        int count = 0;
        int len = data.size();
        Pattern pattern = Pattern.compile(Pattern.quote(match));
        for (int i = 1; i < len; i++) {
            String matchStr;
            String[] s = data.get(i).getTitle().split("-");
            // Candidates keep their spaces and brackets and lose only full-width commas, so the
            // key must occur inside that text as a substring.
            matchStr = s[s.length - 1].replaceAll("，", "");
            Matcher matcher = pattern.matcher(matchStr);
            if (matcher.find()) {
                count++;
            }
        }

        // The second pass repeats the check with the second title as key against titles from index
        // 2 on, adding to the same count.
        s0 = data.get(1).getTitle().split("-");
        match = s0[s0.length - 1].replaceAll("，", "").split("\\(")[0].replaceAll(" ", "");
        len = data.size();
        pattern = Pattern.compile(Pattern.quote(match));
        for (int i = 2; i < len; i++) {
            String matchStr;
            String[] s = data.get(i).getTitle().split("-");
            matchStr = s[s.length - 1].replaceAll("，", "");
            Matcher matcher = pattern.matcher(matchStr);
            if (matcher.find())
                count++;

        }

        // Example: six titles that all share one name add 5 and then 4 matches; 9 exceeds 4, so
        // the list is judged to be one song rather than replacements.
        return count <= 4;
    }

    /**
     * 是否是同一首歌
     */
    @SafeVarargs
    public static boolean isSameSong(final String name, final List<Song>... data) {
        Log.d(TAG, "isSameSong");
        // Returns false for null or zero lists here, and below for fewer than two songs in total
        // after merging.
        if (data == null || data.length < 1) {
            return false;
        }
        boolean result = false;
        List<Song> list = new ArrayList<>();
        // Merges the lists in the order given and skips null or empty ones, so the first two songs
        // of the merged list serve as keys.
        for (List<Song> songs : data) {
            if (songs != null && !songs.isEmpty()) {
                list.addAll(songs);
            }
        }
        if (list.size() <= 1) {
            return false;
        }
        int count = 0;

        // Only the first two songs are keys; because the sublist starts at index 0, the i != j
        // check skips comparing a key with itself.
        List<Song> subList = list.subList(0, 2);
        for (int i = 0; i < subList.size(); i++) {
            // Removes a bracketed part, ASCII or full-width, greedily from the first opening to
            // the last closing bracket, then quotes the rest so it matches as a literal substring.
            String music1 = subList.get(i).getName().replaceAll("\\(.*\\)|（.*）", "");
            Pattern pattern = Pattern.compile(Pattern.quote(music1));
            for (int j = 0; j < list.size(); j++) {
                if (i != j) {
                    String music2 = list.get(j).getName().replaceAll("\\(.*\\)|（.*）", "");
                    Matcher matcher = pattern.matcher(music2);
                    boolean isFound = matcher.find();
                    if (isFound) {
                        count++;
                    }
                    Log.d(TAG, "比较：[" + music2 + "&" + music1 + "] match find:" + isFound);
                }
            }
        }
        Log.d(TAG, "count=" + count + " size:" + list.size());
        // The threshold uses integer division: with 9 songs a count of 3 is enough, and with 2
        // songs the threshold is 0, so the result is true.
        if (count >= list.size() / 3) {
            result = true;
        }
        return result;
    }

    /**
     * Walks data.song.list of the response JSON, parses each entry with Song.parse(json, false),
     * and sends VIP songs to listVip and the rest to listAll. A JSONException ends parsing, but
     * songs added before it stay. Returns true when either list got a song, and false when a list
     * argument is null.
     */
    private static boolean parseSearchResult(String result, List<Song> listAll, List<Song> listVip) {

        if (listAll != null
                && listVip != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data")) {
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    if (jsonObjectData != null) {
                        if (jsonObjectData.has("song")) {
                            JSONObject songJson = jsonObjectData.optJSONObject("song");
                            if (songJson != null) {
                                if (songJson.has("list")) {
                                    JSONArray jsonArray = songJson.optJSONArray("list");
                                    if (jsonArray != null) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonSong = jsonArray.optJSONObject(i);
                                            if (jsonSong != null) {
                                                Song song = Song.parse(jsonSong, false);
                                                if (song != null) {
                                                    if (song.isVip()) {
                                                        listVip.add(song);
                                                    } else {
                                                        listAll.add(song);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return !listVip.isEmpty() || !listAll.isEmpty();
        }
        return false;
    }

    /**
     * 获取搜索的歌曲列表
     *
     * @param response 搜索的歌曲结果
     * @param callback {@link SearchWebMusic.SearchMusicCallback}
     * @return 是否获得结果
     */
    public static boolean getSearchResult(Response response, final String searchKey, final SearchWebMusic.SearchMusicCallback callback) {
        // Returns false on a null response, an unreadable body, missing braces or no parsed songs;
        // otherwise true, even when cancellation suppresses the callback.
        if (response == null) {
            return false;
        }
        String result = null;
        try {
            result = SearchWebMusic.getBodyString(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return false;
        }
        // Everything outside the first "{" and the last "}" is cut off before JSON parsing.
        int leftBrace = result.indexOf("{");
        int rightBrace = result.lastIndexOf("}");
        if (leftBrace == -1 || rightBrace == -1) {
            Log.d(TAG, "getSearchResult result=" + result);
            return false;
        }
        result = result.substring(leftBrace, rightBrace + 1);

        final List<Song> listAll = new ArrayList<>();
        final List<Song> listVip = new ArrayList<>();
        if (!parseSearchResult(result, listAll, listVip)) {
            return false;
        }
        // When the results are versions of one song, the free list goes out unfiltered with the
        // second flag true and VIP songs are dropped; with no free songs the search counts as
        // failed.
        if (isSameSong(searchKey, listAll, listVip)) {
            if (listAll.isEmpty()) {
                return false;
            }
            if (!SearchWebMusic.isCanceled()) {
                callback.onSearchResult(listAll, true, false);
            }
        } else {
            // VIP lookups run only when fewer than 10 free songs were found.
            final boolean hasVip = listAll.size() < 10 && !listVip.isEmpty();
            if (!SearchWebMusic.isCanceled()) {
                callback.onSearchResult(filterSong(listAll), false, hasVip);
                // The thread starts only if this search is still the current one in
                // SearchWebMusic.searchKey.
                if (hasVip && SearchWebMusic.searchKey != null && SearchWebMusic.searchKey.equals(searchKey)) {
                    new Thread() {
                        @Override
                        public void run() {
                            int count = 0;
                            for (Song song : listVip) {
                                // Checked before each lookup, so a newer search key or a
                                // cancellation stops the thread partway through the list.
                                if (SearchWebMusic.searchKey == null
                                        || !SearchWebMusic.searchKey.equals(searchKey)
                                        || SearchWebMusic.isCanceled()) {
                                    break;
                                }
                                Song qqMusic = SearchWebMusic.getQQSong(song.getName());
                                if (qqMusic != null) {
                                    callback.onGetVipSong(qqMusic);
                                    count++;
                                }
                                // Stops after the 16th song is found, because the check runs after
                                // count is incremented past 15.
                                if (count > 15) {
                                    break;
                                }
                            }
                            // The number of resolved songs is reported unless the search was
                            // cancelled meanwhile.
                            if (!SearchWebMusic.isCanceled()) {
                                callback.onGetVipCompleted(count);
                                SearchWebMusic.onCompleted();
                            }
                        }
                    }.start();
                }
            }
        }
        return true;
    }

    /**
     * Keeps the first song of each name after bracketed parts are removed, preserving order; for
     * example, "Hello(Live)" is dropped after "Hello". List.contains makes this quadratic in the
     * list size.
     */
    public static List<Song> filterSong(List<Song> list) {
        List<Song> songList = new ArrayList<>();
        // 移除重复歌曲
        List<String> songNames = new ArrayList<>();
        String name;
        for (int i = 0; i < list.size(); i++) {
            Song songItem = list.get(i);
            name = songItem.getName();
            name = name.replaceAll("\\(.*\\)|（.*）", "");
            if (!songNames.contains(name)) {
                songNames.add(name);
                songList.add(songItem);
            }
        }
        return songList;
    }
}
