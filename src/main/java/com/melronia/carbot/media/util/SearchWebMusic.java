/*
 * Fetches song lists over HTTP and turns their JSON replies into Song objects, both for keyword
 * searches and for chart or rank lists. Searches try a primary endpoint first and fall back to a
 * second one when the reply is missing or yields no songs, either blocking or through OkHttp
 * callbacks. Chart methods also write what they parse into the SongList store, and some first
 * clear the songs already stored for that type. One static search state, set by onStart,
 * cancelSearch and onCompleted, is shared by every caller and keeps async failure reports quiet
 * after a cancel.
 */
package com.melronia.carbot.media.util;

import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.SongList;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.util.Log;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWebMusic {
    private static final String TAG = "SearchMusic";
    /**
     * Keyword of the latest asynchronous search, set before its request is sent and never cleared
     * here.
     */
    public static String searchKey;
    /**
     * Shared across all callers and threads; the async fallback reads it to decide whether a
     * failure is still reported.
     */
    public static SearchStat searchStat = SearchStat.init;

    /**
     * Blocking; delegates to the synchronous getQQSongs, so it can return null or an empty list
     * when neither endpoint yields songs.
     */
    public static List<Song> getSongsURL(String name, int num4Search) {
        return getQQSongs(name, num4Search);
    }

    /**
     * 解析搜索接口返回的歌曲数据（data.song.list）
     * 同步。
     */
    private static List<Song> getSearchResult(Response response) {
        // Returns null for a missing response, an unreadable body or a body without braces, but an
        // empty list when valid JSON lacks data.song.list.
        if (response == null) {
            return null;
        }
        String result = null;
        try {
            // Reading the body consumes it, so the same response cannot be parsed a second time.
            result = getBodyString(response);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return null;
        }
        // Cuts from the first '{' to the last '}' so text wrapped around the object is dropped;
        // for callback({...}), jsonStr becomes {...}.
        int start = result.indexOf("{");
        int end = result.lastIndexOf("}");
        if (start == -1 || end == -1) {
            Log.d(TAG, "getSearchResult result=" + result);
            return null;
        }
        List<Song> musicList = new ArrayList<>();
        String jsonStr = result.substring(start, end + 1);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("data")) {
                JSONObject obj1 = jsonObject.optJSONObject("data");
                if (obj1 != null && obj1.has("song")) {
                    obj1 = obj1.optJSONObject("song");
                    if (obj1 != null && obj1.has("list")) {
                        JSONArray array = obj1.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj2 = array.optJSONObject(i);
                                if (obj2 != null) {
                                    // Entries that Song.parse turns into null are skipped, so the
                                    // list can be shorter than the array.
                                    Song song = Song.parse(obj2);
                                    if (song != null) {
                                        musicList.add(song);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Songs added before a JSONException are kept and returned.
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Blocking search: if the primary endpoint yields null or no songs, the same query goes to the
     * fallback endpoint, whose result is returned as is, possibly null or empty.
     */
    public static List<Song> getQQSongs(String name, int num4Search) {
        String url = "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=1&n=" + num4Search + "&w=" + encodeQuery(name);
        Response response = http(url, null);
        List<Song> songs = new ArrayList<>();
        songs = getSearchResult(response);
        if (songs == null || songs.isEmpty()) {
            Log.d(TAG, "getQQSongs err:" + name);
            url = "https://music-api.example/api/music/get_songs?n=" + num4Search + "&w=" + encodeQuery(name);
            songs = getSearchResult(http(url, null));
            if (songs == null || songs.isEmpty()) {
                Log.d(TAG, "getQQSongs err2:" + name);
                return songs;
            }
        }
        return songs;
    }

    /**
     * Non-blocking variant: records the keyword, marks the state searching and returns at once;
     * results arrive through callback on an OkHttp worker thread.
     */
    public static void getQQSongs(String name, int num4Search, SearchMusicCallback callback) {
        String url = "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=1&n=" + num4Search + "&w=" + encodeQuery(name);
        // Built up front so both branches below can hand it to the fallback search.
        String url2 = "https://music-api.example/api/music/get_songs?n=" + num4Search + "&w=" + encodeQuery(name);
        searchKey = name;
        onStart();
        asyncHttp(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure on the primary endpoint goes straight to the fallback instead
                // of being reported.
                searchSongsFromEI(name, url2, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When MusicTool.getSearchResult returns false, the same keyword and callback are
                // passed to the fallback endpoint.
                if (!MusicTool.getSearchResult(response, name, callback)) {
                    searchSongsFromEI(name, url2, callback);
                }
            }
        });
    }

    /**
     * Last attempt of an async search; a failure here is reported as onSearchResult(null, false,
     * false).
     */
    private static void searchSongsFromEI(String key, String url, SearchMusicCallback callback) {
        asyncHttp(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Skips the report when no callback was given or cancelSearch was called after the
                // request went out.
                if (callback != null && !isCanceled()) {
                    callback.onSearchResult(null, false, false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!MusicTool.getSearchResult(response, key, callback)) {
                    if (!isCanceled()) {
                        callback.onSearchResult(null, false, false);
                    }
                }
            }
        });
    }

    /**
     * Overwrites any earlier state, including cancel, so a new search clears a previous
     * cancellation.
     */
    public static void onStart() {
        searchStat = SearchStat.searching;
    }

    public static void onCompleted() {
        // A cancel is kept, so a search cancelled while running never reads as completed.
        if (searchStat != SearchStat.cancel) {
            searchStat = SearchStat.completed;
        }
    }

    public static void cancelSearch() {
        searchStat = SearchStat.cancel;
    }

    public static boolean isCanceled() {
        return searchStat == SearchStat.cancel;
    }

    public static boolean isSearching() {
        return searchStat == SearchStat.searching;
    }

    /**
     * Swaps the first and last dash-separated parts: "A-B" becomes "B-A", and for "A-B-C" the
     * middle is dropped, giving "C-A".
     */
    public static Song getSongURL(String songName) {
        String name = null;
        String[] str = songName.split("-");
        if (str.length > 1) {
            name = str[str.length - 1] + "-" + str[0];
        }
        // A name without a dash gives one part and no query, so null is returned without any
        // request.
        if (name == null) {
            return null;
        }
        Song s = getQQSong(name);
        if (s == null) {
            // If the swapped query finds nothing, the last part alone is searched, e.g. "B" for
            // "A-B".
            s = getQQSong(str[str.length - 1]);
        }
        return s;
    }

    /**
     * Blocking lookup of a single match: asks for five results and returns the first, or null.
     */
    public static Song getQQSong(String name) {
        String url = "https://c.y.qq.com/soso/fcgi-bin/client_search_cp?&t=0&aggr=1&cr=1&catZhida=1&lossless=0&flag_qc=0&p=1&n=5&w=" + encodeQuery(name);
        List<Song> songs = getSearchResult(http(url, "qqmusic"));
        if (songs == null || songs.size() == 0) {
            Log.d(TAG, "getQQSong err:" + name);
            url = "https://music-api.example/api/music/get_songs?n=5&w=" + encodeQuery(name);
            songs = getSearchResult(http(url, "qqmusic"));
            // An empty fallback list passes this check and reaches the size test below, which
            // turns it into null.
            if (songs == null) {
                return null;
            }
        }
        return songs.size() > 0 ? songs.get(0) : null;
    }

    /**
     * Loads a chart, clears the stored recommend songs, stores each parsed song under type 30 and
     * returns them.
     */
    public static ArrayList<Song> getAndSaveHotSong() {
        ArrayList<Song> list = new ArrayList<>();
        try {
            // The current time in the _ parameter makes every request URL different.
            String url = "https://c.y.qq.com/v8/fcg-bin/fcg_v8_toplist_cp.fcg?g_tk=5381&uin=0&format=json&inCharset=utf-8&outCharset=utf-8&notice=0&platform=h5&needNewCode=1&tpl=3&page=detail&type=top&topid=26&_=" + System.currentTimeMillis();
            Response response = OkGo.get(url).execute();
            String res = getBodyString(response);
            JSONObject res_song = new JSONObject(res);
            if (res_song.has("songlist")) {
                // Old songs are removed only when the reply has a songlist, so a failed or
                // malformed reply keeps the previous ones.
                LocalSongCommon.deleteSongs(SongList.SongType.recommendSongs.getType());
                LocalSongCommon.hotSongsSize = 0;
                JSONArray array = res_song.optJSONArray("songlist");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objf = array.optJSONObject(i);
                    Song song = Song.parse(objf);
                    if (song != null) {
                        // hotSongsSize counts only songs for which addSong returned 1, while the
                        // returned list holds every parsed song, so the two can differ.
                        int rt = SongList.addSong(30, song);
                        if (rt == 1) {
                            LocalSongCommon.hotSongsSize++;
                        }
                        list.add(song);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // On a network or parse error the songs collected so far are returned, possibly none.
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<Song> getHotSongs() {
        return getSongRankList(SongList.SongType.hotSongs);
    }

    /**
     * Fetches a rank list by the type's topid, stores its songs under the type's number and
     * returns them.
     */
    public static ArrayList<Song> getSongRankList(SongList.SongType type) {
        ArrayList<Song> list = new ArrayList<>();
        String baseUrl = "https://music-api.example/api/music/get_rank?";
        try {
            String url = baseUrl + "topid=" + type.getTopid();
            Response response = OkGo.get(url).execute();
            String body = getBodyString(response);
            JSONObject objb = new JSONObject(body);
            // optInt yields 0 for a missing field, so a reply without cur_song_num also counts as
            // unusable and triggers the fallback below.
            if (objb.optInt("code") != 0 || objb.optInt("cur_song_num") <= 0) {
                objb = null;
            }
            if (objb == null) {
                // Type 30 falls back to getAndSaveHotSong, every other type to getSongs.
                if (type.getType() == 30) {
                    return getAndSaveHotSong();
                }
                return getSongs(type.getType());
            }
            if (objb.has("songlist")) {
                JSONArray array = objb.optJSONArray("songlist");
                if (array != null) {
                    // Stored songs of this type are cleared only once a songlist array is present.
                    LocalSongCommon.deleteSongs(type.getType());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objf = array.optJSONObject(i);
                        if (objf != null) {
                            Song song = Song.parse(objf);
                            if (song != null) {
                                SongList.addSong(type.getType(), song);
                                list.add(song);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * For type 1, an empty new-song chart is fetched a second time and returned; a non-empty one
     * falls through, and the billboard songs below are appended to it.
     */
    public static ArrayList<Song> getSongs(int type) {
        ArrayList<Song> list = new ArrayList<>();
        if (type == 1) {
            list = getNewSongs();
            if (list == null || list.isEmpty()) {
                return getNewSongs();
            }
        }
        try {
            GetRequest request = OkGo.get("http://tingapi.ting.baidu.com/v1/restserver/ting?format=json&callback=&from=webapp_music&method=baidu.ting.billboard.billList&size=100&offset=0");
            // The type number is added as the type query parameter on top of the fixed query
            // string.
            String body = getBodyString(request.params("type", type).execute());
            JSONObject objb = new JSONObject(body);
            if (objb.has("song_list")) {
                JSONArray array = objb.optJSONArray("song_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        // Each complete entry becomes "author-title" and is resolved by a blocking
                        // getQQSong call, so with size=100 up to a hundred lookups run, each of
                        // one or two requests; unmatched entries are skipped.
                        if (obj.has("author") && obj.has("album_title") && obj.has("title")) {
                            String name = obj.optString("author") + "-" + obj.optString("title");
                            Song s = getQQSong(name);
                            if (s != null) {
                                list.add(s);
                                SongList.addSong(type, s);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Loads another chart, keeps only entries that carry a data key and stores each parsed song
     * under type 1.
     */
    public static ArrayList<Song> getNewSongs() {
        ArrayList<Song> list = new ArrayList<>();
        try {
            String url = "https://c.y.qq.com/v8/fcg-bin/fcg_v8_toplist_cp.fcg?g_tk=5381&uin=0&format=json&inCharset=utf-8&outCharset=utf-8&notice=0&platform=h5&needNewCode=1&tpl=3&page=detail&type=top&topid=27&_=" + System.currentTimeMillis();
            GetRequest request = OkGo.get(url);
            String body = getBodyString(request.execute());
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("songlist")) {
                JSONArray array = jsonObject.optJSONArray("songlist");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        if (obj.has("data")) {
                            Song s = Song.parse(obj);
                            if (s != null) {
                                list.add(s);
                                SongList.addSong(1, s);
                            }
                        }
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Blocking GET with 5 s connect and 10 s read timeouts; returns null when the call throws,
     * which getSearchResult treats as no result.
     */
    private static Response http(String url, String tag) {
        Log.d("music", "url=" + url);
        // A new client is built for every call, each with ServerRedirect.INTERCEPTOR added.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerRedirect.INTERCEPTOR)
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        Request request = new Request.Builder().url(url).tag(tag).build();
        Call call = client.newCall(request);
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Non-blocking counterpart of http with the same client settings; the callback gets either
     * onFailure or onResponse.
     */
    private static void asyncHttp(String url, String tag, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerRedirect.INTERCEPTOR).connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        Request request = new Request.Builder().url(url).tag(tag).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
     * expected to run; spaces encode as '+'.
     */
    static String encodeQuery(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getBodyString(Response response) throws IOException {
        // Returns an empty string for a null response or body, which new JSONObject rejects with a
        // JSONException that the chart methods catch.
        return response != null && response.body() != null ? response.body().string() : "";
    }

    /**
     * Listener for async searches; this class itself calls only onSearchResult, and only with
     * (null, false, false) on failure.
     */
    public interface SearchMusicCallback {
        void onSearchResult(List<Song> songs, boolean vip, boolean hasMore);

        void onGetVipSong(Song song);

        void onGetVipCompleted(int songCount);
    }

    /**
     * Moves from init to searching on onStart and from searching to completed on onCompleted;
     * cancelSearch sets cancel from any state.
     */
    public enum SearchStat {
        init,
        searching,
        completed,
        cancel
    }
}
