/*
 * Shows the WeChat conversation list mirrored from the remote session and turns taps and spoken
 * names into remote triggers. WxImageUtil pushes parsed Person lists through a listener into
 * updateList, which copies them and posts them to the adapter, deferring the update while the list
 * is scrolling during layout. An "update_view" event re-reads RdpSocketUtil's current page, and
 * login pages close the screen. Opening a row or a matched spoken name sends a trigger to the
 * remote side and starts ChatPageActivity with the person's hash and trimmed title. onStart calls
 * enterWx, and onStop calls outWx unless the foreground activity is an unpaused WeChat page.
 */
package com.melronia.carbot.wechat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.WxMessageListAdapter;
import com.melronia.carbot.base.ListBaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.databinding.ActivityWechatListBinding;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.view.RdpLoadingAlertDialog;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxImageUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class WxListActivity extends ListBaseActivity<Person> {

    private boolean isCacheList = false;
    private int currentPosition = 0;
    private RdpSocketUtil rdpUtil;
    private boolean searchNews = false;
    private WxImageUtil wxImageUtil;

    private boolean askWho;
    private boolean isReadNews;
    private RdpLoadingAlertDialog rdpLoadingDialog;

    /**
     * Passes openChat as false, so the row is only highlighted through onPositionChange and no
     * chat is opened.
     */
    @Override
    public void selectItem(int position) {
        selectItem(position, false);
    }

    private boolean logging = false;
    @Override
    public void selectItem(final int position, boolean openChat) {
        // Without a current remote page the selection is ignored entirely, highlight included.
        if (rdpUtil.getCurrentPage() == null) {
            return;
        }

        // Out-of-range positions are ignored, so a stale index after a list refresh does nothing.
        if (mAdapter != null && position < mAdapter.getItemCount()) {
            if (openChat) {
                // Any multi-person talk in progress is canceled before a single chat is opened.
                if (MultipleTalk.getInstance().isEnterMultiple()) {
                    MultipleTalk.getInstance().cancelTalk();
                }
                Person mPerson = mAdapter.getItem(position);
                if (mPerson == null) return;
                // Rows with either of these two titles are never opened; they are only highlighted
                // below.
                if (!mPerson.getTitle().equals("订阅号") && !mPerson.getTitle().equals("腾讯新闻")) {
                    // The unread count is cleared locally and just that row is redrawn.
                    mPerson.setCount(0);
                    mAdapter.notifyItemChanged(position);
                    // The remote side receives position + 1, so the first row is sent as 1.
                    rdpUtil.selectItem(position + 1, mPerson.getTitle());
                    Intent it = new Intent(this, ChatPageActivity.class);
                    it.putExtra("hash", mPerson.getHeadPHash());
                    // 列表显示的标题可能被截断为 "...", 去掉截断部分
                    int cutIndex = mPerson.getTitle().lastIndexOf("...");
                    // Checking > 0 leaves titles without "..." (-1) or starting with it (0)
                    // unchanged; for example, "Alice..." gives index 5 and is sent as "Alice".
                    if (cutIndex > 0) {
                        it.putExtra("title", mPerson.getTitle().substring(0, cutIndex));
                    } else {
                        it.putExtra("title", mPerson.getTitle());
                    }
                    startActivity(it);
                }
            }
            // Runs whether or not a chat was opened, so the highlight always follows the
            // selection.
            onPositionChange(position, 0);
        }

    }

    /**
     * Does nothing when no loading dialog exists.
     */
    public void hideRdpLoadingAlertDialog() {
        if (rdpLoadingDialog != null)
            rdpLoadingDialog.dismiss();
    }

    @Override
    public boolean isShowingDialog(boolean includeAlertDialog) {
        // The RDP loading dialog is checked only when the base class reports nothing showing.
        boolean showing = super.isShowingDialog(includeAlertDialog);
        if (!showing && rdpLoadingDialog != null) {
            showing = rdpLoadingDialog.isShow();
        }
        return showing;
    }

    private ActivityWechatListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWechatListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Log.d(TAG, "onCreate");
        // recyclerView must be set before initView configures it.
        recyclerView = binding.recyclerMessages;
        // initParams runs first because initPage and updatePage use rdpUtil and wxImageUtil, and
        // updatePage comes after initView because updateList skips its work while mAdapter is
        // null.
        initParams();
        addObserve();
        initPage();
        initView();
        updatePage();
        // A pending search name is consumed once. It is copied into
        // AudioService.WeChatSearchKeyword and cleared to null so a later launch does not repeat
        // it, and then the search trigger is sent.
        if (!TextUtils.isEmpty(WeChatTriggerHelper.needWxSearchName)) {
            showSearchLoading("正在搜索微信联系人", false,
                    () -> {
                        if (iatService != null) {
                            iatService.restoreWakeLayout();
                        }
                    });
            Log.d(TAG, "auto search" + (System.currentTimeMillis() - rdpUtil.wxLoginTime));
            AudioService.WeChatSearchKeyword = WeChatTriggerHelper.needWxSearchName;
            WeChatTriggerHelper.needWxSearchName = null;
            RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatSearchTrigger(AudioService.WeChatSearchKeyword));
        } else {
            // The ask-who prompt and the read_news handling apply only when no search is pending.
            if (askWho) {
                askWho();
            }
            if (isReadNews) {
                hideRdpLoadingAlertDialog();
            }
        }
    }

    private void initPage() {
        if (rdpUtil.getCurrentPage() != null) {
            String pageId = rdpUtil.getCurrentPage().getPage_id();
            // Page ids 1_0, 1_1 and 1_2 are left alone. Any other current page gets a back trigger
            // with "1", the same check onNewIntent repeats.
            if (!pageId.equals("1_0")
                    && !pageId.equals("1_1")
                    && !pageId.equals("1_2")) {
                rdpUtil.execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatBackTrigger("1"));
            }
        }

        binding.relCommTop.commImgTopBack.setOnClickListener(view -> finish());

    }


    private void initParams() {
        rdpUtil = RdpSocketUtil.getRdpSocketUtil();
        wxImageUtil = WxImageUtil.getInstance();
        askWho = getIntent().getBooleanExtra("ask_who", false);
        isReadNews = getIntent().getBooleanExtra("read_news", false);
        // The listener is set on the shared WxImageUtil instance, and onDestroy clears it again.
        wxImageUtil.setListChangeListener(personList -> {
            Log.d(TAG, "ListChange");
            updateList(personList);
        });

        // Consumed and reset in onResume.
        searchNews = getIntent().getBooleanExtra("searchNews", false);
    }

    /**
     * The activity's own copy of the latest list. The adapter is given this list, and
     * speakNoResult matches spoken names against it.
     */
    private final List<Person> personList = new ArrayList<>();
    /**
     * Set when an update arrives while scrolling during layout, and cleared by the scroll listener
     * when it applies that update at idle.
     */
    private boolean waitUpdate = false;

    private void updateList(List<Person> personList) {
        waitUpdate = false;
        // Before initView creates the adapter, updates are dropped; updatePage re-reads the cached
        // list afterwards.
        if (mAdapter != null) {
            this.personList.clear();
            this.personList.addAll(personList);
            baseHandler.post(() -> {
                // Deferred only when both conditions hold; otherwise the list is applied at once.
                if (binding.recyclerMessages.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                        && binding.recyclerMessages.isComputingLayout()) {
                    waitUpdate = true;
                } else {
                    mAdapter.setList(this.personList);
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    private void initView() {
        binding.relCommTop.commTextTopTitle.setText(getString(R.string.wechat_list));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, and the first list arrives through updatePage or the list listener.
        mAdapter = new WxMessageListAdapter(new ArrayList<>(0));
        mAdapter.setCurrentIndex(currentPosition);
        recyclerView.setAdapter(mAdapter);
        addDefaultOnItemTouchListener();
        addDefaultScrollListener();
        // Applies an update deferred by updateList as soon as scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && waitUpdate) {
                    mAdapter.setList(personList);
                    mAdapter.notifyDataSetChanged();
                    waitUpdate = false;
                }
            }
        });
    }


    private long lastClickTime;
    private int clickCount;

    // 连续快速点击5次切换微信列表调试模式
    private void handleDebugClick(View v) {
        long time = System.currentTimeMillis();
        // A click within 500 ms of the previous one increments the count, and a slower click
        // resets it to 0. The flag flips when the count reaches 5, and the count restarts from 0.
        if (time - lastClickTime < 500) {
            clickCount++;
            if (clickCount >= 5) {
                WxImageUtil.isDebug = !WxImageUtil.isDebug;
                ToastUtils.showLongToast(this, "已" + (WxImageUtil.isDebug ? "开启" : "关闭") + "微信列表调试");
                clickCount = 0;
            }
        } else {
            clickCount = 0;
        }
        lastClickTime = time;
    }

    private void addObserve() {
        // The current page is re-read at event time, and the event payload is ignored.
        LiveEventBus.get("update_view", String.class).observe(this, s -> updatePage(RdpSocketUtil.getRdpSocketUtil().getCurrentPage(), true));

        // The loading-related wake layout is restored before the screen closes.
        LiveEventBus.get("LD_KEY_MP_CLOSED", String.class).observe(this, s -> {
            Log.i(TAG, "LD_KEY_MP_CLOSED=>" + s);
            if (isShowSearchLoading() && iatService != null) {
                iatService.restoreWakeLayout();
            }
            finish();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, and is paired with outWx in onStop.
        rdpUtil.enterWx();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!MainApp.getWechatManager().getLoginHelper().getMlogged() && !logging){
            Log.d(TAG, "onResume: not log in");
            startActivity(new Intent(this, WxLoginActivity.class));
            finish();
        }
        Log.d(TAG, "isReadNews=>" + isReadNews);
        // The unread search starts once per request, because the flag is cleared right away, and
        // the loading dialog is shown only if it is not already showing.
        if (searchNews) {
            WxUnReadTool.getInstance().start(1);
            searchNews = false;
            if (searchLoadingDialog == null || !searchLoadingDialog.isShowing()) {
                showSearchLoading("正在搜索微信新消息", false,
                        () -> {
                            if (iatService != null) {
                                iatService.restoreWakeLayout();
                            }
                        });
            }
        }

        // The navigation float is shown again when navigation is still running but its float is
        // hidden.
        if (NavigationService.navigationRunning && !NavigationService.navigationFloatIsShown()) {
            NavigationService.showNavigationFloat(false, TAG + ":onResume");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The RDP loading dialog is dismissed so it is not left over while the screen is in the
        // background.
        if (rdpLoadingDialog != null && rdpLoadingDialog.isShow()) {
            rdpLoadingDialog.dismiss();
            Log.d(TAG, "rdpLoadingDialog1.dismiss");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With no current activity, outWx is not called.
        if (MainApp.getCurrentActivity() == null) {
            return;
        }
        String currActivityName = MainApp.getCurrentActivity().getClass().getSimpleName();
        boolean inWxPage = false;
        // The loop stops at the first matching name. A match keeps the WeChat session only if that
        // activity is not paused.
        for (String wx_page_name : RdpSocketUtil.wx_page_names) {
            if (wx_page_name.equals(currActivityName)) {
                if (!MainApp.getCurrentActivity().isInPause()) {
                    inWxPage = true;
                }
                break;
            }
        }

        if (!inWxPage) {
            RdpSocketUtil.getRdpSocketUtil().outWx();
        }

    }

    private void updatePage() {
        // The cached list is applied only when it has entries and the activity is still alive.
        if (!wxImageUtil.getPersonList().isEmpty() && !isFinishing() && !isDestroyed()) {
            updateList(wxImageUtil.getPersonList());
        }
    }

    private Page.PageId pageId;

    private void updatePage(Page mPage, boolean skipDrawn) {
        Log.d(TAG, "updatePage: ");
        fileDebug("updatePage");

        if (mPage == null) {
            return;
        }
        Page.PageId mPageId = mPage.getPageId();
        // Holds the id of the last page handled, including null.
        if (this.pageId != mPageId) {
            this.pageId = mPageId;
        }
        // The WeChat session is re-entered on each page update while this screen is not paused.
        if (!isInPause()) {
            rdpUtil.enterWx();
        }
        if (mPageId == null) {
            return;
        }
        switch (mPageId) {
            // On either login page, the list screen is closed.
            case LoginSweepCode:
            case LoginClickButton:
                finish();
                break;
            case AddressBook:
                // On the address book page, the list is refreshed from WxImageUtil's cache.
                updatePage();
                break;
            default:
                Log.d(TAG, "updatePage: " + mPageId);
                // For any other page, isCacheList is set; dealAddressBookPage reads and clears it.
                isCacheList = true;
                break;
        }
    }

    private Person selectCachePerson;

    private void dealAddressBookPage(final Page mPage, boolean skipDrawn) {
        updateAddressBookPage(mPage, skipDrawn);
        // The cached person is opened only after a non-list page was seen. The remote side gets
        // item 0, and both the person and the flag are cleared so the chat opens once.
        if (isCacheList) {
            Log.d(TAG, "dealAddressBookPage: isCacheList");
            if (selectCachePerson != null) {
                Log.d(TAG, "dealAddressBookPage: selectCachePerson");
                rdpUtil.selectItem(0, selectCachePerson.getTitle());
                Intent it = new Intent(this, ChatPageActivity.class);
                it.putExtra("hash", selectCachePerson.getHeadPHash());
                int cutIndex = selectCachePerson.getTitle().lastIndexOf("...");
                if (cutIndex > 0) {
                    it.putExtra("title", selectCachePerson.getTitle().substring(0, cutIndex));
                } else {
                    it.putExtra("title", selectCachePerson.getTitle());
                }
                startActivity(it);
                selectCachePerson = null;
            }
            isCacheList = false;
        }
    }

    private void updateAddressBookPage(Page mPage, boolean skipDrawn) {
        if (mPage == null) {
            return;
        }
        // When skipDrawn is true, a page that was already drawn is skipped so the same page is not
        // processed twice.
        if (skipDrawn && mPage.isDraw()) {
            return;
        }
        Page.PageId mPageId = mPage.getPageId();
        if (mPageId == null) {
            return;
        }
        // Only page ids that report isShowList are parsed into the list.
        if (mPageId.isShowList()) {
            wxImageUtil.dealPage(mPage);
        }
        // The page is marked drawn even when it was not a list page, so later calls with skipDrawn
        // skip it.
        mPage.setDraw(true);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fileDebug("onNewIntent");
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        if (rdpUtil.getCurrentPage() != null) {
            String pageId = rdpUtil.getCurrentPage().getPage_id();
            if (!pageId.equals("1_0")
                    && !pageId.equals("1_1")
                    && !pageId.equals("1_2")) {
                rdpUtil.execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatBackTrigger("1"));
            }
        }
        // Only read_news and searchNews are re-read, and ask_who is not. searchNews is acted on in
        // the onResume that follows.
        isReadNews = intent.getBooleanExtra("read_news", false);
        searchNews = intent.getBooleanExtra("searchNews", false);
    }

    @Override
    protected void onAudioServiceConn() {
        super.onAudioServiceConn();

    }


    public static void fileDebug(String log) {
        // Everything goes to the "WxDebug" log tag.
        Log.d("WxDebug", log);
    }

    @Override
    public boolean speakNoResult(String text) {
        // A two-character command prefix is stripped; for example, "打开张三" becomes "张三".
        if (text.startsWith("打开") || text.startsWith("选择")) {
            text = text.substring(2);
        }
        final String key = text;
        int selectIndex = -1;
        if (!isInPause() && personList != null && !personList.isEmpty()) {
            final List<Person> mPersonList = personList;
            String[] compare = null;
            // Only keys of 2 to 4 characters are matched; shorter or longer keys return false.
            if (key.length() > 1 && key.length() <= 4) {
                if (mPersonList != null && !mPersonList.isEmpty()) {
                    compare = new String[mPersonList.size()];
                    for (int i = 0; i < mPersonList.size(); i++) {
                        compare[i] = mPersonList.get(i).getTitle();
                    }
                    // compareName returns the matching row index, or -1 when no title matches.
                    selectIndex = MultipleTalk.compareName(key, compare);
                    if (selectIndex != -1) {
                        // The remote side gets a page-turn trigger with 3, the 1-based row number
                        // and the title, and then the chat screen opens.
                        RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().
                                getTrigger().getPageTurnTrigger(3, selectIndex + 1, mPersonList.get(selectIndex).getTitle()));

                        Intent it = new Intent(this, ChatPageActivity.class);
                        it.putExtra("hash", mPersonList.get(selectIndex).getHeadPHash());
                        int cutIndex = mPersonList.get(selectIndex).getTitle().lastIndexOf("...");
                        if (cutIndex > 0) {
                            it.putExtra("title", mPersonList.get(selectIndex).getTitle().substring(0, cutIndex));
                        } else {
                            it.putExtra("title", mPersonList.get(selectIndex).getTitle());
                        }
                        startActivity(it);

                    } else {
                        // With no match, the spoken key is searched on the remote side and a local
                        // broadcast shows the search loading. The method returns true because the
                        // speech was handled.
                        AudioService.WeChatSearchKeyword = key;
                        RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatSearchTrigger(AudioService.WeChatSearchKeyword));
                        localBroadcastManager.sendBroadcast(new Intent("local_cmd").putExtra("showRdpSearchLoading", true));
                        return true;
                    }
                }
            }
        }

        // True only when a row matched. It is false when paused, when the list is empty or when
        // the key length is out of range.
        return selectIndex != -1;
    }

    public void askWho() {
        Log.d("wx", "askWho");
        SpeechControl.playText("请问你要发微信给谁", true, 8000);
        // onForward is delayed by the prompt's computed length so it runs after the prompt
        // finishes.
        long length = TriggerHelper.getVoiceLength("请问你要发微信给谁");
        baseHandler.postDelayed(this::onForward, length);
        // Cleared so the prompt runs once per launch.
        askWho = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxImageUtil != null) {
            // Detaching the listener stops WxImageUtil from delivering lists to this destroyed
            // activity.
            wxImageUtil.setListChangeListener(null);
        }
    }
}
