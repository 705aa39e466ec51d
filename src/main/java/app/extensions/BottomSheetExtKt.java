/*
 * Sizes Material bottom-sheet dialogs: one method makes the sheet open at its full height, and the
 * other caps the dialog window's width. expandBottomSheet reads the sheet's current height, so it
 * should run after the sheet has been laid out. setDialogWidth does nothing if the dialog has no
 * window.
 */
package app.extensions;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belriza.qrmaker.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

public final class BottomSheetExtKt {
    public static final void expandBottomSheet(BottomSheetDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        // design_bottom_sheet is the container the Material dialog places its content in; if it is
        // not found, nothing changes.
        FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null) {
            ViewParent parent = frameLayout.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
            Intrinsics.checkNotNullExpressionValue(behavior, "from( bottomSheet )");
            // A peek height equal to the sheet's own height makes the collapsed state show the
            // whole sheet; before layout, getHeight() is 0.
            behavior.setPeekHeight(frameLayout.getHeight());
            if (parent != null) {
                ViewParent grandParent = parent.getParent();
                if (grandParent == null) {
                    return;
                }
                // Requesting layout on the grandparent lets the new peek height take effect on the
                // next layout pass.
                grandParent.requestLayout();
            }
        }
    }

    public static final void setDialogWidth(BottomSheetDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "<this>");
        Context context = dialog.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        int screenWidth = WindowManagerExtKt.getScreenSize(ContextUtilsKt.getWindowManager(context)).x;
        float maxWidthDp = getMaxWidthDp(dialog);
        // Converts the dp cap to pixels: at density 2.0 the 480 dp cap is 960 px, so a 1080 px
        // wide screen gets a 960 px wide dialog.
        int maxWidthPx = MathKt.roundToInt(maxWidthDp * ContextUtilsKt.getDisplayDensity(context));
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Width is the smaller of the usable screen width and the cap; the height fills.
        window.setLayout(Math.min(screenWidth, maxWidthPx), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static final int getMaxWidthDp(BottomSheetDialog dialog) {
        return 480;
    }
}
