/*
 * Shows a bottom popup that announces incoming chat messages one sender at a time and lets the
 * user open or skip each sender, by tapping or by voice. show(Intent) hands the list to init, and
 * dealPosition then treats the current entry in one of two ways: it plays a sound and starts a
 * 6-second auto-advance timer on handler, or it starts a MultipleTalk voice session that reports
 * back through the same handler. Opening goes through deal, which starts a login or chat activity
 * and then finishes the popup. Skipping goes through close(NewInfo) and nextPerson, which record
 * the skip in the static unOpenCount and silentPeople collections, persist them to the disk cache,
 * and move on. Listeners are added in onShown and removed in onDismiss, so each show is paired
 * with one cleanup.
 */
package com.melronia.carbot.wechat.ui;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.Trigger;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.databinding.ActivityWxNewInfoBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.MyNotifyService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxNewsPushPop extends PopupWindow {
    private static final String TAG = "WxNewsPushPop";
    /**
     * Key of a LiveEventBus channel; any String posted on it while the popup is shown finishes the
     * popup through observer.
     */
    public static final String LD_KEY_CLOSE_NEW_INFO_FLOATING = "close_new_info_floating";

    private final BaseActivity mActivity;
    private final ActivityWxNewInfoBinding binding;
    /**
     * Pending senders in display order; showPosition indexes the current one and can reach
     * list.size() only just before finish.
     */
    private final List<NewInfo> list = new ArrayList<>();
    private int showPosition = 0;
    private final MultipleTalk multipleTalk;
    protected SoundPool soundPool;
    /**
     * Sound id returned by SoundPool.load and played in dealPosition; SoundPool loads
     * asynchronously, so an early play may be silent.
     */
    private int start_id;
    /**
     * Sender name mapped to the number of times its popup was skipped; static, so all popups share
     * it, loaded once in the static block and saved after every skip.
     */
    public static final Map<String, Integer> unOpenCount = new HashMap<>();
    /**
     * Names added once a skip count reaches 10 for chat types 2 or 4; persisted as a plain JSON
     * array of strings.
     */
    public static final Set<String> silentPeople = new HashSet<>();

    static {
        // Restores both collections from the disk cache, reading back the {"name","count"} objects
        // and the string array written by the save methods below.
        JSONArray temp = CacheDiskUtils.getInstance().getJSONArray("unOpenCount", new JSONArray());
        if (temp != null) {
            unOpenCount.clear();
            for (int i = 0; i < temp.length(); i++) {
                JSONObject obj = temp.optJSONObject(i);
                unOpenCount.put(obj.optString("name"), obj.optInt("count"));
            }
        }
        temp = CacheDiskUtils.getInstance().getJSONArray("silentPeople", new JSONArray());
        if (temp != null) {
            for (int i = 0; i < temp.length(); i++) {
                silentPeople.add(temp.optString(i));
            }
        }
    }

    /**
     * Locks the set while copying it, so the cache write sees one consistent snapshot.
     */
    public static void saveSilentPeople() {
        synchronized (silentPeople) {
            JSONArray array = new JSONArray();
            for (String name : silentPeople) {
                array.put(name);
            }
            CacheDiskUtils.getInstance().put("silentPeople", array);
        }
    }

    /**
     * Writes each entry as {"name": key, "count": value}, the same shape the static block reads
     * back.
     */
    public static void saveUnOpenCount() {
        synchronized (unOpenCount) {
            Set<String> keys = unOpenCount.keySet();
            JSONArray array = new JSONArray();
            for (String key : keys) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("name", key);
                    obj.put("count", unOpenCount.get(key));
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            CacheDiskUtils.getInstance().put("unOpenCount", array);
        }
    }

    public WxNewsPushPop(BaseActivity mActivity) {
        this.mActivity = mActivity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflates the layout without a parent, because the PopupWindow becomes its container
        // through setContentView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_wx_new_info, null);
        binding = ActivityWxNewInfoBinding.bind(view);
        initSoundPool();
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        multipleTalk = MultipleTalk.getInstance();
        E.onEvent(EventType.wx_push);

        // The close button skips to the next sender, the open button opens the current one, and a
        // tap anywhere else also opens it.
        binding.closePushMsg.setOnClickListener(v -> close());
        binding.relOpenMsg.setOnClickListener(v -> {
            if (MultipleTalk.getInstance().isEnterMultiple()) {
                E.onEventUseTime(EventType.mt_wx_push_end_open, MultipleTalk.getInstance().getStartTime());
            }
            open();
        });
        binding.getRoot().setOnClickListener(v -> clickMsg());
        setContentView(view);
        setOnDismissListener(this::onDismiss);
    }

    void open() {
        selectItem(showPosition);
    }

    /**
     * Logs the time spent if a voice session is active, then lets nextPerson record the skip and
     * advance.
     */
    void close() {
        Log.d(TAG, "close:" + showPosition);
        if (MultipleTalk.getInstance().isEnterMultiple()) {
            E.onEventUseTime(EventType.mt_wx_push_end_not_open, MultipleTalk.getInstance().getStartTime());
        }
        nextPerson();
    }

    void clickMsg() {
        selectItem(showPosition);
    }

    /**
     * 初始化提示音方式
     */
    private void initSoundPool() {
        // Builds a two-stream pool routed as a voice-call stream and loads the wake sound once per
        // popup.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_VOICE_CALL);
        attrBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        start_id = soundPool.load(mActivity, R.raw.wake, 1);
    }

    /**
     * Builds the payload for the new-message trigger, for example name "team", flag 1 gives
     * {"name":"team","close":1}.
     */
    private String getBackJson(String name, int flag) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", name);
            obj.put("close", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 处理名字
     *
     * @param name 名字
     */
    private void deal(String name, int flag) {
        // Only flag 0 is passed in this class, so an activity is always started here: the login
        // screen with autoLogin and the name stored for a later search when not logged in,
        // otherwise the chat page.
        String json = getBackJson(name, flag);
        if (flag != 1) {    // 如果关闭窗口，就不要打开聊天窗口了。
            Intent intent;
            if (!MainApp.getWechatManager().getLoginHelper().getMlogged()) {
                intent = new Intent(mActivity, WxLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("autoLogin", true);
                WeChatTriggerHelper.needWxSearchName = name;
                WeChatTriggerHelper.fromSearch = false;
                MyNotifyService.isOpen = true;
            } else {
                intent = new Intent(mActivity, ChatPageActivity.class);
                // 群名处理
                int i = name.lastIndexOf("...");
                if (i > 0) {
                    intent.putExtra("title", name.substring(0, i));
                } else {
                    intent.putExtra("title", name);
                }
            }
            mActivity.startActivity(intent);
        }
        // The trigger is sent whether or not an activity was started.
        RdpSocketUtil.getRdpSocketUtil().execTrigger(Trigger.getInstance().getNewMessageOperateTrigger(json));

        // Hands the senders after the current one to RdpClient; for example, at showPosition 1 of
        // 4 entries it passes entries 2 and 3, then the popup is finished.
        if (showPosition + 1 < list.size()) {
            RdpClient client = RdpSocketUtil.getRdpSocketUtil().getRdpClient();
            if (client != null) {
                client.addNewMessage(list.subList(showPosition + 1, list.size()));
            }
        }
        finish();
    }

    /**
     * Cancels any pending auto-advance, sends a close trigger (flag 1), then counts the skip; the
     * silent list is only added to when the count reaches exactly 10, and both collections are
     * saved on every call.
     */
    private void close(NewInfo newInfo) {
        Log.d(TAG, "close:" + newInfo.getName());
        handler.removeCallbacks(nextRunnable);
        String name = newInfo.getName();
        String json = getBackJson(name, 1);
        int type = newInfo.getChatType();
        RdpSocketUtil.getRdpSocketUtil().execTrigger(Trigger.getInstance().getNewMessageOperateTrigger(json));
        // 记录次数
        if (unOpenCount.containsKey(name)) {
            int c = unOpenCount.get(name) + 1;
            unOpenCount.put(name, c);
            // 达到10次
            if (c == 10) {
                if (type == 2 || type == 4) {
                    silentPeople.add(name);
                }
            }
        } else {
            unOpenCount.put(name, 1);
        }
        saveSilentPeople();
        saveUnOpenCount();
    }

    public void selectItem(int position) {
        Log.d(TAG, "selectItem:" + position);
        // Out-of-range positions are logged and ignored rather than thrown.
        if (position >= 0 && position < list.size()) {
            NewInfo newInfo = list.get(position);
            String name = newInfo.getName();
            deal(name, 0);
        } else {
            Log.d(TAG, "打开失败。list size:" + list.size() + " index:" + position);
        }
    }

    /**
     * Removes the pending timer first so it cannot fire after this skip and advance a second time.
     */
    public void onForward() {
        handler.removeCallbacks(nextRunnable);
        close();
    }

    protected void onShown() {
        // Bound to the activity's lifecycle, so the observer also stops when the activity is
        // destroyed.
        LiveEventBus.get(LD_KEY_CLOSE_NEW_INFO_FLOATING, String.class).observe(mActivity, observer);
        if (mActivity.getIatService() != null) {
            mActivity.getIatService().addIatListener(iatListener);
        }
    }

    /**
     * Auto-advances only when IatService.interaction is false; if it is true the timer is not
     * rescheduled here, and onWakeEnd starts it again after recognition.
     */
    private final Runnable nextRunnable = () -> {
        if (!IatService.interaction) {
            nextPerson();
        }
    };

    // 4097: 多轮对话结束；4098: 打开消息
    private final Handler handler = new Handler(msg -> {
        if (!isShowing()) {
            return true;
        }
        if (msg.what == MultipleTalk.OnMultipleTalkEnd) {
            onMultipleTalkEnd(msg.arg1 == 1);
        } else if (msg.what == MultipleTalk.OnOpenIndex) {
            E.onEventUseTime(EventType.mt_wx_push_end_open, MultipleTalk.getInstance().getStartTime());
            open();
        }
        return true;
    });

    /**
     * Undoes the work of onShown and dealPosition: it ends the voice session, stops the timer and
     * removes both listeners.
     */
    protected void onDismiss() {
        Log.d(TAG, "onDismiss");
        multipleTalk.cancelTalk();
        handler.removeCallbacks(nextRunnable);
        LiveEventBus.get(LD_KEY_CLOSE_NEW_INFO_FLOATING, String.class).removeObserver(observer);
        if (mActivity.getIatService() != null) {
            mActivity.getIatService().removeIatLister(iatListener);
        }
    }

    private final Observer<String> observer = s -> {
        Log.i(TAG, "LD_KEY_CLOSE_NEW_INFO_FLOATING=>" + s);
        finish();
    };

    public void show(Intent data) {
        // Expects the extras to carry a parcelable list under "msg".
        List<NewInfo> newInfos = data.getExtras().getParcelableArrayList("msg");
        init(newInfos);
    }

    /**
     * When hidden, the list starts fresh and dealPosition shows the first sender; when already
     * showing, entries are merged by name, so known senders only get their count updated and new
     * ones are appended, while the current entry keeps running.
     */
    private void init(List<NewInfo> infos) {
        if (!isShowing()) {
            list.clear();
        }
        // With nothing held and nothing new, shows a toast and closes any visible popup.
        if (list.isEmpty() && infos.isEmpty()) {
            ToastUtils.showShort("消息列表为空");
            if (isShowing()) {
                finish();
            }
            return;
        }
        Log.d(TAG, "init: " + list.size() + ", " + infos.size() + ", " + showPosition);
        if (list.isEmpty()) {
            list.addAll(infos);
            showPosition = 0;
            dealPosition();
        } else {
            for (NewInfo info : infos) {
                boolean add = true;
                for (NewInfo newInfo : list) {
                    if (info.getName().equals(newInfo.getName())) {
                        add = false;
                        newInfo.setCount(info.getCount());
                        break;
                    }
                }
                if (add) {
                    list.add(info);
                }
            }
        }
        if (showPosition < 0 || showPosition >= list.size()) {
            finish();
        } else {
            updateView();
        }
    }

    // 显示关闭‘打开’按钮
    private void showClickView(boolean isShown) {
        // Close and open buttons are always visible; the ignore icon shows only in timed mode, and
        // onWakeEnd checks it to tell the modes apart.
        binding.closePushMsg.setVisibility(View.VISIBLE);
        binding.relOpenMsg.setVisibility(View.VISIBLE);
        binding.imgIgnore.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    private void dealPosition() {
        // Gives MultipleTalk the current entry as a one-item sublist.
        String name = list.get(showPosition).getName();
        multipleTalk.saveResult(list.subList(showPosition, showPosition + 1));

        int type = list.get(showPosition).getChatType();
        int count = unOpenCount.containsKey(name) ? unOpenCount.get(name) : 0;
        // Chooses timed mode for types 2 or 4 skipped at least once, or type 1 skipped at least 3
        // times; for example, type 1 with count 2 starts a voice session, with count 3 it plays
        // the sound and waits 6 s.
        if ((type == 2 || type == 4) && count > 0) {
            soundPool.play(start_id, Global.iatVolume, Global.iatVolume, 0, 0, 1);
            handler.postDelayed(nextRunnable, 6000);
            showClickView(true);
        } else if (type == 1 && count >= 3) {
            soundPool.play(start_id, Global.iatVolume, Global.iatVolume, 0, 0, 1);
            handler.postDelayed(nextRunnable, 6000);
            showClickView(true);
        } else {
            multipleTalk.setEnterMultiple(true);
            MultipleTalk.getInstance().setStartTime(System.currentTimeMillis());
            multipleTalk.startWxMessage(handler, name);
            showClickView(false);
        }
        updateView();
        // The popup is placed 104 dp above the bottom edge, and onShown runs only on the first
        // placement, not on later advances.
        if (!isShowing()) {
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, SizeUtils.dp2px(104));
            onShown();
        }
    }

    private void updateView() {
        NewInfo newInfo = list.get(showPosition);
        updateImage(newInfo.getPath());
        binding.name.setText(newInfo.getName());
        // The count badge is hidden when the entry has no unread count.
        binding.textCount.setVisibility(newInfo.getCount() > 0 ? View.VISIBLE : View.GONE);
        if (newInfo.getCount() > 0) {
            binding.textCount.setText(String.valueOf(newInfo.getCount()));
        }
    }

    /**
     * 加载头像
     *
     * @param path 地址
     */
    private void updateImage(String path) {
        // Loads the avatar with 4 dp rounded corners.
        Glide.with(mActivity)
                .load(path)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(SizeUtils.dp2px(4), 0)))
                .into(binding.avatar);
    }

    private void nextPerson() {
        Log.d(TAG, "nextPerson: " + showPosition + ", " + list.size());
        // Records the skip for the current sender before advancing; after the last entry the popup
        // is finished.
        close(list.get(showPosition));
        showPosition++;

        if (showPosition >= 0 && showPosition < list.size()) {
            dealPosition();
        } else {
            finish();
        }
    }

    /**
     * Handled only outside a voice session; "不打开" or "返回" records a skip and closes the whole
     * popup rather than advancing, and "打开" opens the current sender. These patterns have no regex
     * symbols, so matches means exact equality. Returns false when the text was handled and true
     * otherwise.
     */
    public boolean dealWithSpeak(String text) {
        if (!MultipleTalk.getInstance().isEnterMultiple()) {
            if (text.matches("不打开") || text.matches("返回")) {
                if (showPosition >= 0 && showPosition < list.size()) {
                    close(list.get(showPosition));
                }
                finish();
                return false;
            }
            if (text.matches("打开")) {
                selectItem(showPosition);
                return false;
            }
        }
        return true;
    }

    /**
     * With the microphone open the current sender is skipped and the popup closed; otherwise it
     * advances to the next sender.
     */
    public void onMultipleTalkEnd(boolean isMicOpen) {
        Log.d(TAG, "onMultipleTalkEnd:" + isMicOpen);
        if (isMicOpen) {
            if (showPosition >= 0 && showPosition < list.size()) {
                close(list.get(showPosition));
            }
            finish();
        } else {
            nextPerson();
        }
    }

    /**
     * dismiss triggers onDismiss before the handler is detached from MultipleTalk.
     */
    public void finish() {
        dismiss();
        MultipleTalk.getInstance().clearHandler(handler);
    }

    /**
     * A recognition error, end or cancel restarts the countdown; the other callbacks do nothing.
     */
    IatService.IatListener iatListener = new IatService.IatListener() {
        @Override
        public void onWaiting() {

        }

        @Override
        public void onRecogniseError() {
            onWakeEnd();
        }

        @Override
        public void onRecognising(String tmpResult) {

        }

        @Override
        public void onRecogniseStart() {

        }

        @Override
        public void onRecogniseEnd(String result) {
            onWakeEnd();
        }

        @Override
        public void onSpeakEnd() {

        }

        @Override
        public void onRecogniseCancel() {
            onWakeEnd();
        }

        @Override
        public boolean isBackground() {
            return false;
        }
    };

    private void onWakeEnd() {
        // 如果识别结束后界面没有销毁，表示处于不能多轮对话的状态，那么倒计时重新开始
        if (binding.imgIgnore.isShown()) {
            handler.removeCallbacks(nextRunnable);
            handler.postDelayed(nextRunnable, 6000);
        }
    }
}
