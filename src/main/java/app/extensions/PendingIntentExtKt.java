package app.extensions;

import android.os.Build;

public final class PendingIntentExtKt {
    public static final int getPendingIntentFlags(boolean mutable) {
        // Below API 31, no mutability flag is set and the result is 0.
        if (Build.VERSION.SDK_INT >= 31) {
            return mutable ? getFlagMutable() : getFlagImmutable();
        }
        return 0;
    }

    public static int getPendingIntentFlagsDefault(boolean mutable, int mask, Object ignored) {
        // Bit 0 of mask forces mutable to true, whatever value was passed.
        if ((mask & 1) != 0) {
            mutable = true;
        }
        return getPendingIntentFlags(mutable);
    }

    // PendingIntent.FLAG_IMMUTABLE
    private static final int getFlagImmutable() {
        return 67108864;
    }

    // PendingIntent.FLAG_MUTABLE
    private static final int getFlagMutable() {
        return 33554432;
    }
}
