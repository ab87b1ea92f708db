/*
 * Runs the first onboarding step: looping animations play while a spoken prompt asks the user to
 * say the wake phrase, and a true value on the "LD_KEY_WAKE_UP_RT" event-bus key moves on to
 * Guide2Activity. speakRunnable starts in onAudioServiceConn and reposts itself on baseHandler
 * every 35 s until the wake event or a back press removes it. While speech plays, the player
 * listener stops voice wake-up; when speech stops or completes, it initializes or restarts
 * wake-up, so the engine is not listening during the prompt. Skip marks the guide finished in
 * Global, in per-user preferences and in a CloudService message, then opens the main page.
 */
package com.melronia.carbot.guide;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityGuide1Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.util.wake.VoiceWakeManager;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导：第 1 步：引导用户语音唤醒。
 */

public class Guide1Activity extends BaseActivity {

    private ActivityGuide1Binding binding;
    /**
     * Kept as fields because they repeat forever and onDestroy must cancel them; the scale-in
     * animators are locals because they end after 500 ms.
     */
    private ObjectAnimator circle1Animation, circle2Animation, circle3Animation;
    private ObjectAnimator eye1AnimationX, eye1AnimationY, eye2AnimationX, eye2AnimationY;
    private ObjectAnimator tipAnimation;
    /**
     * 重复播放提示语。
     */
    private final Runnable speakRunnable = new Runnable() {
        @Override
        public void run() {
            // Speaks only when the audio service is bound and the activity is not paused; the
            // repost below still runs in either case, so the loop keeps going in the background
            // and speaks again once the page is in front.
            if (audioService != null && !isInPause()) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d(TAG, "volume: " + currentVolume + ", " + maxVolume + ", "
                        + audioManager.getRingerMode());
                // Raises music volume to 20% of its maximum when it is below that: with max 15 the
                // threshold is 3.0, so a volume of 2 is set to (int) 3.0 = 3 and a low-volume
                // toast is shown.
                if (currentVolume < maxVolume * 0.2) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.2),
                            AudioManager.FLAG_PLAY_SOUND);
                    ToastUtils.showImageToast(Guide1Activity.this, "音量过低", false, R.drawable.low_volume);
                }
                audioService.play(new AudioBroadcast(0, "请试试说小明小明唤醒我", -1));
            }
            // The repost is unconditional, so the prompt repeats every 35 s until removeCallbacks
            // runs in the wake observer or in onBackPressed.
            baseHandler.postDelayed(this, 35000);
        }
    };
    private AudioManager audioManager;
    private int maxVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide1Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.skip.setOnClickListener(v -> {
            Global.finishGuide = true;
            // The preferences file is named after the user id, so the finish flag is stored per
            // user.
            getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit()
                    .putBoolean("finish_guide", true).apply();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject content = new JSONObject();
                jsonObject.put("finish_guide", 1);
                content.put("type", 1).put("update", jsonObject);
                // Sends the update object through swapData with code 16; a JSONException is only
                // printed, and navigation to the main page still happens.
                CloudService.getInstance().swapData(16, content.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, MainPageActivity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            E.onEvent(EventType.guide_skip);
            finish();
        });
        Global.enterGuideTime = System.currentTimeMillis();
        // 循环闪烁效果
        new Thread(() -> {
            int i = 0;
            while (!isDestroyed()) {
                switch (i) {
                    case 0:
                        runOnUiThread(() -> {
                            binding.circle1.setVisibility(View.INVISIBLE);
                            binding.circle2.setVisibility(View.INVISIBLE);
                            binding.circle3.setVisibility(View.INVISIBLE);
                        });
                        break;
                    case 1:
                        runOnUiThread(() -> binding.circle1.setVisibility(View.VISIBLE));
                        break;
                    case 2:
                        runOnUiThread(() -> binding.circle2.setVisibility(View.VISIBLE));
                        break;
                    case 3:
                        runOnUiThread(() -> binding.circle3.setVisibility(View.VISIBLE));
                        break;
                }
                i++;
                i = i % 4;
                SystemClock.sleep(250);
            }
        }).start();
        //切换动画
        circle1Animation = ObjectAnimator.ofFloat(binding.ball1, "translationY", 0, IatService.dpToPx(8.f, this));
        circle1Animation.setDuration(2000);
        //设置反复执行
        circle1Animation.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        circle1Animation.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        circle1Animation.start();
        //切换动画
        circle2Animation = ObjectAnimator.ofFloat(binding.ball2, "translationY", 0, IatService.dpToPx(8.f, this));
        circle2Animation.setDuration(2000);
        //设置反复执行
        circle2Animation.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        circle2Animation.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        circle2Animation.start();
        //切换动画
        circle3Animation = ObjectAnimator.ofFloat(binding.ball3, "translationY", 0, IatService.dpToPx(8.f, this));
        circle3Animation.setDuration(2000);
        //设置反复执行
        circle3Animation.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        circle3Animation.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        circle3Animation.start();
        // The wake tip grows from nothing to full size over 500 ms, with X and Y scaled in
        // parallel, before its endless float animation begins.
        ObjectAnimator scaleXInAnimation = ObjectAnimator.ofFloat(binding.wakeTip, "scaleX", 0f, 1f);
        scaleXInAnimation.setDuration(500);
        scaleXInAnimation.start();
        ObjectAnimator scaleYInAnimation = ObjectAnimator.ofFloat(binding.wakeTip, "scaleY", 0f, 1f);
        scaleYInAnimation.setDuration(500);
        scaleYInAnimation.start();
        //切换动画
        tipAnimation = ObjectAnimator.ofFloat(binding.wakeTip, "translationY", 0, IatService.dpToPx(8.f, this));
        tipAnimation.setDuration(2000);
        //设置反复执行
        tipAnimation.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        tipAnimation.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        tipAnimation.start();
        // Keyframes hold the eye at scale 1 for most of each 600 ms pass, then widen X to 1.5
        // while Y shrinks to 0.4; with reverse repeat this gives a periodic blink.
        eye1AnimationX = ObjectAnimator.ofFloat(binding.eye1, "scaleX", 1, 1, 1, 1, 1, 1.5f);
        eye1AnimationX.setDuration(600);
        //设置反复执行
        eye1AnimationX.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        eye1AnimationX.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        eye1AnimationX.start();
        //切换动画
        eye1AnimationY = ObjectAnimator.ofFloat(binding.eye1, "scaleY", 1, 1, 1, 1, 1, .4f);
        eye1AnimationY.setDuration(600);
        //设置反复执行
        eye1AnimationY.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        eye1AnimationY.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        eye1AnimationY.start();
        //切换动画
        eye2AnimationX = ObjectAnimator.ofFloat(binding.eye2, "scaleX", 1, 1, 1, 1, 1, 1.5f);
        eye2AnimationX.setDuration(600);
        //设置反复执行
        eye2AnimationX.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        eye2AnimationX.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        eye2AnimationX.start();
        //切换动画
        eye2AnimationY = ObjectAnimator.ofFloat(binding.eye2, "scaleY", 1, 1, 1, 1, 1, .4f);
        eye2AnimationY.setDuration(600);
        //设置反复执行
        eye2AnimationY.setRepeatMode(ValueAnimator.REVERSE);
        //设置无线重复
        eye2AnimationY.setRepeatCount(ValueAnimator.INFINITE);
        //执行动画
        eye2AnimationY.start();
        // The observer is tied to this activity's lifecycle, and only true values act. The prompt
        // loop is removed before leaving, so it is not replayed from this screen after finish.
        LiveEventBus.get("LD_KEY_WAKE_UP_RT", Boolean.class).observe(this, aBoolean -> {
            Log.d(TAG, "LD_KEY_WAKE_UP_RT: " + aBoolean);
            if (aBoolean) {
                baseHandler.removeCallbacks(speakRunnable);
                if (iatService != null) {
                    iatService.playStartSound();
                }
                startActivity(new Intent(this, Guide2Activity.class));
                if (audioService != null) {
                    audioService.play(new AudioBroadcast(0, "太棒啦", -1));
                }
                finish();
            }
        });
        // Registered here and removed in onDestroy, so the wake-engine toggling only happens while
        // this page exists.
        BDSpeechSynthesizeUtil.getInstance(this).setPlayerListener(playerListener);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Cached once for the 20% volume check in speakRunnable.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart while RECORD_AUDIO is not granted: it requests again with code 200
        // when a rationale applies, and shows the tip dialog otherwise; the permission event is
        // logged in both cases.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
            } else {
                showPermissionTipDialog("录音");
            }
            E.onEvent(EventType.request_permission_radio);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback only when the whole app is in the background, not when another activity
        // of the app covers this one.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 200, each denied result schedules a re-check after 2 s that either
        // re-requests or shows the dialog, and is skipped if the activity has been destroyed.
        // Other request codes go to the base class.
        if (requestCode == 200) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    baseHandler.postDelayed(() -> {
                        if (!this.isDestroyed()) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
                            } else {
                                showPermissionTipDialog("录音");
                            }
                        }
                    }, 2000);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        circle1Animation.cancel();
        circle2Animation.cancel();
        circle3Animation.cancel();
        tipAnimation.cancel();
        eye1AnimationX.cancel();
        eye1AnimationY.cancel();
        eye2AnimationX.cancel();
        eye2AnimationY.cancel();
        BDSpeechSynthesizeUtil.getInstance(this).removePlayerListener(playerListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the callback stops the 35 s prompt loop from posting again once the user leaves
        // by back.
        baseHandler.removeCallbacks(speakRunnable);
        if (audioService != null) {
            audioService.stop(0);
        }
    }

    @Override
    protected void onAudioServiceConn() {
        // The prompt loop starts as soon as the audio service binds, because speakRunnable needs
        // audioService to be non-null before it speaks; the service then gets pause calls with
        // types 1 and 5.
        speakRunnable.run();
        audioService.pause(1);
        audioService.pause(5);
    }

    @Override
    protected void onNaviServiceConn() {
        super.onNaviServiceConn();
        // A navigation that is still running is stopped with stopNavigation(1) once the navigation
        // service connects on this page.
        if (NavigationService.navigationRunning) {
            navigationService.stopNavigation(1);
        }
    }

    BDSpeechSynthesizeUtil.PlayerListener playerListener = new BDSpeechSynthesizeUtil.PlayerListener() {

        @Override
        public void onPlay(int type, String content) {
            // Wake-up is stopped whenever synthesis starts playing, so the prompt itself is not
            // heard by the wake engine.
            VoiceWakeManager.stop();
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
            // The first stop initializes the wake engine; later stops only restart it. onCompleted
            // below follows the same rule.
            if (!VoiceWakeUp.getInstance().isInit()) {
                VoiceWakeUp.getInstance().init();
            } else {
                VoiceWakeManager.start();
            }
        }

        @Override
        public void onCompleted(int type, int val, String content) {
            if (!VoiceWakeUp.getInstance().isInit()) {
                VoiceWakeUp.getInstance().init();
            } else {
                VoiceWakeManager.start();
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
