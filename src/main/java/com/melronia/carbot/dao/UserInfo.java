/*
 * Holds one user's settings and usage counters as a LitePal-persisted row, with the navigation,
 * music and wechat_options groups kept as JSON text. parseFromJson is the main entry point. It
 * fills the fields from a server-style JSON object and saves the row. Along the way it also
 * updates state outside this class: the static BluetoothService.bindBluetooth list, Bluetooth and
 * Car rows, a ConfigHelper flag and the system audio mode. The three option getters substitute
 * built-in default JSON when their field is empty, so they never return null or an empty string.
 */
package com.melronia.carbot.dao;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.netcard.util.NetCardTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class UserInfo extends LitePalSupport {


    //微信类型，固定为 2
    private int weChatType = 2;

    //是否打开了硬件监听开关
    private boolean auto_run;

    //储备硬件
    private String bind_hardwares;

    //是否启用了硬件按钮控制
    private boolean button_control = true;

    //是否启用了车内免唤醒控制
    private boolean voice_wake_control = true;

    //首页地址列表，内部存储为 JSONArray String
    private String user_addrs;

    //导航偏好
    private String nav_like;
    /**
     * Filled by parseFromJson from the "app" entry of a nav_like object; the default text returned
     * by getNav_like never sets it.
     */
    private String navigationType;
    //音乐偏好
    private String music_options;

    //微信偏好
    private String wechat_options;

    //微信消息头像路径
    private String path;

    //用户进行车机互动的次数，少于66次视为新用户
    private int voice_operation_count;
    //语音阅读列表点击
    private int choose_item_count;
    //微信消息发送次数
    private int wechatSendCount;
    //用户登录token
    private String loginToken;
    //公众号消息关闭计数
    private int cancel_wx_count = 0;
    /**
     * parseFromJson resets this to 0 when audio_channel is absent. A value of 1, while
     * MainApp.isBleHeadSetConnected is true, switches the system audio into communication mode.
     */
    private int audioChannel = 0;

    //是否启用了手势控制
    private boolean gesture_control = true;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public String getNavigationType() {
        return navigationType;
    }

    public String getUser_addrs() {
        return user_addrs;
    }

    public void setUser_addrs(String user_addrs) {
        this.user_addrs = user_addrs;
    }

    /**
     * When nav_like is null or empty, the default is written into the field itself, so it also
     * shows in toString and is stored by a later save(). The default turns congestion, charge and
     * high-speed avoidance off, plate-limit avoidance on, and sets sound_like and view_mode to 0.
     */
    public String getNav_like() {
        if (TextUtils.isEmpty(nav_like)) {
            nav_like = "{\"avoiding_congestion\":false, \"avoid_charges\":false, \"avoid_high_speed\":false, \"high_speed_first\":false," +//
                    "\"avoid_limit_number\":true, \"sound_like\":0, \"no_sound\":false, \"view_mode\":0}";
        }
        return nav_like;
    }

    public void setNav_like(String nav_like) {
        this.nav_like = nav_like;
    }

    public boolean isAuto_run() {
        return auto_run;
    }

    public void setAuto_run(boolean auto_run) {
        this.auto_run = auto_run;
    }

    public String getBind_hardwares() {
        return bind_hardwares;
    }

    public void setBind_hardwares(String bind_hardwares) {
        this.bind_hardwares = bind_hardwares;
    }

    /**
     * Same lazy-default pattern as getNav_like; the default turns blue_auto_play and
     * list_recommend on and index_play off.
     */
    public String getMusic_options() {
        if (TextUtils.isEmpty(music_options)) {
            music_options = "{\"index_play\":false, \"blue_auto_play\":true, \"list_recommend\":true}";
        }
        return music_options;
    }

    public void setMusic_options(String music_options) {
        this.music_options = music_options;
    }

    /**
     * Same lazy-default pattern; the default sets use_link and auto_remind_wechat to true,
     * send_mode to 2 and reply_mode to 1.
     */
    public String getWechat_options() {
        if (TextUtils.isEmpty(wechat_options)) {
            wechat_options = "{\"use_link\":true, \"send_mode\":2, \"reply_mode\":1, \"auto_remind_wechat\":true}";
        }
        return wechat_options;
    }

    public void setWechat_options(String wechat_options) {
        this.wechat_options = wechat_options;
    }

    public boolean isButton_control() {
        return button_control;
    }

    public void setButton_control(boolean button_control) {
        this.button_control = button_control;
    }

    public boolean isVoice_wake_control() {
        return voice_wake_control;
    }

    public void setVoice_wake_control(boolean voice_wake_control) {
        this.voice_wake_control = voice_wake_control;
    }

    public int getVoice_operation_count() {
        return voice_operation_count;
    }

    public void setVoice_operation_count(int voice_operation_count) {
        this.voice_operation_count = voice_operation_count;
    }

    public int getChoose_item_count() {
        return choose_item_count;
    }

    public void setChoose_item_count(int choose_item_count) {
        this.choose_item_count = choose_item_count;
    }

    public int getWechatSendCount() {
        return wechatSendCount;
    }

    public void setWechatSendCount(int wechatSendCount) {
        this.wechatSendCount = wechatSendCount;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public int getCancel_wx_count() {
        return cancel_wx_count;
    }

    public void setCancel_wx_count(int cancel_wx_count) {
        this.cancel_wx_count = cancel_wx_count;
    }

    /**
     * A count of 65 still reports a new user, while 66 or more does not; parseFromJson replaces
     * the count rather than adding to it.
     */
    public boolean isNew() {
        return voice_operation_count < 66;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public boolean isGesture_control() {
        return gesture_control;
    }

    public void setGesture_control(boolean gesture_control) {
        this.gesture_control = gesture_control;
    }

    /**
     * json must not be null. The string option fields change only for keys present in json.
     * Switches and counters fall back to defaults when their key is absent: true for button,
     * voice-wake and gesture control, and 0 for the counters and the audio channel. The user row
     * is saved midway, and the car list and audio channel are handled after that save.
     */
    public void parseFromJson(JSONObject json) {
        if (json.has("bind_hardwares")) {
            JSONArray bindHardware = json.optJSONArray("bind_hardwares");
            if (bindHardware != null) {
                // Each entry becomes a new Bluetooth row saved at once. It joins the shared static
                // bindBluetooth list only when contains() reports it absent, so repeated parses
                // don't add entries that contains() treats as equal.
                for (int i = 0; i < bindHardware.length(); i++) {
                    JSONObject hardware = bindHardware.optJSONObject(i);
                    Bluetooth bluetooth = new Bluetooth();

                    // Names beginning with "card" have every "card" occurrence replaced, so
                    // "card_AB12" becomes "chexiaomingcard_AB12".
                    String hdName = hardware.optString("hd_name");
                    if (hdName != null) {
                        if (hdName.startsWith("card")) {
                            hdName = hdName.replace("card", "chexiaomingcard");
                        }
                        bluetooth.setName(hdName);
                    }
                    // When an entry has no address, a renamed card name supplies one from the text
                    // after its first underscore. For example, "chexiaomingcard_AB12" yields
                    // "AB12". A name without an underscore yields the whole name, because indexOf
                    // returns -1 and the substring starts at 0.
                    String address = hardware.optString("address");
                    if (TextUtils.isEmpty(address) && !TextUtils.isEmpty(hdName) && hdName.startsWith("chexiaomingcard")) {
                        address = hdName.substring(hdName.indexOf("_") + 1);
                    }
                    bluetooth.setAddress(address);
                    // optInt gives 0 when last_con_t is missing.
                    bluetooth.setLastUseTime(hardware.optInt("last_con_t"));
                    bluetooth.save();
                    if (!BluetoothService.bindBluetooth.contains(bluetooth)) {
                        BluetoothService.bindBluetooth.add(bluetooth);
                    }
                }
                // The raw array text is stored, so bind_hardwares keeps the received hd_name
                // values rather than the rewritten names.
                setBind_hardwares(bindHardware.toString());
            }
            // Runs whenever the bind_hardwares key exists, even when its value is not an array.
            NetCardTool.checkHasCard();
        }

        if (json.has("user_addrs")) {
            // optJSONArray returns null for a non-array value, so a value already sent as a string
            // is stored as-is through optString.
            JSONArray userAddrs = json.optJSONArray("user_addrs");
            if (userAddrs != null) {
                setUser_addrs(userAddrs.toString());
            } else {
                setUser_addrs(json.optString("user_addrs"));
            }
        }

        if (json.has("nav_like")) {
            // An object is stored as text, and its optional "app" entry sets navigationType. A
            // non-object value is stored via optString and leaves navigationType unchanged.
            JSONObject navLike = json.optJSONObject("nav_like");
            if (navLike != null) {
                setNav_like(navLike.toString());
                if (navLike.has("app")) {
                    setNavigationType(navLike.optString("app"));
                }
            } else {
                setNav_like(json.optString("nav_like"));
            }
        }
        if (json.has("wechat_options")) {
            JSONObject wechatOptions = json.optJSONObject("wechat_options");
            if (wechatOptions != null) {
                setWechat_options(wechatOptions.toString());
            } else {
                setWechat_options(json.optString("wechat_options"));
            }
        }
        if (json.has("music_options")) {
            final JSONObject musicOptions = json.optJSONObject("music_options");
            if (musicOptions != null) {
                setMusic_options(musicOptions.toString());
                // blue_auto_play is pushed into ConfigHelper, as true when missing, but only when
                // music_options arrives as an object.
                ConfigHelper.setAutoRecoverPlayer(musicOptions.optBoolean("blue_auto_play", true));
            } else {
                setMusic_options(json.optString("music_options"));
            }
        }
        if (json.has("button_control")) {
            setButton_control(json.optBoolean("button_control"));
        } else {
            setButton_control(true);
        }
        if (json.has("voice_wake_control")) {
            setVoice_wake_control(json.optBoolean("voice_wake_control"));
        } else {
            setVoice_wake_control(true);
        }
        if (json.has("voice_operation_count")) {
            setVoice_operation_count(json.optInt("voice_operation_count"));
        } else {
            setVoice_operation_count(0);
        }
        if (json.has("choose_item_count")) {
            setChoose_item_count(json.optInt("choose_item_count"));
        } else {
            setChoose_item_count(0);
        }
        if (json.has("wechat_send_count")) {
            setWechatSendCount(json.optInt("wechat_send_count"));
        } else {
            setWechatSendCount(0);
        }
        if (json.has("gesture_control")) {
            setGesture_control(json.optBoolean("gesture_control"));
        } else {
            setGesture_control(true);
        }

        save();

        if (json.has("car_info")) {
            JSONArray carInfo = json.optJSONArray("car_info");
            if (carInfo != null) {
                // 更新车牌信息
                LitePal.deleteAll(Car.class);
                for (int i = 0; i < carInfo.length(); i++) {
                    JSONObject car = carInfo.optJSONObject(i);
                    // Missing numeric values become 0 and missing text values become empty
                    // strings, through optInt and optString.
                    new Car(car.optString("province"), car.optString("number")//
                            , car.optString("type"), car.optString("power")//
                            , car.optInt("weight"), car.optInt("load")//
                            , car.optInt("length"), car.optInt("width"), car.optInt("height")//
                            , car.optInt("axle")).save();//
                }
            }
        }
        if (json.has("audio_channel")) {
            setAudioChannel(json.optInt("audio_channel"));
        } else {
            setAudioChannel(0);
        }

        // Communication mode is only ever switched on here; in every other case the current audio
        // mode is left as it is, not reset.
        if (getAudioChannel() == 1 && MainApp.isBleHeadSetConnected) {
            AudioManager manager = (AudioManager) MainApp.getContext().getSystemService(Context.AUDIO_SERVICE);
            manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "weChatType=" + weChatType +
                ", auto_run=" + auto_run +
                ", bind_hardwares='" + bind_hardwares + '\'' +
                ", button_control=" + button_control +
                ", voice_wake_control=" + voice_wake_control +
                ", user_addrs='" + user_addrs + '\'' +
                ", nav_like='" + nav_like + '\'' +
                ", music_options='" + music_options + '\'' +
                ", wechat_options='" + wechat_options + '\'' +
                ", path='" + path + '\'' +
                ", voice_operation_count=" + voice_operation_count +
                ", choose_item_count=" + choose_item_count +
                ", wechatSendCount=" + wechatSendCount +
                ", loginToken='" + loginToken + '\'' +
                ", cancel_wx_count=" + cancel_wx_count +
                ", audioChannel=" + audioChannel +
                ", gesture_control=" + gesture_control +
                '}';
    }

    /**
     * Returns the constant 2 directly instead of reading weChatType.
     */
    public int getWeChatType() {
        return 2;
    }

    /**
     * Accepts a value but stores nothing, so getWeChatType keeps returning 2.
     */
    public void setWeChatType(int weChatType) {
    }
}
