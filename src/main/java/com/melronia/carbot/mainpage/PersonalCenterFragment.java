/*
 * Shows the personal-center tab: the bound-device card, the user's phone number and six cards that
 * open other screens, the feedback page or a wake-up demo video dialog. showDevice reads the
 * shared BluetoothService.bindBluetooth list and the MainApp connection state, picks one device
 * and paints its status. It runs on every onResume and whenever the BLE-connect bus event carries
 * a non-empty value. The enabled state of manageDev doubles as the "has a bound device" flag that
 * clickAddDev checks. The video dialog is built once and then reused; showing it stops voice wake
 * and dismissing it restarts it.
 */
package com.melronia.carbot.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.ManageDeviceActivity;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.dao.Car;
import com.melronia.carbot.databinding.FragmentPersonalCenterBinding;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.setting.MyCarActivity;
import com.melronia.carbot.setting.MyPlaceActivity;
import com.melronia.carbot.setting.SettingActivity;
import com.melronia.carbot.setting.SkillCenterActivity;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.wake.VoiceWakeManager;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.litepal.LitePal;

import java.util.List;

public class PersonalCenterFragment extends Fragment {
    private static final String TAG = "PersonalCenterFragment";
    private FragmentPersonalCenterBinding binding;
    /**
     * Static, so other classes can read it without an instance; it is set in onResume and cleared
     * in onPause.
     */
    public static boolean isShowing;
    /**
     * Built lazily by clickCard6 on first use and kept for reuse; onDestroy dismisses it if it is
     * still on screen.
     */
    private AlertDialog webViewDialog;

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPersonalCenterBinding.inflate(inflater, container, false);
        binding.imgSetting.setOnClickListener(v -> settingClick());

        binding.manageDev.setOnClickListener(v -> clickManageDev());
        binding.imgDeviceBg.setOnClickListener(v -> clickAddDev());

        binding.card1.setOnClickListener(v -> clickCard1());
        binding.card2.setOnClickListener(v -> clickCard2());
        binding.card3.setOnClickListener(v -> clickCard3());

        binding.card4.setOnClickListener(v -> clickCard4());
        binding.card5.setOnClickListener(v -> clickCard5());
        binding.card6.setOnClickListener(v -> clickCard6());

