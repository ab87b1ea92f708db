// Stand-in for the app's cloud server: starts its socket and HTTP sides on loopback.
package carbot.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The setting is the system property "carbot.server" (host:port), the same one the app's
 * config.ServerRedirect reads: HTTP listens on that port, the cloud socket on the next one. The
 * WeChat mapping stand-in's port, which the cloud hands out with the RDP server, is the property
 * "carbot.mapping.port" (default: the HTTP port + 2).
 */
public final class StubServers {
    public static final String PROPERTY = "carbot.server";
    public static final String MAPPING_PORT_PROPERTY = "carbot.mapping.port";
    public static final String DEFAULT_SERVER = "127.0.0.1:18080";
    /** Set while the servers run, so a second class loader in the same JVM does not start them again. */
    private static final String RUNNING_PROPERTY = "carbot.server.running";
    private static final String RUNNING = "yes";

    private static WebServer web;
    private static CloudServer cloud;
    private static MappingServer mapping;

    private StubServers() {
    }

    /** Starts both servers once; sets carbot.server to the default when it is unset. */
    public static synchronized void start() {
        if (web != null) {
            return;
        }
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            System.setProperty(PROPERTY, DEFAULT_SERVER);
        }
        if (RUNNING.equals(System.getProperty(RUNNING_PROPERTY))) {
            // Started in this JVM through another class loader (a second test sandbox): those
            // servers answer on the ports already.
            return;
        }
        try {
            WebServer w = new WebServer(host(), httpPort());
            CloudServer c;
            MappingServer m;
            try {
                c = new CloudServer(host(), cloudPort());
            } catch (IOException e) {
                w.stop();
                throw e;
            }
            try {
                m = new MappingServer(host(), mappingPort(), MappingServer.RDP_PORT);
            } catch (IOException e) {
                w.stop();
                c.stop();
                throw e;
            }
            w.start();
            c.start();
            m.start();
            web = w;
            cloud = c;
            mapping = m;
            System.setProperty(RUNNING_PROPERTY, RUNNING);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in servers could not start on " + System.getProperty(PROPERTY), e);
        }
        System.out.println("[stub-server] HTTP on " + host() + ":" + httpPort() + ", cloud socket on "
                + host() + ":" + cloudPort() + ", WeChat mapping on " + host() + ":" + mappingPort()
                + " (RDP host port " + MappingServer.RDP_PORT + "), uploads in " + web.uploadDir());
    }

    public static synchronized void stop() {
        if (web != null) {
            web.stop();
            cloud.stop();
            mapping.stop();
            web = null;
            cloud = null;
            mapping = null;
            System.clearProperty(RUNNING_PROPERTY);
        }
    }

    public static String host() {
        String server = System.getProperty(PROPERTY, DEFAULT_SERVER).trim();
        int colon = server.lastIndexOf(':');
        return colon < 0 ? server : server.substring(0, colon);
    }

    public static int httpPort() {
        String server = System.getProperty(PROPERTY, DEFAULT_SERVER).trim();
        int colon = server.lastIndexOf(':');
        return colon < 0 ? 80 : Integer.parseInt(server.substring(colon + 1));
    }

    public static int cloudPort() {
        return httpPort() + 1;
    }

    public static int mappingPort() {
        return Integer.getInteger(MAPPING_PORT_PROPERTY, httpPort() + 2);
    }

    /** A data file of this package: from the class path, else from stubs/carbot/stubserver/. */
    static String dataFile(String name) {
        try (InputStream in = StubServers.class.getResourceAsStream(name)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            File file = new File("stubs/carbot/stubserver", name);
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("data file " + name, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            System.setProperty(PROPERTY, args[0]);
        }
        start();
        System.out.println("[stub-server] running; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
