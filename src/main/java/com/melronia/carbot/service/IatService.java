/*
 * Runs speech-input sessions as a bound service. A wake word, a tap on the floating ball or a
 * wake() call starts one of two recognizers: myRecognizer when MainApp.turnOnBD is set and
 * ChatPageActivity is not on top, otherwise mIat. Both feed one chain of onRecogniseStart,
 * onRecognising, onSpeakEnd, onRecogniseEnd and onRecogniseError. That chain updates the top
 * floating panel, notifies IatListener objects matching the session's background flag, and
 * dispatches final text locally or to CloudService, whose replies return as "asr" broadcasts gated
 * by requestTrigger. Flags such as interaction, silent_wake, background and blePlayed carry one
 * session's state, and Handler runnables act as timeouts and restarts.
 */
package com.melronia.carbot.service;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.verifysdk.CtLoginActivity;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.melronia.carbot.LaunchActivity;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleListActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.bluetooth.AutoRunSettingActivity;
import com.melronia.carbot.bluetooth.ConnectHelpActivity;
import com.melronia.carbot.bluetooth.ManageDeviceActivity;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.call.CallConfirmActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.InteractionFloatingWindowBinding;
import com.melronia.carbot.databinding.WakeBallBinding;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.guide.Guide2Activity;
import com.melronia.carbot.guide.Guide3Activity;
import com.melronia.carbot.guide.Guide4Activity;
import com.melronia.carbot.guide.Guide5Activity;
import com.melronia.carbot.guide.Guide6Activity;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.SmartTipHelper;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.login.LicenceActivity;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.mainpage.LogUploadActivity;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.mainpage.PersonalCenterFragment;
import com.melronia.carbot.mainpage.QuickStartActivity;
import com.melronia.carbot.navigation.AmapNavigationInputTipsActivity;
import com.melronia.carbot.navigation.NavigationInputTipsActivity;
import com.melronia.carbot.navigation.NavigationSearchResultActivity;
import com.melronia.carbot.netcard.BindNetCardActivity;
import com.melronia.carbot.setting.AddCarActivity;
import com.melronia.carbot.setting.BaseSettingActivity;
import com.melronia.carbot.setting.FunctionSettingActivity;
import com.melronia.carbot.setting.MyCarActivity;
import com.melronia.carbot.setting.MyPlaceActivity;
import com.melronia.carbot.setting.NavigationSettingActivity;
import com.melronia.carbot.setting.SettingActivity;
import com.melronia.carbot.setting.SkillCenterActivity;
import com.melronia.carbot.util.ContractsUtil;
import com.melronia.carbot.util.JsonParser;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SemanticProcess;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.util.wake.CustomWakeUpListener;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.util.ContactManager;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.tencent.bugly.beta.ui.BetaActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IatService extends Service {
    /**
     * Set to this instance in onCreate and returned by getInstance(); it is null until the service
     * has been created, so callers of getInstance() need the service started first.
     */
    private static IatService iatService;
    private final String TAG = "IatService";
    /**
     * Partial result texts from mIat, keyed by the result's "sn" value. printResult joins the
     * values in insertion order, which the LinkedHashMap keeps, and onBeginOfSpeech clears the map
     * for each new utterance.
     */
    private final HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Start parameters handed to myRecognizer.start by startBDRunnable. setParams fills it only
     * when MainApp.turnOnBD is set; since it is not cleared, the same keys are overwritten on each
     * session.
     */
    protected final Map<String, Object> params = new HashMap<>();
    protected SpeechRecognizer mIat;
    public MyRecognizer myRecognizer = null;
    private AudioService audioService;
    private CloudService cloudService;
    /**
     * Static flag for a foreground listening session. startListening sets it when background is
     * false; cancelListen, onRecogniseEnd and onRecogniseError clear it. wake() treats a set flag
     * as a second press and cancels, and the wake-word receiver skips starting the detector while
     * it is set.
     */
    public static boolean interaction;
    /**
     * Time of the last foreground recognition end, written in onRecogniseEnd only when background
     * is false.
     */
    public static long endInteractionTime;
    /**
     * When true, the session runs without the start sound, the floating panel and spoken error
     * feedback, and mIat's end-of-speech silence grows to 6000 ms outside Guide3Activity. Reset to
     * false at the end of onRecogniseEnd and onRecogniseError and in cancelListen.
     */
    public boolean silent_wake;
    /**
     * Copy of audioService.recentSpeechText taken when recognition starts. stripEchoPrefix
     * compares it with the result to remove the tail of that speech picked up by the microphone.
     */
    private String currentSpeakText;
    private InteractionFloatingWindowBinding interactionBinding;
    /**
     * Sound id returned by soundPool.load in onCreate; start_id plays on each fresh listen and
     * error_id on recognition errors. Both are unloaded in onDestroy before the pool is released.
     */
    protected int start_id;
    private int error_id;
    protected SoundPool soundPool;
    /**
     * Handler bound to the thread that constructs the service, the main thread for an Android
     * service. Every delayed runnable in this class is posted here and cancelled with
     * removeCallbacks on this same handler.
     */
    private final Handler baseHandler = new Handler();
    /**
     * Delay in ms before listening starts when a Bluetooth headset may still be playing speech. It
     * starts at 500 and stripEchoPrefix adds 100 per echoed character, capped at 1700; nothing in
     * this class lowers it, so it only grows during the service's life.
     */
    private int delayTime = 500;
    /**
     * True when the last wake took the delayed Bluetooth path, so the result may begin with echoed
     * speech. onRecogniseEnd strips that echo. noRecognitionResult and the "restart" reply use the
     * flag to retry once with the unstripped text, clearing it first so the retry cannot repeat.
     */
    private boolean blePlayed;
    /**
     * Marks a session started for a background caller. Such sessions do not set interaction, do
     * not interrupt audioService, skip the watchdog, and deliver callbacks only to IatListener
     * objects whose isBackground() is true.
     */
    private boolean background = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True when the current session came from the wake word. It adds "..." to the listening label
     * and raises the wake threshold through VoiceWakeUp.addThresh: at once on cancelWakeUp, and 60
     * s after an unhandled command.
     */
    private boolean isVoiceWake = false;
    /**
     * Number of taps on the floating ball, loaded from and saved to ConfigHelper; switchWakeIcon
     * shows the text hint while it is below 3.
     */
    private int click_wake_icon_count = 0;
    /**
     * App id put into the "apid" field of uploads. It is set by wake(); wake-word sessions pass 20
     * in ChatPageActivity outside multi-turn talk and 0 elsewhere.
     */
    private int currentAPP;
    /**
     * Tags of the two EasyFloat windows, the draggable ball and the top interaction panel; every
     * show, hide and dismiss call names one of them.
     */
    public static final String BallFloatTAG = "ball_float";
    public static final String WakeFloatTAG = "wake_float";

    //禁止被语音唤醒的界面
    private final Class[] forbiddenWakeActivities = {CtLoginActivity.class, LaunchActivity.class,
            LoginActivity.class, LicenceActivity.class, SearchBluetoothActivity.class,
            BindNetCardActivity.class, ConnectHelpActivity.class, AutoRunSettingActivity.class,
            AddCarActivity.class, BaseSettingActivity.class, FunctionSettingActivity.class
            , MyCarActivity.class, MyPlaceActivity.class, NavigationSettingActivity.class,
            SettingActivity.class, SkillCenterActivity.class, ManageDeviceActivity.class,
            CustomHybirdActivity.class, AmapNavigationInputTipsActivity.class
            , NavigationInputTipsActivity.class, Guide1Activity.class, Guide2Activity.class,
            Guide3Activity.class, Guide4Activity.class, Guide5Activity.class, Guide6Activity.class,
            WxLoginActivity.class, QuickStartActivity.class, LogUploadActivity.class,
            CallConfirmActivity.class, BetaActivity.class};

    /**
     * Returned from onBind so bound clients reach this instance through MyBinder.getService().
     */
    private final MyBinder binder = new MyBinder();

    /**
     * Posted by wake() with delayTime on the Bluetooth path. cancelListen and cancelPrepare remove
     * it, so a cancel during the delay stops that listen from starting.
     */
    private final Runnable delayWakeRunnable = () -> {
        startListening(false);
    };
    /**
     * Starts myRecognizer with the current params map. startListening posts it 100 ms after a
     * fresh start or runs it directly on resume, and cancelWakeUp removes any pending post.
     */
    private final Runnable startBDRunnable = () -> {
        Log.d(TAG, "myRecognizer.start");
        myRecognizer.start(params);
    };
    /**
     * Four one-shot scale animations that make the ball's two rings pulse in turn; the listeners
     * set up in onCreate chain them into an endless cycle.
     */
    ScaleAnimation bg1Animation, bg1Animation2, bg2Animation, bg2Animation2;
    WakeBallBinding wakeBallBinding;

    private ObjectAnimator eye1AnimationX, eye1AnimationY, eye2AnimationX, eye2AnimationY;
    /**
     * Selects which frame pair switchWakeIconRunnable blinks: 0 while listening in the full panel,
     * 1 while the assistant speaks, and any other value (2) while listening in the compact
     * multi-turn bar.
     */
    private int wakeIconType = 0;//0听/1说/2listen
    /**
     * Which of the two frames is showing; each run of switchWakeIconRunnable flips it between 0
     * and 1.
     */
    private int wakeIconCount = 0;
    /**
     * Fallback example phrases shown under the listening label when SmartTipHelper returns none;
     * tipNum steps through them in order.
     */
    private final String[] tipTexts = {"导航到天安门", "发微信给某某", "播放音乐"
            , "第三个", "播放郭德纲的相声", "下一页", "打电话给某某"};
    private int tipNum = 0;
    /**
     * Blinks the panel icon: frame A holds 2000 ms, frame B 500 ms, then the runnable reposts
     * itself. For type 1, wake_speak1 shows for 2 s, then wake_speak2 for 0.5 s. It runs until
     * removed; speaking(), listening(), onRecogniseStart and restoreWakeLayout remove it before
     * changing the type. interactionBinding must be non-null whenever it runs.
     */
    private final Runnable switchWakeIconRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "switchWakeIconRunnable: type: " + wakeIconType + ", count: " + wakeIconCount);
            if (wakeIconType == 0) {
                if (wakeIconCount == 0) {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_listen21);
                    wakeIconCount++;
                    baseHandler.postDelayed(switchWakeIconRunnable, 2000);
                } else {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_listen1);
                    wakeIconCount = 0;
                    baseHandler.postDelayed(switchWakeIconRunnable, 500);
                }
            } else if (wakeIconType == 1) {
                if (wakeIconCount == 0) {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_speak1);
                    wakeIconCount++;
                    baseHandler.postDelayed(switchWakeIconRunnable, 2000);
                } else {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_speak2);
                    wakeIconCount = 0;
                    baseHandler.postDelayed(switchWakeIconRunnable, 500);
                }
            } else {
                if (wakeIconCount == 0) {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_listen1);
                    wakeIconCount++;
                    baseHandler.postDelayed(switchWakeIconRunnable, 2000);
                } else {
                    interactionBinding.wakeIcon.setImageResource(R.drawable.wake_listen22);
                    wakeIconCount = 0;
                    baseHandler.postDelayed(switchWakeIconRunnable, 500);
                }
            }
        }
    };
    /**
     * Four-dot wave animation built in the panel's setLayout callback. It is null until that
     * callback runs, which is why callers check it.
     */
    AnimatorSet wakeLoadingAnimatorSet;
    /**
     * Posted 1000 ms after end of speech, so the dots appear only if no result arrives first.
     * onRecogniseEnd and onRecogniseError remove it for foreground sessions.
     */
    private final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "loadingRunnable: ");
            //显示加载动画
            if (interactionBinding != null) {
                interactionBinding.wakeLoadingLayout.setVisibility(View.VISIBLE);
                wakeLoadingAnimatorSet.start();
            }
        }
    };

    /**
     * Returns the instance saved by onCreate, or null before that; it never creates the service.
     */
    public static IatService getInstance() {
        return iatService;
    }

    /**
     * Sets up sounds, both recognizers, the service bindings, the local receivers and the two
     * floating windows. audioService and cloudService are bound asynchronously and stay null until
     * their onServiceConnected runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        iatService = this;
        AudioAttributes.Builder attr = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        // Prompt sounds use the voice-call legacy stream with sonification content, and at most
        // two streams play at once.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(attr.build())
                .build();
        error_id = soundPool.load(IatService.this, R.raw.asr_error, 1);
        start_id = soundPool.load(IatService.this, R.raw.wake, 1);
        // The status listener reports through a Handler on the main looper, so handleMsg and the
        // whole recognition chain for myRecognizer run on the main thread.
        MessageStatusRecogListener listener = new MessageStatusRecogListener(
                new Handler(getMainLooper(), message -> {
                    handleMsg(message);
                    return true;
                }));
        myRecognizer = new MyRecognizer(this, listener);
        // mInitListener runs when this recognizer finishes initialising and uploads the contact
        // lexicon.
        mIat = SpeechRecognizer.createRecognizer(IatService.this, mInitListener);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        bindService(new Intent(this, AudioService.class), audioConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, CloudService.class), cloudConnection, BIND_AUTO_CREATE);
        // Receivers on the app-local bus: "asr" carries CloudService replies and "VoiceWake"
        // carries wake-word control flags. Both are unregistered in onDestroy.
        localBroadcastManager.registerReceiver(AsrBroadcastReceiver, new IntentFilter("asr"));
        localBroadcastManager.registerReceiver(voiceWakeReceiver, new IntentFilter("VoiceWake"));
        click_wake_icon_count = ConfigHelper.getClickWakeIconCount(IatService.this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //语音唤醒按钮悬浮窗
        EasyFloat.with(this)
                .setLayout(R.layout.wake_ball, view -> {
                    View floatView = view.findViewById(R.id.floating_layout);
                    wakeBallBinding = WakeBallBinding.bind(floatView);
                    wakeBallBinding.wakeIcon.setImageResource(R.drawable.wake_icon);
                    //悬浮窗点击事件
                    wakeBallBinding.getRoot().setOnClickListener(v -> clickWakeIcon());
                    wakeBallBinding.textWakeClick.setOnClickListener(v -> clickWakeIcon());
                    wakeBallBinding.wakeIcon.setOnClickListener(v -> clickWakeIcon());
                    // Picks the text hint or the animated icon from the stored tap count before
                    // the ball is first shown.
                    switchWakeIcon(click_wake_icon_count);
                    //播放动画
                    RotateAnimation animation = new RotateAnimation(0, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    animation.setDuration(8000);
                    animation.setRepeatCount(Animation.INFINITE);
                    wakeBallBinding.wakeBg.setAnimation(animation);

                    // The keyframes hold scale 1 for most of each 1000 ms pass and reach 1.5 wide
                    // and 0.4 tall only at the end. REVERSE repeat plays the pass back, so each
                    // eye squints briefly about once a second.
                    eye1AnimationX = ObjectAnimator.ofFloat(wakeBallBinding.eye1, "scaleX", 1, 1, 1, 1, 1, 1, 1, 1, 1.5f);
                    eye1AnimationX.setDuration(1000);
                    eye1AnimationX.setRepeatMode(ObjectAnimator.REVERSE);
                    eye1AnimationX.setRepeatCount(ObjectAnimator.INFINITE);
                    eye1AnimationX.start();

                    eye1AnimationY = ObjectAnimator.ofFloat(wakeBallBinding.eye1, "scaleY", 1, 1, 1, 1, 1, 1, 1, 1, 0.4f);
                    eye1AnimationY.setDuration(1000);
                    eye1AnimationY.setRepeatMode(ObjectAnimator.REVERSE);
                    eye1AnimationY.setRepeatCount(ObjectAnimator.INFINITE);
                    eye1AnimationY.start();

                    eye2AnimationX = ObjectAnimator.ofFloat(wakeBallBinding.eye2, "scaleX", 1, 1, 1, 1, 1, 1, 1, 1, 1.5f);
                    eye2AnimationX.setDuration(1000);
                    eye2AnimationX.setRepeatMode(ObjectAnimator.REVERSE);
                    eye2AnimationX.setRepeatCount(ObjectAnimator.INFINITE);
                    eye2AnimationX.start();

                    eye2AnimationY = ObjectAnimator.ofFloat(wakeBallBinding.eye2, "scaleY", 1, 1, 1, 1, 1, 1, 1, 1, 0.4f);
                    eye2AnimationY.setDuration(1000);
                    eye2AnimationY.setRepeatMode(ObjectAnimator.REVERSE);
                    eye2AnimationY.setRepeatCount(ObjectAnimator.INFINITE);
                    eye2AnimationY.start();

                    // The ring animations have a repeat count of INFINITE * 0, which is 0, so each
                    // runs once. The two listeners start the next step: ring 1 grows for 1000 ms
                    // and shrinks for 700 ms, then ring 2 grows for 1000 ms and shrinks for 1000
                    // ms, then back to ring 1. currentAnimateBgIndex records which ring is active.
                    bg1Animation = new ScaleAnimation(0.74f, 1f, 0.74f, 1f, wakeBallBinding.wakeBg1.getPivotX(), wakeBallBinding.wakeBg1.getPivotY());
                    bg1Animation.setDuration(1000);
                    bg1Animation.setRepeatCount(Animation.INFINITE * 0);
                    bg1Animation2 = new ScaleAnimation(1f, 0.74f, 1f, 0.74f, wakeBallBinding.wakeBg1.getPivotX(), wakeBallBinding.wakeBg1.getPivotY());
                    bg1Animation2.setDuration(700);
                    bg1Animation2.setRepeatCount(Animation.INFINITE * 0);
                    bg2Animation = new ScaleAnimation(0.59f, 1f, 0.59f, 1f, wakeBallBinding.wakeBg2.getPivotX(), wakeBallBinding.wakeBg2.getPivotY());
                    bg2Animation.setDuration(1000);
                    bg2Animation.setRepeatCount(Animation.INFINITE * 0);
                    bg2Animation2 = new ScaleAnimation(1f, 0.79f, 1f, 0.79f, wakeBallBinding.wakeBg2.getPivotX(), wakeBallBinding.wakeBg2.getPivotY());
                    bg2Animation2.setDuration(1000);
                    bg2Animation2.setRepeatCount(Animation.INFINITE * 0);
                    //放大结束后缩小当前外圈
                    Animation.AnimationListener wakeBgAnimationListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            if (currentAnimateBgIndex == 1) {
                                wakeBallBinding.wakeBg1.startAnimation(bg1Animation2);
                            } else {
                                wakeBallBinding.wakeBg2.startAnimation(bg2Animation2);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }
                    };
                    //缩小结束后切换到另一圈放大
                    Animation.AnimationListener wakeBgAnimationEndListener = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {
                            if (currentAnimateBgIndex == 1) {
                                currentAnimateBgIndex = 2;
                                wakeBallBinding.wakeBg2.startAnimation(bg2Animation);
                            } else {
                                currentAnimateBgIndex = 1;
                                wakeBallBinding.wakeBg1.startAnimation(bg1Animation);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }
                    };
                    bg1Animation.setAnimationListener(wakeBgAnimationListener);
                    bg1Animation2.setAnimationListener(wakeBgAnimationEndListener);
                    bg2Animation.setAnimationListener(wakeBgAnimationListener);
                    bg2Animation2.setAnimationListener(wakeBgAnimationEndListener);
                    wakeBallBinding.wakeBg1.startAnimation(bg1Animation);
                    Log.d(TAG, "BallFloatTAG: setLayout");
                    // The ball is created hidden unless the main page is on top; the ball's show()
                    // callback hides it again on forbidden screens.
                    if (!(MainApp.getCurrentActivity() instanceof MainPageActivity)) {
                        Log.d(TAG, "BallFloatTAG: INVISIBLE");
                        view.setVisibility(View.INVISIBLE);
                    }
                })
                .setAnimator(null)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.DEFAULT)
                .setTag(BallFloatTAG)
                .setDragEnable(true)
                .hasEditText(false)
                .setGravity(Gravity.END | Gravity.TOP, -dpToPx(8f, IatService.this), dpToPx(160f, IatService.this))//默认居右
                .setMatchParent(false, false)
                .setFilter(forbiddenWakeActivities)
                .setFilter(ChatPageActivity.class)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        Log.d(TAG, "BallFloatTAG: createdResult");
                    }

                    @Override
                    public void show(View view) {
                        Log.d(TAG, "BallFloatTAG: show" + view.getVisibility());
                        // Hides the ball again whenever it is shown over a forbidden screen or
                        // ChatPageActivity. Classes are matched exactly with equals, so a subclass
                        // of a listed activity does not hide it here.
                        if (MainApp.getCurrentActivity() != null && !MainApp.getCurrentActivity().isFinishing()) {
                            for (Class c : forbiddenWakeActivities) {
                                if (MainApp.getCurrentActivity().getClass().equals(c)) {
                                    EasyFloat.hide(BallFloatTAG);
                                    return;
                                }
                            }
                            if (MainApp.getCurrentActivity().getClass().equals(ChatPageActivity.class)) {
                                EasyFloat.hide(BallFloatTAG);
                                return;
                            }
                        } else {
                            Log.d(TAG, "BallFloatTAG: show false");
                        }
                    }

                    @Override
                    public void hide(View view) {
                        Log.d(TAG, "BallFloatTAG: hide: ");
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {
                    }

                    @Override
                    public void drag(View view, MotionEvent event) {
                    }

                    @Override
                    public void dragEnd(View view) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // Keeps a dropped ball above the bottom area. The lowest allowed top is
                        // screen height minus 139 dp plus the status bar height: with screenHeight
                        // 2340, density 3 (139 dp = 417 px) and a 72 px status bar, a drop at y
                        // 2100 is moved back to 1995.
                        int maxHeight = MainApp.screenHeight - dpToPx(139f, IatService.this) + StatusBarUtil.getStatusBarHeight(IatService.this);
                        if (location[1] > maxHeight) {
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                            layoutParams.y = maxHeight;
                            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                        E.onEvent(EventType.drag_floating);
                    }
                })
                .show();

        // 语音唤醒状态悬浮窗
        EasyFloat.with(this)
                .setLayout(R.layout.interaction_floating_window, view -> {
                    Log.d(TAG, "wake setLayout");
                    // The panel starts hidden; only onRecogniseStart and showSmallMode show it.
                    EasyFloat.hide(WakeFloatTAG);
                    View floatView = view.findViewById(R.id.floating_layout);
                    interactionBinding = InteractionFloatingWindowBinding.bind(floatView);
                    // Tapping the panel while its status text contains the waiting label asks the
                    // top activity to forward, the same action as tapping the ball.
                    interactionBinding.wakeLayout.setOnClickListener(view1 -> {
                        String buttonText = interactionBinding.wakeStatus.getText().toString();
                        if (!TextUtils.isEmpty(buttonText)
                                && buttonText.contains("等待中") && MainApp.getCurrentActivity() != null) {
                            MainApp.getCurrentActivity().onForward();
                        }
                    });

                    RotateAnimation animation = new RotateAnimation(0, 360,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    animation.setDuration(5000);
                    animation.setRepeatCount(Animation.INFINITE);
                    interactionBinding.floatingBg.setAnimation(animation);

                    ObjectAnimator dot1Up = ObjectAnimator.ofFloat(interactionBinding.wakeLoading1,
                            "translationY", 0f, -5f);
                    dot1Up.setDuration(300);

                    ObjectAnimator dot1Down = ObjectAnimator.ofFloat(interactionBinding.wakeLoading1,
                            "translationY", -5f, 0f);
                    dot1Down.setDuration(300);

                    ObjectAnimator dot2Up = ObjectAnimator.ofFloat(interactionBinding.wakeLoading2,
                            "translationY", 0f, -10f);
                    dot2Up.setDuration(300);

                    ObjectAnimator dot2Down = ObjectAnimator.ofFloat(interactionBinding.wakeLoading2,
                            "translationY", -10f, 0f);
                    dot2Down.setDuration(300);

                    ObjectAnimator dot3Up = ObjectAnimator.ofFloat(interactionBinding.wakeLoading3,
                            "translationY", 0f, -15f);
                    dot3Up.setDuration(300);

                    ObjectAnimator dot3Down = ObjectAnimator.ofFloat(interactionBinding.wakeLoading3,
                            "translationY", -15f, 0f);
                    dot3Down.setDuration(300);

                    ObjectAnimator dot4Up = ObjectAnimator.ofFloat(interactionBinding.wakeLoading4,
                            "translationY", 0f, -20f);
                    dot4Up.setDuration(300);

                    ObjectAnimator dot4Down = ObjectAnimator.ofFloat(interactionBinding.wakeLoading4,
                            "translationY", -20f, 0f);
                    dot4Down.setDuration(300);

                    wakeLoadingAnimatorSet = new AnimatorSet();
                    // Chain: dot1Up → dot2Up + dot1Down → dot2Down + dot3Up → dot3Down + dot4Up →
                    // dot4Down, each 300 ms. The four dots rise 5, 10, 15, 20 px in a wave, 1500 ms
                    // per cycle.
                    wakeLoadingAnimatorSet.play(dot4Down).after(dot4Up);
                    wakeLoadingAnimatorSet.play(dot4Up).with(dot3Down);
                    wakeLoadingAnimatorSet.play(dot3Down).after(dot3Up);
                    wakeLoadingAnimatorSet.play(dot3Up).with(dot2Down);
                    wakeLoadingAnimatorSet.play(dot2Down).after(dot2Up);
                    wakeLoadingAnimatorSet.play(dot2Up).with(dot1Down);
                    wakeLoadingAnimatorSet.play(dot1Down).after(dot1Up);
                    wakeLoadingAnimatorSet.setInterpolator(lin);
                    //未被取消时循环播放加载动画
                    wakeLoadingAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        // Tells a cancel apart from a natural end. AnimatorSet calls
                        // onAnimationEnd after onAnimationCancel as well, so without this flag
                        // cancel() would restart the wave at once.
                        private boolean canceled;

                        @Override
                        public void onAnimationStart(Animator anim) {
                            canceled = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator anim) {
                            canceled = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator anim) {
                            if (!canceled) {
                                anim.start();
                            }
                        }
                    });

                    //使可滚动
                    interactionBinding.wakeTip.setMovementMethod(ScrollingMovementMethod.getInstance());
                    interactionBinding.floatingLayout.setVisibility(View.VISIBLE);
                })
                .setShowPattern(ShowPattern.FOREGROUND)
                .setSidePattern(SidePattern.DEFAULT)
                .setTag(WakeFloatTAG)
                .setAnimator(null)
                .setDragEnable(false)
                .setGravity(Gravity.TOP, 0, dpToPx(80f, this))//默认居上
                .setMatchParent(true, false)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        Log.d(TAG, "wake createdResult: ");
                    }

                    @Override
                    public void show(View view) {
                        Log.d(TAG, "wake show: ");
                        // restoreWakeLayout cancels the background rotation, so the rotation is
                        // restarted each time the panel is shown.
                        if (interactionBinding != null && interactionBinding.floatingBg.getAnimation() != null) {
                            interactionBinding.floatingBg.getAnimation().start();
                        }
                        if (interactionBinding != null) {
                            // With a Bluetooth headset connected, shows a hint about waking with
                            // the wheel button. Tapping the hint hides it and sets an expiry of
                            // 7*24*60*60*1000 = 604,800,000 ms, seven days.
                            if (MainApp.isBleHeadSetConnected && ConfigHelper.isShowWheelBtnWakeTip(IatService.this)) {
                                interactionBinding.textWakeTip.setVisibility(View.VISIBLE);
                                interactionBinding.textWakeTip.setOnClickListener(v -> {
                                    interactionBinding.textWakeTip.setVisibility(View.GONE);
                                    ConfigHelper.setShowWheelBtnWakeTipExpire(IatService.this, 7 * 24 * 60 * 60 * 1000);
                                });
                            } else {
                                interactionBinding.textWakeTip.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void hide(View view) {
                        Log.d(TAG, "wake hide: ");
                    }

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {
                    }

                    @Override
                    public void drag(View view, MotionEvent event) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return binder;
    }

    /**
     * Shows the text hint for the first three taps, then the icon with eyes. Counts 0, 1 and 2
     * keep the text; after the third tap the count is 3 and the icon replaces it.
     */
    private void switchWakeIcon(int clickWakeIconCount) {
        boolean showWakeText = clickWakeIconCount < 3;
        wakeBallBinding.textWakeClick.setVisibility(showWakeText ? View.VISIBLE : View.GONE);
        wakeBallBinding.wakeIcon.setVisibility(showWakeText ? View.GONE : View.VISIBLE);
        wakeBallBinding.eye1.setVisibility(showWakeText ? View.GONE : View.VISIBLE);
        wakeBallBinding.eye2.setVisibility(showWakeText ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap during an active session cancels it first, then asks the top activity to forward. The
     * tap count is saved and the ball updated even when no activity is present.
     */
    private void clickWakeIcon() {
        Log.d(TAG, "wakeIcon Click");
        if (interaction) {
            cancelWakeUp();
        }
        if (MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().onForward();
            E.onEvent(EventType.click_floating);
        }
        ConfigHelper.setClickWakeIconCount(IatService.this, ++click_wake_icon_count);
        switchWakeIcon(click_wake_icon_count);
    }

    /**
     * Tears down what onCreate built: the windows, the service bindings, the recognizers, the
     * receivers, then the sounds. Sounds are unloaded before release because their ids belong to
     * the pool.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        EasyFloat.dismiss(WakeFloatTAG);
        EasyFloat.dismiss(BallFloatTAG);
        unbindService(audioConnection);
        unbindService(cloudConnection);
        mIat.destroy();
        myRecognizer.release();
        localBroadcastManager.unregisterReceiver(AsrBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(voiceWakeReceiver);
        soundPool.unload(start_id);
        soundPool.unload(error_id);
        soundPool.release();
    }

    //播放开始语音
    public void playStartSound() {
        // Plays once at normal rate with Global.iatVolume on both channels, priority 0 and no
        // loop.
        soundPool.play(start_id, Global.iatVolume, Global.iatVolume, 0, 0, 1);
    }

    /**
     * Shorthand overload; missing flags default to false, and the chain ends in the five-argument
     * wake.
     */
    public void wake(int currentAPP) {
        wake(currentAPP, false);
    }

    public void wake(int currentAPP, boolean blePlay) {
        wake(currentAPP, blePlay, false);
    }

    public void wake(int currentAPP, boolean blePlay, boolean silent_wake) {
        wake(currentAPP, blePlay, silent_wake, false, false);
    }

    /**
     * Time of the last accepted wake. It is used for the 800 ms debounce, the 2000 ms Bluetooth
     * speech window, the timing passed with the wake event and the 30 s multi-turn continuation
     * window.
     */
    public long lastWakeTime = 0;
    /**
     * Raises the wake-word threshold. It is posted 60 s after an unhandled wake-word command and
     * removed by the next accepted wake or a "change" flag.
     */
    private final Runnable addWakeThresh = () -> VoiceWakeUp.getInstance().addThresh();

    /**
     * Entry point for every session. It drops calls within 800 ms of the last accepted one and
     * calls while the app is in the background, and without microphone permission it asks for it
     * and stops. A call during an active session, or with no recognizer, acts as a stop unless the
     * user is new. Otherwise it configures the engine and starts either at once or, when a
     * connected Bluetooth headset may still be playing speech, after delayTime.
     */
    public void wake(int currentAPP, boolean blePlay, boolean silent_wake, boolean background, boolean isVoiceWake) {
        // A tap 500 ms after an accepted one is ignored. lastWakeTime is updated only after this
        // check and the foreground check pass, so ignored calls do not extend the window.
        if (System.currentTimeMillis() - lastWakeTime < 800) {
            return;
        }
        if (!MainApp.isAppForeground()) {
            return;
        }
        baseHandler.removeCallbacks(addWakeThresh);
        lastWakeTime = System.currentTimeMillis();
        // Shows the system request when a rationale may be shown, else the app's own tip dialog;
        // either way the session does not start.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            if (MainApp.getCurrentActivity() != null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainApp.getCurrentActivity(),
                        Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(MainApp.getCurrentActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO}, Config.MY_PERMISSIONS_REQUEST_RECORD);
                } else {
                    MainApp.getCurrentActivity().showPermissionTipDialog("录音");
                }
            }
            E.onEvent(EventType.request_permission_radio);
            return;
        }
        Log.d(TAG, "wakeUp: " + silent_wake + ", " + background);
        this.currentAPP = currentAPP;
        // A foreground wake clears any pending trigger request, so AsrBroadcastReceiver ignores
        // replies to an earlier command.
        if (!background) {
            requestTrigger = false;
        }
        this.silent_wake = silent_wake;
        this.background = background;

        this.isVoiceWake = isVoiceWake;

        if (!silent_wake && MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().dismissChangeNaviDialog();
        }

        if (interaction || (mIat == null && myRecognizer == null)) {
            if (!MainApp.getUserInfo().isNew()) {
                //后台使用的每次点击结束后都会取消再次点击启动的情况
                cancelWakeUp();
                E.onEvent(EventType.close_voice);
            }
        } else {
            // Cancels a still-running mIat session so the new one starts clean.
            if (mIat != null && mIat.isListening()) {
                mIat.cancel();
            }
            audioManager.setSpeakerphoneOn(true);
            baseHandler.removeCallbacks(networkRunnable);
            setParams();
            // The delayed path needs a connected Bluetooth headset plus one of these: audioService
            // is playing, its last speech ended less than 2000 ms before this wake, or blePlay is
            // set. With speech at t=10,000 ms and a wake at t=11,500 ms, 1500 < 2000, so listening
            // starts delayTime ms later and blePlayed marks the result for echo stripping.
            if ((audioService != null && (audioService.isPlaying() ||
                    lastWakeTime - audioService.recentSpeechTime < 2000) || blePlay) && MainApp.isBleHeadSetConnected) {
                if (!silent_wake && !background && !MultipleTalk.getInstance().isEnterMultiple()) {
                    preparing();
                }
                blePlayed = true;
                baseHandler.postDelayed(delayWakeRunnable, delayTime);
                Log.d(TAG, "delayWake: " + delayTime);
            } else {
                blePlayed = false;
                startListening(false);
            }
            // Foreground sessions interrupt current playback, passing 3 for silent wakes and 1
            // otherwise; cancelListen, onRecogniseEnd and onRecogniseError later pass 2.
            if (!background && audioService != null) {
                audioService.interrupt(silent_wake ? 3 : 1);
                Log.d(TAG, "interrupt");
            }
        }
    }

    /**
     * resume=true restarts recognition inside the current session, as the guide retry, wake-phrase
     * and multi-turn paths do, without the sound, focus request, watchdog or wake-word stop.
     * resume=false begins a new session.
     */
    public void startListening(boolean resume) {
        if (!resume) {
            baseHandler.removeCallbacks(restartWakeUpRunnable);
            // Wake-word detection is off while recognizing. cancelWakeUp, onRecogniseError or
            // restartWakeUpRunnable turn it back on unless stopWakeUp is set.
            VoiceWakeUp.getInstance().stopListener();
            if (!silent_wake) {
                playStartSound();
                Log.d(TAG, "sp play");
            }
            if (!background) {
                interaction = true;
            }
            // Transient exclusive focus asks other audio to stay silent during recognition;
            // cancelListen, onRecogniseEnd and onRecogniseError abandon it.
            audioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
            // Watchdog for the myRecognizer path: it fires after 4 s unless onRecogniseStart
            // removes it. Later partial results and end of speech re-arm it for 6 s.
            if (MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
                baseHandler.postDelayed(checkRunnable, 4 * 1000);
            }
        }
        // cancelListen repeats this same condition to decide which recognizer to cancel, so the
        // two tests must stay identical.
        if (MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            if (!resume)
                baseHandler.postDelayed(startBDRunnable, 100);
            else
                startBDRunnable.run();
        } else {
            Log.d(TAG, "startListening ");
            mIat.startListening(mRecognizerListener);
        }
    }

    /**
     * Full stop: removes the pending start and cancels the engine. It then hides the panel on the
     * UI thread, resumes wake-word detection unless a "stop" flag is in force, and after a
     * wake-word session raises the threshold.
     */
    public void cancelWakeUp() {
        baseHandler.removeCallbacks(startBDRunnable);
        cancelListen();
        ViewUtils.runOnUiThread(this::restoreWakeLayout);
        if (!stopWakeUp)
            VoiceWakeUp.getInstance().startListener(mWakeuperListener);
        if (isVoiceWake) {
            VoiceWakeUp.getInstance().addThresh();
        }
    }

    /**
     * Stops recognition without touching the panel. Listeners get onRecogniseCancel only if
     * interaction was set, because the flag is checked before it is cleared.
     */
    public void cancelListen() {
        baseHandler.removeCallbacks(checkRunnable);
        baseHandler.removeCallbacks(networkRunnable);
        baseHandler.removeCallbacks(delayWakeRunnable);
        silent_wake = false;
        Log.d(TAG, "cancelWakeUp: ");
        if (MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            if (myRecognizer != null) {
                myRecognizer.cancel();
            }
        } else {
            if (mIat != null) {
                mIat.cancel();
            }
        }
        audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        if (audioService != null) {
            audioService.interrupt(2);
        }
        if (interaction) {
            if (iatListeners != null) {
                synchronized (iatListeners) {
                    for (IatListener listener : iatListeners) {
                        if (listener != null && listener.isBackground() == background) {
                            listener.onRecogniseCancel();
                        }
                    }
                }
            }
        }
        interaction = false;
        requestTrigger = false;
    }

    /**
     * Collapses the panel to a 48 dp bar of the given width (0 lets the ConstraintLayout
     * constraints size it) and hides the lower part. While the app is in the foreground it also
     * swaps the ball for the panel.
     */
    private void showSmallMode(int width) {
        if (interactionBinding != null) {
            interactionBinding.wakeBottomLayout.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) interactionBinding.wakeLayout.getLayoutParams();
            layoutParams.height = dpToPx(48, IatService.this);
            layoutParams.width = width;
            interactionBinding.wakeLayout.setLayoutParams(layoutParams);
            Log.d(TAG, "showSmallMode: " + layoutParams.width);
        }
        if (MainApp.isAppForeground()) {
            EasyFloat.show(WakeFloatTAG);
            EasyFloat.hide(BallFloatTAG);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. It sets the speaking label and
     * blink type 1, then shows the compact bar.
     */
    public void speaking() {
        Log.d(TAG, "speaking: ");
        ViewUtils.runOnUiThread(() -> {
            if (interactionBinding != null) {
                interactionBinding.wakeStatus.setText("小明正在说");
                baseHandler.removeCallbacks(switchWakeIconRunnable);
                wakeIconType = 1;
                wakeIconCount = 0;
                switchWakeIconRunnable.run();
            }
            showSmallMode(0);
        });
    }

    /**
     * Like speaking(), but with the listening label and blink type 2.
     */
    public void listening() {
        Log.d(TAG, "listening: ");
        ViewUtils.runOnUiThread(() -> {
            if (interactionBinding != null) {
                interactionBinding.wakeStatus.setText("小明正在听");
                baseHandler.removeCallbacks(switchWakeIconRunnable);
                wakeIconType = 2;
                wakeIconCount = 0;
                switchWakeIconRunnable.run();
            }
            showSmallMode(0);
        });
    }

    /**
     * Shows the activity's loading dialog during the Bluetooth delay; onRecogniseStart and
     * restoreWakeLayout dismiss it.
     */
    private void preparing() {
        Log.d(TAG, "preparing: ");
        if (MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().showPrepareLoadingDialog();
        }
    }

    /**
     * Drops a pending delayed start and interrupts playback for foreground sessions; unlike
     * cancelListen it leaves the engine, focus and flags alone.
     */
    public void cancelPrepare() {
        Log.d(TAG, "cancelPrepare: ");
        baseHandler.removeCallbacks(delayWakeRunnable);
        if (!background && audioService != null) {
            audioService.interrupt(2);
        }
    }

    /**
     * Runs before each wake because the mIat end-of-speech timeout depends on the session. It is
     * 3000 ms with audio saving in chat, 6000 ms for silent wakes outside Guide3Activity, and 1500
     * ms otherwise. On the myRecognizer path it fills params instead.
     */
    private void setParams() {
        if (MainApp.turnOnBD) {
            // 设置初始化参数
            params.put("accept-audio-volume", false);
            params.put("disable-punctuation", true);
            // Endpoint timeout of 1500 ms for myRecognizer, matching mIat's default end-of-speech
            // setting below.
            params.put("vad.endpoint-timeout", 1500);

            //添加神经网络参数
            params.put("vad", "dnn");

            Log.i(TAG, "设置的start输入参数：" + params);
        } else {
            if (mIat != null) {
                mIat.setParameter("params", null);
                // 设置语音识别引擎：在线为cloud，本地为local
                mIat.setParameter("engine_type", "cloud");
                // 设置返回结果格式
                mIat.setParameter("result_type", "json");

                mIat.setParameter("language", "zh_cn");
                mIat.setParameter("accent", "mandarin");
                // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
                mIat.setParameter("vad_enable", "true");
                mIat.setParameter("vad_bos", "9999");
                mIat.setParameter("request_audio_focus", "false");
                // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
                // 自动停止录音
                if (MainApp.getCurrentActivity() instanceof ChatPageActivity &&
                        ChatPageActivity.saveFile) {
                    Log.d(TAG, "setParams: " + ChatPageActivity.filePath);
                    mIat.setParameter("vad_eos", "3000");
                    mIat.setParameter("asr_audio_path", ChatPageActivity.filePath);
                    mIat.setParameter("asr_ptt", "1");
                } else {
                    mIat.setParameter("asr_ptt", "0");
                    if (silent_wake && !(MainApp.getCurrentActivity() instanceof Guide3Activity))
                        mIat.setParameter("vad_eos", "6000");
                    else
                        mIat.setParameter("vad_eos", "1500");
                }
                // 保存音频格式，支持pcm、wav
                mIat.setParameter("audio_format", "wav");
                mIat.setParameter("dwa", "wpgs");
                mIat.setParameter("timeout", "6000");
                mIat.setParameter("filter_audio_time", "300");
            }

        }
    }

    /**
     * Runs when the engine reports the start of speech (handleMsg code 3 or onBeginOfSpeech). If a
     * foreground session was cancelled in the meantime, it cancels again and returns, so a late
     * start cannot reopen the panel.
     */
    private void onRecogniseStart() {
        Log.d(TAG, "onRecogniseStart: ");
        currentSpeakText = audioService.recentSpeechText;
        if (!background && !interaction) {
            cancelWakeUp();
            return;
        }
        if (!silent_wake) {
            if (MainApp.getCurrentActivity() != null) {
                MainApp.getCurrentActivity().dismissPrepareLoadingDialog();
            }
            EasyFloat.hide(BallFloatTAG);
            // In multi-turn talk the compact bar is used; otherwise the panel expands to 138 dp at
            // full width with the blinking listen icon.
            if (MultipleTalk.getInstance().isEnterMultiple()) {
                listening();
            } else {
                if (interactionBinding != null) {
                    interactionBinding.wakeBottomLayout.setVisibility(View.VISIBLE);
                    interactionBinding.wakeLoadingLayout.setVisibility(View.INVISIBLE);
                    interactionBinding.wakeStatus.setText("聆听中" + (isVoiceWake ? "..." : ""));//语音唤醒没有发音结束状态
                    baseHandler.removeCallbacks(switchWakeIconRunnable);
                    wakeIconType = 0;
                    wakeIconCount = 0;
                    switchWakeIconRunnable.run();
                    interactionBinding.wakeTry.setVisibility(View.VISIBLE);
                    interactionBinding.wakeTip.setText("");

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) interactionBinding.wakeLayout.getLayoutParams();
                    layoutParams.height = dpToPx(138, IatService.this);
                    layoutParams.width = 0;
                    interactionBinding.wakeLayout.setLayoutParams(layoutParams);

                    // The panel is 70% opaque while navigation runs and fully opaque otherwise;
                    // the 0.1 tolerance skips setting an alpha that is already close.
                    if (NavigationService.navigationRunning) {
                        if (Math.abs(interactionBinding.wakeLayout.getAlpha() - 0.7) > 0.1) {
                            interactionBinding.wakeLayout.setAlpha(0.7f);
                        }
                    } else {
                        if (Math.abs(interactionBinding.wakeLayout.getAlpha() - 1.0) > 0.1) {
                            interactionBinding.wakeLayout.setAlpha(1.0f);
                        }
                    }
                }
                if (MainApp.isAppForeground()) {
                    EasyFloat.show(WakeFloatTAG);
                }
            }
            if (interactionBinding != null) {
                if (!MultipleTalk.getInstance().isEnterMultiple()
                        && !(MainApp.getCurrentActivity() instanceof ChatPageActivity) &&
                        !(MainApp.getCurrentActivity() instanceof Guide3Activity)) {
                    //显示提示语
                    new Thread(() -> {
                        String tips = null;
                        if (MainApp.getCurrentActivity() != null) {
                            tips = SmartTipHelper.getInstance().getTips(Config.actionIds.get(MainApp.getCurrentActivity().
                                    getClass().getSimpleName()), Config.userid, "", 1);
                        }
                        if (TextUtils.isEmpty(tips)) {
                            tips = tipTexts[tipNum];
                            tipNum = ++tipNum % tipTexts.length;
                        }
                        String finalTips = tips;
                        ViewUtils.runOnUiThread(() -> interactionBinding.wakeTip.setText("“" + finalTips + "”"));
                    }).start();
                } else {
                    interactionBinding.wakeTry.setVisibility(View.GONE);
                }
            }
        }
        // Clears the previous text so onRecognising can spot the first partial result of this
        // utterance.
        recogniseText = null;
        if (!background && MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            baseHandler.removeCallbacks(checkRunnable);
        }

        if (!background)
            E.onEvent(EventType.wake, (System.currentTimeMillis() - lastWakeTime) / 1000f);
        if (iatListeners != null) {
            synchronized (iatListeners) {
                for (IatListener listener : iatListeners) {
                    if (listener != null && listener.isBackground() == background) {
                        listener.onRecogniseStart();
                    }
                }
            }
        }
    }

    /**
     * Partial result handler. It re-arms the watchdog to 6 s, forwards the text to listeners and
     * updates the panel. While the change-navigation dialog is open it answers by voice: the
     * cancel word dismisses the dialog and announces it, and a confirm word presses the positive
     * button.
     */
    private void onRecognising(String recogniseText) {
        Log.d(TAG, "onRecognising" + recogniseText);
        if (!background && MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            baseHandler.removeCallbacks(checkRunnable);
            baseHandler.postDelayed(checkRunnable, 6 * 1000);
        }

        if (iatListeners != null) {
            synchronized (iatListeners) {
                for (IatListener listener : iatListeners) {
                    if (listener != null && listener.isBackground() == background) {
                        listener.onRecognising(recogniseText);
                    }
                }
            }
        }
        if (!silent_wake && interactionBinding != null) {

            if (interactionBinding.wakeTry.getVisibility() == View.VISIBLE) {
                interactionBinding.wakeTry.setVisibility(View.GONE);
            }
            // The first partial result of a multi-turn turn restores the full 138 dp listening
            // layout that the compact bar replaced.
            if (this.recogniseText == null && MultipleTalk.getInstance().isEnterMultiple()) {
                interactionBinding.wakeBottomLayout.setVisibility(View.VISIBLE);
                interactionBinding.wakeLoadingLayout.setVisibility(View.INVISIBLE);
                interactionBinding.wakeStatus.setText("聆听中");
                baseHandler.removeCallbacks(switchWakeIconRunnable);
                wakeIconType = 0;
                wakeIconCount = 0;
                switchWakeIconRunnable.run();

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) interactionBinding.wakeLayout.getLayoutParams();
                layoutParams.height = dpToPx(138, IatService.this);
                interactionBinding.wakeLayout.setLayoutParams(layoutParams);
            }

            interactionBinding.wakeTip.setText(recogniseText);
        }
        this.recogniseText = recogniseText;

        if (MainApp.getCurrentActivity() != null && MainApp.getCurrentActivity().changeNaviDialogIsShow()
                && !TextUtils.isEmpty(recogniseText)) {
            if (recogniseText.contains("取消")) {
                cancelWakeUp();
                MainApp.getCurrentActivity().dismissChangeNaviDialog();
                if (audioService != null) {
                    audioService.stop(0);
                    audioService.play(new AudioBroadcast(0, "已取消", 1));
                }

            } else if (recogniseText.contains("确定") | recogniseText.contains("确认")) {
                cancelWakeUp();
                MainApp.getCurrentActivity().clickNavDialogPositive();
            }
        }
    }

    /**
     * End of speech: re-arms the watchdog, informs listeners and schedules the loading dots after
     * 1 s; the status label is cleared while waiting.
     */
    private void onSpeakEnd() {
        Log.d(TAG, "onSpeakEnd: ");
        if (!background && MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            baseHandler.removeCallbacks(checkRunnable);
            baseHandler.postDelayed(checkRunnable, 6 * 1000);
        }
        if (iatListeners != null) {
            synchronized (iatListeners) {
                for (IatListener listener : iatListeners) {
                    if (listener != null && listener.isBackground() == background) {
                        listener.onSpeakEnd();
                    }
                }
            }
        }
        //说话结束后延迟显示加载动画
        if (!silent_wake && interactionBinding != null) {
            baseHandler.postDelayed(loadingRunnable, 1000);
            interactionBinding.wakeTry.setVisibility(View.GONE);
            interactionBinding.wakeStatus.setText("");
            interactionBinding.wakeTip.setText(recogniseText);
        }
    }

    /**
     * Latest partial or final text of the session. The "asr" receiver reads it to build the
     * cannot-handle reply and to call MultipleTalk.isPrompt.
     */
    protected String recogniseText;

    /**
     * Final result handler for both engines. It stops the loading UI, strips Bluetooth echo and
     * notifies listeners. Then it either keeps listening (guide step, wake phrase heard, empty
     * multi-turn turn) or closes the session and dispatches the text. The keep-listening paths
     * return early, so interaction and audio focus stay held.
     */
    private void onRecogniseEnd(String recogniseText) {
        Log.d(TAG, "onRecogniseEnd: " + recogniseText);
        if (!background) {
            baseHandler.removeCallbacks(loadingRunnable);
        }
        if (wakeLoadingAnimatorSet != null) {
            wakeLoadingAnimatorSet.cancel();
        }
        // Example: the assistant said "你好。" and the result is "你好导航"; stripEchoPrefix returns
        // "导航". If nothing is removed, blePlayed is cleared so later retries skip the original
        // text.
        if (blePlayed && !TextUtils.isEmpty(currentSpeakText) && !TextUtils.isEmpty(recogniseText)) {
            String stripped = stripEchoPrefix(currentSpeakText, recogniseText);
            //等于初始文本会导致显示提示词
            if (!recogniseText.equals(stripped)) {
                recogniseText = stripped;
            } else {
                blePlayed = false;
            }
        }
        if (!silent_wake && interactionBinding != null)
            interactionBinding.wakeTip.setText(recogniseText);
        if (iatListeners != null) {
            synchronized (iatListeners) {
                for (IatListener listener : iatListeners) {
                    if (listener != null && listener.isBackground() == background) {
                        listener.onRecogniseEnd(recogniseText);
                    }
                }
            }
        }
        if (!background) {
            endInteractionTime = System.currentTimeMillis();
            baseHandler.removeCallbacks(checkRunnable);
        }
        // In the Guide3 step, text containing any of the listed words advances to Guide4Activity,
        // the wake phrase shows a toast, and anything else restarts listening within the same
        // session.
        if (MainApp.getCurrentActivity() instanceof Guide3Activity) {
            if (recogniseText.matches(".*(可以|能|什么).*")) {
                startActivity(new Intent(MainApp.getCurrentActivity(), Guide4Activity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                MainApp.getCurrentActivity().finish();
            } else if (recogniseText.equals("小明小明")) {
                ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
            } else {
                startListening(true);
                return;
            }
        }

        //听到 “小明小明” 时，持续监听。
        if (!silent_wake && !background && !TextUtils.isEmpty(recogniseText)) {
            // Text whose toneless pinyin equals one of the five listed spellings, such as
            // "xiaoming", is treated as the wake phrase. It replays the start sound and keeps
            // listening instead of running a command, and the text is uploaded with status 1.
            String pinyin;
            try {
                pinyin = PinyinHelper.convertToPinyinString(recogniseText, "", PinyinFormat.WITHOUT_TONE);
                if (!TextUtils.isEmpty(pinyin)) {
                    if (pinyin.equals("xiaoming") || pinyin.equals("xiaomingxiaoming") ||
                            pinyin.equals("chexiaoming") || pinyin.equals("chenxiaoming") ||
                            pinyin.equals("mingxiaoming")) {
                        playStartSound();
                        startListening(true);
                        uploadIfs(recogniseText, 1);

                        requestTrigger = false;
                        return;
                    }
                }
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        //若无新输入指令 小明仍进行持续监听
        if (!silent_wake && TextUtils.isEmpty(recogniseText) && MultipleTalk.getInstance().isEnterMultiple()
                && System.currentTimeMillis() - lastWakeTime < 30000) {
            E.onEvent(EventType.wake_not_input);
            startListening(true);
            return;
        }
        // Closing the session: focus and interaction are released, and wake-word detection
        // restarts after 500 ms unless a "stop" flag is in force.
        audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        interaction = false;
        audioService.interrupt(2);
        if (!stopWakeUp) {
            baseHandler.postDelayed(restartWakeUpRunnable, 500);
        }
        if (!(MainApp.getCurrentActivity() instanceof Guide3Activity)) {
            if (!TextUtils.isEmpty(recogniseText)) {
                SmartTipHelper.getInstance().addTxt(recogniseText);
                this.recogniseText = recogniseText;
                // Normalises the command by removing all Unicode punctuation and symbols, then one
                // leading character from the listed set. For example "啊，返回。" becomes "啊返回" and
                // then "返回".
                recogniseText = recogniseText.replaceAll("[\\p{P}\\p{S}]", "");
                if (recogniseText.matches("^(的|啊|哦|咚|滴|地).*"))
                    recogniseText = recogniseText.substring(1);
                // Back commands are either an exact word from the first group, or text containing
                // a back verb followed by optional 到/去, then 上 or 前, an optional 一 and 页. "请返回上一页"
                // matches and presses back unless the main page is on top.
                if (recogniseText.matches("((返回|后退|退回去|安徽|发挥|退出)|" +
                        "(.*(返回|后退|退回)([到去])?(上|前)(一)?页.*))")) {
                    restoreWakeLayout();
                    if (MainApp.getCurrentActivity() != null && !MainApp.getCurrentActivity().isDestroyed()
                            && !(MainApp.getCurrentActivity() instanceof MainPageActivity)) {
                        MainApp.getCurrentActivity().onBackPressed();
                    }
                } else {
                    if (!silent_wake) {
                        // The activity gets the first say through dealWithSpeak; returning true,
                        // having no activity, or being in multi-turn talk lets the service look
                        // for a trigger, first from MultipleTalk, then from SemanticProcess's
                        // cache. A local trigger is broadcast and uploaded with status 1;
                        // otherwise status 0 asks the server and arms the 6 s network timeout.
                        if (MultipleTalk.getInstance().isEnterMultiple() ||
                                MainApp.getCurrentActivity() == null || MainApp.getCurrentActivity().dealWithSpeak(recogniseText)) {
                            String trigger = null;
                            if (MultipleTalk.getInstance().isEnterMultiple()) {
                                trigger = MultipleTalk.getInstance().dealTalk(recogniseText);
                            }
                            if (trigger == null) {
                                trigger = SemanticProcess.searchTriggerCache(recogniseText);
                            }
                            if (trigger != null) {
                                sendTrigger(trigger);
                                uploadIfs(recogniseText, 1);
                            } else {
                                uploadIfs(recogniseText, 0);
                            }
                            // Switches the dots to the understanding frames. Odd dots scale in
                            // height from 0.7 to 1 and even dots from 1 to 0.7, each reversing
                            // every 300 ms, so the two pairs pulse in opposite phase.
                            if (interactionBinding != null) {
                                interactionBinding.wakeLoadingLayout.setVisibility(View.VISIBLE);
                                interactionBinding.wakeLoading1.setImageResource(R.drawable.wake_understanding1);
                                interactionBinding.wakeLoading2.setImageResource(R.drawable.wake_understanding2);
                                interactionBinding.wakeLoading3.setImageResource(R.drawable.wake_understanding3);
                                interactionBinding.wakeLoading4.setImageResource(R.drawable.wake_understanding4);

                                LinearInterpolator lin = new LinearInterpolator();
                                ScaleAnimation oddDotsScale = new ScaleAnimation(1, 1, 0.7f, 1,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                oddDotsScale.setInterpolator(lin);
                                oddDotsScale.setDuration(300);
                                oddDotsScale.setRepeatCount(Animation.INFINITE);
                                oddDotsScale.setRepeatMode(Animation.REVERSE);
                                interactionBinding.wakeLoading1.clearAnimation();
                                interactionBinding.wakeLoading1.startAnimation(oddDotsScale);
                                interactionBinding.wakeLoading3.clearAnimation();
                                interactionBinding.wakeLoading3.startAnimation(oddDotsScale);
                                ScaleAnimation evenDotsScale = new ScaleAnimation(1, 1, 1, 0.7f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                evenDotsScale.setInterpolator(lin);
                                evenDotsScale.setDuration(300);
                                evenDotsScale.setRepeatCount(Animation.INFINITE);
                                evenDotsScale.setRepeatMode(Animation.REVERSE);
                                interactionBinding.wakeLoading2.clearAnimation();
                                interactionBinding.wakeLoading2.startAnimation(evenDotsScale);
                                interactionBinding.wakeLoading4.clearAnimation();
                                interactionBinding.wakeLoading4.startAnimation(evenDotsScale);
                            }
                        }
                        //重置连续唤醒识别次数
                        ConfigHelper.save_continuation_home_wake_count(0);
                    }
                }
            } else {
                noRecognitionResult();
            }
        }
        // The panel stays open while a trigger reply is pending, multi-turn talk continues or the
        // wake is silent; the "asr" receiver or networkRunnable closes it later.
        if (!requestTrigger && !MultipleTalk.getInstance().isEnterMultiple() && !silent_wake) {
            restoreWakeLayout();
        }
        silent_wake = false;
    }

    /**
     * Unstripped final text of the last result, set in handleMsg code 8 and in printResult; used
     * to retry once when echo stripping left nothing usable.
     */
    private String originalResultText;

    /**
     * Error path mirroring onRecogniseEnd: listeners first, then the Guide3 retry, then multi-turn
     * continuation for code 10118 within 30 s; otherwise it closes the session. Codes 10114 and
     * 20002 give a network message, 10118 goes to noRecognitionResult, and other codes speak the
     * engine's description unless a call is active.
     */
    private void onRecogniseError(String error, int errorCode) {
        if (iatListeners != null)
            synchronized (iatListeners) {
                for (IatListener listener : iatListeners) {
                    if (listener != null && background == listener.isBackground()) {
                        listener.onRecogniseError();
                    }
                }
            }
        Log.d(TAG, "onRecogniseError: " + errorCode);
        if (!background && MainApp.turnOnBD && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)) {
            baseHandler.removeCallbacks(checkRunnable);
        }
        if (!background) {
            baseHandler.removeCallbacks(loadingRunnable);
        }
        if (MainApp.getCurrentActivity() instanceof Guide3Activity) {
            startListening(true);
            return;
        }
        //若无新输入指令 小明仍进行持续监听
        if (!silent_wake && errorCode == 10118 && MultipleTalk.getInstance().isEnterMultiple()
                && System.currentTimeMillis() - lastWakeTime < 30000) {
            E.onEvent(EventType.wake_not_input);
            startListening(true);
            return;
        }
        audioManager.abandonAudioFocus(mAudioFocusChangeListener);
        if (!silent_wake) {
            // The error sound plays 0.3 below Global.iatVolume on both channels.
            soundPool.play(error_id, Global.iatVolume - 0.3f, Global.iatVolume - 0.3f, 0, 0, 1);
        }
        interaction = false;
        audioService.interrupt(2);
        if (!stopWakeUp) {
            // Unlike onRecogniseEnd, wake-word detection restarts here at once, without the 500 ms
            // delay.
            VoiceWakeUp.getInstance().startListener(mWakeuperListener);
        }
        if (!silent_wake) {
            if (errorCode == 10114 || errorCode == 20002) {
                if (audioService != null) {
                    audioService.play(new AudioBroadcast(0, "网络异常，请重试", -1));
                }
                ToastUtils.showLong("网络异常，请重试");
            } else if (errorCode == 10118) {
                noRecognitionResult();
            } else {
                if (audioService != null && !audioService.hasCall) {
                    audioService.play(new AudioBroadcast(0, error, -1));
                }
                ToastUtils.showLong(error);
            }
            if (!MultipleTalk.getInstance().isEnterMultiple()) {
                restoreWakeLayout();
            }
            judgeSwitchAsr();
        }
        silent_wake = false;
    }

    /**
     * Empty-result handling. After a delayed Bluetooth wake whose stripping left nothing, it
     * reruns onRecogniseEnd once with the unstripped text, clearing blePlayed first to stop a
     * second round. Otherwise, outside silent wakes, it speaks a speak-louder hint when multi-turn
     * talk has no handler and dealWithSpeak("") returns true.
     */
    private void noRecognitionResult() {
        if (blePlayed && !TextUtils.isEmpty(currentSpeakText) && !TextUtils.isEmpty(originalResultText)) {
            blePlayed = false;
            onRecogniseEnd(originalResultText);
        } else {
            if (!silent_wake) {
                E.onEvent(EventType.wake_not_input);
                if (!MultipleTalk.getInstance().isEnterMultiple()
                        || MultipleTalk.getInstance().dealTalk("") == null) {
                    if (MainApp.getCurrentActivity() != null
                            && MainApp.getCurrentActivity().dealWithSpeak("")) {
                        audioService.play(new AudioBroadcast(0, "没听到您说话哦，请提高您说话的音量", -1));
                    }
                }
            }
        }
    }

    /**
     * Broadcasts a locally found trigger on the "CloudService" action and sets requestTrigger so
     * the receiver accepts the reply.
     */
    private void sendTrigger(String trigger) {
        Log.d(TAG, "printTrigger: " + trigger);
        requestTrigger = true;
        localBroadcastManager.sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }

    /**
     * Sends {"ifs_status": status, "ifs": {"rog_txt": {"txt": text, "tr": 0, "apid": currentAPP},
     * "ve": "11"}}. status is 1 when a trigger was found locally and 0 otherwise. Only status 0
     * arms the 6 s no-reply timeout.
     *
     * @param text   the recognised text to upload
     * @param status 1 when a trigger was found locally, 0 when the server should find one
     */
    protected void uploadIfs(String text, int status) {
        Log.d(TAG, "uploadIfs: " + text + ", " + status);
        try {
            JSONObject ifs = new JSONObject();

            JSONObject ifs_data = new JSONObject();
            JSONObject rec_txt = new JSONObject();
            rec_txt.put("txt", text).put("tr", 0).put("apid", currentAPP);

            ifs_data.put("rog_txt", rec_txt).put("ve", "11");


            ifs.put("ifs_status", status);
            ifs.put("ifs", ifs_data);
            cloudService.uploadIfs(ifs);
            // Marks a request as pending so the "asr" receiver handles the next non-finish reply;
            // that receiver removes networkRunnable when the reply arrives.
            requestTrigger = true;
            if (status == 0) {
                baseHandler.postDelayed(networkRunnable, 6000);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gate for the "asr" receiver: commands other than "finish" are handled only while it is true,
     * and handling clears it, so each request is matched with one reply. sendTrigger and uploadIfs
     * set it; wake, cancelListen, restoreWakeLayout and the wake-phrase path clear it.
     */
    private boolean requestTrigger = false;

    /**
     * Returns the UI to idle. It stops the blinking, the network timeout and all dot animations,
     * hides the panel and dismisses the loading dialog. In the foreground it shows the ball again,
     * and it always leaves multi-turn mode and clears requestTrigger.
     */
    public void restoreWakeLayout() {
        Log.d(TAG, "restoreWakeLayout: ");
        baseHandler.removeCallbacks(switchWakeIconRunnable);
        baseHandler.removeCallbacks(networkRunnable);
        if (interactionBinding != null) {
            if (interactionBinding.floatingBg.getAnimation() != null)
                interactionBinding.floatingBg.getAnimation().cancel();
            interactionBinding.wakeLoading1.clearAnimation();
            interactionBinding.wakeLoading2.clearAnimation();
            interactionBinding.wakeLoading3.clearAnimation();
            interactionBinding.wakeLoading4.clearAnimation();
        }
        if (wakeLoadingAnimatorSet != null)
            wakeLoadingAnimatorSet.cancel();
        EasyFloat.hide(WakeFloatTAG);
        if (MainApp.getCurrentActivity() != null)
            MainApp.getCurrentActivity().dismissPrepareLoadingDialog();
        if (MainApp.isAppForeground()) {
            EasyFloat.show(BallFloatTAG);
        }
        MultipleTalk.getInstance().setEnterMultiple(false);
        requestTrigger = false;
    }

    /**
     * Fires 6 s after an upload with status 0 when no reply has arrived; cancels the session and
     * speaks a network-problem message.
     */
    private final Runnable networkRunnable = () -> {
        Log.d(TAG, "networkRunnable: ");
        cancelWakeUp();
        if (audioService != null) {
            audioService.play(new AudioBroadcast(0, "网络好像有点问题，请重试", -1));
        }
    };

    /**
     * Maps myRecognizer status codes onto the shared chain: 3 start, 11 partial text, 8 final text
     * (saved as originalResultText), 5 end of speech, 9 error reported as 10118. Messages with a
     * null obj are dropped whatever their code.
     */
    private void handleMsg(Message msg) {
        if (msg.obj == null) {
            return;
        }
        Log.d(TAG, "handleMsg: " + msg.what);
        switch (msg.what) {
            case 3://开始识别
                onRecogniseStart();
                break;
            case 11://识别中间结果
                onRecognising(msg.obj.toString());
                break;
            case 8://识别完成
                originalResultText = msg.obj.toString();
                onRecogniseEnd(msg.obj.toString());
                break;
            case 5://说话结束
                onSpeakEnd();
                break;
            case 9:
                Log.d(TAG, "handleMsg: " + msg.obj.toString());
                onRecogniseError("识别错误", 10118);
                break;
        }
    }

    /**
     * mIat callbacks feed the same chain as handleMsg; results pass through printResult, which
     * merges partial and corrected pieces.
     */
    private final RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
            mIatResults.clear();
            onRecogniseStart();
        }

        @Override
        public void onEndOfSpeech() {
            onSpeakEnd();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            printResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            onRecogniseError(speechError.getErrorDescription(), speechError.getErrorCode());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * Builds the running text from mIat's pieces, keyed by each result's sn. When pgs is "rpl",
     * the entries in the inclusive range rg are removed first. Example: sn 1 "导航到" and sn 2 "天",
     * then sn 3 "天安门" with rpl [2,2] drops entry 2, giving "导航到天安门".
     */
    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn;
        String pgs = null;
        String rg = null;
        try {
            JSONObject json = new JSONObject(results.getResultString());
            sn = json.optString("sn");
            pgs = json.optString("pgs");
            rg = json.optString("rg");
        } catch (JSONException e) {
            sn = null;
            e.printStackTrace();
        }
        // optString returns "" for a missing key, so only results marked "rpl" remove entries.
        if (pgs != null && pgs.equals("rpl")) {
            // rg such as "[2,3]" loses its brackets and is split on the comma; both ends are
            // removed.
            String[] index = rg.replace("[", "").replace("]", "").split(",");
            int start = Integer.parseInt(index[0]);
            int end = Integer.parseInt(index[1]);
            for (int i = start; i <= end; i++) {
                mIatResults.remove(i + "");
            }
        }

        mIatResults.put(sn, text);

        StringBuilder str = new StringBuilder();
        for (String key : mIatResults.keySet()) {
            str.append(mIatResults.get(key));
        }
        String recogniseText = str.toString();
        // isLast marks the last result of the utterance. Only then is the joined text final.
        // Earlier calls report partial text.
        if (isLast) {
            originalResultText = recogniseText;
            onRecogniseEnd(recogniseText);
        } else {
            onRecognising(recogniseText);
        }
    }

    /**
     * Makes the first contact query upload the lexicon even when changeFlag is false.
     */
    private boolean firstInit = true;
    /**
     * On init code 0, and with contacts permission, queries contact names asynchronously and
     * uploads them to mIat as the "contact" lexicon. ContractsUtil then loads contacts on a worker
     * thread.
     */
    private final InitListener mInitListener = code -> {
        Log.d(TAG, "SpeechRecognizer init() code = " + code);
        if (code == 0) {
            if (ActivityCompat.checkSelfPermission(IatService.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                ContactManager mgr = ContactManager.createManager(IatService.this, (contactInfos, changeFlag) -> {
                    Log.d(TAG, "onInit: " + changeFlag);
                    // The lexicon is uploaded on the first callback, or when changeFlag reports a
                    // change.
                    if (changeFlag || firstInit) {
                        firstInit = false;
                        int ret = mIat.updateLexicon("contact", contactInfos, this::onLexiconUpdated);
                        Log.d(TAG, "updateLexicon ret: " + ret);

                        if (ContextCompat.checkSelfPermission(IatService.this, Manifest.permission.READ_CONTACTS) ==
                                PackageManager.PERMISSION_GRANTED) {
                            new Thread(() -> ContractsUtil.getContacts(IatService.this)).start();
                        }
                    }
                });
                mgr.asyncQueryAllContactsName();
            }
        }
    };

    private void onLexiconUpdated(String lexiconId, SpeechError error) {
        Log.d(TAG, "onLexiconUpdated: " + lexiconId + ", " + ((error != null) ? error.getPlainDescription(true) : "success"));
    }

    /**
     * Set by the "stop" flag. While it is true, cancelWakeUp, onRecogniseEnd and onRecogniseError
     * do not restart wake-word detection; "start" and "restart" clear it.
     */
    private boolean stopWakeUp = false;

    /**
     * "start" and "restart" touch the detector only when no session is active, but clear
     * stopWakeUp either way, so detection resumes when the session ends.
     */
    private final BroadcastReceiver voiceWakeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String flag = intent.getStringExtra("operate");
            Log.d(TAG, "voiceWakeReceiver: " + flag);
            //"stop" 停止语音唤醒 ； "start" 开始语音唤醒；"restart" 重新开始语音唤醒 ;
            // “change” 取消待执行的唤醒阈值提升
            if ("restart".equals(flag)) {
                if (!interaction) {
                    VoiceWakeUp.getInstance().restartListener(mWakeuperListener);
                }
                stopWakeUp = false;
            } else if ("stop".equals(flag)) {
                VoiceWakeUp.getInstance().stopListener();
                stopWakeUp = true;
            } else if ("change".equals(flag)) {
                baseHandler.removeCallbacks(addWakeThresh);
            } else if ("start".equals(flag)) {
                if (!interaction) {
                    VoiceWakeUp.getInstance().startListener(mWakeuperListener);
                }
                stopWakeUp = false;
            }
        }
    };
    /**
     * Handles CloudService replies on the "asr" action. "finish" closes the panel, or cancels
     * multi-turn talk, whatever requestTrigger is. Other commands need a pending request, and they
     * clear the network timeout.
     */
    private final BroadcastReceiver AsrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if (command != null) {
                Log.d(TAG, "AsrBroadcastReceiver onReceive command " + command + " requestTrigger: " + requestTrigger);
                if (command.equals("finish")) {
                    if (!MultipleTalk.getInstance().isEnterMultiple()) {
                        restoreWakeLayout();
                    } else {
                        MultipleTalk.getInstance().cancelTalk();
                    }
                } else {
                    if (requestTrigger) {
                        baseHandler.removeCallbacks(networkRunnable);
                        requestTrigger = false;
                        switch (command) {
                            // Successful command: sends a $inc update of voice_operation_count
                            // through swapData with 13, then mirrors the increment in the saved
                            // local user info.
                            case "find": {
                                E.onEvent(EventType.exec_trigger);
                                try {
                                    JSONObject data = new JSONObject();
                                    JSONObject inc = new JSONObject();
                                    inc.put("voice_operation_count", 1);
                                    data.put("$inc", inc);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("type", 1).put("update", data);
                                    if (cloudService != null)
                                        cloudService.swapData(13, jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MainApp.getUserInfo().setVoice_operation_count(MainApp.getUserInfo().getVoice_operation_count() + 1);
                                MainApp.getUserInfo().save();
                                break;
                            }
                            // Failure reply: in multi-turn talk the talk continues only if
                            // MultipleTalk treats the last text as a prompt; otherwise the panel
                            // closes and a network message is spoken.
                            case "error":
                                if (MultipleTalk.getInstance().isEnterMultiple()) {
                                    if (!MultipleTalk.getInstance().
                                            isPrompt(recogniseText)) {
                                        MultipleTalk.getInstance().cancelTalk();
                                    }
                                } else {
                                    restoreWakeLayout();
                                    audioService.play(new AudioBroadcast(0, "网络好像有点问题，请重试", -1));
                                }
                                break;
                            // No result: after a delayed Bluetooth wake it retries once with the
                            // unstripped text. List screens and multi-turn talk defer to
                            // MultipleTalk. Elsewhere the activity's speakNoResult may handle it;
                            // if not, the reply's texts are spoken, or a default that quotes the
                            // recognized text when it has at most 15 characters.
                            case "search_bd":
                            case "restart":
                                if (blePlayed && !TextUtils.isEmpty(currentSpeakText) &&
                                        !TextUtils.isEmpty(originalResultText)) {
                                    blePlayed = false;
                                    onRecogniseEnd(originalResultText);
                                    return;
                                }
                                if(MultipleTalk.getInstance().isEnterMultiple()||
                                        MainApp.getCurrentActivity() instanceof MultipleListActivity||
                                        MainApp.getCurrentActivity() instanceof NavigationSearchResultActivity){
                                    if (!MultipleTalk.getInstance().
                                            isPrompt(recogniseText)) {
                                        MultipleTalk.getInstance().cancelTalk();
                                    }
                                }else {
                                    restoreWakeLayout();
                                    boolean noResult = MainApp.getCurrentActivity() != null &&
                                            MainApp.getCurrentActivity().speakNoResult(recogniseText);
                                    if (!noResult) {
                                        String speak = intent.getStringExtra("SpeakText");
                                        String show = intent.getStringExtra("showText");
                                        if (TextUtils.isEmpty(speak) || TextUtils.isEmpty(show)) {
                                            speak = "小明还不能处理"
                                                    + (recogniseText != null && recogniseText.length() <= 15 ? recogniseText : "") +
                                                    "这个指令，请重试";
                                            show = speak;
                                        }
                                        IatService.this.showInteractTipDialog(true, speak, show);
                                        E.onEvent(EventType.no_result);
                                        if (isVoiceWake) {
                                            baseHandler.postDelayed(addWakeThresh, 60000);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Rotating index into the tip arrays; it grows by one for each non-forced tip.
     */
    private int no_speak_tip_count;

    /**
     * Non-forced calls speak at most one usage tip per 15 minutes (900,000 ms since the saved
     * time). The tip's name and content are chosen by no_speak_tip_count modulo each array's
     * length: count 5 with 4 names picks index 1. Forced calls speak the given texts and reset the
     * saved time to 0, so the next non-forced call passes the check at once.
     */
    private boolean showInteractTipDialog(boolean forceShow, String speakTip, String showTip) {
        if (!forceShow) {
            long tipTime = ConfigHelper.getShowNoSpeakTipTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime - tipTime < 15 * 60 * 1000) {
                return true;
            } else {
                String[] userActName;
                String[] userActContent;
                if (MainApp.getUserInfo().isNew()) {
                    userActName = getResources().getStringArray(R.array.new_user_tip_a);
                    userActContent = getResources().getStringArray(R.array.new_user_tip_b);
                } else {
                    userActName = getResources().getStringArray(R.array.user_tip_a);
                    userActContent = getResources().getStringArray(R.array.user_tip_b);
                }
                String name = userActName[no_speak_tip_count % userActName.length];
                String content = userActContent[no_speak_tip_count % userActContent.length];
                String speak = name + content;
                ++no_speak_tip_count;
                TriggerHelper.deal_tip_speak(audioService, speak, content);
                ConfigHelper.saveShowNoSpeakTipTime(currentTime);
                return true;
            }
        } else {
            if (!TextUtils.isEmpty(speakTip) && !TextUtils.isEmpty(showTip))
                TriggerHelper.deal_tip_speak(audioService, speakTip, showTip);
            ConfigHelper.saveShowNoSpeakTipTime(0);
            return false;
        }
    }


    /**
     * Watchdog for the myRecognizer path, armed for 4 s at start and 6 s after each partial result
     * or end of speech. It cancels the session and reports a network problem by voice and toast.
     */
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "checkRunnable");
            cancelWakeUp();
            judgeSwitchAsr();
            if (audioService != null) {
                audioService.play(new AudioBroadcast(0, "网络异常，请重试", -1));
            }
            ToastUtils.showLong("网络异常，请重试");
        }
    };

    private void judgeSwitchAsr() {
    }

    private AudioManager audioManager;

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = this::onAudioFocusChanged;

    private void onAudioFocusChanged(int focusChange) {
        Log.d(TAG, "OnAudioFocusChangeListener: " + focusChange);
    }

    /**
     * Wake-word callbacks. onSuccess starts a foreground wake with isVoiceWake set, unless the app
     * is in the background, the personal center is showing or the top screen is forbidden. On
     * SearchBluetoothActivity waking is allowed while its bind dialog is shown and no speech is
     * playing.
     */
    private final CustomWakeUpListener mWakeuperListener = new CustomWakeUpListener() {

        @Override
        public void onSuccess(String word) {
            Log.d(TAG, "唤醒结果: " + word);

            LiveEventBus.get("LD_KEY_WAKE_UP_RT").post(true);

            if (MainApp.getCurrentActivity() != null && MainApp.isAppForeground()) {
                // These guide screens are also in forbiddenWakeActivities, so after the toast the
                // loop below returns without waking.
                if (MainApp.getCurrentActivity() instanceof Guide2Activity
                        || MainApp.getCurrentActivity() instanceof Guide3Activity
                        || MainApp.getCurrentActivity() instanceof Guide4Activity
                        || MainApp.getCurrentActivity() instanceof Guide5Activity
                        || MainApp.getCurrentActivity() instanceof Guide6Activity) {
                    ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
                }
                if (PersonalCenterFragment.isShowing){
                    return;
                }

                boolean blocked = true;
                for (Class c : forbiddenWakeActivities) {
                    if (MainApp.getCurrentActivity().getClass().equals(c)) {
                        if (MainApp.getCurrentActivity() instanceof
                                SearchBluetoothActivity) {
                            boolean bindNow = ((SearchBluetoothActivity) MainApp.getCurrentActivity()).
                                    bindDialogShowSuccess();
                            blocked = AudioService.getInstance().isPlayingSpeak() || !bindNow;
                        }
                        if (blocked) return;
                    }
                }
                E.onEvent(EventType.trigger_voice_wake);
                // The chat screen outside multi-turn talk gets app id 20; every other screen gets
                // 0.
                currentAPP = MainApp.getCurrentActivity() instanceof
                        ChatPageActivity && !MultipleTalk.getInstance().isEnterMultiple() ?
                        20 : 0;
                wake(currentAPP, false, false, false, true);
            }
        }

        // After an error the detector is marked not started and, when no session is active,
        // restarted, except for error code 3, where it stays stopped.
        @Override
        public void onError(int errorCode) {
            VoiceWakeUp.getInstance().setStart(false);
            if (!interaction) {
                VoiceWakeUp.getInstance().stopListener();
                if (errorCode != 3)
                    VoiceWakeUp.getInstance().startListener(this);
            }
        }
    };

    /**
     * Posted 500 ms after a final result; startListening removes it, so a new session is not
     * disturbed by a late restart.
     */
    private final Runnable restartWakeUpRunnable = () -> VoiceWakeUp.getInstance().startListener(mWakeuperListener);

    /**
     * Ring currently animating on the ball, 1 or 2; the ring listeners in onCreate read and flip
     * it.
     */
    int currentAnimateBgIndex = 1;

    public CustomWakeUpListener getWakeuperListener() {
        return mWakeuperListener;
    }

    /**
     * Converts with the display density and truncates: 8 dp at density 2.75 is 22.0 px, giving 22,
     * and 139 dp at 2.75 is 382.25, giving 382.
     */
    public static int dpToPx(float dpValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(float spValue, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Converts dp to px, then divides by scaledDensity. With no font scaling the result is about
     * the dp value: 10 dp at density 3 gives 30 px, then 30 / 3 = 10.
     */
    public static int dpToSp(float dpValue, Context context) {
        return (int) (dpToPx(dpValue, context) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    //移动语音唤醒悬浮球到指定位置
    public Pair<Integer, Integer> moveWakeBall(int x, int y, boolean isStart) {
        Pair<Integer, Integer> lastPosition = null;
        if (isStart) {
            wakeBallBinding.wakeBg2.setVisibility(View.INVISIBLE);
        }
        View floatView = EasyFloat.getFloatView(BallFloatTAG);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        lastPosition = new Pair<>(layoutParams.x, layoutParams.y);
        wakeBallBinding.wakeBg2.post(() -> {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(floatView, layoutParams);
        });
        return lastPosition;
    }

    //悬浮球移动到底部中间
    public Pair<Integer, Integer> moveWakeBallToBottom() {
        wakeBallBinding.wakeBg2.setVisibility(View.GONE);
        Pair<Integer, Integer> lastPosition = null;
        View floatView = EasyFloat.getFloatView(BallFloatTAG);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatView.getLayoutParams();
        lastPosition = new Pair<>(layoutParams.x, layoutParams.y);
        wakeBallBinding.wakeBg2.post(() -> {
            float screenWidth = ScreenUtils.getScreenWidth();
            float screenHeight = ScreenUtils.getScreenHeight();
            int wakeBg1Width = wakeBallBinding.wakeBg1.getWidth();
            int wakeBg1Height = wakeBallBinding.wakeBg1.getHeight();
            int transX = (int) (screenWidth - wakeBg1Width) / 2;
            int transY = (int) screenHeight - wakeBg1Height / 2;
            moveWakeBall(transX, transY, false);
        });
        return lastPosition;
    }

    //去掉识别结果开头与最近播报内容末尾重合的部分（按拼音比较）
    private String stripEchoPrefix(String speakText, String recogniseText) {
        char last = speakText.charAt(speakText.length() - 1);
        String text = last == ',' || last == '?' || last == '，' || last == '。' || last == '？'
                ? speakText.substring(0, speakText.length() - 1) : speakText;
        Log.d(TAG, "commonSubstring: " + text + ", " + recogniseText);
        List<String> speakPinyin = new ArrayList<>(text.length());
        List<String> recognisePinyin = new ArrayList<>(recogniseText.length());
        for (int i = 0; i < text.length(); i++) {
            try {
                speakPinyin.add(PinyinHelper.convertToPinyinString(String.valueOf(text.charAt(i)), "", PinyinFormat.WITHOUT_TONE));
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < recogniseText.length(); i++) {
            try {
                recognisePinyin.add(PinyinHelper.convertToPinyinString(String.valueOf(recogniseText.charAt(i)), "",
                        PinyinFormat.WITHOUT_TONE));
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        }
        int[][] lengths = new int[text.length()][recogniseText.length()];
        if (speakPinyin.size() != 0 && recognisePinyin.size() != 0) {
            for (int i = 0; i < speakPinyin.size(); i++) {
                lengths[i][0] = speakPinyin.get(i).equals(recognisePinyin.get(0)) ? 1 : 0;
            }
            for (int j = 0; j < recognisePinyin.size(); j++) {
                lengths[0][j] = recognisePinyin.get(j).equals(speakPinyin.get(0)) ? 1 : 0;
            }
            for (int i = 1; i < speakPinyin.size(); i++) {
                for (int j = 1; j < recognisePinyin.size(); j++) {
                    lengths[i][j] = speakPinyin.get(i).equals(recognisePinyin.get(j)) ? lengths[i - 1][j - 1] + 1 : 0;
                }
            }
            int end = text.length() - 1;
            int matchEnd = 0;
            //只找以播报内容末尾结束、从识别结果开头开始的公共部分
            for (int i = text.length() - 1; i > text.length() - 2; i--) {
                for (int j = 0; j < recogniseText.length(); j++) {
                    if (lengths[i][j] > lengths[end][matchEnd] && j - lengths[i][j] < 0) {
                        end = i;
                        matchEnd = j;
                    }
                }
            }
            // Each matched character also adds 100 ms to the next Bluetooth delay, up to 1700. For
            // speech "你好。" and result "你好导航", the run of length 2 ends at j 1, the delay goes from
            // 500 to 700, and "导航" is returned.
            if (lengths[end][matchEnd] > 0) {
                int next = matchEnd + 1;
                Log.d(TAG, "commonSubstring: " + recogniseText.substring(next) + ", " + lengths[end][matchEnd]);
                delayTime += lengths[end][matchEnd] * 100;
                if (delayTime > 1700) {
                    delayTime = 1700;
                }
                //跳过紧跟在重合部分后的标点
                boolean punctuation = next < recogniseText.length() && (recogniseText.charAt(next) == ','
                        || recogniseText.charAt(next) == '?' || recogniseText.charAt(next) == '，'
                        || recogniseText.charAt(next) == '。' || recogniseText.charAt(next) == '？');
                // A listed punctuation mark right after the match is skipped too: for "你好，导航" the
                // match ends at 1, index 2 is "，", and the text from index 3, "导航", is returned.
                return recogniseText.substring((punctuation ? next : matchEnd) + 1);
            }
            Log.d(TAG, "commonSubstring: not find");
        }
        return recogniseText;
    }

    /**
     * Created on the first add as a CopyOnWriteArrayList. Each dispatch locks it and skips
     * listeners whose isBackground() differs from the session's background flag.
     */
    private List<IatListener> iatListeners;

    /**
     * Receives a recognition session's events; isBackground() decides whether the listener gets
     * foreground or background sessions.
     */
    public interface IatListener {
        void onRecogniseStart();

        void onWaiting();

        void onRecognising(String text);

        void onRecogniseCancel();

        void onRecogniseEnd(String text);

        void onSpeakEnd();

        void onRecogniseError();

        boolean isBackground();

    }

    /**
     * The list is created lazily; adding the same listener twice stores it twice, and it is then
     * called twice per event.
     */
    public void addIatListener(IatListener iatListener) {
        if (iatListeners == null) {
            this.iatListeners = new CopyOnWriteArrayList<>();
        }
        synchronized (iatListeners) {
            this.iatListeners.add(iatListener);
        }
    }

    /**
     * Removing a listener that is absent, or before any add, does nothing.
     */
    public void removeIatLister(IatListener iatListener) {
        if (iatListeners != null) {
            synchronized (iatListeners) {
                this.iatListeners.remove(iatListener);
            }
        }
    }

    /**
     * Stores AudioService once bound; until then audioService is null.
     */
    ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioService.MyBinder myBinder = (AudioService.MyBinder) service;
            audioService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    ServiceConnection cloudConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CloudService.MyBinder myBinder = (CloudService.MyBinder) service;
            cloudService = myBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Local binder: getService hands bound clients this service object itself, so calls go
     * straight to its methods in the same process.
     */
    public class MyBinder extends Binder {
        public IatService getService() {
            return IatService.this;
        }
    }

    /**
     * Assigned in onCreate; moveWakeBall uses it to reposition the ball window.
     */
    private WindowManager windowManager;

}