        binding.textUserPhone.setText(MainApp.phone);
        // Observed with the fragment as lifecycle owner, so the observer goes away with the
        // fragment; an empty or null state is ignored and any other value repaints the device
        // card.
        LiveEventBus.get("LD_KEY_BLE_CONNECT", String.class).observe(this, bleConnectState -> {
            Log.d(TAG, "BleConnectState: " + bleConnectState);
            if (!TextUtils.isEmpty(bleConnectState)) {
                showDevice();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // 如果已经绑车了，则不显示“立即绑定”
        List<Car> cars = LitePal.findAll(Car.class);
        // This only hides the bind prompt; nothing here shows it again, so with no Car rows it
        // keeps whatever visibility the layout gave it.
        if (!cars.isEmpty()) {
            binding.unbindCar.setVisibility(View.GONE);
        }
        showDevice();
        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        isShowing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.dismiss();
        }
    }


    /**
     * Picks one device from the shared bound list and fills the card with it. With an empty list
     * it shows the add-device state and disables manageDev, which clickAddDev then reads. This
     * method may also reorder BluetoothService.bindBluetooth.
     */
    private void showDevice() {
        if (!BluetoothService.bindBluetooth.isEmpty()) {
            binding.manageDev.setEnabled(true);
            binding.bleStatusImg.setVisibility(View.VISIBLE);
            binding.bleStatusText.setVisibility(View.VISIBLE);
            binding.addLine.setVisibility(View.GONE);
            binding.imgDeviceBg.setImageResource(R.drawable.pc_dev_bg);
            // The net-card check runs only while BLE is not connected and
            // BluetoothService.hasCarNetCard is set.
            if (!MainApp.istBleConnected()) { // 未连接状态, 检查车机网卡
                if (BluetoothService.hasCarNetCard) {
                    NetCardTool.checkHasCard();
                }
            }

            // Starts from the last entry; thisIsCard records whether that entry has the card
            // prefix, and the loop below never updates it.
            Bluetooth bluetooth = BluetoothService.bindBluetooth.get(BluetoothService.bindBluetooth.size() - 1);

            // 已连接时跳过网卡：若列表末尾为网卡则取最后一个非网卡设备，否则按最近使用时间选取
            boolean thisIsCard = bluetooth.getName().startsWith("chexiaomingcard");
            // Example: list [A non-card, lastUse 5; C card, lastUse 9]. When connected, C is
            // skipped, and because the last entry was a card each non-card replaces the pick
            // unconditionally, so A (the last non-card in list order) is chosen. When not
            // connected nothing is skipped and the highest lastUseTime wins, giving C; the strict
            // < means earlier entries win ties.
            for (Bluetooth device : BluetoothService.bindBluetooth) {
                boolean otherIsCard = device.getName().startsWith("chexiaomingcard");
                if (MainApp.istBleConnected()) {
                    if (otherIsCard) {
                        continue;
                    }
                    if (thisIsCard) {
                        bluetooth = device;
                        continue;
                    }
                }
                if (bluetooth.getLastUseTime() < device.getLastUseTime()) {
                    bluetooth = device;
                }
            }

            // In the connected example A is removed and re-added, so the list becomes [C, A] and
            // later calls start from A. thisIsCard is then cleared so the label reads connected
            // rather than activated. The match is by name, so the first entry with that name is
            // the one moved.
            if (thisIsCard) { // 列表末尾为网卡而选中非网卡设备时，将其移到列表末尾
                boolean otherIsCard = bluetooth.getName().startsWith("chexiaomingcard");
                if (!otherIsCard) {
                    for (int i = 0; i < BluetoothService.bindBluetooth.size(); i++) {
                        if (BluetoothService.bindBluetooth.get(i).getName().equals(bluetooth.getName())) {
                            BluetoothService.bindBluetooth.remove(i);
                            BluetoothService.bindBluetooth.add(bluetooth);
                            break;
                        }
                    }
                    thisIsCard = false;
                }
            }

            // 此时显示的设备是当前正在连接的设备（或者使用已选择的设备）
            if (MainApp.istBleConnected() || bluetooth.getName().startsWith("chexiaomingcard")) {
                // Green when BLE is connected or the chosen device is a card; a card still flagged
                // by thisIsCard gets the activated label and every other green case gets the
                // connected label.
                binding.bleStatusText.setText(thisIsCard ? "已激活" : "已连接");
                binding.bleStatusImg.setImageResource(R.drawable.circle_green_3);
            } else {
                binding.bleStatusText.setText("未连接");
                binding.bleStatusImg.setImageResource(R.drawable.circle_red_3);
            }
            // Cards show their address as the ID; other devices show their name.
            binding.devId.setText(thisIsCard ? "ID：" + bluetooth.getAddress() : bluetooth.getName());
            // The device type comes from the name prefix: the two line prefixes are matched
            // case-insensitively and the card prefix case-sensitively.
            if (bluetooth.getName().toLowerCase().startsWith("carbotl1s") || bluetooth.getName().toLowerCase().startsWith("xiaoming")) {
                binding.imgDev.setImageResource(R.drawable.device_line);
                binding.devName.setText("超级线");
            } else if (bluetooth.getName().startsWith("chexiaomingcard")) {
                binding.imgDev.setImageResource(R.drawable.wangka);
                binding.devName.setText("车联网卡");
            } else {
                binding.imgDev.setImageResource(R.drawable.device);
                binding.devName.setText("EI智能车载支架");
            }

        } else { // 没有绑定设备的情况
            binding.manageDev.setEnabled(false);
            binding.bleStatusImg.setVisibility(View.GONE);
            binding.bleStatusText.setVisibility(View.GONE);
            binding.devName.setText("添加设备");
            binding.devId.setText("更换设备、删除设备");
            binding.imgDev.setImageResource(R.drawable.add_green);
            binding.imgDeviceBg.setImageDrawable(null);
            binding.addLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Variant of showDevice without card handling. It starts from the last entry, keeps whichever
     * entry has the highest lastUseTime, and colours the status only by the BLE connection; it
     * never reorders the list.
     */
    private void showDevice1() {
        if (!BluetoothService.bindBluetooth.isEmpty()) {
            Bluetooth bluetooth = BluetoothService.bindBluetooth.get(BluetoothService.bindBluetooth.size() -1);
            for (int i = 0; i < BluetoothService.bindBluetooth.size(); i++) {
                if (bluetooth.getLastUseTime() < BluetoothService.bindBluetooth.get(i).getLastUseTime()) {
                    bluetooth = BluetoothService.bindBluetooth.get(i);
                }
            }
            binding.devId.setText(bluetooth.getName());
            if (!MainApp.istBleConnected()) {
                binding.bleStatusText.setText("未连接");
                binding.bleStatusImg.setImageResource(R.drawable.circle_red_3);
            } else {
                binding.bleStatusText.setText("已连接");
                binding.bleStatusImg.setImageResource(R.drawable.circle_green_3);
            }
            binding.manageDev.setEnabled(true);
            binding.bleStatusImg.setVisibility(View.VISIBLE);
            binding.bleStatusText.setVisibility(View.VISIBLE);
            if (bluetooth.getName().toLowerCase().startsWith("carbotl1s") || bluetooth.getName().toLowerCase().startsWith("xiaoming")) {
                binding.imgDev.setImageResource(R.drawable.device_line);
                binding.devName.setText("超级线");
            } else {
                binding.imgDev.setImageResource(R.drawable.device);
                binding.devName.setText("EI智能车载支架");
            }
            binding.imgDeviceBg.setImageResource(R.drawable.pc_dev_bg);
            binding.addLine.setVisibility(View.GONE);
        } else {
            binding.manageDev.setEnabled(false);
            binding.bleStatusImg.setVisibility(View.GONE);
            binding.bleStatusText.setVisibility(View.GONE);
            binding.devName.setText("添加设备");
            binding.devId.setText("更换设备、删除设备");
            binding.imgDev.setImageResource(R.drawable.add_green);
            binding.imgDeviceBg.setImageDrawable(null);
            binding.addLine.setVisibility(View.VISIBLE);
        }
    }

    //设置
    void settingClick() {
        // The overridePendingTransition(0, 0) after each startActivity in this class suppresses
        // the activity transition animation.
        startActivity(new Intent(getActivity(), SettingActivity.class));
        getActivity().overridePendingTransition(0, 0);
        E.onEvent(EventType.personal_click_setting);
    }

    //管理设备
    void clickManageDev() {
        startActivity(new Intent(getActivity(), ManageDeviceActivity.class));
        getActivity().overridePendingTransition(0, 0);
        E.onEvent(EventType.personal_click_manage_device);
    }

    //添加设备
    void clickAddDev() {
        // 没有绑定设备时才能添加
        if (!binding.manageDev.isEnabled()) {
            // Uses MainApp's current activity as the Intent context, while the transition override
            // goes to this fragment's own activity.
            startActivity(new Intent(MainApp.getCurrentActivity(), SearchBluetoothActivity.class));
            getActivity().overridePendingTransition(0, 0);
            E.onEvent(EventType.personal_click_add_device);
        }
    }

    //我的车型
    void clickCard1() {
        startActivity(new Intent(getActivity(), MyCarActivity.class));
        getActivity().overridePendingTransition(0, 0);
        E.clickEvent(EventType.personal_click_my_car);
    }

    //我的车位
    void clickCard2() {
        startActivity(new Intent(getActivity(), MyPlaceActivity.class));
        getActivity().overridePendingTransition(0, 0);
        E.clickEvent(EventType.personal_click_place);
    }

    //在线反馈
    void clickCard3() {
        // Until Global.isUploadLog is set, the log-upload screen is opened instead of the feedback
        // page; this method only reads the flag.
        if (!Global.isUploadLog) {
            startActivity(new Intent(getActivity(), LogUploadActivity.class));
            getActivity().overridePendingTransition(0, 0);
        } else {
            openFeedBack();
        }
    }

    //技能中心
    void clickCard4() {
        startActivity(new Intent(getActivity(), SkillCenterActivity.class));
        getActivity().overridePendingTransition(0, 0);
        E.clickEvent(EventType.personal_click_skill_center);
    }

    //立即参加体验
    void clickCard5() {
        startActivity(new Intent(getActivity(), Guide1Activity.class));
        getActivity().overridePendingTransition(0, 0);
        E.onEvent(EventType.personal_click_guide);
        E.onEvent(EventType.guide_enter);
        // Stores the time the guide was entered, in epoch milliseconds, in shared Global state.
        Global.enterGuideTime = System.currentTimeMillis();
    }

    //唤醒演示视频
    void clickCard6() {
        // The WebView setup and page load happen only on the first open; later opens show the same
        // dialog again.
        if (webViewDialog == null) {
            AlertDialog.Builder build = new AlertDialog.Builder(getContext());
            View v = getLayoutInflater().inflate(R.layout.dialog_webview, null);
            WebView webView = v.findViewById(R.id.webview);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);    //允许使用js
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);    // 启用h5的本地缓存
            webView.getSettings().setDatabaseEnabled(true);
            // Lets the page start media playback without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.loadUrl("https://cdn.example/wakeup_show.html");

            // Closing goes through dismiss, so the dismiss listener below runs.
            v.findViewById(R.id.close).setOnClickListener(v1 -> {
                webViewDialog.dismiss();
            });

            build.setView(v);

            webViewDialog = build.create();
            // A touch outside the dialog does not close it; the close button or the back key does,
            // and back cancels, which also triggers the dismiss listener.
            webViewDialog.setCanceledOnTouchOutside(false);
            // Undoes what the show path sets: it clears showIntroVideo and restarts voice wake.
            webViewDialog.setOnDismissListener(dialog -> {
                ShortcutFragment.showIntroVideo = false;
                VoiceWakeManager.start();
                Log.d(TAG, "close video");
            });

        }

        // Pausing is skipped when there is no AudioService instance.
        if (AudioService.getInstance() != null) {
            AudioService.getInstance().pause(1);
            AudioService.getInstance().pause(5);
        }
        // Pairs with VoiceWakeManager.start in the dismiss listener, so wake listening is off only
        // while the dialog is up.
        VoiceWakeManager.stop();
        ShortcutFragment.showIntroVideo = true;
        webViewDialog.show();
        Log.d(TAG, "show video");
        E.onEvent(EventType.personal_click_video);
    }

    protected void openFeedBack() {
        // 设置反馈用户昵称
        FeedbackAPI.setUserNick("车小明" +  Config.userid);

        // Contact info is set only when a phone number is known; the nickname is always the fixed
        // prefix followed by Config.userid.
        if (!TextUtils.isEmpty(MainApp.phone)) {
            FeedbackAPI.setDefaultUserContactInfo(MainApp.phone);
        }
        FeedbackAPI.setBackIcon(R.drawable.black_back);
        // 打开反馈页面
        FeedbackAPI.openFeedbackActivity();
    }
}
