/*
 * Home-page shortcut panel: it shows a map preview that ignores gestures, wires buttons that pass
 * a home or company tag to TriggerHelper, opens the media, chat and tutorial screens, and offers
 * to resume a recent trip. onCreateView builds the map through initMap and then calls
 * showResumeNavi, which reads the last trip from a per-user SharedPreferences file. onResume hides
 * that offer once it is stale, rebuilds the map through switchMap when NavConfig reports a
 * different type, and reapplies the map theme. The fragment's resume, pause, destroy and
 * save-state callbacks are forwarded to whichever Map object is current.
 */
package com.melronia.carbot.mainpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.FragmentShortcutBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.TriggerHelper;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.navigation.BdNavigationViewActivity;
import com.melronia.carbot.navigation.NavigationIndexActivity;
import com.melronia.carbot.navigation.NavigationViewActivity;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.util.lbs.bean.LatLon;
import com.melronia.carbot.util.lbs.map.Map;
import com.melronia.carbot.util.lbs.map.MapFactory;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;

public class ShortcutFragment extends Fragment {

    private static final String TAG = "ShortcutFragment";
    private FragmentShortcutBinding binding;
    /**
     * Navigation type the current map was built for; onResume compares it with
     * NavConfig.getNavType() to decide whether to rebuild.
     */
    private NavConfig.NavType currentNavType;
    private Map map;
    /**
     * Bundle kept from onCreateView so that a map rebuilt later by switchMap gets the same state
     * in its onCreate.
     */
    private Bundle saveInstanceState;
    /**
     * Per-user preferences holding the last trip (navi_time, navi_rec_end, navi_rec_latitude,
     * navi_rec_longitude); it stays null when no activity was attached in onCreate, and the
     * resume-navigation code checks for that before reading it.
     */
    private SharedPreferences sharedPreferences;
    public static boolean showIntroVideo;

