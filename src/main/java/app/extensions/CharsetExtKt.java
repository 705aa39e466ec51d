/*
 * Looks up the EUC-JP and Shift_JIS charsets by name. The Charsets receiver is only null-checked,
 * and an unsupported name makes Charset.forName throw.
 */
package app.extensions;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

public final class CharsetExtKt {
    public static final Charset eucJpCharset(Charsets charsets) {
        Intrinsics.checkNotNullParameter(charsets, "<this>");
        return Charset.forName("EUC-JP");
    }

    public static final Charset shiftJisCharset(Charsets charsets) {
        Intrinsics.checkNotNullParameter(charsets, "<this>");
        return Charset.forName("Shift_JIS");
    }
}
