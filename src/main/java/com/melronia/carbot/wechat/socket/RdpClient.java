/*
 * Keeps one socket connection to a remote mapping server, decodes its length-prefixed packets and
 * turns them into app state changes, UI events and spoken prompts. connect() creates or re-creates
 * the single RdpClient, and initSocket() opens an OkSocket channel whose reader protocol frames
 * each packet. Every frame goes through the adapter's onSocketReadResponse into onMessageReceived,
 * which dispatches by message type; page replies run through dealPage, which updates login state,
 * saves the login head image and routes new-message, search, contact-list, chat and login pages.
 * New-message entries build up in newMessageList and are shown later, either at once or from a
 * Timer that polls forbidPlayNewMessage() every two seconds. Several teardown paths share a fixed
 * call order on RdpSocketUtil and the wechat manager.
 */
package com.melronia.carbot.wechat.socket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.base.Trigger;
import com.melronia.carbot.bluetooth.QRcodeUtil;
import com.melronia.carbot.call.CallConfirmActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.helper.AutoRecoverHelper;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.WeChatTriggerHelper;
import com.melronia.carbot.mainpage.ShortcutFragment;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MessagePackage;
import com.melronia.carbot.util.S;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.bean.NewInfo;
import com.melronia.carbot.wechat.bean.Page;
import com.melronia.carbot.wechat.bean.User;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.ui.WxNewsListActivity;
import com.melronia.carbot.wechat.ui.WxNewsPushPop;
import com.melronia.carbot.wechat.ui.WxSearchActivity;
import com.melronia.carbot.wechat.util.RdpSocketUtil;
import com.melronia.carbot.wechat.util.WxImageUtil;
import com.melronia.carbot.wechat.util.WxUnReadTool;
import com.freerdp.freerdpcore.services.LibFreeRDP;
import com.iflytek.cloud.SpeechRecognizer;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RdpClient {

    private static final String TAG = "RdpClient";

    /**
     * The only instance. connect() creates it and keeps reusing it, even after close().
     */
    private static RdpClient rdpClient;
    /**
     * Null until initSocket() runs and again after close(). Every use checks for null first,
     * because the delayed reconnect in connect() leaves a gap with no manager.
     */
    private IConnectionManager mManager;
    private String ip;
    private int port;
    /**
     * Sent by the pulse manager after each successful connection. It rebuilds its packet on every
     * pulse.
     */
    private PulseData mPulseData = new PulseData();
    private boolean isClose = true;// 是否已主动关闭连接
    /**
     * Set in dealPage: 2 after a scan-code login page, 1 after a prompt containing the confirm
     * phrase is played, 0 after any page other than the two login pages.
     */
    public int loginType = 0;

    private SocketListener socketListener;
    private WxImageUtil wxImageUtil;

    public static long lastCloseChatTime;

    /**
     * Time of the last page request actually sent by askPage(). It starts at 0, so the first
     * request is never throttled.
     */
    private long lastTime;
    /**
     * Number of forced askPage() calls dropped by the 3 s throttle since the last sent request.
     * onHeartRt resends when this is above zero.
     */
    private int count;

    /**
     * Head bitmap cut from a login page by dealLoginPage. It is held softly, so the garbage
     * collector may clear it, and dealPage checks get() before saving.
     */
    private SoftReference<Bitmap> userHead;
    private long last_save_head_time;
    /**
     * Last prompt that was actually played. dealPage compares it with the next one to avoid
     * repeating in-progress prompts.
     */
    private String lastPlaySound;
    /**
     * Failed connects counted only while the app is in the foreground and the cloud service is
     * connected. It resets on success, on any read, or on reaching 5.
     */
    private int connectFailedCount;
    /**
     * Set when initSocket() starts. Connect duration and failure events are measured from it.
     */
    private long startTime;
    /**
     * Pending new-message entries, at most one per sender when added through addNewMessageList. It
     * is cleared every time startNewMessageActivity runs.
     */
    private final ArrayList<NewInfo> newMessageList = new ArrayList<>();
    /**
     * Poll timer that waits until new messages may be shown. It is non-null only while a wait is
     * pending, so a second wait never starts a second timer.
     */
    private Timer timer;
    private static long recentSearchWxTime;    // 最近搜索微信时间，用来判断是否阻止新消息播放

    /**
     * Returns the shared instance right away; any reconnect happens later. If the instance already
     * has a live, non-disconnecting manager for the same ip and port, nothing changes. Otherwise a
     * connected manager is closed, and initSocket runs one second later on the main looper. During
     * that second mManager may be null and isConnect() returns false.
     */
    public static RdpClient connect(final String ip, final int port) {
        if (rdpClient == null) {
            rdpClient = new RdpClient(ip, port);
        } else {
            if (!(rdpClient.ip.equals(ip)
                    && rdpClient.port == port
                    && rdpClient.mManager != null
                    && rdpClient.mManager.isConnect()
                    && !rdpClient.mManager.isDisconnecting())) {
                if (rdpClient.mManager != null
                        && rdpClient.mManager.isConnect()) {
                    rdpClient.close();
                }
                // The one-second delay lets the disconnect started by close() finish before the
                // new channel opens.
                new Handler(Looper.getMainLooper()).postDelayed(() -> rdpClient.initSocket(ip, port), 1000);
            }
        }

        return rdpClient;
    }

    public void setSocketListener(SocketListener socketListener) {
        this.socketListener = socketListener;
    }

    private RdpClient(String ip, int port) {
        Log.i(TAG, "创建连接ip=" + ip + " port=" + port);
        initSocket(ip, port);
    }

    /**
     * Opens a new channel and sets it up. Order matters: options and the receiver are set before
     * connect(), so the first frame is read with the right protocol. isClose turns false as soon
     * as the connect is requested, not when it succeeds.
     */
    private void initSocket(String ip, int port) {
        if (MainApp.useDevServer) {
            ip = ServerRedirect.host("203.0.113.10"); // 开发服务器
        }

        // The stored ip is the one actually used, so after a dev-server redirect a later connect()
        // with the original ip does not count as the same server.
        this.ip = ip;
        this.port = port;

        startTime = System.currentTimeMillis();

        ConnectionInfo mInfo = new ConnectionInfo(ip, port);
        mManager = OkSocket.open(mInfo);

        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        builder.setReaderProtocol(new IReaderProtocol() {
            // Fixed header size. OkSocket reads exactly these 17 bytes before asking for the body
            // length.
            public int getHeaderLength() {
                return 17;
            }

            // 消息总长度为小端序，位于包头第9~12字节
            public int getBodyLength(byte[] bytes, ByteOrder byteOrder) {
                // Example: header bytes 9..12 = 0x2A 0x00 0x00 0x00 give msgLen 42. That is the
                // whole packet length, header included.
                int msgLen = (bytes[9] & 0xFF)
                        | ((bytes[10] & 0xFF) << 8)
                        | ((bytes[11] & 0xFF) << 16)
                        | ((bytes[12] & 0xFF) << 24);

                // With msgLen 42 the body is 42 - 17 = 25 bytes. A length smaller than 17 would
                // give a negative body length.
                return msgLen - getHeaderLength();
            }
        });
        // A heartbeat every 5 s. After 5 pulses with no feed, OkSocket treats the link as lost, so
        // a silent link is dropped after roughly 25 s.
        builder.setPulseFrequency(5000);
        builder.setPulseFeedLoseTimes(5);
        // A connect attempt gives up after 3 s and ends in onSocketConnectionFailed.
        builder.setConnectTimeoutSecond(3);
        mManager.option(builder.build());

        mManager.registerReceiver(adapter);
        mManager.connect();

        isClose = false;
        E.onEvent(EventType.wx_start_mapping);
    }

    /**
     * Starts the disconnect and drops the manager, so sendMessage() and isConnect() return false
     * from now on. Calling it again is harmless.
     */
    public void close() {
        Log.i(TAG, "关闭连接");
        if (mManager != null) {
            Log.d(TAG, "close: 0");
            mManager.disconnect();
            Log.d(TAG, "close: 1");

            mManager = null;
        }
        isClose = true;
    }

    public boolean isClose() {
        return isClose;
    }

    public boolean isConnect() {
        if (this.mManager != null) {
            return this.mManager.isConnect();
        }
        return false;
    }

    /**
     * 发送消息
     *
     * @param pack 消息包
     */
    public boolean sendMessage(MessagePackage pack) {
        if (pack == null) {
            return false;
        }
        if (isConnect()) {
            if (mManager != null) {
                mManager.send(pack);
                Log.i(TAG, "发送数据:" + pack.toJsonString());
                return true;
            }
        }
        return false;
    }

    /**
     * 消息接收事件
     */
    private void onMessageReceived(MessagePackage msg) {
        // Any incoming packet, not only heartbeat replies, feeds the pulse manager. Regular
        // traffic therefore keeps the link alive even when heartbeat replies are late.
        if (null != mManager && null != mManager.getPulseManager()) {
            mManager.getPulseManager().feed();
        }
        switch (msg.getType()) {
            case RdpMessageHelper.MSG_TYPE_MSG_HEART: {
                // 心跳请求响应
                onHeartRt(msg);
                break;
            }
            case RdpMessageHelper.MSG_LOGIN_REQ_RT: {
                // 服务器登陆响应
                onLoginRt(msg);
                break;
            }
            case RdpMessageHelper.MSG_CURRENT_PAGE: {
                // 页面信息响应
                onPageRt(msg);
                break;
            }
            case RdpMessageHelper.MSG_NEW_ETRIGGER_RET: { // 执行动作返回
                onTriggerRt(msg);
                break;
            }
            // Both click replies only raise the shared ChatPageActivity flag. It is never cleared
            // here.
            case RdpMessageHelper.MSG_CLICK_ITEM_RT:
            case RdpMessageHelper.MSG_CLICK_VOICE_ITEM_RT: {
                if (!ChatPageActivity.isRecvVoiceClickRt) {
                    ChatPageActivity.isRecvVoiceClickRt = true;
                }
                break;
            }
            case RdpMessageHelper.MSG_LOGOFF_RDP_RET: {
                String ret = msg.getStringDecodeUnicode("ret");
                // The logoff notice is posted only for ret "1". The socket is closed only when a
                // logout was asked for from the login screen.
                if ("1".equals(ret)) {
                    LiveEventBus.get("rdp_logoff").post("logoff"); //退出微信通知
                    if (WxLoginActivity.isLogoutWx) {
                        RdpSocketUtil.getRdpSocketUtil().close();
                    }
                }
                break;
            }
            case RdpMessageHelper.MSG_PROCESS_STATUS: {
                // Each sub-type only sets ChatPageActivity statics or posts a LiveEventBus key.
                // Sub-types not listed do nothing.
                int event_type = msg.getInt("type");
                Log.d(TAG, "MSG_PROCESS_STATUS: " + event_type);
                switch (event_type) {
                    case 4: {
                        ChatPageActivity.lastWxVoicePlayTime = System.currentTimeMillis();
                        if (!ChatPageActivity.isRecvVoiceClickRt) {
                            ChatPageActivity.isRecvVoiceClickRt = true;
                        }
                        break;
                    }
                    case 8: {
                        ChatPageActivity.voicePlayEnd = true;
                        break;
                    }
                    case 13: {
                        //允许撤回
                        LiveEventBus.get("LD_KEY_RDP_ENABLE_RECALL").post(0);
                        break;
                    }
                    case 3: {
                        if (MainApp.getCurrentActivity() instanceof ChatPageActivity) {
                            LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").post(0);
                        }
                        break;
                    }
                    case 12:
                        //打开聊天界面失败
                        LiveEventBus.get("LD_KEY_RDP_OPEN_CHAT_FAIL").post(0);
                        break;
                    case 1: {
                        if (MainApp.getCurrentActivity() != null
                                && MainApp.getCurrentActivity().isShowSearchContactLoading()) {
                            // Recording this time makes forbidPlayNewMessage hold new-message
                            // popups for 5 s after a contact search finishes loading.
                            recentSearchWxTime = System.currentTimeMillis();
                            LiveEventBus.get("LD_KEY_RESET_SEARCH_LOADING").post(0);
                        }
                        break;
                    }
                    case 9: {
                        LiveEventBus.get("LD_KEY_RDP_LOGIN_SHOW_AGREEMENT").post(0);
                        break;
                    }
                    case 5: {
                        LiveEventBus.get("rdp_has_new_msg").post("");
                        break;
                    }
                }
                break;
            }
            case RdpMessageHelper.MSG_RECALL_MSG_RT: {
                String ret = msg.getStringDecodeUnicode("ret");
                LiveEventBus.get("rdp_recall").post(ret);
                break;
            }
            case RdpMessageHelper.MSG_QUERY_UNREAD_MSG_RT: {
                //检测已读未读
                if (WxUnReadTool.getInstance().isSearchingNews()) {
                    WxUnReadTool.getInstance().stopSearchNews();
                    if (!(MainApp.getCurrentActivity() instanceof WxNewsListActivity)) {
                        WxUnReadTool.getInstance().checkPage(MainApp.getCurrentActivity(), false);
                    }

                }
                LiveEventBus.get("ld_key_update_news_view").post("success");
                break;
            }
            case RdpMessageHelper.MSG_RDP_TIP_RT: {
                String voice_text = msg.getStringDecodeUnicode("voice");
                if (!TextUtils.isEmpty(voice_text)) {
                    AudioService.getInstance().play(new AudioBroadcast(0, voice_text, -1));
                }
                String txt = msg.getStringDecodeUnicode("txt");
                // Text containing the unread marker is spoken but not shown as a toast.
                if (!TextUtils.isEmpty(txt) && !txt.contains("未读")) {
                    ToastUtils.showShort(txt);
                }
                break;
            }
            case RdpMessageHelper.MSG_SERVER_BUSY: {
                RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                // Sub-type 5 retries login and 6 re-enters. Sub-type 3 runs the full local
                // teardown. Others are ignored.
                int type = msg.getInt("type");
                switch (type) {
                    case 5:
                        rdpSocketUtil.login();
                        break;
                    case 6:
                        rdpSocketUtil.enterWx();
                        break;
                    case 7:
                        LiveEventBus.get("LD_KEY_RDP_SERVER_DIS").post(0);
                        break;
                    case 3: {
                        // Setting RDPUpdateTime to 0 and deleting msg_cache drop cached state for
                        // this user, so nothing stale is used after the teardown.
                        SharedPreferences sp = MainApp.getContext().getSharedPreferences(
                                String.valueOf(Config.userid),
                                Context.MODE_PRIVATE);
                        sp.edit().putLong("RDPUpdateTime", 0).apply();

                        File dir = new File(MainApp.getContext().getCacheDir().getAbsolutePath() + "/msg_cache");
                        if (dir.exists()) {
                            FileUtil.deleteDirectory(dir);
                        }
                        RdpService.isLogoutRdp = true;
                        WxLoginActivity.isLogoutWx = true;
                        rdpSocketUtil.logoutWx();
                        rdpSocketUtil.logOffRdp(1);
                        // The connected flag is read before close(), because close() nulls the
                        // manager and would always make it false.
                        RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect());
                        rdpSocketUtil.close();
                        rdpSocketUtil.setInitRdp(false);
                        rdpSocketUtil.setLast_page(null);
                        rdpSocketUtil.setLastContactList(null);
                        MainApp.getWechatManager().getLoginHelper().setMlogged(false);
                        MainApp.getWechatManager().getBaseInfo().setUser(null);
                        MainApp.getWechatManager().getLoginHelper().setSenderId(null);
                        MainApp.getWechatMessageSender().stop();
                        if (MainApp.getCurrentActivity() != null
                                && MainApp.getCurrentActivity().getCloudService() != null) {
                            MainApp.getCurrentActivity().getCloudService().removeUpdateServerCallback();
                        }
                        // The login screen gets a change event. Anywhere else the mapping is
                        // reported closed.
                        if (MainApp.getCurrentActivity() instanceof WxLoginActivity) {
                            LiveEventBus.get("rdp_change").post("Change");
                        } else {
                            LiveEventBus.get("LD_KEY_MP_CLOSED").post("Closed");
                        }
                        break;
                    }
                }
                break;
            }
            case RdpMessageHelper.MSG_APP_IN_OUT_RET: {
                String ret = msg.getStringDecodeUnicode("ret");
                String info = msg.getStringDecodeUnicode("info");
                // Success needs no action here. On failure, a non-empty info is turned into a
                // speak trigger and run through the exec_trigger event.
                if ("1".equals(ret)) { //语音转文本返回成功
                } else if (!TextUtils.isEmpty(info)) {
                    String trigger = (Trigger.getInstance().getSpeakTrigger(info));
                    LiveEventBus.get("exec_trigger").post(trigger);
                }
                break;
            }
        }
    }

    /**
     * Both fields are read and thrown away. The only effect is a delayed resend: if forced page
     * requests were dropped and more than 3 s have passed since the last one was sent,
     * askPage(true) now gets through. Example: a send at t=0, a forced call at t=1000 (count 1),
     * and a heartbeat at t=3500 resend and reset count to 0.
     */
    private void onHeartRt(MessagePackage msg) {
        msg.getStringDecodeUnicode("gottime");
        msg.getStringDecodeUnicode("screen_xy");

        long time = System.currentTimeMillis();
        if (count > 0) {
            if ((time - lastTime) > 3000) {
                askPage(true);
            }
        }
    }

    /**
     * Only ret "1" counts as success. The first page request and the mapping-login event depend on
     * a listener being set, while the analytics event is always recorded.
     */
    private void onLoginRt(MessagePackage msg) {
        String ret = msg.getStringDecodeUnicode("ret");
        String info = msg.getStringDecodeUnicode("info");

        if ("1".equals(ret)) {
            // 登陆成功
            if (this.socketListener != null) {
                this.socketListener.onLoginSuccess();
                askPage(false);
                LiveEventBus.get("LD_KEY_MAPPING_LOGIN").post("success");
            }
            E.onEvent(EventType.wx_send_login_package_success);
        } else {
            Log.i(TAG, "切换服务器,ret=" + ret + " info=" + info);
            if (this.socketListener != null) {
                this.socketListener.onLoginFailed();
            }
            E.onEvent(EventType.wx_send_login_package_fail);
        }
    }

    private void onPageRt(MessagePackage msg) {
        Page page = Page.parse(msg);
        dealPage(page);
    }


    /**
     * Applies one page reply. A null page, an empty app id or a null page id stops processing
     * before any state changes. After that it updates login flags, saves the head image, routes by
     * page id, sets loginType, plays the page prompt, notifies the listener and asks views to
     * refresh. Some branches return early and skip all the later steps.
     */
    private void dealPage(Page page) {
        if (null == page) {
            return;
        }

        if (null == wxImageUtil) {
            wxImageUtil = WxImageUtil.getInstance();
        }

        Log.i(TAG, page. toString());

        if (TextUtils.isEmpty(page. getApp_id())) {
            Log.i(TAG, "获取到的appid为空");
            return;
        }

        Page. PageId pageId = page. getPageId();
        if (null == pageId) {
            return;
        }

        Log.d(TAG, "isWx_login" + pageId. isWx_login());
        // Announces a login only on the change from not logged in to a page that reports a
        // logged-in state.
        if (!MainApp.getWechatManager().getLoginHelper().getMlogged()
                && pageId. isWx_login()) {
            LiveEventBus.get("LD_KEY_WX_LOGGED_IN").post(0);
        }

        // A page that is not in a logged-in state clears the cached user and sender id every time.
        if (!pageId. isWx_login()) {
            MainApp.getWechatManager().getBaseInfo().setUser(null);
            MainApp.getWechatManager().getLoginHelper().setSenderId(null);
        }

        // 保存登录用户头像
        if (page. getWxUserInfo() != null && userHead != null && userHead.get() != null) {
            String name = page. getWxUserInfo().getName();
            String path = MainApp.getWechatManager().getFileHelper().headerDir(name);
            Bitmap bitmap = userHead.get();
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 保存到本地
            boolean success = ConfigHelper.saveUserHeadImg(bitmap, name);
            //保存登录微信名字
            ConfigHelper.saveWxName(Config.userid, name);
            if (success) {
                User user = new User();
                user.setUserName(name);
                user.setNickName(name);
                user.setRemarkName(name);
                MainApp.getWechatManager().getBaseInfo().setUser(user);
            }
        }

        // Read before this page is stored with setLast_page, so the login branch below compares
        // against what getCurrentPage reported before this page.
        Page currentPage = RdpSocketUtil.getRdpSocketUtil().getCurrentPage();
        RdpSocketUtil.getRdpSocketUtil().setLast_page(page);
        switch (pageId) {
            case NewMessage:
                // The time is stored before routing. The AddressBook branch uses it to skip list
                // pages that arrive right after a new-message page.
                wx_news_receive_time = System.currentTimeMillis();
                List<NewInfo> list = page. getNewInfos();
                wxImageUtil.getImageHead(page. getPageImg(), list);
                onReceiveNewMessage(list);
                break;
            case SearchResult:
                // Contacts first, then groups, in one raw list passed as parcelables.
                ArrayList contactsList = new ArrayList<>();
                contactsList.addAll(page. getSearchPage().getContacts());
                contactsList.addAll(page. getSearchPage().getGroups());
                if (MainApp.getCurrentActivity() != null) {
                    MainApp.getCurrentActivity().dismissSearchLoading();
                }
                if (MainApp.getWechatManager().getLoginHelper().getMlogged()) {
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an activity.
                    MainApp.getContext().startActivity(new Intent(MainApp.getContext(), WxSearchActivity. class)
                            .putExtra("type", MultipleTalk. TalkType. WxSearch)
                            .putParcelableArrayListExtra("list", contactsList)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // Not logged in, so the search result is dismissed remotely with the back
                    // trigger and no search screen opens.
                    RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatBackTrigger("1"));
                }
                LiveEventBus. get("close_new_info_floating").post("close");
                break;
            case AddressBook:
                long now_list_time = System.currentTimeMillis();

                // A list page is dropped, and the rest of dealPage is skipped, when it comes
                // within 10 s of a new-message page and within 10 s of the previous list page
                // while WxListActivity is showing. Example: news at 0 s, list at 4 s (kept), list
                // at 8 s (dropped). The list time updates only for kept pages.
                if (now_list_time - wx_news_receive_time < 10 * 1000) {
                    long listInterval = now_list_time - wx_list_receive_time;
                    if (listInterval < 10 * 1000 && MainApp.getCurrentActivity() instanceof WxListActivity) {
                        return;
                    }
                }
                wx_list_receive_time = now_list_time;

                wxImageUtil. dealPage(page);
                RdpSocketUtil.getRdpSocketUtil().setLastContactList(page);
                if (MainApp.getWechatManager().getLoginHelper().getMlogged()) {
                    AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
                }
                break;
            case ChatWindows:
                // A chat window with an image seen while ChatPageActivity is not in front, and
                // with bkStat other than "0", is closed remotely with the back trigger.
                if (page. getPageImg() != null
                        && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)
                        && !"0".equals(page. getBkStat())) {
                    RdpSocketUtil.getRdpSocketUtil().execTrigger(RdpSocketUtil.getRdpSocketUtil().getTrigger().getWeChatBackTrigger("1"));
                }
                break;
            case LoginClickButton:
            case LoginSweepCode:
                // Any login page means the remote session is no longer logged in.
                MainApp.getWechatManager().getLoginHelper().setMlogged(false);
                // A login page right after a logged-in page, outside the login screen, means the
                // remote side logged out. That runs the full teardown, which also disconnects the
                // FreeRDP session and saves the recover state. Otherwise the page is sorted by
                // dealLoginPage.
                if (currentPage != null && (currentPage.getPageId().isWx_login())
                        && !(MainApp.getCurrentActivity() instanceof WxLoginActivity)) {
                    RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                    LiveEventBus.get("logout_wx").post("2");
                    File dir = new File(MainApp.getContext().getCacheDir().getAbsolutePath() + "/msg_cache");
                    if (dir.exists()) {
                        FileUtil.deleteDirectory(dir);
                    }
                    SharedPreferences sp = MainApp.getContext().getSharedPreferences(
                            String.valueOf(Config.userid),
                            Context.MODE_PRIVATE);
                    sp.edit().putLong("RDPUpdateTime", 0).apply();
                    RdpService.isLogoutRdp = true;
                    WxLoginActivity.isLogoutWx = true;
                    rdpSocketUtil.logoutWx();
                    // The connected flag is evaluated before close() for the same reason as in the
                    // server-busy teardown.
                    RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect());
                    rdpSocketUtil.logOffRdp(1);
                    if (MainApp.getSession() != null) {
                        LibFreeRDP.disconnect(MainApp.getSession().getInstance());
                    }
                    rdpSocketUtil.close();
                    rdpSocketUtil.setLast_page(null);
                    rdpSocketUtil.setLastContactList(null);
                    MainApp.getWechatManager().getBaseInfo().setUser(null);
                    MainApp.getWechatManager().getLoginHelper().setSenderId(null);
                    MainApp.getWechatMessageSender().stop();
                    AutoRecoverHelper.getInstance().saveWeChatRecoverStat();
                } else {
                    dealLoginPage(page, pageId);
                }
                break;
            default:
                break;
        }

        // This reads page.getPageId() rather than the local pageId, because dealLoginPage may have
        // re-tagged the page. A click-button page leaves loginType unchanged.
        if (page. getPageId() == Page.PageId.LoginSweepCode) {
            loginType = 2;
            LiveEventBus.get("LD_KEY_RDP_LOGIN_STATUS").post("3");
        } else if (page. getPageId() != Page.PageId.LoginClickButton) {
            int lastLoginType = loginType;
            loginType = 0;
            LiveEventBus.get("LD_KEY_RDP_LOGIN_FINISH").post("1");
        }

        // Prompts are played only for non-message pages, and only when logged in or on the login
        // screen.
        if (page. getPageId() != Page.PageId.NewMessage
                && !TextUtils.isEmpty(page. getSound())
                && (MainApp.getWechatManager().getLoginHelper().getMlogged()
                || MainApp.getCurrentActivity() instanceof WxLoginActivity)) {
            // A scan prompt outside the login screen returns early, so the listener and the view
            // update are skipped for this page.
            if (page. getSound().contains("扫一扫") && !(MainApp.getCurrentActivity() instanceof WxLoginActivity)) {
                return;
            }
            // A prompt is skipped only when it and the last played one both start with the same
            // in-progress prefix, either logging-in or initializing. Any other prompt, even an
            // exact repeat, is played again.
            if (lastPlaySound == null
                    || !((lastPlaySound.startsWith("正在登") && page. getSound().startsWith("正在登"))
                    || (lastPlaySound.startsWith("正在初始化") && page. getSound().startsWith("正在初始化")))) {
                lastPlaySound = page. getSound();
                page. playSound();

                // On pages other than the scan-code page, a played prompt sets status "1" and
                // loginType 1 if it contains the confirm phrase, and status "2" otherwise.
                if ((page. getPageId() != Page.PageId.LoginSweepCode)) {
                    if ((page. getSound().contains("确认登"))) {
                        loginType = 1;
                        LiveEventBus.get("LD_KEY_RDP_LOGIN_STATUS").post("1");
                        E.onEvent(EventType.wx_receive_confirm);
                    } else {
                        LiveEventBus.get("LD_KEY_RDP_LOGIN_STATUS").post("2");
                    }
                }
            }
        }

        // The listener only receives pages whose id allows list display.
        if (null != socketListener && page. getPageId().isShowList()) {
            socketListener.onPageRt(page);
        }

        LiveEventBus.get("update_view").post("update");
    }


    /**
     * Time of the last new-message page. The AddressBook branch compares against it.
     */
    private long wx_news_receive_time = 0; //新消息收到的时间
    /**
     * Time of the last list page that was not dropped.
     */
    private long wx_list_receive_time = 0;  //通信列表信息收到的时间

    /**
     * 收到新消息
     */
    public void onReceiveNewMessage(List<NewInfo> infos) {
        if (!WxUnReadTool.getInstance().isSearchingNews()) {
            if (RdpSocketUtil.getRdpSocketUtil().isWxPushSilent()) {
                newMessageList.clear();
            } else {
                if (forbidPlayNewMessage()) {
                    addNewMessageList(infos);
                    Log.d(TAG, "new message: add" + newMessageList.size());
                    if (null == timer) {
                        timer = new Timer();
                        // Runs on the Timer thread every 2 s, starting after 2 s. The first check
                        // that allows display cancels the timer, shows the queued entries and
                        // frees the slot for a later timer.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (!forbidPlayNewMessage()) {
                                    timer.cancel();
                                    timer.purge();
                                    startNewMessageActivity();
                                    timer = null;
                                }
                            }
                        }, 2000, 2000);
                    }

                    return;
                }
                Log.d(TAG, "new message: not interact");
                addNewMessageList(infos);
                startNewMessageActivity();
            }
        }
    }

    /**
     * Returns true to hold popups. Without an activity or an audio service it always holds. A
     * showing push popup always allows, so new entries go straight into it. Otherwise it allows
     * only if every condition below passes. Example: a voice interaction that ended 3 s ago
     * blocks, and the timer checks again 2 s later.
     */
    public static boolean forbidPlayNewMessage() {
        BaseActivity activity = MainApp.getCurrentActivity();
        if (activity == null || MainApp.getCurrentActivity().getAudioService() == null) {
            return true;
        }
        if (MainApp.getCurrentActivity().getPopupWindowReceiver() != null && MainApp.getCurrentActivity().getPopupWindowReceiver().isShowWxNewsPushPop()) {
            // 新消息推送弹窗正在显示时不拦截
            return false;
        }

        long curTime = System.currentTimeMillis();
        Log.d(TAG, "forbidPlayNewMessage: " + (curTime - recentSearchWxTime) / 1000);
        AudioService audioService = MainApp.getCurrentActivity().getAudioService();
        AudioBroadcast audioBroadcast = audioService.getCurrentSpeech();
        Log.d(TAG, "forbidPlayNewMessage:" +
                "interaction:" + IatService.interaction
                + " curTime - endInteractionTime=" + (curTime - IatService.endInteractionTime)
                + " needWxSearchName:" + TextUtils.isEmpty(WeChatTriggerHelper.needWxSearchName)
                + " showIntroVideo:" + ShortcutFragment.showIntroVideo
                + "  audioService.hasCall:" + audioService.hasCall);
        // Speech in progress blocks only when the current broadcast is known and its level is 0 or
        // lower. Broadcasts with a positive level may be interrupted.
        return !(MainApp.isAppForeground()
                && !MultipleTalk.getInstance().isEnterMultiple()
                && !IatService.interaction && curTime - IatService.endInteractionTime >= 5000
                && TextUtils.isEmpty(WeChatTriggerHelper.needWxSearchName)
                && !(MainApp.getCurrentActivity() instanceof ChatPageActivity)
                && !(MainApp.getCurrentActivity() instanceof WxNewsListActivity)
                && !(MainApp.getCurrentActivity() instanceof WxSearchActivity)
                && !(MainApp.getCurrentActivity() instanceof CallConfirmActivity)
                && !MainApp.getCurrentActivity().isShowingDialog(false)
                && !MainApp.getCurrentActivity().isInPersonCenter()
                && !MainApp.getCurrentActivity().getClass().getSimpleName().toLowerCase().contains("guide")//首页引导判定
                && !ShortcutFragment.showIntroVideo
                && !MainApp.getCurrentActivity().isPop()
                && curTime - recentSearchWxTime >= 5000
                && !audioService.hasCall
                && (!audioService.isPlayingSpeak() || audioBroadcast == null || audioBroadcast.getLevel() > 0));
    }

    /**
     * Unlike onReceiveNewMessage, this appends every entry without the push, official-account,
     * silent or duplicate filters. It always waits for the poll timer, even when display is
     * allowed now.
     */
    public void addNewMessage(List<NewInfo> infos) {
        Log.d(TAG, "addNewMessage:" + infos.size());
        synchronized (newMessageList) {
            newMessageList.addAll(infos);
        }

        Log.d(TAG, "new message: add" + newMessageList.size());
        if (null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!forbidPlayNewMessage()) {
                        timer.cancel();
                        timer.purge();
                        startNewMessageActivity();
                        timer = null;
                    }
                }
            }, 2000, 2000);
        }
    }

    // 把wx联系人添加进用户自定义词库
    private void addWechatNames(List<NewInfo> infos) {
        // Names are added to the wx_contacts word list only if missing. The lists and the
        // recognizer lexicon are written only when something was added, and the whole userWords
        // string is uploaded. All entries count here, including those filtered out below.
        ArrayList<String> words = MainApp.userWords.getWords("wx_contacts");
        if (words == null) {
            words = new ArrayList<>();
        }
        boolean isNeedUpdateWxContacts = false;
        for (NewInfo info : infos) {
            if (!words.contains(info.getName())) {
                words.add(info.getName());
                isNeedUpdateWxContacts = true;
            }
        }
        if (isNeedUpdateWxContacts) {
            MainApp.userWords.putWords("wx_contacts", words);
            MainApp.getContext().getSharedPreferences(String. valueOf(Config. userid),
                    Context. MODE_PRIVATE).edit().putStringSet("wxContacts", new HashSet<>(words)).apply();
            SpeechRecognizer mIat = SpeechRecognizer. getRecognizer();
            if (mIat != null) {
                mIat.updateLexicon("userword", MainApp.userWords. toString(),
                        (lexiconId, error) ->
                                Log.d(TAG, "onLexiconUpdated: " + lexiconId + ", " + (error != null ? error. getPlainDescription(true) : "success")));
            }
        }
    }

    /**
     * Filters and merges incoming entries into the queue. Entries with push 0, official accounts
     * and silenced senders are skipped. A sender already queued keeps its first entry. Example:
     * queue [A] plus incoming [A', B] gives [A, B].
     */
    private synchronized void addNewMessageList(List<NewInfo> infos) {
        addWechatNames(infos);
        Log.d(TAG, "addNewMessage: list size=" + infos.size());
        Log.d(TAG, "addNewMessage: newMessageList size=" + newMessageList.size());

        for (NewInfo newInfo : infos) {
            if (newInfo.getPush() == 0) {
                continue;
            }
            String name = newInfo.getName();
            if (WxUnReadTool. getInstance(). checkGzh(name)) {
                continue;
            }
            boolean found = false;
            if (!WxNewsPushPop.silentPeople.isEmpty()) { //静默不播报
                for (String user : WxNewsPushPop.silentPeople) {
                    if (WxUnReadTool.sameName(user, name)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    continue;
                }
            }

            if (newMessageList.isEmpty()) {
                newMessageList.add(newInfo);
            } else {
                found = false;
                for (NewInfo oldInfo : newMessageList) {
                    String oldName = oldInfo.getName();
                    if (WxUnReadTool.sameName(oldName, name)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    newMessageList.add(newInfo);
                }
            }
        }
        Log. d(TAG, "addNewMessage: newMessageList size=" + newMessageList. size());
    }


    /**
     * Only logged-in sessions with queued entries broadcast the popup action. The queue is cleared
     * in every case, so entries queued while logged out are thrown away.
     */
    private void startNewMessageActivity() {
        Log.d(TAG, "startNewMessageActivity: " + newMessageList.size());
        if (MainApp.getWechatManager().getLoginHelper().getMlogged()
                && !newMessageList.isEmpty()) {
            Log.d(TAG, "new message: start" + newMessageList.size());
            Intent intent = new Intent("action_show_wx_push");
            Bundle bundle = new Bundle();
            // A copy: the list is cleared below, before the receiver reads it.
            bundle.putParcelableArrayList("msg", new ArrayList<>(newMessageList));
            intent.putExtras(bundle);
            MainApp.getCurrentActivity().sendBroadcast(intent);
        }
        synchronized (newMessageList) {
            newMessageList.clear();
        }
    }

    /**
     * Removes only the first entry whose name matches.
     */
    public void removePeopleFromNewMessageList(String name) {
        synchronized (newMessageList) {
            Iterator<NewInfo> iterator = newMessageList.iterator();
            while (iterator.hasNext()) {
                NewInfo newInfo = iterator.next();
                String newName = newInfo.getName();
                if (WxUnReadTool.sameName(name, newName)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Sorts a login page by its screenshot. A QR code that decodes to something other than null or
     * the text "null" re-tags the page as the scan-code page and sends the code to the local
     * sendQr receiver. Otherwise the page becomes the click-button page, and at most once a second
     * a head bitmap is cut out for dealPage to save. An empty image leaves the id unchanged and
     * the QR text "".
     */
    private void dealLoginPage(Page page, Page.PageId pageId) {
        String append_qrcode = "";

        if (page. getPageImg().length > 0) {
            Bitmap resBitmap = BitmapFactory.decodeByteArray(page. getPageImg(), 0,
                    page. getPageImg().length);
            append_qrcode = QRcodeUtil.syncDecodeQRCode(resBitmap);

            if (append_qrcode != null && !"null".equals(append_qrcode)) {
                Log.i(TAG, "二维码识别结果：" + append_qrcode);
                page. setPageId(Page.PageId.LoginSweepCode);
                Intent intent = new Intent("bleservice.cmd.sendQr").putExtra("data", append_qrcode);
                LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(intent);
            } else {
                Log.i(TAG, "no qrcode");
                page. setPageId(Page.PageId.LoginClickButton);
                append_qrcode = null;
                long now_time = System.currentTimeMillis();
                // Uses the id from before re-tagging. Only pages that already arrived as
                // click-button pages capture a head.
                if ((pageId. equals(Page.PageId.LoginClickButton))
                        && (now_time - last_save_head_time > 1000)) {
                    Bitmap bitmap = WxImageUtil.getLoginHeadImg(page. getPageImg());
                    if (bitmap != null) {
                        last_save_head_time = now_time;
                        userHead = new SoftReference<>(bitmap);
                    }
                }
            }
        }
        page. setAppend_qrcode(append_qrcode);
    }

    /**
     * Reports the trigger result as tid#ret, for example "2_17#1", when both are present. With ret
     * "1", a tid whose first part is "2" and that has more than one part also posts logout
     * success, so "2" alone posts nothing. A local trigger runs whatever the ret.
     */
    private void onTriggerRt(MessagePackage msg) {
        String ret = msg.getStringDecodeUnicode("ret");
        String info = msg.getStringDecodeUnicode("info");
        String localTrigger = msg.getStringDecodeUnicode("local_trigger");
        String tid = msg.getStringDecodeUnicode("tid");
        Log.i(TAG, "ret=" + ret + " info=" + info + " tid=" + tid);
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(ret)) {
            LiveEventBus.get("rdp_trigger_rt").post(tid + "#" + ret);
        }
        if ("1".equals(ret)) {
            if (!TextUtils.isEmpty(tid)) {
                // tid 以 "2_" 开头表示退出微信的动作
                String[] parts = tid.split("_");
                if (parts.length > 1 && "2".equals(parts[0])) {
                    LiveEventBus.get("logout_wx_success").post("1");
                }
            }
        }
        if (!TextUtils.isEmpty(localTrigger)) {
            LiveEventBus.get("exec_trigger").post(localTrigger);
        }
    }


    /**
     * OkSocket callbacks for the channel opened in initSocket. Reads are decoded here and passed
     * to onMessageReceived.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            Log.i(TAG, "连接耗时：" + (System. currentTimeMillis() - startTime));
            Log.d(TAG, "onSocketConnectionSuccess: " + action);
            connectFailedCount = 0;
            if (socketListener != null) {
                socketListener.onConnectSuccess();
            }
            LiveEventBus. get("mapping_server_connected_success").post("ConnectionSuccess");
            if (null != mManager && null != mManager.getPulseManager()) {
                // The pulse can only start once connected. The same PulseData instance is reused
                // on every reconnect.
                mManager.getPulseManager().setPulseSendable(mPulseData).pulse();
            }
            // Duration in seconds as a float, so 1500 ms is recorded as 1.5.
            E.onEvent(EventType.wx_mapping_connect_success,
                    (System.currentTimeMillis() - startTime) / 1000f);
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketDisconnection: " + action + info. getIp() + info. getPort());
            LiveEventBus. get("mapping_server_disconnected").post("Disconnection");
            if (e != null) {
                e.printStackTrace();
            }
            E. onEvent(EventType. wx_disconnect_server);
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            Log.d(TAG, "onSocketConnectionFailed: " + action);
            // Failures count only when the app is in front and the cloud service is connected, so
            // attempts made offline or in the background never trigger the teardown.
            if (MainApp.isAppForeground() && MainApp.getCurrentActivity() != null
                    && MainApp.getCurrentActivity().getCloudService() != null
                    && MainApp.getCurrentActivity().getCloudService().getManager() != null
                    && MainApp.getCurrentActivity().getCloudService().getManager().isConnect()) {
                connectFailedCount++;
            }
            // The fifth counted failure resets cached pages, images and unread lists, frees and
            // closes the session, and clears the login state.
            if (connectFailedCount >= 5) {
                LiveEventBus.get("LD_KEY_MP_CLOSED").post("Closed");
                SharedPreferences sp = MainApp. getContext().getSharedPreferences(
                        String.valueOf(Config. userid),
                        Context. MODE_PRIVATE);
                sp.edit().putLong("RDPUpdateTime", 0).apply();
                connectFailedCount = 0;
                RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
                rdpSocketUtil.setLast_page(null);
                rdpSocketUtil.setLastContactList(null);
                WxImageUtil.getInstance().clearMap();
                WxUnReadTool.getInstance().clearList();
                RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null
                        && rdpSocketUtil.getRdpClient().isConnect());
                rdpSocketUtil.close();
                rdpSocketUtil.setInitRdp(false);
                if (MainApp.getCurrentActivity() != null && MainApp.getCurrentActivity().getCloudService() != null) {
                    MainApp.getCurrentActivity().getCloudService().removeUpdateServerCallback();
                }
                MainApp.getWechatManager().getLoginHelper().setMlogged(false);
                MainApp.getWechatManager().getBaseInfo().setUser(null);
                MainApp.getWechatManager().getLoginHelper().setSenderId(null);
                MainApp.getWechatMessageSender().stop();
                // If a logout is already in progress, this returns here, skipping the flags, the
                // failure event and onConnectFailed.
                if (WxLoginActivity.isLogoutWx) {
                    return;
                }
                WxLoginActivity.isLogoutWx = true;
                RdpService.isLogoutRdp = true;
                E.onEvent(EventType.wx_mapping_connect_fail,
                        (System.currentTimeMillis() - startTime) / 1000f);
            }
            if (e != null) {
                e.printStackTrace();
            }
            if (socketListener != null) {
                socketListener.onConnectFailed();
            }
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Any read proves the link works again, so the failure count resets and success is
            // re-announced once.
            if (connectFailedCount > 0) {
                connectFailedCount = 0;
                LiveEventBus.get("mapping_server_connected_success").post("ConnectionSuccess");
            }
            byte[] headBody = data.getHeadBytes();
            byte[] byteBody = data.getBodyBytes();
            // The header and body are joined again because MessagePackage parses the whole packet,
            // header included.
            byte[] bytes = S.concat(headBody, byteBody);

            MessagePackage messagePackage = new MessagePackage((short) 0, bytes);

            // Packets that fail to parse are dropped. Only the too-big case is logged.
            if (messagePackage.isOk()) {
                Log.d(TAG, "receiveMessage: " + messagePackage.toJsonString());
                onMessageReceived(messagePackage);
            } else {
                if (messagePackage.isMsgTooBig()) {
                    Log.d(TAG, "MessagePackage too big");
                }
            }
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            Log.d(TAG, "onSocketWriteResponse: " + data);
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            Log.d(TAG, "onPulseSend: " + data.toString());
        }
    };

    /**
     * 定时发送心跳包
     */
    public class PulseData implements IPulseSendable {
        @Override
        public byte[] parse() {
            return RdpMessageHelper.getHeartMsgPack(String.valueOf(Config.userid), 0).getByteArray();
        }
    }


    /**
     * 向服务器请求新页面
     */
    public void askPage(boolean force) {
        if ((System.currentTimeMillis() - lastTime) < 3000 && force) {
            count++;
            return;
        }

        count = 0;
        // The request is attempted even when the socket is down. lastTime still moves forward, so
        // forced calls in the next 3 s are dropped.
        sendMessage(RdpMessageHelper.getSearchPageMsgPack(String.valueOf(Config.userid)));

        lastTime = System.currentTimeMillis();
        E.onEvent(EventType.wx_send_ask_page);
    }

    /**
     * Socket监听
     */
    public interface SocketListener {
        void onConnectSuccess();

        void onConnectFailed();

        void onLoginSuccess();

        void onLoginFailed();

        void onPageRt(Page page);
    }
}
