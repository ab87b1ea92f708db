/*
 * Turns a remote page report into a Page: the screen rectangle, an id from the PageId table, and
 * list content that depends on the page kind. The three parse overloads read the same keys, either
 * from a MessagePackage of type MSG_CURRENT_PAGE or from JSON. They hand page_id, screen_pos and
 * list_names to deal, which builds the Page. The plain fields are set afterwards. When a contact
 * list is parsed, deal also merges the contact titles into the shared speech hot-word list, saves
 * them to SharedPreferences and pushes the whole word list to the speech recognizer, so parsing
 * has side effects beyond the returned object. Later, playSound reads the parsed sound and pageId
 * to beep, speak or toast.
 */
package com.melronia.carbot.wechat.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.blankj.utilcode.util.ViewUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MediaManager;
import com.melronia.carbot.util.MessagePackage;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.SystemHelper;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.wechat.socket.RdpMessageHelper;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder with no validation. Instances come from the static parse methods or from callers
 * using the setters.
 */
public class Page {

    private static final String TAG = "Page";

    private String app_id;
    private String page_id;
    /**
     * Derived from page_id through PageId.get, so it is null when the id is not in the enum.
     */
    private PageId pageId;
    /**
     * The four geometry fields come from screen_pos in deal and stay 0 when it is empty or its
     * first part is not a number.
     */
    private int top;
    private int left;
    private int width;
    private int height;


    /**
     * At most one of contacts, newInfos, chatPage and searchPage is set by parsing, chosen by
     * page_id; all stay null when list_names is empty.
     */
    private List<Person> contacts;
    private List<NewInfo> newInfos;
    private String append_qrcode;
    private String title;
    private String page_stat;
    /**
     * last_tid, currentIndex and isDraw are never set by parsing; only the setters change them,
     * and currentIndex starts at 0.
     */
    private int last_tid;
    private int currentIndex = 0;
    private boolean isDraw;
    private ChatPage chatPage;
    private SearchPage searchPage;
    /**
     * Raw bytes from the MessagePackage path; the JSON path stores null here.
     */
    private byte[] pageImg;
    /**
     * Backs both getPageHash/setPageHash and getPage_hash/setPage_hash, so either pair reads and
     * writes the same value.
     */
    private String page_hash;
    /**
     * Either a string of digits or a text to speak; playSound treats the two forms differently.
     */
    private String sound;
    /**
     * Set to the parse moment only by parse(MessagePackage); pages built from JSON keep 0.
     */
    private long time;
    private WxUserInfo wxUserInfo;
    private String bkStat;
    private int replace_newup;
    private String page;


    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<Person> getContacts() {
        return contacts;
    }

    public void setContacts(List<Person> contacts) {
        this.contacts = contacts;
    }

    public String getAppend_qrcode() {
        return append_qrcode;
    }

