/*
 * Shows a top popup that offers to play a pushed song list and settles the offer by button, by
 * voice, or by a 10-second countdown. showPop plays a short sound and builds a spoken prompt from
 * the hour, the pushed tag and the stored cancel flag. The popup only appears when speech playback
 * begins. After the speech completes, a recognition listener and the countdown are started. Every
 * outcome ends in play_recommend or play_cancel, and both dismiss, stop speech, clear the timer
 * and cancel wake-up; dismiss also unregisters the recognition listener.
 */
package com.melronia.carbot.media.push;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.PopupMusicPushBinding;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.media.util.NetMediaManager;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MediaManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.Random;

public class MusicPushPopup extends PopupWindow {
    private final static String TAG = "WxSettingPopup";
    private BaseActivity mAct;
    private PopupMusicPushBinding binding;

    public MusicPushPopup(BaseActivity activity) {
        super(activity);
        mAct = activity;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        initView();
        // Read once here, so a cancel stored later by play_cancel only affects popups constructed
        // afterwards.
        press_cancel_push= (Boolean) ConfigHelper.getVal("press_cancel_push",false);
    }

    /**
     * 确认
     */
    protected void play_recommend(View view) {
        Log.d(TAG, "play_recommend");
        // Hands the whole pushed song list to the player controller and starts playback at index
        // 0.
        MusicPlayerController.getInstance().setPlaySongs(MusicPush.getInstance().getSongs(), 0);
        NetMediaManager.getInstance().playMusic(0);
        MusicPush.getInstance().openedPush();
        dismiss();
        stopSpeak();
        clearCountTime();
        cancelWakeUp();
    }

    /**
     * 取消
     */
    public void play_cancel(View view) {
        Log.d(TAG, "play_cancel");
        dismiss();
        stopSpeak();
        clearCountTime();
        MusicPush.getInstance().canceledPush();
        //记录用户按了取消
        ConfigHelper.put("press_cancel_push",true);
        cancelWakeUp();
    }

    private void cancelWakeUp() {
        if (mAct != null) mAct.getIatService().cancelWakeUp();
    }

    /**
     * The no-argument overloads serve callers with no View, namely dealPushTalk and the
     * countdown's onFinish.
     */
    public void play_cancel() {
        play_cancel(null);
    }

    public void play_recommend() {
        play_recommend(null);
    }

    private void stopSpeak() {
        if (mAct.getAudioService() != null) mAct.getAudioService().stop(0);
    }

    private void startSpeak(String txt) {
        if (mAct.getAudioService() != null)
            mAct.getAudioService().play(new AudioBroadcast(0, txt, -1));
    }

    private void initView() {
        // 设置宽度和高度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);

        //设置View

        View view = LayoutInflater.from(mAct).inflate(R.layout.popup_music_push, null);
        binding = PopupMusicPushBinding.bind(view);
        setContentView(view);
        // These method references resolve to the View-taking overloads, so a tap behaves like a
        // spoken choice.
        binding.textCancel.setOnClickListener(this::play_cancel);
        binding.textPlay.setOnClickListener(this::play_recommend);
    }

    private PushListener pushListener;

    /**
     * 显示
     */
    public void showPop(PushListener pushListener) {
        // Showing is deferred; any countdown left from an earlier push is cleared first, and
        // setContent makes the popup visible once speech starts.
        this.pushListener = pushListener;
        clearCountTime();
        MediaManager.playSoundRaw(MainApp.getContext(), R.raw.di);
        setContent();
    }

