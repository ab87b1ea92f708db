/*
 * Runs a voice-driven place search from keyword to started route. A search first checks location
 * permission and that location is enabled, then starts a location fix. The fix's city is passed to
 * the search engine before the search runs. Results come back through the search-listener
 * callbacks. An exact title match on the first result opens directly; otherwise stored QuickSearch
 * rows, keyed by the keyword's pinyin, may pick a place chosen before, and failing that a result
 * list is shown. Keyword, city, nearby flag and pinyin live in one shared instance between these
 * callbacks, and a local broadcast rebuilds the search and location objects when the navigation
 * type changes.
 */
package com.melronia.carbot.navigation;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.bean.BpLocation;
import com.melronia.carbot.util.lbs.bean.BpLocationOption;
import com.melronia.carbot.util.lbs.bean.BpPoiItem;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.listener.BpLocationListener;
import com.melronia.carbot.util.lbs.listener.OnPoiSearchedListener;
import com.melronia.carbot.util.lbs.location.LocationService;
import com.melronia.carbot.util.lbs.location.LocationServiceFactory;
import com.melronia.carbot.util.lbs.search.NavSearch;
import com.melronia.carbot.util.lbs.search.NavSearchFactory;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.litepal.LitePal;

/**
 * Serves as both the search listener and the location listener, so one object receives the
 * location fix that triggers a search and the result callbacks that follow it.
 */
