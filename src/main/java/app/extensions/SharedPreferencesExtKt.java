/*
 * Stores one boolean preference under a key in a single edit.
 */
package app.extensions;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPreferencesExtKt {
    public static final void putBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        Intrinsics.checkNotNullParameter(sharedPreferences, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(edit, "editor");
        edit.putBoolean(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure to the caller.
        edit.apply();
    }
}
