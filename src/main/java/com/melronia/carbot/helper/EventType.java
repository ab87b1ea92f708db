/*
 * Defines a fixed catalogue of tracked app events, each pairing a string id with a Chinese display
 * label, grouped by the section comments above each block. Callers pick a constant and read its
 * id, label, type or param through the getters. Every constant listed uses the two-argument
 * constructor, so each one reports type 1 and a null param.
 */
package com.melronia.carbot.helper;

public enum EventType {
    // 设备信息
    connect_device("1_1_1", "连接设备"),
    /**
     * Ids take the form of three numbers joined by underscores, and within a group the last number
     * is not always consecutive, as the jump from 2_1_4 to 2_1_7 further down shows, so code must
     * not infer a constant from its position or a counter.
     */
    disconnect_device("1_1_2", "断开设备"),
    connect_car_ble("1_1_3", "连接车载蓝牙"),
    disconnect_car_ble("1_1_4", "断开车载蓝牙"),

    // 基础交互
    press_screen("2_1_1", "点击屏幕"),
    press_button("2_1_2", "点击按钮"),
    /**
     * The label returned by getName differs from the enum's built-in name(): for this constant
     * getName gives the Chinese text while name() gives "wake".
     */
    wake("2_1_3", "语音识别激活成功"),
    forward("2_1_4", "触发直推手势"),
    close_voice("2_1_7", "语音输入框被关闭"),
    wake_not_input("2_1_8", "激活语音但没有说话"),
    exec_trigger("2_1_9", "收到可执行Trigger"),
    no_result("2_1_10", "收到无返回"),
    background("2_1_11", "进入后台"),
    ble_press("2_1_12", "截获蓝牙上/下一首"),
    trigger_voice_wake("2_1_13", "触发语音唤醒"),
    click_floating("2_1_14", "点击浮球"),
    drag_floating("2_1_15", "拖动浮球"),
    
    // 登录逻辑
    login_success("3_1_1", "登录成功"),
    press_one_click_login("3_1_2", "点击一键登录"),
    press_login_btn("3_1_3", "点击登录按钮"),

    // 权限申请
    request_permission_location("3_2_4", "申请定位权限"),
    request_permission_ble("3_2_5", "申请蓝牙权限"),
    request_permission_contact("3_2_6", "申请通讯录权限"),
    request_permission_radio("3_2_7", "申请麦克风权限"),

    // 向导
    guide_enter("3_3_1", "进入向导"),
    guide_skip("3_3_2", "点击跳过"),
    guide_complete("3_3_6", "向导完成"),

    // 连接
    auto_connect_device("4_3_1", "启动app自动搜索设备"),
    ble_close("4_3_2", "搜索时蓝牙未打开"),
    background_connect("4_3_3", "执行了后台连接机制"),

    // 首页
    home_press_active("5_1_1", "首页-点击活动区"),
    home_press_skill_center("5_1_3", "首页-点击技能中心"),
    home_press_personal_center("5_1_15", "首页-点击个人中心"),
    home_press_mileage("5_1_16", "首页-点击里程标签"),

    // 个人中心
    personal_click_add_device("5_2_1", "个人中心-点击添加设备"),
    personal_click_my_car("5_2_2", "个人中心-点击我的车辆"),
    personal_click_place("5_2_3", "个人中心-点击常去地"),
    personal_click_skill_center("5_2_4", "个人中心-点击技能中心"),
    personal_click_manage_device("5_2_5", "个人中心-点击设备管理"),
    personal_click_guide("5_2_6", "个人中心-点击使用向导"),
    personal_click_video("5_2_7", "个人中心-点击查看操作视频"),
    personal_click_setting("5_2_8", "个人中心-点击设置"),

