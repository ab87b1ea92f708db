/*
 * Settings hub screen: three rows open the base, function and navigation setting screens, the back
 * image closes it, and the logout row ends the signed-in session. Logout removes the stored login
 * keys and resets shared state in MainApp, the RDP socket helper and the WeChat manager. It also
 * deletes the message cache, opens the login screen in a fresh task and finishes this screen. The
 * finish override removes the exit animation for every way the screen closes.
 */
package com.melronia.carbot.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.ActivitySettingBinding;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingActivity extends SettingAct {
    /**
     * Editor over the private "CarBot" preferences file, created in onCreate and used later by the
     * logout handler.
     */
    private SharedPreferences.Editor carBotEditor;
    private ActivitySettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        SharedPreferences carBotPrefs = getSharedPreferences("CarBot", MODE_PRIVATE);
        carBotEditor = carBotPrefs.edit();
        binding.imgBack.setOnClickListener(view -> finish());
        binding.baseSettingLayout.setOnClickListener(view -> startActivity(new Intent(this, BaseSettingActivity.class)));
        binding.funSettingLayout.setOnClickListener(view -> startActivity(new Intent(this, FunctionSettingActivity.class)));
        binding.naviSettingLayout.setOnClickListener(view -> startActivity(new Intent(this, NavigationSettingActivity.class)));

        binding.logOut.setOnClickListener(view -> {
            Log.d(TAG, "点击退出登录");
            MobclickAgent.onProfileSignOff();

            // 清除登录信息
            carBotEditor.remove("logged").remove("phone").apply();
            // This runs before Config.userid is reset on the next line, so the zero RDPUpdateTime
            // lands in the preferences file named after the user who is logging out, not in one
            // named "0".
            getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putLong("RDPUpdateTime", 0).apply();
            Config.userid = 0;
            // 回到登录页面
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so pressing
            // back on the login screen cannot return to settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            // 停止导航和音频
            if (navigationService != null)
                navigationService.stopNavigation(1);
            if (audioService != null) {
                audioService.stop(1);
                audioService.stop(5);
            }
            // 清除用户信息
            MainApp.setUserInfo(null);

            LiveEventBus.get("logout_wx").post("1");
            //清除消息缓存
            final File cacheFile = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
            if (cacheFile.exists()) {
                FileUtil.deleteDirectory(cacheFile);
            }
            RdpService.isLogoutRdp = true;
            RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
            rdpSocketUtil.logoutWx();
            // The argument is false both when there is no RDP client and when it is not connected;
            // the null check guards the isConnect call.
            RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect());
            rdpSocketUtil.logOffRdp(1);
            rdpSocketUtil.setLast_page(null);
            rdpSocketUtil.setLastContactList(null);
            rdpSocketUtil.close();
            MainApp.getWechatManager().getLoginHelper().setMlogged(false);
            MainApp.getWechatManager().getBaseInfo().setUser(null);
            MainApp.getWechatManager().getLoginHelper().setSenderId(null);
            MainApp.getWechatMessageSender().stop();

            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0,0 after super.finish() replaces the exit animation with none.
        overridePendingTransition(0,0);
    }
}
