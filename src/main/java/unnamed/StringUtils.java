package unnamed;

import android.util.Log;

/**
 * String building helpers.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String start, Object value) {
        return start + value;
    }

    public static String concatThree(String start, Object value, String end) {
        return start + value + end;
    }

    /**
     * Appends value and end to the builder and returns the whole text.
     */
    public static String finish(StringBuilder builder, Object value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static void logDebug(String label, String message) {
        Log.d("Repost", label + message);
    }
}
