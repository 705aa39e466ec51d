/*
 * Starts MainActivity through the full Robolectric lifecycle and prints every visible, non-empty
 * text in its window. It then draws the laid-out decor view into a bitmap and writes that bitmap
 * as a PNG.
 */
package com.belriza.qrmaker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host, Robolectric, as a user opens it (`mvn -B test -Dtest=StartApp`):
 * prints what the list screen shows and saves it as app/target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // This runs before setup(), so the provider is registered before the activity starts and
        // can ask for it.
        useAndroidCrypto()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        fun show(view: View) {
            // A hidden view ends the walk for its whole subtree, even if some children are marked
            // visible.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) println("${view.javaClass.simpleName}: ${view.text}")
            if (view is ViewGroup) (0 until view.childCount).forEach { show(view.getChildAt(it)) }
        }
        show(root)
        // This relies on setup() having laid out the window, because createBitmap throws when the
        // width or height is zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative, so the file lands under the directory the test runs from.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
