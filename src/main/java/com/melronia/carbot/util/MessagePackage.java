package com.melronia.carbot.util;

import android.util.Base64;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message of the cloud and mapping sockets: a message type and named fields.
 * <p>
 * Wire format, all numbers little-endian:
 * <pre>
 * header (17 bytes)
 *   0..1   magic 'M' 'P'
 *   2      format version, 1
 *   3..4   message type (short)
 *   5..8   number of fields (int)
 *   9..12  total length, header included (int); the socket readers take the body length from it
 *   13..16 reserved, 0
 * body: the fields one after another
 *   1 byte key length, the key in UTF-8,
 *   1 byte kind (1 text in UTF-8, 2 int, 3 long, 4 raw bytes),
 *   4 bytes value length (int), the value
 * </pre>
 * A package longer than MAX_LENGTH is refused as too big, as the socket reader refuses it.
 */
public class MessagePackage implements ISendable, IPulseSendable {

    public static final int HEADER_LENGTH = 17;
    public static final int MAX_LENGTH = 5 * 1024 * 1024;

    private static final byte MAGIC_0 = 'M';
    private static final byte MAGIC_1 = 'P';
    private static final byte VERSION = 1;

    private static final byte KIND_STRING = 1;
    private static final byte KIND_INT = 2;
    private static final byte KIND_LONG = 3;
    private static final byte KIND_BYTES = 4;

    private short type;
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private boolean ok = true;
    private boolean msgTooBig = false;

    private static class Field {
        final byte kind;
        final byte[] value;

        Field(byte kind, byte[] value) {
            this.kind = kind;
            this.value = value;
        }
    }

    /**
     * An empty package to send.
     */
    public MessagePackage(short type) {
        this.type = type;
    }

    /**
     * Reads a received package (header followed by body). With type 0 the type comes from the
     * header. isOk() tells whether the bytes were a whole, well-formed package.
     */
    public MessagePackage(short type, byte[] raw) {
        this.type = type;
        ok = read(raw);
    }

    private boolean read(byte[] raw) {
        if (raw == null || raw.length < HEADER_LENGTH) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.get(0) != MAGIC_0 || buffer.get(1) != MAGIC_1 || buffer.get(2) != VERSION) {
            return false;
        }
        int total = buffer.getInt(9);
        if (total > MAX_LENGTH) {
            msgTooBig = true;
            return false;
        }
        if (total != raw.length) {
            return false;
        }
        if (type == 0) {
            type = buffer.getShort(3);
        }
        int count = buffer.getInt(5);
        buffer.position(HEADER_LENGTH);
        for (int i = 0; i < count; i++) {
            if (buffer.remaining() < 1) {
                return false;
            }
            int keyLength = buffer.get() & 0xFF;
            if (buffer.remaining() < keyLength + 5) {
                return false;
            }
            byte[] key = new byte[keyLength];
            buffer.get(key);
            byte kind = buffer.get();
            int valueLength = buffer.getInt();
            if (valueLength < 0 || buffer.remaining() < valueLength) {
                return false;
            }
            byte[] value = new byte[valueLength];
            buffer.get(value);
            fields.put(new String(key, StandardCharsets.UTF_8), new Field(kind, value));
        }
        return buffer.remaining() == 0;
    }

    public boolean isOk() {
        return ok;
    }

    public boolean isMsgTooBig() {
        return msgTooBig;
    }

    public short getType() {
        return type;
    }

    public void putString(String key, String value) {
        if (value == null) {
            return;
        }
        fields.put(key, new Field(KIND_STRING, value.getBytes(StandardCharsets.UTF_8)));
    }

    public void putInt(String key, int value) {
        fields.put(key, new Field(KIND_INT,
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()));
    }

    public void putLong(String key, long value) {
        fields.put(key, new Field(KIND_LONG,
                ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array()));
    }

    /**
     * The field as text; numbers are written out in decimal. Null when the field is absent.
     */
    public String getString(String key) {
        Field field = fields.get(key);
        if (field == null) {
            return null;
        }
        switch (field.kind) {
            case KIND_INT:
            case KIND_LONG:
                return String.valueOf(toLong(field));
            default:
                return new String(field.value, StandardCharsets.UTF_8);
        }
    }

    /**
     * The text field with its \\uXXXX escapes turned into the characters (the servers send
     * non-ASCII text escaped). Null when the field is absent.
     */
    public String getStringDecodeUnicode(String key) {
        String text = getString(key);
        if (text == null || !text.contains("\\u")) {
            return text;
        }
        StringBuilder decoded = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                decoded.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                decoded.append(c);
                i++;
            }
        }
        return decoded.toString();
    }

    private static boolean isHex(String text, int start) {
        if (start + 4 > text.length()) {
            return false;
        }
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The field as a number: int and long fields as sent, text parsed as a decimal number. 0 when
     * the field is absent or is not a number.
     */
    public int getInt(String key) {
        Field field = fields.get(key);
        if (field == null) {
            return 0;
        }
        if (field.kind == KIND_INT || field.kind == KIND_LONG) {
            return (int) toLong(field);
        }
        try {
            return Integer.parseInt(new String(field.value, StandardCharsets.UTF_8).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The field's value bytes as they came (text in UTF-8); null when the field is absent.
     */
    public byte[] getField(String key) {
        Field field = fields.get(key);
        return field == null ? null : field.value;
    }

    private static long toLong(Field field) {
        ByteBuffer buffer = ByteBuffer.wrap(field.value).order(ByteOrder.LITTLE_ENDIAN);
        if (field.kind == KIND_INT && field.value.length == 4) {
            return buffer.getInt();
        }
        if (field.kind == KIND_LONG && field.value.length == 8) {
            return buffer.getLong();
        }
        return 0;
    }

    /**
     * The whole package as sent on the socket.
     */
    public byte[] getByteArray() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            byte[] key = entry.getKey().getBytes(StandardCharsets.UTF_8);
            Field field = entry.getValue();
            body.write(key.length);
            body.write(key, 0, key.length);
            body.write(field.kind);
            body.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(field.value.length).array(), 0, 4);
            body.write(field.value, 0, field.value.length);
        }
        int total = HEADER_LENGTH + body.size();
        ByteBuffer buffer = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MAGIC_0).put(MAGIC_1).put(VERSION);
        buffer.putShort(type);
        buffer.putInt(fields.size());
        buffer.putInt(total);
        buffer.putInt(0);
        buffer.put(body.toByteArray());
        return buffer.array();
    }

    @Override
    public byte[] parse() {
        return getByteArray();
    }

    /**
     * The fields as a JSON object: text as strings, numbers as numbers, raw bytes in Base64.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Field> entry : fields.entrySet()) {
                Field field = entry.getValue();
                switch (field.kind) {
                    case KIND_INT:
                    case KIND_LONG:
                        json.put(entry.getKey(), toLong(field));
                        break;
                    case KIND_BYTES:
                        json.put(entry.getKey(), Base64.encodeToString(field.value, Base64.NO_WRAP));
                        break;
                    default:
                        json.put(entry.getKey(), new String(field.value, StandardCharsets.UTF_8));
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "MessagePackage{type=" + type + ", " + toJsonString() + "}";
    }
}