    public static ShortcutFragment newInstance() {
        return new ShortcutFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity()!=null){
            // The file is named after the user id, so each user keeps a separate record of the
            // last trip.
            sharedPreferences = getActivity().getSharedPreferences(String.valueOf(Config.userid),Context.MODE_PRIVATE);//定义SharePrefereences的名字是String.valueOf(Config.userid)
        }
    }

    /**
     * The old map is released before initMap replaces it with one for the current navigation type.
     */
    public void switchMap(){
        if (map != null) {
            map.onDestroy();
        }
        initMap();
    }

    /**
     * Needs binding to exist, so it can only run after onCreateView has inflated the layout.
     */
    private void initMap() {
        currentNavType = NavConfig.getNavType();
        // 初始化地图控制器对象
        map = MapFactory.getMap(getContext());
        // Clears any view left by a previous map so the wrapper holds only the newly bound one.
        binding.mapViewWrapper.removeAllViews();
        // 绑定视图
        map.bindView(binding.mapViewWrapper);
        //生命周期初始化，必要的
        map.onCreate(saveInstanceState);
        //点击跳转到导航
        map.setOnClickListener(view -> {
            // While a route is running, a tap opens the live view class chosen by
            // NavConfig.isGd(); otherwise it opens the navigation start page.
            if (NavigationService.navigationRunning){
                startActivity(new Intent(getActivity(), NavConfig.isGd() ? NavigationViewActivity.class : BdNavigationViewActivity.class));
            }else {
                startActivity(new Intent(getActivity(), NavigationIndexActivity.class));
            }

        });
        //禁用所有手势
        map.setAllGesturesEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentShortcutBinding.inflate(inflater, container, false);

        // Stored before initMap so both this map's onCreate and any later rebuild receive the same
        // state.
        this.saveInstanceState = savedInstanceState;
        initMap();

        //设置导航-到家
        binding.shortcutHome.setOnClickListener(v -> {
            // The host activity is cast to BaseActivity; when it has no navigation service the tap
            // does nothing.
            NavigationService navigationService = ((BaseActivity)getActivity()).getNavigationService();
            if(navigationService != null){
                TriggerHelper.goHomeOrCompany("[#navigation_addres_home]",navigationService);
            }
        });

        //设置导航-去公司
        binding.shortcutCompany.setOnClickListener(v -> {
            NavigationService navigationService = ((BaseActivity)getActivity()).getNavigationService();
            if(navigationService != null){
                TriggerHelper.goHomeOrCompany("[#navigation_addres_company]",navigationService);
            }
        });

        //喜马拉雅
        binding.shortcutXmly.setOnClickListener(v -> startActivity(new Intent(getActivity(), MediaIndexActivity.class).putExtra("type","fm")));
        //调频 -暂未发布
        binding.shortcutFm.setOnClickListener(v -> ToastUtils.showLong("暂未发布，敬请期待"));
        //音乐
        binding.shortcutMusic.setOnClickListener(v -> startActivity(new Intent(getActivity(),MediaIndexActivity.class).putExtra("type","music")));
        //微信
        binding.shortWx.setOnClickListener(v -> {
            // The toast appears only when all three checks fail: no BLE link, no car network card
            // and not logged in; a logged-in user with no device still gets through.
            if (!MainApp.istBleConnected() && !BluetoothService.hasCarNetCard && !MainApp.getWechatManager().getLoginHelper().getMlogged()){//若未连接设备
                ToastUtils.showShort("请先连接设备");
            }else {//已登录进入列表，否则进入登录页
                // Example: a connected device but no login picks WxLoginActivity; a login picks
                // WxListActivity.
                startActivity(new Intent(getActivity(), MainApp.getWechatManager().getLoginHelper().getMlogged() ? WxListActivity.class : WxLoginActivity.class));
            }
        });

        //进入教程模式
        binding.shortcutBanner.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(),QuickStartActivity.class));
            //上报进入教程模式事件
            E.onEvent(EventType.home_press_active);
        });

        //显示恢复导航
        showResumeNavi();

        return binding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        //恢复导航 状态判断
        if (NavigationService.navigationRunning || (binding.resumeNaviLayout.getVisibility() == View.VISIBLE && sharedPreferences != null && (System.currentTimeMillis() - sharedPreferences.getLong("navi_time",0) >= 3600000))){
            binding.resumeNaviLayout.setVisibility(View.GONE);
            binding.shortcutHome.setVisibility(View.VISIBLE);
            binding.shortcutCompany.setVisibility(View.VISIBLE);
        }

        if (MainApp.getWechatManager().getLoginHelper().getMlogged()){
            binding.shortWx.setImageResource(R.drawable.shortcut_wx);
        }else {
            binding.shortWx.setImageResource(R.drawable.shortcut_wx_unlogin);
        }
        Log.d(TAG, "onResume: end");
        //先判断是否切换了导航类型
        if (NavConfig.getNavType()!=null && !NavConfig.getNavType().equals(currentNavType)){
            switchMap();
            map.onResume();
        }else{
            map.onResume();
        }
        //更换地图主题样式
        changeMapType();

    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //实现地图生命周期管理
        map.onDestroy();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //实现地图生命周期管理
        map.onSaveInstanceState(outState);
    }


    /**
     * 检查是否需要显示恢复导航
     */
    private void showResumeNavi() {
        //判断是否在1小时内
        if (sharedPreferences!=null && (System.currentTimeMillis() - sharedPreferences.getLong("navi_time",0) < 3600000)){
            // Shown only when navi_time is under an hour old, e.g. 40 minutes gives 2,400,000 ms;
            // a missing key reads as 0, so the difference equals the current epoch time and the
            // offer stays hidden.
            binding.resumeNaviLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the home and company buttons' space reserved in the
            // layout.
            binding.shortcutHome.setVisibility(View.INVISIBLE);
            binding.shortcutCompany.setVisibility(View.INVISIBLE);

            //上报自动恢复导航显示事件
            E.onEvent(EventType.auto_recover_show_nav);
            //5min后自动关闭
            new Handler().postDelayed(() -> {
                // Runs 300,000 ms later; if the panel is still visible it clicks closeNaviText so
                // the same close path, including removal of navi_time, runs.
                if (binding.resumeNaviLayout.getVisibility()==View.VISIBLE){
                    binding.closeNaviText.performClick();
                }
            },5*60*1000);

            // Read once here and captured by the resume listener below as the destination name.
            String recEnd = sharedPreferences.getString("navi_rec_end","");

            binding.naviTarget.setText(recEnd);


            binding.resumeNaviText.setOnClickListener(v -> {
                //更新全局导航手势屏蔽条件
                MainApp.clickNotResponseGestureTime = System.currentTimeMillis();

                // Missing coordinates read as -1, so the latitude > 0 test blocks the restart; it
                // also needs a BaseActivity host with a navigation service and a known current
                // location.
                float latitude = sharedPreferences.getFloat("navi_rec_latitude", -1);
                float longitude = sharedPreferences.getFloat("navi_rec_longitude", -1);
                // The route goes from the current location to the saved point under the saved
                // name.
                if (getActivity() instanceof BaseActivity && ((BaseActivity)getActivity()).getNavigationService()!=null && MainApp.mCurrentLocation != null && latitude > 0){//保证终点纬度有效
                    ((BaseActivity)getActivity()).getNavigationService().calculateAndStart(recEnd, new LatLon(MainApp.mCurrentLocation.getLatitude(),MainApp.mCurrentLocation.getLongitude()),new LatLon(latitude,longitude));
                    //上报点击恢复导航事件
                    E.onEvent(EventType.auto_recover_exec_nav);

                }
            });

            binding.closeNaviText.setOnClickListener(v -> {
                binding.resumeNaviLayout.setVisibility(View.GONE);
                binding.shortcutHome.setVisibility(View.VISIBLE);
                binding.shortcutCompany.setVisibility(View.VISIBLE);
                // Removing navi_time makes the next showResumeNavi read 0 and keep the panel
                // hidden.
                sharedPreferences.edit().remove("navi_time").apply();
            });

        }
    }

    //改变地图主题样式
    public void changeMapType() {
        // Delegates the theme change to the current map; onResume calls this every time.
        map.changeMapType();
    }
}
