/*
 * Shows a top-of-screen card for incoming chat messages, taken from the NewInfo list in the "msg"
 * intent extra, one contact at a time. For most contacts it hands the contact to MultipleTalk to
 * be read out, and the result comes back to handler as OnMultipleTalkEnd. Contacts of chatType 2
 * or 4 that were closed before instead get a prompt to say "打开", and the card moves on by itself
 * after a delay. Opening a contact (tap, voice or page turn) starts ChatPageActivity, sends an RDP
 * trigger and finishes. Closing updates per-title counts in static maps that are shared by every
 * instance of this activity.
 */
package com.melronia.carbot.wechat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.Trigger;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxNewInfoActivity extends BaseActivity {

    /**
     * Any String posted on LiveEventBus under this key finishes the activity.
     */
    private static final String LD_KEY_CLOSE_NEW_INFO_FLOATING = "close_new_info_floating";
    ImageView avatar;
    TextView nameText;
    TextView textCount;
    View relOpenMsg;
    ImageView closePushMsg;

    protected SoundPool soundPool;

    ConstraintLayout msg_layout;

    /**
     * An arg1 of 1 is passed on as success. Any other value counts as failure, which moves the
     * card to the next contact.
     */
    private Handler handler = new Handler(message -> {
        if (message.what == MultipleTalk.OnMultipleTalkEnd) {
            onMultipleTalkEnd(message.arg1 == 1);
        }
        return true;
    });

    /**
     * Counts close() calls per title for the life of the process. If a title has a key here, that
     * contact gets the "say 打开" prompt instead of being read out.
     */
    private static Map<String, Integer> unOpenCount = new HashMap<>();
    /**
     * A title is added here when its close count reaches exactly 10.
     */
    private static Set<String> silentPeople = new HashSet<>();

    private List<NewInfo> list = new ArrayList<>();
    /**
     * Index into list of the contact on the card. Only nextPerson moves it; a broadcast merge
     * leaves it as it is.
     */
    private int showPosition = 0;
    private int timeCount;
    private Timer mTimer = null;

    /**
     * open, clickMsg and onRight all open the contact at showPosition.
     */
    void open() {
        selectItem(showPosition);
    }

    /**
     * Reports the current contact as closed only if the index is valid. It finishes in every case,
     * even with an empty list.
     */
    void close() {
        if (0 <= showPosition && showPosition < list.size()) {
            close(list.get(showPosition).getName());
        }
        finish();
    }

    void clickMsg() {
        selectItem(showPosition);
    }

    /**
     * Uses the voice-call stream with at most two sounds at once. SoundPool loads the clips in the
     * background, and the returned ids are kept for later play calls; nextPerson plays start_id.
     */
    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
//最大支持的音频数
        builder.setMaxStreams(2);
        AudioAttributes.Builder aa = new AudioAttributes.Builder();
//设置旧版流类型
        aa.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
//设置内容类型
        aa.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setAudioAttributes(aa.build());

        soundPool = builder.build();

        error_id = soundPool.load(this, R.raw.asr_error, 1);
        start_id = soundPool.load(this, R.raw.wake, 1);
        end_id = soundPool.load(this, R.raw.asr_end, 1);
    }


    /**
     * Builds the trigger payload {"name": name, "close": i}, where 1 means closed and 0 means
     * opened.
     */
    private String getBackJson(String name, int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("close", i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Strips the last "..." from the title before opening the chat, so "Team..." becomes "Team". A
     * title that starts with "..." has index 0 and is passed unchanged. Contacts after
     * showPosition are handed to RdpClient before finishing. With 3 items and showPosition 0,
     * items 1 and 2 are passed on.
     */
    private void deal(String title, int isClose) {
        String json = getBackJson(title, isClose);
        if (isClose != 1) {
            Intent intent = new Intent(this, ChatPageActivity.class);
            int index = title.lastIndexOf("...");
            if (index > 0) {
                intent.putExtra("title", title.substring(0, index));
            } else {
                intent.putExtra("title", title);
            }
            startActivity(intent);
        }

        RdpSocketUtil.getRdpSocketUtil().execTrigger(Trigger.getInstance().getNewMessageOperateTrigger(json));
        if (showPosition + 1 < list.size()) {
            RdpClient client = RdpSocketUtil.getRdpSocketUtil().getRdpClient();
            if (client != null) {
                client.addNewMessage(list.subList(showPosition + 1, list.size()));
            }
        }
        finish();
    }

    private int start_id;
    private int error_id;
    private int end_id;

    /**
     * The first close stores 1 and each later close adds 1. The set add fires only when the count
     * equals 10, so further closes past 10 do not add the title again.
     */
    private void close(String title) {
        String json = getBackJson(title, 1);
        RdpSocketUtil.getRdpSocketUtil().execTrigger(Trigger.getInstance().getNewMessageOperateTrigger(json));

        if (unOpenCount.containsKey(title)) {
            int count = unOpenCount.get(title) + 1;
            unOpenCount.put(title, count);

            if (count == 10) {
                silentPeople.add(title);
            }
        } else {
            unOpenCount.put(title, 1);
        }

    }

    protected void onRight() {
        selectItem(showPosition);
    }

    /**
     * Expects JSON with a "page_turn" array. Each entry whose "type" is 3 opens the current
     * contact, and entries that are null or not objects are skipped.
     */
    @Override
    public void pageTurn(String name) {
        try {
            JSONObject obj = new JSONObject(name);
            JSONArray jsonArray = obj.optJSONArray("page_turn");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject page_turn = jsonArray.optJSONObject(i);
                    if (page_turn != null) {
                        int t = page_turn.optInt("type");
                        page_turn.optInt("data");
                        if (t == 3) {
                            selectItem(showPosition);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Out-of-range positions are ignored. A valid one is opened, with close set to 0.
     */
    public void selectItem(int position) {
        if (position >= 0 && position < list.size()) {
            deal(list.get(position).getName(), 0);
        }
    }

    /**
     * The pending auto-advance is removed first, so nextPerson cannot run after the card has been
     * closed.
     */
    @Override
    public void onForward() {
        super.onForward();
        baseHandler.removeCallbacks(nextRunnable);
        close();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.melronia.carbot.util.statusbar.StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        com.melronia.carbot.util.statusbar.StatusBarUtil.setTranslucentStatus(this, true);

        setContentView(R.layout.activity_wx_new_info);
        initSoundPool();

        avatar = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.name);
        textCount = (TextView) findViewById(R.id.text_count);
        relOpenMsg = findViewById(R.id.rel_open_msg);
        closePushMsg = (ImageView) findViewById(R.id.close_push_msg);
        msg_layout = (ConstraintLayout) findViewById(R.id.msg_layout);

        // Pins the window to the top at full screen width, so the activity looks like a banner.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.width = ScreenUtils.getScreenWidth();
        getWindow().setAttributes(params);

        getWindow().setWindowAnimations(R.style.PopWindowAnimation);

        SoundPool.Builder builder = new SoundPool.Builder();
//最大支持的音频数
        builder.setMaxStreams(2);

        // The lambda's silentPeople is the posted value, not the static set.
        LiveEventBus.get(LD_KEY_CLOSE_NEW_INFO_FLOATING, String.class).observe(this, silentPeople -> {
            Log.i(TAG, "LD_KEY_CLOSE_NEW_INFO_FLOATING=>" + silentPeople);
            finish();
        });

        // multipleTalk must be set before init, which calls saveResult and startWxMessage on it.
        multipleTalk = MultipleTalk.getInstance();
        init(getIntent());

        E.onEvent(EventType.wx_push);
        closePushMsg.setOnClickListener(view -> close());
        relOpenMsg.setOnClickListener(view -> open());
    }

    /**
     * A touch that goes down below msg_layout counts as a close. For example, with a bottom of
     * 300, a tap at y 450 closes the card.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            int height = getWindow().getDecorView().getMeasuredHeight();
            int bottom = msg_layout.getBottom();
            Log.d(TAG, "height:" + height + " y:" + y + " bottom:" + bottom);
            if (y > bottom) {
                close();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The receiver is registered only while the activity is resumed, so broadcasts sent while it
     * is paused do not reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        localBroadcastManager.registerReceiver(wxReceiver, new IntentFilter("WxNewInfo"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(wxReceiver);
    }

    @Override
    protected void onStop() {
        // The card never stays in the background: once it is no longer visible, it finishes.
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the pending auto-advance, and detaches handler so MultipleTalk no
        // longer posts to this activity.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        baseHandler.removeCallbacks(nextRunnable);
        MultipleTalk.getInstance().clearHandler(handler);
    }

    /**
     * The first call fills list and starts at position 0. Later calls, from wxReceiver, merge
     * newList into the existing list.
     */
    private void init(Intent intent) {
        List<NewInfo> newList = intent.getParcelableArrayListExtra("msg");

        if (list.isEmpty() && newList.isEmpty()) {
            ToastUtils.showShort("消息列表为空");
            finish();
        } else {
            Log.d(TAG, "init: " + list.size() + ", " + newList.size() + ", " + showPosition);
            if (list.isEmpty()) {
                list.addAll(newList);

                showPosition = 0;
                String title = list.get(0).getName();
                multipleTalk.saveResult(list.subList(0, 1));

                int chatType = list.get(showPosition).getChatType();
                // A contact that was closed before gets the default notification sound, the voice
                // prompt, the two buttons and an 8000 ms auto-advance. Any other contact is read
                // out straight away through MultipleTalk.
                if ((chatType == 2 || chatType == 4) && unOpenCount.containsKey(title)) {
                    RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
                    ToastUtils.showLong("激活说“打开”");
                    baseHandler.postDelayed(nextRunnable, 8000);
                    showClickView(true);
                } else {
                    multipleTalk.setEnterMultiple(true);
                    multipleTalk.startWxMessage(handler, title);
                    showClickView(false);
                }
            } else {
                // 已有的联系人只更新未读数，新的联系人追加到列表
                for (NewInfo info : newList) {
                    // Names are compared with equals. For example, [A(2), B(1)] merged with [B(4),
                    // C(1)] gives [A(2), B(4), C(1)].
                    boolean isNew = true;
                    for (NewInfo info1 : list) {
                        if (info.getName().equals(info1.getName())) {
                            isNew = false;
                            info1.setCount(info.getCount());
                            break;
                        }
                    }
                    if (isNew) {
                        list.add(info);
                    }
                }
            }

            // Refreshes the card from the current contact. The count badge is hidden when the
            // count is 0 or less.
            if (showPosition >= 0 && showPosition < list.size()) {
                NewInfo info = list.get(showPosition);
                avatar.setImageBitmap(info.getHead());
                nameText.setText(info.getName());
                textCount.setVisibility(info.getCount() > 0 ? View.VISIBLE : View.GONE);
                if (info.getCount() > 0) {
                    textCount.setText(String.valueOf(info.getCount()));
                }
            } else {
                finish();
            }
        }
    }

    private MultipleTalk multipleTalk;

    private void showClickView(boolean show) {
        closePushMsg.setVisibility(show ? View.VISIBLE : View.GONE);
        relOpenMsg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only intents that carry "msg" are handled. A running timer is cancelled before the merge,
     * and setIntent makes getIntent return the latest broadcast.
     */
    private BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("msg")) {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                }
                init(intent);
                setIntent(intent);
            }
        }
    };

    /**
     * Replaces any earlier timer. Ticks run on the UI thread every second, starting at once.
     * Because timeCount is decremented after the check, the values 5, 4, 3, 2, 1 pass, and the
     * tick that sees 0 calls finish about 5 seconds after the start.
     */
    public void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }

        mTimer = new Timer();
        timeCount = 5;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (isDestroyed()) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    if (timeCount-- <= 0) {
                        finish();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * The same Runnable instance is kept so that removeCallbacks can cancel what postDelayed
     * scheduled.
     */
    private Runnable nextRunnable = () -> nextPerson();

    /**
     * Expects showPosition to index the list, since the current contact is closed, and so counted,
     * before moving on. Here the prompt mode plays start_id and waits 3000 ms, and enter-multiple
     * is set in both modes. Moving past the last contact finishes the activity.
     */
    private void nextPerson() {
        Log.d(TAG, "nextPerson: " + showPosition + ", " + list.size());
        close(list.get(showPosition).getName());
        showPosition += 1;
        if (showPosition >= 0 && showPosition < list.size()) {
            String title = list.get(showPosition).getName();
            multipleTalk.saveResult(list.subList(showPosition, showPosition + 1));
            multipleTalk.setEnterMultiple(true);
            int chatType = list.get(showPosition).getChatType();
            if ((chatType == 2 || chatType == 4) && unOpenCount.containsKey(title)) {
                soundPool.play(start_id, Global.iatVolume, Global.iatVolume, 0, 0, 1.0f);
                ToastUtils.showLong("激活说“打开”");
                baseHandler.postDelayed(nextRunnable, 3000);
                showClickView(true);
            } else {
                multipleTalk.startWxMessage(handler, title);
                showClickView(false);
            }

            NewInfo info = list.get(showPosition);
            avatar.setImageBitmap(info.getHead());
            nameText.setText(info.getName());
            textCount.setVisibility(info.getCount() > 0 ? View.VISIBLE : View.GONE);
            if (info.getCount() > 0) {
                textCount.setText(String.valueOf(info.getCount()));
            }

        } else {
            finish();
        }
    }

    @Override
    public boolean dealWithSpeak(String text) {
        if (!MultipleTalk.getInstance().isEnterMultiple()) {
            if (text.matches("不打开") || text.matches("返回")) {
                if (0 <= showPosition && showPosition < list.size()) {
                    close(list.get(showPosition).getName());
                }
                finish();
                return false;
            } else if (text.matches("打开")) {
                selectItem(showPosition);
                return false;
            }
        }
        return true;
    }

    /**
     * Outside multiple-talk mode, the end of a wake session dismisses the card unless the activity
     * is already destroyed.
     */
    protected void onWakeEnd() {
        if (!MultipleTalk.getInstance().isEnterMultiple()) {
            if (!isDestroyed()) {
                finish();
            }
        }
    }

    /**
     * On success the current contact is still recorded through close() before finishing. On
     * failure the card moves on to the next contact.
     */
    public void onMultipleTalkEnd(boolean success) {
        if (success) {
            if (0 <= showPosition && showPosition < list.size()) {
                close(list.get(showPosition).getName());
            }
            finish();
        } else {
            nextPerson();
        }
    }

    @Override
    public void finish() {
        super.finish();
        multipleTalk.cancelTalk();
    }
}
