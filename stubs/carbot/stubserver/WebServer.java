// Stand-in for the app's cloud server: its HTTP endpoints (SMS code, one-click verify, corpus, tips, logs, notify, weather, music, device prompt audio).
package carbot.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The HTTP side. A redirected request arrives as /&lt;original host&gt;/&lt;original path&gt;
 * (see the app's config.ServerRedirect); the handlers are chosen by the original path.
 */
final class WebServer {
    /** The salt the app's CommUtil.getPass() appends to the minute it signs. */
    private static final String PASS_SALT = "SALT_PLACEHOLDER";
    /** The version of the server's trigger set (the cache rows swapData 17 reads; none here). */
    private static final String TRIGGER_SET_VERSION = "1";

    private final Store store = Store.get();
    private final HttpServer server;
    private final File uploadDir;
    private final VoiceLink voiceLink;
    private final List<JSONObject> notifications = new ArrayList<>();

    WebServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        File target = new File("target");
        uploadDir = new File(target.isDirectory() ? target : new File(System.getProperty("java.io.tmpdir")),
                "stub-uploads");
        voiceLink = new VoiceLink(uploadDir);
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    File uploadDir() {
        return uploadDir;
    }

    synchronized List<JSONObject> notifications() {
        return new ArrayList<>(notifications);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            // Drop the original host (first segment) when it is one.
            String[] parts = path.split("/", 3);
            String host = "";
            if (parts.length > 1 && (parts[1].endsWith(".example") || parts[1].matches("[0-9.]+"))) {
                host = parts[1];
                path = parts.length > 2 ? "/" + parts[2] : "/";
            }
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            } else if (boundary(type) != null) {
                Multipart.parse(body, boundary(type), params, new LinkedHashMap<>());
            }
            if (path.endsWith("/Index/sms")) {
                send(exchange, 200, requestSms(params));
            } else if (path.endsWith("/Index/checksms")) {
                send(exchange, 200, checkSms(params));
            } else if (path.contains("verify")) {
                send(exchange, 200, verify(params));
            } else if (path.endsWith("/load_corpus")) {
                send(exchange, 200, StubServers.dataFile("corpus.json"));
            } else if (path.endsWith("/trigger/check_version")) {
                send(exchange, 200, "{\"err\":0,\"data\":{\"version\":\"" + TRIGGER_SET_VERSION + "\"}}");
            } else if (path.endsWith("/smart_tip_query")) {
                send(exchange, 200, smartTips(params));
            } else if (path.contains("/upload_log")) {
                send(exchange, 200, uploadLog(type, body));
            } else if (path.endsWith("/AutoTest/notify")) {
                send(exchange, 200, notifyTrigger(params));
            } else if (path.endsWith("/weather")) {
                String reply = weather(params.get("city"));
                send(exchange, reply == null ? 404 : 200, reply == null ? "{\"status\":\"unknown city\"}" : reply);
            } else if (path.contains("/api/voice_link/")) {
                String reply = voiceLink.answer(path, type, body);
                send(exchange, reply == null ? 404 : 200, reply == null ? "{\"code\":404,\"msg\":\"not found\"}" : reply);
            } else if (path.endsWith("/music/get_songs")) {
                send(exchange, 200, Music.search(params.get("w"), intParam(params.get("n"), 10)));
            } else if (path.endsWith("/music/get_rank")) {
                send(exchange, 200, Music.rank(params.get("topid")));
            } else if (path.equals("/c/app/tts.wav") && host.matches("[0-9.]+")) {
                send(exchange, 200, "audio/wav", promptAudio());
            } else {
                send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"code\":500,\"msg\":" + JSON.toJSONString(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    // ---- SMS --------------------------------------------------------------------------------

    private String requestSms(Map<String, String> params) {
        String phone = params.get("phone");
        JSONObject reply = new JSONObject(true);
        if (!passValid(params.get("pass"))) {
            reply.put("code", "ERR");
            reply.put("err", "请求校验失败");
        } else if (phone == null || !phone.matches("1\\d{10}")) {
            reply.put("code", "ERR");
            reply.put("err", "手机号码格式不正确");
        } else {
            String code = store.issueSmsCode(phone);
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            reply.put("code", "OK");
        }
        return reply.toJSONString();
    }

    private String checkSms(Map<String, String> params) {
        JSONObject reply = new JSONObject(true);
        if (store.checkSmsCode(params.get("phone"), params.get("code"), false)) {
            reply.put("code", "OK");
        } else {
            reply.put("code", "ERR");
            reply.put("err", "验证码错误");
        }
        return reply.toJSONString();
    }

    /** The pass signs the current minute; the minute before is still taken, for a request sent at its end. */
    private static boolean passValid(String pass) {
        if (pass == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        for (long t : new long[]{now, now - 60_000L}) {
            if (sha512(format.format(new Date(t)) + PASS_SALT).equalsIgnoreCase(pass)) {
                return true;
            }
        }
        return false;
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- one-click verify -----------------------------------------------------------------------

    private String verify(Map<String, String> params) {
        String phone = OneClick.phoneOf(params.get("token"));
        JSONObject reply = new JSONObject(true);
        if (phone == null) {
            reply.put("err", 1);
            reply.put("msg", "token无效");
        } else {
            reply.put("err", 0);
            reply.put("phone", phone);
        }
        return reply.toJSONString();
    }

    // ---- smart tips -------------------------------------------------------------------------

    private String smartTips(Map<String, String> params) {
        if (intParam(params.get("userid"), 0) == 0) {
            return "{\"err\":1,\"msg\":\"userid required\"}";
        }
        JSONObject tips = JSON.parseObject(StubServers.dataFile("smart_tips.json"));
        JSONObject data = new JSONObject(true);
        // The app reads loop_setup as a JSON text of {index: {t: tip}}.
        for (Map.Entry<String, Object> entry : tips.entrySet()) {
            JSONObject action = (JSONObject) entry.getValue();
            JSONObject loop = new JSONObject(true);
            JSONArray texts = action.getJSONArray("tips");
            for (int i = 0; i < texts.size(); i++) {
                JSONObject tip = new JSONObject();
                tip.put("t", texts.getString(i));
                loop.put(String.valueOf(i + 1), tip);
            }
            JSONObject out = new JSONObject(true);
            out.put("loop_setup", loop.toJSONString());
            out.put("life_count_max", action.getIntValue("life_count_max"));
            data.put(entry.getKey(), out);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("err", 0);
        reply.put("data", data);
        return reply.toJSONString();
    }

    // ---- log upload and trigger notify --------------------------------------------------------

    /** The boundary of a multipart/form-data body, else null. */
    private static String boundary(String contentType) {
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return null;
        }
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                return part.substring("boundary=".length()).replace("\"", "");
            }
        }
        return null;
    }

    private String uploadLog(String contentType, byte[] body) throws IOException {
        String boundary = boundary(contentType);
        if (boundary == null) {
            return "{\"code\":1,\"msg\":\"multipart expected\"}";
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Multipart.parse(body, boundary, fields, files);
        if (!files.containsKey("log")) {
            return "{\"code\":1,\"msg\":\"no log file\"}";
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(new Date());
        File dir = new File(uploadDir, stamp + "_" + safe(fields.getOrDefault("phone", "unknown")));
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            Files.write(new File(dir, safe(file.getKey())).toPath(), file.getValue());
        }
        Files.write(new File(dir, "fields.json").toPath(),
                JSON.toJSONString(fields, true).getBytes(StandardCharsets.UTF_8));
        System.out.println("[stub-server] log upload stored in " + dir);
        return "{\"code\":0,\"msg\":\"OK\"}";
    }

    private String notifyTrigger(Map<String, String> params) {
        if (params.get("tid") == null) {
            return "{\"code\":1,\"msg\":\"tid required\"}";
        }
        JSONObject entry = new JSONObject(true);
        entry.putAll(params);
        synchronized (this) {
            notifications.add(entry);
        }
        return "{\"code\":0,\"msg\":\"OK\"}";
    }

    // ---- weather ----------------------------------------------------------------------------

    /**
     * The forecast for a city of weather.json, dated from today: daily_forecast from today on,
     * hourly from the next full hour in steps of 3 hours, limits per weekday.
     */
    private String weather(String city) {
        if (city == null) {
            return null;
        }
        JSONObject cities = JSON.parseObject(StubServers.dataFile("weather.json"));
        // A place may also be asked as "district,city" (e.g. 东城,北京): any of its parts can name the city.
        String name = null;
        for (String part : city.split(",")) {
            for (String key : cities.keySet()) {
                if (name == null && (part.equals(key) || part.startsWith(key))) {
                    name = key;
                }
            }
        }
        if (name == null) {
            return null;
        }
        JSONObject src = cities.getJSONObject(name);
        JSONObject result = new JSONObject(true);
        JSONObject basic = new JSONObject();
        basic.put("location", name);
        result.put("basic", basic);
        result.put("now", src.getJSONObject("now"));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar calendar = Calendar.getInstance();
        JSONArray days = new JSONArray();
        JSONArray limits = new JSONArray();
        JSONObject rule = src.getJSONObject("limit_by_weekday");
        JSONArray srcDays = src.getJSONArray("days");
        for (int i = 0; i < srcDays.size(); i++) {
            JSONObject d = (JSONObject) srcDays.getJSONObject(i).clone();
            d.put("date", day.format(calendar.getTime()));
            days.add(d);
            String limit = rule == null ? null : rule.getString(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));
            limits.add(limit == null ? "不限行" : limit);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        result.put("daily_forecast", days);

        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.add(Calendar.HOUR_OF_DAY, 1);
        JSONArray hours = new JSONArray();
        JSONArray srcHours = src.getJSONArray("hourly");
        for (int i = 0; i < srcHours.size(); i++) {
            JSONObject h = (JSONObject) srcHours.getJSONObject(i).clone();
            h.put("time", hour.format(time.getTime()));
            hours.add(h);
            time.add(Calendar.HOUR_OF_DAY, 3);
        }
        result.put("hourly", hours);
        result.put("lifestyle", src.getJSONArray("lifestyle"));
        result.put("limits", limits);
        return result.toJSONString();
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    // ---- device prompt audio ------------------------------------------------------------------

    /**
     * The car device's prompt audio, as the app's own server (the fixed address) serves it; the
     * vendor's audio host is not stood in, so there the download fails. A WAV: 50 ms of a 440 Hz
     * tone, 8 kHz, 16-bit mono.
     */
    private static byte[] promptAudio() {
        int rate = 8000;
        int samples = rate / 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 36 + samples * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, 16, 4);
        writeLe(out, 1, 2);
        writeLe(out, 1, 2);
        writeLe(out, rate, 4);
        writeLe(out, rate * 2, 4);
        writeLe(out, 2, 2);
        writeLe(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeLe(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLe(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
