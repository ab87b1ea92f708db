// Stand-in for FreeRDP's ManualBookmark: a bookmark with the host name and port typed in.
package com.freerdp.freerdpcore.domain;

public class ManualBookmark extends BookmarkBase {
    private String hostname;
    private int port = 3389;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
