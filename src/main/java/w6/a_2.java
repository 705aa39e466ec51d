package w6;

import kotlin.SinceKotlin;

public final class a_2 extends c_2 {
    @SinceKotlin(version = "1.2")
    public static int a(float f) {
        // Only forwards to c_2.a and adds no behaviour of its own.
        return c_2.a(f);
    }
}
