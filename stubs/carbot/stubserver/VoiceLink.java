// Stand-in for the app's voice-link server (util.UploadAudio): WeChat senders, chat windows and the uploaded voice messages.
package carbot.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * POST api/voice_link/wechat_login (JSON user, ei_user_id required) gives the sender's "_id";
 * wechat_window (JSON with sender_id and recv_user) gives the chat's "window_id";
 * upload_audio (multipart: "metadata" JSON with window_id, "audio" WAV) keeps the audio as
 * voice_link/&lt;uri&gt;.wav in the upload folder and gives its "uri" (the metadata's, else a new
 * one). Replies are {"code":0,"msg":"&lt;JSON text&gt;"}, or a non-zero code with the reason.
 */
final class VoiceLink {
    private final File dir;
    private final Map<String, String> senders = new HashMap<>();
    private final Map<String, String> windows = new HashMap<>();

    VoiceLink(File uploadDir) {
        dir = new File(uploadDir, "voice_link");
    }

    synchronized String answer(String path, String type, byte[] body) throws IOException {
        if (path.endsWith("/wechat_login")) {
            JSONObject user = parse(new String(body, StandardCharsets.UTF_8));
            if (user == null || user.getIntValue("ei_user_id") <= 0) {
                return reply(1, "no ei_user_id");
            }
            String key = user.getString("ei_user_id") + "/" + user.getString("NickName");
            return reply(0, field("_id", senders.computeIfAbsent(key, k -> newId())));
        }
        if (path.endsWith("/wechat_window")) {
            JSONObject window = parse(new String(body, StandardCharsets.UTF_8));
            if (window == null || !senders.containsValue(window.getString("sender_id"))
                    || window.getJSONObject("recv_user") == null) {
                return reply(1, "unknown sender");
            }
            String key = window.getString("sender_id") + "/" + window.getString("windows_title");
            return reply(0, field("window_id", windows.computeIfAbsent(key, k -> newId())));
        }
        if (path.endsWith("/upload_audio")) {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            String boundary = type == null || !type.contains("boundary=") ? null
                    : type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            if (boundary != null) {
                Multipart.parse(body, boundary, fields, files);
            }
            JSONObject metadata = parse(fields.get("metadata"));
            byte[] audio = files.get("audio");
            if (metadata == null || !windows.containsValue(metadata.getString("window_id"))) {
                return reply(1, "unknown window");
            }
            if (audio == null || audio.length < 44 || !"RIFF".equals(new String(audio, 0, 4, StandardCharsets.US_ASCII))) {
                return reply(1, "no WAV audio");
            }
            String uri = metadata.getString("uri");
            if (uri == null || !uri.matches("[0-9A-Za-z]+")) {
                uri = newId().substring(0, 16);
            }
            dir.mkdirs();
            Files.write(new File(dir, uri + ".wav").toPath(), audio);
            return reply(0, field("uri", uri));
        }
        return null;
    }

    private static JSONObject parse(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static String field(String key, String value) {
        JSONObject msg = new JSONObject();
        msg.put(key, value);
        return msg.toJSONString();
    }

    private static String reply(int code, String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply.toJSONString();
    }
}
