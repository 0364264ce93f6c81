/*
 * Adapts Response.Listener<Bitmap> to the loader. A successful fetch hands its bitmap to
 * ImageLoader.onGetImageSuccess under the stored cache key, which stores it on the in-flight batch
 * and queues that batch for delivery.
 */
package com.cyleren.android.ads.volley.toolbox;

import android.graphics.Bitmap;

import com.cyleren.android.ads.volley.Response;

import java.util.Map;

/**
 * Passes a loaded bitmap back to the image loader.
 */
final class ImageResponseListener implements Response.Listener<Bitmap> {

    private final String cacheKey;
    private ImageLoader imageLoader;

    /**
     * Keeps the loader and the cache key so the loaded bitmap is handed back under the key the
     * request was made with.
     */
    ImageResponseListener(ImageLoader imageLoader,final String cacheKey) {
        this.imageLoader=imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onResponse(Bitmap response, Map<String, String> headers) {
       // The headers are ignored; only the bitmap reaches the batch.
       ImageLoader.onGetImageSuccess(this.imageLoader, cacheKey, response);
    }
}
