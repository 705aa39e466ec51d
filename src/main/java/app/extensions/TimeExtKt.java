package app.extensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import e6.c_2;

import u6.q_2;

public final class TimeExtKt {
    public static final double fromSeconds(c_2.a_2 dateTime, long seconds) {
        q_2.e(dateTime, "<this>");
        // Seconds become milliseconds, so 90 gives 90000.
        return dateTime.c(seconds * 1000L);
    }

    public static final long toSeconds(c_2.a_2 dateTime) {
        q_2.e(dateTime, "<this>");
        // Integer division truncates toward zero, so 1999 ms gives 1.
        return dateTime.f() / 1000L;
    }

    public static final String toSecondsString(c_2.a_2 dateTime) {
        q_2.e(dateTime, "<this>");
        return String.valueOf(toSeconds(dateTime));
    }

    public static final String formatDate(double time, String pattern) {
        q_2.e(pattern, "pattern");
        // Formats in the default locale and the default time zone of the device.
        String format = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(c_2.w(time)));
        q_2.d(format, "SimpleDateFormat( patter…( this.unixMillisLong ) )");
        return format;
    }
}
