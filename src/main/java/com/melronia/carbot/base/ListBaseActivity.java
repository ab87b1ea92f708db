/*
 * Base activity for a voice-controlled RecyclerView list. Voice JSON reaching pageTurn is
 * dispatched to page turns, single steps or ordinal and page selection, and item selection goes
 * through selectItem into onPositionChange. That method scrolls on the next frame, stores the
 * current index in the adapter and reports it through set_list_property. The default scroll
 * listener keeps the adapter's first and last visible positions current, which pageTurn uses to
 * turn a spoken ordinal into an absolute position. Subclasses must assign recyclerView and
 * mAdapter before calling the addDefault methods.
 */
package com.melronia.carbot.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.BpBaseAdapter;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.view.listener.OnItemTouchListener;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.ui.WxListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListBaseActivity<T> extends SkinActivity {
    /**
     * Static, so one timestamp is shared by every list screen; tipWeChatPageTurn compares against
     * it to show a hint at most once every 3 minutes.
     */
    public static long lastTipWeChatPageTurnTime;// 上次提示上下页翻页的时间，每几分钟提示一次
    public boolean isInit;
    protected RecyclerView recyclerView;
    protected BpBaseAdapter<T> mAdapter;
    protected boolean isInitView;
    /**
     * 选中条目的消息
     */
    private static final int OP_SELECT_ITEM = 100;

    /**
     * Messages that arrive while paused are dropped. Returning true marks the message as handled.
     * The position is selected only when it is below the adapter's item count.
     */
    private final Handler.Callback callback = message -> {
        if (!isInPause()) {
            switch (message.what) {
                case OP_SELECT_ITEM:
                    final int position = message.arg1;
                    if (mAdapter != null && position < mAdapter.getItemCount()) {
                        onPositionChange(position, 0);
                    }
                    break;
            }
        }
        return true;
    };

    /**
     * Only stores the listener; it is not registered with recyclerView here.
     */
    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }
    /**
     * On each scroll, copies the first and last partly visible positions into the adapter.
     * notifyDataSetChanged is then posted rather than called directly, because RecyclerView
     * rejects it while it is still scrolling.
     */
    private RecyclerView.OnScrollListener myOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "onScrollStateChanged");
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Log.d(TAG, "onScrolled");
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // mAdapter is not null-checked here, so the adapter must be set before this
                // listener is added and the list scrolls.
                mAdapter.setFirst(linearLayoutManager.findFirstVisibleItemPosition());
                mAdapter.setLastVisible(linearLayoutManager.findLastVisibleItemPosition());
                recyclerView.post(() -> {
                    mAdapter.notifyDataSetChanged();
                });
            }

        }
    };

    private OnItemTouchListener onItemTouchListener;
    /**
     * Does nothing if recyclerView has not been assigned yet, so call it after the view is set up.
     */
    public void addDefaultScrollListener(){
        if (recyclerView == null)
            return;
        recyclerView.addOnScrollListener(myOnScrollListener);
    }
    /**
     * Replaces any listener stored through setOnItemTouchListener with a new one and registers
     * that one on recyclerView.
     */
    public void addDefaultOnItemTouchListener(){
        if (recyclerView == null)
            return;
        onItemTouchListener = new OnItemTouchListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Clicks are ignored while there is no adapter.
                if (mAdapter != null) {
                    int first = mAdapter.getFirst();
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        View childView = layoutManager.findViewByPosition(position);
                        if (childView != null) {
                            TextView textView = childView.findViewById(R.id.text_item_no);
                            if (textView != null) {
                                textView.getText();
                            }
                        }


                    }
                    T item = mAdapter.getItem(position);
                    // For Person entries, wx_list_press_user is passed to E.onEvent before the
                    // item is selected.
                    if (item instanceof com.melronia.carbot.wechat.bean.Person) {
                        com.melronia.carbot.wechat.bean.Person person = (com.melronia.carbot.wechat.bean.Person) item;
                        String title = person.getTitle();
                        String letter = title.matches(".*[a-z_A-Z]+.*") ? "" : title;
                        E.onEvent(EventType.wx_list_press_user);
                    }
                    // position is the absolute adapter position, unlike the 1-based visible
                    // ordinal used by voice type 3.
                    selectItem(position, true);
                }
            }
        };
        recyclerView.addOnItemTouchListener(onItemTouchListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG + "_life", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG + "_life", "onResume");
        // Pushes the adapter's saved index and count back to set_list_property so the subclass can
        // restore its state after returning.
        if (mAdapter != null) {
            int currentIndex = mAdapter.getCurrentIndex();
            int itemCount = mAdapter.getItemCount();
            set_list_property(currentIndex, itemCount);
        }

        // A new Handler bound to callback is created on each resume.
        baseHandler = new Handler(callback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG + "_life", "onWindowFocusChanged:hasFocus=" + hasFocus + " isNull_mAdapter=" + (mAdapter == null) + " isInitView=" + isInitView + " isNull_recyclerView=" + (recyclerView == null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG + "_life", "onDestroy");
    }

    @Override
    public void finish() {
        super.finish();
        Log.i(TAG + "_life", "finish");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG + "_life", "onNewIntent");
        // Intents carrying from_background do not replace the current intent, so getIntent keeps
        // returning the earlier one.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG + "_life", "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG + "_life", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG + "_life", "onStart");
    }

    //得到最后一个可见item
    protected int getLastVisibleItem() {
        int lastVisibleItem = 0;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // 获取可视的最后一个view
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        }
        return lastVisibleItem;
    }

    //得到第一个可见item
    protected int getFirstVisibleItem() {
        int firstVisibleItem = 0;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // 获取可视的第一个view
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        }
        return firstVisibleItem;
    }

    //提示用户发送微信至可表达操作
    private void tipWeChatPageTurn() {
        if (System.currentTimeMillis() - lastTipWeChatPageTurnTime > 3 * 60 * 1000) {
            lastTipWeChatPageTurnTime = System.currentTimeMillis();
            if (this instanceof WxListActivity) {
                ToastUtils.showLong("您可语音说：发微信给***");
            } else {
                ToastUtils.showLong("您可语音说：第*个");
            }
        }
    }

    @Override
    public void nextPage() {

        if (mAdapter != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                final int count = linearLayoutManager.getItemCount();
                if (lastVisibleItem == count - 1) {
                    SpeechControl.playText(getResources().getString(R.string.last_page_tip));
                    return;
                }
                linearLayoutManager.scrollToPositionWithOffset(lastVisibleItem, 0);
                mAdapter.setCurrentIndex(lastVisibleItem);
                selectItem(lastVisibleItem);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void prePage() {
        if (mAdapter != null) {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // 获取可视的第一个view
                final int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    if (firstVisibleItem == 0) {
                        SpeechControl.playText(getResources().getString(R.string.first_page_tip));
                        return;
                    }
                linearLayoutManager.scrollToPositionWithOffset(Math.max(firstVisibleItem - getVisibleItemCount(linearLayoutManager) + 1, 0), 0);
                mAdapter.setCurrentIndex(firstVisibleItem);
                selectItem(firstVisibleItem);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts only when this class's simple name matches the top activity's. The expected input is
     * {"page_turn":[{"type":n,"data":"..."}]}; only the first array element is read, and invalid
     * JSON is printed and ignored.
     */
    @Override
    public void pageTurn(final String voiceMessage) {
        //如果当前activity不处于栈顶，忽略它
        String topActivityClassName = MainApp.getCurrentActivity().getClass().getSimpleName(); //当前位于栈顶的activity
        String currentActivityClassName = this.getClass().getSimpleName(); //当前activity类名
        if (!currentActivityClassName.equals(topActivityClassName)) {
            return;
        }

        Log.i(TAG, voiceMessage);
        String activityName = this.getClass().getName().toLowerCase();
        try {
            final JSONObject jsonObject = new JSONObject(voiceMessage);
            final JSONArray page_turn = jsonObject.optJSONArray("page_turn");
            if (page_turn == null || page_turn.length() == 0)
                return;
            final JSONObject jsonObject1 = page_turn.optJSONObject(0);
            if (jsonObject1 == null) {
                return;
            }
            int pageType = jsonObject1.optInt("type");
            String data = jsonObject1.optString("data");
            switch (pageType) {
                // Only the sign of the parsed number matters: positive goes to the next page,
                // negative to the previous page, and zero does nothing.
                case 1: {
                    int n = parseToInt(data);
                    if (n > 0) {
                        nextPage();
                    } else if (n < 0) {
                        prePage();
                    }
                    break;
                }
                case 2: {
                    int n = parseToInt(data);
                    if (n > 0) {
                        nextOne();
                    } else if (n < 0) {
                        preOne();
                    }
                    break;
                }
                // data is a 1-based ordinal within the visible window. Example: first 20 and last
                // 24 give a window of 5, so "3" selects 3 - 1 + 20 = 22. 0 or anything above 5
                // plays an out-of-range message if audioService exists. With no adapter,
                // selectItem(n) returns at once because of its own null check.
                case 3: {
                    int n = parseToInt(data);
                    if (mAdapter == null) {
                        selectItem(n);
                    }
                    else {
                        if (n > 0 && n <= mAdapter.getLastVisible() - mAdapter.getFirst() + 1) {
                            selectItem(n - 1 + mAdapter.getFirst(), true);
                        } else {
                            if (audioService != null) {
                                AudioBroadcast audioBroadcast = new AudioBroadcast(0,"超出范围啦，再看一下吧",-1);
                                audioService.play(audioBroadcast);
                            }
                        }
                    }
                    break;
                }
                // The spoken page number is 1-based, and selectPage receives it 0-based.
                case 4: {
                    int n = TriggerHelper.parseNumberStringToInt(data);
                    selectPage(n - 1);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int parseToInt(String data) {
        return TriggerHelper.parseNumberStringToInt(data);
    }

    /**
     * 选中指定位置的条目
     */
    public void selectItem(int itemPosition) {
        if (mAdapter == null || itemPosition >= mAdapter.getItemCount() || itemPosition < 0)
            return;
        onPositionChange(itemPosition, 0);
    }

    /**
     * Empty hook reached from item clicks and voice ordinals; subclasses override it to act on the
     * selection.
     */
    public void selectItem(int itemPosition, boolean isOrderBySpeech) {
    }

    /**
     * 完整可见的条目数
     */
    protected int getVisibleItemCount(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItem = 0;
        int lastVisibleItem = 0;
        // 获取可视的第一个view
        firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

        // 获取可视的最后一个view
        lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisibleItem - firstVisibleItem + 1;
    }

    /**
     * direction: 1 puts a target below the screen on the top row, -1 puts a target above the
     * screen on the bottom row, and any other value just scrolls it into view.
     */
    protected void onPositionChange(final int position, int direction) {
        if (recyclerView == null)
            return;
        {
            Log.d(TAG, "position=" + position + " " + direction);
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            recyclerView.post(() -> {
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // 获取可视的第一个view
                    int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // 获取可视的最后一个view
                    int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                    int count = lastVisibleItem - firstVisibleItem + 1;

                    int moveTo = -1;
                    if (direction == 1 && position > lastVisibleItem) {
                        moveTo = position;
                    } else if (direction == -1 && position < firstVisibleItem) {
                        moveTo = Math.max(position - count + 1, 0);
                    }
                    if (moveTo >= 0) {
                        linearLayoutManager.scrollToPositionWithOffset(moveTo, 0);
                    } else {
                        linearLayoutManager.scrollToPosition(position);
                    }
                    // Index, redraw and set_list_property run after the scroll call, in the same
                    // posted task.
                    if (mAdapter != null) {
                        mAdapter.setCurrentIndex(position);
                        mAdapter.notifyDataSetChanged();
                        set_list_property(position, mAdapter.getItemCount());
                    }
                }

            });
        }
    }

    /**
     * Empty hook that receives the new position and total count; it is called from onResume and
     * onPositionChange.
     */
    protected void set_list_property(int position, int count) {
    }

    /**
     * Returns 0 while no adapter is set.
     */
    protected int getItemCount() {
        int res = 0;
        if (mAdapter != null) {
            res = mAdapter.getItemCount();
        }
        return res;
    }

    /**
     * Returns null while no adapter is set; otherwise the text comes from the adapter's getText.
     */
    @Nullable
    protected String getItemText(int index) {
        String res = null;
        if (mAdapter != null) {
            res = mAdapter.getText(index);
        }
        return res;
    }
}
