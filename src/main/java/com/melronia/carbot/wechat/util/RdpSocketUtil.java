/*
 * Single shared controller for the phone's link to a remote chat app session. It opens a FreeRDP
 * desktop session and a socket to a mapping server, then sends page-turn, chat, logout and
 * unread-query commands over that socket. The listener set in connect sends the login package once
 * the socket is up. After login it requests the current page and reports whether the user is on a
 * Wx screen. Each command's transaction id comes from the shared tid counter and the pre_tid
 * prefix. getPort and getManualBookmark fill the port and resolution fields that login sends.
 */
package com.melronia.carbot.wechat.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.Trigger;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MessagePackage;
import com.melronia.carbot.util.SharedPreferencesManager;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.socket.RdpMessageHelper;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.freerdp.freerdpcore.domain.BookmarkBase;
import com.freerdp.freerdpcore.domain.ManualBookmark;
import com.freerdp.freerdpcore.services.LibFreeRDP;
import com.freerdp.freerdpcore.session.SessionState;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RdpSocketUtil {

    /**
     * Simple class names of the in-app Wx screens; onLoginSuccess compares the current activity's
     * simple name against them.
     */
    public final static String[] wx_page_names = {
            WxLoginActivity.class.getSimpleName(),
            WxListActivity.class.getSimpleName(),
            ChatPageActivity.class.getSimpleName(),
            WxSearchActivity.class.getSimpleName(),
    };

    private static final String TAG = "RdpSocketUtil";
    private int id = 1;
    private String host, name, pwd;
    private int port;
    private int mWidth, mHeight;
    /**
     * Fixed port put in every RDP bookmark, separate from the mapping-server port that getPort
     * computes.
     */
    private final int rdp_port = 26669;
    /**
     * Shared id counter; execTrigger, searchNewMessage and sendMessage each raise it by one per
     * message, even when no client exists to send it.
     */
    private int tid;
    private final String pre_normal_tid = "1_";
    /**
     * Prefix for the next id after logoutWx; every send resets pre_tid to the normal prefix, so
     * the logout prefix marks just one message.
     */
    private final String pre_logout_tid = "2_";
    private String pre_tid = pre_normal_tid;
    private RdpClient rdpClient;
    private SessionState session;
    private boolean isLogin = false;
    private boolean initRdp = false;
    private Page lastContactList;
    private TurnTrigger lastTurnTrigger;
    private Page last_page;
    private boolean isInWx = false;
    private boolean isWxPushSilent = false;
    private Trigger trigger;
    private SharedPreferencesManager spfm;

    private RdpSocketUtil() {
        name = "test";
        pwd = "YOUR_RDP_PASSWORD";
        trigger = Trigger.getInstance();
        spfm = SharedPreferencesManager.getInstance();
    }

    public boolean isWxPushSilent() {
        return isWxPushSilent;
    }

    public void setWxPushSilent(boolean wxPushSilent) {
        isWxPushSilent = wxPushSilent;
    }

    public static RdpSocketUtil getRdpSocketUtil() {
        return SingletonHolder.RDP_SOCKET_UTIL;
    }

    public boolean isInitRdp() {
        return initRdp;
    }

    private void setScreenWh(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    public void setLast_page(Page page) {
        last_page = page;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Sets host, user and password in one step and flags initRdp, which freeRdp clears again.
     */
    public void setConnectParams(String ip, String rdpUseName, String rdpPassword, int id) {
        setHost(ip);
        setName(rdpUseName);
        setPwd(rdpPassword);
        setInitRdp(true);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Page getLastContactList() {
        return lastContactList;
    }

    public void setLastContactList(Page lastContactList) {
        this.lastContactList = lastContactList;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        // 由用户名推算映射服务端口：sum(字符值 + 下标) % 65535 + 8100
        long seed = 0;
        // For the default name "test": (116+0)+(101+1)+(115+2)+(116+3) = 454, so the port is 8554.
        for (int i = 0; i < name.length(); i++) {
            seed += i + (int) name.charAt(i);
        }
        // The result is also stored in port, which login sends; a login before any getPort call
        // sends 0.
        port = (int) (8100 + (seed % 65535));
        return port;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public ManualBookmark getManualBookmark() {
        ManualBookmark manualBookmark = new ManualBookmark();
        // When isUseRdp is on and all three cached values are non-empty, they replace host and
        // user. The cached password is written into pwd itself, so a later login sends it too.
        // Otherwise the fields from setConnectParams or the constructor are used.
        if (spfm.getBoolean(MainApp.getContext(), "isUseRdp", false)) {
            String rdp_custom_ip = CacheDiskUtils.getInstance().getString("rdp_custom_ip");
            String rdp_name = CacheDiskUtils.getInstance().getString("rdp_name");
            String rdp_password = CacheDiskUtils.getInstance().getString("rdp_password");
            if (!TextUtils.isEmpty(rdp_custom_ip) && !TextUtils.isEmpty(rdp_name) && !TextUtils.isEmpty(rdp_password)) {
                manualBookmark.setHostname(rdp_custom_ip);
                manualBookmark.setUsername(rdp_name);
                this.pwd = rdp_password;
            } else {
                manualBookmark.setHostname(host);
                manualBookmark.setUsername(name);
            }
        } else {
            manualBookmark.setHostname(host);
            manualBookmark.setUsername(name);
        }

        // The development-server flag overrides the host chosen above in every case.
        if (MainApp.useDevServer) {
            manualBookmark.setHostname(ServerRedirect.host("203.0.113.10"));
        }

        manualBookmark.setPassword(pwd);
        manualBookmark.setPort(rdp_port);
        // Fixes the resolution to 720x1280; login reads mWidth and mHeight, so before this runs it
        // sends "0:0".
        setScreenWh(720, 1280);


        BookmarkBase.ScreenSettings screenSettings = new BookmarkBase.ScreenSettings();
        screenSettings.setColors(8);
        screenSettings.setResolution(mWidth + "x" + mHeight, 0, 0);
        manualBookmark.setScreenSettings(screenSettings);


        BookmarkBase.AdvancedSettings advancedSettings = new BookmarkBase.AdvancedSettings();
        advancedSettings.setSecurity(1);

        manualBookmark.setAdvancedSettings(advancedSettings);
        return manualBookmark;
    }

    public void connectMappingServer() {
        Log.d(TAG, "connectMappingServer: ");
        // A live client is asked for its page first; the lines below then connect again and
        // replace rdpClient either way.
        if (rdpClient != null && rdpClient.isConnect()) {
            askPage();
        }
        if (spfm.getBoolean(MainApp.getContext(), "isUseCustomRdpSetting", false)) {
            String mapping_ip = CacheDiskUtils.getInstance().getString("mapping_ip");
            // The cached port is stored as text; a missing value becomes 0 and skips connecting,
            // while non-numeric text makes parseInt throw.
            int mapping_port = Integer.parseInt(CacheDiskUtils.getInstance().getString("mapping_port", "0"));
            if (!TextUtils.isEmpty(mapping_ip) && mapping_port != 0) {
                connect(mapping_ip, mapping_port);
            }
        } else {
            connect(host, getPort());
        }
    }

    public void connect(String host) {
        connect(host, getPort());
    }

    public void connect(String host, int port) {
        LogUtil.i("getRdpClient");
        this.rdpClient = RdpClient.connect(host, port);
        // The listener attached here drives login once the socket connects.
        this.rdpClient.setSocketListener(listener);
    }

    public RdpClient getRdpClient() {
        return rdpClient;
    }

    public void close() {
        if (rdpClient != null) {
            // The closed event is posted before the socket closes, and rdpClient keeps its
            // reference afterwards.
            LiveEventBus.get("LD_KEY_MP_CLOSED").post("Closed");
            rdpClient.close();
        }
    }

    public boolean isLogin() {
        return isLogin;
    }

    public Page getCurrentPage() {
        return last_page;
    }

    public void login() {
        // Sends the port and resolution fields as last set by getPort and getManualBookmark; the
        // E.onEvent call runs even when no client exists.
        MessagePackage msg = RdpMessageHelper.getLoginMsgPack(String.valueOf(Config.userid), String.valueOf(port), name, pwd,
                mWidth + ":" + mHeight);
        if (rdpClient != null)
            rdpClient.sendMessage(msg);
        E.onEvent(EventType.wx_send_login_package);
    }

    public String chat(String name, String content, String customer_id) {
        // Returns the transaction id from execTrigger, or null when the trigger text is empty.
        return execTrigger(trigger.getWeChatMsgTrigger(name, content, customer_id));
    }

    private final RdpClient.SocketListener listener = new RdpClient.SocketListener() {
        @Override
        public void onConnectSuccess() {
            //socket 连接成功，发送登录信息
            login();
        }

        @Override
        public void onConnectFailed() {
            isLogin = false;

        }

        @Override
        public void onLoginSuccess() {
            isLogin = true;
            RdpSocketUtil.this.askPage();
            if (MainApp.getCurrentActivity() != null) {
                // Stays false if the current activity is not a Wx screen or is paused.
                boolean in_wx_page = false;
                String name = MainApp.getCurrentActivity().getClass().getSimpleName();
                for (String wx_page_name : wx_page_names) {
                    if (wx_page_name.equals(name)) {
                        //当前是微信页面且未处于暂停状态
                        in_wx_page = !MainApp.getCurrentActivity().isInPause();
                        break;
                    }
                }
                // isInWx is first set to the opposite state so the guard in enterWx or outWx
                // passes and the server is told the current state after every login.
                if (in_wx_page) {
                    isInWx = false;
                    enterWx();
                } else {
                    isInWx = true;
                    outWx();
                }
            }
        }

        @Override
        public void onLoginFailed() {
            isLogin = false;
            ToastUtils.showShort("MappingServer 登录失败");
        }

        @Override
        public void onPageRt(Page page) {
            Page.PageId pageId = page.getPageId();
            // Pages without an id are ignored.
            if (pageId == null) {
                return;
            }
            //非扫码页且提示正在登录/初始化时，认为微信登录成功
            if (!pageId.equals(Page.PageId.LoginSweepCode) && !TextUtils.isEmpty(page.getSound())
                    && (page.getSound().contains("正在登") || page.getSound().contains("初始化"))) {
                // Records the detection time in epoch milliseconds.
                wxLoginTime = System.currentTimeMillis();
                SystemHelper.moveAppToFront(MainApp.getContext());
                // After one second, if the app is still not in the foreground, a spoken prompt
                // asks the user to return manually.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!MainApp.isAppForeground() && AudioService.getInstance() != null) {
                        AudioService.getInstance().play(new AudioBroadcast(0, "登录成功，请手动返回车小明", -1));
                    }
                }, 1000L);
                Log.d(TAG, "LD_KEY_RDP_WECHAT_LOGIN: ");
                LiveEventBus.get("rdp_wechat_login").post("success");
            }
        }
    };

    /**
     * Stays 0 until onPageRt detects a chat app login.
     */
    public long wxLoginTime = 0;

    public void askPage() {
        if (rdpClient != null) {
            rdpClient.askPage(true);
        }
    }

    //-----------------------------Trigger服务--------------------------------------------

    /**
     * 上一项
     */
    public void up() {
        // Each turn command records itself in lastTurnTrigger first so execTrigger can stamp it
        // with the callback id.
        lastTurnTrigger = new TurnTrigger(Trigger.PageTurnOperate.PreOne, 0);
        execTrigger(getTrigger().getPageTurnTrigger(Trigger.PageTurnOperate.PreOne));
    }

    /**
     * 下一项
     */
    public void down() {
        lastTurnTrigger = new TurnTrigger(Trigger.PageTurnOperate.NextOne, 0);
        execTrigger(getTrigger().getPageTurnTrigger(Trigger.PageTurnOperate.NextOne));
    }

    /**
     * 进入选项
     */
    public void right(String position) {
        // Does nothing until a page has been stored through setLast_page.
        if (last_page != null) {
            selectItem(last_page.getCurrentIndex(), position);
        }
    }

    /**
     * 进入选项
     */
    public void selectItem(int index, String position) {
        lastTurnTrigger = new TurnTrigger(Trigger.PageTurnOperate.Default, index);
        // Operation code 3 with the item index selects that item; position is passed through
        // unchanged.
        execTrigger(getTrigger().getPageTurnTrigger(3, index, position));
    }

    /**
     * 向下翻页
     */
    public void nextPage() {
        lastTurnTrigger = new TurnTrigger(Trigger.PageTurnOperate.NextPage, 0);
        execTrigger(getTrigger().getPageTurnTrigger(Trigger.PageTurnOperate.NextPage));
    }

    /**
     * 向上翻页
     */
    public void prePage() {
        lastTurnTrigger = new TurnTrigger(Trigger.PageTurnOperate.NextPage, 0);
        execTrigger(getTrigger().getPageTurnTrigger(Trigger.PageTurnOperate.PrePage));
    }

    //-----------------------------操作服务--------------------------------------------

    /**
     * 进入微信
     */
    public void enterWx() {
        // The guard suppresses repeated enter commands; the flag changes even when there is no
        // client to send through.
        if (isInWx) {
            return;
        }
        MessagePackage msgPack = RdpMessageHelper.getAppInOutMsgPack(1, 0);
        if (rdpClient != null)
            rdpClient.sendMessage(msgPack);
        isInWx = true;
    }

    /**
     * 退出微信
     */
    public void outWx() {
        if (!isInWx) {
            return;
        }
        MessagePackage msgPack = RdpMessageHelper.getAppInOutMsgPack(1, 1);
        if (rdpClient != null)
            rdpClient.sendMessage(msgPack);
        isInWx = false;
    }

    /**
     * 退出登录指令
     */

    public void logoutWx() {
        // The logout prefix applies to the id execTrigger builds next, after which execTrigger
        // restores the normal prefix.
        pre_tid = pre_logout_tid;
        execTrigger(Trigger.getInstance().getLogoutTrigger());
        // Local image and unread caches are cleared right after the logout command is queued,
        // without waiting for a reply.
        WxImageUtil.getInstance().clearMap();
        WxUnReadTool.getInstance().clearList();
    }

    public boolean isInWx() {
        return isInWx;
    }


    public void searchNewMessage() {
        MessagePackage msg = new MessagePackage(RdpMessageHelper.MSG_QUERY_UNREAD_MSG);
        // Uses the same tid sequence and prefix as triggers; the prefix is reset on the calling
        // thread right after the id is built.
        tid++;
        msg.putString("tid", pre_tid + tid);
        new Thread() {
            @Override
            public void run() {
                if (rdpClient != null) {
                    // The unread tool is told a search started only when a client exists to send
                    // the query.
                    WxUnReadTool.getInstance().startSearchNews();
                    rdpClient.sendMessage(msg);
                }
            }
        }.start();
        pre_tid = pre_normal_tid;
    }


    //-----------------------------触发器服务转换--------------------------------------------

    /**
     * 执行触发器
     *
     * @param trigger 触发器内容
     */
    public String execTrigger(String trigger) {
        return execTrigger(trigger, null);
    }

    public String execTrigger(String trigger, String call_back_tid) {
        // Empty trigger text returns null without consuming an id.
        if (TextUtils.isEmpty(trigger)) {
            return null;
        }
        tid++;
        if (TextUtils.isEmpty(call_back_tid)) {
            // With tid at 4 and the normal prefix the id is "1_5"; right after logoutWx it is
            // "2_5". A caller-supplied call_back_tid goes only to lastTurnTrigger, while the
            // message always carries use_tid.
            call_back_tid = pre_tid + tid;
        }
        // lastTurnTrigger is never cleared, so every later trigger, chat included, restamps the
        // last turn record.
        if (lastTurnTrigger != null) {
            lastTurnTrigger.setTid(call_back_tid);
        }
        String use_tid = pre_tid + tid;
        MessagePackage msg = RdpMessageHelper.getTriggerMsgPack(String.valueOf(Config.userid), trigger, use_tid);
        // Each message is sent from its own new thread, so two quick calls may reach the client in
        // either order.
        new Thread() {
            @Override
            public void run() {
                if (rdpClient != null) {
                    rdpClient.sendMessage(msg);
                }
            }
        }.start();
        pre_tid = pre_normal_tid;
        return use_tid;
    }

    private void sendMessage(MessagePackage msg) {
        // A null package is dropped before any id is taken; otherwise it follows the same id
        // scheme as execTrigger.
        if (msg == null) {
            return;
        }
        tid++;
        msg.putString("tid", pre_tid + tid);
        new Thread() {
            @Override
            public void run() {
                if (rdpClient != null) {
                    rdpClient.sendMessage(msg);
                }
            }
        }.start();
        pre_tid = pre_normal_tid;
    }


    /**
     * 处理新消息
     *
     * @param operate 操作类型
     */
    public void dealNewMessageOperate(String operate) {
        execTrigger(getTrigger().getNewMessageOperateTrigger(operate));
    }

    //-----------------------------消息提醒服务--------------------------------------------

    /**
     * 消息提醒
     *
     * @param filepath 文件路径
     * @param names    微信息用户名列表
     * @return 消息文案
     */
    public String getNotityMsg(String filepath, List<NewInfo> names) {
        // Builds {"filepath": ..., "msgs": [{"name": ..., "count": ...}, ...]}. An empty list
        // gives an empty msgs array, and an entry whose put fails is logged and left out.
        JSONArray jsonArray = new JSONArray();
        for (NewInfo ni : names) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("name", ni.getName());
                jo.put("count", ni.getCount());
                jsonArray.put(jo);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("filepath", filepath);
            jo.put("msgs", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public void setInitRdp(boolean initRdp) {
        this.initRdp = initRdp;
    }

    public static void freeRdp(boolean isClose) {
        // FreeRDP is disconnected whenever a session exists. The server is freed and initRdp
        // cleared only when the current activity and its cloud service are available.
        if (MainApp.getSession() != null) {
            LibFreeRDP.disconnect(MainApp.getSession().getInstance());
        }
        if (MainApp.getCurrentActivity() != null && MainApp.getCurrentActivity().getCloudService() != null) {
            RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
            MainApp.getCurrentActivity().getCloudService().freeRDPServer();
            rdpSocketUtil.setInitRdp(false);
        }
    }

    public void connectRdp() {
        // getManualBookmark runs on the calling thread and also sets the resolution fields and
        // possibly pwd; only the connect call moves to a background thread.
        session = MainApp.createSession(getManualBookmark(), MainApp.getContext());
        new Thread(() -> {
            session.connect(MainApp.getContext());
        }).start();
    }

    public void logOffRdp(int closedType) {
        // The log-off request is sent only over a connected client, with closedType forwarded
        // unchanged.
        if (rdpClient != null && rdpClient.isConnect()) {
            rdpClient.sendMessage(RdpMessageHelper.getLogOffRdp(closedType));
        }
    }

    /**
     * The instance is created once, the first time getRdpSocketUtil touches this holder class.
     */
    private static class SingletonHolder {
        private static final RdpSocketUtil RDP_SOCKET_UTIL = new RdpSocketUtil();
    }


}
