// Stand-in for the WeChat mapping server: one user's remote desktop WeChat (login, chats, the window on screen) and the pages it shows.
package carbot.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The WeChat client on the user's remote desktop, as the mapping server sees it: logged out
 * (QR code, or the "enter WeChat" button once an account is known), waiting for the phone to
 * confirm, or logged in with a window showing the chat list, a search result or a chat. Pages
 * follow the app's wire format (bean.Page): list_names JSON per page id and a PNG screenshot in
 * which avatars and bubbles sit where the JSON says. All methods run under the desk's lock.
 */
final class WxDesk {
    /** Where pushed messages go: every mapping connection of this user. */
    interface Sink {
        void send(Frame frame, long delayMs);
    }

    /** A trigger's outcome: ret/info (and a local trigger for the app) for the 1004 reply, then the messages that follow it. */
    static final class Result {
        int ret = 1;
        String info = "";
        String localTrigger;
        final List<Frame> frames = new ArrayList<>();

        Result fail(String why) {
            ret = 0;
            info = why;
            return this;
        }
    }

    static final String APP_ID = "1";
    /** Chat-list rows on one page; the app merges pages "0" to "3". */
    static final int ROWS = 8;
    static final long RECALL_MS = 2 * 60 * 1000L;

    private static final int TEXT_KIND = 1;
    private static final int VOICE_KIND = 2;
    private static final int LOCATION_KIND = 7;
    private static final int ARTICLE_KIND = 8;

    private enum State { OFF, QR, CONFIRM, IN }

    private enum Screen { LOGIN, BOOK, SEARCH, CHAT }

    private static final class Msg {
        final long id;
        final int type;
        /** 0 unread, 1 read, 2 sent by this user. */
        int rd;
        final String speaker;
        final String txt;
        String title = "";
        String address = "";
        String latitude = "";
        String longitude = "";
        final long time = System.currentTimeMillis();

        Msg(long id, int type, int rd, String speaker, String txt) {
            this.id = id;
            this.type = type;
            this.rd = rd;
            this.speaker = speaker;
            this.txt = txt;
        }
    }

    private static final class Chat {
        final String name;
        /** 1 person, 2 group, 3 official account. */
        final int type;
        final String city;
        final int sex;
        final int color;
        final List<Msg> msgs = new ArrayList<>();
        long order;

        Chat(String name, int type, String city, int sex, int color) {
            this.name = name;
            this.type = type;
            this.city = city;
            this.sex = sex;
            this.color = color;
        }

        int unread() {
            int n = 0;
            for (Msg m : msgs) {
                if (m.rd == 0) {
                    n++;
                }
            }
            return n;
        }
    }

    // The account the phone logs in with.
    private static final String MY_NAME = "陈晨";
    private static final String MY_CITY = "北京";
    private static final int MY_SEX = 1;
    private static final int MY_COLOR = 0x3D7EBB;

    private final Sink sink;
    private final List<Chat> chats = new ArrayList<>();
    private State state = State.OFF;
    /** An account has logged in on this desk before: the login window offers its button. */
    private boolean known;
    private String qrToken = newToken();
    private Screen screen = Screen.LOGIN;
    private int bookPage;
    private Chat chat;
    private final List<Chat> found = new ArrayList<>();
    private int foundContacts;
    private long nextId = 1;
    private long order;

