package com.caldano.lockscreentemplate.preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's clock and date texts, for the current time.
 */
public class TimeFormatter {

    public static String getTime() {
        // HH runs 0 to 23, so 9:05 pm reads 21:05.
        return format("HH:mm");
    }

    /**
     * Key is the 12-hour time, value the AM/PM marker.
     */
    public static StringPair getTimeWithAmPm() {
        // h runs 1 to 12 with no leading zero, so 21:05 gives 9:05 and the PM marker.
        return new StringPair(format("h:mm"), format("a"));
    }

    public static String getDate() {
        return format("EEEE, d MMMM");
    }

    private static String format(String pattern) {
        // A new SimpleDateFormat per call, because one instance is not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
