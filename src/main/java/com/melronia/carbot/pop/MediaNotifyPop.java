/*
 * Shows a full-width banner near the top of the host activity with the current track of the active
 * player, then closes it after five seconds. The constructor inflates and binds the layout once.
 * showPopup refreshes the labels through updateLayout and shows the window only when that step
 * reports something to display. The play type decides which player is read: play type 5 reads the
 * XmPlayerManager singleton, play type 1 reads MusicPlayerController, and any other type reads
 * neither.
 */
package com.melronia.carbot.pop;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.LayoutPopMediaNotifyBinding;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.Log;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class MediaNotifyPop extends PopupWindow {

    private BaseActivity activity;
    private LayoutPopMediaNotifyBinding binding;
    private int currentType;

    public MediaNotifyPop(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }


    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_media_notify, null);
        binding = LayoutPopMediaNotifyBinding.bind(contentView);
        // swallow clicks on the popup content
        contentView.setOnClickListener((v) -> {

        });
        setContentView(contentView);
        // The popup is neither outside-touchable nor focusable, so it takes no key focus and does
        // not close on taps outside it. It goes away only through dismiss.
        setOutsideTouchable(false);

        setFocusable(false);
        setBackgroundDrawable(null);
    }


    /**
     * Returns false only when play type 5 or 1 finds neither a current item nor one at the
     * player's index. For any other type the labels keep their earlier text and the method returns
     * true, so the banner shows with whatever it last displayed.
     */
    private boolean updateLayout(int playType, int stat) {
        boolean hasResult = false;
        switch (playType) {
            case 5:
                XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
                // If the player reports no current sound, the track at its current index is used
                // instead.
                Track sound = (Track) xmPlayerManager.getCurrSound();
                if (sound == null) {
                    int currentIndex = xmPlayerManager.getCurrentIndex();
                    sound = xmPlayerManager.getTrack(currentIndex);
                }
                if (sound != null) {
                    // A stat of 1 selects the first caption and any other value selects the
                    // second. The receiver passes 2 when the broadcast carries no stat.
                    binding.text.setText(stat == 1 ? "将为你播放" : "正在播放");
                    binding.name.setText(sound.getTrackTitle());
                    // An empty radio name clears the singer line, so text from an earlier track
                    // does not remain.
                    binding.singer.setText(TextUtils.isEmpty(sound.getRadioName()) ? "" : sound.getRadioName());
                    hasResult = true;
                }
                break;
            case 1:
                MusicPlayerController musicPlayer = MusicPlayerController.getInstance();
                Song song = musicPlayer.getCurrentSong();
                if (song == null) {
                    song = musicPlayer.getSong(musicPlayer.getPlayIndex());
                }
                if (song != null) {
                    binding.text.setText(stat == 1 ? "将为你播放" : "正在播放");
                    binding.name.setText(song.getName());
                    binding.singer.setText(song.getSinger());
                    hasResult = true;
                }
                break;
            default:
                hasResult = true;
                break;
        }
        currentType=playType;

        return hasResult;
    }


    public void showPopup(int playType, int stat) {
        Log.d("MediaNotifyPop", "showPopup1");

        // Returns before touching the layout when the host activity is finishing or destroyed, so
        // no window is attached to it.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        boolean hasResult = updateLayout(playType, stat);
        Log.d("MediaNotifyPop", "showPopup2:" + hasResult);
        if (!hasResult) return;
        // The popup is anchored on the decor view, centred horizontally at the top, and offset 23
        // dp down.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, SizeUtils.dp2px(23));
        // Each call posts its own five-second dismiss that checks only isShowing. A dismiss posted
        // by an earlier call therefore also closes a banner shown again within that time.
        MainApp.getHandler().postDelayed(() -> {
            if (isShowing()) {
                dismiss();
            }
        }, 5000);
    }
}
