/*
 * A checked exception with a message and an optional cause; ImageLoader builds one for a non-2xx
 * status, an undecodable body, or a caught I/O or runtime failure.
 */
package com.cyleren.android.ads.volley;

/**
 * Failure of a request: a bad HTTP status, an I/O error or a body that could not be parsed.
 */
public class VolleyError extends Exception {

    private static final long serialVersionUID = 1L;

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
