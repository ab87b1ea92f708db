/*
 * Shows one remote chat conversation as a scaled screenshot with a tappable overlay of message
 * bubbles, reads unread messages aloud, and runs a voice dialogue to reply, send, navigate to a
 * shared location, recall a sent message or carry out a spoken command. Page updates arrive over
 * LiveEventBus, and updatePage turns each one into the message list, the background bitmap, an
 * on-disk cache under msg_cache/<name>/<hash>, and a play queue. A one-second background loop
 * drains that queue through the speech synthesizer, one message at a time. Each spoken question is
 * tied to its playback callbacks by the MD5 of its text; those callbacks set the ask flags, and
 * dealWithSpeak reads the flags when the recognizer returns the user's answer. Several fields are
 * static and shared with other classes, and the recall button is governed by a 110-second timer
 * that sendMsgToMapping and the recall result keep resetting.
 */
package com.melronia.carbot.wechat.ui;

import static com.melronia.carbot.base.MainApp.clickNotResponseGestureTime;
import static com.melronia.carbot.config.Global.inWxAsking;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.FileUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.databinding.ActivityChatPageBinding;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerEventHelper;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.mainpage.PersonalCenterFragment;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MD5;
import com.melronia.carbot.util.PhoneNumUrlExtractor;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.view.CustomDialog;
import com.melronia.carbot.view.RdpLoadingAlertDialog;
import com.melronia.carbot.wechat.bean.Message;
import com.melronia.carbot.wechat.bean.MessageInfo;
import com.melronia.carbot.wechat.bean.MsgType;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.bean.User;
import com.melronia.carbot.wechat.bean.WebContact;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.socket.RdpMessageHelper;
import com.melronia.carbot.wechat.util.Constants;
import com.melronia.carbot.wechat.util.MessageData;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;
import com.melronia.carbot.wechat.view.WxSettingPopup;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services and helpers used here (audioService, iatService, cloudService, baseHandler,
 * navigationService, localBroadcastManager) are not declared in this class, so they come from
 * BaseActivity. A service may not be bound yet when a callback fires, which is why many calls
 * check it for null first. The hooks onForward, pageTurn, dealWithSpeak and speakNoResult override
 * base behaviour for this page.
 */
public class ChatPageActivity extends BaseActivity {

    ActivityChatPageBinding binding;

    /**
     * The highlighted bubble. Bubble taps, page turns, stepping and the auto-play selection all
     * write it. updatePage reads its hash to find the bubble again after the list is replaced.
     */
    public static Message selectMessage = null;

    /**
     * This class only reads lastWxVoicePlayTime, and only resets isRecvVoiceClickRt and
     * voicePlayEnd to false. checkVoiceEnd waits on all three to decide when a voice message
     * played by the remote side has finished.
     */
    public static long lastWxVoicePlayTime = 0;
    public static boolean isRecvVoiceClickRt = false;
    public static boolean voicePlayEnd = false;
    public static Page chatPage;
    public static String name;
    /**
     * Static, so the longer safety notice at the end of the media announcements in msgPlay is
     * spoken once per process. After that, the short form is used.
     */
    private static boolean hasWxImageLongSpeak;

    /**
     * The values that playState takes. Stopped means nothing is queued for speech. Playing means
     * the loop is reading a message. Pausing means playback was interrupted by a pause callback or
     * a wake.
     */
    private static final int Stopped = 0;
    private static final int Playing = 1;
    private static final int Pausing = 2;

    /**
     * Answer patterns, each tested with String.matches, so a pattern has to cover the whole
     * recognized utterance. Any single match in a list counts. wxReplyYes answers the reply
     * question, wxSendYes and wxSendNo answer the send question, wxNaviYes answers the navigation
     * question, and wxRepeat asks to dictate again.
     */
    public static List<String> wxReplyYes = new ArrayList<>(Arrays.asList(new String[]{"^(OK|[\u4e2d\u884c\u597d\u53d1\u8981\u55ef\u6069\u662f\u5bf9]{1,}[^\u522b\u4e0d])|^[\u4e2d\u884c\u597d\u53d1\u8981\u55ef\u6069\u662f\u5bf9]{1,}$|^\u6267\u884c$|^\u8bf7\u6267\u884c$",
            "^\u56de{1,3}\u4e00?[\u4e2a\u54c8]?\u5427?$", "^(\u8bf7|\u9ebb\u70e6)?[\u6062\u56de\u7b54][\u590d\u4ed8].*"}));
    public static List<String> wxSendYes = new ArrayList<>(Arrays.asList(new String[]{"^\u90fd?[\u4e2d\u6574\u6027\u662f\u8981\u770b\u5bf9\u7785\u597d\u884c\u7ec8\u5f04\u55ef\u77a7\u6b27].{0,3}[\u5440\u4e86\u7684\u554a\u5427\u5457\u6ef4]?$",
            "^([^\u4e0d]{0,3}[\u53ef\u9614\u523b\u79d1][\u4eea\u4ee5\u610f\u8863\u5df2\u4f9d]|\u786e[\u8ba4\u5b9a]|\u5f53\u7136|[\u5c31\u51d1]([\u662f\u56db\u6b7b\u4e8b\u53f8]?(\u4ed6|\u8fd9[\u6837\u4e2a]?)?)|\u5bf9\u5934|[\u6ca1\u78e8\u672b\u6728\u6a21]\u9519|[sS][uU][Rr][Ee]|\u4e89\u9738|[\u6ca1\u6728](\u9519|\u95ee\u9898))[\u5427\u6ef4\u7b2c]?$",
            "^[Oo][Kk]|\u5948\u65af|nice|[Yy][Ee][Ss]$",
            "^([\u8bf7\u5feb]?|\u5c31\u8fd9[\u4e48\u6837]|\u53ef\u4ee5)([\u53d1\u6cd5]|\u6267\u884c)(?!\u5fae\u4fe1.*).*",
            "^\u53ef\u4ee5[\u7684|\u5427|\u5440|\u561b]"}));
    /**
     * dealWithSpeak checks this list before wxSendYes, so an utterance that matches both is
     * treated as a refusal.
     */
    public static List<String> wxSendNo = new ArrayList<>(Arrays.asList(new String[]{"^(\u53d6\u6d88|\u5ffd\u7565|[cc][aa][nn][cc][eE][lL]).{0,2}",
            "^.{0,2}[\u522b\u4e0d]([\u7528\u8d62\u8981\u52a8\u6562]|\u9700\u8981|\u523b\u610f|\u53ef\u4ee5)[\u4e86\u5566]?.*",
            "^\u90fd?([\u4e0d\u8865\u5e03\u90e8\u6b65][\u662f\u56db\u601d\u5e26\u4e2d\u7b49\u961f\u5bf9\u4f3c]|[\u6ca1\u6728](?!(\u5565?(\u6bdb\u75c5|\u95ee\u9898)))[^\u9519\u4e8b]|^[\u641c\u641e]?[\u9519\u6413]).*",
            ".*(\u5220\u54af|\u522b\u89e3|\u6211\u518d\u60f3\u60f3|\u522b\u7ed9\u6211\u53d1).*",
            "^([nN][oO]|[\u4e0d\u5426\u522b]){1,3}$", "^[\u7b49\u8fc7]\u4f1a.*",
            "^\u5148?[\u522b\u4e0d\u752d\u8865\u88ab]([\u7f5a\u53d1\u6cd5]|\u6267?\u884c).*", "^\u4e0d\u653e\u677e$"}));
    public static List<String> wxNaviYes = new ArrayList<>(Arrays.asList(new String[]{"^\u6ca1(\u5565?\u6bdb\u75c5|\u5565\u95ee\u9898).*|.{0,3}\u5c31\u662f?\u8fd9\u4e2a.*",
            "^(OK|[\u4e2d\u884c\u597d\u53d1\u8981\u55ef\u6069\u662f\u5bf9]{1,}[^\u522b\u4e0d])|^[\u4e2d\u884c\u597d\u53d1\u8981\u55ef\u6069\u662f\u5bf9]{1,}$|^\u6267\u884c$|^\u8bf7\u6267\u884c$",
            "^(\u5c31?[\u8d70\u53bb\u51b2]+\u8fd9?[\u5427\u554a\u4e86]?|(\u5bfc\u822a|\u524d\u5f80)[\u5230\u533a\u53bb]?\u8fd9?\u513f?[\u5427\u554a]?|[\u51fa\u89e6]\u53d1|\u53ef\u4ee5|\u5feb\u70b9|[\u5c31\u51d1]?(\u662f\u90a3|[\u5230\u53bb]\u8fd9\u513f?))[\u5427\u554a\u4e86]?$|^\u8d70\u8d77$|.*[gG][oO].*"}));
    public static List<String> wxRepeat = new ArrayList<>(Arrays.asList(new String[]{"^\u91cd\u65b0?\u8bf4$"}));

