/*
 * Carries out parsed voice commands for the wx feature. dealWeChatTrigger takes a JSONArray of
 * entries, each with a numeric type from WxOperateType and a "data" payload. It checks the forbid
 * flag, then login or device connection, and then sends each entry to the open, search, setting or
 * login handler, or sets push and unread-reading state. Most branches broadcast an "asr" finish
 * command to end recognition. When the wx side is not logged in, it opens WxLoginActivity for auto
 * login and keeps the requested contact in the static needWxSearchName and fromSearch so it can be
 * used after login.
 */
package com.melronia.carbot.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;
import com.freerdp.freerdpcore.services.LibFreeRDP;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatTriggerHelper {

  /**
   * Set only on the not-logged-in path, from the "name" or "query" of the pending command, and
   * kept until it is overwritten.
   */
  public static String needWxSearchName;
  /**
   * true when the search key came from a search "query", false when it came from an open "name";
   * doWeChatSearch also sets it.
   */
  public static boolean fromSearch;

  private final static String TAG = "WeChatTriggerHelper";

  public static void dealWeChatTrigger(AudioService service, LocalBroadcastManager localBroadcastManager, JSONArray data) throws JSONException {

    if (MainApp.forbidWx) {
      localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
      ToastUtils.showLong("微信功能正在调整，请见谅");
      if (service != null) {
        service.play(new AudioBroadcast(0, "微信功能正在调整，请见谅", -1));
      }
      return;
    }
    boolean logged = MainApp.getWechatManager().getLoginHelper().getMlogged();
    Log.d(TAG, "logStatus: " + logged);
    // A connected device or car network card is enough to get in even when not logged in; in that
    // case only setting and login entries are handled, and any other type leads to the login
    // screen.
    if (logged || MainApp.istBleConnected() || BluetoothService.hasCarNetCard) {
      for (int i = 0; i < data.length(); i++) {
        JSONObject json = data.getJSONObject(i);
        if (json != null) {
          Log.d(TAG, "dealWeChatTrigger: jsonObject1");
          // A missing "type" throws JSONException, which leaves this method.
          int type = json.getInt("type");

          if (type == WxOperateType.setting.getType() || type == WxOperateType.login.getType() || logged) {
            // "data" may be an object or an array; for an array only the first element is used.
            JSONObject paramsObject = json.optJSONObject("data");
            if (paramsObject == null) {
              JSONArray jsonArray = json.optJSONArray("data");
              if (jsonArray != null && jsonArray.length() > 0) {
                paramsObject = jsonArray.optJSONObject(0);
              }
            }
            if (paramsObject != null) {
              // Per-type parameters sit under the type number as a string key, e.g. "8" for
              // push_switch, or directly in the object.
              JSONObject jsonObject = paramsObject.optJSONObject(String.valueOf(type));
              if (jsonObject == null) {
                jsonObject = paramsObject;
              }
              WxOperateType operateType = WxOperateType.getByType(type);
              if(operateType == null) {
                // An unknown type returns from the whole method, so later entries in the array are
                // skipped.
                return;
              }
              switch (operateType) {
              case open:
                dealOpenWx(service, localBroadcastManager, paramsObject);
                break;
              case setting:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                dealSettingWx(MainApp.getUserInfo(), paramsObject);
                break;
              case login:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                dealLoginWx(service);
                break;
              case search:
                dealSearchWx(service, localBroadcastManager, paramsObject);
                break;
              case back:
              case send:
              case push:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                break;
              case auto:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                // The "type" value of the auto entry is passed on unchanged to the unread tool.
                int autoSwitch = jsonObject.optInt("type");
                WxUnReadTool.getInstance().start(autoSwitch);
                break;
              case push_switch:
                localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
                //开启微信自动推送是否开启
                String switchValue = jsonObject.optString("switch");
                // Values other than "on" and "off" change nothing.
                if ("on".equals(switchValue)) {
                  //开启消息推送
                  RdpSocketUtil.getRdpSocketUtil().setWxPushSilent(false);
                } else if ("off".equals(switchValue)) {
                  //关闭消息推送 静止消息推送
                  RdpSocketUtil.getRdpSocketUtil().setWxPushSilent(true);
                  ToastUtils.showShort("可说恢复推送");
                }
              }
            }
          } else {
            localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
            // 微信没登录
            Log.d(TAG, "dealWeChatTrigger: startActivity");
            Intent intent = new Intent(service, WxLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("autoLogin", true);
            // Only open, search and auto entries carry a contact or request through the login
            // screen; other types just open it.
            if ((type == WxOperateType.open.getType() || type == WxOperateType.search.getType() || type == WxOperateType.auto.getType()) && json.has("data")) {
              JSONObject paramsObject = json.optJSONObject("data");
              if (paramsObject != null) {
                // The keys are checked in this order whatever the type is; if the value under the
                // key is not an object, paramsObject becomes null and nothing is stored.
                if (paramsObject.has("0")) {
                  paramsObject = paramsObject.optJSONObject("0");
                } else if (paramsObject.has("3")) {
                  paramsObject = paramsObject.optJSONObject("3");
                } else if (paramsObject.has("7")) {
                  paramsObject = paramsObject.optJSONObject("7");
                }
              }
              if (paramsObject != null) {
                // For example, an auto entry {"7":{"type":1}} adds searchNews so new messages are
                // shown after login. A "name" is saved with fromSearch false, and a "query" with
                // fromSearch true.
                if (type == WxOperateType.auto.getType() && paramsObject.optInt("type") == 1) {
                  //未登录时，登录后查看新消息
                  intent.putExtra("searchNews", true);
                } else if (paramsObject.has("name")) {
                  needWxSearchName = paramsObject.optString("name");
                  fromSearch = false;
                } else if (paramsObject.has("query")) {
                  needWxSearchName = paramsObject.optString("query");
                  fromSearch = true;
                }
              }
            }
            service.startActivity(intent);
            // Opening the login screen ends the loop, so any remaining entries are dropped.
            return;
          }
        }
      }
    } else {
      localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
      ToastUtils.showShort("请先连接设备");
      if (service != null) {
        service.play(new AudioBroadcast(0, "请先连接设备", -1));
      }
    }
  }

  /**
   * Only navigates to MainPageActivity when the voice operation count is under 66, the user is
   * logged in and the current activity's class name contains "wechat". Otherwise it also logs out
   * fully: it clears msg_cache, resets RDPUpdateTime in the preferences named after the user id,
   * sets the logout flags, logs out through the socket, frees and logs off the RDP session,
   * disconnects the native session if there is one, drops the cached page and contacts, and clears
   * the login state. The recover state is saved in both cases.
   */
  private static void dealLoginWx(AudioService service) {
    //已登录，跳转本地个人页
    if (MainApp.getUserInfo().getVoice_operation_count() < 66 &&
        MainApp.getWechatManager().getLoginHelper().getMlogged() && MainApp.getCurrentActivity().getLocalClassName().contains("wechat")) {
      service.startActivity(new Intent(service, MainPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } else {
      //退出微信
      service.startActivity(new Intent(service, MainPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      LiveEventBus.get("logout_wx").post("1");
      File mDir = new File(service.getCacheDir().getAbsolutePath() + "/" + "msg_cache");
      if (mDir.exists()) {
        FileUtil.deleteDirectory(mDir);    //清除用户msg_cache
      }
      SharedPreferences preferences = MainApp.getContext().getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
      preferences.edit().putLong("RDPUpdateTime", 0).apply();
      RdpService.isLogoutRdp = true;
      WxLoginActivity.isLogoutWx = true;
      RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
      rdpSocketUtil.logoutWx();
      RdpSocketUtil.freeRdp(true);
      rdpSocketUtil.logOffRdp(1);
      if (MainApp.getSession() != null) {
        LibFreeRDP.disconnect(MainApp.getSession().getInstance());
      }
      rdpSocketUtil.setLast_page(null);
      rdpSocketUtil.setLastContactList(null);


      MainApp.getWechatManager().getLoginHelper().setMlogged(false);
      MainApp.getWechatManager().getBaseInfo().setUser(null);
      MainApp.getWechatManager().getLoginHelper().setSenderId(null);
      MainApp.getWechatMessageSender().stop();
    }
    AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
  }

  /**
   * The stored wechat_options string must be valid JSON; if it is not, the JSONException reaches
   * the caller. Parameters may sit under key "1". auto_login_remind 0 turns the reminder off and 1
   * turns it on; other values are ignored. Each change updates both the saved options and
   * MainApp.wechatOptions. save() runs even when nothing changed.
   */
  private static void dealSettingWx(UserInfo userInfo, JSONObject jsonObject) throws JSONException {
    String wechat_options = userInfo.getWechat_options();
    JSONObject wechatOptions = new JSONObject(wechat_options);
    JSONObject opt = jsonObject.optJSONObject("1");
    if (opt != null) {
      jsonObject = opt;
    }
    if (jsonObject.has("auto_login_remind")) {
      //自动登录提醒设置
      int opt_type = jsonObject.getInt("auto_login_remind");
      if (opt_type == 0) {
        //关闭自动提醒微信登录
        wechatOptions.put("auto_remind_wechat", false);
        userInfo.setWechat_options(wechatOptions.toString());
        MainApp.wechatOptions.autoRemindWechat = false;
      } else if (opt_type == 1) {
        //开启自动提醒微信登录
        wechatOptions.put("auto_remind_wechat", true);
        userInfo.setWechat_options(wechatOptions.toString());
        MainApp.wechatOptions.autoRemindWechat = true;
      }
    }
    userInfo.save();
  }

  private static void dealOpenWx(AudioService service, LocalBroadcastManager localBroadcastManager, JSONObject jsonObject) {
    if (jsonObject.has("0")) {
      jsonObject = jsonObject.optJSONObject("0");
    }
    String name = jsonObject.optString("name");
    //跳到好友详情
    if (!TextUtils.isEmpty(name)) {
      // While WxSearchActivity is in front, recognition is not told to finish before the search.
      if (!(MainApp.getCurrentActivity() instanceof WxSearchActivity)) {
        localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
      }
      doWeChatSearch(localBroadcastManager, name, false);
    } else {
      localBroadcastManager.sendBroadcast(new Intent("asr").putExtra("command", "finish"));
      //进入微信
      if (MainApp.getCurrentActivity() instanceof WxListActivity) {
        Page currentPage = RdpSocketUtil.getRdpSocketUtil().getCurrentPage();
        if (currentPage != null &&
            Page.PageId.AddressBook.equals(currentPage.getPageId())) {
          WxListActivity activity = (WxListActivity) MainApp.getCurrentActivity();
          activity.askWho();
        }
      } else {
        service.startActivity(new Intent(service, WxListActivity.class)
            .putExtra("ask_who", true)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    }
  }

  /**
   * Sets the shared search state first, then stops the unread tool, runs the search trigger built
   * from the keyword, and tells local listeners to show the search loading view.
   */
  private static void doWeChatSearch(LocalBroadcastManager localBroadcastManager, String searchKey, boolean fromSearch) {
    WeChatTriggerHelper.fromSearch = fromSearch;
    AudioService.WeChatSearchKeyword = searchKey;
    WxUnReadTool.getInstance().finish(false);
    RdpSocketUtil.getRdpSocketUtil().execTrigger(
        RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatSearchTrigger(AudioService.WeChatSearchKeyword)
    );
    localBroadcastManager.sendBroadcast(new Intent("local_cmd").putExtra("showRdpSearchLoading", true));
  }

  /**
   * Parameters may sit under key "3". Unlike dealOpenWx, this path never broadcasts the "asr"
   * finish command, and the caller does not send it for search either.
   */
  private static void dealSearchWx(AudioService service, LocalBroadcastManager localBroadcastManager, JSONObject jsonObject) {
    if (jsonObject.has("3")) {
      jsonObject = jsonObject.optJSONObject("3");
    }
    String query = jsonObject.optString("query");
    //搜索关键字
    if (!TextUtils.isEmpty(query)) {
      doWeChatSearch(localBroadcastManager, query, true);
    } else {
      //微信通讯录
      if (MainApp.getCurrentActivity() instanceof WxListActivity) {
        Page currentPage = RdpSocketUtil.getRdpSocketUtil().getCurrentPage();
        if (currentPage != null && Page.PageId.AddressBook.equals(currentPage.getPageId())) {
          WxListActivity activity = (WxListActivity) MainApp.getCurrentActivity();
          activity.askWho();
        }
      } else {
        service.startActivity(new Intent(service, WxListActivity.class)
            .putExtra("ask_who", true)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    }
  }

  /**
   * Each constant's number matches the "type" field of an incoming entry; the keys "0", "1", "3",
   * "7" and "8" in the payloads use the same numbers.
   */
  enum WxOperateType {
    open(0),
    setting(1),
    login(2),
    search(3),
    back(4),
    send(5),
    push(6),
    auto(7),
    push_switch(8),
    ;
    private int type;

    WxOperateType(int type) {
      this.type = type;
    }

    public int getType() {
      return type;
    }

    /**
     * A linear scan over the constants; a number with no match, such as 9, returns null.
     */
    public static WxOperateType getByType(int type) {
      WxOperateType[] values = WxOperateType.values();
      for (WxOperateType value : values) {
        if (value.getType() == type) {
          return value;
        }
      }
      return null;
    }
  }

}