    WxDesk(Sink sink) {
        this.sink = sink;
        Chat weather = chat("天气早知道", 3, "NULL", 0, 0x2BB3A0);
        Msg article = add(weather, ARTICLE_KIND, 1, "天气早知道", "");
        article.title = "今日天气：晴，十八到二十六度";
        Chat family = chat("家人群", 2, "NULL", 0, 0xF5A623);
        add(family, TEXT_KIND, 1, "妈妈", "周末回家吃饭吧");
        Chat wang = chat("王芳", 1, "杭州", 2, 0x6CBF5A);
        add(wang, VOICE_KIND, 1, "王芳", "3\"");
        add(wang, TEXT_KIND, 2, MY_NAME, "好的，晚上见");
        Chat zhangWei2 = chat("张薇", 1, "广州", 2, 0x9B59B6);
        add(zhangWei2, TEXT_KIND, 1, "张薇", "周五一起吃饭吧");
        Chat li = chat("李娜", 1, "上海", 2, 0xE0607E);
        add(li, TEXT_KIND, 2, MY_NAME, "到了吗？");
        add(li, TEXT_KIND, 1, "李娜", "到了，我在门口等你");
        Chat zhang = chat("张伟", 1, "北京", 1, 0x4A78D0);
        add(zhang, TEXT_KIND, 0, "张伟", "明天上午的会改到十点了");
        add(zhang, TEXT_KIND, 0, "张伟", "记得带上合同");
    }

    private Chat chat(String name, int type, String city, int sex, int color) {
        Chat c = new Chat(name, type, city, sex, color);
        chats.add(c);
        return c;
    }

    private Msg add(Chat c, int type, int rd, String speaker, String txt) {
        Msg m = new Msg(nextId++, type, rd, speaker, txt);
        c.msgs.add(m);
        c.order = ++order;
        return m;
    }

    // ---- requests from the app ---------------------------------------------------------------

    /** 1001: the window as it is now. */
    synchronized Frame currentPage() {
        switch (state == State.IN ? screen : Screen.LOGIN) {
            case BOOK:
                return bookPage();
            case SEARCH:
                return searchPage();
            case CHAT:
                return chatPage(chat, "1");
            default:
                return loginPage(null);
        }
    }

    /** 1003: a trigger JSON {"f":{service:[operation]}}. */
    synchronized Result trigger(String text) {
        Result result = new Result();
        JSONObject f;
        try {
            f = JSONObject.parseObject(text).getJSONObject("f");
        } catch (RuntimeException e) {
            return result.fail("trigger is not JSON");
        }
        if (f == null) {
            return result.fail("no f");
        }
        JSONArray ops = f.getJSONArray("wechat_operation");
        if (ops != null && !ops.isEmpty()) {
            JSONObject op = ops.getJSONObject(0);
            int type = op.getIntValue("type");
            JSONObject data = op.getJSONObject("data");
            JSONObject args = data == null ? null : data.getJSONObject(String.valueOf(type));
            return operate(type, args == null ? new JSONObject() : args, result);
        }
        JSONArray turns = f.getJSONArray("page_turn");
        if (turns != null && !turns.isEmpty()) {
            return pageTurn(turns.getJSONObject(0), result);
        }
        return result.fail("unknown trigger");
    }

    /** wechat_operation: 0 open, 2 login switch, 3 search, 4 back, 5 message, 6 new-message answer. */
    private Result operate(int type, JSONObject args, Result result) {
        if (type == 2) {
            return loginSwitch(args.getIntValue("switch"), result);
        }
        if (state != State.IN) {
            return result.fail("微信未登录");
        }
        switch (type) {
            case 0:
                return open(find(args.getString("name"), chats), result);
            case 3:
                return search(args, result);
            case 4:
                screen = Screen.BOOK;
                bookPage = 0;
                result.frames.add(bookPage());
                return result;
            case 5:
                return message(args.getString("name"), args.getString("text"), result);
            case 6:
                if (args.getIntValue("close") == 1) {
                    return result;
                }
                return open(find(args.getString("name"), chats), result);
            default:
                return result.fail("unknown operation " + type);
        }
    }

    /** switch 0 log out, 1 log in, 2 another account (new QR code), 3 ask the phone again. */
    private Result loginSwitch(int which, Result result) {
        switch (which) {
            case 0:
                state = State.OFF;
                screen = Screen.LOGIN;
                return result;
            case 1:
            case 3:
                if (state == State.IN) {
                    result.frames.add(currentPage());
                } else if (known || state == State.CONFIRM) {
                    state = State.CONFIRM;
                    result.frames.add(loginPage("请在手机上确认登录"));
                } else {
                    state = State.QR;
                    result.frames.add(loginPage(null));
                }
                return result;
            case 2:
                state = State.QR;
                known = false;
                screen = Screen.LOGIN;
                qrToken = newToken();
                result.frames.add(loginPage(null));
                return result;
            default:
                return result.fail("unknown switch " + which);
        }
    }

