/*
 * Fetches images on a two-thread background pool, reports to listeners on the main thread, and
 * merges concurrent requests for the same URL. get registers a container under the URL in inFlight
 * and starts fetch only for the first request. fetch posts the outcome back to the main looper,
 * where ImageResponseListener or ImageErrorListener move the batch from inFlight into
 * batchedResponses. batchResponse keeps at most one BatchDelivery posted; it delivers every
 * waiting batch and then clears the pending runnable. Both maps and the runnable field are read
 * and written only on the main thread.
 */
package com.cyleren.android.ads.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cyleren.android.ads.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs for listeners. Requests for a URL that is already being fetched join
 * that fetch; results are delivered in batches on the main thread. Call {@link #get} from the
 * main thread only: all bookkeeping happens there, the background threads only fetch and decode.
 */
public class ImageLoader {

    /**
     * Used for both connecting and reading, so a stalled server fails a fetch after at most 10 s
     * in either phase.
     */
    private static final int TIMEOUT_MS = 10000;

    /** Background threads that fetch and decode images; daemons so they never keep the app alive. */
    private static final ExecutorService FETCHER = Executors.newFixedThreadPool(2, runnable -> {
        // The factory names each thread and marks it daemon; with two threads, at most two fetches
        // run at once and the rest wait in the pool's queue.
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Bound to the main looper, so everything posted through it (the outcome callbacks and
     * BatchDelivery) runs on the main thread, whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Batches whose fetch is still running, by cache key. */
    private final Map<String, BatchedImageRequest> inFlight = new HashMap<>();

    /** Batches whose fetch has returned and that wait for the delivery runnable, by cache key. */
    final Map<String, BatchedImageRequest> batchedResponses = new HashMap<>();

    /** The posted delivery runnable, or null when none is pending. */
    private Runnable runnable;

    /**
     * Receives the outcome of an image request.
     */
    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    /**
     * One caller's request: holds its listener and, once loaded, the bitmap.
     */
    public static class ImageContainer {
        /**
         * Written by BatchDelivery on the main thread just before the listener call, so the
         * listener can read it from the container it receives.
         */
        Bitmap bitmap;
        final ImageListener listener;

        ImageContainer(ImageListener listener) {
            this.listener = listener;
        }

        /** The loaded bitmap, or null until the image has been delivered. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * The containers waiting for one fetch, and its outcome once it returns.
     */
    static final class BatchedImageRequest {
        /**
         * Set on success before the batch is queued for delivery; stays null when the fetch fails.
         */
        Bitmap bitmap;
        private VolleyError error;
        /**
         * The first container belongs to the get that started the fetch; later get calls for the
         * same key append theirs, and BatchDelivery serves them in this order.
         */
        final List<ImageContainer> containers = new ArrayList<>();

        BatchedImageRequest(ImageContainer container) {
            containers.add(container);
        }

        /** The error the fetch failed with, or null if it succeeded. */
        VolleyError getError() {
            return error;
        }
    }

    /**
     * Requests the image at {@code requestUrl}; the listener is called later on the main thread
     * with the bitmap or the error. A request for a URL already being fetched joins that fetch.
     */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        // This check enforces the main-thread rule that keeps inFlight from being raced by the
        // posted callbacks.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be called from the main thread");
        }
        // The URL string itself is the key, so two requests share a fetch only when their strings
        // are identical; a trailing slash, for example, starts a separate fetch.
        String cacheKey = requestUrl;
        ImageContainer container = new ImageContainer(listener);
        BatchedImageRequest batch = inFlight.get(cacheKey);
        // A joining request only adds its container and returns; it receives the outcome of the
        // fetch that is already running.
        if (batch != null) {
            batch.containers.add(container);
            return container;
        }
        // The batch is registered before the fetch starts, so a second get for the same URL always
        // finds it until the outcome arrives.
        inFlight.put(cacheKey, new BatchedImageRequest(container));
        fetch(requestUrl, cacheKey);
        return container;
    }

    /**
     * Fetches and decodes the image on a background thread, then hands the outcome to
     * {@link ImageResponseListener} or {@link ImageErrorListener} on the main thread.
     */
    private void fetch(final String requestUrl, final String cacheKey) {
        FETCHER.execute(() -> {
            Bitmap bitmap = null;
            VolleyError error = null;
            // Stays empty unless the status is 2xx; only ImageResponseListener receives it.
            Map<String, String> headers = new HashMap<>();
            HttpURLConnection connection = null;
            try {
                URLConnection opened = new URL(requestUrl).openConnection();
                // openConnection also succeeds for other schemes such as file:, so a non-HTTP URL
                // is turned into an IOException and ends in the catch below.
                if (!(opened instanceof HttpURLConnection)) {
                    throw new IOException("Not an HTTP URL: " + requestUrl);
                }
                connection = (HttpURLConnection) opened;
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // getResponseCode performs the request; any status outside 200–299, such as 404,
                // becomes an error without the body being read.
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    error = new VolleyError("HTTP " + status + " for " + requestUrl);
                } else {
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null rather than throwing when the bytes are not an
                        // image, and the next check turns that into an error.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        error = new VolleyError("Cannot decode image from " + requestUrl);
                    }
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        // HttpURLConnection reports the status line under a null key, so it is
                        // skipped; repeated values of one header are joined with ", ".
                        if (header.getKey() != null) {
                            headers.put(header.getKey(), String.join(", ", header.getValue()));
                        }
                    }
                }
            } catch (IOException | RuntimeException ex) {
                // Any failure must reach the batch, or its containers would wait forever.
                error = new VolleyError("Cannot load " + requestUrl, ex);
            } finally {
                // Runs on every path once a connection exists, including after a failure.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Copied into effectively final locals so the posted lambda can capture them.
            final Bitmap result = bitmap;
            final VolleyError failure = error;
            // Hops back to the main thread, so the batch bookkeeping never runs on a fetcher
            // thread.
            handler.post(() -> {
                if (failure == null) {
                    // A new adapter is made per outcome; it only carries the loader and key
                    // through to the static handlers.
                    new ImageResponseListener(this, cacheKey).onResponse(result, headers);
                } else {
                    new ImageErrorListener(this, cacheKey).onErrorResponse(failure);
                }
            });
        });
    }

    /** Queues the batch for delivery and posts the delivery runnable unless one is pending. */
    private void batchResponse(String cacheKey, BatchedImageRequest batch) {
        batchedResponses.put(cacheKey, batch);
        // If a delivery is already posted, the batch just joins the map and goes out with that
        // delivery.
        if (runnable == null) {
            // Kept in the field so that later batches see it as non-null until BatchDelivery
            // resets it.
            runnable = new BatchDelivery(this);
            handler.post(runnable);
        }
    }

    /** Success of the fetch for {@code cacheKey} (called by {@link ImageResponseListener}). */
    static void onGetImageSuccess(ImageLoader loader, String cacheKey, Bitmap bitmap) {
        // remove returns null when no batch is in flight for the key, and the outcome is then
        // dropped.
        BatchedImageRequest batch = loader.inFlight.remove(cacheKey);
        if (batch != null) {
            batch.bitmap = bitmap;
            loader.batchResponse(cacheKey, batch);
        }
    }

    /** Failure of the fetch for {@code cacheKey} (called by {@link ImageErrorListener}). */
    static void onGetImageError(ImageLoader loader, String cacheKey, VolleyError error) {
        // Same handling as success: a null batch means nothing is waiting for this key.
        BatchedImageRequest batch = loader.inFlight.remove(cacheKey);
        if (batch != null) {
            // A non-null error makes BatchDelivery call onErrorResponse for every container of
            // this batch instead of onResponse.
            batch.error = error;
            loader.batchResponse(cacheKey, batch);
        }
    }

    /** Sets the pending delivery runnable; BatchDelivery clears it with null after delivering. */
    static void setPendingDelivery(ImageLoader loader, Runnable pending) {
        loader.runnable = pending;
    }
}
