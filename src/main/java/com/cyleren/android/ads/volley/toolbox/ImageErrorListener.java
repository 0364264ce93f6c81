/*
 * Adapts the generic Response.ErrorListener callback to the loader. On an error it calls
 * ImageLoader.onGetImageError with its stored loader and cache key, which takes the batch out of
 * inFlight and queues it for delivery with the error.
 */
package com.cyleren.android.ads.volley.toolbox;

import com.cyleren.android.ads.volley.Response;
import com.cyleren.android.ads.volley.VolleyError;

/**
 * Passes an image request error back to the image loader.
 */
final class ImageErrorListener implements Response.ErrorListener {

    private final String cacheKey;
    private ImageLoader imageLoader;
    /**
     * Keeps the cache key so the loader can match the error to the pending request made under that
     * key.
     */
    ImageErrorListener(ImageLoader imageLoader,String cacheKey) {
        this.imageLoader=imageLoader;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Runs on the main thread, because fetch posts this call through the loader's main-looper
        // handler.
        ImageLoader.onGetImageError(imageLoader, cacheKey, error);
    }
}
