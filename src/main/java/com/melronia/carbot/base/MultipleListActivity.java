/*
 * Base screen for voice-driven paged lists: showList splits a list into pages of four rows in a
 * ViewPager, and subclasses supply open and startMultiple. Spoken input arrives through
 * dealWithSpeak and pageTurn, which select a row, turn a page or jump to a page. Each page
 * selection saves that page's rows to the shared MultipleTalk singleton, and dealWithSpeak matches
 * against those rows. A drag or going to the background cancels the talk, and a finish broadcast
 * closes the screen. After the recogniser reports waiting, a 30-second timer backs out unless
 * recognition starts again; listeners added in onCreate and onIatServiceConn are removed in
 * onDestroy.
 */
package com.melronia.carbot.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.adapter.MultipleListAdapter;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityMultipleListBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.wechat.ui.WxNewsListActivity;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MultipleListActivity<T extends Parcelable> extends SkinActivity {

    /**
     * View binding inflated in onCreate; it is null before that, which selectPage checks.
     */
    protected ActivityMultipleListBinding binding;
    /**
     * Built by showList and null until a list is shown; selectPage and onPageSelected check for
     * that.
     */
    protected MultipleListAdapter multipleListAdapter;
    /**
     * Full unpaged list last passed to showList; page p covers indexes p*num up to (p+1)*num,
     * clipped to its size.
     */
    protected List<T> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced on every release except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = ActivityMultipleListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> onBackPressed());
        binding.viewPager.setOffscreenPageLimit(-1);
        binding.pageIndex.setupWithViewPager(binding.viewPager);
        // Page changes feed MultipleTalk the visible rows and cancel talk on manual drags; the
        // listener is removed in onDestroy.
        binding.viewPager.addOnPageChangeListener(changeCallback);
        // Local "asr" broadcasts let a finish command close this page; the receiver is
        // unregistered in onDestroy.
        localBroadcastManager.registerReceiver(AsrBroadcastReceiver, new IntentFilter("asr"));
        // Announces this page by simple class name before observing. An already open list page of
        // another subclass receives the name and finishes, so list pages of different types do not
        // stack, while a matching name leaves the page open.
        LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK").post(getClass().getSimpleName());
        LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK", String.class).observe(this, s -> {
            Log.d(TAG, "LD_KEY_NEW_MULTIPLE_TALK: " + s);
            if (!getClass().getSimpleName().equals(s)) {
                finish();
                Log.d(TAG, "finish page");
            }
        });
        // The talk start time is reset on each creation and again on each new intent.
        MultipleTalk.getInstance().setStartTime(System.currentTimeMillis());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance announces itself again so open list pages of other types close.
        LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK").post(getClass().getSimpleName());
        MultipleTalk.getInstance().setStartTime(System.currentTimeMillis());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Talk is cancelled only when the whole app is in the background while multiple mode is
        // on; a stop while the app stays in the foreground keeps it.
        if (!MainApp.isAppForeground() && MultipleTalk.getInstance().isEnterMultiple()) {
            MultipleTalk.getInstance().cancelTalk();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.viewPager.removeOnPageChangeListener(changeCallback);
        // Balances addIatListener in onIatServiceConn and drops a pending auto-back so it cannot
        // fire after destruction.
        iatService.removeIatLister(iatListener);
        baseHandler.removeCallbacks(finishRunnable);
        localBroadcastManager.unregisterReceiver(AsrBroadcastReceiver);
    }

    @Override
    public boolean dealWithSpeak(String voice) {
        // Matches the utterance against the rows onPageSelected saved for the current page; only a
        // non-negative position counts as a match.
        int position = MultipleTalk.compareName(voice, MultipleTalk.getInstance().getResults());
        if (position >= 0) {
            open(position);
            return false;
        }
        return true;
    }

    protected void setTitle(String title) {
        binding.title.setText(title);
    }

    /**
     * Receives a row position from a tap, from a spoken name match, or from a spoken 1-based
     * number already converted to zero-based.
     */
    protected abstract void open(int position);

    protected void showList(List<T> list) {
        this.list = list;
        multipleListAdapter = new MultipleListAdapter(this, list);
        // Four rows per page; the bounds checks in pageTurn and onPageSelected read this value
        // back through getNum.
        multipleListAdapter.setNum(4);
        multipleListAdapter.setOnClickLister(position -> {
            open(position);
            if(this instanceof WxSearchActivity) {
                E.onEvent(EventType.mt_wx_search_press_item);
            }
        });
        binding.viewPager.setAdapter(multipleListAdapter);
        // Pager height is fixed to the height the adapter reports for its rows.
        binding.viewPager.getLayoutParams().height = multipleListAdapter.getHeight();
        binding.viewPager.setCurrentItem(multipleListAdapter.getCurrentPage());
        // The indicator takes a 1-based page number, so page 0 shows as 1 of getCount.
        binding.pageIndex.setPage(multipleListAdapter.getCurrentPage() + 1, multipleListAdapter.getCount());
        multipleListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean multiplePageTurn(boolean toNext) {
        if (toNext) {
            return binding.viewPager.getCurrentItem() < multipleListAdapter.getCount() - 1;
        } else {
            return binding.viewPager.getCurrentItem() > 0;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        super.onBackPressed();
        // Leaving by back also ends an active multiple talk session.
        if (MultipleTalk.getInstance().isEnterMultiple()) {
            MultipleTalk.getInstance().cancelTalk();
        }
    }

    @Override
    public boolean isPop() {
        return true;
    }

    @Override
    protected void pageTurn(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray arr = jsonObject.optJSONArray("page_turn");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject json = arr.optJSONObject(i);
                    if (json != null) {
                        int operate = json.optInt("type");
                        // data is parsed as a spoken number, and its meaning depends on type.
                        int index = TriggerHelper.parseNumberStringToInt(json.optString("data"));
                        switch (operate) {
                            //选择某条
                            case 3:
                                // The spoken number is 1-based and must fit within both the page
                                // size and the rows left on this page. open receives the
                                // zero-based value.
                                if (index > 0 && index <= Math.min(multipleListAdapter.getNum(), list.size() - binding.viewPager.getCurrentItem() * multipleListAdapter.getNum())) {
                                    // Example: with 10 rows on page 2 (zero-based), 10 - 2*4 = 2
                                    // rows remain, so only 1 or 2 pass and open gets 0 or 1; a
                                    // spoken 3 plays the out-of-range prompt instead.
                                    open(index - 1);
                                } else {
                                    // The prompt is skipped when the audio service is not bound.
                                    if (audioService != null) {
                                        audioService.play(new AudioBroadcast(
                                                0,
                                                "超出范围啦，再看一下吧",
                                                -1));
                                    }
                                }
                                break;
                            //上一页或下一页
                            case 1:
                                // Positive data moves forward and negative data moves back, each
                                // only if a page exists in that direction. Zero, or a turn past
                                // either end, plays the prompt, and after a move startMultiple is
                                // called for the new page.
                                if (index > 0 && binding.viewPager.getCurrentItem() < multipleListAdapter.getCount() - 1) {
                                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true);
                                    startMultiple();
                                } else if (index < 0 && binding.viewPager.getCurrentItem() > 0) {
                                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1, true);
                                    startMultiple();
                                } else {
                                    if (audioService != null) {
                                        audioService.play(new AudioBroadcast(
                                                0,
                                                "超出范围啦，再看一下吧",
                                                -1));
                                    }
                                }
                                break;
                            //跳到某页
                            case 4:
                                // Spoken page numbers are 1-based: saying 3 selects index 2, and
                                // selectPage range-checks the result.
                                index--;
                                selectPage(index);
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectPage(int index) {
        // Does nothing before onCreate or showList has run.
        if (binding != null && multipleListAdapter != null) {
            // Example: with 3 pages, indexes 0 to 2 are accepted, and 3 or -1 play the
            // out-of-range prompt through SpeechControl.
            if (index >= 0 && index < multipleListAdapter.getCount()) {
                binding.viewPager.setCurrentItem(index);
                startMultiple();
            } else {
                SpeechControl.playText("超出范围了，再看一下吧");
            }
        }
    }

    /**
     * Called after each voice-driven page move in pageTurn and selectPage.
     */
    protected abstract void startMultiple();

    private final BroadcastReceiver AsrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            if (command != null) {
                Log.d(TAG, "AsrBroadcastReceiver onReceive command " + command);
                // The WeChat news list only logs the finish command and stays open; every other
                // subclass closes.
                if (command.equals("finish")) {
                    if (MultipleListActivity.this instanceof WxNewsListActivity) {
                        Log.d(TAG, "wx news command:" + command);
                    } else {
                        finish();
                    }
                }
            }
        }
    };

    private final ViewPager.OnPageChangeListener changeCallback = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position);
            // Saves only the selected page's rows as the results dealWithSpeak matches against.
            // Example: with 10 rows and 4 per page, page 2 saves subList(8, 10), and clipping to
            // the list size covers the short last page.
            if (list != null) {
                if (multipleListAdapter != null)
                    MultipleTalk.getInstance().saveResult(list.subList(position * multipleListAdapter.getNum(),
                            Math.min((position + 1) * multipleListAdapter.getNum(), list.size())));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged: " + state);
            // A manual drag ends an active multiple talk session, and on the WeChat search page it
            // also records a drag event.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && iatService != null) {
                if(MultipleTalk.getInstance().isEnterMultiple()) {
                    MultipleTalk.getInstance().cancelTalk();
                    if(MultipleListActivity.this instanceof WxSearchActivity) {
                        E.onEvent(EventType.mt_wx_search_drag);
                    }
                }
            }
        }
    };

    /**
     * Auto-exit after silence; it is skipped if the activity is already destroyed when it runs.
     */
    private final Runnable finishRunnable = () -> {
        Log.d(TAG, "finishRunnable");
        if (!isDestroyed()) {
            onBackPressed();
        }
    };

    @Override
    protected void onIatServiceConn() {
        // The listener is added only once the recogniser service connects, and onDestroy removes
        // it.
        iatService.addIatListener(iatListener);
    }

    private final IatService.IatListener iatListener = new IatService.IatListener() {
        @Override
        public void onRecogniseStart() {
            // Any new recognition cancels the pending auto-back.
            baseHandler.removeCallbacks(finishRunnable);
        }

        @Override
        public void onRecogniseEnd(String text) {

        }

        @Override
        public void onRecogniseError() {

        }

        @Override
        public void onRecogniseCancel() {

        }

        @Override
        public void onRecognising(String text) {

        }

        @Override
        public void onSpeakEnd() {

        }

        @Override
        public void onWaiting() {
            // Removing first keeps a single timer, so each waiting event restarts the full 30
            // seconds.
            baseHandler.removeCallbacks(finishRunnable);
            baseHandler.postDelayed(finishRunnable, 30 * 1000);
        }

        @Override
        public boolean isBackground() {
            return false;
        }
    };
}
