// Stand-in for OkSocket's OkSocketOptions (com.xuhao.didi.socket.client.sdk.client): reader protocol, pulse and connect timeout of a connection.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

public class OkSocketOptions {
    private IReaderProtocol readerProtocol;
    private long pulseFrequency = 5000;
    private int pulseFeedLoseTimes = 5;
    private int connectTimeoutSecond = 3;
    /** Largest body accepted, in bytes; a longer one is a broken stream. */
    private int maxBodyBytes = 5 * 1024 * 1024;

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public int getMaxBodyBytes() {
        return maxBodyBytes;
    }

    public ByteOrder getReadByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReaderProtocol(IReaderProtocol readerProtocol) {
            options.readerProtocol = readerProtocol;
            return this;
        }

        /** Milliseconds between heartbeats. */
        public Builder setPulseFrequency(long pulseFrequency) {
            options.pulseFrequency = pulseFrequency;
            return this;
        }

        /** Heartbeats sent without a feed before the connection counts as dead. */
        public Builder setPulseFeedLoseTimes(int pulseFeedLoseTimes) {
            options.pulseFeedLoseTimes = pulseFeedLoseTimes;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            options.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.readerProtocol = options.readerProtocol;
            built.pulseFrequency = options.pulseFrequency;
            built.pulseFeedLoseTimes = options.pulseFeedLoseTimes;
            built.connectTimeoutSecond = options.connectTimeoutSecond;
            built.maxBodyBytes = options.maxBodyBytes;
            return built;
        }
    }
}
