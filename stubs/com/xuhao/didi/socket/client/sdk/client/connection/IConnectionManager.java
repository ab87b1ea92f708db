// Stand-in for OkSocket's IConnectionManager (com.xuhao.didi.socket.client.sdk.client.connection): one TCP connection to a server.
package com.xuhao.didi.socket.client.sdk.client.connection;

import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;

public interface IConnectionManager {
    IConnectionManager option(OkSocketOptions options);

    IConnectionManager registerReceiver(SocketActionAdapter receiver);

    IConnectionManager unRegisterReceiver(SocketActionAdapter receiver);

    /** Connects in the background; does nothing while connected or connecting. */
    void connect();

    /** Closes the connection; no reconnect follows. */
    void disconnect();

    boolean isConnect();

    boolean isDisconnecting();

    /** Queues the packet for writing; dropped when not connected. */
    IConnectionManager send(ISendable sendable);

    PulseManager getPulseManager();
}
