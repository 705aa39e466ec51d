package app.extensions;

import java.nio.charset.Charset;
import java.util.Arrays;

import k9.d_2;

import u6.q_2;

public final class ByteArrayExtKt {
    /**
     * Decoding replaces bytes that are invalid in d_2.b, so re-encoding differs and the result is
     * false; an empty array always passes.
     */
    public static final boolean isRoundTripUtf8(byte[] data) {
        q_2.e(data, "<this>");
        Charset charset = d_2.b;
        byte[] bytes = new String(data, charset).getBytes(charset);
        q_2.d(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    public static final boolean isEucJpRoundTrip(byte[] data) {
        q_2.e(data, "<this>");
        // The charset is looked up once for decoding and again for encoding; both lookups name
        // EUC-JP.
        Charset eucJpCharset = CharsetExtKt.eucJpCharset(d_2.a);
        q_2.d(eucJpCharset, "Charsets.EUC_JP");
        String decoded = new String(data, eucJpCharset);
        Charset eucJpCharset2 = CharsetExtKt.eucJpCharset(d_2.a);
        q_2.d(eucJpCharset2, "Charsets.EUC_JP");
        byte[] bytes = decoded.getBytes(eucJpCharset2);
        q_2.d(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    public static final boolean isShiftJisRoundTrip(byte[] data) {
        q_2.e(data, "<this>");
        Charset shiftJisCharset = CharsetExtKt.shiftJisCharset(d_2.a);
        q_2.d(shiftJisCharset, "Charsets.SHIFT_JIS");
        String decoded = new String(data, shiftJisCharset);
        Charset shiftJisCharset2 = CharsetExtKt.shiftJisCharset(d_2.a);
        q_2.d(shiftJisCharset2, "Charsets.SHIFT_JIS");
        byte[] bytes = decoded.getBytes(shiftJisCharset2);
        q_2.d(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    /**
     * Same round-trip test as the others, using d_2.c.
     */
    public static final boolean isRoundTripDefault(byte[] data) {
        q_2.e(data, "<this>");
        Charset defaultCharset = d_2.c;
        byte[] bytes = new String(data, defaultCharset).getBytes(defaultCharset);
        q_2.d(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    // Picks the first charset that decodes and re-encodes the bytes unchanged
    public static final String decodeText(byte[] data, boolean tryJapanese) {
        String text;
        q_2.e(data, "<this>");
        // Order matters: bytes that round-trip in several charsets decode with the first match,
        // d_2.b before Shift_JIS before EUC-JP.
        if (tryJapanese) {
            if (isRoundTripUtf8(data)) {
                Charset charset = d_2.b;
                text = new String(data, charset);
            } else if (isShiftJisRoundTrip(data)) {
                Charset shiftJisCharset = CharsetExtKt.shiftJisCharset(d_2.a);
                q_2.d(shiftJisCharset, "Charsets.SHIFT_JIS");
                text = new String(data, shiftJisCharset);
            } else if (isEucJpRoundTrip(data)) {
                Charset eucJpCharset = CharsetExtKt.eucJpCharset(d_2.a);
                q_2.d(eucJpCharset, "Charsets.EUC_JP");
                return new String(data, eucJpCharset);
            } else {
                // Fallback when no candidate round-trips; invalid bytes then become replacement
                // characters.
                Charset defaultCharset = d_2.c;
                text = new String(data, defaultCharset);
            }
            return text;
        } else if (isRoundTripUtf8(data)) {
            Charset charset2 = d_2.b;
            return new String(data, charset2);
        } else {
            Charset defaultCharset2 = d_2.c;
            return new String(data, defaultCharset2);
        }
    }
}
