// Stand-in for the app's cloud server: the TCP side CloudService talks to (login, heartbeat, common data, RDP server, music, flags).
package carbot.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One thread per connection reads frames (17-byte header, total length little-endian at byte 9)
 * and answers them. Message types and fields are those CloudService sends and reads.
 */
final class CloudServer {
    static final short LOGIN = 3001;
    static final short LOGIN_RT = 3003;
    static final short HEART = 4004;
    static final short QUERY = 2010;
    static final short QUERY_RT = 2011;
    static final short COMMON_DATA = 2014;
    static final short COMMON_DATA_RT = 2015;
    static final short GET_RDP = 3032;
    static final short GET_RDP_RT = 3033;
    static final short FREE_RDP = 3034;
    static final short FREE_RDP_RT = 3035;
    static final short UPDATE_RDP = 3036;
    static final short UPDATE_RDP_RT = 3037;
    static final short UPLOAD_MUSIC = 3042;
    static final short UPLOAD_MUSIC_RT = 3043;
    static final short MUSIC_LIST = 3044;
    static final short MUSIC_LIST_RT = 3045;
    static final short FORBID = 3046;
    static final short FORBID_RT = 3047;

    /** The IV CloudService decrypts the RDP user name and password with (AES/CBC/NoPadding). */
    private static final byte[] RDP_IV = {0x10, 0x05, 0x32, 0x13, (byte) 0xbb, (byte) 0xe3, 0x55, (byte) 0x89,
            0x1a, 0x3e, (byte) 0xa2, 0x5e, (byte) 0xee, (byte) 0xff, 0x00, 0x01};

    private final Store store = Store.get();
    private final ServerSocket serverSocket;
    private final Set<Socket> clients = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean running;

    /** Server-wide switches the app asks for with 3046. */
    static volatile boolean forbidWx = false;
    static volatile boolean forbidLink = false;

    /** The owner of the tables every user shares: the car net cards (card_db, from cards.json). */
    private static final String SHARED = "shared";

    CloudServer(String host, int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
        if (store.find(SHARED, "card_db", null).isEmpty()) {
            JSONArray cards = JSON.parseArray(StubServers.dataFile("cards.json"));
            for (int i = 0; i < cards.size(); i++) {
                store.insert(SHARED, "card_db", cards.getJSONObject(i));
            }
        }
    }

