/*
 * Defines the two callbacks a request reports through: Listener takes the parsed result with the
 * response headers, and ErrorListener takes the VolleyError. The private constructor keeps this
 * holder from being instantiated.
 */
package com.cyleren.android.ads.volley;

import java.util.Map;

/**
 * Holds the callback types through which a request hands back its result or its error.
 */
public final class Response {

    private Response() {
    }

    /**
     * Receives the parsed result of a request together with the response headers.
     */
    public interface Listener<T> {
        void onResponse(T response, Map<String, String> headers);
    }

    /**
     * Receives the error a request failed with.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
