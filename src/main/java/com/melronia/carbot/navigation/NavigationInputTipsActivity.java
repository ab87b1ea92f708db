/*
 * Provides address input for navigation. As the user types, it shows place suggestions from the
 * Baidu suggestion search, and when the box is empty it shows up to 20 recent keywords stored per
 * user in SharedPreferences. Picking a suggestion that has coordinates does one of three things:
 * it stores the place as home or company in the user address JSON and sends it to the cloud
 * service, it returns the place to the caller as a result, or it starts navigation. Submitting a
 * query hands it to NavigationSearch. A LiveEventBus result then either closes the screen or shows
 * the no-result panel.
 */
package com.melronia.carbot.navigation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.melronia.carbot.R;
import com.melronia.carbot.adapter.InputTipsAdapter;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityNavigationInputTipsBinding;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

public class NavigationInputTipsActivity extends SkinActivity implements SearchView.OnQueryTextListener, OnGetSuggestionResultListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private InputTipsAdapter mTipAdapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Recent keywords, newest first, kept in step with the "NavigationHistory" preference by
     * saveHistory.
     */
    private List<String> history = new ArrayList<>();
    /**
     * The "setAddress" extra: -1 means normal search, 0 stores the pick as home and 1 stores it as
     * company.
     */
    private int setAddress;
    private List<SuggestionResult.SuggestionInfo> tips = new ArrayList<>();
    private ActivityNavigationInputTipsBinding binding;
    private boolean fromSet = false;
    /**
     * The "flag" extra: when true, a pick is returned through setResult instead of starting
     * navigation, and onQueryTextSubmit does nothing.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.colorPrimary));
        statusBarDark = !"night".equals(SkinPreference.getInstance().getSkinName());
        StatusBarUtil.setStatusBarDarkTheme(this, statusBarDark);
        binding = ActivityNavigationInputTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initSearchView();

        MultipleTalk.getInstance().setAddressType = -1;

        binding.inputtipList.setOnItemClickListener(this);
        binding.back.setOnClickListener(this);

        flag = getIntent().getBooleanExtra("flag", false);

        // Preferences are keyed by user id, so each user has a separate history.
        sp = getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE);
        editor = sp.edit();
        String navHistory = sp.getString("NavigationHistory", null);
        if (navHistory != null) {
            try {
                // Each stored keyword becomes a SuggestionInfo with only its key set. Such an
                // entry has no point, so tapping it refills the search box instead of navigating.
                // When no history is stored, mTipAdapter stays null and the empty-query branch of
                // onQueryTextChange shows nothing.
                tips = new ArrayList<>();
                JSONObject object = new JSONObject(navHistory);
                JSONArray history = object.optJSONArray("history");
                for (int i = 0; i < history.length(); i++) {
                    String key = history.optString(i);
                    this.history.add(key);
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.setKey(key);
                    tips.add(info);
                }
                mTipAdapter = new InputTipsAdapter(getApplicationContext(), tips);
                binding.inputtipList.setAdapter(mTipAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        setAddress = getIntent().getIntExtra("setAddress", -1);
        fromSet = getIntent().getBooleanExtra("from_set", false);

        // The observer is bound to this activity's lifecycle. A true result means the search
        // succeeded, so the screen closes; false keeps it open and swaps the list for the
        // no-result panel.
        LiveEventBus.get("LD_KEY_NAVIGATION_SEARCH_GET_RESULT", Boolean.class).observe(this, result -> {
            if (result) {
                finish();
            } else {
                binding.noResultLayout.setVisibility(View.VISIBLE);
                binding.inputtipList.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initSearchView() {
        binding.keyWord.setOnQueryTextListener(this);
        // Expands the SearchView at once so the input field is open without a tap on the icon.
        binding.keyWord.setIconified(false);
        binding.keyWord.onActionViewExpanded();
        binding.keyWord.setIconifiedByDefault(true);
        String keywords = getIntent().getStringExtra("keywords");
        if (!TextUtils.isEmpty(keywords)) {
            // Prefills the query without submitting it. The text change still triggers a
            // suggestion request.
            binding.keyWord.setQuery(keywords, false);
        }
        binding.keyWord.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_rect_gray7_radius_18));
        EditText editText = binding.keyWord.findViewById(R.id.search_src_text);
        if (editText != null) {
            editText.setTextColor(SkinCompatResources.getColor(this, R.color.textColorPrimary));
            editText.setHintTextColor(getResources().getColor(R.color.gray));
            editText.setHint("请输入你要去的地址");
            editText.setTextSize(IatService.dpToSp(16.0F, this));
        }
        // Resubmits the current text with submit=true, which goes through onQueryTextSubmit.
        binding.searchText.setOnClickListener(v -> binding.keyWord.setQuery(binding.keyWord.getQuery().toString(), true));
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Replaces the adapter on each callback and makes the list visible again, because a failed
        // search may have hidden it.
        mTipAdapter = new InputTipsAdapter(
                getApplicationContext(), suggestionResult.getAllSuggestions());
        binding.inputtipList.setAdapter(mTipAdapter);
        mTipAdapter.notifyDataSetChanged();
        if (binding.inputtipList.getVisibility() != View.VISIBLE) {
            binding.inputtipList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onForward() {

    }

    /**
     * Stops any running navigation and any current speech of level 0, then starts route
     * calculation to the picked point. The screen closes even when navigationService is null.
     */
    private void toChoose(SuggestionResult.SuggestionInfo info) {
        if (NavigationService.navigationRunning) {
            navigationService.stopNavigation(1);
        }
        if (audioService != null && audioService.getCurrentSpeech() != null && audioService.getCurrentSpeech().getLevel() == 0) {
            audioService.stop(0);
        }
        LatLon latLon = new LatLon(info.getPt().latitude, info.getPt().longitude);
        if (navigationService != null) {
            navigationService.calculateAndStart(info.getKey(), null, latLon);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick: ");
        MultipleTalk.getInstance().setAddressType = -1;
        SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
        // Suggestions without coordinates, including history entries, only copy their key into the
        // search box. That text change fires a new suggestion request.
        if (info.getPt() != null) {
            if (setAddress > -1) {
                if (fromSet && audioService != null) {
                    audioService.play(new AudioBroadcast(0, "已经设置" + (setAddress == 0 ? "家庭" : "单位") + "地址", 1));
                }
                String user_addrs = MainApp.getUserInfo().getUser_addrs();
                JSONArray array;
                try {
                    if (user_addrs != null && !user_addrs.isEmpty()) {
                        array = new JSONArray(user_addrs);
                        boolean found = false;
                        // Only the first entry whose type matches setAddress is replaced in place,
                        // with the name, coordinates and a nav_time in epoch seconds. If no entry
                        // matches, a new one is appended. For example, [{"type":0,…}] while
                        // setting company (1) becomes a two-element array.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object.has("type") && object.optInt("type") == setAddress) {
                                found = true;
                                JSONObject adrs = new JSONObject();
                                adrs.put("name", info.getKey()).put("latitude", info.getPt().latitude).put("longitude", info.getPt().longitude);
                                object.put("adrs", adrs).put("type", setAddress).put("nav_time", System.currentTimeMillis() / 1000);
                                array.put(i, object);
                                break;
                            }
                        }
                        if (!found) {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject adrs = new JSONObject();
                            adrs.put("name", info.getKey()).put("latitude", info.getPt().latitude).put("longitude", info.getPt().longitude);
                            jsonObject.put("adrs", adrs).put("type", setAddress).put("nav_time", System.currentTimeMillis() / 1000);
                            array.put(jsonObject);
                        }
                    } else {
                        array = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        JSONObject adrs = new JSONObject();
                        adrs.put("name", info.getKey()).put("latitude", info.getPt().latitude).put("longitude", info.getPt().longitude);
                        jsonObject.put("adrs", adrs).put("type", setAddress).put("nav_time", System.currentTimeMillis() / 1000);
                        array.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error, nothing is saved or sent and the screen stays open.
                    return;
                }
                if (cloudService != null) {
                    try {
                        JSONObject object = new JSONObject();
                        JSONObject request = new JSONObject();
                        object.put("user_addrs", array);
                        // Sends {"type":1,"update":{"user_addrs":[…]}} with request code 13. The
                        // local user info below is updated whether or not cloudService exists.
                        request.put("type", 1).put("update", object);
                        cloudService.swapData(13, request.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                MainApp.getUserInfo().setUser_addrs(array.toString());
                MainApp.getUserInfo().save();
            } else {
                if (!TextUtils.isEmpty(info.getKey())) {
                    saveHistory(info.getKey());
                }
                if (!flag) {
                    toChoose(info);
                } else {
                    LatLng latLng = new LatLng(info.getPt().latitude, info.getPt().longitude);
                    // In flag mode the caller receives the point as "end" and its name as
                    // "endName".
                    Intent intent = new Intent().putExtra("end", latLng).putExtra("endName", info.getKey());
                    setResult(RESULT_OK, intent);
                }
            }
            finish();
        } else {
            binding.keyWord.setQuery(info.getKey(), false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String keywords) {
        // Empty input and flag mode skip the search. Returning false lets the SearchView apply its
        // default submit handling.
        if (!TextUtils.isEmpty(keywords) && !flag) {
            NavigationSearch.getInstance().search(keywords, false);
            saveHistory(keywords);
            // Records the current setAddress mode in MultipleTalk. The other entry points in this
            // screen reset it to -1.
            MultipleTalk.getInstance().setAddressType = setAddress;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange: ");
        if (!TextUtils.isEmpty(newText)) {
            // A new SuggestionSearch is created for every non-empty change. The city comes from
            // the current location and falls back to an empty string when the location or its city
            // is unknown.
            SuggestionSearch search = SuggestionSearch.newInstance();
            search.setOnGetSuggestionResultListener(this);
            search.requestSuggestion(new SuggestionSearchOption()
                    .city(MainApp.mCurrentLocation != null && MainApp.mCurrentLocation.getCity() != null ? MainApp.mCurrentLocation.getCity() : "")
                    .keyword(newText));
        } else {
            // An empty query restores the history list, but only if a history adapter was ever
            // created.
            if (mTipAdapter != null) {
                mTipAdapter = new InputTipsAdapter(getApplicationContext(), tips);
                binding.inputtipList.setAdapter(mTipAdapter);
                if (binding.inputtipList.getVisibility() != View.VISIBLE) {
                    binding.inputtipList.setVisibility(View.VISIBLE);
                }
            }
        }
        // Any edit hides the no-result panel from an earlier failed search.
        if (binding.noResultLayout.getVisibility() == View.VISIBLE) {
            binding.noResultLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * Removing the key before inserting it at the front removes duplicates and moves a reused
     * keyword to the top. With 20 entries, adding a new key makes 21, and subList(0, 20) drops the
     * oldest. The whole list is rewritten as {"history":[…]} and saved with apply.
     */
    private void saveHistory(String key) {
        history.remove(key);
        history.add(0, key);
        if (history.size() >= 20) {
            history = history.subList(0, 20);
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < history.size(); i++) {
            jsonArray.put(history.get(i));
        }
        try {
            jsonObject.put("history", jsonArray);
            editor.putString("NavigationHistory", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down hides the soft keyboard. The event is still dispatched normally, so
        // taps on the list and buttons keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(binding.keyWord.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