    /**
     * 显示居上
     */
    public void showPopup(View parent) {
        setAnimationStyle(R.style.pop_anim_top_style);
        showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    /**
     * Rows are picked by hour in setContent: row 0 for 4–8, row 1 for 9–15, row 2 for 16–21, and
     * row 3 for 22–23 and 0–3.
     */
    private static String[][] timeGreetings = {
            {
                    "早上好，主人，",
                    "主人，早安，",
                    "主人，美好的早晨，"
            },
            {
                    "主人，",
                    "主人，开车辛苦，"
            },
            {
                    "主人，工作忙碌，",
                    "主人，辛苦了，"
            },
            {
                    "主人，夜间行车，注意安全，",
                    "主人，夜间行车容易疲劳，"
            }
    };
    /**
     * Row 0 templates take two arguments, the tag text and a suffix. Row 1 takes only the tag
     * text, and String.format ignores the extra empty argument passed for it.
     */
    private static String[][] tagPhrases = {
            {
                    "为你准备了好听的《%s》" + "%s",
                    "猜你可能喜欢这些《%s》" + "%s",
            },
            {
                    "为你挑选了%s的歌曲",
                    "为你整理了%s的歌曲",
                    "%s的歌你应该会喜欢"
            }
    };
    private static String[] questionPhrases = {
            "听听看吗？",
            "可以播放吗？",
            "要听吗？"
    };

    private boolean press_cancel_push;

    private void setContent() {

        int hour = DateUtil.getHour();
        // Row 3 is the fallback for hours none of the ranges below match. For example, hour 2
        // keeps row 3, while hour 21 falls in 16–21 and picks row 2.
        String texts[] = timeGreetings[3];
        if (hour >= 4 && hour < 9) {//早上
            texts = timeGreetings[0];
        } else if (hour >= 9 && hour < 16) {//中午
            texts = timeGreetings[1];
        } else if (hour >= 16 && hour < 22) {//晚上
            texts = timeGreetings[2];
        }
        Random random = new Random();
        String time_greeting = texts[random.nextInt(texts.length)];
        String tag_greeting;
        MusicPush.Tag tag = MusicPush.getInstance().getTag();
        String tags_text = tag.tags_text;
        if (tag.classify_id == 1) {
            String[] phrases = tagPhrases[0];
            tag_greeting = String.format(phrases[random.nextInt(phrases.length)],
                    tags_text,
                    !tags_text.endsWith("音乐") ? "音乐" : "");
        } else {
            String[] phrases = tagPhrases[1];
            tag_greeting = String.format(phrases[random.nextInt(phrases.length)],
                    tags_text,
                    "");
        }
        String question;
        // A user who has cancelled before gets a random question. Otherwise a fixed notice says
        // playback will start unless they say cancel.
        if (press_cancel_push){
            String[] phrases = questionPhrases;
            question= phrases[random.nextInt(phrases.length)];
        }else {
            question = "即将开始播放，不听可说取消";
        }

        // The spoken text is greeting, tag phrase and question, but the subtitle shows only the
        // tag phrase.
        String text = time_greeting + tag_greeting + "，" + question;
        binding.textSubTitle.setText(tag_greeting);
        startSpeak(text);
        // With an empty URL no request is made and the icon keeps its layout default.
        if (!TextUtils.isEmpty(tag.img_url)) {
            //加载封面
            RequestOptions options =
                    RequestOptions.bitmapTransform(new RoundedCorners(15))
                            .override(150)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(mAct)
                    .load(tag.img_url)
                    .placeholder(R.drawable.sk_music_icon_b)
                    .error(R.drawable.sk_music_icon_b)
                    .apply(options)
                    .into(binding.imgIcon);
        }
        // A one-element array lets the anonymous listener flip a flag from an effectively final
        // local, so showPopup runs on the first onPlay only.
        final boolean isPlay[] = {false};
        BDSpeechSynthesizeUtil.getInstance(mAct)
                .setPlayerListener(new CompleteListener() {
                    @Override
                    public void onCompleted(int fromType, int completedPosition, String completedText) {
                        // The listener removes itself on completion or stop, so it handles just
                        // this one prompt.
                        BDSpeechSynthesizeUtil.getInstance(mAct)
                                .removePlayerListener(this);
                        // Voice handling is enabled only when a PushListener was given. Without
                        // one, only the buttons and the countdown decide.
                        if (pushListener != null) {
                            IatService.getInstance().addIatListener(iatListener);
                            pushListener.onSpeakCompleted();
                        }
                        // After 10000 ms, with 1000 ms ticks, onFinish cancels or plays depending
                        // on press_cancel_push.
                        startCountTime(10000);//10s 后自动处理
                    }

                    @Override
                    public void onStop(int fromType) {
                        BDSpeechSynthesizeUtil.getInstance(mAct)
                                .removePlayerListener(this);
                    }

                    @Override
                    public void onPlay(int fromType, String text) {
                        super.onPlay(fromType, text);
                        if (isPlay[0] == false) {
                            isPlay[0] = true;
                            showPopup(mAct.getWindow().getDecorView());//开始播放的时候才显示
                        }
                    }
                });
    }

    private IatService.IatListener iatListener = new IatService.IatListener() {
        @Override
        public boolean isBackground() {
            return false;
        }

        @Override
        public void onRecogniseStart() {

        }

        @Override
        public void onRecogniseEnd(String text) {
            dealPushTalk(text);
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onRecogniseCancel() {

        }

        @Override
        public void onSpeakEnd() {

        }

        @Override
        public void onRecognising(String text) {
            // Partial results are matched too, so the decision is made before a long utterance
            // ends.
            dealPushTalk(text);//说话中的判断，以免长篇大论
        }

        @Override
        public void onRecogniseError() {

        }
    };

    /**
     * Returns true when the text settled the push. Open phrases are checked first, so text
     * matching both corpora plays. Any text containing the literal cancel word cancels.
     */
    public boolean dealPushTalk(String str) {
        Log.d(TAG, "dealPushTalk:" + str);
        MultipleTalk mt = MultipleTalk.getInstance();
        if (mt.matchCorpus(str, mt.getRecommendOpenTexts())) {
            play_recommend();//按推荐播放
            return true;
        } else if (str.contains("取消") || mt.matchCorpus(str, mt.getRecommendCloseTexts())) {
            play_cancel();
            return true;
        }
        return false;
    }

    public interface PushListener {
        void onSpeakCompleted();
    }

    private CountTime countTime;

    public void startCountTime(long time_millis) {
        // Posted to the UI thread. Any previous timer is cancelled first so only one runs, and a
        // time of 0 just cancels it.
        ThreadUtils.runOnUiThread(() -> {
            if (countTime != null) {
                countTime.cancel();
            }
            if (time_millis != 0) {
                countTime = new CountTime(time_millis, 1000);
                countTime.start();
            }
        });
    }

    private void clearCountTime() {
        if (countTime != null) countTime.cancel();
        countTime = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every outcome calls dismiss, so removing the listener here stops voice matching after
        // the popup closes.
        IatService.getInstance().removeIatLister(iatListener);
        clearCountTime();
    }

    class CountTime extends CountDownTimer {
        long time = 0;

        CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Whole seconds left, for example 9400 ms gives 9.
            time = l / 1000;
            Log.d(TAG, "onTick:" + time);
        }

        @Override
        public void onFinish() {
            Log.d("dialog", "onFinish");
            if (press_cancel_push){
                play_cancel();
            }else {
                play_recommend();
            }
        }
    }

}
