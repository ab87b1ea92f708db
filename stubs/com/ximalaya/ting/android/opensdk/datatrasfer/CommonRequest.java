// Stand-in for the Ximalaya open SDK's CommonRequest: answers album, track, rank, guess-like and search requests from a local JSON data file.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data file is the JSON file named by the system property carbot.xmly.data (default
 * stubs/xmly.json, relative to the working directory):
 * {"albums":[{"id","album_title","album_intro","category_id","cover_url_middle","is_finished",
 * "updated_at","tracks_natural_ordered","announcer":{"nickname"},"tracks":[{"id","track_title",
 * "duration" (s),"created_at","cover_url_small","play_url_32","radio_name"}]}],
 * "rank_lists":{"<rank_list_id>":[album ids]},"guess_like":[album ids]}.
 * It is read on every request; answers come on the main looper. Requests before init() fail.
 */
public class CommonRequest {
    public static final String DATA_FILE_PROPERTY = "carbot.xmly.data";
    /** init() was not called. */
    public static final int ERROR_NOT_INIT = 1001;
    /** A required parameter is missing or not a number. */
    public static final int ERROR_PARAM = 1002;
    /** The data file cannot be read. */
    public static final int ERROR_DATA = 1003;
    /** No album or rank list with that id. */
    public static final int ERROR_NOT_FOUND = 1004;
    private static final int DEFAULT_COUNT = 20;

    private static final CommonRequest instance = new CommonRequest();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private String appKey;
    private String packId;
    private String appSecret;
    private DeviceInfoProviderDefault deviceInfoProvider;
    private Config httpConfig;
    private boolean initialised;

    public static CommonRequest getInstanse() {
        return instance;
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret, DeviceInfoProviderDefault provider) {
        this.appSecret = appSecret;
        this.deviceInfoProvider = provider;
        initialised = true;
    }

    public void setHttpConfig(Config config) {
        this.httpConfig = config;
    }

    // ---- requests ----

