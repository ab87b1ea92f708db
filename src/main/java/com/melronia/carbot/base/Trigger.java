/*
 * Builds JSON command strings for page turns, spoken text and WeChat operations through one lazily
 * created shared instance. Each builder fills a command object, and createTrigger wraps it in an
 * array under the service name under "f", optionally nested under "trigger". The string form is
 * returned, or null if wrapping failed. WeChat commands share the shape
 * {"type":N,"data":{"N":{...}}} under wechat_operation, with N 0 for open, 2 for login switches, 3
 * for search, 4 for back, 5 for messages and 6 for new-message operations.
 */
package com.melronia.carbot.base;

import com.github.stuxuhai.jpinyin.ChineseHelper;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成触发器的JSON串的辅助类
 * */
public class Trigger {
    private static Trigger trigger;

    /**
     * Created on the first call and shared by every later call.
     */
    public static Trigger getInstance() {
        if (trigger == null) {
            trigger = new Trigger();
        }
        return trigger;
    }

    private Trigger() {

    }

    public String getPageTurnTrigger(PageTurnOperate operate) {
        // Example: NextPage gives {"f":{"page_turn":[{"type":1,"data":1}]}}; PrePage's data of -1
        // equals the omit marker, so its command holds only a type.
        return getPageTurnTrigger(operate.getType(), operate.getData());
    }

    /**
     * 获取页面翻页的triggger串
     */
    public String getPageTurnTrigger(int type, int data) {
        return getPageTurnTrigger(type, data, null, false);
    }

    /**
     * 获取页面翻页的triggger串
     */
    public String getPageTurnTrigger(int type, int data, String referenceTxt) {
        return getPageTurnTrigger(type, data, referenceTxt, false);
    }

    /**
     * 获取页面翻页的triggger串
     *
     * @param type    1-上一页/下一页, 2-上一个/下一个, 3-选择第几个, 4-跳到具体某页
     * @param data    当type为1时，表示页码的变化量，负数进行向上翻页，正数为向下翻页；为-1时不写入
     * @param referenceTxt 参考文本
     * @param withTrigger 是否包裹在trigger对象中
     * @return triggger串
     */
    public String getPageTurnTrigger(int type, int data, String referenceTxt, boolean withTrigger) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // A data of -1 leaves the key out entirely.
            if (data != -1) {
                jsonObject.put("data", data);
            }
            if(referenceTxt != null) {
                jsonObject.put("refernece_txt", referenceTxt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two shorter overloads pass false, so their result has no outer "trigger" key.
        JSONObject trigger = createTrigger("page_turn", jsonObject, withTrigger);
        return trigger != null ? trigger.toString() : null;
    }

    /**
     * TTS播报语音的Trigger串
     * @param command 需要播放的文本
     * @return Trigger串
     */
    public String getSpeakTrigger(String command) {
        JSONObject trigger = getSpeakTriggerJSON(command);
        return trigger != null ? trigger.toString() : null;
    }

    public JSONObject getSpeakTriggerJSON(String command) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txt", command);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always wrapped, giving {"trigger":{"f":{"audio_speak":[{"txt":...}]}}}.
        return createTrigger("audio_speak", jsonObject, true);
    }


    /**
     * Produces the same audio_speak string as getSpeakTrigger.
     */
    public String getSpeakBpittt(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txt", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject trigger = createTrigger("audio_speak", jsonObject, true);
        return trigger != null ? trigger.toString() : null;
    }

