/*
 * Runs the app's home screen. It holds a two-page ViewPager2 with tabs, a personal-center fragment
 * laid over it from the bottom bar, a device-status button and a mini media-player bar. onCreate
 * wires the views, the pager adapter, the click handlers and the LiveEventBus observers. onResume
 * refreshes the media bar and device icon, registers a local broadcast receiver that onPause
 * removes, and decides whether to show the first-run help mask. The visibility of the floating
 * ball and the navigation float follows whether the personal-center container is visible. The
 * superclass's service-connection hooks start navigation, refresh the media bar, or run a cache
 * upload limited to once per 12 hours.
 */
package com.melronia.carbot.mainpage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.ManageDeviceActivity;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.databinding.ActivityMainpageBinding;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.media.bean.Song;
import com.melronia.carbot.media.listener.MediaListener;
import com.melronia.carbot.media.util.FeedsAlumPlayUtil;
import com.melronia.carbot.media.util.LocalSongCommon;
import com.melronia.carbot.media.util.MediaLayoutHelper;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.setting.SkillCenterActivity;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.NumberUtil;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.melronia.carbot.view.CustomDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Overrides SkinActivity hooks (applySkin and the service-connection callbacks). The service
 * fields, baseHandler, TAG and popupWindowReceiver used below are not declared here and come from
 * the superclass chain.
 */
