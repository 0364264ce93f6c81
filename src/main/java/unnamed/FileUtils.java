/*
 * Static helpers for the media cache: copying a stream into a file, taking a lowercased extension
 * out of a locator, and mapping any name to a string of letters, digits, '-' and '_'.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the media cache.
 */
final class FileUtils {
    private FileUtils() {
    }

    /**
     * Writes everything the stream holds to the file; the stream stays open for its owner.
     */
    static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream (-1); try-with-resources closes the output, but not the
            // input.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Returns the lowercased extension of the locator's last path segment ("wav" for
     * apk://res/raw/snd1.wav), without query or fragment; "" when it has none.
     */
    static String getExtension(String locator) {
        int end = locator.length();
        int query = locator.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        // A '#' before the '?' cuts the locator there instead: "a.mp3#t?x" ends at '#' and gives
        // "mp3". A '#' after the '?' already lies past end.
        int fragment = locator.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String path = locator.substring(0, end);
        // lastIndexOf returns -1 when there is no '/', so the +1 keeps the whole path.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Only the last segment is searched, so a dot in a directory name gives "" for
        // "dir.v2/file"; "file." also gives "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    /**
     * Turns a name into a safe file name: every character other than a letter, a digit, '-' or
     * '_' becomes '_'.
     */
    static String toFileName(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_';
            sb.append(safe ? c : '_');
        }
        // An empty name becomes "_", so the result is never empty; for example, "a b.wav" becomes
        // "a_b_wav".
        return sb.length() > 0 ? sb.toString() : "_";
    }
}