    public void setAppend_qrcode(String append_qrcode) {
        this.append_qrcode = append_qrcode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPage_stat() {
        return page_stat;
    }

    public void setPage_stat(String page_stat) {
        this.page_stat = page_stat;
    }

    public PageId getPageId() {
        return pageId;
    }

    public void setPageId(PageId pageId) {
        this.pageId = pageId;
    }

    public int getLast_tid() {
        return last_tid;
    }

    public void setLast_tid(int last_tid) {
        this.last_tid = last_tid;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public List<NewInfo> getNewInfos() {
        return newInfos;
    }

    public void setNewInfos(List<NewInfo> newInfos) {
        this.newInfos = newInfos;
    }

    public ChatPage getChatPage() {
        return chatPage;
    }

    public void setChatPage(ChatPage chatPage) {
        this.chatPage = chatPage;
    }

    public SearchPage getSearchPage() {
        return searchPage;
    }

    public void setSearchPage(SearchPage searchPage) {
        this.searchPage = searchPage;
    }

    public byte[] getPageImg() {
        return pageImg;
    }

    public void setPageImg(byte[] pageImg) {
        this.pageImg = pageImg;
    }

    public String getPageHash() {
        return page_hash;
    }

    public void setPageHash(String page_hash) {
        this.page_hash = page_hash;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public WxUserInfo getWxUserInfo() {
        return wxUserInfo;
    }

    public void setWxUserInfo(WxUserInfo wxUserInfo) {
        this.wxUserInfo = wxUserInfo;
    }

    public String getPage_hash() {
        return page_hash;
    }

    public void setPage_hash(String page_hash) {
        this.page_hash = page_hash;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBkStat() {
        return bkStat;
    }

    public void setBkStat(String bkStat) {
        this.bkStat = bkStat;
    }

    public int getReplace_newup() {
        return replace_newup;
    }

    public void setReplace_newup(int replace_newup) {
        this.replace_newup = replace_newup;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Fixed table of known page kinds, looked up by string id and passed through Parcel by
     * ordinal. Login pages have askPage true and wx_login_flag false. The list pages carry width
     * 250 and offsets 60/63, while the login and chat pages carry 0 for all three.
     */
    public enum PageId implements Parcelable {
        LoginSweepCode("1_0", "扫码登录微信", true, 0, 0, 0, true, false),
        LoginClickButton("1_1", "点击登录微信", true, 0, 0, 0, true, false),
        AddressBook("1_2", "通讯录", false, 250, 60, 63, true, true),
        SearchResult("1_3", "搜索结果", false, 250, 60, 63, false, true),
        ChatWindows("1_4", "聊天窗口", false, 0, 0, 0, false, true),
        NewMessage("1_5", "新消息列表", false, 250, 60, 63, false, true),
        ;
        private final String id;
        private final int width;
        private final int offsetX;
        private final int offsetY;
        private final String title;
        private final boolean askPage;
        private final boolean showList;
        private final boolean wx_login_flag;

        /**
         * Constructor parameter order (id, title, askPage, width, offsetX, offsetY, showList,
         * wx_login_flag) differs from the field order, so a new constant must follow this order.
         * AddressBook, for example, means askPage false, width 250, offsetX 60, offsetY 63,
         * showList true, wx_login_flag true.
         */
        PageId(String id, String title, boolean askPage, int width, int offsetX, int offsetY, boolean showList, boolean wx_login_flag) {
            this.id = id;
            this.width = width;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.title = title;
            this.askPage = askPage;
            this.showList = showList;
            this.wx_login_flag = wx_login_flag;
        }

        public String getId() {
            return id;
        }

        /**
         * Linear scan comparing each constant's id with the argument. An unknown id or a null
         * argument returns null, because String.equals(null) is false.
         */
        public static PageId get(String pageId) {
            for (PageId id : PageId.values()) {
                if (id.id.equals(pageId)) {
                    return id;
                }
            }
            return null;
        }

        public int getWidth() {
            return width;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAskPage() {
            return askPage;
        }

        public boolean isShowList() {
            return showList;
        }

        /**
         * False only for LoginSweepCode and LoginClickButton; true for the other four constants.
         */
        public boolean isWx_login() {
            return wx_login_flag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the ordinal is written, so reordering or inserting constants changes which constant
         * a parcel written with the old order decodes to.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ordinal());
        }

        public static final Creator<PageId> CREATOR = new Creator<PageId>() {
            @Override
            public PageId createFromParcel(Parcel in) {
                // Indexes values() directly, so an ordinal outside the current constant range
                // throws ArrayIndexOutOfBoundsException.
                return PageId.values()[in.readInt()];
            }

            @Override
            public PageId[] newArray(int size) {
                return new PageId[size];
            }
        };
    }

    /**
     * Returns null for a null package or for any message type other than MSG_CURRENT_PAGE.
     * Otherwise every string field is read with Unicode decoding.
     */
    public static Page parse(MessagePackage messagePackage) {
        if (messagePackage == null) {
            return null;
        }
        if (messagePackage.getType() != RdpMessageHelper.MSG_CURRENT_PAGE) {
            return null;
        }
        String app_id = messagePackage.getStringDecodeUnicode("app_id");
        String page_id = messagePackage.getStringDecodeUnicode("page_id");
        String page_stat = messagePackage.getStringDecodeUnicode("page_stat");
        String title = messagePackage.getStringDecodeUnicode("title");
        // Trimmed only when non-empty, because TextUtils.isEmpty also guards against a null title;
        // the JSON overload does not trim.
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        // The wire key append_qccode supplies the value stored as append_qrcode.
        String append_qccode = messagePackage.getStringDecodeUnicode("append_qccode");
        String screen_pos = messagePackage.getStringDecodeUnicode("screen_pos");
        String list_names = messagePackage.getStringDecodeUnicode("list_names");
        String page_hash = messagePackage.getStringDecodeUnicode("page_hash");
        String bk_stat = messagePackage.getStringDecodeUnicode("bk_stat");

        // May be null when the message carries no image; it is stored as is in either case.
        byte[] page_img = messagePackage.getField("page_img");
        StringBuilder page_img_name = new StringBuilder();
        if (page_img != null) {
            page_img_name.append(FileUtil.getTmpDir()).append("/").append(Config.userid).append("/").append(app_id).append("_").append(page_id).append(".jpg");
        } else {
            Log.d(TAG, "page_img is null");
        }
        String sound = messagePackage.getStringDecodeUnicode("sound");
        int replace_newup = messagePackage.getInt("replace_newup");

        // deal creates the Page, so it must run before the setters. The setters only fill fields
        // deal leaves alone, except pageId/page_id, which are consistent because both come from
        // the same page_id.
        Page page = deal(page_id, screen_pos, list_names);
        page.setApp_id(app_id);
        page.setPage_id(page_id);
        page.setPage_stat(page_stat);
        page.setTitle(title);
        page.setPageImg(page_img);
        page.setPageHash(page_hash);
        page.setAppend_qrcode(append_qccode);
        page.setSound(sound);
        // Stamped with the wall-clock time of parsing, not a time taken from the message.
        page.setTime(System.currentTimeMillis());
        page.setBkStat(bk_stat);
        page.setReplace_newup(replace_newup);
        return page;
    }

    /**
     * Builds one NewInfo per entry of the "msgs" array. An empty string, malformed JSON, a missing
     * array or a non-object entry yields an empty list. Missing count and chat_type default to 0, and missing
     * push defaults to -1.
     */
    private static List<NewInfo> parseMsgData(String msgs) {
        List<NewInfo> newInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(msgs)) {
            try {
                JSONObject messages = new JSONObject(msgs);
                JSONArray jsonArray = messages.optJSONArray("msgs");
                // The null check in the loop condition makes a missing "msgs" array end the loop
                // at once with an empty list.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject == null) {
                        return new ArrayList<>();
                    }
                    String name = jsonObject.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        name = name.trim();
                    }
                    int count = jsonObject.optInt("count");
                    int chat_type = jsonObject.optInt("chat_type");
                    int push = jsonObject.optInt("push", -1);
                    NewInfo newInfo = new NewInfo(name, count);
                    newInfo.setChatType(chat_type);
                    newInfo.setPush(push);
                    newInfos.add(newInfo);
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor throws here, so this path returns the
                // still-empty list after logging the raw input.
                com.melronia.carbot.util.Log.i(TAG, msgs);
                e.printStackTrace();
            }

        }

        return newInfos;
    }


    /**
     * Null or empty input and malformed JSON both give null; otherwise parsing is delegated to the
     * JSONObject overload.
     */
    public static Page parse(String page) {
        try {
            if (!TextUtils.isEmpty(page)) {
                return parse(new JSONObject(page));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * optString turns missing keys into empty strings rather than null, so fields from this path
     * are never null. For example, a JSON object without "title" gives title "" here, while the
     * MessagePackage path may give null.
     */
    public static Page parse(JSONObject pageJSONObject) {
        if (pageJSONObject == null) {
            return null;
        }
        String app_id = pageJSONObject.optString("app_id");
        String page_id = pageJSONObject.optString("page_id");
        String page_stat = pageJSONObject.optString("page_stat");
        String title = pageJSONObject.optString("title");
        String append_qccode = pageJSONObject.optString("append_qccode");
        String screen_pos = pageJSONObject.optString("screen_pos");
        String list_names = pageJSONObject.optString("list_names");
        String page_hash = pageJSONObject.optString("page_hash");
        String sound = pageJSONObject.optString("sound");
        String bk_stat = pageJSONObject.optString("bk_stat");
        // optInt returns 0 when replace_newup is missing or not numeric.
        int replace_newup = pageJSONObject.optInt("replace_newup");

        Page page = deal(page_id, screen_pos, list_names);
        page.setApp_id(app_id);
        page.setPage_id(page_id);
        page.setPage_stat(page_stat);
        page.setTitle(title);
        // No image travels in JSON, so pageImg is cleared explicitly.
        page.setPageImg(null);
        page.setPageHash(page_hash);
        page.setAppend_qrcode(append_qccode);
        page.setSound(sound);
        page.setBkStat(bk_stat);
        page.setReplace_newup(replace_newup);
        return page;
    }


    /**
     * Builds a Page from the geometry and the list payload. The kind of list content is chosen by
     * the raw page id string.
     */
    private static Page deal(String pageId, String screen_pos, String list_names) {
        int top = 0;
        int left = 0;
        int width = 0;
        int height = 0;
        if (!TextUtils.isEmpty(screen_pos)) {
            //格式: left:right:top:bottom
            String[] posStr = screen_pos.split(":");
            try {
                if (posStr.length > 0) {
                    left = Integer.parseInt(posStr[0]);
                }
                int right = posStr.length > 1 ? Integer.parseInt(posStr[1]) : 0;
                if (posStr.length > 2) {
                    top = Integer.parseInt(posStr[2]);
                }
                int bottom = posStr.length > 3 ? Integer.parseInt(posStr[3]) : 0;
                width = right - left;
                height = bottom - top;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Page page = new Page();


        page.setHeight(height);
        page.setWidth(width);
        page.setLeft(left);
        page.setTop(top);
        PageId pageId1 = PageId.get(pageId);
        page.setPageId(pageId1);
        // Empty list_names leaves every list field null, whatever the page id.
        if (!TextUtils.isEmpty(list_names)) {
            // The literal ids match PageId.SearchResult, ChatWindows and NewMessage; each gets its
            // own parser.
            if (pageId.equals("1_3")) { //搜索列表
                page.setSearchPage(new SearchPage(list_names));
            } else if (pageId.equals("1_4")) {//聊天窗口
                page.setChatPage(new ChatPage(list_names));
            } else if (pageId.equals("1_5")) {//新消息列表
                page.setNewInfos(parseMsgData(list_names));
            } else {
                // Every other id, including the login pages, AddressBook and unknown ids, is read
                // as a contact list under the key returned by getListKey.
                String param = page.getListKey(pageId1);
                try {
                    JSONObject listJsonObject = new JSONObject(list_names);
                    Log.i(TAG, "list_names");
                    List<Person> contacts = page.parseList(param, listJsonObject);
                    page.setContacts(contacts);

                    // Stores "" when the payload has no "page" key.
                    page.setPage(listJsonObject.optString("page"));

                    //微信用户信息
                    String wx_uf = listJsonObject.optString("uf");
                    WxUserInfo wxUserInfo = WxUserInfo.parse(wx_uf);
                    // A null result from WxUserInfo.parse leaves wxUserInfo unset rather than
                    // clearing an earlier value.
                    if (wxUserInfo != null) {
                        page.setWxUserInfo(wxUserInfo);
                    }

                    //手动更新语音识别微信联系人热词
                    ArrayList<String> contactWords = MainApp.userWords.getWords("wx_contacts");
                    // Starts a fresh list when no "wx_contacts" words exist yet, so the first
                    // contact page creates the entry.
                    if (contactWords == null) {
                        contactWords = new ArrayList<>();
                    }
                    boolean wordsChanged = false;
                    for (Person contact : contacts) {
                        // The contains check keeps the word list free of duplicates. Re-parsing
                        // the same contacts changes nothing, so no write or upload happens.
                        if (!contactWords.contains(contact.getTitle())) {
                            contactWords.add(contact.getTitle());
                            wordsChanged = true;
                        }
                    }
                    if (wordsChanged) {
                        MainApp.userWords.putWords("wx_contacts", contactWords);
                        // Contacts are also persisted as a string set under "wxContacts" in
                        // preferences named after Config.userid. apply writes asynchronously, and
                        // the set drops list order.
                        SharedPreferences preferences = MainApp.getContext().getSharedPreferences(String.valueOf(Config.userid), Context.MODE_PRIVATE);
                        HashSet<String> set = new HashSet<>(contactWords);
                        preferences.edit().putStringSet("wxContacts", set).apply();
                        //微信联系人发生改变，更新热词
                        SpeechRecognizer speechRecognizer = SpeechRecognizer.getRecognizer();
                        if (speechRecognizer != null) {
                            String contents = MainApp.userWords.toString();
                            speechRecognizer.updateLexicon("userword", contents, (lexiconId, speechError) -> {
                                Log.d(TAG, "onLexiconUpdated: " + lexiconId + ", " + (speechError != null ? speechError.getPlainDescription(true) : "success"));
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return page;
    }


    /**
     * Returns the same key "联系人" for every input, including null; only the null case is logged.
     */
    private String getListKey(PageId pageId1) {
        if (pageId1 == null) {
            com.melronia.carbot.util.Log.i(TAG, "未定义PageID=" + pageId1);
            return "联系人";
        }
        switch (pageId1) {
            case AddressBook: //通讯录列表
                break;
            case SearchResult: //搜索结果
                break;
            case ChatWindows: //聊天窗口
                break;
            case NewMessage:  //有新消息的列表
                break;
            default:
                break;
        }
        return "联系人";
    }

    /**
     * Returns an empty list when obj is null or has no array under key. Unlike parseMsgData,
     * non-object entries are skipped, not treated as a reason to drop the whole list.
     */
    private List<Person> parseList(String key, JSONObject obj) {
        List<Person> contacts = new ArrayList<>();
        if (obj == null) {
            return contacts;
        }
        JSONArray arr = obj.optJSONArray(key);
        if (arr == null) {
            return contacts;
        }
        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonObject = arr.optJSONObject(i);
            if (jsonObject != null) {
                contacts.add(new Person(jsonObject));
            }
        }
        com.melronia.carbot.util.Log.i(TAG, contacts.toString());
        return contacts;
    }

    private static void saveDataLog(byte[] data) {
        String dir = FileUtil.getDefaultLogFilePath("rdp");
        File file = new File(dir);
        FileUtil.saveFile(file, data, false);
    }

    @Override
    public String toString() {
        // pageImg is left out, so the image bytes never reach logs.
        return "Page{" +
                "app_id='" + app_id + '\'' +
                ", page_id='" + page_id + '\'' +
                ", pageId=" + pageId +
                ", top=" + top +
                ", left=" + left +
                ", width=" + width +
                ", height=" + height +
                ", contacts=" + contacts +
                ", newInfos=" + newInfos +
                ", append_qrcode='" + append_qrcode + '\'' +
                ", title='" + title + '\'' +
                ", page_stat='" + page_stat + '\'' +
                ", last_tid=" + last_tid +
                ", currentIndex=" + currentIndex +
                ", isDraw=" + isDraw +
                ", chatPage=" + chatPage +
                ", searchPage=" + searchPage +
                ", page_hash='" + page_hash + '\'' +
                ", sound='" + sound + '\'' +
                ", time=" + time +
                ", wxUserInfo=" + wxUserInfo +
                ", bkStat='" + bkStat + '\'' +
                ", replace_newup=" + replace_newup +
                ",page=" + page +
                '}';
    }

    /**
     * Does nothing when sound is null or empty. A sound made only of digits is a beep code, and
     * any other text is spoken and/or shown.
     */
    public void playSound() {
        if (!TextUtils.isEmpty(sound)) {
            Pattern pattern = Pattern.compile("[0-9]+");
            // matches() needs the whole string to be digits, so "0" is a code while "0 new" is
            // text.
            boolean matches = pattern.matcher(sound).matches();
            if (matches) {  //说明sound是纯数字
                int sound = Integer.parseInt(this.sound);
                // Only a value of 0 (for example "0" or "00") plays anything; other numbers are
                // silent.
                if (sound == 0) {//播放声音
                    //判断是否是搜索界面
                    int musicRes = PageId.SearchResult.equals(pageId) ? 0 : R.raw.di;
                    if (musicRes != 0) {
                        MediaManager.playSoundRaw(MainApp.getContext(), musicRes);
                    }
                }
            } else {
                //未连接蓝牙且有车载网卡
                boolean useCarNetCard = false;
                // The car network card counts only when no BLE link is up. With BLE connected,
                // useCarNetCard stays false even if hasCarNetCard is set.
                if (!MainApp.istBleConnected() && BluetoothService.hasCarNetCard) {
                    useCarNetCard = true;
                }
                // Text is spoken when the app is in the foreground or the page is a login page,
                // except on the scan login page while using the card. For example, with the card
                // in use, LoginClickButton still speaks, but LoginSweepCode stays silent.
                if ((SystemHelper.isRunningForeground(MainApp.getContext()) || PageId.LoginSweepCode.equals(pageId) || PageId.LoginClickButton.equals(pageId))
                        && (!useCarNetCard || !PageId.LoginSweepCode.equals(pageId))) {
                    // The second argument is false exactly when the text contains "正在"; 2000 is
                    // passed through unchanged.
                    SpeechControl.playText(sound, !sound.contains("正在"), 2000);
                }
                // The toast is skipped whenever the car network card is in use, whatever the page.
                if (!useCarNetCard) {
                    // Posted to the UI thread, so the toast is shown there whichever thread calls
                    // playSound.
                    ViewUtils.runOnUiThread(()->{
                        ToastUtils.showShort(sound);
                    });
                }
            }
        }
    }
}