public class MainPageActivity extends SkinActivity {
    private ActivityMainpageBinding binding;
    /**
     * Created on the first icon3 click and then reused. icon1 removes it from the container but
     * keeps the reference, so the same instance is put back later.
     */
    private PersonalCenterFragment personalCenterFragment;
    /**
     * Assigned only when the pager adapter creates page 0, so it stays null until then; the
     * receiver and applySkin check it for that reason.
     */
    private ShortcutFragment shortcutFragment;
    private TabLayoutMediator mediator;
    /**
     * Built on the first "no_result" search event and reused on later ones.
     */
    private CustomDialog noDeviceDialog;
    private MediaLayoutHelper mediaLayoutHelper;
    /**
     * Time in milliseconds of the last toast shown by onForward. It starts at 0, so the first
     * blocked gesture always shows the toast.
     */
    private long time;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Position 1 is the second of the two pages built in onCreate.
            if (position == 1) {
                E.onEvent(EventType.home_press_skill_center);
            }
            // Restyles every tab: the selected one bold, the rest normal. Each tab's text is
            // wrapped in a new SpannableString with one StyleSpan over the whole title; calling
            // toString first drops the earlier span, so styles do not pile up.
            int count = binding.tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
                if (tab != null) {
                    // Assumes each tab has text, which TabLayoutMediator sets from the tabs array
                    // for every position.
                    String title = tab.getText().toString();
                    SpannableString spannableString = new SpannableString(title);
                    StyleSpan styleSpan;
                    if (i == position) {
                        styleSpan = new StyleSpan(Typeface.BOLD);
                    } else {
                        styleSpan = new StyleSpan(Typeface.NORMAL);
                    }
                    spannableString.setSpan(styleSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tab.setText(spannableString);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Collapses the app bar once a swipe settles.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                binding.appbarLayout.setExpanded(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound-device list is static and shared. It is loaded from LitePal only when empty,
        // so recreating the activity does not add duplicates, and it is sorted by lastUseTime in
        // SQL's default ascending order.
        if (BluetoothService.bindBluetooth.isEmpty()) {
            BluetoothService.bindBluetooth.addAll(LitePal.order("lastUseTime").find(Bluetooth.class));
        }
        NetCardTool.checkHasCard();
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, false);
        binding = ActivityMainpageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The array length sets the page count and the mediator takes its labels from it. It must
        // stay in step with the positions handled in createFragment.
        String[] tabs = new String[]{"快捷", "技能"};
        // Returning true consumes every touch on the TabLayout, so tabs cannot be tapped and pages
        // change only by swiping.
        binding.tabLayout.setOnTouchListener((v, event) -> true);
        binding.viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the shortcut page and any other position is the skill page. The
                // shortcut instance is kept each time it is created so broadcasts and applySkin
                // can reach it.
                if (position == 0) {
                    shortcutFragment = ShortcutFragment.newInstance();
                    return shortcutFragment;
                } else return SkillFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return tabs.length;
            }
        });
        binding.viewPager.registerOnPageChangeCallback(changeCallback);

        mediator = new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(tabs[position]));
        mediator.attach();
        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses. Integer
        // division steps the size every 13 px: an offset of -130 gives 32 + (-10) = 22 dp, then
        // converted to sp.
        binding.appbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                binding.appName.setTextSize(IatService.dpToSp(32 + verticalOffset / 13, MainPageActivity.this)));

        // When connected, this opens device management; while searching or connecting it does
        // nothing. Otherwise, with bound devices and no car net card, it starts a manual search,
        // skipped if bluetoothService is still null. With no bound devices, or with a net card, it
        // opens the search screen.
        binding.deviceStatus.setOnClickListener(v -> {
            if (MainApp.istBleConnected() || MainApp.getBleSearchState() == 1 || MainApp.isBleIsConnecting()) {
                if (MainApp.istBleConnected()) {
                    Intent i = new Intent(this, ManageDeviceActivity.class);
                    startActivity(i);
                    return;
                }
            } else {
                if (!BluetoothService.bindBluetooth.isEmpty() && !BluetoothService.hasCarNetCard) {
                    if (bluetoothService != null) {
                        bluetoothService.searchDevice(true);
                        bluetoothService.manualSearch = true;
                    }
                } else {
                    Intent i = new Intent(this, SearchBluetoothActivity.class);
                    startActivity(i);
                    return;
                }
            }
        });
        // Brings the pager view back: hides the container, removes the personal center, and shows
        // the floating ball and, if navigation is running, its float. The transaction is committed
        // even when there is nothing to remove.
        binding.icon1.setOnClickListener(v -> {
            //显示主界面
            changeDeviceStatus();
            binding.icon1.setImageResource(R.drawable.mainpage_bottom1_select);
            binding.icon3.setImageResource(R.drawable.mainpage_bottom3_unselect);
            // Uses INVISIBLE rather than GONE. onForward and onResume treat "container VISIBLE" as
            // meaning the personal center is showing.
            binding.fragment.setVisibility(View.INVISIBLE);
            // 销毁前面创建的个人中心
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (personalCenterFragment != null) {
                transaction.remove(personalCenterFragment);
            }
            transaction.commit();

            EasyFloat.show("ball_float");

            if (NavigationService.navigationRunning) {
                NavigationService.showNavigationFloat(true, TAG + " icon1");
            }

            if (popupWindowReceiver != null) {
                popupWindowReceiver.onActivityPause(false);
            }
        });
        // Opens the personal center: puts the single reused fragment into the container with
        // replace, then hides the floating ball view and the navigation float.
        binding.icon3.setOnClickListener(v -> {
            // 显示个人中心界面
            binding.icon1.setImageResource(R.drawable.mainpage_bottom1_unselect);
            binding.icon3.setImageResource(R.drawable.mainpage_bottom3_select);
            binding.fragment.setVisibility(View.VISIBLE);
            if (personalCenterFragment == null) {
                personalCenterFragment = PersonalCenterFragment.newInstance();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment, personalCenterFragment);
            transaction.commit();
            // The null check covers the case where no float is registered under this tag.
            View ballFloaView = EasyFloat.getFloatView("ball_float");
            if (ballFloaView != null) {
                ballFloaView.setVisibility(View.INVISIBLE);
            }
            NavigationService.hideNavigationFloat(true, TAG + " icon3");
            E.onEvent(EventType.home_press_personal_center);
            if (popupWindowReceiver != null) {
                popupWindowReceiver.onActivityPause(false);
            }
        });

        // The listener registered here is unbound in onDestroy.
        mediaLayoutHelper = new MediaLayoutHelper(this);
        mediaLayoutHelper.bindView(binding.playerLayout, binding.playStatus, binding.film, binding.mediaName, binding.singer);
        listener.bindMediaListener();

        // First step of the help mask: swaps the first tip panel for the second.
        binding.next.setOnClickListener(v -> {
            binding.tipLayout2.setVisibility(View.VISIBLE);
            binding.tipLayout1.setVisibility(View.GONE);
        });
        // Closes the help mask and shows the floating ball again, since onResume hides it while
        // the mask is up.
        binding.finish.setOnClickListener(v -> {
            binding.tipMask.setVisibility(View.GONE);
            EasyFloat.show("ball_float");
        });
        binding.moreSkill.setOnClickListener(v -> {
            Intent intent = new Intent(this, SkillCenterActivity.class);
            startActivity(intent);
            // Closes the help mask too, through the finish button's handler.
            binding.finish.performClick();
        });
        // The observers are tied to this activity's lifecycle. The payloads are only logged; any
        // BLE or net-card change just redraws the device icon.
        LiveEventBus.get("LD_KEY_BLE_CONNECT", String.class).observe(this, result -> {
            Log.d(TAG, "BleConnectState: " + result);
            changeDeviceStatus();
        });
        LiveEventBus.get("LD_KEY_CAR_NET_CARD_ACTIVATE", String.class).observe(this, result -> {
            Log.d(TAG, "CardConnectState: " + result);
            changeDeviceStatus();
        });
        LiveEventBus.get("LD_KEY_BLE_SEARCH_RESULT", String.class).observe(this, result -> {
            Log.d(TAG, "LD_KEY_BLE_SEARCH_RESULT: " + result);
            // Only the "no_result" value acts. equals is called on the payload, so a null result
            // is not handled here.
            if (result.equals("no_result")) {
                if (noDeviceDialog == null) {
                    noDeviceDialog = new CustomDialog(this, "4");
                    // The negative button opens the add-device search screen. The positive button
                    // starts another manual search, and both close the dialog.
                    noDeviceDialog.setNegativeButtonClickListener((dialog, which) -> {
                        startActivity(new Intent(this, SearchBluetoothActivity.class));
                        noDeviceDialog.dismiss();
                    });
                    noDeviceDialog.setPositiveButtonClickListener((dialog, which) -> {
                        bluetoothService.searchDevice(true);
                        bluetoothService.manualSearch = true;
                        noDeviceDialog.dismiss();
                    });
                    noDeviceDialog.setCancelable(true);
                }
                noDeviceDialog.showDialog("温馨提示", "搜不到已配对设备\n请确保设备已连接电源", "重新搜索", "添加新设备", 0L, 0, false);
            }
        });
        // Voice wake-up starts only when at least one bound device was loaded.
        if (!BluetoothService.bindBluetooth.isEmpty()) {
            VoiceWakeUp.getInstance().init();
        }
        // Both callbacks are empty. With BIND_AUTO_CREATE the binding creates RdpService and keeps
        // it alive while bound.
        bindService(new Intent(this, RdpService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * One second after the navigation service connects, the navigation manager is initialised if
     * the service returns one.
     */
    @Override
    protected void onNaviServiceConn() {
        baseHandler.postDelayed(() -> {
            if (navigationService.getNavManager() != null) {
                navigationService.getNavManager().initNavi();
            }
        }, 1000 * 1);
    }

    /**
     * Example of the 6-second limit: a blocked gesture at t shows the toast and stores t; one at
     * t+3000 shows nothing; one at t+6001 shows it again.
     */
    @Override
    public void onForward() {
        if (binding.fragment.getVisibility() != View.VISIBLE) {
            // 没有fragment的时候才能处理
            super.onForward();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - time > 6000) {
                // 上次执行6秒以上了才允许再执行
                ToastUtils.showShortToast(MainPageActivity.this, "手势已禁用，请用点击");
                time = currentTime;
            }
        }
    }


    /**
     * Undoes the onCreate registrations, then pauses XmPlayerManager playback if it is playing, so
     * FM audio stops with the home screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediator.detach();
        binding.viewPager.unregisterOnPageChangeCallback(changeCallback);
        listener.unBindMediaListener();
        if (XmPlayerManager.getInstance(MainApp.getContext()).isPlaying()) {
            XmPlayerManager.getInstance(MainApp.getContext()).pause();
        }
    }

    /**
     * Sends the whole task to the background instead of finishing, so this activity and its state
     * stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Each callback acts only when the event type equals AudioService's recorded play type, so
     * events from a source the bar is not showing are ignored. Stop is handled the same as pause.
     */
    private final MediaListener listener = new MediaListener() {
        @Override
        protected void onPlay(int type) {
            Log.d("MediaListener", "onPlay:" + type);
            if (type == AudioService.getRecordedPlayType()) {
                mediaLayoutHelper.updateInfo(type);
            }
        }

        @Override
        protected void onPause(int type) {
            Log.d("MediaListener", "onPause");
            if (type == AudioService.getRecordedPlayType()) {
                mediaLayoutHelper.pause();
            }
        }

        @Override
        protected void onStop(int type) {
            Log.d("MediaListener", "onStop");
            if (type == AudioService.getRecordedPlayType()) {
                mediaLayoutHelper.pause();
            }
        }

        @Override
        protected void onSwitch(int type, Object object) {
            Log.d("MediaListener", "onSwitch");
            if (type == AudioService.getRecordedPlayType()) {
                mediaLayoutHelper.updateInfo(type);
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so it only receives while the activity
     * is in front.
     */
    private final BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Log.d(TAG, "dataChangeReceiver action=" + action);
            if ("action_cloud_data_change".equals(action)) {
                String type = intent.getStringExtra("data_type");
                if ("history".equals(type)) {
                    // Re-runs the media-bar choice when cloud history changes and the bar is
                    // hidden, but only once audioService is bound.
                    if (!binding.playerLayout.isShown() && audioService != null) {
                        showMediaLayout(audioService.getCurrentPlayType());
                    }
                }
            } else if ("ACTION_SWITCH_NAVIGATION_TYPE".equals(action)) {
                // Both navigation actions lead to the same map switch on the shortcut page, if
                // that page exists.
                if (shortcutFragment != null) {
                    shortcutFragment.switchMap();
                }
            } else if ("ACTION_INIT_NAVIGATION_TOOL".equals(action)) {
                if (shortcutFragment != null) {
                    shortcutFragment.switchMap();
                }
            }
        }
    };

    /**
     * If music is active (controller playing, playType 1, or controller type "music"), the bar
     * shows type 1. Otherwise, if FM is active (Xm playing, type 5, or "fm"), it shows type 5.
     * Otherwise it falls back to the last recent-play record; with no record the bar is hidden,
     * and record types other than 1 and 3 change nothing. Example: playType 5 with music idle
     * reaches the inner else and calls updateInfo(5).
     */
    private void showMediaLayout(int playType) {
        if (!MusicPlayerController.getInstance().isMusicIsPlaying() && playType != 1 && !"music".equals(Global.media_controller_type)) {
            if (!XmPlayerManager.getInstance(this).isPlaying() && playType != 5 && !"fm".equals(Global.media_controller_type)) {
                RecentPlayBean playBean = RecentPlayBean.getLastPlay();
                if (playBean != null) {
                    int type = playBean.getType();
                    if (type == 1) {
                        MusicPlayerController musicPlayerController = MusicPlayerController.getInstance();
                        // The song is rebuilt from the record only when the music queue is empty,
                        // so an existing queue is not disturbed.
                        if (musicPlayerController.getSongs() == null || musicPlayerController.getSongs().isEmpty()) {
                            Song song = new Song();
                            // The triple's three parts fill name, singer and album, and the full
                            // stored name is kept as the title.
                            Triple<String, String, String> triple = LocalSongCommon.parseTitle(playBean.getName());
                            song.setName(triple.getFirst());
                            song.setSinger(triple.getSecond());
                            song.setAlbum(triple.getThird());
                            song.setTitle(playBean.getName());
                            song.setPlayURL(playBean.getUrl());
                            song.setCover(playBean.getCover());
                            musicPlayerController.addSong(song, true);
                        }
                        mediaLayoutHelper.updateInfo(1);
                    } else if (type == 3) {
                        XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
                        String albumId = playBean.getItem_id();
                        List<Track> tracks = xmPlayerManager.getPlayList();
                        // An empty FM playlist is loaded asynchronously by album id; the bar is
                        // updated later in onGetTracks. A playlist that is already present is
                        // shown as type 5 at once.
                        if (tracks == null || tracks.isEmpty()) {
                            // The player is initialised first if it is not connected.
                            if (!xmPlayerManager.isConnected()) {
                                xmPlayerManager.init();
                            }
                            onTrackListResultListener.setJump(false);
                            FeedsAlumPlayUtil.getInstance().setOnTrackListResultListener(onTrackListResultListener);
                            // The album id string is turned into a long by NumberUtil. The result
                            // arrives through the listener registered on the line above, which
                            // onPause removes.
                            FeedsAlumPlayUtil.getInstance().getPlayItemsById(NumberUtil.parseStringToLong(albumId));
                        } else {
                            mediaLayoutHelper.updateInfo(5);
                        }
                    }
                } else {
                    binding.playerLayout.setVisibility(View.GONE);
                }
            } else {
                mediaLayoutHelper.updateInfo(5);
            }
        } else {
            mediaLayoutHelper.updateInfo(1);
        }
    }

    /**
     * Only the TrackList overload does anything. It sets the playlist only if it is still empty,
     * since another source may have filled it meanwhile. It skips the bar update once the activity
     * is destroyed, because the result can arrive late.
     */
    private final FeedsAlumPlayUtil.OnTrackListResultListener onTrackListResultListener = new FeedsAlumPlayUtil.OnTrackListResultListener() {
        @Override
        public void onGetTracks(TrackList tracks, int position) {
            XmPlayerManager xmPlayerManager = XmPlayerManager.getInstance(MainApp.getContext());
            List<Track> playList = xmPlayerManager.getPlayList();
            if (playList == null || playList.isEmpty()) {
                xmPlayerManager.setPlayList(tracks, position);
                if (!MainPageActivity.this.isDestroyed()) {
                    mediaLayoutHelper.updateInfo(5);
                }
            }
        }

        @Override
        public void onGetTracks(long id, String name, int page, int position, boolean isNextPage, List<Track> tracks) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void setJump(boolean jump) {

        }

        @Override
        public void setPlay(boolean b) {

        }
    };

    /**
     * The receiver is registered again in onResume. The track listener is set again only when
     * showMediaLayout takes the FM fallback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FeedsAlumPlayUtil.getInstance().removeOnTrackListResultListener(onTrackListResultListener);
        LocalBroadcastManager.getInstance(MainApp.getContext()).unregisterReceiver(dataChangeReceiver);
    }

    /**
     * Runs on a new thread because it reads preferences and calls the cloud service. The
     * preferences file is named after the user id. The upload happens at most once per 12 hours
     * (12 × 60 × 60 × 1000 = 43,200,000 ms); cacheTime defaults to 0, so the first run uploads.
     * queryForbidWx runs on every connection.
     */
    @Override
    protected void onCloudServiceConn() {
        new Thread(() -> {
            SharedPreferences sp = getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            long cacheTime = sp.getLong("UpdateCacheTime", 0);
            if (cacheTime < System.currentTimeMillis() - 12 * 60 * 60 * 1000L) {
                try {
                    JSONObject ifs = new JSONObject();
                    JSONObject data = new JSONObject();
                    JSONObject rog_txt = new JSONObject();
                    // Builds {"ifs": {"rog_txt": {"txt", "tr": 0, "apid": 0}, "ve": "11"}}.
                    rog_txt.put("txt", "缓存静默更新").put("tr", 0).put("apid", 0);
                    data.put("rog_txt", rog_txt).put("ve", "11");
                    ifs.put("ifs", data);
                    cloudService.uploadIfs(ifs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The timestamp is saved even if building the JSON throws, which still delays the
                // next attempt by 12 hours.
                editor.putLong("UpdateCacheTime", System.currentTimeMillis()).apply();
            }
            cloudService.queryForbidWx();
        }).start();
    }

    /**
     * Chooses the icon by priority: BLE connected, then car net card (both also collapse the app
     * bar), then searching (animated GIF sized 84×28 dp on a rounded background). After that come
     * no bound devices (add icon) and not connecting (disconnected icon); while connecting, the
     * icon is left as it was. setBackgroundResource(0) clears the rounded background left by the
     * searching state.
     */
    private void changeDeviceStatus() {
        if (MainApp.istBleConnected()) {
            binding.deviceStatus.setImageResource(R.drawable.device_connected);
            binding.deviceStatus.setBackgroundResource(0);
            binding.appbarLayout.setExpanded(false);
        } else if (BluetoothService.hasCarNetCard) {
            binding.deviceStatus.setImageResource(R.drawable.card_online);
            binding.deviceStatus.setBackgroundResource(0);
            binding.appbarLayout.setExpanded(false);
        } else {
            if (MainApp.getBleSearchState() == 1) {
                binding.deviceStatus.setBackgroundResource(R.drawable.shape_rect_black_radius_16);
                Glide.with(this)
                        .asGif()
                        .override(IatService.dpToPx(84.0F, this), IatService.dpToPx(28.0F, this))
                        .load(R.drawable.device_searching)
                        .into(binding.deviceStatus);
            } else {
                if (BluetoothService.bindBluetooth.isEmpty()) {
                    binding.deviceStatus.setImageResource(R.drawable.device_add);
                    binding.deviceStatus.setBackgroundResource(0);
                } else {
                    if (!MainApp.isBleIsConnecting()) {
                        binding.deviceStatus.setImageResource(R.drawable.device_disconnect);
                        binding.deviceStatus.setBackgroundResource(0);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: end");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: end " + SystemHelper.isRunningForeground(this));
    }

    /**
     * Refreshes the media bar from the static recorded play type, which needs no bound service,
     * and redraws the device icon before registering the receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMediaLayout(AudioService.getRecordedPlayType());
        changeDeviceStatus();
        KeyboardUtils.hideSoftInput(getWindow());
        IntentFilter intentFilter = new IntentFilter("action_cloud_data_change");
        intentFilter.addAction("ACTION_SWITCH_NAVIGATION_TYPE");
        intentFilter.addAction("ACTION_INIT_NAVIGATION_TOOL");
        LocalBroadcastManager.getInstance(MainApp.getContext()).registerReceiver(dataChangeReceiver, intentFilter);
        // 引导已完成或主页帮助已显示过时不再显示帮助遮罩
        if (Global.finishGuide || Global.finishMainPageHelp) {
            // The visibility checks avoid setting a view to the state it already has.
            if (binding.tipMask.getVisibility() != View.GONE) {
                binding.tipMask.setVisibility(View.GONE);
            }
            // When the pager is showing, the ball and, if navigation is running, its float are
            // made visible. When the personal center is showing, both are kept hidden, matching
            // the icon1 and icon3 handlers.
            if (binding.fragment.getVisibility() != View.VISIBLE) {
                if (EasyFloat.getFloatView("ball_float") != null)
                    if (!(EasyFloat.getFloatView("ball_float").getVisibility() == View.VISIBLE))
                        EasyFloat.getFloatView("ball_float").setVisibility(View.VISIBLE);

                if (NavigationService.navigationRunning) {
                    if (!NavigationService.navigationFloatIsShown()) {
                        NavigationService.showNavigationFloat(true, TAG + "onResume");
                    }
                }
            } else {
                if (EasyFloat.getFloatView("ball_float") != null)
                    if (EasyFloat.getFloatView("ball_float").getVisibility() == View.VISIBLE)
                        EasyFloat.getFloatView("ball_float").setVisibility(View.INVISIBLE);

                if (NavigationService.navigationFloatIsShown()) {
                    NavigationService.hideNavigationFloat(true, TAG + "onResume");
                }
            }
        } else {
            // First run: shows the mask and hides the ball until finish is tapped. The help is
            // marked done in memory and in preferences right away, so the mask appears only once
            // even if the user leaves without tapping finish. The flag {type: 1, update:
            // {mainpage_help: 1}} is sent to the cloud service one second later.
            binding.tipMask.setVisibility(View.VISIBLE);
            EasyFloat.hide("ball_float");
            Global.finishMainPageHelp = true;
            getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putBoolean("finish_mainpage_help", true).apply();
            try {
                JSONObject data = new JSONObject();
                JSONObject update = new JSONObject();
                // 保存用户引导状态
                update.put("mainpage_help", 1);
                data.put("type", 1).put("update", update);
                baseHandler.postDelayed(() -> {
                    cloudService.swapData(16, data.toString());
                }, 1000 * 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Auto-recovery runs only when a car net card is present and hasDevice is false.
        if (BluetoothService.hasCarNetCard && !BluetoothService.hasDevice) {
            AutoRecoverHelper.getInstance().autoRecover();
        }
        Log.d(TAG, "onResume: end");
    }

    private void checkLocationPermission() {
        if (!CommUtil.isLocServiceEnable(this)) {
            Log.d(TAG, "checkLocationPermission: 1");
        } else {
            int status1 = CommUtil.checkOp(this, 2, "android:fine_location");
            int status2 = CommUtil.checkOp(this, 1, "android:fine_location");
            if (1 == status1 || 1 == status2) {
                Log.d(TAG, "checkLocationPermission: 2");
            }
        }
    }

    /**
     * After the base reskin, the shortcut page's map type is updated too, if that page has been
     * created.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (shortcutFragment != null) {
            shortcutFragment.changeMapType();
        }
    }

    /**
     * Once the audio service is bound, the media bar is refreshed using the service's current play
     * type.
     */
    @Override
    protected void onAudioServiceConn() {
        showMediaLayout(audioService.getCurrentPlayType());
    }

    private void setDebug() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build());
    }
}