    /** page_turn: 1 page by data, 2 item by data (the selection only), 3 open item data (1-based), 4 go to page data. */
    private Result pageTurn(JSONObject turn, Result result) {
        if (state != State.IN) {
            return result.fail("微信未登录");
        }
        int type = turn.getIntValue("type");
        int data = turn.getIntValue("data");
        if (type == 3) {
            List<Chat> list = screen == Screen.SEARCH ? found : screen == Screen.BOOK ? bookRows() : new ArrayList<>();
            Chat c = find(turn.getString("refernece_txt"), list);
            if (c == null && data >= 1 && data <= list.size()) {
                c = list.get(data - 1);
            }
            return open(c, result);
        }
        if (screen != Screen.BOOK) {
            return type == 2 ? result : result.fail("当前页面不能翻页");
        }
        if (type == 2) {
            return result;
        }
        int pages = Math.max(1, (chats.size() + ROWS - 1) / ROWS);
        int target = type == 1 ? bookPage + data : type == 4 ? data : -1;
        if (target < 0 || target >= pages) {
            return result.fail("没有更多了");
        }
        bookPage = target;
        result.frames.add(bookPage());
        return result;
    }

    private Result open(Chat c, Result result) {
        if (c == null) {
            result.frames.add(process(12));
            return result.fail("没有找到聊天");
        }
        screen = Screen.CHAT;
        chat = c;
        result.frames.add(chatPage(c, "0"));
        return result;
    }

    private Result search(JSONObject args, Result result) {
        String text = norm(args.getString("org_query"));
        String sound = norm(args.getString("query"));
        found.clear();
        List<Chat> groups = new ArrayList<>();
        for (Chat c : sortedChats()) {
            boolean hit = !text.isEmpty() && norm(c.name).contains(text)
                    || !sound.isEmpty() && soundsLike(c.name, sound);
            if (hit) {
                (c.type == 2 ? groups : found).add(c);
            }
        }
        foundContacts = found.size();
        found.addAll(groups);
        if (found.isEmpty()) {
            result.localTrigger = speak("没有找到" + (text.isEmpty() ? sound : text));
        }
        screen = Screen.SEARCH;
        result.frames.add(process(1));
        result.frames.add(searchPage());
        return result;
    }

    private Result message(String name, String text, Result result) {
        String to = name == null ? null : name.endsWith("@@") ? name.substring(0, name.length() - 2) : name;
        Chat c = find(to, chats);
        if (c == null) {
            return result.fail("没有找到联系人");
        }
        if (text == null || text.isEmpty()) {
            return result.fail("消息为空");
        }
        add(c, TEXT_KIND, 2, MY_NAME, text);
        screen = Screen.CHAT;
        chat = c;
        result.frames.add(process(13));
        result.frames.add(chatPage(c, "0"));
        return result;
    }

    /** 1009 (a message's hash) or 1018 (the newest voice message): plays it on the desk. */
    synchronized List<Frame> playVoice(String hash, short replyType) {
        List<Frame> out = new ArrayList<>();
        out.add(new Frame(replyType));
        Msg voice = null;
        if (state == State.IN && screen == Screen.CHAT) {
            for (Msg m : chat.msgs) {
                if (m.type == VOICE_KIND && (hash == null || hash.equals(hash(m)))) {
                    voice = m;
                }
            }
        }
        if (voice != null) {
            if (voice.rd == 0) {
                voice.rd = 1;
            }
            out.add(process(4));
            sink.send(process(8), 1000L * Math.max(1, digits(voice.txt)));
        }
        return out;
    }

