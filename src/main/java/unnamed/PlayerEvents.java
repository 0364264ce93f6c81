/*
 * Logs each player event with its source name, at warning level for "error" and at debug level for
 * everything else.
 */
package unnamed;

import android.util.Log;

/**
 * Reports the events of one player (end of media, errors) to the log.
 */
final class PlayerEvents {
    private static final String TAG = "PlayerEvents";

    private final String source;

    PlayerEvents(String source) {
        this.source = source;
    }

    void dispatch(String event, Object data) {
        // A null event reaches the debug branch instead of throwing.
        if ("error".equals(event)) {
            Log.w(TAG, source + ": " + event + " " + data);
        } else {
            Log.d(TAG, source + ": " + event + " " + data);
        }
    }
}
