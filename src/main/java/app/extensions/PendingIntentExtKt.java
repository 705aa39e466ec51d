/*
 * Chooses PendingIntent mutability flags. On API 31 and up it returns FLAG_MUTABLE or
 * FLAG_IMMUTABLE as requested; on older versions it returns 0, meaning no flag.
 */
package app.extensions;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentExtKt {
    public static final int getPendingIntentFlags(boolean mutable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return mutable ? getFlagMutable() : getFlagImmutable();
        }
        return 0;
    }

    public static int getPendingIntentFlagsDefault(boolean mutable, int mask, Object ignored) {
        // Bit 0 of mask forces mutable to true, so mask 1 with false still gives FLAG_MUTABLE on
        // API 31+. The parameter ignored is never read.
        if ((mask & 1) != 0) {
            mutable = true;
        }
        return getPendingIntentFlags(mutable);
    }

    private static final int getFlagImmutable() {
        return PendingIntent.FLAG_IMMUTABLE;
    }

    private static final int getFlagMutable() {
        return PendingIntent.FLAG_MUTABLE;
    }
}
