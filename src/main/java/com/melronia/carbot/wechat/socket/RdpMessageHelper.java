/*
 * Builds the outgoing MessagePackage for each client request to the server. Every static method
 * creates a package with one message code, fills named fields and returns it, with no state kept
 * between calls. The login builder does the most work: it adds a SHA-512 check string, the app's
 * installed version code and, when present, the user path. The other builders copy their arguments
 * into fields, and the logoff builder reads its eid from Config.userid.
 */
package com.melronia.carbot.wechat.socket;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.DateUtil;
import com.melronia.carbot.util.MessagePackage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 与服务器交互的消息，参数定义
 */
public class RdpMessageHelper {

    /**
     * 登陆请求
     */
    private static final short MSG_LOGIN_REQ = 2000;
    /**
     * Paired codes in this class differ by one, request then reply: 2000 and 2001 here, and
     * likewise 1001/1002, 1003/1004, 1009/1010, 1012/1013, 1014/1015, 1018/1019, 1024/1025,
     * 1026/1027 and 1033/1034.
     */
    public static final short MSG_LOGIN_REQ_RT = 2001;
    /**
     * 请求当前页面
     */
    private static final short MSG_ASK_PAGE = 1001;
    public static final short MSG_CURRENT_PAGE = 1002;

    /**
     * 提交触发信号
     */
    public static final short MSG_NEW_ETRIGGER_RET = 1004;
    private static final short MSG_NEW_ETRIGGER = 1003;

    public static final short MSG_SERVER_BUSY = 1006;
    public static final short MSG_SERVER_REBOT = 1007;

    private static final short MSG_CLICK_ITEM = 1009; //点击事件
    public static final short MSG_CLICK_ITEM_RT = 1010; //点击事件返回

    private static final short MSG_RESIZE_WINDOW = 1011; //窗口大小

    private static final short MSG_APP_IN_OUT = 1012; //app 流入流出事件

    public static final short MSG_APP_IN_OUT_RET = 1013; //app 流入流出事件返回


    private static final short MSG_LOGOFF_RDP = 1014; //注销rdp

    public static final short MSG_LOGOFF_RDP_RET = 1015; //注销rdp返回

    private static final short MSG_CLICK_VOICE_ITEM = 1018; //播放音频

    public static final short MSG_CLICK_VOICE_ITEM_RT = 1019; //播放音频返回


    public static final short MSG_PROCESS_STATUS = 1023; //查看进度
    private static final short MSG_RECALL_MSG = 1024; //撤回信息

    public static final short MSG_RECALL_MSG_RT = 1025; //撤回信息返回

    public static final short MSG_QUERY_UNREAD_MSG = 1026; //查询未读消息

    public static final short MSG_QUERY_UNREAD_MSG_RT = 1027; //查询未读消息返回


    public static final short MSG_RDP_TIP_RT = 1029; //RDP 提示信息

    public static final short MSG_TYPE_MSG_HEART = 4004;//心跳消息

    /**
     * 删除用户数据请求
     */
    public static final short MSG_DEL_USER_DATA = 1033;
    public static final short MSG_DEL_USER_DATA_RT = 1034;

    /**
     * 生成登陆用的socket包
     */
    public static MessagePackage getLoginMsgPack(String eid, String finger, String time, String appVer, String windowWh) {

        // check 为 eid、time 与当前分钟时间拼接后的 SHA-512 十六进制串
        String checkU = eid + time + DateUtil.format("yyyy-MM-dd HH:mm");
        // Stays empty when the joined input is empty or SHA-512 is unavailable, and is then sent
        // as an empty string.
        String check = "";
        if (checkU.length() > 0) {
            try {
                // SHA-512 yields 64 bytes, so the finished hex string is 128 characters long.
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                // getBytes() encodes with the platform default charset.
                md.update(checkU.getBytes());
                byte[] digest = md.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xFF turns the signed byte into 0 to 255. Single-digit results
                    // are zero-padded so every byte takes two characters; for example, byte 0x0A
                    // gives "a" and is written as "0a".
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(hex);
                }
                check = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                // The exception is only printed, and the package is still built with an empty
                // check.
                e.printStackTrace();
            }
        }
        MessagePackage pack = new MessagePackage(MSG_LOGIN_REQ);
        pack.putString("eid", eid);
        pack.putString("check", check);

