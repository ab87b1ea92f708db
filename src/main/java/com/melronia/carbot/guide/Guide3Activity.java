/*
 * Runs the third onboarding step: a spoken prompt plays once the audio service binds, and when it
 * completes, listening starts through iatService.wake. A tip slides in 3 s after creation. hasWake
 * keeps the start sound to the first completed prompt only. hasStop makes onResume restart
 * listening after the page returns from being stopped. Skip also cancels wake-up, and back returns
 * to step 1 while recording step 3.
 */
package com.melronia.carbot.guide;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityGuide3Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导：第 3 步：引导语音交互。
 */

public class Guide3Activity extends BaseActivity {

    private ActivityGuide3Binding binding;
    /**
     * 是否已唤醒。
     */
    private boolean hasWake = false;
    /**
     * 页面是否经历过 onStop。
     */
    private boolean hasStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide3Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.skip.setOnClickListener(v -> {
            startActivity(new Intent(this, MainPageActivity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            Global.finishGuide = true;
            getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putBoolean("finish_guide", true).apply();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject content = new JSONObject();
                jsonObject.put("finish_guide", 1);
                content.put("type", 1).put("update", jsonObject);
                CloudService.getInstance().swapData(16, content.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cancels the listening that this page started through wake, before moving to the main
            // page.
            if (iatService != null) {
                iatService.cancelWakeUp();
            }
            E.onEvent(EventType.guide_skip);
            finish();
        });
        // After 3 s the tip slides in from 400 dp left to 8 dp right of its place over 1 s, then a
        // 100 ms move settles it at 0; that move starts as the first one ends.
        baseHandler.postDelayed(() -> {
            if (!this.isDestroyed()) {
                ObjectAnimator translationXInAnimation = ObjectAnimator.ofFloat(binding.tip, "translationX", -IatService.dpToPx(400.f, this), IatService.dpToPx(8.f, this));
                translationXInAnimation.setDuration(1000);
                translationXInAnimation.start();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.tip, "translationX", IatService.dpToPx(8.f, this), 0);
                objectAnimator.setDuration(100);
                objectAnimator.setStartDelay(1000);
                objectAnimator.start();
                binding.tip.setVisibility(View.VISIBLE);
            }
        }, 3000);
        BDSpeechSynthesizeUtil.getInstance(this).setPlayerListener(playerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after creation hasStop is false, so listening starts from
        // onCompleted instead; later resumes restart it directly, with different wake arguments
        // than onCompleted uses.
        if (hasStop && iatService != null) {
            iatService.wake(0, false, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hasStop = true;
        if (!MainApp.isAppForeground() && audioService != null) {
            // 应用已退到后台，则停止播报
            audioService.stop(0);
        }
    }

    @Override
    public void onForward() {
        ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Guide1Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
        // Back records step 3 and the current time in the per-user preferences, as Guide2Activity
        // does on stop.
        getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit()
                .putLong("guide_time", System.currentTimeMillis())
                .putInt("guide_step", 3)
                .apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BDSpeechSynthesizeUtil.getInstance(this).removePlayerListener(playerListener);
    }

    @Override
    protected void onAudioServiceConn() {
        // Spoken once per audio-service connection; its completion drives the listening below.
        audioService.play(new AudioBroadcast(0, "现在，小明在听了，请对我说", -1));
    }

    BDSpeechSynthesizeUtil.PlayerListener playerListener = new BDSpeechSynthesizeUtil.PlayerListener() {
        @Override
        public void onPlay(int type, String content) {

        }

        @Override
        public void onPause(int type) {

        }

        @Override
        public void onResume(int type) {

        }

        @Override
        public void onProgress(int type, int progress, String content) {

        }

        @Override
        public void onStop(int type) {

        }

        @Override
        public void onCompleted(int type, int val, String content) {
            // Does nothing while iatService is unbound; otherwise every completed prompt calls
            // wake, and only the first one also plays the start sound.
            if (iatService != null) {
                if (!hasWake) {
                    hasWake = true;
                    iatService.playStartSound();
                }
                iatService.wake(0, true, true);
            }
        }

        @Override
        public void onSwitch(int type, int val) {

        }

        @Override
        public void onPauseWeChat(int type) {

        }

        @Override
        public void onError(int type, String content) {

        }

        @Override
        public void onSectionsCompleted(int type) {

        }
    };

}
