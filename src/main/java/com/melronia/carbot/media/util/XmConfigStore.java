/*
 * Keeps per-track playback positions in a disk cache directory scoped to the current user id, and
 * reads the last album and track from the recent-play records. getLastTrackId copies the recorded
 * progress into the cache when the cache has none for that track. The four-argument savePos writes
 * the record and the cache on a new thread, and saveCurrentPos feeds it the current track and
 * position from XmPlayerManager.
 */
package com.melronia.carbot.media.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.SharedPreferencesManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class XmConfigStore {
    private static final String TAG = "XmConfigStore";

    private Context mContext;
    private SharedPreferencesManager spfm;

    public XmConfigStore(Context mContext) {
        this.mContext = mContext;
        this.spfm = SharedPreferencesManager.getInstance();
    }

    /**
     * The album id is parsed from the last record's item id; 0 when there is no recent play.
     */
    public long getLastAlbumId() {
        RecentPlayBean recent = RecentPlayBean.getLastPlay();
        if (recent != null) {
            return NumberUtil.parseStringToLong(recent.getItem_id());
        }
        return 0;
    }

    /**
     * Returns -1 when the album has no record.
     */
    public static long getLastTrackId(long albumId) {
        RecentPlayBean recent = RecentPlayBean.getByAlbumId(albumId);
        if (recent != null) {
            long lastPlaySoundId = recent.getLastPlaySoundId();

            // 本地没有进度时，用数据库记录的进度补上
            if (getPos(lastPlaySoundId) == 0) {
                savePos(lastPlaySoundId, recent.getLastPlayProgress());
            }
            return lastPlaySoundId;
        } else {
            return -1;
        }
    }

    public void setLastPlaySource(int sourceType) {
        spfm.write("last_play_source_type", sourceType, mContext);
    }

    public static void savePos(long trackId, int pos) {
        // For user id 42 and track 7 this writes key "id_7" in directory "xm_play_pos42", storing
        // the position as a string.
        String cacheDir = "xm_play_pos" + Config.userid;
        String key = "id_" + trackId;

        Log.d(TAG, "savePos=>cacheDir:" + cacheDir + " key:" + key + " pos:" + pos);
        CacheDiskUtils.getInstance(cacheDir).put(key, String.valueOf(pos));
    }

    public static void savePos(long album_id, long track_id, int pos, boolean upload) {
        // Returns at once; the record is updated before the cache.
        new Thread() {
            @Override
            public void run() {
                RecentPlayBean.updateAlbumProgress(album_id, track_id, pos, upload);
                savePos(track_id, pos);
            }
        }.start();
    }

    public static int getPos(long trackId) {
        String cacheDir = "xm_play_pos" + Config.userid;
        String key = "id_" + trackId;

        Log.d(TAG, "getPos=>cacheDir:" + cacheDir + " key:" + key);
        String posStr = CacheDiskUtils.getInstance(cacheDir).getString(key);
        // A missing or empty entry yields 0.
        if (!TextUtils.isEmpty(posStr)) {
            return TriggerHelper.parseNumberStringToInt(posStr);
        } else {
            return 0;
        }
    }

    public static void saveCurrentPos(Context mContext) {
        Track currTrack = (Track) XmPlayerManager.getInstance(mContext).getCurrSound();
        if (currTrack != null) {
            int pos = XmPlayerManager.getInstance(mContext).getPlayCurrPositon();
            long dataId = currTrack.getDataId();
            // Only tracks with an album are saved, always with upload set.
            if (currTrack.getAlbum() != null) {
                savePos(currTrack.getAlbum().getAlbumId(), dataId, pos, true);
            }
        }
    }
}
