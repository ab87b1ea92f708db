/*
 * Central store of app-wide settings. Compile-time constants (protocol message codes, permission
 * request codes, directory names, play and reply modes, broadcast actions, server endpoints) sit
 * beside mutable public static fields that any class can read or overwrite, such as userid,
 * username, password, the player flags and the current skin mode. Nothing here synchronises
 * access, so each mutable field simply holds whatever the last writer stored. The nested SkinMode
 * enum maps between numeric skin ids and radio-button view ids, and falls back to auto when a
 * lookup finds no match.
 */
package com.melronia.carbot.config;

import com.melronia.carbot.R;
import com.melronia.carbot.media.ui.fragment.MediaBaseFragment;

import java.util.HashMap;

public class Config {

    /**
     * Starts at 0 until a caller assigns it; being public, static and non-final, every reader sees
     * the latest write.
     */
    public static int userid = 0;

    public static int wx_type = 1;

    public static boolean isInFmPlayer = false;

    public static boolean isInMusicPlayer = false;

    /**
     * Private and reached only through the getter and setter below; as an int field it begins at
     * 0, the same value as PLAY_TYPE_ORDER, until setNewsPlayType is called.
     */
    private static int newsPlayType;

    /**
     * Same pattern as newsPlayType: starts at 0 and changes only through setFmPlayType.
     */
    private static int fmPlayType;

    /**
     * A compile-time constant false, so code inside an if on this flag is dead code in the built
     * app.
     */
    public static final boolean isTestJump = false;

    public static boolean scanDialogShowing;

    /**
     * password, username and secret have no initialiser and stay null until assigned, so readers
     * must allow for null.
     */
    public static String password;

    public static String username;

    public static String secret;

    public static boolean is_support_skin_mode_system = false;

    public static final String TEMP_LOG_NAME = "temp_log.log";

    /**
     * Null until a fragment type is stored here.
     */
    public static MediaBaseFragment.FragmentType lastFragmentType = null;

    /**
     * Skin mode ids 1 to 4; getSkinModeById compares against these exact values, so they must stay
     * distinct.
     */
    public static final int SKIN_MODE_SYSTEM = 0x1;  // 0001
    public static final int SKIN_MODE_AUTO = 0x2;     // 0010
    public static final int SKIN_MODE_NIGHT = 0x3;   // 0011
    public static final int SKIN_MODE_DAY = 0x4;     // 0100

    /**
     * Both start as null until a skin is chosen and stored.
     */
    public static String skinName;
    public static SkinMode current_skin_mode;

    /**
     * The smart-tip action id of each page (by its simple class name): the general tips on the
     * main page, music, navigation and WeChat tips on their pages.
     */
    public static HashMap<String, String> actionIds = new HashMap<String, String>() {{
        // The double-brace initialiser creates an anonymous HashMap subclass whose instance block
        // runs these puts once, when Config is initialised. Several pages share one id, e.g. all
        // three media pages map to "2". The map is public and mutable, so entries can be added or
        // replaced at runtime.
        put("MainPageActivity", "1");
        put("MediaIndexActivity", "2");
        put("MusicListActivity", "2");
        put("MusicPlayerActivity", "2");
        put("NavigationViewActivity", "3");
        put("BdNavigationViewActivity", "3");
        put("WxListActivity", "4");
    }};


    public static final String APP_PACKAGE_NAME = "com.melronia.carbot";
    /**
     * LAST_MUSIC_NAME and SEND_MUSIC are not final, unlike their neighbours, so they can be
     * reassigned at runtime and callers read the field rather than an inlined copy.
     */
    public static String LAST_MUSIC_NAME = "last_music_name";                        //最后播放的歌曲名
    public static String SEND_MUSIC = "send_music";        //点击发送时选中的歌曲名
    public static final String IS_MUSIC_SEARCH = "is_music_search";

    public static final String AUTO_TEST_NOTIFY = "https://service.example/train/Home/AutoTest/notify";

    /**
     * Seven fixed strings, so an index into this array must lie in 0 to 6.
     */
    public static final String[] TIP_A = {
            "试试音乐的功能，如“播放音乐”",
            "试试导航的功能，如“导航到附近的加油站”",
            "试试微信的功能，如“发微信给妈妈”",
            "试试打电话的功能，如“打电话给爸爸”",
            "试试天气的功能，如“今天天气”",
            "试试有声节目的功能，如“我想郭德纲的相声”",
            "试试有声节目的功能，如“播放新闻”",
    };
    /**
     * Three strings, so valid indexes are 0 to 2.
     */
    public static final String[] NEW_USER_TIP_A = {
            "没听到你说话哦，请直推重新唤醒，听到滴声后再说话。",
            "没听到你说话哎，下次你可对着我的方向说话大点声。",
            "下次直推激活后，请对着我的方向说话大声点。"
    };