    /**
     * 微信消息的触发器
     * @param username 微信用户名
     * @param content 消息文本
     * @param voiceMd5 语音文件的MD5
     * @return 微信消息的JSON串
     */
    public String getWeChatMsgTrigger(String username, String content, String voiceMd5) {
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", username);
            jsonObject.put("text", content);
            jsonObject.put("voice_md5", voiceMd5);
            // The type number is repeated as the key inside data, here 5; a JSON error still
            // returns whatever was built.
            trigger.put("type", 5);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("5", jsonObject);
            trigger.put("data", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject t = createTrigger("wechat_operation", trigger, false);
        return t != null ? t.toString() : null;
    }

    /**
     * 返回指令
     * @param page 当前打开的界面
     * @return 返回指令的触发器
     */
    public String getWeChatBackTrigger(String page) {
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            // Back uses type 4 keyed "4"; a JSON error still returns the partly built command.
            trigger.put("type", 4);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("4", jsonObject);
            trigger.put("data", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject t = createTrigger("wechat_operation", trigger, false);
        return t != null ? t.toString() : null;
    }

    public String getWeChatOpenTrigger(String name) {
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            trigger.put("type", 0);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("0", jsonObject);
            trigger.put("data", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the message and back builders, a build error here returns null.
            return null;
        }
        JSONObject t = createTrigger("wechat_operation", trigger, false);
        return t != null ? t.toString() : null;
    }

    /**
     * 搜索指令，附带拼音及首字母标识
     * @param text 搜索的文本
     * @return 搜索指令的触发器
     */
    public String getWeChatSearchTrigger(String text) {
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            StringBuilder sb = new StringBuilder();
            StringBuilder sx = new StringBuilder();
            // query holds toneless pinyin: "/" follows each Chinese character except the last, and
            // " /" follows a non-Chinese character before a Chinese character or space. sx
            // collects each syllable's initial plus the first character of each non-Chinese run,
            // with a space before the run unless it starts the text, and spaces are dropped.
            // Example: "ab 你好" gives query "ab /ni/hao" and sx "anh".
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if(ChineseHelper.isChinese(c)) {
                    // For a character with several readings, only the first is used.
                    String[] strArr = PinyinHelper.convertToPinyinArray(c, PinyinFormat.WITHOUT_TONE);
                    if (strArr.length > 0) {
                        sb.append(strArr[0]);
                        if(strArr[0].length() > 0)
                            sx.append(strArr[0].charAt(0));
                    }
                    if(i < text.length() - 1) {
                        sb.append("/");
                    }
                } else {
                    if(c != ' ') {
                        sb.append(c);
                        if(i < text.length() - 1 && (ChineseHelper.isChinese(text.charAt(i + 1)) || text.charAt(i + 1) == ' ')) {
                            sb.append(" /");
                        }
                        if(i == 0) {
                            sx.append(c);
                        } else if(ChineseHelper.isChinese(text.charAt(i - 1)) || text.charAt(i - 1) == ' ') {
                            sx.append(" ")
                                    .append(c);
                        }
                    }
                }
            }
            jsonObject.put("query", sb.toString());
            jsonObject.put("sx", sx.toString());
            jsonObject.put("org_query", text);
            trigger.put("type", 3);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("3", jsonObject);
            trigger.put("data", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        JSONObject t = createTrigger("wechat_operation", trigger, false);
        return t != null ? t.toString() : null;
    }

    /**
     * 创建触发器对象
     * @param service 服务名
     * @param f 触发命令
     * @param withTrigger 是否包裹在trigger对象中
     * @return 触发器JSON对象
     */
    JSONObject createTrigger(String service, JSONObject f, boolean withTrigger) {
        // Example: page_turn with withTrigger false gives {"f":{"page_turn":[f]}}, and with true
        // the same object sits under "trigger".
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(f);
        try {
            jsonObject.put(service, jsonArray);
            trigger.put("f", jsonObject);
            if (withTrigger) {
                JSONObject triggerJSON = new JSONObject();
                triggerJSON.put("trigger", trigger);
                return triggerJSON;
            }
            return trigger;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 新消息操作指令
     */
    public String getNewMessageOperateTrigger(String name) {
        JSONObject trigger = null;
        JSONObject obj = null;
        try {
            // name must itself be a JSON object string that becomes the type 6 payload; text that
            // fails to parse returns null.
            obj = new JSONObject(name);
            JSONObject operate = new JSONObject();
            operate.put("type", 6);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("6", obj);
            operate.put("data", jsonObject1);
            trigger = createTrigger("wechat_operation", operate, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trigger != null ? trigger.toString() : null;
    }

    /**
     * 登录微信指令
     */
    public String getLoginTrigger() {
        return getOperateWeChatTrigger(1);
    }

    /**
     * 退出登录微信指令
     */
    public String getLogoutTrigger() {
        return getOperateWeChatTrigger(0);
    }

    /**
     * 切换二维码指令
     */
    public String getSwitchQrTrigger() {
        return getOperateWeChatTrigger(2);
    }

    /**
     * 重发登录微信指令
     */
    public String getResendLoginTrigger() {
        return getOperateWeChatTrigger(3);
    }

    /**
     * Shared by the login builders under type 2: switch is 1 for login, 0 for logout, 2 for a new
     * QR code and 3 for resend.
     */
    private String getOperateWeChatTrigger(int operate) {
        JSONObject trigger = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("switch", operate);
            trigger.put("type", 2);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("2", jsonObject);
            trigger.put("data", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject t = createTrigger("wechat_operation", trigger, false);
        return t != null ? t.toString() : null;
    }

    /**
     * Fixed type and data pairs for getPageTurnTrigger: types 1 and 2 move by the sign of data,
     * and Default is type 3 with data 0.
     */
    public enum PageTurnOperate {
        PrePage(1, -1),
        NextPage(1, 1),
        PreOne(2, -1),
        NextOne(2, 1),
        Default(3, 0);
        private int type;
        private int data;
        PageTurnOperate(int type, int data) {
            this.type = type;
            this.data = data;
        }

        public int getData() {
            return data;
        }

        public int getType() {
            return type;
        }
    }
}