    /**
     * Set to true while checkVoiceEnd waits for a remote voice message. hasPermission reads it, so
     * no synthesized speech starts over that audio, and stopMessagePlay clears it to end the wait
     * early.
     */
    private boolean isPlayWindowsWeChatAudio = false;
    /**
     * Index into messages of the highlighted bubble, or -1 when nothing is selected. Stepping
     * commands and bounds checks rely on it staying within 0..size-1.
     */
    private int position = -1;
    private User user;
    private WebContact contact;
    private List<Message> messages = new ArrayList<>();
    /**
     * The scroll listener keeps this in sync with the scroll view, so visibility checks can
     * compare bubble positions, converted to view pixels, against the visible window.
     */
    private int currentScrollPosition = 0;
    /**
     * Concurrent, because MessageEventBus adds to it on the main thread while the thread started
     * in setContactInfo drains it once a sender id exists.
     */
    private final Queue<MessageInfo> messageInfoQueue = new ConcurrentLinkedQueue<>();
    /**
     * changeAreaScroll marks the next scroll callback as caused by code. otherScroll records that
     * the user scrolled, which stops the layout listener from pulling the view back when the area
     * grows.
     */
    private boolean changeAreaScroll = false;//Scroll to the change trigger programmatically
    private boolean otherScroll = false;
    private boolean autoVoiceClicked = false;
    /**
     * Unread location messages held back from the reading queue. askNavi takes them one at a time
     * from the front.
     */
    private final List<Message> naviUnreadMessages = new ArrayList<>();
    /**
     * askSend1 cycles through these prompts through the static askSendTipCount, so the rotation
     * carries on across page instances.
     */
    private final String[] askSendTips = {"发送吗？", "可以发送吗？"};
    private static int askSendTipCount = 0;
    private RdpLoadingAlertDialog rdpLoadingDialog;
    /**
     * True once this page has content, either from the disk cache in init or from a live chat page
     * in updatePage. While it is true, init does not load the cache again and shows no opening
     * dialog.
     */
    private boolean hasCache = false;
    /**
     * Times of the sends that can still be recalled, oldest first. The recall handler drops the
     * newest time and restarts the 110-second window from the time that is now last.
     */
    private final Deque<Long> sendTime = new LinkedList<>();
    private RdpLoadingAlertDialog recallLoading;
    /**
     * Stored through ConfigHelper, so the count of wake-icon taps persists between launches and
     * decides which wake control switchWakeIcon shows.
     */
    private int click_wake_icon_count = 0;
    /**
     * Greys out the recall button and forgets every send time. It is run directly when recall has
     * to end at once, and posted on baseHandler to run 110000 ms after a send.
     */
    private final Runnable wxTipSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "textRecall: false2");
            binding.textRecall.setClickable(false);
            binding.textRecall.setTextColor(getResources().getColor(R.color.dark));
            sendTime.clear();
        }
    };

    private AlertDialog officialAccountDialog;
    private RdpSocketUtil rdpSocketUtil;
    private BDSpeechSynthesizeUtil playUtil;
    private long openTime;
    private float scale;

    /**
     * isLoopPlay keeps only one playback thread alive. playExit asks that thread to stop.
     * continuousType and lastSpeakerName let msgPlay group runs of the same media from the same
     * speaker.
     */
    private boolean isLoopPlay = false;
    private final List<Message> playList = new ArrayList<>();
    private final List<Message> rePlayList = new ArrayList<>();
    private boolean playExit = true;
    private int continuousType = -1;
    private String lastSpeakerName = "";

    private ObjectAnimator eye1AnimationX;
    private ObjectAnimator eye1AnimationY;
    private ObjectAnimator eye2AnimationX;
    private ObjectAnimator eye2AnimationY;

    /**
     * Tap counts 0, 1 and 2 show the text prompt. From 3 on, the animated icon and the two eyes
     * replace it, so new users first see the explicit prompt.
     */
    private void switchWakeIcon(int click_wake_icon_count) {
        boolean state = click_wake_icon_count < 3;
        binding.textWakeClick.setVisibility(state ? View.VISIBLE : View.GONE);
        binding.wakeIcon.setVisibility(state ? View.GONE : View.VISIBLE);
        binding.eye1.setVisibility(state ? View.GONE : View.VISIBLE);
        binding.eye2.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    private void initBottomView()
    {

        click_wake_icon_count = ConfigHelper.getClickWakeIconCount(this);

        binding.wakeBg1.setVisibility(View.INVISIBLE);
        // The scale animation is loaded once and kept in scaleAnim, so restoreFrameWxSpeak can
        // restart it on wakeBg1 each time listening ends.
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
        binding.wakeBg1.setVisibility(View.VISIBLE);
        binding.wakeBg1.startAnimation(scaleAnim);

        switchWakeIcon(click_wake_icon_count);

        // Eight of the nine keyframes are 1.0, so each eye stays still for about the first 875 ms
        // of every 1000 ms pass and squashes only near the end. X widens to 1.5 while Y shrinks to
        // 0.4. REVERSE with INFINITE repeats turns this into an endless blink: squash, then back
        // to normal on the reversed pass.
        eye1AnimationX = ObjectAnimator.ofFloat(binding.eye1,"scaleX",new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f, 1.5f});
        eye1AnimationX.setDuration(1000);
        eye1AnimationX.setRepeatMode(ValueAnimator.REVERSE);
        eye1AnimationX.setRepeatCount(ValueAnimator.INFINITE);
        eye1AnimationX.start();

        eye1AnimationY = ObjectAnimator.ofFloat(binding.eye1,"scaleY",new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,0.4f});
        eye1AnimationY.setDuration(1000);
        eye1AnimationY.setRepeatMode(ValueAnimator.REVERSE);
        eye1AnimationY.setRepeatCount(ValueAnimator.INFINITE);
        eye1AnimationY.start();

        eye2AnimationX = ObjectAnimator.ofFloat(binding.eye2,"scaleX",new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f, 1.5f});
        eye2AnimationX.setDuration(1000);
        eye2AnimationX.setRepeatMode(ValueAnimator.REVERSE);
        eye2AnimationX.setRepeatCount(ValueAnimator.INFINITE);
        eye2AnimationX.start();

        eye2AnimationY = ObjectAnimator.ofFloat(binding.eye2,"scaleY",new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,0.4f});
        eye2AnimationY.setDuration(1000);
        eye2AnimationY.setRepeatMode(ValueAnimator.REVERSE);
        eye2AnimationY.setRepeatCount(ValueAnimator.INFINITE);
        eye2AnimationY.start();

        // Both wake controls share one handler, so whichever one is visible opens listening and
        // advances the persisted tap count.
        binding.wakeIcon.setOnClickListener(view -> clickFloatWakeUp());
        binding.textWakeClick.setOnClickListener(view -> clickFloatWakeUp());

        // The popup is created on first use and then reused. Wake-up is cancelled, the background
        // is dimmed and the floating ball is hidden while the popup is shown. The dismiss listener
        // calls hidePopupBackground, which shows the ball again.
        binding.textSetting.setOnClickListener(v -> {
            if (mWxSettingPopup == null) {
                mWxSettingPopup = new WxSettingPopup(this);
                mWxSettingPopup.setOnDismissListener(() -> hidePopupBackground());
            }
            iatService.cancelWakeUp();
            showPopupBackground();
            mWxSettingPopup.showPop();
            View ballFloat = EasyFloat.getFloatView("ball_float");
            if (ballFloat != null) {
                ballFloat.setVisibility(View.INVISIBLE);
            }
        });

        // Recall starts disabled. The LD_KEY_RDP_ENABLE_RECALL event or a send through
        // sendMsgToMapping turns it on. wxTipSwitchRunnable turns it off again.
        Log.d(TAG, "textRecall: false1");
        binding.textRecall.setClickable(false);
        binding.textRecall.setTextColor(getResources().getColor(R.color.dark));
        binding.textRecall.setOnClickListener(v -> {
            recallMsg();
            E.clickEvent(EventType.wx_press_recall);
        });

        hidePopupBackground();
    }
    private WxSettingPopup mWxSettingPopup;
    private Animation scaleAnim;

    /**
     * onForward starts listening before the floating layout is swapped for the speaking frame. The
     * tap count is then increased and stored, so the third tap switches the control to the icon
     * from then on.
     */
    private void clickFloatWakeUp()
    {
        onForward();
        binding.floatingLayout.setVisibility(View.GONE);
        binding.frameWxSpeak.setVisibility(View.VISIBLE);
        binding.frameWxSpeak.setSelected(true);

        click_wake_icon_count++;
        ConfigHelper.setClickWakeIconCount(this, click_wake_icon_count);
        switchWakeIcon(click_wake_icon_count);
    }

    private void showPopupBackground() {
        binding.framePopBg.setVisibility(View.VISIBLE);
    }
    /**
     * Also shows the floating ball again, because the settings handler hid it while the popup was
     * open.
     */
    private void hidePopupBackground() {
        EasyFloat.show("ball_float");
        binding.framePopBg.setVisibility(View.GONE);
    }

    /**
     * When asking changes from true to false, the audio service is interrupted with code 4. A call
     * that sets true, or sets false when the flag is already false, only stores the flag.
     */
    public static void setInWxAsking(boolean inWxAsking0) {
        if (inWxAsking && !inWxAsking0) {
            inWxAsking = false;
            AudioService.getInstance().interrupt(4);
        }
        inWxAsking = inWxAsking0;
    }

    /**
     * Runs when the user cancels the countdown before a spoken command. The recognized utterance
     * is then treated as a message to send, and the event is logged through TriggerEventHelper
     * with whether the chat is of type 1.
     */
    private void cancelSendTrigger() {
        clickNotResponseGestureTime = System.currentTimeMillis();
        if (audioService != null) {
            audioService.stop(0);
        }
        // askCount is reset to 0 before askSend so that askSend1 copies recogniseText into
        // speakText. It is set to 1 afterwards so that a later re-ask keeps that same text.
        askCount = 0;
        askSend();
        askCount ++;
        isCancelTrigger = true;
        if (receiveTrigger != null && chatPage != null && chatPage.getChatPage() != null) {
            TriggerEventHelper.addTriggerLog(speakText, receiveTrigger.toString(), bpittt_id, true,
                    chatPage.getChatPage().getChatType() == 1);
        }
        E.clickEvent(EventType.wx_press_cancel);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.wx_bg_tb));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on, which is why it is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window的decorView
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        binding = ActivityChatPageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initBottomView();

        // lastCloseChatTime is set to 0 while the page is open. onBackPressed and onDestroy stamp
        // it with the current time when the page goes away.
        RdpClient.lastCloseChatTime = 0;
        openTime = System.currentTimeMillis();

        // The listener records the scroll offset. A callback that follows a scroll made by code
        // only clears changeAreaScroll. Any other callback is taken as the user scrolling, which
        // sets otherScroll.
        binding.scrollView.setOnScrollListener((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            currentScrollPosition = scrollY;
            if (changeAreaScroll) {
                changeAreaScroll = false;
            } else {
                otherScroll = true;
            }
        });

        binding.newMsg.setOnClickListener(v -> {
            WxUnReadTool.getInstance().start(1);
            binding.newMsg.setVisibility(View.GONE);
        });

        binding.backImage.setOnClickListener(v -> onBackPressed());
        // With the "trigger" tag, cancelling means the pending command is dropped and the
        // utterance becomes a message. With any other tag, a pending send is abandoned and "已取消"
        // is spoken.
        binding.executeCancel.setOnClickListener(v -> {
            hideExecuteLayout();
            if ("trigger".equals(binding.executeLayout.getTag())) {
                cancelSendTrigger();
            } else {
                if (audioService != null) {
                    audioService.play(new AudioBroadcast(0, "已取消", -1));
                }
                askSend = false;
                // The hint about spoken cancelling is given once, then Global.is_click_cancel_tip
                // is cleared. If both spoken cancel and spoken repeat were already used, nothing
                // is said. If only spoken cancel was used, the hint about repeating is given
                // instead.
                if (Global.is_click_cancel_tip) {
                    if (Global.is_speak_cancel && Global.is_speak_repeat) {
                        return;
                    }
                    String speakTip = "下次您也可以语音说取消";
                    String toastTip = "下次您也可以语音说取消";
                    if (Global.is_speak_cancel) {
                        speakTip = "下次您也可以语音说重(chong2)说";
                        toastTip = "下次您也可以语音说重说";
                    }
                    String finalSpeakTip = speakTip;
                    String finalToastTip = toastTip;
                    // The 700 ms delay lets the cancellation phrase played just above start before
                    // the hint is queued.
                    baseHandler.postDelayed(() -> TriggerHelper.deal_tip_speak(audioService, finalSpeakTip, finalToastTip), 700);

                    Global.is_click_cancel_tip = false;
                }
            }
        });
        rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
        playUtil = BDSpeechSynthesizeUtil.getInstance(this);
        // Tap coordinates are in view pixels. Each bubble's msgRc "left:right:top:bottom" is in
        // screenshot pixels, so the padding is subtracted and the result scaled before comparing.
        // The first bubble in list order that contains the tap is selected and handled in mode 0.
        binding.chatPageDrawView.setOnClickListener((x, y) -> {
            synchronized (messages) {
                for (int i = 0; i < messages.size(); i++) {
                    Message message = messages.get(i);
                    if (message.getMsgRc() == null) {
                        continue;
                    }
                    String[] coor = message.getMsgRc().split(":");
                    if (coor.length != 4) {
                        continue;
                    }

                    // Example: msgRc "105:326:400:470" with scale 3 gives x from (105-25)*3 = 240
                    // to (326-25)*3 = 903 and y from (400-62)*3 = 1014 to (470-62)*3 = 1224. A tap
                    // at (500, 1100) selects this bubble.
                    if ((float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale <= y
                            && (float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale >= y
                            && (float) (Integer.parseInt(coor[0]) - ChatPageHorizontalPadding) * scale <= x
                            && (float) (Integer.parseInt(coor[1]) - ChatPageHorizontalPadding) * scale >= x) {
                        position = i;
                        selectPlay(message, 0);
                        break;
                    }
                }
            }
        });
        // changed is the new height minus the old height. If the area shrinks by 200 px with the
        // view scrolled to 300, it scrolls to 500, so the content at the bottom stays in place. If
        // the area grows, it scrolls back up by the same amount, but only when the user has not
        // scrolled by hand.
        binding.scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int changed = v.getHeight() - (oldBottom - oldTop);
            if (changed != 0) {
                if (changed < 0) {
                    changeAreaScroll = true;
                    otherScroll = false;
                    binding.scrollView.scrollTo(0, currentScrollPosition - changed);
                } else {
                    if (!otherScroll) {
                        changeAreaScroll = true;
                        binding.scrollView.scrollTo(0, currentScrollPosition - changed);
                    }
                }
            }
        });

        EventBus.getDefault().register(this);

        // A non-chat page closes this screen only after 5 s have passed since opening, while no
        // opening dialog is showing, and when the page is neither NewMessage nor SearchResult. A
        // chat page is stored in the static chatPage and rendered.
        LiveEventBus.get("update_view", String.class).observe(this, s -> {
            Page page = rdpSocketUtil.getCurrentPage();
            if (page != null) {
                if (!page.getPageId().equals(Page.PageId.ChatWindows)) {

                    if (System.currentTimeMillis() - openTime > 5000
                            && (customTipDialog == null || !customTipDialog.isShow())
                            && !page.getPageId().equals(Page.PageId.NewMessage)
                            && !page.getPageId().equals(Page.PageId.SearchResult)) {
                        ChatPageActivity.this.finish();
                    }
                } else {
                    ChatPageActivity.chatPage = page;
                    updatePage(page);
                }
            }
        });

        // If the search loading dialog is up, the wake layout is restored first so the voice UI
        // does not stay stuck in its busy state after this page closes.
        LiveEventBus.get("LD_KEY_MP_CLOSED", String.class).observe(this, s -> {
            Log.i(TAG, "LD_KEY_MP_CLOSED=>" + s);

            if (isShowSearchLoading() && iatService != null) {
                iatService.restoreWakeLayout();
            }

            ChatPageActivity.this.finish();
        });

        LiveEventBus.get("LD_KEY_RDP_OPEN_CHAT_FAIL", String.class).observe(this, s -> {
            Log.i(TAG, "LD_KEY_RDP_OPEN_CHAT_FAIL=>" + s);
            ChatPageActivity.this.finish();
        });

        // The payload is "<sendId>#<result>" and is only acted on when the id matches the last
        // chat send. For example, "abc#1" logs success, while "abc#0" announces failure and leaves
        // the page.
        LiveEventBus.get("rdp_trigger_rt", String.class).observe(this, s -> {

            Log.i(TAG, "LD_KEY_RDP_TRIGGER_RT=>" + s);
            String[] strs = s.split("#");
            if (strs.length == 2 && strs[0].equals(sendId)) {
                if (!strs[1].equals("1")) {
                    audioService.play(new AudioBroadcast(0, "发送失败", -1));
                    onBackPressed();
                } else {
                    E.onEvent(EventType.wx_send_success);
                }
            }

        });
        // Payload "0" means the recall succeeded. The newest send time is dropped and the window
        // follows the time that is now last. Example: sends at 0 s and 60 s, recall at 90 s; the 0
        // s entry is 90000 ms old, so recall is disabled after 20000 more ms. A time older than
        // 110000 ms, or no time left, disables recall at once.
        LiveEventBus.get("rdp_recall", String.class).observe(this, s -> {
            Log.i(TAG, "LD_KEY_RDP_RECALL=>" + s);
            if (audioService != null) {
                if ("0".equals(s)) {
                    E.onEvent(EventType.wx_recall_success);
                    audioService.play(new AudioBroadcast(0, "撤回成功", -1));

                    baseHandler.removeCallbacks(wxTipSwitchRunnable);
                    sendTime.pollLast();
                    if (!sendTime.isEmpty()) {
                        long delay = System.currentTimeMillis() - sendTime.getLast();
                        if (delay > 110000) {
                            wxTipSwitchRunnable.run();
                        } else {
                            // disable recall once the remaining message's recall window has passed
                            baseHandler.postDelayed(wxTipSwitchRunnable, 110000 - delay);
                        }
                    } else {
                        wxTipSwitchRunnable.run();
                    }
                } else {
                    audioService.play(new AudioBroadcast(0, "撤回失败", -1));
                    wxTipSwitchRunnable.run();
                }
            }
            if (recallLoading != null && recallLoading.isShow()) {
                recallLoading.dismiss();
            }
        });

        LiveEventBus.get("rdp_has_new_msg", String.class).observe(this, s -> binding.newMsg.setVisibility(View.VISIBLE));

        // Any pending disable is cancelled before recall is enabled, so an older timer cannot grey
        // out the button right after this event.
        LiveEventBus.get("LD_KEY_RDP_ENABLE_RECALL").observe(this, o -> {
            Log.d(TAG, "LD_KEY_RDP_ENABLE_RECALL: ");
            baseHandler.removeCallbacks(wxTipSwitchRunnable);
            binding.textRecall.setClickable(true);
            binding.textRecall.setTextColor(getResources().getColor(R.color.text_color1));
        });



        // init runs before the SoundPool is built, so the send sound exists only after init has
        // run.
        init();

        // Two streams are allowed, so the send confirmation can overlap another sound. The sound
        // id is unloaded and the pool released in onDestroy.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);   // 支持同时播放的音频数量
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        // 设置音频流的合适的属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        //设置音频流的合适的属性
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setAudioAttributes(attrBuilder.build());

        soundPool = builder.build();

        send_id = soundPool.load(this, R.raw.wx_send_success, 1);
    }

    /**
     * Intents carrying "from_background" are ignored, so the current conversation stays as it is.
     * Any other intent clears the drawing and the image and runs init again for the new title. A
     * search-driven open also asks what to say.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("from_background")) {
            return;
        }
        dismissSearchLoading();
        openTime = System.currentTimeMillis();
        setIntent(intent);
        binding.chatPageDrawView.setLists(null);
        binding.pageImage.setImageBitmap(null);
        init();
        if (intent.getBooleanExtra("from_search", false)) {
            WeChatTriggerHelper.needWxSearchName = null;
            askSpeak();
        }
    }

    private String hash;

    /**
     * Reads the title and hash from the intent and resets per-chat state when the contact changes.
     * It then renders the live page if it matches, otherwise loads the newest cache, otherwise
     * shows a 10-second opening dialog.
     */
    private void init() {
        hasCache = false;
        String name0 = getIntent().getStringExtra("title");

        // Titles of 10 characters or fewer must equal the stored name. Longer titles only need to
        // be a prefix of it. Example: the stored name "abcdefghijkl" and the title "abcdefghijk"
        // (11 characters) are treated as the same contact, so playback is not reset.
        if (!TextUtils.isEmpty(name0) &&  !TextUtils.isEmpty(name) &&
                ((name0.length() <= 10 && !name0.equals(name))
                        || (name0.length() > 10 && !name.startsWith(name0))
                )) {
            stopPlay();
            wxTipSwitchRunnable.run();
            askSend = false;
            askNavi = false;
            askSpeak = false;
            askCount = 0;
        }

        name = name0 != null ? name0 : "";

        hash = getIntent().getStringExtra("hash");
        quickSearch = getIntent().getParcelableExtra("quick_search");

        // Opening the chat removes the contact from the silent list, the unopened counter and the
        // client's new-message list, and the changed lists are saved.
        if (name0 != null) {
            binding.title.setText(name);
            WxNewsPushPop.silentPeople.remove(name);
            WxNewsPushPop.saveSilentPeople();
            WxNewsPushPop.unOpenCount.remove(name);
            WxNewsPushPop.saveUnOpenCount();
            RdpClient rdpClient = rdpSocketUtil.getRdpClient();
            if (rdpClient != null) {
                rdpClient.removePeopleFromNewMessageList(name0);
            }
            WxUnReadTool.getInstance().openOne(name0);
        }

        chatPage = rdpSocketUtil.getCurrentPage();

        // The live page is used when the intent has no title, or when its chat object name equals
        // the title exactly.
        if (chatPage != null && (name0 == null || chatPage.getChatPage() != null && chatPage.getChatPage().getChatObjectName() != null && chatPage.getChatPage().getChatObjectName().equals(name0))) {
            updatePage(chatPage);
        }

        // The cache is only consulted if nothing was rendered yet and both the title and the hash
        // are non-empty. Its layout is msg_cache/<name>/<hash>/ holding page_image.jpg,
        // message.dat and title.dat.
        if (!hasCache && !TextUtils.isEmpty(name0) && !TextUtils.isEmpty(hash)) {
            File name_caches = new File(getCacheDir().getAbsolutePath() + "/msg_cache/");
            if (name_caches.exists()) {
                File[] name_list = name_caches.listFiles();
                if (name_list != null) {
                    int find_index = -1;
                    int max_length = 0;
                    for (int i = 0; i < name_list.length; i++) {
                        File f = name_list[i];
                        String name1 = f.getName();
                        // Titles longer than 10 characters pick the longest directory name that
                        // starts with the title. Shorter titles need an exact directory name and
                        // stop at the first match.
                        if (name0.length() > 10) {
                            if (name1.startsWith(name0) && name1.length() > max_length) {
                                max_length = name1.length();
                                find_index = i;
                            }
                        } else if (name1.equals(name0)) {
                            find_index = i;
                            break;
                        }
                    }
                    if (find_index != -1) {
                        File[] hash_list = name_list[find_index].listFiles();
                        if (hash_list != null) {
                            // Hashes are compared position by position over the shorter length,
                            // and the directory with the fewest mismatches is chosen. For example,
                            // "a1b2c3" against "a1x2c9" gives 2. minDiff starts at the hash
                            // length, so a candidate must differ in fewer positions than that.
                            int minDiff = hash.length();
                            int minDiffIndex = 0;
                            for (int j = 0; j < hash_list.length; j++) {
                                File f = hash_list[j];
                                String hash_name = f.getName();
                                int diff = 0;
                                for (int m = 0; m < Math.min(hash.length(), hash_name.length()); m++) {
                                    if (hash.charAt(m) != hash_name.charAt(m)) {
                                        diff++;
                                    }
                                }
                                if (diff < minDiff) {
                                    minDiff = diff;
                                    minDiffIndex = j;
                                }
                            }
                            // A cache is used only when the best hash differs in fewer than 10
                            // positions. Reading errors are only logged, so a part already shown
                            // stays on screen.
                            if (minDiff < 10) {
                                hasCache = true;
                                try {
                                    File image_path = new File(hash_list[minDiffIndex].getAbsolutePath() + "/page_image.jpg");
                                    if (image_path.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(image_path));
                                        binding.pageImage.setImageBitmap(bitmap);
                                        // This simplifies to screenWidth / (width - 50), removing
                                        // 25 px of padding on each side. Example: screenWidth 1080
                                        // and width 410 give 1080 / 360 = 3.0.
                                        scale = MainApp.screenWidth * 1.f / bitmap.getWidth() * (bitmap.getWidth() * 1.f / (bitmap.getWidth() - 50));
                                        Log.d(TAG, "init: " + MainApp.screenWidth + ", " + bitmap.getWidth() + ", " + scale);
                                        binding.chatPageDrawView.setScale(scale);
                                        Matrix m = new Matrix();
                                        m.preScale(scale, scale);
                                        // With scale 3.0 the image is moved by -75 px horizontally
                                        // and -186 px vertically, so the padding falls off-screen
                                        // and bubble coordinates minus the padding, times scale,
                                        // line up with the image.
                                        m.postTranslate(-ChatPageHorizontalPadding * scale, -ChatPageVerticalPadding * scale);
                                        binding.pageImage.setImageMatrix(m);
                                        // Example: a 1000 px tall screenshot at scale 3 gives
                                        // (1000 - 62) * 3 = 2814 px, so the scroll range covers
                                        // the whole scaled image.
                                        binding.pageImage.setMinimumHeight((int) ((bitmap.getHeight() - ChatPageVerticalPadding) * scale));
                                    }
                                    File messages_file = new File(hash_list[minDiffIndex].getAbsolutePath() + "/message.dat");
                                    if (messages_file.exists()) {
                                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(messages_file));
                                        messages = (List<Message>) ois.readObject();
                                        ois.close();
                                        if (messages == null) {
                                            messages = new ArrayList<>();
                                        }
                                        // The last cached message is selected, and the scroll is
                                        // posted so it runs after layout, when the scroll view
                                        // height is known.
                                        if (!messages.isEmpty()) {
                                            binding.chatPageDrawView.setLists(messages);
                                            synchronized (messages) {
                                                Log.d(TAG, "updatePage: 0");
                                                position = messages.size() - 1;
                                                binding.chatPageDrawView.setPosition(position);
                                                selectMessage = messages.get(position);
                                            }
                                            if (selectMessage.getMsgRc() != null) {
                                                String[] coor = selectMessage.getMsgRc().split(":");
                                                if (coor.length == 4) {
                                                    binding.scrollView.post(() -> {
                                                        // A bubble is scrolled into view only if it sticks
                                                        // out of the visible window. Example: bottom 700,
                                                        // scale 3 and a view height of 1200 give (700-62)*3
                                                        // = 1914, above 0 + 1200, so the view scrolls to
                                                        // 1914 + 30 - 1200 = 744 and the bubble ends 30 px
                                                        // above the lower edge.
                                                        if ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight() ||
                                                                (float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                                                            binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale + 30) - binding.scrollView.getHeight());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                    File title_file = new File(hash_list[minDiffIndex].getAbsolutePath() + "/title.dat");
                                    if (title_file.exists()) {
                                        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(title_file));
                                        String title = (String) ois.readObject();
                                        if (title != null) {
                                            setContactInfo(title);
                                        }
                                        ois.close();
                                    }
                                } catch (IOException | ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // With no content and no search origin, a 10-second dialog is shown, and when it runs out
        // the page goes back. updatePage dismisses it once real page data arrives, and while it is
        // up, update_view events do not close the page.
        if (!hasCache && !getIntent().getBooleanExtra("from_search", false)) {
            if (customTipDialog != null && customTipDialog.isShowing()) {
                customTipDialog.dismiss();
            }
            customTipDialog = new CustomDialog(this);
            customTipDialog.setCancelable(true);
            customTipDialog.setCanceledOnTouchOutside(true);
            customTipDialog.setTimeCountListener(() -> {
                if (!isDestroyed()) {
                    onBackPressed();
                }
            });
            customTipDialog.showDialog("", "打开中，请注意前方", 10000, true);
        }
        E.onEvent(EventType.wx_enter_chat);
    }

    /**
     * Posted to the UI thread because recognizer callbacks may arrive off it. The speaking frame
     * is hidden and the floating layout with its pulsing background returns.
     */
    private void restoreFrameWxSpeak() {
        runOnUiThread(() -> {
            binding.frameWxSpeak.setSelected(false);
            binding.frameWxSpeak.setVisibility(View.INVISIBLE);
            binding.floatingLayout.setVisibility(View.VISIBLE);
            binding.wakeBg1.setVisibility(View.VISIBLE);
            binding.wakeBg1.startAnimation(scaleAnim);
        });
    }

    /**
     * Renders a chat page: contact info, the message list and the play queue, the screenshot and
     * its scale, the disk cache, the selection, any pending contact search, and finally playback.
     * For any other page it only finishes when nothing was ever opened.
     */
    private void updatePage(Page page) {
        if (page != null && Page.PageId.ChatWindows.equals(page.getPageId())) {

            // getReplace_newup() equal to 1 is the signal to close the search loading dialog.
            if (page.getReplace_newup() == 1) {
                dismissSearchLoading();
            }
            if (page.getTitle() != null) {
                setContactInfo(page.getTitle());
            }
            // hasCache is set as soon as a chat page arrives, so a later init in this instance
            // skips the disk cache.
            if (page.getChatPage() != null) {
                hasCache = true;
                if (!TextUtils.isEmpty(page.getChatPage().getChatObjectName())) {
                    // If the object name does not start with the current name, the contact has
                    // changed. Playback, the recall state, the questions and the quick search are
                    // then all reset before the new name is stored.
                    if (!page.getChatPage().getChatObjectName().startsWith(name)) {
                        stopPlay();
                        wxTipSwitchRunnable.run();
                        askSend = false;
                        askNavi = false;
                        askSpeak = false;
                        askCount = 0;
                        quickSearch = null;
                        dismissSearchLoading();
                    }
                }
                name = page.getChatPage().getChatObjectName();
                // The list is taken from the page rather than copied, and the locks on messages
                // and playList guard the selection code on other threads.
                synchronized (messages) {
                    messages = page.getChatPage().getList();
                    Log.d(TAG, "updatePage: 1");
                    synchronized (playList) {
                        // Voice entries already in the queue are removed and then re-added from
                        // the fresh list in the first pass. This puts every unread voice message
                        // ahead of the other unread types, which the second pass adds.
                        Iterator<Message> it = playList.iterator();
                        while (it.hasNext()) {
                            Message m =it.next();
                            if (m.getType() == 2) {
                                it.remove();
                            }
                        }
                        // Counts bubbles whose rd value is 2. If there are none, no send time is
                        // pending and the page msgType is not 1, recall is disabled at once.
                        int sendCount = 0;
                        for (Message m : messages) {
                            if (m.getRd() == 0 && m.getType() == 2) {
                                playList.add(m);
                            }
                            if (m.getRd() == 2) {
                                sendCount++;
                            }
                        }
                        if (sendCount == 0 && sendTime.isEmpty() && chatPage.getChatPage().getMsgType() != 1) {
                            wxTipSwitchRunnable.run();
                        }
                        for (Message m : messages) {
                            if (m.getRd() == 0 && m.getType() != 2) {// not play audio message.
                                if (m.getType() == 7) {
                                    // Unread messages of type 7 are not read by the queue. They
                                    // wait for the navigation question, and when cloudService is
                                    // bound each one is also uploaded as an address record with
                                    // its latitude, longitude and a Unix time in seconds.
                                    naviUnreadMessages.add(m);
                                    if (cloudService != null) {
                                        try {
                                            JSONObject msg = new JSONObject();
                                            JSONObject dataNode = new JSONObject();
                                            dataNode.put("addr_name", m.getAddress())
                                                    .put("latitude", m.getLatitude())
                                                    .put("longitude", m.getLongitude())
                                                    .put("update_time", System.currentTimeMillis() / 1000);
                                            msg.put("insert", dataNode)
                                                    .put("db_type", "mongo")
                                                    .put("table_name", "user_addr_manage_" + Config.userid)
                                                    .put("type", 3);
                                            cloudService.swapData(10, msg.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    playList.add(m);
                                }
                            }
                        }
                        // rePlayList is appended to on every update, and the replay phrase in
                        // dealWithSpeak adds all of it back to playList.
                        rePlayList.addAll(playList);
                        // The opening dialog is closed once the page has a msgType other than 1 or
                        // at least one message.
                        if (page.getChatPage().getMsgType() != 1 || !messages.isEmpty()) {
                            if (customTipDialog != null && customTipDialog.isShowing()) {
                                customTipDialog.dismiss();
                            }
                        }
                        // The navigation question is asked right away only when nothing is waiting
                        // to be read, neither the send nor the navigation question is pending, and
                        // nothing is playing. Otherwise nextProcess asks it after the queue
                        // drains.
                        if (!naviUnreadMessages.isEmpty() && playList.isEmpty() && !askSend && !askNavi &&
                                playState != Playing) {
                            askNavi();
                        }
                    }
                }
                // Chat type 3 is not read aloud. A dialog counts down 5 s, announces the fact, and
                // on dismiss leaves the page. It is created only when no such dialog is already
                // showing.
                if (page.getChatPage().getChatType() == 3) {
                    if (officialAccountDialog == null || !officialAccountDialog.isShowing()) {
                        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.official_accounts_info, null);
                        TextView timeCountTextView = view.findViewById(R.id.time_count);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ChatPageActivity.this, R.style.Theme_AppCompat_Dialog_Alert);
                        builder.setView(view);
                        officialAccountDialog = builder.create();
                        officialAccountDialog.setCanceledOnTouchOutside(false);
                        officialAccountDialog.setCancelable(false);
                        // Ticks show rounded seconds. For example, 4999 ms left shows 5 and 1499
                        // ms shows 1. onFinish dismisses the dialog, and the dismiss listener
                        // cancels the timer and goes back.
                        TimeCount timer = new TimeCount(5000, 1000);
                        timer.setTimeCountListener(new TimeCount.TimeCountListener() {
                            @Override
                            public void onFinish() {
                                if (officialAccountDialog != null && officialAccountDialog.isShowing()) {
                                    officialAccountDialog.dismiss();
                                }
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                int time = Math.round(millisUntilFinished / 1000.f);
                                timeCountTextView.setText(String.valueOf(time));
                            }
                        });
                        officialAccountDialog.setOnShowListener(dialog -> timer.start());
                        officialAccountDialog.setOnDismissListener(dialog -> {
                            timer.cancel();
                            if (!isDestroyed()) {
                                onBackPressed();
                            }
                        });
                        Window window = officialAccountDialog.getWindow();
                        if (window != null) {
                            window.setGravity(Gravity.CENTER);
                        }
                        if (!isDestroyed()) {
                            officialAccountDialog.show();
                        }
                        if (audioService != null) {
                            audioService.play(new AudioBroadcast(0, "公众号车载阅读升级中，支持后将通知您", -1));
                        }
                    }
                    WxUnReadTool.getInstance().addGzh(name, true);
                }
                binding.title.setText(name);                                    //update title
                binding.chatPageDrawView.setLists(messages);
                RdpClient rdpClient = rdpSocketUtil.getRdpClient();
                if (rdpClient != null) {
                    rdpClient.removePeopleFromNewMessageList(name);
                }
                WxUnReadTool.getInstance().openOne(name);
            }
            Bitmap bitmap = null;
            if (page.getPageImg() != null) {
                bitmap = BitmapFactory.decodeByteArray(page.getPageImg(), 0, page.getPageImg().length);        //update page
                // The bottom 146 px of the screenshot are cut off whenever the image is taller
                // than that. The cropped bitmap is what gets shown and cached.
                if (bitmap.getWidth() > 0 && bitmap.getHeight() > 146) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - 146);
                }
            }
            // With an empty list, the cache root is deleted on a new thread. Otherwise the image,
            // messages and title are written on a new thread, and each file is deleted and
            // recreated first.
            if (messages.isEmpty()) {
                new Thread(() -> {
                    File cache_path = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
                    if (cache_path.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cache_path.delete();
                    }
                }).start();
            } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(hash)) {
                // The bitmap is copied to an effectively final local for the lambda. messages,
                // name and hash are fields, so the thread reads whatever they hold when it runs.
                Bitmap bitmap1 = bitmap;
                new Thread(() -> {
                    Log.d(TAG, "cache user chat bg");
                    File cache_path = new File(getCacheDir().getAbsolutePath() + "/msg_cache/" + name + "/" + hash);
                    if (!cache_path.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cache_path.mkdirs();
                    }
                    File image_path = new File(cache_path.getAbsolutePath() + "/page_image.jpg");
                    if (image_path.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        image_path.delete();
                    }
                    if (bitmap1 != null) {
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            image_path.createNewFile();
                            FileOutputStream fos = new FileOutputStream(image_path);
                            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    File msg_file = new File(cache_path.getAbsolutePath() + "/message.dat");
                    if (msg_file.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        msg_file.delete();
                    }
                    try {
                        //noinspection ResultOfMethodCallIgnored
                        msg_file.createNewFile();
                        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(msg_file));
                        oos.writeObject(messages);
                        oos.flush();
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (page.getTitle() != null) {
                        File title_file = new File(cache_path.getAbsolutePath() + "/title.dat");
                        if (title_file.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            title_file.delete();
                        }
                        try {
                            //noinspection ResultOfMethodCallIgnored
                            title_file.createNewFile();
                            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(title_file));
                            oos.writeObject(page.getTitle());
                            oos.flush();
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            // The same scale and matrix setup as the cache path in init, applied to the live
            // screenshot.
            if (bitmap != null) {
                binding.pageImage.setImageBitmap(bitmap);   //update background image
                scale = MainApp.screenWidth * 1.f / bitmap.getWidth() * (bitmap.getWidth() * 1.f / (bitmap.getWidth() - 50));
                Log.d(TAG, "updatePage: " + MainApp.screenWidth + ", " + bitmap.getWidth() + ", " + scale);
                binding.chatPageDrawView.setScale(scale);
                Matrix matrix = new Matrix();
                matrix.preScale(scale, scale);
                matrix.postTranslate(-ChatPageHorizontalPadding * scale, -ChatPageVerticalPadding * scale);
                binding.pageImage.setImageMatrix(matrix);
                binding.pageImage.setMinimumHeight((int) ((bitmap.getHeight() - ChatPageVerticalPadding) * scale));
            }

            // While voice playback is selecting messages, position is first moved back by the
            // queue length, then walked toward index 0 until a message has selectMessage's hash.
            // Example: position 10 with 3 queued starts the search at 7.
            if (!messages.isEmpty()) {
                if ((playUtil.getPlayType() == BDSpeechSynthesizeUtil.PLAY_TYPE_WECHAT || isPlayWindowsWeChatAudio)
                        && position >= 0
                        && !playList.isEmpty()) {
                    position = position - playList.size();
                    int i = position;
                    for (; i >= 0; i--) {
                        if (messages.get(i).getHash() != null && messages.get(i).getHash().equals(selectMessage.getHash())){
                            position = i;
                            binding.chatPageDrawView.setPosition(position);
                            break;
                        }
                    }
                } else {
                    // When nothing is queued and nothing is playing, the last message is selected
                    // and scrolled into view after layout.
                    if (playList.isEmpty()) {
                        synchronized (messages) {
                            Log.d(TAG, "updatePage: 2");
                            if (playState != Playing) {
                                position = messages.size() - 1;
                                binding.chatPageDrawView.setPosition(position);
                                selectMessage = messages.get(position);
                            }
                        }
                        if (selectMessage.getMsgRc() != null) {
                            String[] coor = selectMessage.getMsgRc().split(":");
                            if (coor.length == 4) {
                                binding.scrollView.post(() -> {
                                    if ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight() ||
                                            (float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                                        binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale + 30) - binding.scrollView.getHeight());
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // A pending search name that this chat's name contains means the search landed here.
            // If the search flag is set, the page asks what to say after 300 ms. Otherwise a
            // contact search is started with a loading dialog. Either way the pending name is
            // cleared.
            if (WeChatTriggerHelper.needWxSearchName != null) {
                if (name != null && name.contains(WeChatTriggerHelper.needWxSearchName)) {
                    if (WeChatTriggerHelper.fromSearch) {
                        baseHandler.postDelayed(this::askSpeak, 300);
                    }
                } else {
                    AudioService.WeChatSearchKeyword = WeChatTriggerHelper.needWxSearchName;
                    Log.d(TAG, "auto search");
                    showSearchLoading("正在搜索微信联系人", false, () -> {
                        if (iatService != null) {
                            iatService.restoreWakeLayout();
                        }
                    });
                    RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatSearchTrigger(AudioService.WeChatSearchKeyword));
                }
                WeChatTriggerHelper.needWxSearchName = null;
            }
            // Playback does not start while the activity is paused. onResume calls playMessages
            // again.
            if (!isInPause()) {
                playMessages();
            }
        } else {
            // A non-chat page closes this screen only when neither a name nor a hash was ever set.
            Log.d(TAG, "updatePage: not ChatPage");
            if (name == null && hash == null) {
                finish();
            }
        }
        if (recallLoading != null && recallLoading.isShow()) {
            recallLoading.dismiss();
        }
    }

    /**
     * Starts at most one background loop, guarded by isLoopPlay. Each pass calls autoPlay and
     * sleeps 1000 ms until playExit is set. With an empty queue it does nothing, so a later update
     * or onResume has to start it.
     */
    private void playMessages() {
        Log.d(TAG, "playMessages: ");
        if (!playList.isEmpty()) {
            playExit = false;
            autoVoiceClicked = false;
            Log.d(TAG, "initPlay");
            if (!isLoopPlay) {
                isLoopPlay = true;
                new Thread(() -> {
                    while (!playExit) {
                        autoPlay();
                        if (playExit) break;
                        SystemClock.sleep(1000);
                    }
                    Log.d(TAG, "exitPlay");
                    isLoopPlay = false;
                    exitPlay();
                }).start();
            }
        }
    }

    /**
     * Marking the contact as opened on finish keeps the unread tool current even when the page
     * closes without a new update.
     */
    @Override
    public void finish() {
        super.finish();
        WxUnReadTool.getInstance().openOne(name);
    }

    /**
     * The recognizer listener is removed first, so no late callback reaches views that are being
     * torn down. Every open dialog is dismissed, the EventBus registration undone and the
     * SoundPool released.
     */
    @Override
    protected void onDestroy() {
        if (iatService != null) {
            iatService.removeIatLister(iatListener);
        }

        super.onDestroy();

        RdpClient.lastCloseChatTime = System.currentTimeMillis();


        if (officialAccountDialog != null && officialAccountDialog.isShowing()) {
            officialAccountDialog.dismiss();
        }
        if (rdpLoadingDialog != null && rdpLoadingDialog.isShow()) {
            rdpLoadingDialog.dismiss();
        }
        if (recallLoading != null && recallLoading.isShow()) {
            recallLoading.dismiss();
        }
        if (customTipDialog != null && customTipDialog.isShow()) {
            customTipDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);

        binding.chatPageDrawView.stopAnimator();

        soundPool.unload(send_id);
        soundPool.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        rdpSocketUtil.enterWx();
    }

    /**
     * The player listener is attached here and removed in onPause, so speech callbacks only reach
     * a page in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playUtil.setPlayerListener(playerListener);
        playMessages();

        // observeForever is not tied to the lifecycle, which is why onPause removes this observer
        // again.
        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING")
                .observeForever(resetOpenLoadingObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideExecuteLayout();
        // A pending question is stopped, so its completion callback does not wake the recognizer
        // after the page has left the foreground.
        if (askSpeak || askSend || askNavi) {
            audioService.stop(0);
        }
        if (playUtil.isPlaying()) {
            stopMessagePlay();
        }
        if (playUtil != null) {
            playUtil.removePlayerListener(playerListener);
        }

        LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").removeObserver(resetOpenLoadingObserver);
    }

    /**
     * A reset event restarts the countdown of the opening dialog while it is showing.
     */
    private final Observer<Object> resetOpenLoadingObserver = s -> resetOpenLoadingTime();

    private void resetOpenLoadingTime() {
        Log.d(TAG, "resetOpenLoadingTime: ");
        if (customTipDialog != null && customTipDialog.isShow()) {
            customTipDialog.resetTime();
        }
    }

    /**
     * The title is "/"-separated with six fields. Index 3 gives the contact's user and nick name,
     * 4 the city and 5 the sex. Index 0 and index 2 fill a new local user. If the title does not
     * have six fields, every field becomes "NULL".
     */
    private void setContactInfo(String title) {
        String[] infos = title.split("/");
        if (infos.length != 6) {
            infos = new String[]{"NULL", "NULL", "NULL", "NULL", "NULL", "NULL"};
        }
        contact = new WebContact();
        contact.setUserName(infos[3]);
        // Chat type 2 gets "@@" appended to the contact user name before it is used as the send
        // target.
        if (chatPage != null && chatPage.getChatPage() != null && chatPage.getChatPage().getChatType() == 2) {
            contact.setUserName(contact.getUserName() + "@@");
        }
        contact.setNickName(infos[3]);
        contact.setCity(infos[4]);
        try {
            // A sex field that is not a number, such as "NULL", throws NumberFormatException,
            // which is only logged. The value set before stays.
            contact.setSex(Integer.parseInt(infos[5]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The local user is built once and stored in the shared base info; later calls reuse it.
        // Its name comes from ConfigHelper, or from title field 0 when nothing is stored, and the
        // stored head image is copied to the header path under that name.
        if (MainApp.getWechatManager().getBaseInfo().getUser() == null) {
            user = new User();
            String wxName = ConfigHelper.getWxName(Config.userid);
            if (TextUtils.isEmpty(wxName)) {
                wxName = infos[0];
            }
            user.setUserName(wxName);
            user.setNickName(wxName);
            user.setRemarkName(wxName);
            try {
                user.setSex(Integer.parseInt(infos[2]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            MainApp.getWechatManager().getBaseInfo().setUser(user);
            Log.d("复制头像" + FileUtils.copy(ConfigHelper.getUserHeadImg(user.getUserName()),
                    MainApp.getWechatManager().getFileHelper().headerPath.getAbsolutePath() + "/" + user.getUserName()));
        } else {
            user = MainApp.getWechatManager().getBaseInfo().getUser();
        }
        // A new thread starts on every call. It logs the sender in if there is no sender id and
        // starts the sender if it is not running. It then polls every 2000 ms until an id exists
        // or the page is destroyed, and finally sends each queued message to the current contact.
        new Thread() {
            @Override
            public void run() {
                if (MainApp.getWechatManager().getLoginHelper().getSenderId() == null) {
                    Log.d(TAG, "rdp loginEI");
                    MainApp.getWechatManager().getLoginHelper().loginEI();
                }
                if (!MainApp.getWechatMessageSender().isLive()) {
                    Log.d(TAG, "rdp sender start");
                    MainApp.getWechatMessageSender().start();
                }
                // wait for the sender login, then flush the queued messages
                while (MainApp.getWechatManager().getLoginHelper().getSenderId() == null
                        && !ChatPageActivity.this.isDestroyed()) {
                    SystemClock.sleep(2000);
                }
                while (messageInfoQueue.peek() != null && !ChatPageActivity.this.isDestroyed()) {
                    MessageInfo info = messageInfoQueue.poll();
                    MainApp.getWechatMessageSender().sendMessage(info, ChatPageActivity.this.contact);
                }
            }
        }.start();
    }

    /**
     * With a connected client, a back command is sent, unless the current page is the address
     * book. If the last contact list is known, the list screen opens. Otherwise a 10-second
     * loading dialog is shown and the back command is sent again. Without a connection, normal
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        RdpClient.lastCloseChatTime = System.currentTimeMillis();
        if (iatService != null && IatService.interaction) {
            iatService.cancelWakeUp();
        }
        if (rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect()) {
            Page currentPage = rdpSocketUtil.getCurrentPage();
            if (currentPage == null || !currentPage.getPageId().equals(Page.PageId.AddressBook)) {
                rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatBackTrigger("1"));
            }
            if (rdpSocketUtil.getLastContactList() != null) {
                startActivity(new Intent(this, WxListActivity.class));
                super.onBackPressed();
            } else {
                rdpLoadingDialog = new RdpLoadingAlertDialog(this, 10000);
                rdpLoadingDialog.show("网络请求中，请稍候");
                rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatBackTrigger("1"));
            }
            audioService.interrupt(2);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The floating ball returns unless the personal center, a popup, the login screen or an
     * interaction is in front. The session leaves chat mode unless the next activity is a chat
     * page listed in wx_page_names that is not paused.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!PersonalCenterFragment.isShowing && (MainApp.getCurrentActivity() == null || !MainApp.getCurrentActivity().isPop()) && !(MainApp.getCurrentActivity() instanceof WxLoginActivity) && !IatService.interaction) {
            EasyFloat.show("ball_float");
        }
        if (MainApp.getCurrentActivity() != null) {
            String activityName = MainApp.getCurrentActivity().getClass().getSimpleName();
            boolean next = false;
            for (String name : RdpSocketUtil.wx_page_names) {
                if (name.equals(activityName)) {
                    next = true;
                    break;
                }
            }
            if (next && MainApp.getCurrentActivity().isInPause()) {
                next = false;
            }
            if (!next) {
                rdpSocketUtil.outWx();
            }
        }

        stopMessagePlay();

        // Stopping without finishing sends a back command and finishes, so this page does not
        // survive being left.
        if (!isFinishing()) {
            Log.d(TAG, "not isFinish: ");
            rdpSocketUtil.execTrigger(rdpSocketUtil.getTrigger().getWeChatBackTrigger("1"));
            finish();
        }

        // If the page was open longer than 3 minutes (180000 ms), the quick search is stored with
        // hit count 3 and synced. It is cleared in both cases.
        if (quickSearch != null) {
            if (System.currentTimeMillis() - openTime > 3 * 60 * 1000) {
                quickSearch.setHit_count(3);
                quickSearch.save();
                QuickSearch.updateQuickSearch(cloudService, quickSearch);
                E.onEvent(EventType.quick_search_create_wx);
            }
            quickSearch = null;
        }
    }

    /**
     * Clears the queue, ends any wait for remote voice by clearing the flag, and sets playExit so
     * the loop thread stops. Chat-type speech is stopped and its completion is reported.
     */
    private void stopMessagePlay() {
        stopPlay();
        isPlayWindowsWeChatAudio = false;
        playExit = true;
        if (playUtil != null && playUtil.getPlayType() == BDSpeechSynthesizeUtil.PLAY_TYPE_WECHAT) {
            playUtil.stop();
            playUtil.wechatCompletePlay();
        }
    }

    /**
     * Reads the message at position in mode 1 and scrolls it into view when needed. A position
     * outside 0..size-1 is ignored.
     */
    private void selectItem() {
        if (position > -1 && position < messages.size()) {
            Message message = messages.get(position);
            selectPlay(message, 1);
            if (message.getMsgRc() != null) {
                String[] coor = message.getMsgRc().split(":");
                if (coor.length == 4) {
                    if ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight() ||
                            (float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                        binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale + 30) - binding.scrollView.getHeight());
                    }
                }
            }
        }
    }

    /**
     * Mode 0 comes from a tap on a bubble, mode 1 from stepping. Every question is cancelled
     * first. Text and voice are played only when hasPermission allows it. The message is taken out
     * of the queue, so auto-play does not repeat it.
     */
    private void selectPlay(Message message, int mode) {
        E.onEvent(EventType.wx_chat_press_msg);
        askNavi = false;
        askSend = false;
        askSpeak = false;
        askCount = 0;
        binding.chatPageDrawView.setPosition(position);
        selectMessage = message;
        if (message.getType() == 1 && !TextUtils.isEmpty(message.getTxt()) && hasPermission()) { //text.
            String str = message.getTxt();
            // If the text ends with one of two fixed footers followed by the link marker, only the
            // body before the footer is kept. DOTALL lets the body span lines.
            Pattern pattern = Pattern.compile("(.+)(由驾驶助理辅助发送|点击听对方声音).*https://c.example/.+", Pattern.DOTALL);
            Matcher matcher = pattern.matcher(str);
            if (matcher.matches()) {
                str = matcher.group(1);
            }
            msgStop();
            // A body made only of punctuation or symbols, such as "!!??", is replaced by a fixed
            // notice that it cannot be read.
            pattern = Pattern.compile("(\\p{P}|\\p{S})+", Pattern.DOTALL);//pure symbol text
            matcher = pattern.matcher(str);
            if (matcher.matches()) {
                textPlay("本条消息无法朗读");
            } else {

                textPlay(str);
            }
            binding.chatPageDrawView.startAnimator();
        } else if (message.getType() == 2 && hasPermission()) { //voice
            // Voice is played on the remote side. A click packet with the bubble's msgRc and hash
            // is sent, the end flags are reset, and a thread waits for the end to stop the
            // animation.
            RdpClient rdpClient = rdpSocketUtil.getRdpClient();
            if (rdpClient != null && chatPage != null) {
                rdpClient.sendMessage(RdpMessageHelper.getClickMsgPack(message.getMsgRc(), message.getHash(), 1, chatPage.getPageHash(), 2, chatPage.getPage_id()));
                isRecvVoiceClickRt = false;
                voicePlayEnd = false;
            }
            binding.chatPageDrawView.startAnimator();

            new Thread(this::checkVoiceEnd).start();
        } else if (message.getType() == 7) { //location
            // A tap on a location starts navigation straight away. Stepping onto one only reads
            // the address.
            if (mode == 0) {
                startToNavi(message);
            } else if (mode == 1 && hasPermission()) {
                msgStop();
                textPlay(message.getAddress() + "，可点击前往");
                binding.chatPageDrawView.startAnimator();
            }
        }
        if (!playList.isEmpty()) {
            playList.remove(message);
        }
    }

    /**
     * Both coordinates must be non-empty. The address is passed as the destination name and the
     * parsed coordinates as its position.
     */
    private void startToNavi(Message m) {
        if (TextUtils.isEmpty(m.getLatitude()) || TextUtils.isEmpty(m.getLongitude())) {
            return;
        }
        LatLon latLon = new LatLon(Double.parseDouble(m.getLatitude()), Double.parseDouble(m.getLongitude()));
        if (navigationService != null) {
            navigationService.calculateAndStart(m.getAddress(), null, latLon);
        }
    }

    /**
     * Starts listening after a wake. Any pending question and the countdown overlay are cancelled,
     * a recording file path is prepared, and playback is marked Pausing.
     */
    @Override
    public void onForward() {
        setInWxAsking(true);
        // While the send or navigation question is still being spoken, a wake is ignored for users
        // with fewer than 21 sends, so they hear the whole question.
        if ((askNavi || askSend)&& audioService != null && audioService.isPlayingSpeak() && MainApp.getUserInfo().getWechatSendCount() < 21) {
            return;
        }
        // Wakes within 800 ms of the last one, or while the app is in the background, are ignored.
        if (iatService == null || System.currentTimeMillis() - iatService.lastWakeTime < 800 || !MainApp.isAppForeground()) {
            return;
        }
        // For chat type 3, a wake only closes the countdown dialog, whose dismiss listener then
        // leaves the page.
        if (chatPage != null && chatPage.getChatPage() != null && chatPage.getChatPage().getChatType() == 3) {
            if (officialAccountDialog != null && officialAccountDialog.isShowing()) {
                officialAccountDialog.dismiss();
                return;
            }
        }
        if (binding.executeLayout.isShown()) {
            binding.executeCancel.performClick();
        }
        askReply = false;
        askNavi = false;
        askSend = false;
        askSpeak = false;
        askCount = 0;
        isCancelTrigger = false;
        setParam(true);
        binding.chatPageDrawView.stopAnimator();
        iatService.wake(20);
        playState = Pausing;
    }

    /**
     * Expects {"page_turn":[{"type":t,"data":d}, ...]}. Type 1 scrolls by one screen, type 2 steps
     * to the previous or next message and reads it, and type 3 jumps to a one-based index. A
     * negative data value means up.
     */
    @Override
    public void pageTurn(String str) {
        if (messages.isEmpty()) return;
        try {
            JSONArray jsonArray = new JSONObject(str).optJSONArray("page_turn");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject temp = jsonArray.optJSONObject(i);
                    if (temp != null) {
                        int type = temp.optInt("type");
                        int data = temp.optInt("data");
                        if (type == 1) {
                            // From position, clamped to the last index, the list is scanned toward
                            // index 0 for the first bubble whose top lies above the visible
                            // window. That bubble is scrolled until its bottom sits 30 px above
                            // the lower edge, and it is selected.
                            if (data < 0) {//up
                                synchronized (messages) {
                                    int p = position;
                                    if (p >= messages.size()) {
                                        p = messages.size() - 1;
                                    }
                                    for (int j = p; j >= 0; j--) {
                                        if (messages.get(j).getMsgRc() == null) {
                                            continue;
                                        }
                                        String[] coor = messages.get(j).getMsgRc().split(":");
                                        if (coor.length != 4) {
                                            continue;
                                        }
                                        if ((float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                                            binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale + 30) - binding.scrollView.getHeight());
                                            position = j;
                                            binding.chatPageDrawView.setPosition(position);
                                            selectMessage = messages.get(j);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //down
                                synchronized (messages) {
                                    // From position, the list is scanned forward for the first
                                    // bubble whose bottom lies below the window. That bubble is
                                    // scrolled until its top sits 30 px below the upper edge, and
                                    // it is selected.
                                    for (int j = position; j < messages.size(); j++) {
                                        if (messages.get(j).getMsgRc() == null) {
                                            continue;
                                        }
                                        String[] coor = messages.get(j).getMsgRc().split(":");
                                        if (coor.length != 4) {
                                            continue;
                                        }
                                        if ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight()) {
                                            binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale - 30));
                                            position = j;
                                            binding.chatPageDrawView.setPosition(position);
                                            selectMessage = messages.get(j);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (type == 2) {
                            // Step commands are skipped while a send or navigation question is
                            // being spoken for a user with fewer than 21 sends, which matches the
                            // rule in onForward.
                            if ((askNavi || askSend) && audioService != null && audioService.isPlayingSpeak() && MainApp.getUserInfo().getWechatSendCount() < 21) {
                                continue;
                            }
                            if (messages.isEmpty()) continue;
                            if (data < 0) {//up
                                if (position > 0) {
                                    position--;
                                    selectItem();
                                }
                            } else {//down
                                if (position < messages.size() - 1) {
                                    position++;
                                    selectItem();
                                }
                            }
                        } else if (type == 3) {
                            // The index is one-based. For example, data 1 selects messages[0] and
                            // data 3 selects messages[2]. Values of 0 or below, and values beyond
                            // the list size, are skipped.
                            if (data <= 0 || data > messages.size()) {
                                continue;
                            }
                            data--;
                            position = data;
                            selectItem();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives messages posted by sendMessage when links are in use. Empty content is announced as
     * cancelled. Other content is queued until user, contact and sender id all exist, and
     * otherwise sent at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo info) {
        if (TextUtils.isEmpty(info.getContent())) {
            if (audioService != null) {
                audioService.play(new AudioBroadcast(0, "无内容，已取消发送", -1));
            }
            return;
        }
        info.setType(2);
        info.setSendState(Constants.CHAT_ITEM_SENDING);
        if (user == null) {
            Log.d(TAG, "rdp user null");
        }
        if (contact == null) {
            Log.d(TAG, "rdp contact null");
        }
        if (MainApp.getWechatManager().getLoginHelper().getSenderId() == null) {
            Log.d(TAG, "rdp senderId null");
        }
        if (user == null || contact == null || MainApp.getWechatManager().getLoginHelper().getSenderId() == null) {
            messageInfoQueue.add(info);
        } else {
            MainApp.getWechatMessageSender().sendMessage(info, contact);
        }
        Log.i(TAG,info.toString());
        // While the counter is at most 100, it goes up locally and through a remote $inc of 1. It
        // therefore stops at 101, above the threshold of 21 used elsewhere.
        if (MainApp.getUserInfo().getWechatSendCount() <= 100) {
            if (cloudService != null) {
                try {
                    JSONObject update = new JSONObject();

                    JSONObject inc = new JSONObject();
                    JSONObject request = new JSONObject();
                    inc.put("wechat_send_count", 1);
                    update.put("$inc", inc);

                    request.put("type", 1)
                            .put("update", update);

                    if (cloudService != null) {
                        cloudService.swapData(13, request.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            MainApp.getUserInfo().setWechatSendCount(MainApp.getUserInfo().getWechatSendCount() + 1);
            MainApp.getUserInfo().save();
        }
    }

    /**
     * Results for other contacts are ignored. On success the content is added to the page through
     * sendMsgToMapping. On error a short toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SendMessageDataEvent(MessageData messageData) {
        Log.i(TAG, messageData.toString());
        if (!messageData.contact.getUserName().equals(contact.getUserName())) {
            return;
        }
        MessageInfo messageInfo = messageData.messageInfo;
        if (messageInfo.getSendState() == Constants.CHAT_ITEM_SEND_SUCCESS) {
            if (!TextUtils.isEmpty(messageInfo.getContent())) {
                sendMsgToMapping(messageInfo.getContent());
            }
        } else if (messageInfo.getSendState() == Constants.CHAT_ITEM_SEND_ERROR) {
            ToastUtils.showShort(("错误1000"));
        }
    }

    /**
     * Sends the text through the client and draws a provisional bubble under the last one before
     * the next screenshot arrives. It then opens a 110-second recall window and plays the send
     * sound.
     */
    private void sendMsgToMapping(String txtContent) {
        baseHandler.removeCallbacks(wxTipSwitchRunnable);
        String txt = txtContent == null ? "" : txtContent;
        String linkInfo = "";
        // The marker is 10 characters long, and the 16 characters after it become linkInfo.
        // Example: marker at index 20 gives substring(30, 46), which needs a text of at least 46
        // characters.
        int pos = txt.indexOf("c.example/");
        if (pos != -1 && txt.length() >= pos + 10 + 16) {
            linkInfo = txt.substring(pos + 10, pos + 10 + 16);
        }
        if (contact == null) return;
        sendId = rdpSocketUtil.chat(contact.getUserName(), txt, linkInfo);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject txtObj = new JSONObject();
            txtObj.put("txt", txt);
            jsonObject.put("txt", txtObj);
            jsonObject.put("type", 1);
            jsonObject.put("rd", 2);

            // The defaults stand for a bubble whose bottom is at 62, the vertical padding, so the
            // first bubble on an empty page starts just below the top edge.
            String coordinate = "105:326:";
            String[] postCoord = {"0","0","0","62"};
            if (!messages.isEmpty() && messages.get(messages.size() - 1).getMsgRc() != null) {
                postCoord = messages.get(messages.size() - 1).getMsgRc().split(":");
            }
            if (postCoord.length == 4) {
                // The line count is the text length divided by 18, rounded up, so 18 characters
                // give 1 line and 19 give 2. A one-line bubble is right-aligned at 326 and 12 px
                // wide per character: 10 characters give "206:326:".
                int line = txt.length() / 18 + (txt.length() % 18 == 0 ? 0 : 1);
                if (line == 1) {
                    coordinate = (326 - (txt.length() * 12)) +":326:";
                }
                coordinate += (Integer.parseInt(postCoord[3]) + 15) + ":";
                // height = lines*16 + 32 + (lines-1)*6, so 1 line gives 48 and 3 lines give 92.
                // With the previous bottom at 500, a 10-character message becomes
                // "206:326:515:548".
                int height = line * 16 + 32 + (line - 1) * 6;
                coordinate += (Integer.parseInt(postCoord[3]) + height);
                jsonObject.put("msg_rc", coordinate);

                Message newMsg = new Message(jsonObject.toString());
                messages.add(newMsg);
                // The image's minimum height grows by the bubble height in view pixels (48 * 3 =
                // 144 at scale 3), so the scroll range can reach the new bubble.
                binding.pageImage.setMinimumHeight((int) (binding.pageImage.getHeight() + height * scale));
                binding.chatPageDrawView.setLists(messages);
                String[] finalPostCoord = postCoord;
                binding.scrollView.post(() -> {
                    Log.d(TAG, ((float) (Integer.parseInt(finalPostCoord[3]) + height - ChatPageVerticalPadding) * scale) + " " + currentScrollPosition + " " + (float) (Integer.parseInt(finalPostCoord[3]) + 15 - ChatPageVerticalPadding) * scale + " " + (currentScrollPosition - binding.scrollView.getHeight()));
                    // The bubble is scrolled into view only if it lies outside the window. The 10
                    // px margin here is in screenshot pixels before scaling, while elsewhere 30 px
                    // are added after scaling.
                    if ((float) (Integer.parseInt(finalPostCoord[3]) + height - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight() ||
                            (float) (Integer.parseInt(finalPostCoord[3]) + 15 - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                        Log.d(TAG, "run: " + binding.pageImage.getHeight());
                        binding.scrollView.scrollTo(0, (int) (((float) (Integer.parseInt(finalPostCoord[3]) + height - ChatPageVerticalPadding) + 10) * scale - binding.scrollView.getHeight()));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (quickSearch != null) {
            quickSearch.setHit_count(3);
            quickSearch.save();
            QuickSearch.updateQuickSearch(cloudService, quickSearch);
            E.onEvent(EventType.quick_search_create_wx);
            quickSearch = null;
        }
        // Each send restarts the 110000 ms timer and adds its time to sendTime, which the recall
        // handler uses to shorten the window later.
        baseHandler.postDelayed(wxTipSwitchRunnable, 110000);
        sendTime.add(System.currentTimeMillis());
        binding.textRecall.setClickable(true);
        binding.textRecall.setTextColor(getResources().getColor(R.color.text_color1));

        soundPool.play(send_id, 1, 1, 0, 0, 1);
    }

    /**
     * The code takes the last element of each list as the remaining text and any earlier elements
     * as extracted items, so a size above 1 means at least one phone number or link was found. The
     * link extraction runs on the original text, and the phone extraction on the text that remains
     * after it.
     */
    public void TextContentProcess(String name, String str) {
        List<String> phoneList = new ArrayList<>();
        List<String> urlList = new ArrayList<>();
        PhoneNumUrlExtractor.getUrlFromStrIntoSet(str, urlList);
        PhoneNumUrlExtractor.getPhoneNumFromStrIntoSet(urlList.get(urlList.size() - 1), phoneList);
        String phoneList_l = phoneList.get(phoneList.size() - 1);
        if (phoneList.size() > 1 && urlList.size() > 1) {
            textPlay(name + phoneList_l + "。此消息含有手机号码" + phoneList.get(0) + "。此消息含有网页链接，建议车辆静止情况再处理");
        } else if (phoneList.size() > 1) {
            if (phoneList_l.equals("")) {
                textPlay("收到" + name + "发来的手机号码" + phoneList.get(0));
            } else {
                textPlay(name + phoneList_l + "...此消息含有手机号码" + phoneList.get(0));
            }
        } else if (urlList.size() > 1) {
            if (urlList.get(urlList.size() - 1).equals("")) {
                textPlay("收到" + name + "发来的网址信息，建议车辆静止情况下再处理");
            } else {
                textPlay(name + phoneList_l + "。此消息含有网页链接，建议车辆静止情况下再处理");
            }
        } else {
            textPlay(!name.isEmpty() ? (name + "说(shuo1)：" + phoneList_l) : phoneList_l);
        }
    }

    /**
     * Runs on the loop thread. When nothing is playing, something is queued and hasPermission
     * allows it, the head of the queue is marked Playing, highlighted and spoken.
     */
    private void autoPlay() {
        Log.d(TAG, "autoPlay: 0");
        if (playState != Playing) {
            Log.d(TAG, "autoPlay: 1");
            if (hasUnReadMsg()) {
                Log.d(TAG, "autoPlay: 2");
                if (hasPermission()) {
                    Log.d(TAG, "autoPlay: 3");
                    Message message = getUnReadMsg();
                    if (message != null) {
                        Log.d(TAG, "autoPlay: 4");
                        playingMsg = message;
                        playState = Playing;
                        setSelect(playingMsg);
                        msgPlay(playingMsg);
                    }
                }
            }
        }
    }

    private boolean hasUnReadMsg() {
        return playList != null && !playList.isEmpty();
    }

    /**
     * Also writes playUtil.isWechatPlaying, which isWorking reads. Playback needs all of these: no
     * send or navigation question pending, more than 3000 ms since the last interaction, no remote
     * voice playing, not paused, a ready audio service, a closed settings popup and no search
     * loading.
     */
    private boolean hasPermission() {
        Log.d(TAG, "hasPermission: " + askNavi + ", " + askSend + ", " + IatService.endInteractionTime + ", " + isPlayWindowsWeChatAudio + ", " + isInPause() + ", " + (mWxSettingPopup == null || !mWxSettingPopup.isShowing()) + ", " + isShowSearchLoading());
        playUtil.isWechatPlaying = !askNavi && !askSend && System.currentTimeMillis() - IatService.endInteractionTime > 3000 && !isPlayWindowsWeChatAudio && !isInPause()
                && audioService != null && audioService.isReady()
                && (mWxSettingPopup == null || !mWxSettingPopup.isShowing())
                && !isShowSearchLoading();
        return playUtil.isWechatPlaying;
    }

    /**
     * Only peeks at the head. msgPlay removes the message when it is spoken, so a message that is
     * refused permission stays queued for the next pass.
     */
    private Message getUnReadMsg() {
        synchronized (playList) {
            if (!playList.isEmpty()) {
                return playList.get(0);
            }
        }
        return null;
    }

    /**
     * Goes from Stopped to Playing in autoPlay, from Playing to Pausing in pausePlay and
     * onForward, and back to Stopped in nextProcess, stopPlay and exitPlay.
     */
    private int playState = Stopped;//0 stop; 1 playing; 2 pause(play)
    private Message playingMsg;

    /**
     * Removes the message from the queue, then speaks a form that depends on its type. Grouped
     * media of types 0, 3 and 4 are announced once and then skipped through nextProcess.
     */
    private void msgPlay(Message message) {
        synchronized (playList) {
            if (!playList.isEmpty()) {
                playList.remove(message);
            }
        }
        String speakerName = "";
        // The speaker's name is spoken only if more than 10 s have passed since the last message
        // finished, or if the speaker changed. Example: two messages from the same person 5 s
        // apart are read without repeating the name.
        if (lastPlayEndTime < System.currentTimeMillis() - 10 * 1000 || !lastSpeakerName.equals(message.getSpeakName())) {
            speakerName = message.getSpeakName();
        }
        // Grouping is cancelled when the type or the speaker changes, so a new run is announced
        // again.
        if (continuousType != message.getType() || !lastSpeakerName.equals(message.getSpeakName())) {
            continuousType = -1;
        }
        lastSpeakerName = message.getSpeakName();
        switch (message.getType()) {
            case 0:
                // Example with three pictures (type 4) in a row from one speaker. The first sees
                // another picture next, announces "multiple", and sets continuousType to 4. The
                // second and third are skipped through nextProcess, and the third resets
                // continuousType to -1 because the message after it is no longer a picture.
                if (playList.size() > 1 && playList.get(1).getType() == 0) {
                    if (continuousType != 0) {
                        if (hasWxImageLongSpeak) {
                            textPlay(speakerName + "给你发来多条消息");
                        } else {
                            textPlay(speakerName + "给你发来多条消息，注意行车安全，请停车后再查看");
                            hasWxImageLongSpeak = true;
                        }
                    } else {
                        nextProcess();
                    }
                    continuousType = 0;
                    break;
                }
                if (continuousType != 0) {
                    if (hasWxImageLongSpeak) {
                        textPlay(speakerName + "给你发来一条消息");
                    } else {
                        textPlay(speakerName + "给你发来一条消息，注意行车安全，请停车后再查看");
                        hasWxImageLongSpeak = true;
                    }
                } else {
                    nextProcess();
                }
                continuousType = -1;
                break;
            case 1: // text
                if (message.getTxt().isEmpty()) {
                    break;
                }
                // Same cleanup as in selectPlay: the footer and link are cut, a body made only of
                // symbols gets the fixed notice, and anything else goes through TextContentProcess
                // for phone and link handling.
                String str = message.getTxt();
                Pattern pattern = Pattern.compile("(.+)(由驾驶助理辅助发送|点击听对方声音).*https://c.example/.+", Pattern.DOTALL);
                Matcher matcher = pattern.matcher(str);
                if (matcher.matches()) {
                    str = matcher.group(1);
                }
                pattern = Pattern.compile("(\\p{P}|\\p{S})+", Pattern.DOTALL);//pure symbol text
                matcher = pattern.matcher(str);
                if (matcher.matches()) {
                    textPlay("本条消息无法朗读");
                } else {
                    TextContentProcess(speakerName,str);
                }
                break;
            // Voice has no synthesized speech. voicePlay clicks the remote voice message, and its
            // thread calls nextProcess once the audio has ended.
            case 2: // voice
                voicePlay();
                break;
            case 3: // video
                if (playList.size() > 1 && playList.get(1).getType() == 3) {
                    if (continuousType != 3) {
                        if (hasWxImageLongSpeak) {
                            textPlay(speakerName + "给你发来多条视频");
                        } else {
                            textPlay(speakerName + "给你发来多条视频，注意行车安全，请停车后再查看");
                            hasWxImageLongSpeak = true;
                        }
                    } else {
                        nextProcess();
                    }
                    continuousType = 3;
                    break;
                }
                if (continuousType != 3) {
                    if (hasWxImageLongSpeak) {
                        textPlay(speakerName + "给你发来一条视频");
                    } else {
                        textPlay(speakerName + "给你发来一条视频，注意行车安全，请停车后再查看");
                        hasWxImageLongSpeak = true;
                    }
                } else {
                    nextProcess();
                }
                continuousType = -1;
                break;
            case 4: // picture
                if (playList.size() > 1 && playList.get(1).getType() == 4) {
                    if (continuousType != 4) {
                        if (hasWxImageLongSpeak) {
                            textPlay(speakerName + "给你发来多张图片");
                        } else {
                            textPlay(speakerName + "给你发来多张图片，注意行车安全，请停车后再查看");
                            hasWxImageLongSpeak = true;
                        }
                    } else {
                        nextProcess();
                    }
                    continuousType = 4;
                    break;
                }
                if (continuousType != 4) {
                    if (hasWxImageLongSpeak) {
                        textPlay(speakerName + "给你发来一张图片");
                    } else {
                        textPlay(speakerName + "给你发来一张图片，注意行车安全，请停车后再查看");
                        hasWxImageLongSpeak = true;
                    }
                } else {
                    nextProcess();
                }
                continuousType = -1;
                break;
            case 5:
            case 9:
                textPlay(speakerName + "给你发了表情");
                break;
            case 6:
                textPlay(speakerName + "给你发了一个文件");
                break;
            case 7:
                textPlay(speakerName + "给你发了一条位置信息：" + message.getAddress() + "可点击前往");
                break;
            case 8:
                textPlay(speakerName + "给你发了一篇文章，" + message.getTitle());
                break;
            case 10:
                textPlay("收到对方发来的聊天记录，请停车后再查看");
                break;
            case 11:
                textPlay("收到对方发来的名片，请停车后再查看");
                break;
            case 12:
                textPlay("收到对方发来的小程序，请停车后再查看");
                break;
            default:
                break;
        }
    }

    /**
     * Stops synthesized speech but does not report chat playback as complete. stopPlay and
     * exitPlay do that themselves where needed.
     */
    private void msgStop() {
        Log.d(TAG, "msgStop: ");
        playUtil.stop();
    }

    /**
     * Only an active Playing state moves to Pausing. The queue is kept, so autoPlay can resume it
     * on a later pass.
     */
    private void pausePlay() {
        if (playState == Playing) {
            playState = Pausing;
            msgStop();
        }
    }

    /**
     * From Playing, speech is stopped and completion is reported. From Pausing, only the state is
     * reset. The queue is cleared in every case.
     */
    private void stopPlay() {
        Log.d(TAG, "stopPlay: ");
        if (playState == Playing || playState == Pausing) {
            if (playState == Playing) {
                msgStop();
                if (playUtil != null) {
                    playUtil.wechatCompletePlay();
                }
            }
            playState = Stopped;
        }
        synchronized (playList) {
            playList.clear();
        }
    }

    /**
     * Called when the loop thread ends. Only a state still Playing is reset and reported complete.
     */
    private void exitPlay() {
        if (playState == Playing) {
            if (playUtil != null) {
                playState = Stopped;
                playUtil.wechatCompletePlay();
            }
        }
    }

    /**
     * A playing message with rd value 2 uses the local user's sex, other messages use the
     * contact's. Sex 1 selects the first voice label, and anything else, including no playing
     * message, selects the second.
     */
    private void textPlay(String str) {
        if (playUtil == null || str == null) {
            return;
        }
        if (playingMsg != null) {
            if (playingMsg.getRd() == 2 && user != null && user.getSex() == 1) {
                playUtil.wechatSpeek(str, "wechat-男");
                return;
            } else if (playingMsg.getRd() != 2 && contact != null && contact.getSex() == 1) {
                playUtil.wechatSpeek(str, "wechat-男");
                return;
            }
        }
        playUtil.wechatSpeek(str, "wechat-女");
    }

    /**
     * Polls once per second. The wait ends when the click reply has arrived and at least 5000 ms
     * have passed since lastWxVoicePlayTime, or when the wait is cancelled, or when voicePlayEnd
     * is set. Example: a reply and a playback stamp at t=0 end the wait on the first poll at or
     * after t=5 s.
     */
    private void checkVoiceEnd() {
        isPlayWindowsWeChatAudio = true;
        while ((!isRecvVoiceClickRt || System.currentTimeMillis() - lastWxVoicePlayTime < 5000) && isPlayWindowsWeChatAudio && !voicePlayEnd) {
            SystemClock.sleep(1000);
        }
        Log.d(TAG, "voiceEnd: ");
        isPlayWindowsWeChatAudio = false;
        runOnUiThread(() -> binding.chatPageDrawView.stopAnimator());
    }

    /**
     * The voice button is clicked once per queue run. autoVoiceClicked is reset when the queue
     * drains or restarts. Later voice messages in the same run only wait on the thread before
     * moving on.
     */
    private void voicePlay() {
        Log.d(TAG, "voicePlay: ");
        RdpClient rdpClient = rdpSocketUtil.getRdpClient();
        if (!autoVoiceClicked) {
            if (rdpClient != null && chatPage != null) {
                rdpClient.sendMessage(RdpMessageHelper.getClickVoiceMsgPack(1));
                isRecvVoiceClickRt = false;
                voicePlayEnd = false;
            }
            autoVoiceClicked = true;
        }

        new Thread(() -> {
            checkVoiceEnd();
            nextProcess();
        }).start();
    }

    private String tip;
    private String askSpeakMD5;

    /**
     * Messages are matched by hash. The scan keeps going after a hash match unless the id matches
     * too, so with repeated hashes the exact id wins and otherwise the last hash match does. The
     * view work is posted to the UI thread because this runs on the loop thread.
     */
    private void setSelect(Message message) {
        boolean found = false;
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getHash().equals(message.getHash())) {
                    position = i;
                    found = true;
                    if (messages.get(i).getId() == message.getId()) {
                        break;
                    }
                }
            }
        }
        if (found) {
            runOnUiThread(() -> {
                binding.chatPageDrawView.setPosition(position);//start animator
                binding.chatPageDrawView.startAnimator();
                selectMessage = message;
                if (message.getMsgRc() == null) {
                    return;
                }
                String[] coor = message.getMsgRc().split(":");
                if (coor.length != 4) {
                    return;
                }
                if ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale > currentScrollPosition + binding.scrollView.getHeight() ||
                        (float) (Integer.parseInt(coor[2]) - ChatPageVerticalPadding) * scale < currentScrollPosition) {
                    binding.scrollView.scrollTo(0, (int) ((float) (Integer.parseInt(coor[3]) - ChatPageVerticalPadding) * scale + 30) - binding.scrollView.getHeight());
                }
            });
        }
    }

    private long lastPlayEndTime = 0;

    /**
     * Called after each item ends, through onSectionsCompleted, onError or the voice wait, and to
     * skip grouped media. It plays the next queued message, or winds down the queue.
     */
    private void nextProcess() {
        lastPlayEndTime = System.currentTimeMillis();
        Message message = getUnReadMsg();
        if (message != null) {
            playingMsg = message;
            if (playingMsg.getType() != 2) {
                setSelect(playingMsg);
            }
            msgPlay(playingMsg);
        } else {
            playUtil.wechatCompletePlay();
            // After a queue that was actually playing drains, the navigation question is asked if
            // a location is pending in chat type 1. Otherwise a reply is offered when replyMode is
            // 3, or when replyMode is 2 and the chat type is 1.
            if (playState == Playing && !isInPause() && chatPage.getChatPage() != null) {
                if (!naviUnreadMessages.isEmpty() && chatPage.getChatPage().getChatType() == 1) {
                    askNavi();
                }else if (MainApp.wechatOptions.replyMode == 3 || (MainApp.wechatOptions.replyMode == 2 && chatPage.getChatPage().getChatType() == 1)) {
                    askReply();
                }
            }
            playState = Stopped;
            Log.d(TAG, "nextProcess: complete");
            autoVoiceClicked = false;
            if (rdpSocketUtil.getRdpClient() != null) {//in wechat
                // Asking for the current page makes the client send fresh state, which updatePage
                // turns into the next queue.
                rdpSocketUtil.getRdpClient().sendMessage(RdpMessageHelper.getSearchPageMsgPack(String.valueOf(Config.userid)));//get new Message
            }
        }
    }

    private String askReplyMD5;

    /**
     * The MD5 of the trimmed prompt is kept so playerListener can recognise this broadcast by id
     * and set askReply when it starts.
     */
    private void askReply() {
        tip = "回复吗？";
        try {
            askReplyMD5 = MD5.getMD5(tip.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        audioService.play(new AudioBroadcast(0, tip, -1));
    }

    private String askNaviMD5;
    private Message askNaviMessage;

    /**
     * Takes the first pending location, asks whether to go there, and removes it. The prompt's MD5
     * marks the broadcast, so askNavi is set on start and listening begins on completion.
     */
    private void askNavi() {
        askNaviMessage = naviUnreadMessages.get(0);
        tip = "收到对方发来地址，请";
        tip += "告诉我，是否前往：" + askNaviMessage.getAddress() + "？";
        try {
            askNaviMD5 = MD5.getMD5(tip.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (audioService != null) {
            audioService.play(new AudioBroadcast(0, tip, -2));
        }
        naviUnreadMessages.remove(0);
    }

    /**
     * Touching the wake area abandons the send and navigation questions, so dealWithSpeak will not
     * read the next utterance as an answer to them.
     */
    @Override
    protected void touchCancelWake() {
        askNavi = false;
        askSend = false;
    }

    private QuickSearch quickSearch;

    /**
     * Tells this page's prompts apart from other speech by comparing the broadcast id with the
     * stored MD5 of each prompt. On start it sets the matching ask flag, and on completion it
     * opens the recognizer or starts the command countdown.
     */
    BDSpeechSynthesizeUtil.PlayerListener playerListener = new BDSpeechSynthesizeUtil.PlayerListener() {
        @Override
        public void onPlay(int type, String id) {
            if (askNaviMD5 != null && askNaviMD5.equals(id)) {
                askNavi = true;
                if (iatService != null) {
                    iatService.speaking();
                }
            } else if (askSendMD5 != null && askSendMD5.equals(id)) {
                askSend = true;
                if (iatService != null) {
                    iatService.speaking();
                }
            } else if (askSpeakMD5 != null && askSpeakMD5.equals(id)) {
                askSpeak = true;
                if (iatService != null) {
                    iatService.speaking();
                }
            } else if (askReplyMD5 != null && askReplyMD5.equals(id)) {
                askReply = true;
                if (iatService != null) {
                    iatService.speaking();
                }
            }
        }
        // When speech stops, the wake layout is restored on the UI thread.
        @Override
        public void onStop(int type) {
            if (iatService != null) {
                runOnUiThread(()-> iatService.restoreWakeLayout());
            }
        }

        @Override
        public void onPause(int type) {
        }

        @Override
        public void onResume(int type) {

        }

        @Override
        public void onSwitch(int type, int toType) {

        }

        // Only logs progress. Nothing is logged once the user has 21 or more sends, or when no
        // prompt text is set.
        @Override
        public void onProgress(int type, int progress, String id) {
            if (MainApp.getUserInfo().getWechatSendCount() >= 21 || TextUtils.isEmpty(ChatPageActivity.this.tip)) {
                return;
            }
            if (progress + 1 <= ChatPageActivity.this.tip.length()) {
                if (askNaviMD5 != null && askNaviMD5.equals(id)
                        || askSendMD5 != null && askSendMD5.equals(id)
                        || askSpeakMD5 != null && askSpeakMD5.equals(id)) {
                    Log.d(TAG, "onProgress: " + progress);
                }
            }
        }

        // After the send, navigation or reply question, listening starts without recording. After
        // the repeat or speak prompt it records to a new file for the message. After the command
        // announcement it starts the six-second countdown.
        @Override
        public void onCompleted(int type, int reason, String id) {
            if (askNaviMD5 != null && askNaviMD5.equals(id)
                    || askSendMD5 != null && askSendMD5.equals(id)
                    || askReplyMD5 != null && askReplyMD5.equals(id)) {
                ChatPageActivity.this.setParam(false);
                inWxAsking = true;
                iatService.wake(20, true);
            } else if ((wxRepeatMD5 != null && wxRepeatMD5.equals(id))
                    || (askSpeakMD5 != null && askSpeakMD5.equals(id))) {
                ChatPageActivity.this.setParam(true);
                inWxAsking = true;
                iatService.wake(20, true);
            } else if (executeTriggerMD5 != null && executeTriggerMD5.equals(id)) {
                executeTriggerRunnable.run();
            }
        }

        // The end of a chat item stops the bubble animation and moves on to the next message.
        @Override
        public void onSectionsCompleted(int type) {
            Log.d(TAG, "onSectionsCompleted: " + type);
            if (type == BDSpeechSynthesizeUtil.PLAY_TYPE_WECHAT) {
                binding.chatPageDrawView.stopAnimator();
                nextProcess();
            }
        }

        // Errors during chat playback are skipped like a finished item. Errors in any other speech
        // cancel all questions and restore the wake layout.
        @Override
        public void onError(int type, String id) {
            Log.d(TAG, "onError: " + type);
            if (type == BDSpeechSynthesizeUtil.PLAY_TYPE_WECHAT) {//AUDIO_TYPE_WECHAT
                binding.chatPageDrawView.stopAnimator();
                nextProcess();
            } else {
                askReply = false;
                askNavi = false;
                askSend = false;
                askSpeak = false;
                askCount = 0;
                iatService.restoreWakeLayout();
            }
        }

        // The animation stop is posted to the UI thread, and playback moves to Pausing with the
        // queue kept.
        @Override
        public void onPauseWeChat(int type) {
            runOnUiThread(()-> binding.chatPageDrawView.stopAnimator());
            pausePlay();
        }
    };

    /**
     * At most one question is normally pending; dealWithSpeak checks askNavi, askReply, askSend
     * and askSpeak in that order. askCount limits how often the page re-asks whether to send, with
     * values 0 and 1 allowed and 2 ending the asking.
     */
    private boolean askReply = false;
    private boolean askNavi = false;
    private boolean askSpeak = false;
    int askCount = 0;

    /**
     * Returns false once the utterance has been acted on here, and true when this page leaves it
     * open. The recall and replay phrases are checked before any pending question.
     */
    @Override
    public boolean dealWithSpeak(String str) {
        if (!super.dealWithSpeak(str)) return false;
        // An empty result ends the asking state. askNavi is cleared only when no send question is
        // pending.
        if (TextUtils.isEmpty(str)) {
            setInWxAsking(false);
            if (askSend) {
                return false;
            }
            askNavi = false;
            return false;
        }
        if (str.matches("撤回(消息)?")) {
            setInWxAsking(false);
            recallMsg();
            return false;
        }
        // Replay adds every message collected in rePlayList back to the queue and restarts the
        // loop.
        if (str.matches("重播(消息)?")) {
            setInWxAsking(false);
            playList.addAll(rePlayList);
            playMessages();
            return false;
        }
        // A yes starts navigation to the asked location and drops the other pending locations.
        // Anything else moves on to the next location, or to the reply question under the same
        // replyMode rule as nextProcess.
        if (askNavi) {
            askNavi = false;
            if (askNaviMessage != null)
            for (String pattern : wxNaviYes) {
                if (str.matches(pattern)) {
                    startToNavi(askNaviMessage);
                    naviUnreadMessages.clear();
                    return false;
                }
            }
            if (!naviUnreadMessages.isEmpty()) {
                askNavi();
            } else if (MainApp.wechatOptions.replyMode == 3 || (MainApp.wechatOptions.replyMode == 2 && chatPage.getChatPage().getChatType() == 1)) {
                askReply();
            }
            return false;
        }
        // A yes asks the user to dictate. Any other answer ends the asking state.
        if (askReply) {
            askReply = false;
            boolean over = false;
            for (String pattern : wxReplyYes) {
                if (str.matches(pattern)) {
                    askSpeak("请说");
                    over = true;
                    break;
                }
            }
            if (over) {
                return false;
            }
            setInWxAsking(false);
            return false;
        }
        // Close phrases and then wxSendNo mark a refusal. Only a refusal that matches wxSendNo is
        // reported to cloudService as an unsend count, the refused text, and a conflict row if it
        // followed a cancelled command. Without a refusal, wxSendYes decides whether to send.
        if (askSend) {
            askSend = false;
            boolean isNotSend = false;
            for (String txt : MultipleTalk.getInstance().closeTexts) {
                if (str.matches(txt)) {
                    isNotSend = true;
                    break;
                }
            }

            if (!isNotSend) {
                for (String pattern : wxSendNo) {
                    if (str.matches(pattern)) {
                        isNotSend = true;
                        break;
                    }
                }
                if (isNotSend) {
                    if (cloudService != null) {
                        try {
                            JSONObject update = new JSONObject();
                            JSONObject request = new JSONObject();
                            JSONObject inc = new JSONObject();
                            inc.put("unsend_count", 1);
                            update.put("$inc", inc);

                            JSONObject where = new JSONObject();
                            where.put("uid", Config.userid);

                            request.put("update", update).put("where", where)
                                    .put("db_type", "mongo")
                                    .put("table_name", "wx_send_count")
                                    .put("type", 1);

                            if (cloudService != null) {
                                cloudService.swapData(10, request.toString());
                            }

                            JSONObject row = new JSONObject();
                            row.put("uid", Config.userid)
                                    .put("text", speakText);
                            JSONObject rowRequest = new JSONObject();
                            rowRequest.put("insert", row)
                                    .put("db_type", "mongo")
                                    .put("table_name", "wx_not_send_text")
                                    .put("type", 3);

                            if (cloudService != null) {
                                cloudService.swapData(10, rowRequest.toString());
                            }
                            if (isCancelTrigger && !TextUtils.isEmpty(speakText) && receiveTrigger != null) {
                                JSONObject conflictRequest = new JSONObject();
                                JSONObject conflictRow = new JSONObject();
                                conflictRow.put("text", speakText)
                                        .put("trigger", receiveTrigger.toString())
                                        .put("is_person", chatPage.getChatPage().getChatType() == 1)
                                        .put("time", System.currentTimeMillis() / 1000)
                                        .put("uid", Config.userid);

                                conflictRequest.put("insert", conflictRow)
                                        .put("db_type", "mongo")
                                        .put("table_name", "wx_trigger_conflict")
                                        .put("type", 3);

                                if (cloudService != null) {
                                    cloudService.swapData(10, conflictRequest.toString());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A confirmed send raises the remote send count. When the send follows a cancelled
            // command, a separate event is logged.
            boolean isSend = false;
            if (!isNotSend) {
                for (String pattern : wxSendYes) {
                    if (str.matches(pattern)) {
                        isSend = true;
                        break;
                    }
                }
            }
            if (isSend) {
                sendMessage();

                if (cloudService != null) {
                    try {
                        JSONObject update = new JSONObject();
                        JSONObject request = new JSONObject();
                        JSONObject inc = new JSONObject();
                        inc.put("send_count", 1);
                        update.put("$inc", inc);

                        JSONObject where = new JSONObject();
                        where.put("uid", Config.userid);
                        request.put("update", update).put("where", where)
                                .put("db_type", "mongo")
                                .put("table_name", "wx_send_count")
                                .put("type", 1);

                        if (cloudService != null) {
                            cloudService.swapData(10, request.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (isCancelTrigger && receiveTrigger != null) {
                    E.onEvent(EventType.wx_send_after_canceled);
                }
            }

            // An answer that is neither yes nor no is checked against wxRepeat. A match resets
            // askCount and plays the repeat prompt, whose completion starts recording again.
            boolean over = false;
            if (!isNotSend && !isSend) {
                for (String pattern : wxRepeat) {
                    if (str.matches(pattern)) {
                        askCount = 0;
                        String repeatTip = "好的，请重(chong2)说";
                        try {
                            wxRepeatMD5 = MD5.getMD5(repeatTip);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        if (audioService != null) {
                            audioService.play(new AudioBroadcast(0, repeatTip, -1));
                        }
                        over = true;
                        break;
                    }
                }
            } else {
                over = true;
            }

            // After a decision or a repeat request the asking state ends, and in sendMode 2 the
            // countdown overlay closes.
            if (over) {
                setInWxAsking(false);
                if (MainApp.wechatOptions.sendMode == 2) {
                    hideExecuteLayout();
                }
            }
            isCancelTrigger = false;

            // True only when the answer matched nothing, so callers may still handle it.
            return !over;
        }

        // A close phrase goes back from the chat. An utterance that starts with a fixed command
        // phrase is left to callers. Anything else is the message, and the page asks whether to
        // send it.
        if (askSpeak) {
            askSpeak = false;
            if (str.matches("取消|关闭|不发了|不需要了|退出")) {
                if (iatService != null) {
                    iatService.restoreWakeLayout();
                }
                ChatPageActivity.this.onBackPressed();
                return false;
            }
            if (str.startsWith("发微信给")) {
                return true;
            }
            askSend();
            askCount++;
            return false;
        }

        // A result of more than 20 characters whose first 7 characters do not contain a fixed
        // command phrase is taken as a dictated message. It is asked about while askCount is 0 or
        // 1, and at 2 the asking ends. The length check keeps substring(0, 7) in range.
        if (str.length() > 20 && !str.substring(0, 7).contains("发微信")) {
            if (askCount < 2) {
                askSend();
                askCount++;
            } else {
                setInWxAsking(false);
                askCount = 0;
            }
            return false;
        }
        return true;
    }

    private String wxRepeatMD5;

    /**
     * Every trigger key except audio_speak and tip_speak announces its operation and shows the
     * overlay tagged "trigger". With several keys, each call replaces executeTriggerMD5, so only a
     * completed announcement whose text matches the last one starts the countdown.
     */
    public void dealWithTrigger(String bpittt_id, JSONObject trigger) {
        this.bpittt_id = bpittt_id;
        this.receiveTrigger = trigger;
        Iterator<String> keys = trigger.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Log.d(TAG, "trigger key: " + key);

            if (TextUtils.isEmpty(key) || key.equals("audio_speak") || key.equals("tip_speak")) continue;
            switch (key) {
                case "audio_song_operation":
                case "play_FM":
                    askExecute("播放");
                    break;
                case "wechat_operation":
                    askExecute("微信");
                    break;
                case "call_option":
                    askExecute("电话");
                    break;
                case "page_turn":
                    askExecute("翻页");
                    break;
                case "switch_jump":
                    askExecute("跳转");
                    break;
                case "navigation_query":
                    askExecute("导航");
                    break;
                default:
                    askExecute("");
            }
        }
    }

    private String executeTriggerMD5;


    /**
     * Listening is cancelled so the announcement is not heard as input. Its MD5 is stored, and
     * when it completes playerListener runs executeTriggerRunnable.
     */
    private void askExecute(String name) {
        iatService.cancelWakeUp();
        String tip = "将为你执行" + name + "操作，取消可说取消";
        if (audioService != null) {
            AudioBroadcast audioBroadcast = new AudioBroadcast(0, tip, -2);
            audioBroadcast.setBreakplay(false);
            audioService.play(audioBroadcast);
        }
        try {
            executeTriggerMD5 = MD5.getMD5(tip.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        showExecuteLayout("可说取消", "将为你执行" + name + "操作", "trigger");
    }

    /**
     * The key is stored as the overlay's tag, and cancel, repeat and send handling branch on it:
     * "trigger" for commands, "send" for message countdowns.
     */
    private void showExecuteLayout(String hint, String hint2, String key) {
        binding.maskView.setVisibility(View.VISIBLE);
        binding.executeLayout.setVisibility(View.VISIBLE);
        binding.executeTimeCount.setText("");
        binding.executeSpeak.setText(hint2);
        binding.executeLayout.setTag(key);
        binding.textView24.setText("");
    }

    JSONObject receiveTrigger = null;

    private TimeCount executeTimeCount;

    /**
     * Listens for a short time without recording, so the user can cancel or confirm. The countdown
     * shows whole seconds from 6 down and sends the trigger when it ends. Any older countdown is
     * cancelled first.
     */
    private final Runnable executeTriggerRunnable = () -> {
        Log.d(TAG, "executeTriggerRunnable: run");
        setParam(false);
        iatService.wake(1, true, true);

        binding.executeTimeCount.setText("（6秒后）");
        if (executeTimeCount != null) {
            executeTimeCount.cancel();
        }
        executeTimeCount = new TimeCount(6000, 1000);
        executeTimeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void onFinish() {
                hideExecuteLayout();
                sendTrigger();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                int time = Math.round(millisUntilFinished / 1000f);
                binding.executeTimeCount.setText("（" + time + "秒后）");
            }
        });
        executeTimeCount.start();
    };

    private Runnable executeSendRunnable = null;

    /**
     * Broadcasts {"trigger":{"f":<trigger>,"direct":true},"uid":bpittt_id} with the action
     * "CloudService". If no trigger was received, it does nothing.
     */
    private void sendTrigger() {
        if (receiveTrigger != null) {
            try {
                JSONObject request = new JSONObject();
                JSONObject triggerWrapper = new JSONObject();
                triggerWrapper.put("f", receiveTrigger);
                triggerWrapper.put("direct", true);
                request.put("trigger", triggerWrapper);
                request.put("uid", bpittt_id);
                localBroadcastManager.sendBroadcast(new Intent("CloudService").putExtra("trigger", request.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarding is closed while the settings popup is showing.
     */
    @Override
    protected boolean isCloseForward() {
        return mWxSettingPopup != null && mWxSettingPopup.isShowing();
    }

    /**
     * Busy while a message is playing, while chat speech is flagged by hasPermission, or while the
     * countdown overlay is visible.
     */
    public boolean isWorking() {
        return playState == Playing || BDSpeechSynthesizeUtil.getInstance(this).isWechatPlaying ||
                binding.executeLayout.isShown();
    }

    /**
     * A page opened from search asks what to say only after the audio service is bound, because
     * askSpeak needs it to play.
     */
    @Override
    protected void onAudioServiceConn() {
        super.onAudioServiceConn();
        if (getIntent().getBooleanExtra("from_search", false)) {
            askSpeak();
            WeChatTriggerHelper.needWxSearchName = null;
        }
    }

    @Override
    protected void onIatServiceConn() {
        iatService.addIatListener(iatListener);
    }

    private final IatService.IatListener iatListener = new IatService.IatListener() {



        // In a silent wake the pulsing background and the speaking frame are left as they are.
        @Override
        public void onRecogniseStart() {
            if (iatService != null) {
                if (!iatService.silent_wake) {
                    binding.wakeBg1.clearAnimation();
                    binding.wakeBg1.setVisibility(View.INVISIBLE);

                    binding.frameWxSpeak.setSelected(true);
                }
            }
        }
        @Override
        public void onWaiting() {

        }

        // Partial results are checked while the user speaks. With the command overlay, cancel or
        // confirm words act at once. Otherwise repeat, send and cancel words are routed to their
        // handlers.
        @Override
        public void onRecognising(String speech) {
            if (binding.executeLayout.isShown() && "trigger".equals(binding.executeLayout.getTag())) {
                if (!TextUtils.isEmpty(speech) && speech.matches(".*(取消|关闭|发送).*")) {
                    onSpeakCancel();
                } else if (!TextUtils.isEmpty(speech) && speech.matches(".*(确认|确定|好|行|OK|可以).*")) {
                    hideExecuteLayout();
                    sendTrigger();
                }
            } else {
                if (!TextUtils.isEmpty(speech) && speech.matches(".*重新?说.*")) {
                    onSpeakRepeat();
                } else if (!TextUtils.isEmpty(speech) && speech.matches(".*发送?(消息|微信).*")) {
                    onSpeakSendMsg();
                } else if (!TextUtils.isEmpty(speech) && speech.matches(".*取消.*")) {
                    onSpeakCancel();
                }
            }
        }

        @Override
        public void onSpeakEnd() {
            restoreFrameWxSpeak();
        }

        // The final text is stored here, and askSend and askSend1 copy it into speakText as the
        // message body.
        @Override
        public void onRecogniseEnd(String speech) {
            recogniseText = speech;
        }

        // A failed or cancelled recognition ends every question, so the next utterance is not read
        // as an answer.
        @Override
        public void onRecogniseError() {
            restoreFrameWxSpeak();

            askReply = false;
            askNavi = false;
            askSend = false;
            askSpeak = false;
            askCount = 0;
        }

        @Override
        public void onRecogniseCancel() {
            Log.d(TAG, "onRecogniseCancel: ");
            restoreFrameWxSpeak();

            askReply = false;
            askNavi = false;
            askSend = false;
            askSpeak = false;
            askCount = 0;
        }

        @Override
        public boolean isBackground() {
            return false;
        }
    };

    /**
     * One 10-second dialog is reused. The recall packet is sent only when the dialog is not
     * already showing, so repeated taps during one recall send a single request. The result comes
     * back through the rdp_recall event.
     */
    private void recallMsg() {
        if (recallLoading == null) {
            recallLoading = new RdpLoadingAlertDialog(this, 10000);

        }
        if (!recallLoading.isShow()) {
            recallLoading.show("正在撤回");
            RdpClient rdpClient = rdpSocketUtil.getRdpClient();
            if (rdpClient != null) {
                rdpClient.sendMessage(RdpMessageHelper.getRecallMsgPack(1));
            }
        }
    }

    /**
     * A result that nothing else handled counts as a message, with the same limit of two asks as
     * dealWithSpeak. An empty result is ignored. Always returns true.
     */
    @Override
    public boolean speakNoResult(String str) {
        Log.d(TAG, "speakNoResult:" + str + ", " + askCount);
        if (!TextUtils.isEmpty(str)) {
            if (askCount < 2) {
                askSend();
                askCount++;
            } else {
                setInWxAsking(false);
                askCount = 0;
            }
        }
        return true;
    }

    /**
     * Only acts while the overlay is visible. The overlay is hidden before its tag is read, but
     * the tag itself stays set.
     */
    protected void onSpeakCancel() {
        if (binding.executeLayout.isShown()) {
            hideExecuteLayout();

            if ("trigger".equals(binding.executeLayout.getTag())) {
                cancelSendTrigger();
            } else {
                SpeechControl.playText("已取消", false, 1000);
                askSend = false;
                Global.is_speak_cancel = true;
            }
        }
    }

    /**
     * During a command countdown, a spoken send word turns the utterance into a message, in the
     * same way as cancelling.
     */
    protected void onSpeakSendMsg() {
        if (binding.executeLayout.isShown()) {
            hideExecuteLayout();
            if ("trigger".equals(binding.executeLayout.getTag())) {
                cancelSendTrigger();
            }

        }
    }

    /**
     * Undoes everything the countdown set up: listening, both timers, the pending runnables and
     * the audio. A pending send question is dropped only in sendMode 2, where the overlay stands
     * for that question.
     */
    final void hideExecuteLayout() {
        if (binding.executeLayout.isShown()) {
            iatService.cancelWakeUp();
            binding.maskView.setVisibility(View.GONE);
            binding.executeLayout.setVisibility(View.GONE);
            if (executeTimeCount != null) {
                executeTimeCount.cancel();
            }
            if (executeTriggerRunnable != null) {
                baseHandler.removeCallbacks(executeTriggerRunnable);
            }
            if (executeSendRunnable != null) {
                baseHandler.removeCallbacks(executeSendRunnable);
            }
            if (audioService != null) {
                audioService.stop(0);
            }
            if (askSend && MainApp.wechatOptions.sendMode == 2) {
                askSend = false;
                askCount = 0;
            }
        }
    }

    /**
     * Only the send overlay supports repeating. It prepares a new recording file and listens
     * again, and the repeat is remembered for the cancel hint.
     */
    protected void onSpeakRepeat() {
        if (binding.executeLayout.isShown()) {
            hideExecuteLayout();
            if ("send".equals(binding.executeLayout.getTag())) {
                setParam(true);
                inWxAsking = true;
                iatService.wake(20, true);
                Global.is_speak_repeat = true;
            }

        }

    }

    private void askSpeak() {
        askSpeak("你想说点什么呢？");
    }

    /**
     * The prompt text goes into tip for onProgress, and its MD5 into askSpeakMD5, so the start
     * sets askSpeak and the completion starts recording.
     */
    private void askSpeak(String tip) {
        Log.d(TAG, "askSpeak: ");
        this.tip = tip;
        try {
            askSpeakMD5 = MD5.getMD5(tip.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (audioService != null) {
            audioService.play(new AudioBroadcast(0, tip, -2));
        }
    }

    private String bpittt_id = null;
    /**
     * Screenshot margins in screenshot pixels. They are subtracted from every msgRc coordinate
     * before scaling, and the horizontal margin is also why scale divides by width minus 50.
     */
    public static final float ChatPageHorizontalPadding = 25.0F;
    public static final float ChatPageVerticalPadding = 62.0F;

    private SoundPool soundPool;
    private int send_id;

    /**
     * With useLink, the recorded file and text are posted as a VOICE MessageInfo for
     * MessageEventBus. Otherwise the text goes straight to the client. All questions are cleared
     * afterwards.
     */
    final void sendMessage() {
        if (MainApp.wechatOptions.useLink) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setFilepath(filePath);
            messageInfo.setContent(speakText);
            messageInfo.setMsgType(MsgType.VOICE);
            messageInfo.setSimilarity(0);
            EventBus.getDefault().post(messageInfo);
        } else {
            sendMsgToMapping(speakText);
        }
        askCount = 0;
        askNavi = false;
        askReply = false;
        askSend = false;
        askSpeak = false;
    }



    /**
     * speakText is taken from the last recognition only on the first ask (askCount 0), so a re-ask
     * sends the text from the first ask.
     */
    public void askSend1() {
        if (askCount < 1) {
            speakText = recogniseText;
            Log.d(TAG, "speakText1: " + speakText);
        }
        String tip1 = askSendTips[askSendTipCount];
        tip = tip1;
        // With two prompts, the index runs 0, 1, 0, 1 and so on across calls.
        askSendTipCount = (askSendTipCount + 1) % askSendTips.length;
        try {
            askSendMD5 = MD5.getMD5(tip1.trim());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (audioService != null) {
            audioService.play(new AudioBroadcast(0, tip, -2));
        }
    }

    private String speakText = null;

    private String recogniseText;

    /**
     * sendMode 2 announces the send, listens without recording 500 ms later, shows the overlay,
     * and after 1000 ms starts a 3-second countdown that sends, so the send happens about 4 s
     * after the announcement. sendMode 1 asks a question instead. Any other mode sends at once.
     */
    private void askSend() {
        if (MainApp.wechatOptions.sendMode == 2) {
            // A second call while the send overlay is up is ignored, so the countdown is not
            // started twice.
            if ("send".equals(binding.executeLayout.getTag()) && binding.executeLayout.isShown()) {
                return;
            }
            speakText = recogniseText;
            Log.d(TAG, "askSend:" + speakText);
            askSend = true;
            if (executeSendRunnable == null) {
                // Created once and reused. hideExecuteLayout removes it from the handler, so a
                // cancel within the first second keeps the countdown from starting.
                executeSendRunnable = () -> {
                    if (executeTimeCount != null) {
                        executeTimeCount.cancel();
                    }
                    executeTimeCount = new TimeCount(3000, 1000);
                    executeTimeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
                        @Override
                        public void onFinish() {
                            hideExecuteLayout();
                            sendMessage();
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            int time = Math.round(millisUntilFinished / 1000f);
                            binding.executeTimeCount.setText("（" + time + "秒后）");
                        }
                    });
                    executeTimeCount.start();
                    binding.executeTimeCount.setText("（3秒后）");
                };
            }
            if (audioService != null) {
                AudioBroadcast audioBroadcast = new AudioBroadcast(0, "即将发送", -2);
                audioBroadcast.setBreakplay(false);
                audioService.play(audioBroadcast);
            }

            baseHandler.postDelayed(() -> {
                setParam(false);
                iatService.wake(1, false, true);
            }, 500);
            showExecuteLayout("可说取消", "即将为您发送消息", "send");

            baseHandler.postDelayed(executeSendRunnable , 1000);
        } else if (MainApp.wechatOptions.sendMode == 1) {
            askSend1();
        } else {
            speakText = recogniseText;
            Log.d(TAG, "speakText2: " + speakText);
            sendMessage();
            askSend = false;
            askCount = 0;
        }

    }

    boolean askSend = false;
    private String sendId;
    private String askSendMD5;

    /**
     * true prepares a recording path of filesDir/record/<millis>.ei, which sendMessage attaches.
     * false leaves filePath unchanged and only clears the flag.
     */
    private void setParam(boolean saveFile0) {
        Log.d(TAG, "setParam: " + saveFile0);
        saveFile = saveFile0;
        if (saveFile) {
            filePath = getFilesDir() + "/record/" + (System.currentTimeMillis()) + ".ei";
        }
    }

    /**
     * Static, so the recognizer side can read whether to save audio and where. setParam rewrites
     * both before each listening phase.
     */
    public static boolean saveFile;
    public static String filePath;
    private CustomDialog customTipDialog;
    boolean isCancelTrigger = false;
}
