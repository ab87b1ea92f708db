/*
 * Shows a search's points of interest as pages of five in a ViewPager and as map markers for the
 * visible page, then starts navigation to whichever one the user taps, speaks or picks by page
 * command. onCreate runs initMap, which builds the map and loads the result tool from the intent,
 * and then init, which builds the adapter and starts the voice prompt; initMap has to come first
 * because init reads the tool's list. Each page change redraws markers and stores that page's
 * slice of results in the MultipleTalk singleton, which voice matching reads later. open turns a
 * page-relative position into a result index, can save the choice as a home or work address, and
 * can count it as a quick-search hit.
 */
package com.melronia.carbot.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.R;
import com.melronia.carbot.adapter.MultipleListAdapter;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.databinding.ActivityNavigationSearchResultBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.map.Map;
import com.melronia.carbot.util.lbs.map.MapFactory;
import com.melronia.carbot.util.lbs.search.NavSearchResultTool;
import com.melronia.carbot.util.lbs.search.NavSearchResultToolFactory;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import skin.support.utils.SkinPreference;

public class NavigationSearchResultActivity extends SkinActivity {

    /**
     * Stays null until init finds at least one result; onCreate, onNewIntent and selectPage check
     * for null before using it.
     */
    private MultipleListAdapter multipleListAdapter;
    private Map map;
    private ActivityNavigationSearchResultBinding binding;
    private String keyWord;
    /**
     * Read from the intent in init; when true, open skips the quick-search bookkeeping.
     */
    private boolean poiCategorySearch = false;


    private NavSearchResultTool navSearch;
    /**
     * Read from the intent in init; while null, open records no quick-search entry.
     */
    private String queryPY = null;

    /**
     * The navigation type the current map was built for; onResume compares it with NavConfig to
     * decide whether to rebuild the map.
     */
    private NavConfig.NavType currentNavType;
    /**
     * Kept so that a map rebuilt later by switchMap gets the same state bundle as the first one.
     */
    private Bundle savedInstanceState;
    /**
     * Copied from MultipleTalk in init; -1 means no address is being set, 0 picks the home label
     * in open's toast, and any other value picks the work label.
     */
    private int setAddressType;// 设置家或公司地址的标识

    /**
     * Tears down the old map and its markers before initMap builds a new one; runs on the switch
     * broadcast and from onResume when the navigation type changed.
     */
    private void switchMap() {
        if (map != null) {
            map.onDestroy();
        }
        if (navSearch != null) {
            navSearch.clearMarkers();
        }
        initMap();
    }

