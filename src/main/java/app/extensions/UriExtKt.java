package app.extensions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import k9.i_2;

import u6.q_2;

public final class UriExtKt {
    // Returns the file name without its extension
    public static final String getFileName(Uri uri, Context context) {
        String baseName;
        q_2.e(uri, "<this>");
        q_2.e(context, "context");
        String scheme = uri.getScheme();
        if (scheme != null) {
            String result = "";
            // Switches on hashCode, and the equals checks inside each case rule out hash
            // collisions.
            switch (scheme.hashCode()) {
                case 3143036:
                    if (scheme.equals("file")) {
                        String name = new File(uri.getPath()).getName();
                        q_2.d(name, "File( path ).name");
                        // The pattern matches a final dot plus letters or digits, such as ".gz" in
                        // "photo.tar.gz".
                        return new i_2("\\.[A-Za-z0-9]+$").f(name, "");
                    }
                    break;
                case 951530617:
                    if (scheme.equals("content")) {
                        // Only the display name column is requested; a null cursor or no rows
                        // leaves the result empty.
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                        String displayName = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            // Throws if the provider returns no display name column.
                            displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (displayName != null && (baseName = new i_2("\\.[A-Za-z0-9]+$").f(displayName, "")) != null) {
                            result = baseName;
                        }
                        return result;
                    }
                    break;
            }
        }
        // A null scheme, or any scheme other than file and content, gives an empty string.
        return "";
    }
}
