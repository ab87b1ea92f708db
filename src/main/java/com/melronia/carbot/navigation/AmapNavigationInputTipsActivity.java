/*
 * Lets the user search for a destination, either to start navigation or to save it as a home or
 * work address. Typing queries the Amap input-tips service asynchronously, and onGetInputtips
 * filters the results into the list. With the query empty, the list shows up to 20 recent searches
 * kept in per-user SharedPreferences. A tapped tip that has coordinates is acted on according to
 * the intent extras: saved to the user's address list, handed to the navigation service, or
 * returned to the caller. A tip without coordinates (such as a history entry) becomes the new
 * query instead.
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

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.melronia.carbot.R;
import com.melronia.carbot.adapter.AmapInputTipsAdapter;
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

public class AmapNavigationInputTipsActivity extends SkinActivity implements SearchView.OnQueryTextListener, Inputtips.InputtipsListener, AdapterView.OnItemClickListener, View.OnClickListener {
    
    /**
     * Live suggestions filtered by onGetInputtips; history entries are kept separately in tips.
     */
    private ActivityNavigationInputTipsBinding binding;
    private final List<Tip> mCurrentTipList = new ArrayList<>();
    private AmapInputTipsAdapter mTipAdapter;
    /**
     * Taken from the "setAddress" extra; -1 means plain search, 0 is announced as home and any
     * other value as work.
     */
    private int setAddress;
    private boolean fromSet = false;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Recent query strings, newest first; saveHistory keeps the list and its JSON copy in step.
     */
    private List<String> history=new ArrayList<>();
    /**
     * History entries wrapped as Tips that carry only a name, so tapping one fills the query
     * instead of navigating.
     */
    private List<Tip> tips=new ArrayList<>();
    /**
     * When true, a chosen destination is returned as the activity result instead of starting
     * navigation, and typed submits are ignored.
     */
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.colorPrimary));
        // Dark status-bar icons are used for every skin except "night".
        statusBarDark =  !"night".equals(SkinPreference.getInstance().getSkinName());
        StatusBarUtil.setStatusBarDarkTheme(this, statusBarDark);
        binding = ActivityNavigationInputTipsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initSearchView();
        // Clears any address type left over from an earlier submit, so that a search that did not
        // come from this screen is not saved as an address.
        MultipleTalk.getInstance().setAddressType=-1;
        binding.inputtipList.setOnItemClickListener(this);
        binding.back.setOnClickListener(this);
        flag = getIntent().getBooleanExtra("flag", false);
        // History is stored per user by using the user id as the preferences file name.
        sp = getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE);
        editor = sp.edit();
        String navigationHistory = sp.getString("NavigationHistory", null);
        // On first use there is no stored JSON, so mTipAdapter stays null until suggestions
        // arrive.
        if (navigationHistory != null) {
            try {
                tips = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(navigationHistory);
                JSONArray historyArray = jsonObject.optJSONArray("history");
                for (int i = 0; i < historyArray.length(); i++) {
                    String historyItem = historyArray.optString(i);
                    history.add(historyItem);
                    Tip tip=new Tip();
                    tip.setName(historyItem);
                    tips.add(tip);
                }
                mTipAdapter = new AmapInputTipsAdapter(getApplicationContext(),tips);
                binding.inputtipList.setAdapter(mTipAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setAddress = getIntent().getIntExtra("setAddress", -1);
        fromSet = getIntent().getBooleanExtra("from_set", false);
        if(setAddress!=-1){
            // The search button is hidden while choosing an address, because an address must be
            // chosen from the list, where tips have coordinates.
            binding.searchText.setVisibility(View.INVISIBLE);
        }
        // The search started by onQueryTextSubmit reports back here: success closes the screen,
        // and failure swaps the list for the no-result view.
        LiveEventBus.get("LD_KEY_NAVIGATION_SEARCH_GET_RESULT", Boolean.class).observe(this,result -> {
            if(result){
                finish();
            }else{
                binding.noResultLayout.setVisibility(View.VISIBLE);
                binding.inputtipList.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initSearchView(){
        binding.keyWord.setOnQueryTextListener(this);
        binding.keyWord.setIconified(false);
        binding.keyWord.onActionViewExpanded();
        binding.keyWord.setIconifiedByDefault(true);
        String keywords = getIntent().getStringExtra("keywords");
        if(!TextUtils.isEmpty(keywords)){
            binding.keyWord.setQuery(keywords,false);
        }
        binding.keyWord.setBackground(SkinCompatResources.getDrawable(this,R.drawable.shape_rect_gray7_radius_18));
        EditText et = binding.keyWord.findViewById(R.id.search_src_text);
        if(et!=null){
            et.setTextColor(SkinCompatResources.getColor(this, R.color.textColorPrimary));
            et.setHintTextColor(getResources().getColor(R.color.gray));
            et.setHint("请输入你要去的地址");
            et.setTextSize(IatService.dpToSp(16, this));
        }
        // Re-setting the current text with submit=true sends it through onQueryTextSubmit, just as
        // the keyboard's search key would.
        binding.searchText.setOnClickListener(v->{
            binding.keyWord.setQuery(binding.keyWord.getQuery().toString(),true);
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        //在搜索后回调
        if (!TextUtils.isEmpty(query)&&!flag) {
            // Also stores setAddress in MultipleTalk, so the result of this search can be treated
            // as an address to set when it comes back.
            NavigationSearch.getInstance().search(query,false);
            saveHistory(query);
            MultipleTalk.getInstance().setAddressType = setAddress;
        }
        // Returning false leaves the SearchView to do its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange: ");
        //查询输入提示框
        if (!TextUtils.isEmpty(newText)) {
            // Tips are limited to the current city when a location is known; otherwise an empty
            // city is passed.
            InputtipsQuery inputQuery = new InputtipsQuery(newText, MainApp.mCurrentLocation!=null?MainApp.mCurrentLocation.getCity():"");
            Inputtips inputTips = new Inputtips(this, inputQuery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            // Clearing the text puts the history list back, but only once some adapter exists.
            if (mTipAdapter != null && mCurrentTipList != null) {
                mCurrentTipList.clear();
                mTipAdapter.notifyDataSetChanged();
                mTipAdapter = new AmapInputTipsAdapter(getApplicationContext(),tips);
                binding.inputtipList.setAdapter(mTipAdapter);
                if (binding.inputtipList.getVisibility() != View.VISIBLE) {
                    binding.inputtipList.setVisibility(View.VISIBLE);
                }
            }
        }
        // Any edit hides the no-result view left by a failed search.
        if(binding.noResultLayout.getVisibility()==View.VISIBLE){
            binding.noResultLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        Log.d(TAG, "onGetInputtips: ");
        // 1000 is the Amap success code; on any other code the list is left as it was.
        if (code == 1000) {// 正确返回
            mCurrentTipList.clear();
            for (Tip t : list) {
                // Drops tips whose type code starts with "99990". Also drops tips that have no
                // coordinates and only repeat the typed text: with query "park", a tip named
                // "park" and no point is skipped.
                if ((t.getTypeCode() != null && t.getTypeCode().startsWith("99990")) || (t.getPoint() == null && t.getName().equals(binding.keyWord.getQuery().toString()))) {
                    continue;
                }
                mCurrentTipList.add(t);
            }
            // A new adapter is created on every response, because the list view may still hold the
            // history adapter.
            mTipAdapter = new AmapInputTipsAdapter(getApplicationContext(), mCurrentTipList);
            binding.inputtipList.setAdapter(mTipAdapter);
            mTipAdapter.notifyDataSetChanged();
            if (binding.inputtipList.getVisibility() != View.VISIBLE) {
                binding.inputtipList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onForward() {

    }

    /**
     * Stops a running navigation and level-0 speech before starting the route, so the old guidance
     * does not continue. Expects a tip that has a point.
     */
    private void toChoose(Tip tip){
        if(NavigationService.navigationRunning){
            navigationService.stopNavigation(1);
        }
        if(audioService!=null && audioService.getCurrentSpeech()!=null && audioService.getCurrentSpeech().getLevel()==0){
            audioService.stop(0);
        }
        LatLon destination = new LatLon(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
        if(navigationService!=null) navigationService.calculateAndStart(tip.getName(), null, destination);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
        Log.d(TAG, "onItemClick: ");
        MultipleTalk.getInstance().setAddressType=-1;
        // History Tips have no point, so they fall to the else branch and become the query.
        Tip tip = (Tip) parent.getItemAtPosition(pos);
        if(tip.getPoint()!=null){
            if(setAddress>-1){
                // 直接设置地址，然后返回
                if (fromSet) {
                    // Only announced when the "from_set" extra was given.
                    if(audioService!=null) audioService.play(new AudioBroadcast(0, "已经设置" + (setAddress == 0 ? "家庭" : "单位") + "地址", 1));
                }
                // user_addrs is a JSON array of objects with "type", "adrs" (name, latitude,
                // longitude) and "nav_time" in seconds. The entry whose type matches is updated in
                // place; otherwise a new one is appended.
                String user_addrs = MainApp.getUserInfo().getUser_addrs();
                JSONArray arr;
                try {
                    if (user_addrs != null && !user_addrs.isEmpty()) {
                        arr = new JSONArray(user_addrs);
                        boolean isSet = false;
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject = arr.optJSONObject(i);
                            if (jsonObject.has("type") && jsonObject.optInt("type")==setAddress) {
                                JSONObject addr = new JSONObject();
                                addr.put("name", tip.getName())
                                        .put("latitude", tip.getPoint().getLatitude())
                                        .put("longitude", tip.getPoint().getLongitude());
                                jsonObject.put("adrs", addr)
                                        .put("type", setAddress)
                                        .put("nav_time", System.currentTimeMillis() / 1000);
                                arr.put(i, jsonObject);
                                isSet = true;
                                break;
                            }
                        }
                        if (!isSet) {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject addr = new JSONObject();
                            addr.put("name", tip.getName())
                                    .put("latitude", tip.getPoint().getLatitude())
                                    .put("longitude", tip.getPoint().getLongitude());
                            jsonObject.put("adrs", addr)
                                    .put("type", setAddress)
                                    .put("nav_time", System.currentTimeMillis() / 1000);
                            arr.put(jsonObject);
                        }
                    } else {
                        arr = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        JSONObject addr = new JSONObject();
                        addr.put("name", tip.getName())
                                .put("latitude", tip.getPoint().getLatitude())
                                .put("longitude", tip.getPoint().getLongitude());
                        jsonObject.put("adrs", addr)
                                .put("type", setAddress)
                                .put("nav_time", System.currentTimeMillis() / 1000);
                        arr.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error the method returns before finish(), so the screen stays open
                    // and nothing is saved.
                    return;
                }
                if (cloudService != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject request = new JSONObject();
                        jsonObject.put("user_addrs", arr);
                        request.put("type", 1).put("update", jsonObject);
                        // The whole updated array is sent, wrapped as
                        // {"type":1,"update":{"user_addrs":[...]}}.
                        cloudService.swapData(13, request.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The local copy is saved even when cloudService is null.
                MainApp.getUserInfo().setUser_addrs(arr.toString());
                MainApp.getUserInfo().save();
            } else {
                // 导航搜索
                if(!TextUtils.isEmpty(tip.getName())) saveHistory(tip.getName());
                if(!flag){
                    toChoose(tip);
                }else{
                    // Result extras: "end" holds the coordinates as NaviLatLng and "endName" holds
                    // the place name.
                    NaviLatLng endLatLng = new NaviLatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    Intent data = new Intent();
                    Bundle extras = new Bundle();
                    extras.putParcelable("end", endLatLng);
                    extras.putString("endName", tip.getName());
                    data.putExtras(extras);
                    //设置返回数据
                    setResult(RESULT_OK, data);
                }
            }
            //退出当前AmapNavigationInputTipsActivity
            finish();
        }else{
            // Setting the query fires onQueryTextChange, which fetches fresh tips for this name.
            binding.keyWord.setQuery(tip.getName(),false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back){
            finish();
        }
    }

    private void saveHistory(String item) {
        // Moves a repeated item to the front instead of duplicating it. The list is then capped at
        // 20: with 20 stored entries, adding a 21st trims away the oldest.
        history.remove(item);
        history.add(0, item);
        if (history.size() >= 20) {
            history = history.subList(0, 20);
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray historyArray = new JSONArray();
        for (int i = 0; i < history.size(); i++) {
            historyArray.put(history.get(i));
        }
        try {
            jsonObject.put("history", historyArray);
            // The whole list is rewritten as {"history":[...]}, the format that onCreate reads
            // back.
            editor.putString("NavigationHistory", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down hides the soft keyboard, and the event is still passed on so the list
        // taps work.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(binding.keyWord.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