    /** album_id, sort (asc, desc, time_asc, time_desc), count, page. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        answer(callBack, () -> {
            JSONObject album = album(data(), longParam(params, "album_id"));
            List<Track> tracks = tracks(album, params.get("sort"));
            int count = intParam(params, "count", DEFAULT_COUNT);
            int page = intParam(params, "page", 1);
            return trackList(album, tracks, count, page);
        });
    }

    /** album_id, track_id, sort, count: the page holding the track (page 1 when it is not in the album). */
    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callBack) {
        answer(callBack, () -> {
            JSONObject album = album(data(), longParam(params, "album_id"));
            long trackId = longParam(params, "track_id");
            List<Track> tracks = tracks(album, params.get("sort"));
            int count = intParam(params, "count", DEFAULT_COUNT);
            int page = 1;
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getDataId() == trackId) {
                    page = i / count + 1;
                    break;
                }
            }
            TrackList list = trackList(album, tracks, count, page);
            return new LastPlayTrackList(list.getCategoryId(), page, list.getTotalPage(), list.getTracks());
        });
    }

    /** rank_list_id. */
    public static void getRankAlbumListNew(Map<String, String> params, IDataCallBack<RankAlbumList> callBack) {
        answer(callBack, () -> {
            JSONObject data = data();
            JSONObject ranks = data.optJSONObject("rank_lists");
            String id = params.get("rank_list_id");
            JSONArray ids = ranks != null && id != null ? ranks.optJSONArray(id) : null;
            if (ids == null) {
                throw new RequestError(ERROR_NOT_FOUND, "no rank list " + id);
            }
            return new RankAlbumList(albumsById(data, ids, Integer.MAX_VALUE));
        });
    }

    /** albumId: the other albums of its category. */
    public static void getRelativeAlbums(Map<String, String> params, IDataCallBack<RelativeAlbums> callBack) {
        answer(callBack, () -> {
            JSONObject data = data();
            JSONObject album = album(data, longParam(params, "albumId"));
            List<Album> related = new ArrayList<>();
            JSONArray all = data.optJSONArray("albums");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject other = all.getJSONObject(i);
                if (other.optLong("id") != album.optLong("id")
                        && other.optInt("category_id") == album.optInt("category_id")) {
                    related.add(toAlbum(other));
                }
            }
            return new RelativeAlbums(related);
        });
    }

    /** like_count: the guess_like albums of the data file (all albums when it has none). */
    public static void getGuessLikeAlbum(Map<String, String> params, IDataCallBack<GussLikeAlbumList> callBack) {
        answer(callBack, () -> {
            JSONObject data = data();
            int count = intParam(params, "like_count", 3);
            JSONArray ids = data.optJSONArray("guess_like");
            if (ids == null) {
                ids = new JSONArray();
                JSONArray all = data.optJSONArray("albums");
                for (int i = 0; all != null && i < all.length(); i++) {
                    ids.put(all.getJSONObject(i).optLong("id"));
                }
            }
            return new GussLikeAlbumList(albumsById(data, ids, count));
        });
    }

    /**
     * q, page, count: albums whose title, intro or announcer contains the keyword, or whose title
     * the keyword contains, ignoring case.
     */
    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        answer(callBack, () -> {
            String q = params.get("q");
            if (q == null || q.trim().isEmpty()) {
                throw new RequestError(ERROR_PARAM, "q is empty");
            }
            q = q.trim().toLowerCase(Locale.ROOT);
            List<Album> found = new ArrayList<>();
            JSONArray all = data().optJSONArray("albums");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject a = all.getJSONObject(i);
                String title = a.optString("album_title").toLowerCase(Locale.ROOT);
                String intro = a.optString("album_intro").toLowerCase(Locale.ROOT);
                JSONObject announcer = a.optJSONObject("announcer");
                String nickname = announcer != null ? announcer.optString("nickname").toLowerCase(Locale.ROOT) : "";
                if (title.contains(q) || intro.contains(q) || (!nickname.isEmpty() && nickname.contains(q))
                        || (!title.isEmpty() && q.contains(title))) {
                    found.add(toAlbum(a));
                }
            }
            int count = intParam(params, "count", DEFAULT_COUNT);
            int page = intParam(params, "page", 1);
            int from = Math.min(found.size(), (page - 1) * count);
            return new SearchAlbumList(new ArrayList<>(found.subList(from, Math.min(found.size(), from + count))));
        });
    }

    // ---- plumbing ----

    private interface Query<T> {
        T run() throws JSONException, RequestError;
    }

    private static class RequestError extends Exception {
        final int code;

        RequestError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static <T> void answer(IDataCallBack<T> callBack, Query<T> query) {
        if (!instance.initialised) {
            handler.post(() -> callBack.onError(ERROR_NOT_INIT, "CommonRequest.init was not called"));
            return;
        }
        try {
            T result = query.run();
            handler.post(() -> callBack.onSuccess(result));
        } catch (RequestError e) {
            handler.post(() -> callBack.onError(e.code, e.getMessage()));
        } catch (JSONException e) {
            handler.post(() -> callBack.onError(ERROR_DATA, "bad data file: " + e.getMessage()));
        }
    }

    private static JSONObject data() throws RequestError {
        File file = new File(System.getProperty(DATA_FILE_PROPERTY, "stubs/xmly.json"));
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new RequestError(ERROR_DATA, "cannot read " + file + ": " + e.getMessage());
        }
    }

    private static long longParam(Map<String, String> params, String key) throws RequestError {
        try {
            return Long.parseLong(params.get(key));
        } catch (NumberFormatException e) {
            throw new RequestError(ERROR_PARAM, key + " is not a number: " + params.get(key));
        }
    }

    private static int intParam(Map<String, String> params, String key, int def) {
        try {
            return Math.max(1, Integer.parseInt(params.get(key)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JSONObject album(JSONObject data, long id) throws JSONException, RequestError {
        JSONArray all = data.optJSONArray("albums");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new RequestError(ERROR_NOT_FOUND, "no album " + id);
    }

    private static List<Album> albumsById(JSONObject data, JSONArray ids, int limit) throws JSONException {
        List<Album> albums = new ArrayList<>();
        for (int i = 0; i < ids.length() && albums.size() < limit; i++) {
            try {
                albums.add(toAlbum(album(data, ids.getLong(i))));
            } catch (RequestError e) {
                // An id without an album is skipped, as a server drops removed albums.
            }
        }
        return albums;
    }

    private static Album toAlbum(JSONObject a) {
        return new Album(a.optLong("id"), a.optString("album_title"), a.optString("album_intro"),
                a.optInt("category_id"), a.optString("cover_url_middle"), a.optInt("is_finished"),
                a.optLong("updated_at"), a.optBoolean("tracks_natural_ordered", true));
    }

    private static List<Track> tracks(JSONObject a, String sort) throws JSONException {
        JSONObject announcer = a.optJSONObject("announcer");
        SubordinatedAlbum sub = new SubordinatedAlbum(a.optLong("id"), a.optString("album_title"),
                a.optString("cover_url_middle"), a.optLong("updated_at"));
        List<JSONObject> raw = new ArrayList<>();
        JSONArray list = a.optJSONArray("tracks");
        for (int i = 0; list != null && i < list.length(); i++) {
            raw.add(list.getJSONObject(i));
        }
        if (sort != null && sort.startsWith("time_")) {
            raw.sort(Comparator.comparingLong(t -> t.optLong("created_at")));
        }
        if ("desc".equals(sort) || "time_desc".equals(sort)) {
            Collections.reverse(raw);
        }
        List<Track> tracks = new ArrayList<>();
        for (JSONObject t : raw) {
            JSONObject reader = t.optJSONObject("announcer") != null ? t.optJSONObject("announcer") : announcer;
            tracks.add(new Track(t.optLong("id"), t.optString("track_title"), t.optInt("duration"),
                    a.optInt("category_id"), t.optString("cover_url_small", a.optString("cover_url_middle")),
                    t.has("radio_name") ? t.optString("radio_name") : null, t.optString("play_url_32"),
                    new Announcer(reader != null ? reader.optString("nickname") : ""), sub));
        }
        return tracks;
    }

    private static TrackList trackList(JSONObject a, List<Track> tracks, int count, int page) {
        int totalPage = Math.max(1, (tracks.size() + count - 1) / count);
        int from = Math.min(tracks.size(), (page - 1) * count);
        List<Track> pageTracks = new ArrayList<>(tracks.subList(from, Math.min(tracks.size(), from + count)));
        return new TrackList(a.optLong("id"), a.optString("album_title"), a.optInt("category_id"),
                totalPage, tracks.size(), page, pageTracks);
    }
}
