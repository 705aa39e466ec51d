package app.extensions;

public final class DoubleExtKt {
    public static final int roundToInt(double value) {
        // The cast narrows the roundToLong result to int.
        return (int) kotlin.math.MathKt.roundToLong(value);
    }
}
