/*
 * Drives a compact now-playing bar for two sources: the local music player controller and the
 * XmPlayerManager album player. The owner calls bindView once with the bar's views, then calls
 * updateInfo with a source type whenever playback changes. updateInfo fills the title, subtitle
 * and cover, picks the controller icon through play or pause, and hides the bar when that source
 * has nothing to show. Taps on the bar open the player screen for the last type that had data.
 * Taps on the controller send restart or pause commands through NetMediaManager and flip the icon
 * at once.
 */
package com.melronia.carbot.media.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronia.carbot.R;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.ui.FmPlayerActivity;
import com.melronia.carbot.media.ui.MusicPlayerActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class MediaLayoutHelper {
    private static final String TAG = "MediaLayoutHelper";
    private final Context mContext;
    private View root;
    private ImageView imgController;
    private ImageView imgCover;
    private TextView textTitle;
    private TextView textTip;
    /**
     * Source type from the last updateInfo call that found data; both click handlers route on it,
     * so before any such call it holds the int default of 0.
     */
    private int currentType;

    public MediaLayoutHelper(Context context) {
        mContext = context;
    }

    public void bindView(View root, ImageView imgController, ImageView imgCover, TextView textTitle, TextView textTip) {
        this.root = root;
        this.imgController = imgController;
        this.imgCover = imgCover;
        this.textTitle = textTitle;
        this.textTip = textTip;

        // A type matching neither known constant opens no screen but still logs the click event.
        root.setOnClickListener(v -> {
            if (currentType == AudioService.ALBUM_TYPE) {
                Intent intent = new Intent(mContext, FmPlayerActivity.class);
                mContext.startActivity(intent);
            } else if (currentType == AudioService.MUSIC_TYPE) {
                Intent intent = new Intent(mContext, MusicPlayerActivity.class);
                mContext.startActivity(intent);
            }
            E.clickEvent(EventType.media_press_media_player);
        });
        // The tag is set only by play and pause and stands for the shown state. A "pause" tag
        // sends restart and switches to play, a "start" tag sends pause and switches to pause, and
        // a null tag (before either has run) only logs.
        this.imgController.setOnClickListener(v -> {
            String tag = (String) v.getTag();
            Log.d(TAG, "click " + tag);
            if ("pause".equals(tag)) {
                NetMediaManager.getInstance().restartMedia(currentType);
                play();
            } else if ("start".equals(tag)) {
                NetMediaManager.getInstance().pauseMedia(currentType);
                pause();
            }
            E.clickEvent(EventType.media_press_media_player_control);
        });
    }

    /**
     * Shows the pause icon and tags the controller "pause", so the next tap resumes; does nothing
     * until bindView has set the view.
     */
    public void pause() {
        if (imgController != null) {
            imgController.setImageResource(R.drawable.icon_pause_32);
            imgController.setTag("pause");
        }
    }

    public void play() {
        if (imgController != null) {
            imgController.setImageResource(R.drawable.icon_play_32);
            imgController.setTag("start");
        }
    }

    /**
     * Reads the current item of the chosen source and refreshes the bar; when no item exists, the
     * previous title, tip and currentType stay as they were and only the root is hidden.
     */
    public void updateInfo(int type) {
        String title = "";
        String tip = "";
        boolean hasData = true;

        if (type == AudioService.MUSIC_TYPE) {//Music
            MusicPlayerController musicPlayerController = MusicPlayerController.getInstance();
            Song song = musicPlayerController.getCurrentSong();
            // Falls back to the song at the controller's play index when no song is current.
            if (song == null) {
                song = musicPlayerController.getSong(musicPlayerController.getPlayIndex());
            }
            if (song != null) {
                title = song.getName();
                tip = song.getSinger();

                if (imgCover != null) {
                    imgCover.setImageResource(R.drawable.pic_music_52);
                }

                if (musicPlayerController.isMusicIsPlaying()) {
                    play();
                } else {
                    pause();
                }
                // Global.media_controller_type records which source last filled the bar: "music"
                // here and "fm" in the album branch.
                Global.media_controller_type = "music";
            } else {
                hasData = false;
            }
        } else if (type == AudioService.ALBUM_TYPE) {//Album
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(mContext);
            Track track = (Track) xmPlayerManager.getCurrSound();
            // Same fallback for albums: the track at the current index is used when getCurrSound
            // returns null.
            if (track == null){
                track = xmPlayerManager.getTrack(xmPlayerManager.getCurrentIndex());
            }
            if (track != null) {
                // For albums the roles swap: the track name goes into the tip, and the album title
                // goes into the title, or the announcer's nickname when the track has no album.
                tip = track.getTrackTitle();
                SubordinatedAlbum album = track.getAlbum();
                if (album != null) {
                    title = album.getAlbumTitle();
                } else {
                    title = track.getAnnouncer().getNickname();
                }
                if (imgCover != null) {
                    // Glide loads the small cover URL asynchronously and crops it to a circle,
                    // whereas songs get a fixed drawable.
                    Glide.with(mContext)
                            .load(track.getCoverUrlSmall())
                            .apply(RequestOptions.circleCropTransform())
                            .into(imgCover);
                }

                // Ads and loading count as playing, so the controller shows the play state while a
                // track buffers or an ad runs.
                if (xmPlayerManager.isPlaying() || xmPlayerManager.isAdPlaying()
                        || xmPlayerManager.isLoading()) {
                    play();
                } else {
                    pause();
                }
                Global.media_controller_type = "fm";
            } else {
                hasData = false;
            }
        }
        if (hasData) {
            this.currentType = type;
            if (textTitle != null) {
                textTitle.setText(title);
            }
            if (textTip != null) {
                textTip.setText(tip);
            }
        }
        // Visibility is set even when nothing was found, so an empty source hides the bar.
        if (root != null) {
            root.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
    }
}