    /** 1024: takes back this user's newest message in the open chat while it is recent. */
    synchronized List<Frame> recall() {
        List<Frame> out = new ArrayList<>();
        Frame reply = new Frame(MappingServer.RECALL_RT);
        Msg last = null;
        if (state == State.IN && screen == Screen.CHAT) {
            for (Msg m : chat.msgs) {
                if (m.rd == 2) {
                    last = m;
                }
            }
        }
        if (last != null && System.currentTimeMillis() - last.time <= RECALL_MS) {
            chat.msgs.remove(last);
            reply.putString("ret", "0");
            out.add(reply);
            out.add(chatPage(chat, "0"));
        } else {
            reply.putString("ret", "1");
            out.add(reply);
        }
        return out;
    }

    /** 1026: the chats with unread messages as a new-message page (when there are any). */
    synchronized List<Frame> unread() {
        List<Frame> out = new ArrayList<>();
        if (state == State.IN && !unreadChats().isEmpty()) {
            out.add(newMessagePage());
        }
        return out;
    }

    /** 1014: the desktop session ends, and WeChat with it. */
    synchronized void logOff() {
        state = State.OFF;
        screen = Screen.LOGIN;
    }

    // ---- what happens on the phone or to the account (driven by tests) -----------------------

    /** The phone scans the QR code on screen. */
    synchronized boolean phoneScan() {
        if (state == State.IN || state == State.CONFIRM || known) {
            return false;
        }
        state = State.CONFIRM;
        known = true;
        sink.send(loginPage("请在手机上确认登录"), 0);
        return true;
    }

    /** The phone confirms the login: the desk logs in and shows the chat list. */
    synchronized boolean phoneConfirm() {
        if (state != State.CONFIRM) {
            return false;
        }
        state = State.IN;
        screen = Screen.BOOK;
        bookPage = 0;
        qrToken = newToken();
        sink.send(loginPage("正在登录"), 0);
        sink.send(bookPage(), 0);
        return true;
    }

    /** WeChat is logged out from the phone: the desk shows its login window. */
    synchronized boolean phoneLogout() {
        if (state != State.IN) {
            return false;
        }
        state = State.OFF;
        screen = Screen.LOGIN;
        sink.send(loginPage(null), 0);
        return true;
    }

    /** The server ends the user's WeChat session (1006 type 3). */
    synchronized boolean kick() {
        if (state != State.IN) {
            return false;
        }
        state = State.OFF;
        screen = Screen.LOGIN;
        Frame busy = new Frame(MappingServer.BUSY);
        busy.putInt("type", 3);
        sink.send(busy, 0);
        return true;
    }

    /** A message arrives from the chat's other side; for a group the speaker is the chat name. */
    synchronized boolean receive(String from, String text, String address, double latitude, double longitude) {
        Chat c = find(from, chats);
        if (c == null) {
            return false;
        }
        Msg m = add(c, address == null ? TEXT_KIND : LOCATION_KIND, 0, c.name, address == null ? text : "[位置]");
        if (address != null) {
            m.address = address;
            m.latitude = String.valueOf(latitude);
            m.longitude = String.valueOf(longitude);
        }
        if (state != State.IN) {
            return true;
        }
        if (screen == Screen.CHAT && chat == c) {
            sink.send(chatPage(c, "1"), 0);
        } else {
            if (screen == Screen.CHAT) {
                sink.send(process(5), 0);
            }
            sink.send(newMessagePage(), 0);
        }
        return true;
    }

    /** The texts this user sent to the chat. */
    synchronized List<String> sent(String to) {
        List<String> texts = new ArrayList<>();
        Chat c = find(to, chats);
        if (c != null) {
            for (Msg m : c.msgs) {
                if (m.rd == 2) {
                    texts.add(m.txt);
                }
            }
        }
        return texts;
    }

    /** The login state and what the window shows, e.g. "IN chat:张伟". */
    synchronized String describe() {
        String what = state != State.IN ? "login" : screen == Screen.CHAT ? "chat:" + chat.name
                : screen == Screen.SEARCH ? "search:" + found.size() : "book:" + bookPage;
        return state + " " + what;
    }

