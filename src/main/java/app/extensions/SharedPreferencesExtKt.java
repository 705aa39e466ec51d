package app.extensions;

import android.content.SharedPreferences;

import u6.q_2;

public final class SharedPreferencesExtKt {
    public static final void putBoolean(SharedPreferences sharedPreferences, String key, boolean value) {
        q_2.e(sharedPreferences, "<this>");
        q_2.e(key, "key");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        q_2.d(edit, "editor");
        edit.putBoolean(key, value);
        // apply writes to disk asynchronously, but reads from this same instance see the value at
        // once.
        edit.apply();
    }
}