    // 多设备管理
    device_manage_add("5_3_1", "点击添加设备"),
    device_manage_switch("5_3_2", "点击切换设备"),
    device_manage_delete("5_3_3", "点击删除设备"),
    device_manage_delete_success("5_3_4", "设备删除成功"),
    device_manage_more("5_3_5", "点击更多"),
    device_manage_auto_run_close("5_3_6", "自启动关闭"),
    device_manage_auto_run_open("5_3_7", "自启动打开"),

    // 微信
    wx_push("6_1_1", "微信-推送新消息"),
    wx_enter_chat("6_1_2", "微信-进入聊天页"),
    wx_chat_press_msg("6_1_3", "微信-点击消息"),
    wx_send_success("6_1_4", "微信-发送成功"),
    wx_recall_success("6_1_5", "微信-撤回成功"),
    wx_press_recall("6_1_6", "微信-点击撤回按钮"),
    wx_press_cancel("6_1_7", "微信-点击取消执行"),
    wx_send_after_canceled("6_1_8", "微信-点击取消执行后将消息发送"),
    /**
     * Within this one commented group the middle number of the id changes from 1 to 2, then 3, 4
     * and 5, so the group comment and the id's middle segment do not map one to one.
     */
    wx_list_press_user("6_2_1", "微信-点击联系人"),
    wx_start_login("6_3_1", "微信-开始登录"),
    wx_start_rdp("6_3_2", "微信-开始连接RDP"),
    wx_rdp_connect_success("6_3_3", "微信-连接RDP成功"),
    wx_rdp_connect_fail("6_3_4", "微信-连接RDP失败"),
    wx_start_mapping("6_3_5", "微信-开始连接mapping socket"),
    wx_mapping_connect_success("6_3_6", "微信-连接mapping socket成功"),
    wx_mapping_connect_fail("6_3_7", "微信-连接mapping socket失败"),
    wx_click_logout("6_4_1", "微信-点击退出登录按钮"),
    wx_send_login_package("6_4_2", "微信-发送登录包"),
    wx_send_login_package_success("6_4_3", "微信-发送登录包成功"),
    wx_send_login_package_fail("6_4_4", "微信-发送登录包失败"),
    wx_send_ask_page("6_4_5", "微信-申请查微信是在什么界面"),
    wx_receive_confirm("6_4_6", "微信-收到确认登录"),
    wx_receive_qrcode("6_4_7", "微信-收到二维码"),
    wx_send_qrcode("6_4_8", "微信-二维码开始传输"),
    wx_qrcode_success("6_4_9", "微信-二维码传输成功"),
    wx_qrcode_fail("6_4_10", "微信-微信二维码传输失败"),
    wx_click_scan("6_4_11", "微信-点击前往扫码按钮"),
    wx_qrcode_update("6_4_12", "微信-微信二维码更新"),
    wx_qrcode_scan_success("6_4_13", "微信-微信扫码成功"),
    wx_login_success("6_5_1", "微信-微信登录成功"),
    wx_disconnect_server("6_5_2", "微信-微信断开"),

    // 导航
    nav_open_gas_station("7_1_4","打开加油站"),
    nav_open_charge("7_1_5","打开充电桩"),
    nav_press_search_button("7_1_8", "点击搜索按钮"),
    nav_press_home("7_1_10", "点击回家"),
    nav_press_company("7_1_11", "点击去公司"),
    nav_press_often_place("7_1_12", "点击常去地点"),
    nav_press_back("7_1_13", "点击返回"),
    nav_start("7_2_1", "发起导航"),
    nav_move("7_2_2", "拖动屏幕"),
    nav_press_stop("7_2_4", "点击退出导航"),
    /**
     * This label says it covers both manual exits and command-driven exits, unlike nav_press_stop
     * above, which records only the tap.
     */
    nav_stop("7_2_5", "退出导航 包含手动和指令"),
    nav_complete("7_2_6", "完成导航"),
    nav_back("7_2_7", "返回导航"),
    nav_back_home("7_2_8", "返回首页"),


