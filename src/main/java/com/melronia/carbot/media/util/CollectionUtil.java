/*
 * Keeps the user's subscribed albums as LitePal AlbumBean rows, mirrors them in a lazily loaded
 * static list, and reports subscribe and unsubscribe actions to the cloud through
 * CommUtil.sendSwapData. The subscribe overloads build a bean from a Track, an FMItem or an
 * existing bean, skip albums already stored, then sync, cache and save it. Cloud payloads can be
 * applied one at a time with syncCollection(JSONObject, boolean), or queued with addSyncCollection
 * and applied together by syncCollection(), which first wipes the table. All state is static, and
 * checkIsCollect reloads the cached list from the database on every call.
 */
package com.melronia.carbot.media.util;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AlbumBean;
import com.melronia.carbot.media.bean.FMItem;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class CollectionUtil {

    private static final String TAG = "CollectionUtil";

    /**
     * Cached copy of the stored albums; null until getCollections first runs, and replaced by a
     * fresh query result on each uncached load, so a reference taken earlier does not see later
     * additions.
     */
    private static List<AlbumBean> collections;

    /**
     * Last album passed to syncCloudSubscribe or found by unsubscribe, exposed through
     * getCurrentOperateAlbumBean.
     */
    private static AlbumBean currentOperateAlbumBean;

    /**
     * Cloud payloads waiting for syncCollection(); created on the first addSyncCollection call.
     */
    private static Vector<JSONObject> syncCollections;

    /**
     * Stores a copy of the album's id, name, cover, category and two flags as a new row, without
     * updated_at or create_time; there is no duplicate check, the cached list is untouched and
     * nothing is sent to the cloud.
     */
    public static void add(final AlbumBean albumBean) {
        Log.d(TAG, "add:" + albumBean.toString());
        AlbumBean newAlbumBean = new AlbumBean();
        newAlbumBean.setAlbum_id(albumBean.getAlbum_id());
        newAlbumBean.setName(albumBean.getName());
        newAlbumBean.setCoverUrl(albumBean.getCoverUrl());
        newAlbumBean.setCategory_id(albumBean.getCategory_id());
        newAlbumBean.setFinished(albumBean.isFinished());
        newAlbumBean.setTracks_natural_ordered(albumBean.isTracks_natural_ordered());
        boolean save = newAlbumBean.save();
        Log.d(TAG, "add save:" + save);
    }

    /**
     * Deletes every row with this album id; the cached list and the cloud are left unchanged, so
     * getCollections() may still return the album until an uncached reload.
     */
    public static void remove(final AlbumBean albumBean) {
        Log.d(TAG, "remove:" + albumBean.toString());
        int delete = LitePal.deleteAll(AlbumBean.class, "album_id=?", String.valueOf(albumBean.getAlbum_id()));
        Log.d(TAG, "delete count:" + delete);
    }

    /**
     * Returns false when the track has no album or the album is already stored. Otherwise the
     * cloud is told first, the bean is appended to the list checkIsCollect just reloaded, and the
     * LitePal save result is returned.
     */
    public static boolean subscribe(final Track track) {
        AlbumBean albumBean = new AlbumBean();
        SubordinatedAlbum subordinatedAlbum = track.getAlbum();
        if (subordinatedAlbum == null) {
            return false;
        }
        long albumId = subordinatedAlbum.getAlbumId();
        boolean isCollect = checkIsCollect(albumId);
        if (!isCollect) {
            albumBean.setCategory_id(track.getCategoryId());
            albumBean.setCoverUrl(subordinatedAlbum.getCoverUrlMiddle());
            albumBean.setName(subordinatedAlbum.getAlbumTitle());
            albumBean.setUpdated_at(subordinatedAlbum.getUptoDateTime());
            albumBean.setAlbum_id(albumId);
            syncCloudSubscribe(albumBean, true);;
            getCollections().add(albumBean);
            return albumBean.save();
        }
        return false;
    }

    /**
     * Uses the FMItem's id as the album id and follows the same steps as the Track overload, but
     * sets no updated_at.
     */
    public static boolean subscribe(final FMItem fmItem) {
        AlbumBean albumBean = new AlbumBean();
        if (fmItem == null) {
            return false;
        }
        long albumId = fmItem.getId();
        boolean isCollect = checkIsCollect(albumId);
        if (!isCollect) {
            albumBean.setCategory_id(fmItem.getCategoryID());
            albumBean.setCoverUrl(fmItem.getItemImageURL());
            albumBean.setName(fmItem.getItemText());
            albumBean.setAlbum_id(albumId);
            syncCloudSubscribe(albumBean, true);
            getCollections().add(albumBean);
            return albumBean.save();
        }
        return false;

    }

    /**
     * Unlike the other overloads this returns true for an album already stored, and it caches and
     * optionally syncs only after the save succeeds; syncCollection passes false so
     * cloud-originated entries are not sent back.
     */
    public static boolean subscribe(final AlbumBean albumBean, boolean isSyncCloud) {
        Log.d(TAG, "subscribe: 1");
        if (albumBean == null) {
            return false;
        }
        boolean isCollect = checkIsCollect(albumBean.getAlbum_id());
        if (!isCollect) {
            Log.d(TAG, "subscribe: 2");
            boolean save = albumBean.save();
            if (save) {
                Log.d(TAG, "subscribe: 3");
                if (isSyncCloud) {
                    syncCloudSubscribe(albumBean, true);
                }
                getCollections().add(albumBean);
            }
            return save;
        } else {
            return true;
        }
    }

    /**
     * Looks up the first row with this album id; when found it is deleted, dropped from the cached
     * list and reported as a removal. The result is true whether or not a row existed.
     */
    public static boolean unsubscribe(long albumId) {

        Log.d(TAG, "unsubscribe: 1");
        AlbumBean albumBean = LitePal.where("album_id = ?", String.valueOf(albumId)).findFirst(AlbumBean.class);

        if (albumBean != null) {
            currentOperateAlbumBean = albumBean;
            Log.d(TAG, "unsubscribe: 2");
            albumBean.delete();
            getCollections().remove(albumBean);
            syncCloudSubscribe(albumBean, false);
        }

        return true;
    }

    public static AlbumBean getCurrentOperateAlbumBean() {

        return currentOperateAlbumBean;
    }

    /**
     * Builds {"type":3,"insert":{...}} with all album fields plus app and a create_time in
     * seconds, or {"type":2,"remove":{...}} with only album_id, type and uid, and passes it to
     * CommUtil.sendSwapData with 15. A JSON error is printed and nothing is sent.
     */
    private static void syncCloudSubscribe(final AlbumBean albumBean, boolean isSub) {
        if (albumBean == null) {
            return;
        }
        currentOperateAlbumBean = albumBean;
        try {
            JSONObject jsonMessage = new JSONObject();
            JSONObject jsonData = new JSONObject();
            jsonData.put("album_id", albumBean.getAlbum_id())
                    .put("type", 1);
            String key;
            if (isSub) {
                jsonData.put("category_id", albumBean.getCategory_id())
                        .put("coverUrl", albumBean.getCoverUrl())
                        .put("name", albumBean.getName())
                        .put("updated_at", albumBean.getUpdated_at())
                        .put("isFinished", albumBean.isFinished())
                        .put("tracks_natural_ordered", albumBean.isTracks_natural_ordered())
                        .put("app", 1)
                        .put("create_time", System.currentTimeMillis() / 1000);
                jsonMessage.put("type", 3);
                key = "insert";
            } else {
                jsonMessage.put("type", 2);
                key = "remove";
            }
            jsonData.put("uid", Config.userid);
            jsonMessage.put(key, jsonData);
            CommUtil.sendSwapData(15, jsonMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Queries the database instead of trusting the cache, so rows written by add() or deleted by
     * remove() are seen; the query also replaces the cached list.
     */
    public static boolean checkIsCollect(long albumId) {
        List<AlbumBean> collect = getCollections(false);
        for (AlbumBean albumBean : collect) {
            if (albumBean.getAlbum_id() == albumId) {
                return true;
            }
        }
        return false;
    }

    public static List<AlbumBean> getCollections() {
        return getCollections(true);
    }

    /**
     * Only rows with a positive album id are loaded, ordered by id descending, so the most
     * recently inserted rows come first.
     */
    public static List<AlbumBean> getCollections(boolean cache) {
        if (collections == null || !cache) {
            collections = LitePal.where("album_id > ?", "0").order("id desc").find(AlbumBean.class);
        }
        return collections;
    }

    /**
     * category_id, name and album_id are read with getInt and getString, so a missing or mistyped
     * one throws and the whole entry is skipped with a printed stack trace; other keys fall back
     * to opt defaults.
     */
    public static void syncCollection(JSONObject jsonObject, boolean isSyncCloud) {
        AlbumBean bean = new AlbumBean();
        try {
            bean.setCategory_id(jsonObject.getInt("category_id"));
            bean.setName(jsonObject.getString("name"));
            // updated_at may be a plain number or wrapped as {"$numberLong":"42"}; the wrapped
            // form is parsed from its string, giving 42, and a wrapper without that key leaves the
            // field unset.
            if (jsonObject.has("updated_at")) {
                Object updateObj = jsonObject.get("updated_at");
                if (updateObj instanceof JSONObject) {
                    JSONObject updateAtObject = (JSONObject) updateObj;
                    if (updateAtObject.has("$numberLong")) {
                        bean.setUpdated_at(Long.parseLong(updateAtObject.optString("$numberLong")));
                    }
                } else {
                    bean.setUpdated_at(jsonObject.optLong("updated_at"));
                }
            }
            bean.setAlbum_id(jsonObject.getInt("album_id"));
            bean.setCoverUrl(jsonObject.optString("coverUrl"));
            bean.setFinished(jsonObject.optBoolean("isFinished"));
            bean.setTracks_natural_ordered(jsonObject.optBoolean("tracks_natural_ordered"));
            bean.setCreate_time(jsonObject.optInt("create_time"));
            subscribe(bean, isSyncCloud);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addSyncCollection(JSONObject jsonObject) {
        if (syncCollections == null) {
            syncCollections = new Vector<>();
        }
        syncCollections.add(jsonObject);
    }

    /**
     * Replaces local subscriptions with the queued cloud payloads; with none queued nothing
     * changes. The table is cleared first, then entries are applied newest-queued first, without
     * echoing back to the cloud. Each entry is removed after it is applied, and the loop stops
     * once the queue is empty.
     */
    public static void syncCollection() {
        if (syncCollections != null && !syncCollections.isEmpty()) {
            LitePal.deleteAll(AlbumBean.class);
            while (true) {
                // The emptiness check at the end of each pass keeps lastElement from running on an
                // empty Vector; a queued null ends the loop and leaves the remaining entries
                // queued.
                JSONObject jsonObject = syncCollections.lastElement();
                if (jsonObject == null) {
                    break;
                }
                syncCollection(jsonObject, false);
                syncCollections.removeElement(jsonObject);
                if (syncCollections.isEmpty()) {
                    break;
                }
            }
        }
    }
}
