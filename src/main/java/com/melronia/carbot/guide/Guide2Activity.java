/*
 * Runs the second onboarding step: a short wake-success animation, then Guide3Activity opens after
 * 2 s. If that delay ends while the page is paused, the jump flag defers the move until onResume.
 * Skip and onForward behave as in step one. Each onStop writes the current time and guide step 3
 * into the per-user preferences.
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
import com.melronia.carbot.databinding.ActivityGuide2Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导：第 2 步：唤醒成功动画，随后进入第 3 步。
 */

public class Guide2Activity extends BaseActivity {

    private ActivityGuide2Binding binding;
    /**
     * 延时已到但页面处于暂停时置为 true，恢复时再跳转。
     */
    private boolean jump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide2Binding.inflate(getLayoutInflater());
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
            E.onEvent(EventType.guide_skip);
            finish();
        });
        // 帮助动画播放
        baseHandler.postDelayed(() -> {
            if (!this.isDestroyed()) {
                binding.circle2.setVisibility(View.VISIBLE);
            }
        }, 500);
        baseHandler.postDelayed(() -> {
            if (!this.isDestroyed()) {
                binding.circle3.setVisibility(View.VISIBLE);
            }
        }, 800);
        ObjectAnimator scaleXInAnimation = ObjectAnimator.ofFloat(binding.circle1, "scaleX", 0f, 1f);
        scaleXInAnimation.setDuration(400);
        scaleXInAnimation.start();
        ObjectAnimator scaleYInAnimation = ObjectAnimator.ofFloat(binding.circle1, "scaleY", 0f, 1f);
        scaleYInAnimation.setDuration(400);
        scaleYInAnimation.start();
        // The tilt 0 to 25 to 0 degrees lasts 500 ms and waits 500 ms, so it begins after the 400
        // ms scale-in has ended.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(binding.circle1, "rotation", 0, 25f, 0).setDuration(500);
        rotation.setStartDelay(500);
        rotation.start();
        baseHandler.postDelayed(() -> {
            // Set before the pause check, so that when the page is paused the move still happens
            // later from onResume.
            jump = true;
            if (!isInPause()) {
                jump();
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a 2 s delay that expired while the page was paused.
        if (jump) {
            jump();
        }
    }

    private void jump() {
        // Opens step 3, stops playback and finishes, so back from step 3 does not land on this
        // page.
        startActivity(new Intent(this, Guide3Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!MainApp.isAppForeground() && audioService != null) {
            // 应用已退到后台，则停止播报
            audioService.stop(0);
        }
        // Runs on every stop, including after jump or skip, so the stored step is always 3 once
        // this page has stopped.
        getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit()
                .putLong("guide_time", System.currentTimeMillis())
                .putInt("guide_step", 3)
                .apply();
    }

    @Override
    public void onForward() {
        ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back re-opens step 1 instead of returning to the previous screen, and stops any prompt
        // still playing.
        startActivity(new Intent(this, Guide1Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
    }

}