    // ---- pages -------------------------------------------------------------------------------

    private Frame page(String pageId, String title, String listNames, Picture picture, String sound, String bkStat) {
        byte[] png = picture.png();
        Frame f = new Frame(MappingServer.PAGE);
        f.putString("app_id", APP_ID);
        f.putString("page_id", pageId);
        f.putString("page_stat", "1");
        f.putString("title", title);
        f.putString("screen_pos", "0:" + picture.width + ":0:" + picture.height);
        f.putString("list_names", listNames);
        f.putString("page_hash", md5(png));
        f.putString("bk_stat", bkStat);
        f.putBytes("page_img", png);
        if (sound != null) {
            f.putString("sound", sound);
        }
        f.putInt("replace_newup", 0);
        return f;
    }

    /**
     * The login window: the QR code (1_0) while no account is known, else the account's
     * avatar (92 px at 94,102) with the phone prompt in sound (1_1).
     */
    private Frame loginPage(String sound) {
        Picture p = new Picture(280, 400, 0xF5F5F5);
        if (state == State.IN || known) {
            p.fill(94, 102, 92, 92, MY_COLOR);
            p.fill(60, 260, 160, 36, 0x07C160);
            return page("1_1", "微信", "", p, sound, "1");
        }
        String code = "https://login.example/l/" + qrToken;
        p.qr(code, 50, 70, 180);
        // A code a scanner misreads is replaced before it is shown.
        for (int tries = 0; tries < 10 && !p.readsBack(code); tries++) {
            qrToken = newToken();
            code = "https://login.example/l/" + qrToken;
            p.qr(code, 50, 70, 180);
        }
        Frame f = page("1_0", "微信", "", p, "请使用手机微信扫一扫登录", "1");
        f.putString("append_qccode", code);
        return f;
    }

    private List<Chat> sortedChats() {
        List<Chat> list = new ArrayList<>(chats);
        list.sort((a, b) -> Long.compare(b.order, a.order));
        return list;
    }

