/*
 * Converts between a list of QRCode objects and the bytes of a document addressed by a content
 * Uri. On writing, each QRCode becomes a map, and each map becomes one line of key:value pairs
 * joined by "<>", with values passed through TextEscaper.toHtml. The lines are joined by "\n" and
 * encoded as UTF-8; reading reverses each step and adds each line's position as an "index" entry.
 * Optional encryption uses a Base64 key line followed by one ciphertext per line. readContentInfo
 * and writeContentInfo do the raw byte I/O through ContentResolver file descriptors and return
 * null when no descriptor is available or the transfer throws.
 */
package app.qrutil;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.belriza.qrmaker.obj.ContentInfo;
import com.belriza.qrmaker.obj.QRCode;

import app.extensions.UriExtKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class QrContentCodec {

    public static final QrContentCodec INSTANCE = new QrContentCodec();

    private QrContentCodec() {
    }

    /**
     * Splits on "\n" only, keeping any "\r". A trailing "\n" yields a final empty element:
     * "a\nb\n" gives ["a", "b", ""], and an empty string gives [""].
     */
    private final ArrayList<String> splitLines(String value) {
        String[] tokens = {"\n"};
        return new ArrayList<>(StringsKt.split(value, tokens, false, 0));
    }

    /**
     * Joins with "\n" and no trailing separator; the limit of -1 means no truncation, so the "..."
     * marker is never added.
     */
    private final String joinLines(ArrayList<String> list) {
        return CollectionsKt.joinToString(list, "\n", "", "", -1, "...", null);
    }

    public final ArrayList<String> splitContent(byte[] content) {
        Intrinsics.checkNotNullParameter(content, "content");
        return this.splitLines(new String(content, Charsets.UTF_8));
    }

    /**
     * Removes the key line from the list passed in, so the caller's list shrinks by one. An empty
     * list makes remove(0) throw, and nothing here catches that exception.
     */
    public final ArrayList<String> decryptLines(ArrayList<String> encryptedBuffer) {
        Intrinsics.checkNotNullParameter(encryptedBuffer, "encryptedBuffer");
        // The first line holds the key for the remaining lines.
        byte[] bytes = Tokens.Companion.decodeBase64(encryptedBuffer.remove(0));
        ArrayList<String> result = new ArrayList(CollectionsKt.collectionSizeOrDefault(encryptedBuffer, 10));

        for (Object line : encryptedBuffer) {
            // A missing key falls back to an empty byte array and a failed line becomes "", so
            // there is exactly one output per ciphertext line.
            String decrypted = Tokens.Companion.decryptAes(bytes == null ? new byte[0] : bytes, (String) line);
            result.add(decrypted == null ? "" : decrypted);
        }

        return result;
    }

    /**
     * Draws a new key on each call. The result is one element longer than the input, with the
     * Base64 key first, and the input list is not changed.
     */
    public final ArrayList<String> encryptLines(ArrayList<String> buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        byte[] token = Tokens.Companion.randomToken();
        ArrayList<String> result = new ArrayList(CollectionsKt.collectionSizeOrDefault(buffer, 10));

        String local;
        Iterator iterator;
        // The add in the loop's update step runs after each encryption and turns a null ciphertext
        // into an empty line.
        for (iterator = buffer.iterator(); iterator.hasNext(); result.add(local == null ? "" : local)) {
            local = Tokens.Companion.encryptAes(token, (String) iterator.next());
        }

        // The key is stored as the first line.
        local = Tokens.Companion.encodeBase64(token);
        result.add(0, local == null ? "" : local);
        return result;
    }

    /**
     * info is assigned only after the read completes, so a failure while opening, sizing or
     * reading leaves it null. Exceptions thrown while closing escape through sneakyThrow
     * unchanged.
     */
    public final ContentInfo readContentInfo(Context context, Uri uri) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uri, "uri");
            ParcelFileDescriptor parcelFileDescriptor = null;
            FileInputStream inputStream = null;
            ContentInfo info = null;

            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    String fileName = UriExtKt.getFileName(uri, context);
                    // The array is sized from the descriptor's reported size, so the whole
                    // document must fit in an int-length array.
                    byte[] buffer = new byte[(int) parcelFileDescriptor.getStatSize()];
                    inputStream.read(buffer);
                    info = new ContentInfo(fileName, buffer);
                }
            } catch (Exception e) {
                // A failed read returns what was built so far.
            } finally {
                // Closing in finally releases the stream and the descriptor on both the success
                // path and the failure path.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }

            return info;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null when the document can't be read. Each line becomes one QRCode; an empty
     * document still yields one QRCode whose map holds only the index, because splitting "" gives
     * one empty line.
     */
    public final ArrayList<QRCode> readQRCodes(Context context, Uri uri, boolean isEncrypted) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        ContentInfo content = readContentInfo(context, uri);
        ArrayList<QRCode> result = null;
        if (content != null) {
            ArrayList<String> parsedLines = this.splitContent(content.getContent());
            if (isEncrypted) {
                // The decrypted list replaces the split one, so the document's first line must be
                // the key written by encryptLines.
                parsedLines = this.decryptLines(parsedLines);
            }

            Iterable iterableMaps = CollectionsKt.withIndex(this.parseMaps(parsedLines));
            result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterableMaps, 10));
            Iterator iterator = iterableMaps.iterator();

            while (iterator.hasNext()) {
                IndexedValue indexedMap = (IndexedValue) iterator.next();
                ((Map) indexedMap.getValue()).put("index", String.valueOf(indexedMap.getIndex()));
                result.add(new QRCode(
                        (HashMap) indexedMap.getValue()
                ));
            }
        }

        return result;
    }

    /**
     * Each input line yields exactly one map, even when the line holds no usable pair.
     */
    public final ArrayList<HashMap<String, String>> parseMaps(ArrayList<String> content) {
        Intrinsics.checkNotNullParameter(content, "content");
        ArrayList result = new ArrayList();

        HashMap mapInstance;
        for (Iterator iterator = content.iterator(); iterator.hasNext(); result.add(mapInstance)) {
            String part = (String) iterator.next();
            mapInstance = new HashMap();
            Intrinsics.checkNotNullExpressionValue(part, "line");
            String delimiter = "<>";

            for (Object segment : StringsKt.split(part, new String[]{delimiter}, false, 0)) {
                String value = (String) segment;
                List word = (new Regex(":")).split(value, 2);
                if (word.size() < 2) continue;
                String key = (String) word.get(0);
                // Only the value is HTML-decoded; keys are taken literally.
                mapInstance.put(key, TextEscaper.Companion.decodeHtml((String) word.get(1)));
            }
        }

        return result;
    }

    /**
     * Inverse of parseMaps. Pair order follows HashMap iteration, which parseMaps does not depend
     * on. Keys are written unescaped, so a key reads back the same only when it contains no ":"
     * and no "<>".
     */
    public final ArrayList<String> toLines(ArrayList<HashMap<String, String>> content) {
        Intrinsics.checkNotNullParameter(content, "content");
        ArrayList lines = new ArrayList();
        Iterator iterator = content.iterator();

        while (iterator.hasNext()) {
            HashMap mapInstance = (HashMap) iterator.next();
            ArrayList pairs = new ArrayList();
            Intrinsics.checkNotNullExpressionValue(mapInstance, "stage");
            Iterator entryIterator = ((Map) mapInstance).entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                pairs.add(key + ':' + TextEscaper.Companion.toHtml(value));
            }

            lines.add(CollectionsKt.joinToString(pairs, "<>", "", "", -1, "...", null));
        }

        return lines;
    }

    public final ContentInfo writeContentInfo(Context context, Uri uri, ContentInfo info) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(info, "info");
            ParcelFileDescriptor parcelFileDescriptor = null;
            FileOutputStream fileOutputStream = null;
            ContentInfo written = null;

            try {
                // Mode "rwt" opens for writing and truncates, so a shorter new payload leaves none
                // of the old bytes behind.
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rwt");
                if (parcelFileDescriptor != null) {
                    fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    fileOutputStream.write(info.getContent());
                    // Built only after write returns, so a write that throws leaves the result
                    // null.
                    written = new ContentInfo(UriExtKt.getFileName(uri, context), info.getContent());
                }
            } catch (Exception e) {
                // A failed write returns what was built so far.
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }

            return written;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the same list on success and null when the write failed.
     */
    public final ArrayList<QRCode> writeQRCodes(Context context, Uri uri, ArrayList<QRCode> list, boolean isEncrypted) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList maps = new ArrayList();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            QRCode code = (QRCode) iterator.next();
            HashMap map = code.buildHashMap();
            // The index is removed from the map that buildHashMap returned, because readQRCodes
            // derives it from line position.
            map.remove("index");
            maps.add(map);
        }

        ArrayList content = this.toLines(maps);
        if (isEncrypted) {
            content = this.encryptLines(content);
        }

        ContentInfo written = this.writeContentInfo(context, uri, new ContentInfo(UriExtKt.getFileName(uri, context), toBytes(content)));
        if (written == null) {
            return null;
        } else {
            return list;
        }
    }

    /**
     * Writes no trailing newline: ["a", "b"] becomes "a\nb" (three bytes), which splitLines turns
     * back into two lines.
     */
    public final byte[] toBytes(ArrayList<String> content) {
        Intrinsics.checkNotNullParameter(content, "content");
        String joined = this.joinLines(content);
        Charset charset = Charsets.UTF_8;
        byte[] bytes = joined.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    // Rethrows any throwable without declaring it, so checked exceptions pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