    private void initMap() {
        currentNavType = NavConfig.getNavType();

        // Emptied first so the wrapper holds only the new map's view after a switch.
        binding.mapViewWrapper.removeAllViews();
        map = MapFactory.getMap(this);
        map.setForbidInitZoom(true); // 禁止初始化时缩放
        map.bindView(binding.mapViewWrapper);
        map.onCreate(savedInstanceState);

        // Tapping a marker navigates straight to that marker's title and position, but only once
        // the navigation service is bound.
        map.setOnMarkerClickListener((title, latLng) -> {
            if (navigationService != null) {
                navigationService.calculateAndStart(title, null, new LatLon(latLng.latitude, latLng.longitude));
            }
        });

        // A new tool is fetched on every rebuild, and init(getIntent()) reloads its result list
        // from the current intent.
        navSearch = NavSearchResultToolFactory.getNavSearchResultTool(this);
        navSearch.init(getIntent());

        baseHandler.postDelayed(() -> {
            addMarkersToMap(0);
        }, 600);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        binding = ActivityNavigationSearchResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        View marker = View.inflate(this, R.layout.nav_marker, null);
        marker.measure(View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(24, this), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(IatService.dpToPx(34, this), View.MeasureSpec.EXACTLY));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache();

        // Must run before init, which calls navSearch.init and reads the list size.
        initMap();

        binding.navIndexBack.setOnClickListener(v -> onBackPressed());
        // The keyword field opens one of two input screens depending on NavConfig.isGd(), passes
        // the current keyword along, and ends any running multi-turn talk.
        binding.naviInput.setOnClickListener(v -> {
            if (NavConfig.isGd()) {
                startActivity(new Intent(this, AmapNavigationInputTipsActivity.class)
                        .putExtra("keywords", keyWord));
            }else{
                startActivity(new Intent(this, NavigationInputTipsActivity.class)
                        .putExtra("keywords", keyWord));

            }
            MultipleTalk.getInstance().cancelTalk();
            E.onEvent(EventType.nav_press_search_button);
        });
        binding.viewPager.setOffscreenPageLimit(-1);
        binding.pageIndex.setupWithViewPager(binding.viewPager);
        init();
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                navSearch.clearMarkers();

                addMarkersToMap(position);

                MultipleTalk.getInstance().saveResult(navSearch.subPoiList(position * multipleListAdapter.getNum(),
                        Math.min((position + 1) * multipleListAdapter.getNum(), navSearch.getPoiListSize())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Starting a drag cancels the multi-turn dialogue, but only when the recognition
                // service is bound and a dialogue is active.
                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // 滑动时，取消多轮对话
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (iatService != null && MultipleTalk.getInstance().isEnterMultiple()) {
                        MultipleTalk.getInstance().cancelTalk();
                    }
                }
            }
        });

        // Saves the first page's slice; when there are no results the adapter is null and the
        // range is 0 to 0.
        MultipleTalk.getInstance().saveResult(navSearch.subPoiList(0,
                Math.min(multipleListAdapter != null ? multipleListAdapter.getNum() : 0, navSearch.getPoiListSize())));
        // Broadcasts this screen's class name, then finishes whenever the same key carries a
        // different name, so a newer multi-talk screen of another class closes this one.
        LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK").post(getClass().getSimpleName());
        LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK", String.class).observe(this, s -> {
            Log.d(TAG, "LD_KEY_NEW_MULTIPLE_TALK: " + s);
            if (!getClass().getSimpleName().equals(s)) {
                finish();
            }
        });
        MultipleTalk.getInstance().setStartTime(System.currentTimeMillis());
        // Any value on this key, true or false, closes the screen.
        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_SHOW", Boolean.class)
                .observe(this, aBoolean -> {
                    Log.d(TAG, "LD_KEY_NAVIGATION_VIEW_SHOW: " + aBoolean);
                    finish();
                });

        baseHandler.postDelayed(() -> {
            addMarkersToMap(0);
        }, 600);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that carry "from_background" are ignored completely and the current results
        // stay; any other intent replaces the results and repeats the setup, the page-0 markers
        // and the slice saving.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            init();
            navSearch.clearMarkers();

            addMarkersToMap(0);

            MultipleTalk.getInstance().saveResult(
                    navSearch.subPoiList(0, Math.min(multipleListAdapter != null ? multipleListAdapter.getNum() : 0, navSearch.getPoiListSize())));
            LiveEventBus.get("LD_KEY_NEW_MULTIPLE_TALK").post(getClass().getSimpleName());
            MultipleTalk.getInstance().setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Reloads results, flags and keyword from the current intent. Only a non-empty list replaces
     * the adapter, sets 5 results per page, sizes the pager to the adapter's height and starts the
     * voice prompt; an empty list leaves the previous pages and adapter as they were.
     */
    private void init() {
        navSearch.init(getIntent());

        poiCategorySearch = getIntent().getBooleanExtra("poiCategorySearch", false);
        queryPY = getIntent().getStringExtra("queryPY");

        keyWord = getIntent().getStringExtra("keywords");
        binding.naviInput.setText(keyWord);

        if (navSearch.getPoiListSize() > 0) {
            multipleListAdapter = new MultipleListAdapter(this, navSearch.getPoiList());
            multipleListAdapter.setNum(5);
            multipleListAdapter.setOnClickLister(this::open);
            binding.viewPager.setAdapter(multipleListAdapter);
            binding.viewPager.getLayoutParams().height = multipleListAdapter.getHeight();
            binding.viewPager.setCurrentItem(multipleListAdapter.getCurrentPage());
            binding.pageIndex.setPage(multipleListAdapter.getCurrentPage() + 1, multipleListAdapter.getCount());
            multipleListAdapter.notifyDataSetChanged();

            // A snapshot; open uses it for the toast and the saved type, while onDestroy resets
            // the shared value.
            setAddressType = MultipleTalk.getInstance().setAddressType;

            startMultiple();
        }
    }

    private void startMultiple() {
        // With several results the prompt asks which one; a single result uses the tool's own
        // spoken text instead.
        if (navSearch.getPoiListSize() > 1) {
            MultipleTalk.getInstance().startNavi("第几个？");
        } else {
            String multipleSpeak = navSearch.getMultipleSpeak();
            MultipleTalk.getInstance().startNavi(multipleSpeak);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The talk is cancelled after the activity has already begun finishing.
        if (MultipleTalk.getInstance().isEnterMultiple()) {
            MultipleTalk.getInstance().cancelTalk();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucentStatus(this, !SkinPreference.getInstance().getSkinName().equals("night"));
        // Registered here and unregistered in onPause, so a type switch is only acted on while the
        // screen is resumed.
        IntentFilter intentFilter = new IntentFilter("ACTION_SWITCH_NAVIGATION_TYPE");
        LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(mBroadcastReceiver, intentFilter);

        // A type changed while the screen was away rebuilds the map before it resumes; a null type
        // keeps the current map.
        if (NavConfig.getNavType() != null && !NavConfig.getNavType().equals(currentNavType)) {
            switchMap();
            map.onResume();
        } else {
            map.onResume();
        }
        map.changeMapType();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();

        // 关闭广播
        LocalBroadcastManager.getInstance(MainApp.getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the dialogue only when the whole app has gone to the background, not when another
        // screen of the app covers this one.
        if (!MainApp.isAppForeground() && MultipleTalk.getInstance().isEnterMultiple()) { // 进入后台时，停止多轮对话
            MultipleTalk.getInstance().cancelTalk();
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebuilds the map for the new navigation type.
            if (action != null && "ACTION_SWITCH_NAVIGATION_TYPE".equals(action)) {
                switchMap();
            }
        }
    };


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the map view's own state along with the activity's.
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending auto-close so it can't run after destruction.
        baseHandler.removeCallbacks(finishRunnable);

        // Clears the shared address mode so the next result screen starts out navigating, not
        // saving an address.
        MultipleTalk.getInstance().setAddressType = -1;
        map.onDestroy();
        if (iatService != null) {
            iatService.removeIatLister(iatListener);
        }
    }

    @Override
    public boolean dealWithSpeak(String result) {
        int position = MultipleTalk.compareName(result, MultipleTalk.getInstance().getResults());
        if (position >= 0) {
            open(position);
            return false;
        }
        return true;
    }

    /**
     * position counts within the visible page. The elapsed time since setStartTime is logged in
     * seconds before anything else happens.
     */
    public void open(int position) {
        Log.d(TAG, "open: " + position);

        E.onEvent(EventType.mt_complete_start_nav,
                (float) (System.currentTimeMillis() - MultipleTalk.getInstance().getStartTime()) / 1000);

        if (navigationService != null) {
            // Converts to a list index: on the second page (item 1) with 5 per page, position 2
            // gives 2 + 1 * 5 = 7.
            int i = position + binding.viewPager.getCurrentItem() * multipleListAdapter.getNum();
            BpPoiItem poiItem = navSearch.getPoiItem(i);

            // Builds a new user_addrs array whose entries look like {adrs:{name, latitude,
            // longitude}, type, nav_time in seconds}. An empty cache gives a one-entry array, an
            // entry with a matching type is replaced in place, and otherwise a new entry is
            // appended.
            if (setAddressType != -1) { // 更改家或公司地址
                ToastUtils.showLong("已经设置" + (setAddressType == 0 ? "家庭" : "单位")
                        + "地址。将来可说“修改"
                        + (setAddressType != 0 ? "单位" : "家庭") + "地址");
                String userAddrs = MainApp.getUserInfo().getUser_addrs(); // 从缓存中获取
                JSONArray newAddrs = null;
                try {
                    if (userAddrs == null || userAddrs.isEmpty()) { // 没有家庭也没有单位的写法
                        newAddrs = new JSONArray();
                        JSONObject obj = new JSONObject();
                        JSONObject adrs = new JSONObject();
                        adrs.put("name", poiItem.getTitle())
                                .put("latitude", poiItem.getLatLonPoint().getLatitude())
                                .put("longitude", poiItem.getLatLonPoint().getLongitude());
                        obj.put("adrs", adrs)
                                .put("type", setAddressType)
                                .put("nav_time", System.currentTimeMillis() / 1000);
                        newAddrs.put(obj);
                    } else {
                        newAddrs = new JSONArray(userAddrs);
                        boolean hasSet = false;
                        for (int j = 0; j < newAddrs.length(); j++) {
                            JSONObject previousChoice = newAddrs.optJSONObject(j);
                            // The match is tested against MultipleTalk's current value, not the
                            // setAddressType snapshot taken in init.
                            if (previousChoice.has("type") && previousChoice.optInt("type")
                                    == MultipleTalk.getInstance().setAddressType) { // 重新设置
                                hasSet = true;

                                JSONObject adrs = new JSONObject();
                                adrs.put("name", poiItem.getTitle())
                                        .put("latitude", poiItem.getLatLonPoint().getLatitude())
                                        .put("longitude", poiItem.getLatLonPoint().getLongitude());
                                previousChoice.put("adrs", adrs)
                                        .put("type", setAddressType)
                                        .put("nav_time", System.currentTimeMillis() / 1000);
                                newAddrs.put(j, previousChoice);
                                break;
                            }
                        }
                        if (!hasSet) {
                            JSONObject obj = new JSONObject();
                            JSONObject adrs = new JSONObject();
                            adrs.put("name", poiItem.getTitle())
                                    .put("latitude", poiItem.getLatLonPoint().getLatitude())
                                    .put("longitude", poiItem.getLatLonPoint().getLongitude());
                            obj.put("adrs", adrs)
                                    .put("type", setAddressType)
                                    .put("nav_time", System.currentTimeMillis() / 1000);
                            newAddrs.put(obj);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure here leaves open right away: no upload, no local save, no
                    // navigation, and the talk is not cancelled.
                    return;
                }
                // Sends {"type":1,"update":{"user_addrs":[...]}} with code 13 when the cloud
                // service is bound; the local cache below is saved either way.
                if (cloudService != null) {
                    try {
                        JSONObject data = new JSONObject();
                        JSONObject request = new JSONObject();
                        data.put("user_addrs", newAddrs);
                        request.put("type", 1).put("update", data);
                        cloudService.swapData(13, request.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                MainApp.getUserInfo().setUser_addrs(newAddrs.toString());
                MainApp.getUserInfo().save();
            }

            navigationService.calculateAndStart(poiItem.getTitle(), null, new LatLon(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));

            // Quick-search entries are keyed by the phonetic query, "title#snippet" and type 2. An
            // existing entry gains a hit, and above 20 hits its cancel count goes back to 0; a
            // missing one starts at 1 hit.
            if (!poiCategorySearch) {

                if (queryPY != null) {
                    QuickSearch quickSearch = LitePal.where("query = ? and final_choose = ? and type = 2", queryPY, poiItem.getTitle() + "#" + poiItem.getSnippet())
                            .findFirst(QuickSearch.class);
                    if (quickSearch != null) {
                        quickSearch.setHit_count(quickSearch.getHit_count() + 1);

                        if (quickSearch.getHit_count() > 20) {
                            quickSearch.setCancel_count(0);
                        }
                    } else {
                        quickSearch = new QuickSearch();
                        quickSearch.setQuery(queryPY);
                        quickSearch.setType(2);
                        quickSearch.setHit_count(1);
                        quickSearch.setCancel_count(0);
                        quickSearch.setFinal_choose(poiItem.getTitle() + "#" + poiItem.getSnippet());
                    }

                    // The second hit logs an event, and a first-hit entry is held by
                    // NavigationService; either way the entry is stamped in seconds, saved locally
                    // and synced.
                    if (quickSearch.getHit_count() == 2) {
                        E.onEvent(EventType.quick_search_create_nav);
                    } else if (quickSearch.getHit_count() < 2) {
                        // 加入暂存
                        NavigationService.setNaviQuickSearch(quickSearch);
                    }
                    quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                    quickSearch.save();
                    QuickSearch.updateQuickSearch(cloudService, quickSearch);
                }
            }
        }

        // Runs on every path that gets here, including when the navigation service is not bound.
        MultipleTalk.getInstance().cancelTalk();
    }

    @Override
    public void pageTurn(String result) {
        try {
            JSONArray pageTurn = new JSONObject(result).optJSONArray("page_turn");
            if (pageTurn != null) {
                for (int i = 0; i < pageTurn.length(); i++) {
                    JSONObject jsonObject = pageTurn.optJSONObject(i);
                    if (jsonObject != null) {
                        int type = jsonObject.optInt("type");
                        int page = TriggerHelper.parseNumberStringToInt(jsonObject.optString("data"));
                        switch (type) {
                            case 1: // 翻页
                                // Turns are allowed only inside the page range; a turn past either
                                // end plays a spoken notice and leaves the page unchanged.
                                if (page > 0 && binding.viewPager.getCurrentItem() < (multipleListAdapter.getCount() - 1)) {
                                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true);
                                    startMultiple();
                                } else if (page < 0 && binding.viewPager.getCurrentItem() > 0) {
                                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1, true);
                                    startMultiple();
                                } else {
                                    if (audioService != null) {
                                        audioService.play(new AudioBroadcast(
                                                0, "超出范围啦，再看一下吧", -1));
                                    }
                                }
                                break;
                            case 3: // 选择
                                // Choice n must lie in 1..5 and exist: on page 2 with 12 results,
                                // 2 * 5 + 3 = 13 > 12 is refused, while 2 selects index 11.
                                if (page > 0 && page <= 5 && binding.viewPager.getCurrentItem() * multipleListAdapter.getNum() + page <= navSearch.getPoiListSize()) {
                                    page = page - 1; // 从1 到 0
                                    open(page);
                                } else {
                                    if (audioService != null) {
                                        audioService.play(new AudioBroadcast(
                                                0, "超出范围啦，再看一下吧", -1));
                                    }
                                }
                                break;
                            case 4: // 跳转
                                // selectPage checks the range itself, yet the prompt still
                                // restarts even if the jump was refused.
                                page = page - 1; // 从1 到 0
                                selectPage(page);
                                startMultiple();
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
    public boolean multiplePageTurn(boolean next) {
        if (next && binding.viewPager.getCurrentItem() < (multipleListAdapter.getCount() - 1)) {
            return true;
        } else {
            return !next && binding.viewPager.getCurrentItem() > 0;
        }
    }

    // 每页 5 个结果
    private void addMarkersToMap(int page) {
        // The 5 here must match the adapter's setNum(5) in init, or the markers would show a
        // different slice than the list. The camera is then fitted to the bounds of the same index
        // range.
        for (int i = page * 5; i < Math.min((page + 1) * 5, navSearch.getPoiListSize()); i++) {
            Object markerOptions = navSearch.getMarkerOptions(i);
            if (map != null) navSearch.addMarker(map, markerOptions);
        }
        Object bounds = navSearch.getPoiBounds(page * 5,
                Math.min((page + 1) * 5, navSearch.getPoiListSize()));
        map.moveCamera(bounds);
    }

    /**
     * Backs out of the screen after voice waiting times out; the isDestroyed check avoids acting
     * on a dead activity.
     */
    private final Runnable finishRunnable = () -> {
        Log.d(TAG, "finishRunnable");
        if (!isDestroyed()) {
            onBackPressed();
        }
    };

    /**
     * Start of recognition cancels the pending auto-close; each onWaiting restarts a 30,000 ms
     * countdown, so the screen closes after 30 seconds of waiting with no new speech.
     */
    private final IatService.IatListener iatListener = new IatService.IatListener() {
        @Override
        public void onRecogniseStart() {
            baseHandler.removeCallbacks(finishRunnable);
        }

        @Override
        public void onRecognising(String result) {

        }

        @Override
        public void onRecogniseEnd(String result) {

        }

        @Override
        public void onSpeakEnd() {

        }

        @Override
        public void onRecogniseError() {

        }

        @Override
        public void onRecogniseCancel() {

        }

        @Override
        public void onWaiting() {
            baseHandler.removeCallbacks(finishRunnable);
            baseHandler.postDelayed(finishRunnable, 30000);
        }

        @Override
        public boolean isBackground() {
            return false;
        }
    };

    @Override
    protected void onIatServiceConn() {
        // Attached once the service connects and removed in onDestroy.
        iatService.addIatListener(iatListener);
    }

    @Override
    public void selectPage(int page) {
        if (binding != null && multipleListAdapter != null) {
            if (page >= 0 && page < multipleListAdapter.getCount()) {
                binding.viewPager.setCurrentItem(page);
            } else {
                SpeechControl.playText("超出范围了，再看一下吧");
            }
        }
    }
}