    // 音乐
    music_index_press_like("8_1_7", "点击我的喜欢"),
    music_index_press_recent("8_1_8", "点击最近播放"),
    music_index_press_recommend("8_1_9", "点击推荐音乐"),
    music_index_press_guess("8_1_10", "点击猜你喜欢的歌曲"),
    music_index_press_switch_guess("8_1_11", "点击猜你喜欢的换一批按钮"),

    // FM
    fm_index_press_rank("8_5_1", "点击排行榜"),
    fm_index_press_like("8_5_2", "点击我的订阅"),
    fm_index_press_recommend("8_5_3", "点击推荐"),
    fm_index_press_recent("8_5_4", "点击播放历史"),
    fm_index_press_guess("8_5_5", "点击猜你喜欢的专辑"),
    fm_index_press_switch_guess("8_5_6", "点击猜你喜欢专辑的换一批按钮"),

    //音乐通用
    media_press_search("8_6_1", "点击搜索按钮"),
    media_press_back("8_6_2", "点击返回"),
    media_press_media_player("8_6_3", "点击播放控件"),
    media_press_media_player_control("8_6_4", "点击控件内的暂停/播放"),
    /**
     * Constants under this comment switch their first id segment from 8 to 9, so the leading
     * number does not always match the section comment it sits under.
     */
    media_search_press_cancel("9_5_1", "点击取消"),
    media_search_switch_type("9_5_2", "切换搜索类型"),
    media_search_exec("9_5_3", "执行搜索"),
    media_search_press_play_all("9_5_4", "点击播放全部"),
    media_search_press_item("9_5_5", "点击列表项"),
    media_player_list_enter("9_6_1", "进入播放列表页"),
    media_player_detail_enter("9_6_2", "进入播放详情页"),
    media_player_open_list("9_6_3", "点击展开列表"),
    media_player_close_list("9_6_4", "点击收起列表"),
    media_player_press_control("9_6_5", "点击播放/暂停"),
    media_player_press_play_mode("9_6_6", "点击播放模式"),
    media_player_press_item("9_6_7", "点击列表项"),
    media_player_press_remove_item("9_6_8", "点击删除列表项"),
    media_player_press_like_item("9_6_9", "点击收藏/喜欢列表项"),


    // 应用恢复
    auto_recover_show_nav("10_1_1", "显示了可恢复导航"),
    auto_recover_exec_nav("10_1_2", "执行了恢复导航"),
    auto_recover_music("10_1_3", "执行了音乐恢复"),
    auto_recover_fm("10_1_4", "执行了fm恢复"),
    auto_recover_wx("10_1_5", "执行了微信恢复"),
    auto_recover_wx_cancel("10_1_6", "微信恢复被取消"),

    // 快速选择
    quick_search_create_nav("11_1_1", "建立了导航的快速选择"),
    quick_search_create_wx("11_1_2", "建立了微信的快速选择"),
    quick_search_create_call("11_1_3", "建立了电话的快速选择"),
    quick_search_exec_nav("11_1_4", "执行了导航的快速选择"),
    quick_search_exec_wx("11_1_5", "执行了微信的快速选择"),
    quick_search_exec_call("11_1_6", "执行了电话的快速选择"),
    quick_search_cancel_nav("11_1_7", "取消了导航的映射"),
    quick_search_cancel_wx("11_1_8", "取消了微信的映射"),
    quick_search_cancel_call("11_1_9", "取消了电话的映射"),

    // 电话
    call_search("12_1_1", "搜索联系人"),
    call("12_1_2", "拨打电话"),

