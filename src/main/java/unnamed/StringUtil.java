/*
 * Static search and replace helpers for String and StringBuffer text. replace is built on indexOf,
 * which keeps the same results as String.indexOf, including for empty targets and out-of-range
 * starts.
 */
package unnamed;

// ===============================================================================
// StringUtil - extends Object
//
// ===============================================================================
public class StringUtil {

    private StringUtil() {
    }

    /**
     * Scans backward from end down to start inclusive and returns the first match, or -1; end must
     * be a valid index. Example: "a,b,c" with ',', 0 and 4 returns 3.
     */
    public static int lastIndexOf(String text, char ch, int start, int end) {
        int ret = -1;
        for (; end >= start; end--) {
            if (text.charAt(end) == ch) {
                ret = end;
                break;
            }
        }
        return ret;
    }

    public static int indexOf(StringBuffer buffer, String target, int fromIndex) {
        int length = buffer.length();
        int targetLength = target.length();
        // At or past the end, an empty target matches at length (returned at the bottom) and any
        // other target fails.
        if (fromIndex >= length) {
            if (targetLength != 0) {
                return -1;
            }
        } else {
            if (fromIndex < 0) {
                fromIndex = 0;
            }
            if (targetLength == 0) {
                return fromIndex;
            }
            char first = target.charAt(0);
            // max is the last start position that leaves room for the whole target.
            int max = length - targetLength;
            while (true) {
                if (fromIndex > max) {
                    return -1;
                }
                // skip ahead to the next occurrence of the first character
                if (buffer.charAt(fromIndex) != first) {
                    while (true) {
                        ++fromIndex;
                        if (fromIndex > max) {
                            break;
                        }
                        if (buffer.charAt(fromIndex) == first) {
                            break;
                        }
                    }
                }
                if (fromIndex <= max) {
                    // pos walks the buffer and step walks the target, both from their second
                    // characters; reaching pos1 means every character matched. Example: "abcabc"
                    // and "ca" skip ahead to 2, compare buffer 3 with target 1 (both a) and return
                    // 2.
                    int pos = fromIndex + 1;
                    int pos1 = pos + (targetLength - 1);
                    int step = 1;
                    while (true) {
                        if ((pos >= pos1) || (buffer.charAt(pos) != target.charAt(step))) {
                            break;
                        }
                        ++pos;
                        ++step;
                    }
                    if (pos == pos1) {
                        return fromIndex;
                    }
                }
                ++fromIndex;
            }
        }
        return length;
    }

    public static void replace(StringBuffer buffer, String target, String replacement) {
        int targetLength = target.length();
        if (targetLength != 0) {
            int replacementLength = replacement.length();
            // Each search resumes just after the inserted text, so a replacement that contains the
            // target is not replaced again. An empty target leaves the buffer unchanged.
            for (int index = StringUtil.indexOf(buffer, target, 0); index != -1; index = StringUtil.indexOf(buffer, target, index + replacementLength)) {
                buffer.delete(index, index + targetLength);
                buffer.insert(index, replacement);
            }
        }
    }


}
