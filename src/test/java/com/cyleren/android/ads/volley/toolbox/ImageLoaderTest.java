/*
 * Starts a JDK HttpServer on a free loopback port that serves a 4x3 red PNG at /red.png, answers
 * 404 for every other path, and counts every request. Each test asks an ImageLoader twice for one
 * URL before anything is delivered, then runs the main looper through awaitDelivery. It then
 * checks that the server saw one request and that both listeners got the same bitmap or the same
 * error. The counter is an instance field, so it starts at zero for each test; the server starts
 * in @Before and stops in @After.
 */
package com.cyleren.android.ads.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.cyleren.android.ads.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks that the image loader batches requests for one URL into one fetch and delivers errors,
 * against a PNG served on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private HttpServer server;
    /**
     * Incremented on the server's handler thread and read on the test thread, hence atomic; it
     * counts one per HTTP request, whatever the path.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void startServer() throws Exception {
        // The served image is made with Bitmap itself, so the test can check the decoded size of
        // 4x3 and a pixel colour without any file resource.
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();

        // Port 0 lets the OS pick a free port; the port actually bound is read back into base once
        // the server has started, so no fixed port has to be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counted before the path check, so misses on /missing.png count too; the error test
            // relies on this to see exactly one fetch.
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/red.png")) {
                // Giving the body length sends a fixed-length body; closing the response stream
                // ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 means no body, and since no stream is written, the exchange is
                // closed explicitly.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void twoRequestsForOneUrlShareOneFetchAndOneDelivery() throws Exception {
        // Both gets are issued before the looper is idled, so the second request finds the first
        // still pending; the test expects that one fetch serves both.
        ImageLoader loader = new ImageLoader();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        loader.get(base + "/red.png", first);
        loader.get(base + "/red.png", second);

        awaitDelivery(first, second);

        // One server hit shows the two requests were merged, and the same Bitmap instance shows
        // one decode was shared.
        assertEquals(1, requests.get());
        assertEquals(1, first.bitmaps.size());
        assertEquals(1, second.bitmaps.size());
        assertSame(first.bitmaps.get(0), second.bitmaps.get(0));
        Bitmap bitmap = first.bitmaps.get(0);
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // (2, 1) is an interior pixel of the 4x3 image; PNG is lossless, so the exact red must
        // survive encode and decode.
        assertEquals(Color.RED, bitmap.getPixel(2, 1));
    }

    @Test
    public void missingImageReachesTheErrorCallbacks() throws Exception {
        ImageLoader loader = new ImageLoader();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        loader.get(base + "/missing.png", first);
        loader.get(base + "/missing.png", second);

        awaitDelivery(first, second);

        // Failures are merged too: one 404 fetch, and the very same VolleyError instance reaches
        // both listeners.
        assertEquals(1, requests.get());
        assertEquals(1, first.errors.size());
        assertSame(first.errors.get(0), second.errors.get(0));
        assertEquals(0, first.bitmaps.size() + second.bitmaps.size());
    }

    /**
     * Lets the background fetch run and idles the main looper until the listeners are called;
     * after every idle both listeners must have been called equally often (one delivery).
     */
    private static void awaitDelivery(Recorder first, Recorder second) throws InterruptedException {
        // Polls at most 200 times 25 ms, about 5 s of real time, stopping once the first listener
        // has been called; real sleep gives the fetch time to finish before idle runs the delivery
        // posted to the main looper.
        for (int i = 0; i < 200 && first.calls() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Checked on every round, so a delivery that reaches one listener a round before the
            // other fails the test.
            assertEquals(first.calls(), second.calls());
        }
        // A further pause and idle would catch a late second delivery before the exact count of
        // one per listener is asserted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.calls());
        assertEquals(1, second.calls());
    }

    /** Records what the loader hands to one listener. */
    private static final class Recorder implements ImageLoader.ImageListener {
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<VolleyError> errors = new ArrayList<>();

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // With nothing cached, the bitmap must arrive through the looper and not from inside
            // get.
            assertFalse(isImmediate);
            assertNotNull(response.getBitmap());
            bitmaps.add(response.getBitmap());
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            errors.add(error);
        }

        /**
         * Bitmaps plus errors, so awaitDelivery counts a delivery of either kind.
         */
        int calls() {
            return bitmaps.size() + errors.size();
        }
    }
}
