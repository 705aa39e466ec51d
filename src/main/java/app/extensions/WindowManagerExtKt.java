/*
 * Reports the usable screen size in pixels. On API 30 and up, it subtracts the navigation-bar and
 * display-cutout insets from the current window bounds, whether or not those bars are visible.
 * Older versions use the size the default display reports.
 */
package app.extensions;

import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.WindowInsets;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class WindowManagerExtKt {
    public static final Point getScreenSize(WindowManager windowManager) {
        Point point;
        Intrinsics.checkNotNullParameter(windowManager, "<this>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insetsIgnoringVisibility = windowManager.getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
            // Example: bounds of 1080x2400 with a 126 px bottom navigation bar and an 80 px top
            // cutout give 1080x2194.
            Size size = new Size(insetsIgnoringVisibility.right + insetsIgnoringVisibility.left, insetsIgnoringVisibility.top + insetsIgnoringVisibility.bottom);
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            point = new Point(bounds.width() - size.getWidth(), bounds.height() - size.getHeight());
        } else {
            Point legacyPoint = new Point();
            windowManager.getDefaultDisplay().getSize(legacyPoint);
            return legacyPoint;
        }
        return point;
    }
}
