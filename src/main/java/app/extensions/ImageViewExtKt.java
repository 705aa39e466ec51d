package app.extensions;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import u6.q_2;

public final class ImageViewExtKt {
    public static final void setTintColor(ImageView imageView, int color) {
        q_2.e(imageView, "<this>");
        // The same tint is applied for every view state.
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public static final void setTintResource(ImageView imageView, int colorRes) {
        q_2.e(imageView, "<this>");
        // colorRes is a resource id, not a colour; it is resolved through the view's context
        // first.
        setTintColor(imageView, ContextCompat.getColor(imageView.getContext(), colorRes));
    }
}