        // window_wh is passed through from the caller as given.
        pack.putString("window_wh", windowWh);
        try {
            // On API 28 and later the long version code is read, and the cast to int keeps only
            // its low 32 bits. Older versions read the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pack.putInt("app_v", (int) MainApp.getContext().getPackageManager().
                        getPackageInfo(MainApp.getContext().getPackageName(), 0).getLongVersionCode());
            } else {
                pack.putInt("app_v", MainApp.getContext().getPackageManager().
                        getPackageInfo(MainApp.getContext().getPackageName(), 0).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, app_v is left out and the package is still returned.
            e.printStackTrace();
        }

        // os_v is always sent as 0.
        pack.putInt("os_v", 0);

        String path = MainApp.getUserInfo().getPath();
        // TextUtils.isEmpty is true for both null and "", so path is omitted in either case.
        if (!TextUtils.isEmpty(path)) {
            pack.putString("path", path);
        }
        return pack;
    }

    /**
     * 客户端请求页面信号
     */
    public static MessagePackage getSearchPageMsgPack(String eid) {
        MessagePackage pack = new MessagePackage(MSG_ASK_PAGE);
        pack.putString("eid", eid);
        return pack;
    }

    /**
     * The id passed as index is sent under eid. QStime is the time the package is built, in epoch
     * milliseconds.
     */
    public static MessagePackage getHeartMsgPack(String index, int QS) {
        MessagePackage pack = new MessagePackage(MSG_TYPE_MSG_HEART);
        pack.putString("eid", index);
        pack.putInt("RDP_opt", QS);
        pack.putLong("QStime", System.currentTimeMillis());
        return pack;
    }

    /**
     * 客户端触发事件之触发
     *
     * @param index   设备ID
     * @param trigger 触发信号
     * @param tid     跟踪ID
     */
    public static MessagePackage getTriggerMsgPack(String index, String trigger, String tid) {
        MessagePackage pack = new MessagePackage(MSG_NEW_ETRIGGER);
        pack.putString("eid", index);
        pack.putString("trigger", trigger);
        pack.putString("tid", tid);
        return pack;
    }

    /**
     * 手机端模拟点击事件
     *
     * @param itemJson      点击的元素描述
     * @param hash          UI图片标识
     * @param mouseClick    点击方式
     * @param page_hash     当前页面截图hash
     * @param button_type   目标类型
     * @param button_mixstr 以 page_id 发送
     */
    public static MessagePackage getClickMsgPack(String itemJson, String hash, int mouseClick, String page_hash, int button_type, String button_mixstr) {

        // button_type and button_mixstr are sent under target_type and page_id, so the field names
        // differ from the parameter names.
        MessagePackage pack = new MessagePackage(MSG_CLICK_ITEM);
        pack.putString("item_json", itemJson);
        pack.putString("hash", hash);
        pack.putInt("mouse_click", mouseClick);
        pack.putString("page_hash", page_hash);
        pack.putInt("target_type", button_type);
        pack.putString("page_id", button_mixstr);
        return pack;
    }

    /**
     * socket 消息   窗口大小
     */
    public static MessagePackage getResizeWindowMsgPack(String rdp_index, String page_id, int width, int height) {
        // Here app_id goes out as a string, while getAppInOutMsgPack sends app_id as an int.
        MessagePackage pack = new MessagePackage(MSG_RESIZE_WINDOW);
        pack.putString("app_id", rdp_index);
        pack.putString("page_id", page_id);
        pack.putInt("width", width);
        pack.putInt("height", height);
        return pack;
    }

    /**
     * 手机APP流入流出控制
     *
     * @param rdp_index 当前的rdp连接Index
     * @param io        流入流出类型
     */
    public static MessagePackage getAppInOutMsgPack(int rdp_index, int io) {
        MessagePackage pack = new MessagePackage(MSG_APP_IN_OUT);
        pack.putInt("app_id", rdp_index);
        pack.putInt("type", io);

        return pack;
    }

    /**
     * 主动注销rdp
     */
    public static MessagePackage getLogOffRdp(int gid) {

        // eid comes from Config.userid rather than a parameter, and gid is sent under type.
        MessagePackage pack = new MessagePackage(MSG_LOGOFF_RDP);
        pack.putString("eid", String.valueOf(Config.userid));

        pack.putInt("type", gid);
        return pack;
    }

    public static MessagePackage getClickVoiceMsgPack(int id) {
        // The voice and recall packages each carry only the numeric message id.
        MessagePackage pack = new MessagePackage(MSG_CLICK_VOICE_ITEM);
        pack.putInt("id", id);
        return pack;
    }

    public static MessagePackage getRecallMsgPack(int id) {
        MessagePackage pack = new MessagePackage(MSG_RECALL_MSG);
        pack.putInt("id", id);
        return pack;
    }

    public static MessagePackage getDelDataMsgPack(String eid, int type) {
        MessagePackage pack = new MessagePackage(MSG_DEL_USER_DATA);
        pack.putString("eid", eid);
        pack.putInt("type", type);
        return pack;
    }
}
