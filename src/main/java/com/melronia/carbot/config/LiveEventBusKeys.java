/*
 * String key constants for messaging, login, navigation, Bluetooth and server-connection events.
 * As static final Strings they are compile-time constants that javac copies into each class using
 * them, so changing a value needs those classes rebuilt too. Every value differs from every other,
 * which keeps any two keys from matching the same entries.
 */
package com.melronia.carbot.config;

public class LiveEventBusKeys {
    /**
     * The first group uses short lower-case values, while most later keys repeat the constant's
     * own name; either style works as long as each value stays unique.
     */
    public static final String LD_KEY_HAS_NEW_MSG = "rdp_has_new_msg"; // 是否有新消息
    public static final String LD_KEY_RDP_WECHAT_LOGIN = "rdp_wechat_login"; // rdp 微信登录 -> 用户登录
    public static final String LD_KEY_RDP_CHANGE = "rdp_change"; // rdp 微信切换
    public static final String LD_KEY_RDP_LOGOFF = "rdp_logoff"; // rdp 微信注销
    public static final String LD_KEY_RDP_RECALL = "rdp_recall"; // rdp 善后
    public static final String LD_KEY_RDP_CLICK_RT = "rdp_click_rt"; //rdp clist点击后回调
    public static final String LD_KEY_RDP_TRIGGER_RT = "rdp_trigger_rt"; //rdp trigger点击后回调
    public static final String LD_KEY_EXEC_TRIGGER = "exec_trigger"; //执行trigger
    /**
     * The value equals the constant name, so code that uses the literal instead of the constant
     * must match that exact spelling.
     */
    public static final String LD_KEY_BLE_CONNECT = "LD_KEY_BLE_CONNECT"; //蓝牙连接
    public static final String LD_KEY_UPDATE_VIEW = "update_view"; //刷新界面
    /**
     * logout_wx and logout_wx_success are separate strings, so code keyed on the first never
     * matches the second.
     */
    public static final String LD_KEY_LOGOUT_WX = "logout_wx"; //用户执行微信退出
    public static final String LD_KEY_LOGOUT_WX_SUCCESS = "logout_wx_success"; //执行微信登出成功
    public static final String LD_KEY_WX_LOGGED_IN = "LD_KEY_WX_LOGGED_IN"; // 微信登录
    public static final String LD_KEY_APP_CONFIG_RT = "LD_KEY_APP_CONFIG_RT"; // 拿到配置之后的回调方法

    public static final String LD_KEY_RDP_ENABLE_RECALL = "LD_KEY_RDP_ENABLE_RECALL"; // 控制微信消息输入框
    public static final String LD_KEY_RDP_OPEN_CHAT_FAIL = "LD_KEY_RDP_OPEN_CHAT_FAIL"; // 打开聊天失败
    public static final String LD_KEY_RDP_LOGIN_STATUS = "LD_KEY_RDP_LOGIN_STATUS"; // 控制获取二维码
    public static final String LD_KEY_RDP_LOGIN_FINISH = "LD_KEY_RDP_LOGIN_FINISH"; // 控制登录
    public static final String LD_KEY_RDP_SERVER_DIS = "LD_KEY_RDP_SERVER_DIS"; // 登录完成之后如果远程服务器出问题，提示用户修复
    public static final String LD_KEY_NAVIGATION_GPS = "LD_KEY_NAVIGATION_GPS"; // 导航GPS
    public static final String LD_KEY_NAVIGATION_INFO = "LD_KEY_NAVIGATION_INFO"; // 导航路况
    public static final String LD_KEY_NAVIGATION_ZOOM = "LD_KEY_NAVIGATION_ZOOM"; // 导航缩放
    public static final String LD_KEY_NAVIGATION_VIEW_MODE = "LD_KEY_NAVIGATION_VIEW_MODE"; // 导航观察模式
    public static final String LD_KEY_NAVIGATION_OVERVIEW = "LD_KEY_NAVIGATION_OVERVIEW"; // 导航视角预览
    public static final String LD_KEY_NAVIGATION_EXIT = "LD_KEY_NAVIGATION_EXIT"; // 导航退出
    public static final String LD_KEY_NAVIGATION_SPEED = "LD_KEY_NAVIGATION_SPEED"; // 导航路段限速
    public static final String LD_KEY_NAVIGATION_VIEW_SHOW = "LD_KEY_NAVIGATION_VIEW_SHOW"; // 导航视角显示
    public static final String LD_KEY_BLE_SEARCH_RESULT = "LD_KEY_BLE_SEARCH_RESULT"; // 蓝牙搜索结果
    public static final String LD_KEY_NAVIGATION_SERVICE_AREA = "LD_KEY_NAVIGATION_SERVICE_AREA"; // 导航服务区提醒
    /**
     * The value ends in _GET_RESULT unlike the constant name, so code matching by literal must use
     * the value, not the name.
     */
    public static final String LD_KEY_NAVIGATION_SEARCH_RESULT = "LD_KEY_NAVIGATION_SEARCH_GET_RESULT"; // 导航搜索
    public static final String LD_KEY_NEW_MULTIPLE_TALK = "LD_KEY_NEW_MULTIPLE_TALK"; // 新的微信多聊
    public static final String LD_KEY_MAPPING_LOGIN = "LD_KEY_MAPPING_LOGIN"; // mapping_login
    /**
     * LD_KEY_MP_CONNECTED and LD_KEY_MP_DISCONNECTED carry lower-case values unlike their
     * neighbours, and both begin with mapping_server_, so a prefix match would catch either.
     */
    public static final String LD_KEY_MP_CONNECTED = "mapping_server_connected_success"; // mp_connected
    public static final String LD_KEY_MP_CLOSED = "LD_KEY_MP_CLOSED"; // mp_closed
    public static final String LD_KEY_GET_RDP_SERVER = "LD_KEY_GET_RDP_SERVER"; // 存储rdp_server_status
    public static final String LD_KEY_RECOGNISE_COMMAND = "LD_KEY_RECOGNISE_COMMAND"; // 识别到语音指令
    public static final String LD_KEY_MP_DISCONNECTED = "mapping_server_disconnected"; // mpDisconnected
    public static final String LD_KEY_RDP_LOGIN_SHOW_AGREEMENT = "LD_KEY_RDP_LOGIN_SHOW_AGREEMENT";
    public static final String LD_KEY_CAR_NET_CARD_ACTIVATE = "LD_KEY_CAR_NET_CARD_ACTIVATE"; // 车网卡激活
    public static final String LD_KEY_RESET_SEARCH_LOADING = "LD_KEY_RESET_SEARCH_LOADING"; // 重置搜索加载状态
    public static final String LD_KEY_FEEDS_STATUS_CHANGE = "LD_KEY_FEEDS_STATUS_CHANGE"; // 图文播放状态改变
    public static final String LD_KEY_WAKE_UP_RT = "LD_KEY_WAKE_UP_RT";  // 语音唤醒
    public static final String LD_KEY_FREE_RDP_SERVER_RT = "LD_KEY_FREE_RDP_SERVER_RT";  // 释放rdpServer

}