    /**
     * WH_TIME and WH_TIME_CH are parallel arrays: index 0, 1 and 2 hold the same day in each, e.g.
     * index 1 pairs "tomorrow" with "明天", so both must be edited together.
     */
    public static final String[] WH_TIME = {"today", "tomorrow", "aftertomorrow"};
    public static final String[] WH_TIME_CH = {"今天", "明天", "后天"};

    public static final int NEW_USER_VOICE_LIMIT = 66;
    public static final int ACTION_LOGIN_WECHAT = 0x1010;
    public static final int CHECK_APP_FOREGROUND = 0x999;

    /**
     * Operation codes run 0 to 5 with no gaps or repeats.
     */
    public static final int PLAY_OPERATE_START = 0;                        // 播放
    public static final int PLAY_OPERATE_PAUSE = 1;                        // 暂停
    public static final int PLAY_OPERATE_RESUME = 2;                    // 继续
    public static final int PLAY_OPERATE_NEXT = 3;                        // 下一首
    public static final int PLAY_OPERATE_PRE = 4;                        // 上一首
    public static final int PLAY_OPERATE_SIMILAR = 5;                    // 相似歌曲


    /**
     * The order codes skip 1, so a stored value of 1 matches none of these three.
     */
    public static final int PLAY_TYPE_ORDER = 0;                        // 顺序播放
    public static final int PLAY_TYPE_LOOP = 2;                            // 循环播放
    public static final int PLAY_TYPE_RANDOM = 3;                        // 随机播放

    public static final int REPLY_WX_MODE_NO_ASK = 1;                    // 收到后不询问
    public static final int REPLY_WX_MODE_ONLY_PERSON = 2;                // 只问指定人
    public static final int REPLY_WX_MODE_ALL_ASK = 3;                    // 收到后询问


    /**
     * SEND_WX_MODE_ASK equals REPLY_WX_MODE_NO_ASK (1) and SEND_WX_MODE_COUNTDOWN equals
     * REPLY_WX_MODE_ONLY_PERSON (2), so an int alone does not tell which family it came from.
     */
    public static final int SEND_WX_MODE_ASK = 1;                        // 发送前询问 --> 即收到后不询问
    public static final int SEND_WX_MODE_COUNTDOWN = 2;                    // 倒计时发送 --> 即收到后询问


    /**
     * The four request codes 101 to 104 are distinct, so a permission-result callback can tell the
     * requests apart by code.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTRACTS = 101;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 102;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 103;
    public static final int MY_PERMISSIONS_REQUEST_RECORD = 104;
    public static final String DEVICE_NAME = "车小明";
    public static final String DEVICE_SHORT_NAME = "小明";
    public static final String CARD_NAME = "chexiaomingcard";
    public static final String ACTION_BIND_CAR_NET_CARD = "bind_car_net_card";
    public static final String ACTION_INIT_NAVIGATION_TOOL = "ACTION_INIT_NAVIGATION_TOOL";
    public static final String ACTION_SWITCH_NAVIGATION_TYPE = "ACTION_SWITCH_NAVIGATION_TYPE";
    public static final String ACTION_SCREEN_BROADCAST = "com.melronia.carbot.util.screen";
    public static final String ACTION_BLUE_BROADCAST = "com.melronia.carbot.bluetooth.BluetoothService";
    public static final String ACTION_BLUETOOTH_CONNECT = "BluetoothConnect";
    public static final String ACTION_CLOUD_DATA_CHANGE = "action_cloud_data_change";
    /**
     * 内容订阅
     */
    public static final int TYPE_PLAY_METHOD = 1;                        // 顺序、随机、单曲循环
    public static final int TYPE_PLAY_OPERATE = 2;                        // 播放、暂停、继续、上一首、下一首、相似
    public static final int TYPE_FOCUS = 3;                                // 收藏、取消收藏
    public static final int TYPE_SEARCH = 4;                            // 搜索
    public static final int TYPE_LOAD = 5;                                // 缓冲结束

    public static final int LIST_PAGE_PER = 6;                            //翻页 单页个数

    /**
     * Single path segments with no separators.
     */
    public static final String APP_DEFAULT_ROOT_DIR = "EICarbot";
    public static final String TMP_DIR = "tmp";
    public static final String CONFIG_DIR = "configs";
    public static final String LOG_DIR = "logs";
    public static final String IMG_DIR = "img";
    public static final String AUDIO_DIR = "audios";
    public static final String CACHE_VALUE = "cache_value";

    /**
     * App type codes run 0 to 6 with no gaps.
     */
    public static final int APP_TYPE_BASE = 0;
    public static final int APP_TYPE_WX = 1;
    public static final int APP_TYPE_MUSIC = 2;
    public static final int APP_TYPE_NAV = 3;
    public static final int APP_TYPE_NEWS = 4;
    public static final int APP_TYPE_FEEDS = 5;
    public static final int APP_TYPE_CALL = 6;


