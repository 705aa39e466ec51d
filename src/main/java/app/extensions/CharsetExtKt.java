package app.extensions;

import java.nio.charset.Charset;

import k9.d_2;

import u6.q_2;

public final class CharsetExtKt {
    /**
     * The receiver is only null-checked; each call looks the charset up by name and throws if it
     * is unsupported.
     */
    public static final Charset eucJpCharset(d_2 charsets) {
        q_2.e(charsets, "<this>");
        return Charset.forName("EUC-JP");
    }

    public static final Charset shiftJisCharset(d_2 charsets) {
        q_2.e(charsets, "<this>");
        return Charset.forName("Shift_JIS");
    }
}
