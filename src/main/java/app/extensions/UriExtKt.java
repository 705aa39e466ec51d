/*
 * Derives a base name from a file or content URI. Any other or missing scheme, or a content URI
 * with no readable name, gives an empty string.
 */
package app.extensions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

public final class UriExtKt {
    // Returns the file name without its extension
    public static final String getFileName(Uri uri, Context context) {
        String baseName;
        Intrinsics.checkNotNullParameter(uri, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        String scheme = uri.getScheme();
        if (scheme != null) {
            String result = "";
            switch (scheme) {
                case "file":
                    String name = new File(uri.getPath()).getName();
                    Intrinsics.checkNotNullExpressionValue(name, "File( path ).name");
                    // Only the last extension made of letters and digits is stripped:
                    // archive.tar.gz becomes archive.tar, while notes. keeps its dot.
                    return new Regex("\\.[A-Za-z0-9]+$").replace(name, "");
                case "content":
                    // _display_name is the display-name column that content providers expose for
                    // openable documents; only the first row is read.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                    String displayName = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    }
                    if (cursor != null) {
                        // The cursor is closed before the name is processed, whether or not a row
                        // was found.
                        cursor.close();
                    }
                    if (displayName != null && (baseName = new Regex("\\.[A-Za-z0-9]+$").replace(displayName, "")) != null) {
                        result = baseName;
                    }
                    return result;
            }
        }
        return "";
    }
}
