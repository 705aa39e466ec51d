/*
 * Gives Java callers a static entry point to Kotlin's float-to-Int rounding through a single
 * static method.
 */
package app.units;

import kotlin.SinceKotlin;

public final class Rounding {
    @SinceKotlin(version = "1.2")
    public static int roundToInt(float f) {
        // Only forwards to kotlin.math's roundToInt and adds no behaviour of its own.
        return kotlin.math.MathKt.roundToInt(f);
    }
}
