/*
 * Shows the navigation home screen: a map that follows the configured map provider, shortcut
 * buttons, and up to six recent destinations loaded from the local database. onCreate builds the
 * map and wires the buttons. onStart reloads the recent list on every visit and drops entries that
 * match the saved home or company names. onResume and onPause pair the map lifecycle calls with
 * registering and unregistering a local broadcast receiver. The map is rebuilt through switchMap
 * whenever the provider type changes, either by broadcast or when the screen resumes after the
 * type was changed elsewhere.
 */
package com.melronia.carbot.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.dao.NavigationHistory;
import com.melronia.carbot.databinding.ActivityNavigationIndexBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.map.Map;
import com.melronia.carbot.util.lbs.map.MapFactory;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatTextView;

public class NavigationIndexActivity extends SkinActivity {

    /**
     * Provider type the current map was built for; onResume compares it with NavConfig to decide
     * whether the map must be rebuilt.
     */
    private NavConfig.NavType currentNavType;
    private Map map;

    /**
     * Kept so that initMap, which switchMap can call long after onCreate, still passes the
     * original state to map.onCreate.
     */
    private Bundle savedInstanceState;
    private ActivityNavigationIndexBinding binding;
    private List<NavigationHistory> navigationHistoryList;
    /**
     * Holds the six recent-destination views in display order, so list index i maps to
     * navIndexItem(i+1) in both onStart and startNavigation.
     */
    private final List<SkinCompatTextView> textViews = new ArrayList<>();

    private void initMap() {
        currentNavType = NavConfig.getNavType();
        // Clears the wrapper first so that a rebuilt map does not stack its view on top of the
        // previous provider's view.
        binding.mapViewWrapper.removeAllViews();
        map = MapFactory.getMap(NavigationIndexActivity.this);
        map.bindView(binding.mapViewWrapper);
        map.setInterval(3000);
        map.onCreate(savedInstanceState);
        map.setOnTouchListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        binding = ActivityNavigationIndexBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // savedInstanceState must be stored before this call, because initMap reads the field.
        initMap();

        MultipleTalk.getInstance().setAddressType = -1;

        binding.navIndexSearch.setOnClickListener(v -> {
            if (NavConfig.isGd()) {
                startActivity(new Intent(this, AmapNavigationInputTipsActivity.class));
            } else {
                startActivity(new Intent(this, NavigationInputTipsActivity.class));
            }
            E.onEvent(EventType.nav_press_search_button);
        });

        binding.navIndexBack.setOnClickListener(v -> {
            onBackPressed();
            E.onEvent(EventType.nav_press_back);
        });

        binding.navIndexHome.setOnClickListener(v -> {
            if (navigationService != null) {
                TriggerHelper.goHomeOrCompany("[#navigation_addres_home]", navigationService);
            }
            E.onEvent(EventType.nav_press_home);
        });

        binding.navIndexCompany.setOnClickListener(v -> {
            if (navigationService != null) {
                TriggerHelper.goHomeOrCompany("[#navigation_addres_company]", navigationService);
            }
            E.onEvent(EventType.nav_press_company);
        });

        binding.navIndexGas.setOnClickListener(v -> {
            if (MultipleTalk.getInstance().isEnterMultiple()) {
                MultipleTalk.getInstance().cancelTalk();
            }
            // Starts a nearby search for gas stations, ending any multi-turn voice dialogue first.
            NavigationSearch.getInstance().search("加油站", true);
            E.onEvent(EventType.nav_open_gas_station, 1.0F);
        });

        binding.navIndexCharge.setOnClickListener(v -> {
            if (MultipleTalk.getInstance().isEnterMultiple()) {
                MultipleTalk.getInstance().cancelTalk();
            }
            // Same flow as the gas button, but searches for charging stations.
            NavigationSearch.getInstance().search("充电桩", true);
            E.onEvent(EventType.nav_open_charge, 1.0F);
        });
        binding.navIndexItem1.setOnClickListener(v -> startNavigation(0));

        binding.navIndexItem2.setOnClickListener(v -> startNavigation(1));

        binding.navIndexItem3.setOnClickListener(v -> startNavigation(2));

        binding.navIndexItem4.setOnClickListener(v -> startNavigation(3));

        binding.navIndexItem5.setOnClickListener(v -> startNavigation(4));

        binding.navIndexItem6.setOnClickListener(v -> startNavigation(5));

        // The order of these adds must match the startNavigation indices above.
        textViews.add(binding.navIndexItem1);
        textViews.add(binding.navIndexItem2);
        textViews.add(binding.navIndexItem3);
        textViews.add(binding.navIndexItem4);
        textViews.add(binding.navIndexItem5);
        textViews.add(binding.navIndexItem6);
    }

