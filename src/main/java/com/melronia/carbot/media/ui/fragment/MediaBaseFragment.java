/*
 * Base class for the music and FM list and player screens. Switching screens and the player
 * buttons are done through the fragment listener and NetMediaManager. Subclasses give getType to
 * choose the FM or music screens, and getMediaType to tell NetMediaManager which player to use.
 * Subclasses also update their views in the onMedia callbacks, and playMedia checks the recorded
 * play type so the item already playing is not started again.
 */
package com.melronia.carbot.media.ui.fragment;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import skin.support.content.res.SkinCompatResources;

public abstract class MediaBaseFragment extends BaseFragment {


    /**
     * Screen IDs passed to the fragment listener to switch between the list and player screens of
     * each media kind.
     */
    public enum FragmentType {
        music_list,
        music_player,
        fm_list,
        fm_player,
    }


    protected MediaBaseFragment() {
    }

    public abstract FragmentType getFragmentType();


    /**
     * Opens the list screen that matches this fragment's kind, if a fragment listener is set, and
     * logs the click either way.
     */
    protected void showMenu() {
        if (fragmentListener != null) {
            if (getType().contains("fm")) {
                fragmentListener.changeToFragment(FragmentType.fm_list);
            } else {
                fragmentListener.changeToFragment(FragmentType.music_list);
            }
        }
        E.clickEvent(EventType.media_player_open_list);
    }

    /**
     * Opens the player screen that matches this fragment's kind, if a fragment listener is set,
     * and logs the click either way.
     */
    protected void showPlayer() {

        if (fragmentListener != null) {
            if (getType().contains("fm")) {
                fragmentListener.changeToFragment(FragmentType.fm_player);
            } else {
                fragmentListener.changeToFragment(FragmentType.music_player);
            }
        }
        E.clickEvent(EventType.media_player_close_list);
    }

    //执行onPageBack
    protected void back() {
        if (fragmentListener != null) {
            fragmentListener.onPageBack();
        }
    }

    /**
     * Player buttons send this fragment's media type, so NetMediaManager works on the right
     * player.
     */
    protected void pauseMedia() {
        NetMediaManager.getInstance().pauseMedia(getMediaType());
    }

    protected void restartMedia() {
        NetMediaManager.getInstance().restartMedia(getMediaType());
    }

    protected void nextMedia() {
        NetMediaManager.getInstance().nextMedia(getMediaType());
    }

    protected void preMedia() {
        NetMediaManager.getInstance().preMedia(getMediaType());
    }


    /**
     * Does nothing by default; the FM player overrides it to refresh its like icon.
     */
    public void updateLike() {
    }

    public abstract void onMediaPlaying();

    public abstract void onMediaPaused();

    public abstract void onMediaStop();

    public abstract int getMediaType();


    public abstract String getType();

    // Media type 5 is FM, 1 is music; skip replaying the item already playing
    protected void playMedia(int index) {
        // same is set only when this fragment's type is the one recorded as playing. For example,
        // in FM with item 3 playing, asking for 3 does nothing, while asking for 4 or playing
        // music first starts item 4. Types other than FM and music never count as the same.
        boolean same = false;
        if (getMediaType() == AudioService.getRecordedPlayType()) {
            switch (getMediaType()) {
                case AudioService.ALBUM_TYPE: {
                    XmPlayerManager manager = XmPlayerManager.getInstance(MainApp.getContext());
                    same = manager.getCurrentIndex() == index && manager.isPlaying();
                    break;
                }
                case AudioService.MUSIC_TYPE: {
                    MusicPlayerController controller = MusicPlayerController.getInstance();
                    same = controller.getPlayIndex() == index && controller.isMusicIsPlaying();
                    break;
                }
            }
        }
        if (!same) {
            NetMediaManager.getInstance().playMediaItem(getMediaType(), index);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(getClass().getSimpleName(), "onHiddenChanged:" + hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(getClass().getSimpleName(), "onPause");
    }

    /**
     * Picks the single-loop or random icon, or for any other mode the list-loop icon, from
     * skin-aware resources. A null view is skipped.
     */
    public void setMusicPlayModeImg(MusicPlayerController.PlayMode playModel, ImageView imgPlayMode) {
        Drawable playModeDrawable;
        switch (playModel) {
            case PLAY_MODEL_SINGLE_LOOP:
                playModeDrawable = SkinCompatResources.getDrawable(MainApp.getContext(), R.drawable.icon_mode_single_56);
                break;
            case PLAY_MODEL_RANDOM:
                playModeDrawable = SkinCompatResources.getDrawable(MainApp.getContext(), R.drawable.icon_mode_random_56);
                break;
            default:
                playModeDrawable = SkinCompatResources.getDrawable(MainApp.getContext(), R.drawable.icon_mode_list_loop_56);
        }
        if (imgPlayMode != null) {
            imgPlayMode.setImageDrawable(playModeDrawable);
        }
    }
}
