/*
 * Converts between whole seconds and millisecond timestamps, and formats a millisecond timestamp
 * as text. The DateTime.Companion receiver is only null-checked, except in toSeconds, which reads
 * the current time from it.
 */
package app.extensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.soywiz.klock.DateTime;

import kotlin.jvm.internal.Intrinsics;

public final class TimeExtKt {
    public static final double fromSeconds(DateTime.Companion dateTime, long seconds) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        // Seconds become milliseconds as a double; for example, 90 gives 90000.0.
        return (double) (seconds * 1000L);
    }

    public static final long toSeconds(DateTime.Companion dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        // Integer division truncates, so 2999 ms gives 2 s.
        return dateTime.nowUnixLong() / 1000L;
    }

    public static final String toSecondsString(DateTime.Companion dateTime) {
        Intrinsics.checkNotNullParameter(dateTime, "<this>");
        return String.valueOf(toSeconds(dateTime));
    }

    public static final String formatDate(double time, String pattern) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        // The long cast drops any fraction of time, and the pattern is applied in the default
        // locale and default time zone.
        String format = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date((long) time));
        Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat( patter…( this.unixMillisLong ) )");
        return format;
    }
}