public class NavigationSearch implements OnPoiSearchedListener, BpLocationListener {
    private final String TAG = "NavigationSearch";
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static NavigationSearch navigationSearch;
    private NavSearch navSearch;
    protected String mKeyWords;
    /**
     * Keyword of the previous search; onSearchEnd only auto-opens an exact title match when the
     * new keyword differs from this, so repeating a query shows the list instead.
     */
    protected String lastKeyWords;
    private String city;
    private boolean isNearby;
    /**
     * Set when onSearchEnd opens a remembered QuickSearch choice; open reads it so that choice is
     * not recorded a second time as a list pick.
     */
    private boolean findChoose = false;
    private LocationService locationServiceManager;
    /**
     * Counts failed location fixes since the last search; the fourth failure abandons the search.
     */
    private int getLocationNumber = 0;
    /**
     * Toneless pinyin of the keyword with no separators, used as the QuickSearch lookup key; it
     * keeps its previous value if conversion throws.
     */
    protected String queryPY = null;
    //切换导航类型时重新初始化搜索和定位
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals("ACTION_SWITCH_NAVIGATION_TYPE")) {
                    // The old service must be stopped before initNavTools replaces the field, or
                    // it could no longer be reached.
                    if (locationServiceManager != null) {
                        locationServiceManager.stopLocation();
                    }
                    initNavTools();
                    // The new service waits for the next search; a fix now would search without keywords.
                    locationServiceManager.stopLocation();
                }
            }
        }
    };

    public NavigationSearch() {
        initNavTools();
        // Registered with LocalBroadcastManager, so only in-process local broadcasts of this
        // action reach the receiver.
        LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("ACTION_SWITCH_NAVIGATION_TYPE"));
    }


    public static NavigationSearch getInstance() {
        if (navigationSearch == null) {
            navigationSearch = new NavigationSearch();
        }
        return navigationSearch;
    }

    /**
     * Works in stages. It stops any running navigation. It returns early, restoring the wake
     * layout, when a location permission is missing or location is off. Otherwise it records the
     * keyword and its pinyin and starts a location fix; the search itself runs from
     * onLocationChanged.
     */
    public void search(String keyWords, boolean isNearby) {
        Log.d(TAG, "search: " + keyWords + "， " + isNearby);
        if (NavigationService.navigationRunning) {
            NavigationService.getInstance().stopNavigation(1);
        }

        //Android6.0需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions =
                    {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // Returns at the first missing permission, so the user is prompted once per search
            // even when both are missing.
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(MainApp.getCurrentActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showLong("导航需要定位权限，请您授权");
                    E.onEvent(EventType.request_permission_location);
                    // When the system asks for a rationale, the permissions are requested again;
                    // otherwise a dialog explains that location access is needed.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainApp.getCurrentActivity(),
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(MainApp.getCurrentActivity(), permissions, 103);
                    } else {
                        MainApp.getCurrentActivity().showPermissionTipDialog("定位");
                    }

                    IatService.getInstance().restoreWakeLayout();
                    return;
                }
            }
        }

        //判断GPS是否打开
        if (!CommUtil.isLocServiceEnable(MainApp.getContext())) {
            MainApp.getCurrentActivity().showNavTipDialog();
            IatService.getInstance().restoreWakeLayout();
            return;
        }

        if (MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().showSearchLoading("正在搜索" + keyWords, false,
                    () -> IatService.getInstance().restoreWakeLayout());
        }

        // The old keyword is kept before overwriting so onSearchEnd can tell a repeated query
        // apart.
        lastKeyWords = this.mKeyWords;
        this.mKeyWords = keyWords;
        //组装查询词拼音
        try {
            // For example 北京 becomes beijing; this string keys QuickSearch rows.
            queryPY = PinyinHelper.convertToPinyinString(keyWords, "", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        this.isNearby = isNearby;
        navSearch.setKeyWords(keyWords);//设置查询关键字
        navSearch.setNearby(isNearby); //设置是否开始附件POI搜索
        navSearch.setQueryPY(queryPY);
        // Uses the city from an earlier fix and may be null on the first search; onLocationChanged
        // sets it again before the search runs.
        navSearch.setCity(city);

        //开始定位，定位成功后开始搜索
        if (locationServiceManager != null) {
            // The fix arrives in onLocationChanged, which stops location and starts the search.
            locationServiceManager.registerListener(this);
            locationServiceManager.startLocation();
        }

        // Reset per search so the failure limit applies to this search's fixes only.
        getLocationNumber = 0;
    }

    private void startSearch() {
        Log.d(TAG, "startSearch: " + isNearby);
        navSearch.startSearch();
    }

    /**
     * Picks one of three outcomes: open an exact first match, open a remembered choice, or show
     * the result list. Then it posts true on the search-result event.
     */
    @Override
    public void onSearchEnd() {
        if (MainApp.getCurrentActivity() != null) {
            MainApp.getCurrentActivity().dismissSearchLoading();
        }
        //自动选择第一项
        if (navSearch.getItemTitle(0).equals(mKeyWords) && !mKeyWords.equals(lastKeyWords) && MultipleTalk.getInstance().setAddressType == -1) {
            navSearch.open(0);

            String snippet = navSearch.getItemSnippet(0);
            String adName = navSearch.getItemAdName(0);
            // Cuts the snippet after its first 路, or else after its first 街; for example 中山路100号
            // becomes 中山路.
            int index = snippet.indexOf("路");
            if (index == -1) {
                index = snippet.indexOf("街");
            }
            if (index != -1) {
                snippet = snippet.substring(0, index + 1);
            }
            String matchPos = "";
            // The street part is dropped when it equals the district name. Otherwise it is
            // appended, so adName 海淀区 with 中山路 gives end address 海淀区中山路.
            if (adName != null && adName.equals(snippet)) {
                matchPos = "";
            } else {
                matchPos = snippet;
            }
            MainApp.getCurrentActivity().getNavigationService().setEndAddress(navSearch.getItemAdName(0) + matchPos);
        } else {
            findChoose = false;
            //根据历史选择自动开始导航
            if (!AudioService.isSameTrigger && !isNearby && MultipleTalk.getInstance().setAddressType == -1) {
                List<QuickSearch> quickSearches = null;
                if (queryPY != null) {
                    quickSearches = LitePal.where("query = ? and type = 2 and hit_count > 1 and cancel_count < 10", queryPY).order("hit_count desc").find(QuickSearch.class);
                }
                if (quickSearches != null && !quickSearches.isEmpty()) {
                    for (QuickSearch quickSearch : quickSearches) {
                        for (int i = 0; i < navSearch.getPoiListSize(); i++) {
                            // Matches on title#snippet, the same key open stores; the first match
                            // across rows opens that result and stops both loops.
                            if (quickSearch.getFinal_choose().equals(navSearch.getItemTitle(i) + "#" + navSearch.getItemSnippet(i))) {
                                findChoose = true;
                                quickSearch.setHit_count(quickSearch.getHit_count() + 1);
                                // Past 20 hits the cancel count resets to 0, so a well-used choice
                                // stays eligible after occasional cancels.
                                if (quickSearch.getHit_count() > 20) {
                                    quickSearch.setCancel_count(0);
                                }
                                // Seconds since the epoch, cast to int.
                                quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                                quickSearch.save();

                                QuickSearch.updateQuickSearch(CloudService.getInstance(), quickSearch);
                                navSearch.open(i);
                                E.onEvent(EventType.quick_search_exec_nav);
                                break;
                            }
                        }

                        if (findChoose) {
                            break;
                        }
                    }
                }
            }
            if (!findChoose) {
                //显示搜索结果
                if (MainApp.getCurrentActivity() != null) {
                    Intent intent = new Intent(MainApp.getCurrentActivity(), NavigationSearchResultActivity.class);
                    intent.putExtra("poiCategorySearch", isNearby);
                    intent.putExtra("queryPY", queryPY);
                    intent.putExtra("keywords", mKeyWords);
                    navSearch.addListToIntent(intent);
                    MainApp.getCurrentActivity().startActivity(intent);
                }

                // Reaching the list means no remembered choice was used. So every row for this
                // pinyin with more than one hit drops back to one hit and gains a cancel, and a
                // count above 10 wraps to 0: 4 becomes 5, 11 becomes 0.
                if (!isNearby) {
                    List<QuickSearch> quickSearches = null;
                    if (queryPY != null) {
                        quickSearches = LitePal.where("query = ? and type = 2 and hit_count > 1", queryPY).find(QuickSearch.class);
                    }
                    if (quickSearches != null && !quickSearches.isEmpty()) {
                        for (QuickSearch quickSearch : quickSearches) {
                            quickSearch.setHit_count(1);
                            if (quickSearch.getCancel_count() > 10) {
                                quickSearch.setCancel_count(0);
                            } else {
                                quickSearch.setCancel_count(quickSearch.getCancel_count() + 1);
                            }
                            quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));
                            quickSearch.save();
                            QuickSearch.updateQuickSearch(CloudService.getInstance(), quickSearch);
                        }
                        E.onEvent(EventType.quick_search_cancel_nav);
                    }
                }
            }
        }

        // Posted on every path through onSearchEnd, whether or not a result was opened.
        LiveEventBus.get("LD_KEY_NAVIGATION_SEARCH_GET_RESULT").post(true);
    }

    /**
     * The first empty result of a non-nearby search retries once as an input-tip search on the
     * keyword's initials (北京 gives bj) and sets the retry flag. A second empty result, or any
     * empty nearby result, closes loading, cancels the talk, speaks a failure message and posts
     * false.
     */
    @Override
    public void noSearchResult() {
        Log.d(TAG, "noSearchResult: ");
        if (!navSearch.isHasSearchAbridge() && !isNearby) {
            //没找到，需要进行输入提示
            navSearch.setHasSearchAbridge(true);
            //组装输入提示词拼音
            String shortPinyin = null;
            try {
                shortPinyin = PinyinHelper.getShortPinyin(mKeyWords);
                navSearch.tipSearch(shortPinyin, city);
                Log.d(TAG, "InputtipsQuery: " + shortPinyin);
            } catch (PinyinException e) {
                e.printStackTrace();
            }
        } else {
            if (MainApp.getCurrentActivity() != null) {
                MainApp.getCurrentActivity().dismissSearchLoading();
            }
            MultipleTalk.getInstance().cancelTalk();
            AudioService.getInstance().play(new AudioBroadcast(0, "没有找到结果，请重试", -1));
            LiveEventBus.get("LD_KEY_NAVIGATION_SEARCH_GET_RESULT").post(false);
        }
    }

    /**
     * Ends speech recognition through the asr broadcast and starts route calculation to the item's
     * coordinates. A pick from the list (not remembered, not nearby) is then recorded in
     * QuickSearch locally and through the cloud service.
     */
    @Override
    public void open(BpPoiItem poiItem) {
        LocalBroadcastManager.getInstance(MainApp.getCurrentActivity()).sendBroadcast(new Intent("asr").putExtra("command", "finish"));
        if (MainApp.getCurrentActivity().getNavigationService() != null) {
            String title = poiItem.getTitle();
            MainApp.getCurrentActivity().getNavigationService()
                    .calculateAndStart(title, null, new LatLon(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));

            if (!findChoose && !isNearby) {
                QuickSearch quickSearch = null;
                if (queryPY != null) {
                    // Looks up the row for this pinyin and title#snippet. An existing row gains a
                    // hit, with cancels reset past 20 hits; a missing row starts at one hit and no
                    // cancels.
                    quickSearch = LitePal.where("query = ? and final_choose = ? and type = 2", queryPY, title + "#" + poiItem.getSnippet()).findFirst(QuickSearch.class);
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
                        quickSearch.setFinal_choose(title + "#" + poiItem.getSnippet());
                    }

                    // Two hits is the first count onSearchEnd will act on, and that moment is
                    // logged; a row still at one hit is passed to NavigationService.
                    if (quickSearch.getHit_count() == 2) {
                        E.onEvent(EventType.quick_search_create_nav);
                    } else if (quickSearch.getHit_count() < 2) {
                        NavigationService.setNaviQuickSearch(quickSearch);
                    }
                    quickSearch.setLast_update((int) (System.currentTimeMillis() / 1000));

                    quickSearch.save();
                    QuickSearch.updateQuickSearch(CloudService.getInstance(), quickSearch);
                }
                findChoose = false;
            }
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationServiceManager = LocationServiceFactory.getLocationService();
        // Asks for high-accuracy mode with an interval of 2000 and a network timeout of 3000, and
        // for the latest fix; onLocationChanged stops location after the first good fix.
        BpLocationOption locationOption = new BpLocationOption();
        locationOption.setBpLocationMode(BpLocationOption.BpLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(3000);
        locationOption.setOnceLocationLatest(true);
        locationServiceManager.setLocationOption(locationOption);
        locationServiceManager.registerListener(this);
        //初始化
        locationServiceManager.initLocation(MainApp.getContext());
    }

    /**
     * Error code 0 counts as a good fix. The city comes from the fix's city, else its district,
     * else the old value is kept. Location then stops and the search starts.
     */
    @Override
    public void onLocationChanged(BpLocation location) {
        if (null != location && location.getErrorCode() == 0) {
            Log.d(TAG, "onLocationChanged: " + location.getCity());
            String lastCity = location.getCity();
            String district = location.getDistrict();
            if (!TextUtils.isEmpty(lastCity)) {
                city = lastCity;
            } else if (!TextUtils.isEmpty(district)) {
                city = district;
            } else {
                Log.d(TAG, "未获取到城市：city=" + lastCity + " district=" + district);
            }

            navSearch.setCity(city);

            if (null != locationServiceManager) {
                locationServiceManager.stopLocation();
            }

            startSearch();
        } else {
            if (location != null) {
                Log.e(TAG, "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            } else {
                Log.e(TAG, "location Error null");
            }
            // On the fourth failure the user hears a message, loading closes and location stops.
            // Earlier failures only post a loading reset, and only while the search loading view
            // is showing.
            getLocationNumber++;
            if (getLocationNumber > 3) {
                if (MainApp.getCurrentActivity() != null) {
                    AudioService.getInstance().play(new AudioBroadcast(0, "没有获取到您当前的位置", -1));
                    //关闭loading
                    MainApp.getCurrentActivity().dismissSearchLoading();
                    IatService.getInstance().restoreWakeLayout();
                }
                //关闭Locate
                if (locationServiceManager != null) {
                    locationServiceManager.stopLocation();
                }
            } else if (MainApp.getCurrentActivity() != null && MainApp.getCurrentActivity().isShowSearchLoading()) {
                LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").post(0);
            }
        }
    }

    //初始化搜索
    private void initNavTools() {
        // Rebinds this object as listener of a search object from the factory before building a
        // location service that also reports here.
        navSearch = NavSearchFactory.getNavSearch();
        navSearch.setOnPoiSearchedListener(this);
        initLocation();
    }


}
