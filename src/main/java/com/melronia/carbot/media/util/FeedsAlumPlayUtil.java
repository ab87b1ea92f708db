/*
 * Loads album lists and paged album tracks through the SDK's CommonRequest calls, and starts album
 * playback through one shared instance. Album-list requests (rank, relative, guess-like, search)
 * report to the registered OnResultListener objects through onGetAlbumList or onError. Track
 * loading starts in getPlayItemsById: it asks for the page holding the remembered track, or for
 * page 1, then requestTracks fetches pages of 50 and hands each to every
 * OnTrackListResultListener. playAlbum registers autoPlayListener, which loads the tracks into
 * XmPlayerManager and, on failure, moves to the next album in currentPlayAlbums. Paging state
 * (album_id, curPage, countPage, page_range, repeatCount, last_track_id) is shared, so only one
 * album's paging is tracked at a time.
 */
package com.melronia.carbot.media.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.media.bean.FMItem;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.ui.MusicPlayerActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.LogFile;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class FeedsAlumPlayUtil {
    private static final String DEBUG_TAG = "xm_debug";
    /**
     * Page keys; playAlbumList acts on the history, recommend, rank-list and subscription keys and
     * ignores the others.
     */
    public static final String FM_PAGE = "fm_page";
    public static final String FM_RECOMMEND_PAGE = "fm_recommend_page";
    public static final String FM_RANKLIST_PAGE = "fm_ranklist_page";
    public static final String FM_SEARCH_PAGE = "fm_search_page";
    public static final String FM_SEARCH_KEYWORD = "fm_search_keyword";
    public static final String FM_HISTORY_PAGE = "fm_history_page";
    public static final String FM_INDEX_PAGE = "fm_index_page";
    public static final String FM_ALBUM_TITLE = "fm_album_title";
    public static final String FM_ALBUM_ID = "fm_album_id";
    public static final String FM_SUBSCRIPTION_PAGE = "fm_subscription_page";
    public static final String FM_SIMILAR_PAGE = "fm_similar_page";
    /**
     * Retry limit for empty pages in requestTracks. A page is fetched again only while repeatCount
     * < MAX, and repeatCount is cleared only by resetPageData.
     */
    private final int MAX = 2;
    /**
     * Track id to album id, filled by addPlayTrack.
     */
    private LongSparseArray<Long> playedTrackAlbums = new LongSparseArray<>();
    /**
     * Decides the sort parameter of each track request: true sends time_asc and false sends asc.
     * getPlayItemsById sets it back to false.
     */
    private boolean isTimeAsc = false; // 是否根据创建顺序排序
    /**
     * Cached album lists read by playAlbumList. The recommend list is also filled from a
     * guess-like result there.
     */
    private List<Album> recommendList = new ArrayList<>();
    private List<Album> rankList = new ArrayList<>();

    public List<Album> getRecommendList() {
        return recommendList;
    }

    public List<Album> getRankList() {
        return rankList;
    }

    public void setRecommendList(List<Album> recommendList) {
        this.recommendList = recommendList;
    }

    public void setRankList(List<Album> rankList) {
        this.rankList = rankList;
    }

    /**
     * A second put for the same track id replaces its album id.
     */
    public void addPlayTrack(long track_id, long album_id) {
        playedTrackAlbums.put(track_id, album_id);
    }

    /**
     * One callback for each of the four album-list sources routed by onGetAlbumList. onError is
     * shared by all four, so a listener cannot tell which request failed.
     */
    public interface OnResultListener {
        void onGetRelativeAlbums(List<Album> list);

        void onGetSearchedXmlyAlbums(List<Album> list);

        void onGetGuessLikeAlbums(List<Album> list);

        void onGetRankAlbumList(List<Album> list);

        void onError();
    }

    /**
     * Empty implementations, so a one-shot listener overrides only the callback it waits for. The
     * boolean constructor argument is kept in tmp.
     */
    public static abstract class DefaultOnResultListener implements OnResultListener {

        private boolean tmp = false;

        public DefaultOnResultListener() {
        }

        public DefaultOnResultListener(boolean tmp) {
            this.tmp = tmp;
        }


        @Override
        public void onGetRelativeAlbums(List<Album> list) {

        }

        @Override
        public void onGetSearchedXmlyAlbums(List<Album> list) {

        }

        @Override
        public void onGetGuessLikeAlbums(List<Album> list) {

        }

        @Override
        public void onGetRankAlbumList(List<Album> list) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * For each finished page, the detail form of onGetTracks is called first and then the
     * TrackList form with the position to start playing.
     */
    public interface OnTrackListResultListener {
        void onGetTracks(TrackList trackList, int index);

        void onGetTracks(long album_id, String album_title, int countPage, int curPage, boolean isLast, List<Track> list);

        void onError();

        void setJump(boolean jump);

        void setPlay(boolean play);

    }

    /**
     * Private, so getInstance is the only way to get the object.
     */
    private FeedsAlumPlayUtil() {
    }

    /**
     * Album id to position in album_list. The three fill methods always clear or append to both
     * together, so the positions stay valid.
     */
    private LongSparseArray<Integer> album_map = new LongSparseArray<>();

    private List<AlbumBean> album_list = new ArrayList<>();

    /**
     * Replaces the cache with the given beans in order; null or empty leaves it empty. With a
     * repeated id the later position wins in the map while the list keeps both: ids [7, 9, 7] give
     * 7→2 and 9→1, with three list entries.
     */
    public void putAlbumBeans(List<AlbumBean> list) {
        album_map.clear();
        album_list.clear();
        if (list == null || list.isEmpty()) {
            return;
        }
        int index = 0;
        for (AlbumBean bean : list) {
            album_map.put(bean.getAlbum_id(), index);
            album_list.add(bean);
            index++;
        }
    }

    /**
     * Holder class, so the JVM creates the instance the first time getInstance touches it.
     */
    private static class SingleInstance {
        static FeedsAlumPlayUtil xmAlumPlayUtil = new FeedsAlumPlayUtil();
    }

    public static FeedsAlumPlayUtil getInstance() {
        return SingleInstance.xmAlumPlayUtil;
    }

    /**
     * Looks up the position in album_map and returns the bean at that position. The range check
     * guards against a stale position, and an unknown id returns null.
     */
    public AlbumBean getAlbumBean(long album_id) {
        Integer index = album_map.get(album_id);
        if (index != null && index >= 0 && index < album_list.size()) {
            return album_list.get(index);
        }
        return null;
    }

    /**
     * Returns the cache list itself, so changes through it bypass album_map.
     */
    public List<AlbumBean> getAlbum_list() {
        return album_list;
    }

    /**
     * Set from XmConfigStore by getPlayItemsById and set back to 0 by resetPageData. requestTracks
     * reads it to pick the starting position.
     */
    public long getLast_track_id() {
        return last_track_id;
    }

    private List<OnResultListener> onResultListeners = new ArrayList<>();

    /**
     * Rebuilds the cache from SDK albums, the same way putAlbumBeans does. An album counts as
     * finished only when getIsFinished() returns 2. A null list leaves the cache empty.
     */
    public void getAlbumBeanListString(List<Album> list) {
        album_map.clear();
        album_list.clear();
        if (list != null) {
            int index = 0;
            for (Album album : list) {
                AlbumBean bean = new AlbumBean(album.getId(), album.getAlbumTitle(), album.getCategoryId(), album.getCoverUrlMiddle());
                bean.setFinished(album.getIsFinished() == 2);
                bean.setUpdated_at(album.getUpdatedAt());
                bean.setTracks_natural_ordered(album.isTracksNaturalOrdered());
                album_map.put(album.getId(), index);
                album_list.add(bean);
                index++;
            }
        }
    }

    /**
     * Appends a bean only when its id is not already mapped, so the first bean for an id is kept.
     * The new position equals the old list size: with 3 beans cached, a new id maps to 3. isReset
     * clears both structures first.
     */
    public void addAlbumBean(AlbumBean bean, boolean isReset) {
        if (bean == null) {
            return;
        }
        if (isReset) {
            album_map.clear();
            album_list.clear();
        }
        int size = album_list.size();
        if (album_map.get(bean.getAlbum_id()) == null) {
            album_map.put(bean.getAlbum_id(), size);
            album_list.add(bean);
        }
    }

    /**
     * Maps the source tag to a listener callback. An unknown tag calls nothing, and null listeners
     * are skipped. Callbacks run while the listener list is locked, over a copy of it, so a
     * one-shot listener can remove itself.
     */
    private void onGetAlbumList(String where, List<Album> list) {
        synchronized (onResultListeners) {
            for (OnResultListener l : new ArrayList<>(onResultListeners)) {
                if (l == null) {
                    continue;
                }
                int type = -1;
                // A null where would throw NullPointerException here; each caller passes a
                // literal.
                switch (where) {
                    case "rank":
                        type = 0;
                        break;
                    case "guess":
                        type = 1;
                        break;
                    case "search":
                        type = 2;
                        break;
                    case "relative":
                        type = 3;
                        break;
                }
                switch (type) {
                    case 0:
                        l.onGetRankAlbumList(list);
                        break;
                    case 1:
                        l.onGetGuessLikeAlbums(list);
                        break;
                    case 2:
                        l.onGetSearchedXmlyAlbums(list);
                        break;
                    case 3:
                        l.onGetRelativeAlbums(list);
                        break;
                }
            }
        }
    }

    /**
     * Adds the listener only if the list does not already contain it, so registering twice
     * delivers once.
     */
    public void setOnResultListener(OnResultListener onResultListener) {
        synchronized (onResultListeners) {
            if (!onResultListeners.contains(onResultListener)) {
                onResultListeners.add(onResultListener);
            }
        }
    }

    /**
     * Does nothing when the listener is not registered.
     */
    public void removeOnResultListener(OnResultListener onResultListener) {
        synchronized (onResultListeners) {
            onResultListeners.remove(onResultListener);
        }
    }

    /**
     * Also serves as the lock for every dispatch to track listeners.
     */
    private final List<OnTrackListResultListener> onTrackListResultListeners = new ArrayList<>();

    public void setOnTrackListResultListener(OnTrackListResultListener onTrackListResultListener) {
        synchronized (onTrackListResultListeners) {
            if (!onTrackListResultListeners.contains(onTrackListResultListener)) {
                onTrackListResultListeners.add(onTrackListResultListener);
            }
        }
    }

    public void removeOnTrackListResultListener(OnTrackListResultListener onTrackListResultListener) {
        synchronized (onTrackListResultListeners) {
            onTrackListResultListeners.remove(onTrackListResultListener);
        }
    }

    public boolean isTimeAsc() {
        return isTimeAsc;
    }

    /**
     * A value of 0 means the total page count is unknown; requestTracks skips its upper-bound
     * check until a response sets it.
     */
    private int countPage = 0;//专辑分页总数
    private int curPage = 1;//当前专辑分页列表页数
    private long album_id;

    /**
     * Counts the track requests issued since the last resetPageData, not the requests for one
     * page.
     */
    private int repeatCount;

    /**
     * Starts loading one album. It clears the paging state, then either asks the server which page
     * holds the remembered track or fetches page 1 directly. The results arrive through the track
     * listeners.
     */
    public void getPlayItemsById(long album_id) {
        resetPageData();
        this.album_id = album_id;
        isTimeAsc = false;
        // Ids of 0 or below go to onTrackError listeners without any request.
        if (album_id <= 0) {
            onTrackError();
            return;
        }
        // Copied into last_track_id so requestTracks can find this track's position once the page
        // arrives.
        long track_id = XmConfigStore.getLastTrackId(album_id);
        last_track_id = track_id;
        // Any id of 0 or more takes the server lookup path; a negative id starts at page 1 with
        // the window at [1, 1].
        if (track_id >= 0) {
            requestLastPlayTracks(this.album_id, track_id, isTimeAsc);
        } else {
            page_range = new int[]{1, 1};
            requestTracks(this.album_id, 1, isTimeAsc);
        }
    }

    /**
     * Must run before a new album loads, because nextPage, prePage and requestTracks all check
     * bounds against these fields.
     */
    private void resetPageData() {
        repeatCount = 0;
        curPage = 1;//当前专辑分页列表页数
        page_range = new int[]{1, 1};
        countPage = 0;//专辑分页总数
        last_track_id = 0;
    }

    /**
     * First and last page loaded so far. nextPage moves the upper end and prePage the lower end.
     * Example: from [3, 3] with 5 pages, nextPage loads 4 → [3, 4], prePage loads 2 → [2, 4], and
     * prePage at [1, x] returns false.
     */
    private int[] page_range = new int[]{1, 1};

    /**
     * Widens the window before the request finishes, so a failed load still counts as loaded.
     * While countPage is 0, next is at least 2 and the method returns false.
     */
    public boolean nextPage() {
        int next = page_range[1] + 1;
        if (next <= countPage) {
            page_range[1] = next;
            requestTracks(album_id, next, isTimeAsc);
            return true;
        }
        return false;
    }

    public boolean prePage() {
        int pre = page_range[0] - 1;
        if (pre >= 1) {
            page_range[0] = pre;
            requestTracks(album_id, pre, isTimeAsc);
            return true;
        }
        return false;
    }

    /**
     * Same as nextPage, but for the album id given by the caller. The bounds still come from the
     * paging state of the last album loaded.
     */
    public boolean nextPageTracks(long album_id) {
        int next = page_range[1] + 1;
        if (next <= countPage) {
            page_range[1] = next;
            requestTracks(album_id, next, isTimeAsc);
            return true;
        }
        return false;
    }

    public int getFirstPage() {
        return page_range[0];
    }

    public int getLastPage() {
        return page_range[1];
    }

    /**
     * Same as prePage, but for the album id given by the caller.
     */
    public boolean prePageTracks(long album_id) {
        int pre = page_range[0] - 1;
        if (pre >= 1) {
            page_range[0] = pre;
            requestTracks(album_id, pre, isTimeAsc);
            return true;
        }
        return false;
    }

    /**
     * Most recent page stored by requestTracks; null until the first page arrives.
     */
    public TrackList getTrackList() {
        return trackList;
    }

    private TrackList trackList;
    private long last_track_id;

    /**
     * Asks the server for the 50-track page that contains track_id, then loads that page through
     * requestTracks.
     */
    private void requestLastPlayTracks(final long album_id, final long track_id, final boolean isTimeAsc) {
        Log.d(DEBUG_TAG, "requestLastPlayTracks: ");
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(album_id));
        map.put("track_id", String.valueOf(track_id));
        if (isTimeAsc) {
            map.put("sort", "time_asc");
        } else {
            map.put("sort", "asc");
        }
        map.put("count", "50");
        CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {

            @Override
            public void onSuccess(LastPlayTrackList t) {
                // Starts at page 1 in case the response is null, which also leaves countPage at
                // its reset value of 0.
                curPage = 1;
                if (t != null) {
                    int categoryId = t.getCategoryId();
                    debug("requestLastPlayTracks=>album_id=" + album_id + " track_id=" + track_id + " categoryId=" + categoryId);
                    curPage = t.getPageid();
                    countPage = t.getTotalPage();
                }
                // A page id of 0 is moved to 1, because pages count from 1.
                if (curPage == 0) {
                    curPage = 1;
                }
                // The window starts as the single page holding the remembered track, so nextPage
                // and prePage grow outward from it.
                page_range = new int[]{curPage, curPage};
                requestTracks(album_id, curPage, isTimeAsc);
            }

            @Override
            public void onError(int i, String s) {
                // The failure goes to the dated log file and the log, then to each track
                // listener's onError.
                String msg = "i=" + i + " s=" + s;
                LogFile.logDated("xm", msg);
                Log.e("xm", msg);
                onTrackError();
            }
        });
    }

    /**
     * Fetches one 50-track page of an album and hands it to the track listeners. It rejects a page
     * above a known total and an album id of 0 or below, reporting both through onTrackError
     * without a request.
     */
    private void requestTracks(final long album_id, final int page, final boolean isTimeAsc) {
        debug("loadData:album_id=" + album_id + " page=" + page);
        if ((countPage != 0) && page > countPage) {
            debug("加载页数超出限制page=" + page + " totalPage=" + countPage);
            onTrackError();
            return;
        }
        if (album_id <= 0) {
            onTrackError();
            return;
        }
        // Set before the response arrives; the response replaces it with the server's current
        // page.
        curPage = page;
        Map<String, String> map = new HashMap<>();
        map.put("album_id", String.valueOf(album_id));
        if (isTimeAsc) {
            map.put("sort", "time_asc");
        } else {
            map.put("sort", "asc");
        }
        map.put("count", "50");
        map.put("page", String.valueOf(page));
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {

            @Override
            public void onSuccess(TrackList trackList) {
                List<Track> tracks = null;
                boolean isLast = true;
                if (trackList != null) {
                    // The server's totals replace the local ones, so later bound checks use the
                    // real page count.
                    countPage = trackList.getTotalPage();
                    curPage = trackList.getCurrentPage();
                    tracks = trackList.getTracks();
                    // True when the page returned is the upper end of the window. Example: window
                    // [3, 4] and page 4 → true; page 3 from prePage → false. With a null response
                    // it stays true.
                    isLast = curPage == page_range[1];
                    //处理逆序情况
                    if (tracks != null) {
                        // Walking back from the end, three titles in a row that read first, second
                        // and third when seen backwards mean the page arrived in reverse order, so
                        // it is flipped. Example: ["第3集", "第2集", "第1集"] at i = 2 matches all three
                        // patterns and becomes ["第1集", "第2集", "第3集"]. The loop stops at i = 2 so
                        // that i - 2 stays a valid index.
                        for (int i = tracks.size() - 1; i > 1; i--) {
                            String title1 = tracks.get(i).getTrackTitle();
                            if (title1.matches("(.*第(一|1).*)|(((0)?1|一).*)")) {
                                String title2 = tracks.get(i - 1).getTrackTitle();
                                if (title2.matches("(.*第(二|2).*)|(((0)?2|二).*)")) {
                                    String title3 = tracks.get(i - 2).getTrackTitle();
                                    if (title3.matches("(.*第(三|3).*)|(((0)?3|三).*)")) {
                                        Collections.reverse(tracks);
                                        trackList.setTracks(tracks);
                                    }
                                }
                            }
                        }

                    }
                    // Stored even when its track list is empty.
                    FeedsAlumPlayUtil.this.trackList = trackList;
                }
                // A negative remembered id falls back to the last played sound saved for this
                // album in RecentPlayBean.
                long playTrackId = getInstance().getLast_track_id();

                if (playTrackId < 0) {
                    playTrackId = getLastTrackId(album_id);
                }
                // Position of that track in this page; 0 when it is absent, for example on a page
                // loaded by nextPage.
                int index = getIndex(trackList, playTrackId, 0);
                // An empty page is fetched again while repeatCount < MAX. After that, the
                // listeners get the empty result and the album's recent-play row is marked enable
                // 2, which keeps it out of the history query in playAlbumList.
                if (tracks == null || tracks.size() <= 0) {
                    if (repeatCount < MAX) {
                        requestTracks(album_id, page, isTimeAsc);
                    } else {
                        onGetTracks(album_id, trackList != null ? trackList.getAlbumTitle() : "", countPage, curPage, isLast, tracks);
                        onGetTracks(trackList, index);
                        RecentPlayBean.updateAlbumEnable(album_id, 2);
                    }
                    debug("查询到专辑节目列表为空" + MAX + ",album_id=" + album_id + " page=" + page);
                } else {
                    // Both callbacks fire in this order; autoPlayListener acts only on the second.
                    onGetTracks(album_id, trackList.getAlbumTitle(), countPage, curPage, isLast, tracks);
                    onGetTracks(trackList, index);
                }
            }

            @Override
            public void onError(int i, String s) {
                String msg = "i=" + i + " s=" + s;
                debug("error=" + msg);
                onTrackError();
            }
        });
        // Incremented after the request is issued, and skipped on the early returns above.
        repeatCount++;
    }

    /**
     * Passes the rank list unchanged, even when it is empty. A null response or a null list goes
     * to onError.
     */
    public void getRankAlbumList(String list_id) {
        Map<String, String> params = new HashMap<>();
        params.put("rank_list_id", list_id);


        CommonRequest.getRankAlbumListNew(params, new IDataCallBack<RankAlbumList>() {
            @Override
            public void onSuccess(RankAlbumList rankAlbumList) {
                if (rankAlbumList != null && rankAlbumList.getRankAlbumList() != null) {
                    onGetAlbumList("rank", rankAlbumList.getRankAlbumList());
                } else {
                    FeedsAlumPlayUtil.this.onError();
                }
            }

            @Override
            public void onError(int i, String s) {
                FeedsAlumPlayUtil.this.onError();
            }
        });
    }

    /**
     * Same routing as getRankAlbumList, for the albums related to the given id.
     */
    public void getRelativeAlbums(String album_id) {
        Map<String, String> params = new HashMap<>();
        params.put("albumId", album_id);

        CommonRequest.getRelativeAlbums(params, new IDataCallBack<RelativeAlbums>() {
            @Override
            public void onSuccess(RelativeAlbums relativeAlbums) {
                if (relativeAlbums != null && relativeAlbums.getRelativeAlbumList() != null) {
                    onGetAlbumList("relative", relativeAlbums.getRelativeAlbumList());
                } else {
                    FeedsAlumPlayUtil.this.onError();
                }
            }

            @Override
            public void onError(int i, String s) {
                FeedsAlumPlayUtil.this.onError();
            }
        });
    }

    private String autoPlayType;

    /**
     * Requests 50 guess-like albums.
     */
    public void getGuessLikeAlbum() {
        Map<String, String> params = new HashMap<>();
        params.put("like_count", "50");

        CommonRequest.getGuessLikeAlbum(params, new IDataCallBack<GussLikeAlbumList>() {
            @Override
            public void onSuccess(GussLikeAlbumList gussLikeAlbumList) {
                // With no result listeners registered, a success is routed to onError, which then
                // reaches nobody.
                if (gussLikeAlbumList != null && !onResultListeners.isEmpty() && gussLikeAlbumList.getAlbumList() != null) {
                    onGetAlbumList("guess", gussLikeAlbumList.getAlbumList());
                } else {
                    FeedsAlumPlayUtil.this.onError();
                }
            }

            @Override
            public void onError(int i, String s) {
                FeedsAlumPlayUtil.this.onError();
            }
        });
    }

    /**
     * Fallback queue for autoPlayListener.onError. setCurrentPlayAlbums fills it; playAlbumList
     * clears it, and so does playAlbum when it gets a context.
     */
    private int currentAlbumIndex;
    private List<FMItem> currentPlayAlbums;

    /**
     * Delivers the search results to listeners first. With play set, it then plays the first
     * album. An empty result reports onError and, with play, speaks a "no result" prompt.
     */
    public void searchXmlyAlbum(String keyword, boolean play) {
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);

        CommonRequest.getSearchedAlbums(params, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                if (searchAlbumList != null && searchAlbumList.getAlbums() != null && !searchAlbumList.getAlbums().isEmpty()) {
                    Log.d(DEBUG_TAG, "searchXmlyAlbum onSuccess: ");
                    onGetAlbumList("search", searchAlbumList.getAlbums());
                    if (play) {
                        Album album = searchAlbumList.getAlbums().get(0);
                        playAlbum(album.getId());
                    }
                } else {
                    FeedsAlumPlayUtil.this.onError();
                    if (play) {
                        SpeechControl.playText("没有找到结果，换一个吧");
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                FeedsAlumPlayUtil.this.onError();
            }
        });
    }

    private boolean isDebug = true;

    private void debug(String msg) {
        if (isDebug) {
            Log.d(DEBUG_TAG, msg);
        }
    }

    /**
     * Clears the subscription flag, then sets it again if any saved collection has the same album
     * id.
     */
    public void checkSubscription(FMItem fmItem) {
        fmItem.setSub(false);
        List<AlbumBean> subscriptions = CollectionUtil.getCollections(false);
        for (AlbumBean subscription : subscriptions) {
            if (fmItem.getId() == (subscription.getAlbum_id())) {
                fmItem.setSub(true);
                break;
            }
        }
    }


    /**
     * Tells every album-list listener that a request failed. It loops over the live list while
     * holding its lock.
     */
    private void onError() {
        synchronized (onResultListeners) {
            if (!onResultListeners.isEmpty()) {
                for (OnResultListener onResultListener : onResultListeners) {
                    onResultListener.onError();
                }
            }
        }
    }

    /**
     * For autoPlayListener this advances the fallback queue.
     */
    private void onTrackError() {
        synchronized (onTrackListResultListeners) {
            if (!onTrackListResultListeners.isEmpty()) {
                for (OnTrackListResultListener onTrackListResultListener : onTrackListResultListeners) {
                    onTrackListResultListener.onError();
                }
            }
        }
    }

    private void onGetTracks(long album_id, String album_title, int countPage, int curPage, boolean isLast, List<Track> list) {
        synchronized (onTrackListResultListeners) {
            if (!onTrackListResultListeners.isEmpty()) {
                for (OnTrackListResultListener onTrackListResultListener : onTrackListResultListeners) {
                    onTrackListResultListener.onGetTracks(album_id, album_title, countPage, curPage, isLast, list);
                }
            }
        }
    }

    private void onGetTracks(TrackList trackList, int lastPosition) {
        synchronized (onTrackListResultListeners) {
            if (!onTrackListResultListeners.isEmpty()) {
                for (OnTrackListResultListener onTrackListResultListener : onTrackListResultListeners) {
                    onTrackListResultListener.onGetTracks(trackList, lastPosition);
                }
            }
        }
    }

    /**
     * Linear search by getDataId; returns the first match, or defaultIndex when the list is null
     * or nothing matches. Example: ids [11, 22, 33] with 22 → 1, with 44 → defaultIndex.
     */
    public int getIndex(List<Track> list, long trackId, int defaultIndex) {
        if (list == null) {
            return defaultIndex;
        }
        int index = defaultIndex;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getDataId() == trackId) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * A null TrackList, a null track list or an empty one returns defaultIndex.
     */
    public int getIndex(TrackList trackList, long trackId, int defaultIndex) {
        if (trackList == null || trackList.getTracks() == null || trackList.getTracks().isEmpty()) {
            return defaultIndex;
        }
        return getIndex(trackList.getTracks(), trackId, defaultIndex);
    }

    /**
     * Reads the first type-3 recent-play row whose item_id is the album id. Without such a row it
     * returns -1.
     */
    private long getLastTrackId(long albumId) {
        RecentPlayBean recentPlayBean = LitePal.where("type = 3 and item_id = ?", String.valueOf(albumId)).findFirst(RecentPlayBean.class);
        if (recentPlayBean != null) {
            return recentPlayBean.getLastPlaySoundId();
        }
        return -1;
    }

    /**
     * Passes a null context, so the fallback queue survives; autoPlayListener.onError uses this
     * path to try the next album. Without network it only shows a toast.
     */
    public void playAlbum(long albumId) {
        if (AudioService.isNetWorkAvailable()) {
            playAlbum(null, albumId, Config.isInMusicPlayer);
        } else {
            ToastUtils.showShort("当前无网络");
        }
    }

    /**
     * The context only decides whether the fallback queue is cleared. The player is initialised if
     * not connected, then autoPlayListener is set up and registered before loading begins, so it
     * receives the first page.
     */
    public void playAlbum(Context context, long albumId, boolean isChangePage) {
        if (context != null) {
            currentPlayAlbums = null;
        }

        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
        if (!xmPlayerManager.isConnected()) {
            xmPlayerManager.init();
        }
        NetMediaManager.getInstance().playAlbum();
        autoPlayListener.setJump(isChangePage);
        // Already registered listeners are not added again, so repeated plays do not stack it.
        setOnTrackListResultListener(autoPlayListener);
        getPlayItemsById(albumId);
    }

    /**
     * Loads the first page it receives into the player. jump decides whether failures are spoken
     * and whether the player screen opens.
     */
    private final OnTrackListResultListener autoPlayListener = new OnTrackListResultListener() {

        private boolean jump;
        private boolean play;

        @Override
        public void setJump(boolean jump) {
            this.jump = jump;
        }

        @Override
        public void setPlay(boolean play) {
            this.play = play;
        }

        // Left empty; playback uses only the TrackList form.
        @Override
        public void onGetTracks(long album_id, String album_title, int countPage, int curPage, boolean isLast,
                                List<Track> list) {

        }

        @Override
        public void onGetTracks(TrackList trackList, int lastPosition) {
            Log.d(DEBUG_TAG, "playAlbum onGetTracks:" + lastPosition);
            // An empty page counts as a failure, so this listener's own onError tries the next
            // queued album.
            if (trackList == null || trackList.getTracks() == null || trackList.getTracks().isEmpty()) {
                if (jump) {
                    SpeechControl.playText("播放失败");
                }
                onError();
                return;
            }
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
            // Clears the old queue first, then starts the new list at lastPosition, the remembered
            // track's position or 0.
            xmPlayerManager.resetPlayList();
            xmPlayerManager.setPlayList(trackList, lastPosition);
            // 5：网络专辑播放类型
            if (AudioService.getRecordedPlayType() == 5) {
                NetMediaManager.getInstance().playAlbum();
                if (jump) {
                    // The activity work is posted to the UI thread because this callback can
                    // arrive on another thread.
                    ThreadUtils.runOnUiThread(() -> {
                        Intent intent = new Intent(MainApp.getCurrentActivity(), FmPlayerActivity.class);
                        // Inside the music player, the last fragment type's name goes along as the
                        // page extra.
                        if (Config.isInMusicPlayer && Config.lastFragmentType != null) {
                            intent.putExtra("page", Config.lastFragmentType.name());
                        }
                        MainApp.getCurrentActivity().startActivity(intent);
                        // A MusicPlayerActivity underneath is closed once FmPlayerActivity starts.
                        if (MainApp.getCurrentActivity() instanceof MusicPlayerActivity) {
                            MainApp.getCurrentActivity().finish();
                        }
                    });
                }
            } else {
                Log.d(DEBUG_TAG, "onGetTracks:当前播放类型已改变");
            }

        }

        @Override
        public void onError() {
            Log.d(DEBUG_TAG, "onGetTracks error");
            if (MainApp.getCurrentActivity() != null && MainApp.getCurrentActivity().isShowSearchLoading()) {
                MainApp.getCurrentActivity().dismissSearchLoading();
            }
            // Example: with 3 queued albums, a failure at index 0 plays index 1. After index 2
            // fails, 3 is not below 3 and failure is spoken. Without a queue nothing further
            // happens.
            if (currentPlayAlbums != null) {
                currentAlbumIndex++;
                if (currentAlbumIndex < currentPlayAlbums.size()) {
                    FMItem fmItem = currentPlayAlbums.get(currentAlbumIndex);
                    playAlbum(fmItem.getId());
                } else {
                    SpeechControl.playText("播放失败");
                }
            }
        }
    };

    public OnTrackListResultListener getAutoPlayListener() {
        return autoPlayListener;
    }

    /**
     * Index 0 is the album playAlbumList plays first, so the first failure moves to the second
     * entry.
     */
    public void setCurrentPlayAlbums(List<FMItem> fmItems) {
        this.currentPlayAlbums = fmItems;
        this.currentAlbumIndex = 0;
    }

    /**
     * Returns true only when the history or subscription source is empty. Every other path,
     * including an unknown type and the asynchronous recommend and rank fetches, returns false.
     * Playing a cached recommend or rank list sets no fallback queue, because it was cleared
     * above.
     */
    public boolean playAlbumList(String type) {
        currentPlayAlbums = null;
        switch (type) {
            case FM_HISTORY_PAGE:
                // The 20 newest album rows not marked enable 2; requestTracks sets that mark on
                // albums that stay empty.
                List<RecentPlayBean> recentPlayBeans = LitePal.where("type = ? and enable < ?", "3", "2").order("time desc").limit(20).find(RecentPlayBean.class);
                if (recentPlayBeans == null || recentPlayBeans.isEmpty()) {
                    return true;
                }
                setCurrentPlayAlbums(transHistory(recentPlayBeans));
                long id = NumberUtil.parseStringToLong(recentPlayBeans.get(0).getItem_id());
                playAlbum(id);
                break;
            case FM_RECOMMEND_PAGE:
                List<Album> recommendAlbums = getRecommendList();
                if (recommendAlbums != null && !recommendAlbums.isEmpty()) {
                    playAlbum(recommendAlbums.get(0).getId());
                } else {
                    // One-shot listener: it removes itself on its first result, which
                    // onGetAlbumList allows by looping over a copy. It also caches the list, so
                    // the next call plays from getRecommendList.
                    setOnResultListener(new DefaultOnResultListener(true) {
                        @Override
                        public void onGetGuessLikeAlbums(List<Album> list) {
                            removeOnResultListener(this);
                            if (list != null && !list.isEmpty()) {
                                setCurrentPlayAlbums(FeedsAlumPlayUtil.transAlbumList(list));
                                FeedsAlumPlayUtil.this.setRecommendList(list);
                                playAlbum(list.get(0).getId());
                            }
                        }
                    });
                    getGuessLikeAlbum();
                }
                break;
            case FM_RANKLIST_PAGE:
                List<Album> albums = getRankList();
                if (albums != null && !albums.isEmpty()) {
                    playAlbum(albums.get(0).getId());
                } else {
                    setOnResultListener(new DefaultOnResultListener(true) {
                        @Override
                        public void onGetRankAlbumList(List<Album> list) {
                            removeOnResultListener(this);
                            if (list != null && !list.isEmpty()) {
                                setCurrentPlayAlbums(FeedsAlumPlayUtil.transAlbumList(list));
                                playAlbum(list.get(0).getId());
                            }
                        }
                    });
                    // The rank result is not stored with setRankList, so each call fetches it
                    // again.
                    getRankAlbumList("165");
                }
                break;
            case FM_SUBSCRIPTION_PAGE:
                List<AlbumBean> collections = CollectionUtil.getCollections(false);
                if (collections == null || collections.isEmpty()) {
                    return true;
                }
                setCurrentPlayAlbums(transSubscription(collections));
                playAlbum(collections.get(0).getAlbum_id());
                break;
        }
        return false;
    }

    /**
     * Plays the first album related to the album of the current sound. It logs and stops when
     * there is no sound, the sound has no album, or the relative list is empty.
     */
    public void playSameAlbum() {
        Track sound = (Track) XmPlayerManager.getInstance(MainApp.getContext()).getCurrSound();
        if (sound == null || sound.getAlbum() == null) {
            Log.d(getClass().getSimpleName(), "查询相似专辑失败：track is null");
            return;
        }
        long currentAlbumId = sound.getAlbum().getAlbumId();
        FeedsAlumPlayUtil.getInstance().setOnResultListener(new DefaultOnResultListener(true) {
            @Override
            public void onGetRelativeAlbums(List<Album> list) {
                removeOnResultListener(this);
                if (list == null || list.isEmpty()) {
                    Log.d(FeedsAlumPlayUtil.this.getClass().getSimpleName(), "查询相似专辑失败：list is null");
                    return;
                }
                Album album = list.get(0);
                getInstance().playAlbum(album.getId());
            }
        });
        FeedsAlumPlayUtil.getInstance().getRelativeAlbums(String.valueOf(currentAlbumId));
    }

    /**
     * Turns history rows into FMItems, skipping any that contains() finds equal to one already
     * added. A non-numeric item_id makes Long.parseLong throw NumberFormatException.
     */
    public static List<FMItem> transHistory(List<RecentPlayBean> list) {
        List<FMItem> fmItems = new ArrayList<>();
        for (RecentPlayBean recentPlayBean : list) {
            FMItem fmItem = new FMItem(recentPlayBean.getCover(), recentPlayBean.getName());
            fmItem.setId(Long.parseLong(recentPlayBean.getItem_id()));
            fmItem.setCategoryID(recentPlayBean.getCategory_id());
            fmItem.setItemSubText(recentPlayBean.getLastPlaySoundName());
            if (!fmItems.contains(fmItem)) {
                fmItems.add(fmItem);
            }
        }
        return fmItems;
    }

    /**
     * Each item is marked as subscribed, because the input comes from saved collections.
     */
    public static List<FMItem> transSubscription(List<AlbumBean> albumBeans) {
        List<FMItem> fmItems = new ArrayList<>();
        for (AlbumBean albumBean : albumBeans) {
            FMItem fmItem = new FMItem(albumBean.getCoverUrl(), albumBean.getName());
            fmItem.setId(albumBean.getAlbum_id());
            fmItem.setSub(true);
            fmItem.setCategoryID(albumBean.getCategory_id());
            if (!fmItems.contains(fmItem)) {
                fmItems.add(fmItem);
            }
        }
        return fmItems;
    }

    /**
     * Albums with an empty or null title are left out, so positions can differ from the input
     * list.
     */
    private static List<FMItem> transAlbumList(List<Album> albums) {
        List<FMItem> fmItems = new ArrayList<>();
        for (Album album : albums) {
            if (TextUtils.isEmpty(album.getAlbumTitle())) {
                continue;
            }
            FMItem fmItem = new FMItem(album.getCoverUrlMiddle(), album.getAlbumTitle());
            fmItem.setId(album.getId());
            fmItem.setCategoryID(album.getCategoryId());
            if (!fmItems.contains(fmItem)) {
                fmItems.add(fmItem);
            }
        }
        return fmItems;
    }
}
