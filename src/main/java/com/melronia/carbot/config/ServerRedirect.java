package com.melronia.carbot.config;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Points the fixed server address 203.0.113.10 and the ".example" hosts the code names at the
 * machine given by the system property "carbot.server" (host:port of the stand-in HTTP server;
 * its cloud socket listens on the next port). Unset, every address stays as written.
 */
public final class ServerRedirect {
    public static final String PROPERTY = "carbot.server";
    private static final String FIXED_IP = "203.0.113.10";

    /**
     * Sends a request for a redirected host to the stand-in, which finds the original host in the
     * first path segment.
     */
    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        String original = request.url().toString();
        String target = url(original);
        if (target.equals(original)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().url(target).build());
    };

    private ServerRedirect() {
    }

    private static String server() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.trim().isEmpty() ? null : server.trim();
    }

    private static boolean isRedirected(String host) {
        if (host == null) {
            return false;
        }
        String name = host.toLowerCase();
        return name.endsWith(".example") || name.equals(FIXED_IP);
    }

    /**
     * http(s)://host[:port]/path becomes http://&lt;carbot.server&gt;/host/path for a redirected
     * host; any other URL is returned unchanged.
     */
    public static String url(String url) {
        String server = server();
        if (server == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return url;
        }
        int start = schemeEnd + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(start, end);
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!isRedirected(host)) {
            return url;
        }
        String rest = url.substring(end);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return "http://" + server + "/" + host.toLowerCase() + rest;
    }

    /**
     * The socket host to connect to in place of a redirected host.
     */
    public static String host(String host) {
        String server = server();
        if (server == null || !isRedirected(host)) {
            return host;
        }
        int colon = server.lastIndexOf(':');
        return colon < 0 ? server : server.substring(0, colon);
    }

    /**
     * The socket port for a redirected host: the port after the stand-in HTTP server's.
     */
    public static int port(String host, int port) {
        String server = server();
        if (server == null || !isRedirected(host)) {
            return port;
        }
        int colon = server.lastIndexOf(':');
        int httpPort = colon < 0 ? 80 : Integer.parseInt(server.substring(colon + 1));
        return httpPort + 1;
    }
}
