/*
 * Tints an image view with a single color. The color is given either as a color value or as a
 * color resource, which is resolved against the view's context and then passed to setTintColor.
 */
package app.extensions;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewExtKt {
    public static final void setTintColor(ImageView imageView, int color) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public static final void setTintResource(ImageView imageView, int colorRes) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        setTintColor(imageView, ContextCompat.getColor(imageView.getContext(), colorRes));
    }
}
