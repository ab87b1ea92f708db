// Stand-in for FreeRDP's native bridge LibFreeRDP: instances are TCP connections to the host, and events go out as the FreeRDP broadcast.
package com.freerdp.freerdpcore.services;

import android.content.Context;
import android.content.Intent;

import com.freerdp.freerdpcore.domain.BookmarkBase;
import com.freerdp.freerdpcore.domain.ManualBookmark;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * connect opens a TCP connection to the bookmark's host and port on its own thread and
 * broadcasts ACTION_EVENT_FREERDP with EVENT_TYPE 1 (connected) or 2 (nothing listens there);
 * once connected, the end of the connection (peer closed it, or disconnect) broadcasts 3.
 * EVENT_PARAM holds the instance.
 */
public class LibFreeRDP {
    public static final String ACTION_EVENT_FREERDP = "com.freerdp.freerdp.event.freerdp";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String EVENT_PARAM = "EVENT_PARAM";
    public static final int FREERDP_EVENT_CONNECTION_SUCCESS = 1;
    public static final int FREERDP_EVENT_CONNECTION_FAILURE = 2;
    public static final int FREERDP_EVENT_DISCONNECTED = 3;
    private static final int CONNECT_TIMEOUT = 5000;

    private static final AtomicLong nextInstance = new AtomicLong(1);
    private static final Map<Long, Context> contexts = new ConcurrentHashMap<>();
    private static final Map<Long, Socket> sockets = new ConcurrentHashMap<>();

    public static long newInstance(Context context) {
        long inst = nextInstance.getAndIncrement();
        contexts.put(inst, context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return inst;
    }

    public static boolean connect(long inst, BookmarkBase bookmark) {
        if (!contexts.containsKey(inst) || !(bookmark instanceof ManualBookmark)) {
            return false;
        }
        ManualBookmark manual = (ManualBookmark) bookmark;
        new Thread(() -> run(inst, manual.getHostname(), manual.getPort()), "freerdp-" + inst).start();
        return true;
    }

    private static void run(long inst, String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        } catch (IOException | IllegalArgumentException e) {
            closeQuietly(socket);
            send(inst, FREERDP_EVENT_CONNECTION_FAILURE);
            return;
        }
        sockets.put(inst, socket);
        send(inst, FREERDP_EVENT_CONNECTION_SUCCESS);
        try (InputStream in = socket.getInputStream()) {
            byte[] buf = new byte[4096];
            while (in.read(buf) >= 0) {
                // Server data is not rendered.
            }
        } catch (IOException ignored) {
            // Closed by disconnect or by the peer.
        }
        closeQuietly(socket);
        sockets.remove(inst);
        send(inst, FREERDP_EVENT_DISCONNECTED);
    }

    /**
     * Closes the instance's connection; its thread then broadcasts the disconnect.
     */
    public static boolean disconnect(long inst) {
        Socket socket = sockets.remove(inst);
        if (socket == null) {
            return false;
        }
        closeQuietly(socket);
        return true;
    }

    private static void send(long inst, int event) {
        Context context = contexts.get(inst);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_EVENT_FREERDP);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EVENT_TYPE, event);
        intent.putExtra(EVENT_PARAM, inst);
        context.sendBroadcast(intent);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
