// Stand-in for the WeChat mapping server: the socket RdpClient talks to (login, pages, triggers, clicks) and the RDP host port FreeRDP connects to.
package carbot.stubserver;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The mapping socket speaks the app's frames (util.MessagePackage layout, see Frame). A
 * connection logs in with 2000 (eid, and check = SHA-512 hex of eid + the RDP user name the
 * cloud stand-in issued + "yyyy-MM-dd HH:mm"); then 1001 asks for the page on screen, 1003
 * carries triggers, 1009/1018 play a voice message, 1012 app in/out, 1014 log off, 1024 recall,
 * 1026 unread chats, 1033 forget the user, 4004 heartbeat. Each user (eid) has one WxDesk whose
 * pages go to all of the user's connections.
 * <p>
 * The RDP port only accepts connections and holds them open: the desktop itself is not
 * rendered.
 * <p>
 * Tests drive what happens on the phone or to the account with the static calls below (they
 * reach the running server over its socket, so they work from any class loader); from a shell:
 * {@code java carbot.stubserver.MappingServer login|scan|confirm|receive NAME TEXT|...}.
 */
public final class MappingServer {
    static final short ASK_PAGE = 1001;
    static final short PAGE = 1002;
    static final short TRIGGER = 1003;
    static final short TRIGGER_RT = 1004;
    static final short BUSY = 1006;
    static final short CLICK = 1009;
    static final short CLICK_RT = 1010;
    static final short APP_IN_OUT = 1012;
    static final short APP_IN_OUT_RT = 1013;
    static final short LOG_OFF = 1014;
    static final short LOG_OFF_RT = 1015;
    static final short CLICK_VOICE = 1018;
    static final short CLICK_VOICE_RT = 1019;
    static final short PROCESS = 1023;
    static final short RECALL = 1024;
    static final short RECALL_RT = 1025;
    static final short UNREAD = 1026;
    static final short UNREAD_RT = 1027;
    static final short DEL_DATA = 1033;
    static final short DEL_DATA_RT = 1034;
    static final short LOGIN = 2000;
    static final short LOGIN_RT = 2001;
    static final short HEART = 4004;
    /** A command from a test or a shell (loopback only); not part of the app's protocol. */
    static final short CONTROL = 9000;
    static final short CONTROL_RT = 9001;

    /** The port RdpSocketUtil puts in the RDP bookmark. */
    public static final int RDP_PORT = 26669;

    private final ServerSocket mapping;
    private final ServerSocket rdp;
    private final Map<String, WxDesk> desks = new HashMap<>();
    private final Set<Session> sessions = Collections.synchronizedSet(new HashSet<>());
    private final Set<Socket> rdpClients = Collections.synchronizedSet(new HashSet<>());
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-mapping-timer");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running;

