/*
 * Guesses the text encoding of raw bytes by round-trip tests. Each check decodes the bytes with
 * one charset, re-encodes the string with the same charset, and accepts that charset only if the
 * bytes come back identical. decodeText runs these checks in a fixed order and decodes with the
 * first charset that passes. If none passes, it falls back to UTF-16 without testing it. The
 * Japanese charsets are tried only when the caller asks, and CharsetExtKt looks them up by name on
 * each call.
 */
package app.extensions;

import java.nio.charset.Charset;
import java.util.Arrays;

import kotlin.text.Charsets;

import kotlin.jvm.internal.Intrinsics;

public final class ByteArrayExtKt {
    /**
     * Decoding replaces bytes that are invalid in Charsets.UTF_8, so re-encoding differs and the result is
     * false; an empty array always passes.
     */
    public static final boolean isRoundTripUtf8(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "<this>");
        Charset charset = Charsets.UTF_8;
        // Example: the single byte 0xFF is never valid UTF-8, so it decodes to U+FFFD and
        // re-encodes as the three bytes EF BF BD, and the arrays differ.
        byte[] bytes = new String(data, charset).getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    public static final boolean isEucJpRoundTrip(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "<this>");
        // Charset.forName runs on every call and throws if the platform lacks EUC-JP; the same
        // holds for Shift_JIS below.
        Charset eucJpCharset = CharsetExtKt.eucJpCharset(Charsets.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(eucJpCharset, "Charsets.EUC_JP");
        String decoded = new String(data, eucJpCharset);
        Charset eucJpCharset2 = CharsetExtKt.eucJpCharset(Charsets.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(eucJpCharset2, "Charsets.EUC_JP");
        byte[] bytes = decoded.getBytes(eucJpCharset2);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    public static final boolean isShiftJisRoundTrip(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "<this>");
        Charset shiftJisCharset = CharsetExtKt.shiftJisCharset(Charsets.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(shiftJisCharset, "Charsets.SHIFT_JIS");
        String decoded = new String(data, shiftJisCharset);
        Charset shiftJisCharset2 = CharsetExtKt.shiftJisCharset(Charsets.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(shiftJisCharset2, "Charsets.SHIFT_JIS");
        byte[] bytes = decoded.getBytes(shiftJisCharset2);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    /**
     * Same round-trip test as the others, using Charsets.UTF_16.
     */
    public static final boolean isRoundTripDefault(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "<this>");
        Charset defaultCharset = Charsets.UTF_16;
        // Input of odd length cannot pass, because its trailing lone byte does not form a two-byte
        // UTF-16 unit and decodes to a replacement character.
        byte[] bytes = new String(data, defaultCharset).getBytes(defaultCharset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return Arrays.equals(data, bytes);
    }

    // Picks the first charset that decodes and re-encodes the bytes unchanged
    public static final String decodeText(byte[] data, boolean tryJapanese) {
        String text;
        Intrinsics.checkNotNullParameter(data, "<this>");
        // Order matters: bytes that round-trip in several charsets decode with the first match,
        // Charsets.UTF_8 before Shift_JIS before EUC-JP.
        if (tryJapanese) {
            // Plain ASCII, such as the bytes 0x68 0x69, always passes here first, so it comes back
            // as UTF-8 text.
            if (isRoundTripUtf8(data)) {
                text = new String(data, Charsets.UTF_8);
            } else if (isShiftJisRoundTrip(data)) {
                Charset shiftJisCharset = CharsetExtKt.shiftJisCharset(Charsets.INSTANCE);
                Intrinsics.checkNotNullExpressionValue(shiftJisCharset, "Charsets.SHIFT_JIS");
                text = new String(data, shiftJisCharset);
            } else if (isEucJpRoundTrip(data)) {
                Charset eucJpCharset = CharsetExtKt.eucJpCharset(Charsets.INSTANCE);
                Intrinsics.checkNotNullExpressionValue(eucJpCharset, "Charsets.EUC_JP");
                return new String(data, eucJpCharset);
            } else {
                // UTF-16 is the last resort and is not round-trip checked, so every input yields a
                // string, possibly containing replacement characters.
                text = new String(data, Charsets.UTF_16);
            }
            return text;
        } else if (isRoundTripUtf8(data)) {
            return new String(data, Charsets.UTF_8);
        } else {
            // Without the Japanese checks, bytes that are not valid UTF-8 go straight to UTF-16.
            return new String(data, Charsets.UTF_16);
        }
    }
}
