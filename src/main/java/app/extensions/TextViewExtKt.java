package app.extensions;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import u6.q_2;

public final class TextViewExtKt {
    public static final void setTextColorResource(TextView textView, int colorRes) {
        q_2.e(textView, "<this>");
        // colorRes is a resource id, not a colour; it is resolved first.
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }
}