    /**
     * Starts route calculation to the i-th recent destination. The size check covers slots with no
     * entry behind them and the case where the list is not loaded yet. The event is logged even
     * when nothing starts.
     */
    private void startNavigation(int i) {
        MultipleTalk.getInstance().setAddressType = -1;
        if (navigationHistoryList != null && navigationHistoryList.size() > i && navigationService != null) {
            LatLon latLon = new LatLon(navigationHistoryList.get(i).getAddressLatitude(), navigationHistoryList.get(i).getAddressLongitude());
            navigationService.calculateAndStart(navigationHistoryList.get(i).getAddress(), null, latLon);
        }
        E.onEvent(EventType.nav_press_often_place);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetches eight rows, newest lastTime first, so that up to two rows can be dropped as home
        // or company and six can still fill every slot.
        navigationHistoryList = LitePal.order("lastTime desc").limit(8).find(NavigationHistory.class);
        if (!navigationHistoryList.isEmpty()) {
            String user_addr = MainApp.getUserInfo().getUser_addrs();
            if (!TextUtils.isEmpty(user_addr)) {
                String home = null;
                String company = null;
                try {
                    JSONArray array = new JSONArray(user_addr);
                    // Reads home (type 0) and company (type 1) names from the user address JSON. A
                    // later entry of the same type overwrites an earlier one. A parse error stops
                    // the scan but keeps any names already found.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item.has("type") && item.has("adrs")) {
                            int type = item.optInt("type");
                            JSONObject adrs = item.optJSONObject("adrs");
                            if (adrs != null) {
                                if (type == 0) {
                                    home = adrs.optString("name");
                                } else if (type == 1) {
                                    company = adrs.optString("name");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (home != null || company != null) {
                    // Removes every history row whose address text equals the home or company
                    // name, because those places have their own buttons.
                    Iterator<NavigationHistory> iterator = navigationHistoryList.iterator();
                    while (iterator.hasNext()) {
                        NavigationHistory element = iterator.next();
                        if (home != null && home.equals(element.getAddress())) {
                            iterator.remove();
                        } else if (company != null && company.equals(element.getAddress())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        if (navigationHistoryList.isEmpty()) {
            binding.noData.setVisibility(View.VISIBLE);
            binding.navItemScroll.setVisibility(View.GONE);
        } else {
            binding.noData.setVisibility(View.GONE);
            binding.navItemScroll.setVisibility(View.VISIBLE);
            // Trims to the six available views. For example, eight rows with one matching home
            // leaves seven, which is cut to the first six. subList is a view of the fetched list,
            // and startNavigation uses the same trimmed list.
            if (navigationHistoryList.size() > 6) {
                navigationHistoryList = navigationHistoryList.subList(0, 6);
            }
            int i;
            for (i = 0; i < navigationHistoryList.size(); i++) {
                textViews.get(i).setText(navigationHistoryList.get(i).getAddress());
                textViews.get(i).setVisibility(View.VISIBLE);
            }
            // Unused slots are INVISIBLE rather than GONE, so the layout keeps its spacing.
            for (; i < textViews.size(); i++) {
                textViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so provider switches are only handled while
        // the screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter("ACTION_SWITCH_NAVIGATION_TYPE");
        intentFilter.addAction("ACTION_INIT_NAVIGATION_TOOL");
        LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(mBroadcastReceiver, intentFilter);

        // Any skin other than "night" uses dark status-bar icons. The same flag picks map type 1
        // or 3 below.
        boolean statusBarDark = !SkinPreference.getInstance().getSkinName().equals("night");
        StatusBarUtil.setTranslucentStatus(this, statusBarDark);

        // If the provider changed while the screen was away, the map is rebuilt before it is
        // resumed. The style-setting branch is skipped in that case, but changeMapType runs in
        // both cases.
        if (NavConfig.getNavType() != null && !NavConfig.getNavType().equals(currentNavType)) {
            switchMap();
            map.onResume();
        } else {
            map.onResume();
            map.setMapType(statusBarDark ? 1 : 3);
        }
        map.changeMapType();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
        LocalBroadcastManager.getInstance(MainApp.getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        map.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        //点击返回键直接返回首页
        startActivity(new Intent(NavigationIndexActivity.this, MainPageActivity.class));
        // The home page is started first; super then finishes this activity.
        super.onBackPressed();
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the switch action rebuilds the map; any other action delivered through the
            // filter is ignored here.
            if (action != null && "ACTION_SWITCH_NAVIGATION_TYPE".equals(action)) {
                switchMap();
            }
        }
    };

    /**
     * Destroys the old map before initMap replaces the field, so only one map instance is alive at
     * a time. The null check covers a call made before any map exists.
     */
    public void switchMap() {
        if (map != null) {
            map.onDestroy();
        }
        initMap();
    }
}
