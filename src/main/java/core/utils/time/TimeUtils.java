/*
 * Turns milliseconds into the clock text the player shows, truncating to whole seconds and reading
 * negative input as zero.
 */
package core.utils.time;

import java.util.Locale;

/** Formats song lengths and positions. */
public class TimeUtils {

    /** Milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        // 3,725,000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as 1:02:05.
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