    // 内容
    public static final int HANDLER_MSG_FEEDS_UPDATE_NEWS = 0x81;

    /**
     * The four content strings have no initialiser and are null until set.
     */
    public static String contentOne;
    public static String contentTwo;
    public static String contentThree;
    public static String contentFour;

    /**
     * Each constant carries a numeric id from the SKIN_MODE_ constants and the view id of its
     * radio button; both fields are final and fixed at construction.
     */
    public enum SkinMode {
        system(SKIN_MODE_SYSTEM, R.id.radio_skin_system),
        auto(SKIN_MODE_AUTO, R.id.radio_skin_auto),
        night(SKIN_MODE_NIGHT, R.id.radio_skin_night),
        day(SKIN_MODE_DAY, R.id.radio_skin_day);

        private final int id;
        private final int resId;

        SkinMode(int id, int resId) {
            this.id = id;
            this.resId = resId;
        }

        public int getId() {
            return id;
        }

        public int getResId() {
            return resId;
        }

        // 根据id获取对应的SkinMode实例
        public static SkinMode getSkinModeById(int id) {
            // Linear scan over the four constants: getSkinModeById(3) returns night, while an id
            // outside 1 to 4, such as 0 or 5, falls through to auto rather than null.
            for (SkinMode mode : values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }
            return SkinMode.auto;
        }

        // 根据资源id获取对应的SkinMode实例
        public static SkinMode getSkinModeByResId(int resId) {
            // Same scan keyed on the view id; any id not belonging to one of the four radio
            // buttons yields auto, so callers never receive null.
            for (SkinMode mode : values()) {
                if (mode.getResId() == resId) {
                    return mode;
                }
            }
            return SkinMode.auto;
        }
    }

    // ==================================Smart Tips==================================

    /*执行智能提示 URL*/
    public static final String GET_SMART_TIPS_URL = "https://api.service.example/api/tip/smart_tip_query";

    /*智能提示 时间间隔*/
    public static long TIPS_DAYTIME;

    public static int getNewsPlayType() {
        return newsPlayType;
    }

    public static void setNewsPlayType(int newsPlayType) {
        Config.newsPlayType = newsPlayType;
    }

    public static int getFmPlayType() {
        return fmPlayType;
    }

    public static void setFmPlayType(int fmPlayType) {
        Config.fmPlayType = fmPlayType;
    }

    /**
     * Both request URLs are non-final and can be reassigned at runtime.
     */
    public static String REQUEST_SMS = "https://portal.example/carbot/api/Index/sms";
    public static String REQUEST_CHECK_SMS = "https://portal.example/eippt/Home/Index/checksms";

    //配置tcp发送消息登录静态类的变量

    public static final int SMART_TIPS = 4001;
    /**
     * Request codes pair with a reply code one higher, e.g. login 3002 with 3003 and the secret
     * login 3009 with 3010; the short type limits every code to at most 32767.
     */
    public static final short MESSAGEPACK_TYPE_LOGIN = 3002;                    //登录
    public static final short MESSAGEPACK_TYPE_LOGINRETURN = 3003;                //登录
    public static final short MESSAGEPACK_TYPE_LOGINSECRET = 3009;                //登录
    public static final short MESSAGEPACK_TYPE_LOGINSECRETRETURN = 3010;        //登录
    public static final short MESSAGEPACK_TYPE_REGISTER = 3011;                //获取验证码
    public static final short MESSAGEPACK_TYPE_REGISTER_RETURN = 3012;            //获取验证码
    public static final short MESSAGEPACK_TYPE_PHONE_USER_AUDIO = 3013;
    public static final short MESSAGEPACK_TYPE_PHONE_USER_AUDIO_RT = 3014;
    public static final short MESSAGEPACK_TYPE_USER_LOG = 3014;                //上传用户日志
    public static final short MESSAGEPACK_TYPE_USER_LOG_RT = 3015;                //上传用户日志返回

    /**
     * 发送常规常规数据至服务端
     */
    public static final short MSG_ROBOT_SEND_COMMON_DATA = 2014;
    public static final short MSG_ROBOT_SEND_COMMON_DATA_RT = 2015;
    /**
     * 听新闻请求
     */
    public static final short MSG_ROBOT_REQUEST_NEWS = 2017;
    public static final short MSG_ROBOT_REQUEST_NEWS_RT = 2018;
    /**
     * 获取推荐音乐协议
     */
    public static final short MSG_ROBOT_REQUEST_MUSIC_RECOMMEND = 2019;
    public static final short MSG_ROBOT_REQUEST_MUSIC_RECOMMEND_RT = 2020;
    public static final String SOCKET_IP = "api.service.example";
    public static final int SOCKET_PORT = 9110;
    public static final int SOCKET_RETURN = 10009;
}