    private List<Chat> bookRows() {
        List<Chat> list = sortedChats();
        int from = Math.min(list.size(), bookPage * ROWS);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + ROWS)));
    }

    /**
     * The chat list (1_2): rows 64 px high under a 63 px search bar; a row's item_xy is its
     * window position (the list starts at x 60 of the window, the picture at the list), and its
     * 40 px avatar sits 11 px right of it.
     */
    private Frame bookPage() {
        List<Chat> rows = bookRows();
        Picture p = new Picture(250, 63 + ROWS * 64, 0xE9E9E9);
        p.fill(0, 0, 250, 63, 0xF7F7F7);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            Chat c = rows.get(i);
            int y = 63 + i * 64 + 12;
            p.fill(11, y, 40, 40, c.color);
            p.fill(60, y + 4, 120, 12, 0x333333);
            p.fill(60, y + 24, 160, 10, 0x999999);
            JSONObject row = new JSONObject(true);
            row.put("title", c.name);
            row.put("item_xy", "60:" + y);
            row.put("new_count", c.unread());
            row.put("push", c.type == 3 ? 0 : 1);
            row.put("msg", c.msgs.isEmpty() ? "" : preview(c.msgs.get(c.msgs.size() - 1)));
            row.put("head_phash", p.hash(11, y, 40, 40));
            list.add(row);
        }
        JSONObject me = new JSONObject(true);
        me.put("name", MY_NAME);
        me.put("sex", MY_SEX);
        me.put("ads", MY_CITY);
        JSONObject names = new JSONObject(true);
        names.put("联系人", list);
        names.put("page", String.valueOf(bookPage));
        names.put("uf", me);
        return page("1_2", "微信", names.toJSONString(), p, null, "1");
    }

    /** Search results (1_3): contacts, then groups, 50 px rows with 34 px avatars at head_xy. */
    private Frame searchPage() {
        Picture p = new Picture(250, Math.max(100, 40 + found.size() * 50 + 10), 0xFFFFFF);
        p.fill(0, 0, 250, 40, 0xF7F7F7);
        JSONArray contacts = new JSONArray();
        JSONArray groups = new JSONArray();
        for (int i = 0; i < found.size(); i++) {
            Chat c = found.get(i);
            int y = 40 + i * 50 + 8;
            p.fill(10, y, 34, 34, c.color);
            p.fill(54, y + 11, 100, 12, 0x333333);
            JSONObject row = new JSONObject(true);
            row.put("name", c.name);
            row.put("id", i + 1);
            row.put("head_xy", "10:" + y);
            row.put("head_phash", p.hash(10, y, 34, 34));
            row.put("donot_ask", 0);
            (i < foundContacts ? contacts : groups).add(row);
        }
        JSONObject search = new JSONObject(true);
        search.put("contacters", contacts);
        search.put("groups", groups);
        JSONObject names = new JSONObject(true);
        names.put("search", search);
        return page("1_3", "搜索", names.toJSONString(), p, null, "1");
    }

    /**
     * A chat (1_4): a 62 px title bar, bubbles laid out as the app lays out its own sent ones
     * (18 characters a line, 12 px a character, right edge 326 for this user's messages), a
     * 146 px input box. Unread messages are shown as unread once, then count as read.
     */
    private Frame chatPage(Chat c, String bkStat) {
        JSONArray list = new JSONArray();
        List<int[]> boxes = new ArrayList<>();
        int bottom = 62;
        for (Msg m : c.msgs) {
            int len = Math.max(1, m.txt.length());
            int lines = (len + 17) / 18;
            int w;
            int h;
            if (m.type == VOICE_KIND) {
                w = 80;
                h = 48;
            } else if (m.type == LOCATION_KIND) {
                w = 200;
                h = 120;
            } else if (m.type == ARTICLE_KIND) {
                w = 221;
                h = 100;
            } else {
                w = lines == 1 ? len * 12 : 221;
                h = lines * 16 + 32 + (lines - 1) * 6;
            }
            int top = bottom + 15;
            int x0 = m.rd == 2 ? 326 - w : 50;
            boxes.add(new int[]{x0, top, w, h, m.rd == 2 ? 1 : 0});
            bottom = top + h;
            JSONObject txt = new JSONObject();
            txt.put("txt", m.txt);
            JSONObject item = new JSONObject(true);
            item.put("id", m.id);
            item.put("hash", hash(m));
            item.put("type", m.type);
            item.put("rd", m.rd);
            item.put("speak_name", m.speaker);
            item.put("msg_rc", x0 + ":" + (x0 + w) + ":" + top + ":" + bottom);
            item.put("txt", txt);
            item.put("title", m.title);
            item.put("address", m.address);
            item.put("latitude", m.latitude);
            item.put("longitude", m.longitude);
            list.add(item);
        }
        Picture p = new Picture(376, Math.max(bottom + 15, 500) + 146, 0xF5F5F5);
        p.fill(0, 0, 376, 62, 0xEDEDED);
        for (int[] b : boxes) {
            boolean mine = b[4] == 1;
            p.fill(b[0], b[1], b[2], b[3], mine ? 0x95EC69 : 0xFFFFFF);
            p.fill(mine ? 336 : 10, b[1], 30, 30, mine ? MY_COLOR : c.color);
        }
        p.fill(0, p.height - 146, 376, 146, 0xFFFFFF);
        JSONObject chatbox = new JSONObject();
        chatbox.put("list", list);
        JSONObject names = new JSONObject(true);
        names.put("chatbox", chatbox);
        names.put("chat_object_name", c.name);
        names.put("chat_type", c.type);
        names.put("msg_type", 0);
        String title = MY_NAME + "/" + MY_CITY + "/" + MY_SEX + "/" + c.name + "/" + c.city + "/" + c.sex;
        Frame f = page("1_4", title, names.toJSONString(), p, null, bkStat);
        for (Msg m : c.msgs) {
            if (m.rd == 0) {
                m.rd = 1;
            }
        }
        return f;
    }

    private List<Chat> unreadChats() {
        List<Chat> list = new ArrayList<>();
        for (Chat c : sortedChats()) {
            if (c.unread() > 0) {
                list.add(c);
            }
        }
        return list;
    }

    /** New messages (1_5): the unread chats, their 40 px avatars stacked from the top left. */
    private Frame newMessagePage() {
        List<Chat> unread = unreadChats();
        Picture p = new Picture(250, Math.max(1, unread.size()) * 40, 0xFFFFFF);
        JSONArray msgs = new JSONArray();
        for (int i = 0; i < unread.size(); i++) {
            Chat c = unread.get(i);
            p.fill(0, i * 40, 40, 40, c.color);
            JSONObject row = new JSONObject(true);
            row.put("name", c.name);
            row.put("count", c.unread());
            row.put("chat_type", c.type);
            row.put("push", c.type == 3 ? 0 : 1);
            msgs.add(row);
        }
        JSONObject names = new JSONObject(true);
        names.put("msgs", msgs);
        return page("1_5", "新消息", names.toJSONString(), p, null, "1");
    }

    /** A trigger the app runs itself: speak the text ({"trigger":{"f":{"audio_speak":[{"txt":...}]}}}). */
    private static String speak(String text) {
        JSONObject txt = new JSONObject();
        txt.put("txt", text);
        JSONArray speak = new JSONArray();
        speak.add(txt);
        JSONObject f = new JSONObject();
        f.put("audio_speak", speak);
        JSONObject trigger = new JSONObject();
        trigger.put("f", f);
        JSONObject wrapped = new JSONObject();
        wrapped.put("trigger", trigger);
        return wrapped.toJSONString();
    }

    private static Frame process(int type) {
        Frame f = new Frame(MappingServer.PROCESS);
        f.putInt("type", type);
        return f;
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** The chat of that name; a name the app cut with "..." matches by its beginning. */
    private static Chat find(String name, List<Chat> list) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Chat c : list) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        int cut = name.indexOf("...");
        if (cut > 0) {
            for (Chat c : list) {
                if (c.name.startsWith(name.substring(0, cut))) {
                    return c;
                }
            }
        }
        return null;
    }

    private static String preview(Msg m) {
        switch (m.type) {
            case VOICE_KIND:
                return "[语音]";
            case LOCATION_KIND:
                return "[位置]";
            case ARTICLE_KIND:
                return m.title;
            default:
                return m.txt;
        }
    }

    private static String norm(String text) {
        return text == null ? "" : text.replace("/", "").replace(" ", "").toLowerCase(Locale.ROOT);
    }

    /** The query's pinyin matches readings of consecutive characters of the name (any reading of a polyphone). */
    private static boolean soundsLike(String name, String query) {
        for (int start = 0; start < name.length(); start++) {
            if (soundsFrom(name, start, query, 0)) {
                return true;
            }
        }
        return false;
    }

    private static boolean soundsFrom(String name, int i, String query, int j) {
        if (j == query.length()) {
            return true;
        }
        if (i == name.length()) {
            return false;
        }
        String[] readings = PinyinHelper.convertToPinyinArray(name.charAt(i), PinyinFormat.WITHOUT_TONE);
        if (readings.length == 0) {
            readings = new String[]{norm(String.valueOf(name.charAt(i)))};
        }
        for (String reading : readings) {
            if (!reading.isEmpty() && query.startsWith(reading, j) && soundsFrom(name, i + 1, query, j + reading.length())) {
                return true;
            }
        }
        return false;
    }

    private static int digits(String text) {
        StringBuilder d = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (Character.isDigit(ch)) {
                d.append(ch);
            }
        }
        return d.length() == 0 ? 0 : Integer.parseInt(d.toString());
    }

    private static String hash(Msg m) {
        return md5((m.id + ":" + m.txt).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
