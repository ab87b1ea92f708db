/*
 * Receives broadcasts that ask the host activity to show one of four popups: weather, music
 * recommendation, WeChat news push or media notice. Each action first passes a gate based on
 * whether the activity reports itself as popped, with exceptions for two screens. All popups
 * except the music recommendation are created once on first use and then reused. onActivityPause
 * dismisses whatever is showing and, on a forced close, drops the instances so that later
 * broadcasts build new ones. isShowPop and dealWithSpeak let the activity query the popups and
 * pass recognised speech to them.
 */
package com.melronia.carbot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.push.MusicPushPopup;
import com.melronia.carbot.pop.MediaNotifyPop;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.weather.WeatherInfoPop;
import com.melronia.carbot.weather.WeatherTodayActivity;
import com.melronia.carbot.wechat.ui.WxNewsListActivity;
import com.melronia.carbot.wechat.ui.WxNewsPushPop;

public class PopupWindowReceiver extends BroadcastReceiver {

    /**
     * Actions other than these four pass the gate but match no case, so they do nothing.
     */
    public static final String ACTION_SHOW_WEATHER = "action_show_weather";
    public static final String ACTION_SHOW_RECOMMEND = "action_show_recommend";
    public static final String ACTION_SHOW_WX_PUSH = "action_show_wx_push";
    public static final String ACTION_SHOW_MEDIA_NOTIFY ="action_show_media_notify";
    private final BaseActivity mActivity;

    private MediaNotifyPop mediaNotifyPop;
    private WeatherInfoPop weatherInfoPop;
    private MusicPushPopup musicPushPopup;
    private WxNewsPushPop wxNewsPushPop;

    public PopupWindowReceiver(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action returns here, before the switch, because switching on a null String throws
        // a NullPointerException.
        if (action == null) return;
        Log.d("PopupWindowReceiver", "action:" + action);
        // When isPop is false every action proceeds. When it is true the action is dropped unless
        // the current activity is SearchBluetoothActivity with its bind dialog shown and no speech
        // playing, or WxNewsListActivity while multiple-talk mode is not entered.
        boolean isNeedReturn = mActivity.isPop();
        if (isNeedReturn){
            isNeedReturn=true;
            if (MainApp.getCurrentActivity() instanceof SearchBluetoothActivity){
                boolean isShow = ((SearchBluetoothActivity) MainApp.getCurrentActivity()).bindDialogShowSuccess();
                isNeedReturn=AudioService.getInstance().isPlayingSpeak()||!isShow;
            }
            if (MainApp.getCurrentActivity() instanceof WxNewsListActivity) {
                isNeedReturn=MultipleTalk.getInstance().isEnterMultiple();
            }
            if (isNeedReturn) return;
        }

        switch (action) {
            case ACTION_SHOW_WEATHER:
                Bundle extras = intent.getExtras();
                Intent mIntent = new Intent(context, WeatherTodayActivity.class).putExtras(extras);
                if (weatherInfoPop == null)
                    weatherInfoPop = new WeatherInfoPop(mActivity);
                // When the activity has a dialog showing, the weather popup is given that dialog's
                // view; otherwise the single-argument showInfo is used.
                if (mActivity.getCurrentShowingDialogView() != null) {
                    weatherInfoPop.showInfo(mActivity.getCurrentShowingDialogView(), intent);
                } else {
                    weatherInfoPop.showInfo(intent);
                }
                break;
            case ACTION_SHOW_RECOMMEND:
                // Wake-up is cancelled before the recommendation appears. The callback handed to
                // showPop calls wake with 2, false, true.
                if (mActivity.getIatService() != null) {
                    mActivity.getIatService().cancelWakeUp();
                }
                // A new MusicPushPopup is created on every recommend broadcast and replaces the
                // field, so onActivityPause and isShowPop see only the latest one.
                musicPushPopup = new MusicPushPopup(mActivity);
                musicPushPopup.showPop(() -> {
                    if (mActivity.getIatService() != null) {
                        mActivity.getIatService().wake(2, false, true);
                    }
                });
                break;
            case ACTION_SHOW_WX_PUSH:
                if (wxNewsPushPop == null) {
                    wxNewsPushPop = new WxNewsPushPop(mActivity);
                }
                wxNewsPushPop.show(intent);
                E.onEvent(EventType.wx_push);
                break;

            case ACTION_SHOW_MEDIA_NOTIFY:
                if (mediaNotifyPop==null){
                    mediaNotifyPop=new MediaNotifyPop(mActivity);
                }
                // stat falls back to 2 when the extra is missing. The play type comes from
                // AudioService's recorded type, not from the intent.
                int stat = intent.getIntExtra("stat", 2);
                mediaNotifyPop.showPopup(AudioService.getRecordedPlayType(), stat);
                break;
        }
    }

    /**
     * Dismisses every popup that is showing. With isForceClose each field is also set to null, so
     * the next broadcast creates a new instance.
     */
    public void onActivityPause(boolean isForceClose) {
        if (mediaNotifyPop!=null){
            if (mediaNotifyPop.isShowing()){
                mediaNotifyPop.dismiss();
            }
            if (isForceClose) {
                mediaNotifyPop = null;
            }
        }
        if (weatherInfoPop != null) {
            if (weatherInfoPop.isShowing()) {
                weatherInfoPop.dismiss();
                // Speech is stopped only when the weather popup was actually showing and
                // AudioService reports speech playing.
                if (AudioService.getInstance().isPlayingSpeak()) {
                    SpeechControl.stopPlayText();
                }
            }
            if (isForceClose) {
                weatherInfoPop = null;
            }
        }
        if (musicPushPopup != null) {
            if (musicPushPopup.isShowing()) {
                // play_cancel is called before dismiss, but only for a recommendation that is
                // currently showing.
                musicPushPopup.play_cancel();
                musicPushPopup.dismiss();
            }
            if (isForceClose) {
                musicPushPopup = null;
            }
        }
        if (wxNewsPushPop != null) {
            if (wxNewsPushPop.isShowing()) {
                wxNewsPushPop.dismiss();
            }
            if (isForceClose) {
                wxNewsPushPop = null;
            }
        }
    }

    public boolean isShowPop() {
        return isShowPop(true);
    }

    /**
     * Returns true when the music, weather or media popup is showing. The news push counts only
     * when includeNews is true, and the no-argument overload passes true.
     */
    public boolean isShowPop(boolean includeNews) {
        if (musicPushPopup != null && musicPushPopup.isShowing()) return true;
        if (weatherInfoPop != null && weatherInfoPop.isShowing()) return true;
        if (mediaNotifyPop!=null&&mediaNotifyPop.isShowing())return true;
        if (includeNews) {
            return wxNewsPushPop != null && wxNewsPushPop.isShowing();
        } else {
            return false;
        }
    }

    public boolean isShowWxNewsPushPop() {
        return wxNewsPushPop != null && wxNewsPushPop.isShowing();
    }

    /**
     * While the news push popup is showing, the speech goes to it and its result is returned.
     * Otherwise the method returns true without handling the speech.
     */
    public boolean dealWithSpeak(String speak) {
        if (wxNewsPushPop != null && wxNewsPushPop.isShowing()) {
            return wxNewsPushPop.dealWithSpeak(speak);
        }
        return true;
    }
}