    // 指令达成
    exec_search_weather("13_1_3", "执行查询天气"),
    exec_search_limit("13_1_4", "执行查询限号"),
    // 多轮trace
    mt_wx_search_enter("14_1_1", "进入多轮"),
    mt_wx_search_drag("14_1_2", "拖动屏幕"),
    mt_wx_search_press_item("14_1_3", "点击列表项"),
    mt_wx_search_open("14_1_4", "多轮结束打开联系人"),
    mt_wx_search_ask_end("14_1_5", "多轮询问结束"),
    mt_wx_search_hit_corpus("14_1_6", "询问时命中语料"),
    mt_wx_search_miss_corpus("14_1_7", "询问时没有命中语料"),
    mt_wx_search_hit_trigger("14_1_8", "询问时命中了trigger"),
    // 多轮推送内容
    mt_wx_push_enter("14_2_1", "进入多轮"),
    mt_wx_push_hit_corpus("14_2_2", "询问时命中语料"),
    mt_wx_push_miss_corpus("14_2_3", "询问时没有命中语料"),
    mt_wx_push_hit_trigger("14_2_4", "询问时命中了trigger"),
    mt_wx_push_ask_second("14_2_5", "进行了第二轮询问"),
    mt_wx_push_end_open("14_2_6", "多轮结束- 打开新消息"),
    mt_wx_push_end_not_open("14_2_7", "多轮结束- 不打开新消息"),
    // 微信未读消息
    mt_wx_news_enter("14_3_1", "进入多轮"),
    mt_wx_news_hit_corpus("14_3_2", "询问时命中语料"),
    mt_wx_news_miss_corpus("14_3_3", "询问时没有命中语料"),
    mt_wx_news_hit_trigger("14_3_4", "询问时命中了trigger"),
    mt_wx_news_ask_second("14_3_5", "进行了第二轮询问"),
    mt_wx_news_end("14_3_6", "询问结束"),
    mt_wx_news_open("14_3_7", "多轮结束-打开未读消息"),
    // 多轮导航
    mt_nav_enter("14_4_1", "进入多轮"),
    mt_nav_hit_corpus("14_4_2", "询问时命中语料"),
    mt_nav_miss_corpus("14_4_3", "询问时没有命中语料"),
    mt_nav_hit_trigger("14_4_4", "询问时命中了trigger"),
    mt_nav_ask_second("14_4_5", "进行了第二轮询问"),
    mt_nav_end("14_4_6", "多轮结束"),
    mt_complete_start_nav("14_4_7", "多轮结束-发起了导航"),
    // 多轮拨打电话
    mt_call_enter("14_5_1", "进入多轮"),
    mt_call_hit_corpus("14_5_2", "询问时命中语料"),
    mt_call_miss_corpus("14_5_3", "询问时没有命中语料"),
    mt_call_hit_trigger("14_5_4", "询问时命中了trigger"),
    mt_call_ask_second("14_5_5", "进行了第二轮询问"),
    mt_call_end("14_5_6", "多轮结束"),
    mt_complete_start_call("14_5_7", "多轮结束-发起了通话"),
    /**
     * The semicolon ends the constant list; it is required because fields, constructors and
     * methods follow in the enum body.
     */
    ;
    /**
     * Used by every constant listed; it sets only id and label, leaving type at its initializer
     * value of 1 and param at null.
     */
    EventType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Holds the underscore-separated code such as "2_1_3"; assigned once in a constructor and
     * never changed afterwards by this code.
     */
    private String id;
    private String name;

    /**
     * Variant that also sets type and param; the field initializer for type runs before this body,
     * so a passed value such as 2 replaces the default 1.
     */
    EventType(String id, String name, int type, String param) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.param = param;
    }

    /**
     * Default applied to each constant before its constructor body runs, which is why two-argument
     * constants end up with type 1.
     */
    private int type = 1;

    /**
     * Returns the code string, the form to use when an event must be told apart from others with
     * the same label.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the Chinese label, which is not unique across constants.
     */
    public String getName() {
        return name;
    }

    /**
     * Yields 1 unless a constant is built with the four-argument constructor.
     */
    public int getType() {
        return type;
    }
    /**
     * Left null by the two-argument constructor, so callers reading it must handle null.
     */
    private String param;

    /**
     * For every constant listed here this returns null.
     */
    public String getParam() {
        return param;
    }
}
