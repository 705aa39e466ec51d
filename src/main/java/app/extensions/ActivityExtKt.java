/*
 * Reads a boolean for an activity. It takes the value from a saved bundle when one is given and
 * from the launch intent otherwise.
 */
package app.extensions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityExtKt {
    public static final boolean getBooleanExtra(Activity activity, Bundle bundle, String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(activity, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        // Boolean.valueOf never yields null, so the intent is read only when the bundle itself is
        // null. A non-null bundle without the key gives false.
        Boolean storedValue = bundle == null ? null : Boolean.valueOf(bundle.getBoolean(key));
        if (storedValue == null) {
            Intent intent = activity.getIntent();
            return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
        }
        return storedValue.booleanValue();
    }
}
