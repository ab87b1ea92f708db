// Part of the OkSocket stand-in (com.xuhao.didi.socket.client.impl.client): a TCP client over java.net.Socket; reads packets by the reader protocol on a background thread, calls back on the main thread, reconnects after a drop.
package com.xuhao.didi.socket.client.impl.client;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class ConnectionManagerImpl implements IConnectionManager {
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "OkSocket-timer");
        t.setDaemon(true);
        return t;
    });
    /** Reconnect delays grow by this step per failed attempt, up to the cap. */
    private static final long RECONNECT_STEP_MS = 3000;
    private static final long RECONNECT_MAX_MS = 30000;

    private final ConnectionInfo info;
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private ExecutorService writer;
    private boolean connecting;
    private volatile boolean disconnecting;
    private boolean manualDisconnect;
    private int failures;
    private ScheduledFuture<?> reconnectTask;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
    }

    OkSocketOptions options() {
        return options;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public IConnectionManager registerReceiver(SocketActionAdapter receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(SocketActionAdapter receiver) {
        receivers.remove(receiver);
        return this;
    }

    @Override
    public synchronized void connect() {
        manualDisconnect = false;
        if (connecting || isConnect()) {
            return;
        }
        cancelReconnect();
        connecting = true;
        Thread t = new Thread(this::doConnect, "OkSocket-connect " + info.getIp() + ":" + info.getPort());
        t.setDaemon(true);
        t.start();
    }

    private void doConnect() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
        } catch (IOException | RuntimeException e) {
            closeQuietly(s);
            synchronized (this) {
                connecting = false;
                if (manualDisconnect) {
                    return;
                }
                failures++;
                scheduleReconnect();
            }
            dispatch(r -> r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
            return;
        }
        synchronized (this) {
            connecting = false;
            if (manualDisconnect) {
                closeQuietly(s);
                return;
            }
            socket = s;
            failures = 0;
            writer = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "OkSocket-write");
                t.setDaemon(true);
                return t;
            });
        }
        dispatch(r -> r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
        Thread reader = new Thread(() -> read(s), "OkSocket-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            IReaderProtocol protocol = options.getReaderProtocol();
            while (true) {
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int length = protocol.getBodyLength(head, options.getReadByteOrder());
                if (length < 0 || length > options.getMaxBodyBytes()) {
                    throw new IOException("body length " + length + " out of range");
                }
                byte[] body = new byte[length];
                in.readFully(body);
                OriginalData data = new OriginalData(head, body);
                dispatch(r -> r.onSocketReadResponse(info, SocketActionAdapter.ACTION_READ_COMPLETE, data));
            }
        } catch (IOException | RuntimeException e) {
            broken(s, e);
        }
    }

    /** The connection failed under us: close it, report it and plan a reconnect. */
    private void broken(Socket s, Exception e) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            writer.shutdown();
            pulseManager.stop();
            closeQuietly(s);
            failures++;
            scheduleReconnect();
        }
        dispatch(r -> r.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, e));
    }

    @Override
    public void disconnect() {
        Socket s;
        synchronized (this) {
            manualDisconnect = true;
            cancelReconnect();
            s = socket;
            if (s == null) {
                return;
            }
            disconnecting = true;
            socket = null;
            writer.shutdown();
            pulseManager.stop();
        }
        closeQuietly(s);
        disconnecting = false;
        dispatch(r -> r.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, null));
    }

    @Override
    public boolean isConnect() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed() && !disconnecting;
    }

    @Override
    public boolean isDisconnecting() {
        return disconnecting;
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        write(sendable, false);
        return this;
    }

    void sendPulse(IPulseSendable sendable) {
        write(sendable, true);
    }

    void pulseLost() {
        Socket s = socket;
        if (s != null) {
            broken(s, new IOException("no answer to " + options.getPulseFeedLoseTimes() + " heartbeats"));
        }
    }

    private void write(ISendable sendable, boolean pulse) {
        Socket s;
        ExecutorService w;
        synchronized (this) {
            s = socket;
            w = writer;
        }
        if (s == null || w == null || w.isShutdown()) {
            return;
        }
        try {
            w.execute(() -> {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(sendable.parse());
                    out.flush();
                } catch (IOException | RuntimeException e) {
                    broken(s, e);
                    return;
                }
                if (pulse) {
                    dispatch(r -> r.onPulseSend(info, (IPulseSendable) sendable));
                } else {
                    dispatch(r -> r.onSocketWriteResponse(info, SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable));
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // the connection closed between the check and the hand-over: the packet is dropped
        }
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    /** After a failed attempt or a drop: try again, waiting longer after each failure. */
    private void scheduleReconnect() {
        cancelReconnect();
        long delay = Math.min(RECONNECT_STEP_MS * failures, RECONNECT_MAX_MS);
        reconnectTask = TIMER.schedule(this::connectIfWanted, delay, TimeUnit.MILLISECONDS);
    }

    private synchronized void connectIfWanted() {
        reconnectTask = null;
        if (!manualDisconnect && !connecting && !isConnect()) {
            connect();
        }
    }

    private void cancelReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel(false);
            reconnectTask = null;
        }
    }

    private void dispatch(Consumer<SocketActionAdapter> event) {
        main.post(() -> {
            for (SocketActionAdapter r : receivers) {
                event.accept(r);
            }
        });
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
