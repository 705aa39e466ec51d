package app.extensions;

public final class DoubleExtKt {
    public static final int roundToInt(double value) {
        // The cast narrows the e6.m_2.p result to int.
        return (int) e6.m_2.p(value);
    }
}
