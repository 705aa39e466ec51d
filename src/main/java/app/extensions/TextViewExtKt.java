/*
 * Sets a text view's color from a color resource resolved with the view's context; an unknown
 * resource id throws.
 */
package app.extensions;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewExtKt {
    public static final void setTextColorResource(TextView textView, int colorRes) {
        Intrinsics.checkNotNullParameter(textView, "<this>");
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }
}
