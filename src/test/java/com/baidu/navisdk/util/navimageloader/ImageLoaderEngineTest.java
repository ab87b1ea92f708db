package com.baidu.navisdk.util.navimageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The engine d, driven through the navigation SDK stand-in's loader c:
 * requests for one url wait in one group, one download serves them, and each waiting view gets
 * the bitmap or the failure image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderEngineTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<Bitmap> delivered = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void serveImages() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String host = System.getProperty("carbot.server", "127.0.0.1:18080").split(":")[0];
        server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            try {
                Thread.sleep(500); // the others ask while the first download runs
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            byte[] body = found ? png.toByteArray() : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private List<ImageView> load(String path, b options, CountDownLatch done) throws InterruptedException {
        String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            views.add(view);
            c.a().a(url, view, options, (u, v, bitmap, fromCache) -> {
                delivered.add(bitmap);
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return views;
    }

    @Test
    public void requestsForOneUrlShareOneDownloadAndEachViewGetsTheBitmap() throws InterruptedException {
        List<ImageView> views = load("/lane/arrow.png", new b(null, false, true, false), new CountDownLatch(3));
        assertEquals(1, hits.get());
        assertEquals(3, delivered.size());
        Bitmap bitmap = delivered.get(0);
        for (int i = 0; i < 3; i++) {
            assertSame(bitmap, delivered.get(i));
            assertSame(bitmap, ((BitmapDrawable) views.get(i).getDrawable()).getBitmap());
        }
    }

    @Test
    public void aFailedDownloadGivesEveryWaitingViewTheFailureImage() throws InterruptedException {
        Bitmap failure = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        List<ImageView> views = load("/lane/missing", new b(failure, false, true, false), new CountDownLatch(3));
        assertEquals(1, hits.get());
        assertEquals(3, delivered.size());
        for (int i = 0; i < 3; i++) {
            assertNull(delivered.get(i));
            assertSame(failure, ((BitmapDrawable) views.get(i).getDrawable()).getBitmap());
        }
    }
}