    MappingServer(String host, int port, int rdpPort) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        mapping = new ServerSocket(port, 50, address);
        try {
            rdp = new ServerSocket(rdpPort, 50, address);
        } catch (IOException e) {
            mapping.close();
            throw e;
        }
    }

    void start() {
        running = true;
        accept(mapping, socket -> serve(new Session(socket)), "stub-mapping");
        accept(rdp, this::hold, "stub-rdp");
    }

    void stop() {
        running = false;
        close(mapping);
        close(rdp);
        synchronized (sessions) {
            for (Session session : sessions) {
                close(session.socket);
            }
            sessions.clear();
        }
        synchronized (rdpClients) {
            for (Socket socket : rdpClients) {
                close(socket);
            }
            rdpClients.clear();
        }
        timer.shutdownNow();
    }

    private void accept(ServerSocket server, Consumer<Socket> handler, String name) {
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> handler.accept(socket), name + "-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        System.out.println("[stub-server] " + name + " accept: " + e);
                    }
                }
            }
        }, name);
        accept.setDaemon(true);
        accept.start();
    }

    /** An RDP client: kept connected until it or the server closes. */
    private void hold(Socket socket) {
        rdpClients.add(socket);
        try (InputStream in = socket.getInputStream()) {
            byte[] buffer = new byte[4096];
            while (in.read(buffer) >= 0) {
                // RDP traffic is not interpreted.
            }
        } catch (IOException ignored) {
            // closed
        } finally {
            rdpClients.remove(socket);
            close(socket);
        }
    }

    /** One mapping connection; eid is set by a valid login. */
    private static final class Session {
        final Socket socket;
        volatile String eid;
        volatile String screen = "720:1280";

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(Frame frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.encode());
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private void serve(Session session) {
        sessions.add(session);
        try {
            DataInputStream in = new DataInputStream(session.socket.getInputStream());
            Frame request;
            while (running && (request = read(in)) != null) {
                answer(session, request);
            }
        } catch (IOException e) {
            // closed by the client or by stop()
        } catch (RuntimeException e) {
            System.out.println("[stub-server] mapping connection: " + e);
        } finally {
            sessions.remove(session);
            close(session.socket);
        }
    }

    /** The next whole frame, null at the end of the stream; a garbled frame is skipped. */
    private static Frame read(DataInputStream in) throws IOException {
        byte[] header = new byte[Frame.HEADER_LENGTH];
        while (true) {
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return null;
            }
            int total = (header[9] & 0xFF) | ((header[10] & 0xFF) << 8)
                    | ((header[11] & 0xFF) << 16) | ((header[12] & 0xFF) << 24);
            if (total < Frame.HEADER_LENGTH || total > Frame.MAX_LENGTH) {
                return null;
            }
            byte[] frame = Arrays.copyOf(header, total);
            in.readFully(frame, Frame.HEADER_LENGTH, total - Frame.HEADER_LENGTH);
            Frame decoded = Frame.decode(frame);
            if (decoded != null) {
                return decoded;
            }
        }
    }

    private void answer(Session session, Frame request) {
        switch (request.type()) {
            case LOGIN:
                login(session, request);
                return;
            case HEART: {
                Frame reply = new Frame(HEART);
                reply.putString("gottime", String.valueOf(System.currentTimeMillis()));
                reply.putString("screen_xy", session.screen);
                session.send(reply);
                return;
            }
            case CONTROL: {
                Frame reply = new Frame(CONTROL_RT);
                boolean local = session.socket.getInetAddress().isLoopbackAddress();
                reply.putString("ret", local ? control(request) : "refused");
                session.send(reply);
                return;
            }
            default:
                break;
        }
        String eid = session.eid;
        if (eid == null) {
            // Not logged in on this connection: the app logs in again on busy type 5.
            Frame busy = new Frame(BUSY);
            busy.putInt("type", 5);
            session.send(busy);
            return;
        }
        WxDesk desk = desk(eid);
        switch (request.type()) {
            case ASK_PAGE:
                session.send(desk.currentPage());
                break;
            case TRIGGER: {
                WxDesk.Result result = desk.trigger(request.getString("trigger"));
                Frame reply = new Frame(TRIGGER_RT);
                reply.putString("ret", String.valueOf(result.ret));
                reply.putString("info", result.info);
                reply.putString("tid", tid(request));
                if (result.localTrigger != null) {
                    reply.putString("local_trigger", result.localTrigger);
                }
                session.send(reply);
                for (Frame frame : result.frames) {
                    broadcast(eid, frame);
                }
                break;
            }
            case CLICK:
                sendAll(session, desk.playVoice(request.getString("hash"), CLICK_RT));
                break;
            case CLICK_VOICE:
                sendAll(session, desk.playVoice(null, CLICK_VOICE_RT));
                break;
            case APP_IN_OUT: {
                Frame reply = new Frame(APP_IN_OUT_RT);
                reply.putString("ret", "1");
                session.send(reply);
                break;
            }
            case LOG_OFF: {
                desk.logOff();
                Frame reply = new Frame(LOG_OFF_RT);
                reply.putString("ret", "1");
                session.send(reply);
                break;
            }
            case RECALL:
                sendAll(session, desk.recall());
                break;
            case UNREAD: {
                sendAll(session, desk.unread());
                Frame reply = new Frame(UNREAD_RT);
                reply.putString("tid", tid(request));
                reply.putString("ret", "1");
                session.send(reply);
                break;
            }
            case DEL_DATA: {
                synchronized (desks) {
                    desks.remove(eid);
                }
                Frame reply = new Frame(DEL_DATA_RT);
                reply.putString("ret", "1");
                session.send(reply);
                break;
            }
            default:
                // 1011 window size and anything else: nothing to answer.
                break;
        }
    }

    private void login(Session session, Frame request) {
        String eid = request.getString("eid");
        String check = request.getString("check");
        Frame reply = new Frame(LOGIN_RT);
        if (WebServer.intParam(eid, 0) <= 0 || check == null || !checkMatches(eid, check)) {
            reply.putString("ret", "0");
            reply.putString("info", "校验失败");
            session.send(reply);
            return;
        }
        session.eid = eid;
        String wh = request.getString("window_wh");
        if (wh != null && !wh.isEmpty()) {
            session.screen = wh;
        }
        reply.putString("ret", "1");
        reply.putString("info", "");
        session.send(reply);
    }

    /** The check for the RDP user name issued to this user, in this minute or the one before or after. */
    private boolean checkMatches(String eid, String check) {
        String name = CloudServer.userNameForPort("wx" + eid, mapping.getLocalPort());
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        long now = System.currentTimeMillis();
        for (long t = now - 60000; t <= now + 60000; t += 60000) {
            if (sha512(eid + name + minute.format(t)).equals(check)) {
                return true;
            }
        }
        return false;
    }

    private WxDesk desk(String eid) {
        synchronized (desks) {
            return desks.computeIfAbsent(eid, id -> new WxDesk((frame, delay) -> {
                if (delay <= 0) {
                    broadcast(id, frame);
                } else if (running) {
                    timer.schedule(() -> broadcast(id, frame), delay, TimeUnit.MILLISECONDS);
                }
            }));
        }
    }

    private void broadcast(String eid, Frame frame) {
        List<Session> targets = new ArrayList<>();
        synchronized (sessions) {
            for (Session session : sessions) {
                if (eid.equals(session.eid)) {
                    targets.add(session);
                }
            }
        }
        for (Session session : targets) {
            session.send(frame);
        }
    }

    private static String tid(Frame request) {
        String tid = request.getString("tid");
        return tid == null ? "" : tid;
    }

    private static void sendAll(Session session, List<Frame> frames) {
        for (Frame frame : frames) {
            session.send(frame);
        }
    }

    // ---- control (tests, shell) --------------------------------------------------------------

    private String control(Frame request) {
        String op = String.valueOf(request.getString("op"));
        String a0 = request.getString("a0");
        String a1 = request.getString("a1");
        List<WxDesk> all;
        synchronized (desks) {
            all = new ArrayList<>(desks.values());
        }
        switch (op) {
            case "scan":
                return count(all, WxDesk::phoneScan);
            case "confirm":
                return count(all, WxDesk::phoneConfirm);
            case "login":
                return count(all, d -> d.phoneScan() | d.phoneConfirm());
            case "logout":
                return count(all, WxDesk::phoneLogout);
            case "kick":
                return count(all, WxDesk::kick);
            case "receive":
                return count(all, d -> d.receive(a0, a1, null, 0, 0));
            case "location":
                double latitude = Double.parseDouble(request.getString("a2"));
                double longitude = Double.parseDouble(request.getString("a3"));
                return count(all, d -> d.receive(a0, null, a1, latitude, longitude));
            case "sent": {
                List<String> texts = new ArrayList<>();
                for (WxDesk d : all) {
                    texts.addAll(d.sent(a0));
                }
                return String.join("\n", texts);
            }
            case "screen": {
                List<String> screens = new ArrayList<>();
                for (WxDesk d : all) {
                    screens.add(d.describe());
                }
                return String.join("; ", screens);
            }
            case "reset":
                synchronized (desks) {
                    desks.clear();
                }
                return "1";
            default:
                return "unknown " + op;
        }
    }

    private static String count(List<WxDesk> all, Predicate<WxDesk> action) {
        int n = 0;
        for (WxDesk d : all) {
            if (action.test(d)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** Sends a command to the running stand-in and returns its answer. */
    static String control(String op, String... args) {
        try (Socket socket = new Socket(StubServers.host(), StubServers.mappingPort())) {
            socket.setSoTimeout(10000);
            Frame request = new Frame(CONTROL);
            request.putString("op", op);
            for (int i = 0; i < args.length; i++) {
                request.putString("a" + i, args[i]);
            }
            OutputStream out = socket.getOutputStream();
            out.write(request.encode());
            out.flush();
            Frame reply;
            DataInputStream in = new DataInputStream(socket.getInputStream());
            do {
                reply = read(in);
            } while (reply != null && reply.type() != CONTROL_RT);
            return reply == null ? null : reply.getString("ret");
        } catch (IOException e) {
            throw new UncheckedIOException("WeChat mapping stand-in not reachable", e);
        }
    }

    private static boolean taken(String answer) {
        return WebServer.intParam(answer, 0) > 0;
    }

    /** The phone scans the login QR code; the desk asks for confirmation on the phone. */
    public static boolean phoneScan() {
        return taken(control("scan"));
    }

    /** The phone confirms the login; the desk logs in and shows the chat list. */
    public static boolean phoneConfirm() {
        return taken(control("confirm"));
    }

    /** Scan (when the QR code is up) and confirm in one go. */
    public static boolean phoneLogin() {
        return taken(control("login"));
    }

    /** WeChat is logged out from the phone: the desk shows its login window. */
    public static boolean phoneLogout() {
        return taken(control("logout"));
    }

    /** The server ends the user's WeChat session (busy type 3). */
    public static boolean kick() {
        return taken(control("kick"));
    }

    /** A text message from the chat of that name: the chat page when it is open, else the new-message page. */
    public static boolean receive(String from, String text) {
        return taken(control("receive", from, text));
    }

    /** A location message from the chat of that name. */
    public static boolean receiveLocation(String from, String address, double latitude, double longitude) {
        return taken(control("location", from, address, String.valueOf(latitude), String.valueOf(longitude)));
    }

    /** The texts the user sent to that chat, oldest first. */
    public static List<String> sent(String to) {
        String answer = control("sent", to);
        return answer == null || answer.isEmpty() ? new ArrayList<>() : Arrays.asList(answer.split("\n"));
    }

    /** The login state and the window of each user, e.g. "IN chat:张伟". */
    public static String screen() {
        return control("screen");
    }

    /** Forgets every user's desk: WeChat logged out, the starting chats. */
    public static void reset() {
        control("reset");
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("usage: MappingServer scan|confirm|login|logout|kick|receive NAME TEXT"
                    + "|location NAME ADDRESS LAT LON|sent NAME|screen|reset");
            return;
        }
        System.out.println(control(args[0], Arrays.copyOfRange(args, 1, args.length)));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