    void start() {
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    clients.add(socket);
                    Thread t = new Thread(() -> serve(socket), "stub-cloud-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        System.out.println("[stub-server] cloud accept: " + e);
                    }
                }
            }
        }, "stub-cloud");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket socket : clients) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    /** What one connection knows: who logged in on it. */
    private static final class Session {
        Store.Account account;
    }

    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[Frame.HEADER_LENGTH];
            while (running) {
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    break;
                }
                int total = (header[9] & 0xFF) | ((header[10] & 0xFF) << 8)
                        | ((header[11] & 0xFF) << 16) | ((header[12] & 0xFF) << 24);
                if (total < Frame.HEADER_LENGTH || total > Frame.MAX_LENGTH) {
                    break;
                }
                byte[] frame = Arrays.copyOf(header, total);
                in.readFully(frame, Frame.HEADER_LENGTH, total - Frame.HEADER_LENGTH);
                Frame request = Frame.decode(frame);
                if (request == null) {
                    continue;
                }
                Frame reply = answer(session, request);
                if (reply != null) {
                    out.write(reply.encode());
                    out.flush();
                }
            }
        } catch (SocketException e) {
            // closed by the client or by stop()
        } catch (IOException | RuntimeException e) {
            System.out.println("[stub-server] cloud connection: " + e);
        } finally {
            clients.remove(socket);
        }
    }

    Frame answer(Session session, Frame request) {
        switch (request.type()) {
            case LOGIN:
                return login(session, request);
            case HEART: {
                Frame reply = new Frame(HEART);
                reply.putLong("time", System.currentTimeMillis() / 1000);
                return reply;
            }
            case QUERY:
                return query(session, request);
            case COMMON_DATA:
                return commonData(session, request);
            case GET_RDP:
                return rdpServer(session, request);
            case FREE_RDP: {
                Frame reply = new Frame(FREE_RDP_RT);
                reply.putInt("eid", request.getInt("eid"));
                reply.putString("ret", "{\"code\":0,\"msg\":\"OK\"}");
                return reply;
            }
            case UPDATE_RDP: {
                Frame reply = new Frame(UPDATE_RDP_RT);
                reply.putInt("eid", request.getInt("eid"));
                reply.putString("ret", "{\"code\":0,\"msg\":\"OK\"}");
                return reply;
            }
            case UPLOAD_MUSIC:
                return uploadMusic(session, request);
            case MUSIC_LIST:
                return musicList(session, request);
            case FORBID: {
                Frame reply = new Frame(FORBID_RT);
                reply.putInt("forbid_link", forbidLink ? 1 : 0);
                reply.putInt("forbid_wx", forbidWx ? 1 : 0);
                return reply;
            }
            default:
                return null;
        }
    }

    // ---- 3001 login -------------------------------------------------------------------------

    private Frame login(Session session, Frame request) {
        String phone = request.getString("uphone");
        int loginType = request.getInt("login_type");
        String error = null;
        if (phone == null || phone.isEmpty()) {
            error = "手机号为空";
        } else if (loginType == 1) {
            if (!store.checkSmsCode(phone, request.getString("sms"), true)) {
                error = "验证码错误或已过期";
            }
        } else if (loginType == 2) {
            if (!phone.equals(OneClick.phoneOf(request.getString("jg_token")))) {
                error = "一键登录校验失败";
            }
        } else if (loginType == 3) {
            Store.Account account = store.account(phone);
            String token = request.getString("login_token");
            if (account == null || account.loginToken == null || !account.loginToken.equals(token)) {
                error = "登录已失效，请重新登录";
            }
        } else {
            error = "不支持的登录方式";
        }

        Frame reply = new Frame(LOGIN_RT);
        if (error != null) {
            reply.putString("status", "error");
            JSONObject info = new JSONObject();
            info.put("err", error);
            reply.putString("info", info.toJSONString());
            return reply;
        }
        Store.Account account = store.openAccount(phone);
        // A token login keeps its token; a code or carrier login gets a new one.
        String token = loginType == 3 ? account.loginToken : store.issueLoginToken(account);
        JSONObject record = store.record(account);
        JSONObject user = new JSONObject(true);
        user.put("uid", account.uid);
        user.put("uphone", account.phone);
        user.put("login_token", token);
        user.put("finish_guide", record.getIntValue("finish_guide"));
        user.put("mainpage_help", record.getIntValue("mainpage_help"));
        JSONArray msg = new JSONArray();
        msg.add(user);
        session.account = account;
        account.key = store.randomBytes(16);
        reply.putString("status", "ok");
        reply.putString("msg", msg.toJSONString());
        reply.putBytes("key", account.key);
        return reply;
    }

    // ---- 2010 query -------------------------------------------------------------------------

    /**
     * No language understanding here: a query the app waits for (ifs_status 0) gets a trigger
     * that speaks a plain tip, an empty one an empty reply; other uploads get no reply.
     */
    private Frame query(Session session, Frame request) {
        JSONObject bpittt = parse(request.getString("BPITTT"));
        if (bpittt == null || !bpittt.containsKey("ifs_status") || bpittt.getIntValue("ifs_status") != 0) {
            return null;
        }
        JSONObject ifs = bpittt.getJSONObject("ifs");
        JSONObject rog = ifs == null ? null : ifs.getJSONObject("rog_txt");
        String text = rog == null ? null : rog.getString("txt");
        Frame reply = new Frame(QUERY_RT);
        if (text == null || text.trim().isEmpty()) {
            reply.putString("BPITTT", "");
            return reply;
        }
        JSONObject tip = new JSONObject(true);
        tip.put("txt", "这句话我还不会处理");
        tip.put("s_txt", "暂不支持：" + text);
        JSONArray tips = new JSONArray();
        tips.add(tip);
        JSONObject f = new JSONObject();
        f.put("tip_speak", tips);
        JSONObject trigger = new JSONObject(true);
        trigger.put("f", f);
        trigger.put("cl", 1);
        JSONObject result = new JSONObject(true);
        result.put("uid", bpittt.containsKey("uid") ? bpittt.get("uid") : uid(session, null));
        result.put("trigger", trigger);
        result.put("ifs", ifs);
        reply.putString("BPITTT", result.toJSONString());
        reply.putLong("t", System.currentTimeMillis() / 1000);
        return reply;
    }

    // ---- 2014 common data -------------------------------------------------------------------

    /**
     * operation_type 10 names its table (table_name; card_db is shared by all users); 13 and 16 are the user record; 14 recent
     * plays, 15 collections, 17 the trigger cache, 18 quick search. data.type: 0 read (where:
     * "reads" or "where"), 1 update ("update", "where"; "$inc" adds), 2 remove ("remove",
     * "delete" or "where"), 3 insert ("insert", an object or an array).
     */
    private Frame commonData(Session session, Frame request) {
        int operationType = request.getInt("operation_type");
        String user = String.valueOf(uid(session, request.getString("id")));
        JSONObject data = parse(request.getString("data"));
        Frame reply = new Frame(COMMON_DATA_RT);
        reply.putInt("operation_id", request.getInt("operation_id"));
        reply.putInt("operation_type", operationType);
        JSONObject ret = new JSONObject(true);
        if (data == null) {
            ret.put("code", 1);
            ret.put("msg", "data is not JSON");
            reply.putString("ret", ret.toJSONString());
            return reply;
        }
        int op = data.getIntValue("type");
        if (operationType == 13 || operationType == 16) {
            Store.Account account = store.accountById(Integer.parseInt(user));
            if (account == null) {
                ret.put("code", 1);
                ret.put("msg", "未登录");
            } else if (op == 0) {
                JSONObject record = store.record(account);
                JSONArray rows = new JSONArray();
                if (!record.isEmpty()) {
                    rows.add(record);
                }
                ret.put("code", 0);
                ret.put("msg", rows.toJSONString());
            } else if (op == 1) {
                store.updateRecord(account, data.getJSONObject("update"));
                ret.put("code", 0);
                ret.put("msg", "OK");
            } else {
                ret.put("code", 1);
                ret.put("msg", "unsupported type " + op);
            }
            reply.putString("ret", ret.toJSONString());
            return reply;
        }

        String table;
        boolean upsert = true;
        switch (operationType) {
            case 10:
                table = data.getString("table_name");
                upsert = !"mysql".equals(data.getString("db_type"));
                if ("card_db".equals(table)) {
                    user = SHARED;
                }
                reply.putString("table_name", table == null ? "" : table);
                break;
            case 14:
                table = "recent_play";
                break;
            case 15:
                table = "collection";
                break;
            case 17:
                table = "trigger_cache";
                break;
            case 18:
                table = "quick_search";
                break;
            default:
                table = null;
        }
        if (table == null || table.isEmpty()) {
            ret.put("code", 1);
            ret.put("msg", "unknown table");
        } else if (op == 0) {
            JSONObject where = data.containsKey("reads") ? data.getJSONObject("reads") : data.getJSONObject("where");
            ret.put("code", 0);
            ret.put("msg", store.find(user, table, where).toJSONString());
        } else if (op == 1) {
            int n = store.update(user, table, data.getJSONObject("where"), data.getJSONObject("update"), upsert);
            ret.put("code", n > 0 ? 0 : 1);
            ret.put("msg", n > 0 ? "OK" : "没有找到记录");
        } else if (op == 2) {
            JSONObject where = data.containsKey("remove") ? data.getJSONObject("remove")
                    : data.containsKey("delete") ? data.getJSONObject("delete") : data.getJSONObject("where");
            int n = store.remove(user, table, where);
            ret.put("code", 0);
            ret.put("msg", "OK");
            ret.put("count", n);
        } else if (op == 3) {
            Object insert = data.get("insert");
            if (insert instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) insert).size(); i++) {
                    store.insert(user, table, ((JSONArray) insert).getJSONObject(i));
                }
            } else if (insert instanceof JSONObject) {
                store.insert(user, table, (JSONObject) insert);
            }
            ret.put("code", insert == null ? 1 : 0);
            ret.put("msg", insert == null ? "nothing to insert" : "OK");
        } else {
            ret.put("code", 1);
            ret.put("msg", "unsupported type " + op);
        }
        reply.putString("ret", ret.toJSONString());
        return reply;
    }

    // ---- 3032 RDP server --------------------------------------------------------------------

    /**
     * Hands out the loopback host with a user name from which the app derives the mapping
     * stand-in's port (RdpSocketUtil.getPort: 8100 + sum(char + index) mod 65535); user name and
     * password are encrypted with the key of the user's last login.
     */
    private Frame rdpServer(Session session, Frame request) {
        Frame reply = new Frame(GET_RDP_RT);
        int uid = uid(session, String.valueOf(request.getInt("eid")));
        Store.Account account = store.accountById(uid);
        if (account == null || account.key == null) {
            reply.putString("ret", "{\"code\":1,\"msg\":\"未登录\"}");
            return reply;
        }
        String name = userNameForPort("wx" + uid, StubServers.mappingPort());
        String password = "pw" + store.hex(4);
        try {
            reply.putString("ipaddress", StubServers.host());
            reply.putBytes("userName", encrypt(account.key, name));
            reply.putBytes("password", encrypt(account.key, password));
        } catch (GeneralSecurityException e) {
            reply.putString("ret", "{\"code\":1,\"msg\":\"" + e + "\"}");
        }
        return reply;
    }

    /**
     * Extends prefix with n chars from '0' to 'z' so that the app's port rule gives port: the
     * smallest n for which the chars can carry the sum still needed.
     */
    static String userNameForPort(String prefix, int port) {
        long seed = 0;
        for (int i = 0; i < prefix.length(); i++) {
            seed += i + prefix.charAt(i);
        }
        long need = Math.floorMod(port - 8100 - seed, 65535L);
        for (long want = need; ; want += 65535) {
            long chars = want;
            for (int n = 1; chars >= 0; n++) {
                chars -= prefix.length() + n - 1; // the index part of the n-th char
                if (chars >= '0' * (long) n && chars <= 'z' * (long) n) {
                    StringBuilder name = new StringBuilder(prefix);
                    for (int k = 0; k < n; k++) {
                        long c = chars / n + (k < chars % n ? 1 : 0);
                        name.append((char) c);
                    }
                    return name.toString();
                }
            }
        }
    }

    private static byte[] encrypt(byte[] key, String text) throws GeneralSecurityException {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // NoPadding: fill to the block size with blanks, which the app trims.
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        Arrays.fill(padded, plain.length, padded.length, (byte) ' ');
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(RDP_IV));
        return cipher.doFinal(padded);
    }

    // ---- 3042 / 3044 music ------------------------------------------------------------------

    private Frame uploadMusic(Session session, Frame request) {
        JSONObject song = parse(request.getString("data"));
        Frame reply = new Frame(UPLOAD_MUSIC_RT);
        if (song == null) {
            reply.putString("ret", "{\"code\":1,\"msg\":\"data is not JSON\"}");
            return reply;
        }
        store.insert(String.valueOf(uid(session, song.getString("eid"))), "music_played", song);
        reply.putString("ret", "{\"code\":0,\"msg\":\"OK\"}");
        return reply;
    }

    private Frame musicList(Session session, Frame request) {
        int uid = uid(session, String.valueOf(request.getInt("eid")));
        String list = Music.recommend(uid, request.getInt("big_type"));
        JSONObject ret = new JSONObject(true);
        ret.put("code", list == null ? 1 : 0);
        ret.put("msg", list == null ? "没有推荐" : list);
        Frame reply = new Frame(MUSIC_LIST_RT);
        reply.putString("ret", ret.toJSONString());
        return reply;
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The user id a request is for: its own id field when numeric and non-zero, else the login's. */
    private static int uid(Session session, String id) {
        int given = WebServer.intParam(id, 0);
        if (given != 0) {
            return given;
        }
        return session.account == null ? 0 : session.account.uid;
    }

    private static JSONObject parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            Object value = JSON.parse(text);
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
