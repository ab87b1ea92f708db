// Stand-in for the app's cloud server: one wire message (17-byte header, then key/value fields), read and written byte by byte.
package carbot.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layout, as the app's util.MessagePackage writes and reads it (little-endian): header bytes
 * 0-1 'M' 'P', 2 version 1, 3-4 type, 5-8 field count, 9-12 total length (header included),
 * 13-16 zero; then per field a 1-byte key length, the UTF-8 key, a 1-byte kind (1 text, 2 int,
 * 3 long, 4 raw bytes), a 4-byte value length and the value.
 */
final class Frame {
    static final int HEADER_LENGTH = 17;
    static final int MAX_LENGTH = 5 * 1024 * 1024;
    private static final byte VERSION = 1;
    private static final byte STRING = 1;
    private static final byte INT = 2;
    private static final byte LONG = 3;
    private static final byte BYTES = 4;

    private final short type;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    Frame(short type) {
        this.type = type;
    }

    short type() {
        return type;
    }

    void putString(String key, String value) {
        fields.put(key, value);
    }

    void putInt(String key, int value) {
        fields.put(key, value);
    }

    void putLong(String key, long value) {
        fields.put(key, value);
    }

    void putBytes(String key, byte[] value) {
        fields.put(key, value);
    }

    String getString(String key) {
        Object value = fields.get(key);
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        return value == null ? null : value.toString();
    }

    int getInt(String key) {
        Object value = fields.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return WebServer.intParam(value == null ? null : getString(key), 0);
    }

    byte[] getBytes(String key) {
        Object value = fields.get(key);
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        return value.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] encode() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            byte[] key = field.getKey().getBytes(StandardCharsets.UTF_8);
            Object value = field.getValue();
            byte kind;
            byte[] bytes;
            if (value instanceof Integer) {
                kind = INT;
                bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((Integer) value).array();
            } else if (value instanceof Long) {
                kind = LONG;
                bytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong((Long) value).array();
            } else if (value instanceof byte[]) {
                kind = BYTES;
                bytes = (byte[]) value;
            } else {
                kind = STRING;
                bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            }
            ByteBuffer head = ByteBuffer.allocate(1 + key.length + 1 + 4).order(ByteOrder.LITTLE_ENDIAN);
            head.put((byte) key.length).put(key).put(kind).putInt(bytes.length);
            body.write(head.array(), 0, head.capacity());
            body.write(bytes, 0, bytes.length);
        }
        byte[] content = body.toByteArray();
        ByteBuffer frame = ByteBuffer.allocate(HEADER_LENGTH + content.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 'M').put((byte) 'P').put(VERSION);
        frame.putShort(type);
        frame.putInt(fields.size());
        frame.putInt(HEADER_LENGTH + content.length);
        frame.putInt(0);
        frame.put(content);
        return frame.array();
    }

    /** The message in a whole frame, or null when the frame is garbled. */
    static Frame decode(byte[] data) {
        if (data.length < HEADER_LENGTH || data[0] != 'M' || data[1] != 'P' || data[2] != VERSION) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (buffer.getInt(9) != data.length) {
            return null;
        }
        Frame frame = new Frame(buffer.getShort(3));
        int count = buffer.getInt(5);
        buffer.position(HEADER_LENGTH);
        try {
            for (int i = 0; i < count; i++) {
                byte[] key = new byte[buffer.get() & 0xFF];
                buffer.get(key);
                byte kind = buffer.get();
                byte[] value = new byte[buffer.getInt()];
                buffer.get(value);
                String name = new String(key, StandardCharsets.UTF_8);
                ByteBuffer v = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
                if (kind == INT && value.length == 4) {
                    frame.fields.put(name, v.getInt());
                } else if (kind == LONG && value.length == 8) {
                    frame.fields.put(name, v.getLong());
                } else if (kind == STRING) {
                    frame.fields.put(name, new String(value, StandardCharsets.UTF_8));
                } else {
                    frame.fields.put(name, value);
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return buffer.remaining() == 0 ? frame : null;
    }
}
