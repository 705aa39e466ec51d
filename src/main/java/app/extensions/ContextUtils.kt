/*
 * Context extensions that look up system services and display metrics, and that turn optional
 * AlertDialogAction values into alert dialogs. showAlertDialog builds through buildAlertDialog and
 * then shows the result. getScreenSizeInDp combines the window manager's screen size with
 * getDisplayDensity.
 */
package app.extensions

import android.content.ClipboardManager
import android.content.Context
import android.util.Size
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.belriza.qrmaker.obj.AlertDialogAction

// Falls back to an "OK" button when no positive action is given.
fun Context.buildAlertDialog(
    title: String?,
    message: String?,
    positiveAction: AlertDialogAction?,
    negativeAction: AlertDialogAction?,
    neutralAction: AlertDialogAction?
) : AlertDialog.Builder {
    // The builder is returned without being shown, so a caller can still change it;
    // showAlertDialog is the path that shows it.
    return AlertDialog.Builder(this).apply {
        setTitle(title)
        setMessage(message)
        // apply returns the action itself, so the "OK" fallback runs only when positiveAction is
        // null.
        positiveAction?.apply { setPositiveButton(text, listener) } ?: setPositiveButton("OK", null)
        // Negative and neutral buttons have no fallback, so without their actions the dialog
        // simply has no such buttons.
        negativeAction?.apply { setNegativeButton(text, listener) }
        neutralAction?.apply { setNeutralButton(text, listener) }
    }
}

fun Context.getClipboardManager() =
    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/**
 * Pixels per dp: at a density of 2.75, a 1080 px side spans about 392 dp.
 */
fun Context.getDisplayDensity() =
    resources.displayMetrics.density

/**
 * Divides each pixel dimension by the density and truncates. For example, 1080 / 2.75 = 392.7
 * gives 392.
 */
fun Context.getScreenSizeInDp() =
    Size(
        (WindowManagerExtKt.getScreenSize(getWindowManager()).x / getDisplayDensity()).toInt(),
        (WindowManagerExtKt.getScreenSize(getWindowManager()).y / getDisplayDensity()).toInt()
    )

fun Context.getWindowManager() =
    getSystemService(Context.WINDOW_SERVICE) as WindowManager

/**
 * With no arguments, every action is null and the dialog shows only the fallback "OK" button.
 */
fun Context.showAlertDialog(
    title: String? = null,
    message: String? = null,
    positiveAction: AlertDialogAction? = null,
    negativeAction: AlertDialogAction? = null,
    neutralAction: AlertDialogAction? = null
): AlertDialog {
    return buildAlertDialog(title, message, positiveAction, negativeAction, neutralAction).show()
}
