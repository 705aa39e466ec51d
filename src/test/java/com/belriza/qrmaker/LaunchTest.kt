/*
 * Starts MainActivity the ways outside callers do, through share intents, shortcut intents and
 * clipboard actions, and drives its drawer, back key and toolbar. Each step is checked by the next
 * intent main starts and by whether main finishes. The screens it starts are built from those
 * intents, and backOut hands their results back, so the return path is tested too. Clipboard
 * actions act only once the window gains focus, so those tests call windowFocusChanged before
 * checking.
 */
package com.belriza.qrmaker

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import com.belriza.qrmaker.sc.GenerateQRCodeFromClipBoardShortcut
import com.belriza.qrmaker.sc.GenerateQRCodeShortcut
import com.belriza.qrmaker.sc.ReadQRCodeShortcut
import com.belriza.qrmaker.sc.ShowQRCodeFromClipBoardShortcut
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration

/** Share-in, launcher shortcuts, drawer and menu. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun startWithoutSnackbars() = forgetEarlierSnackbars()

    /**
     * Rebuilds the entry from the extras of a started intent, which shows what the show screen
     * would display.
     */
    private fun shown(intent: Intent) = QRCode().apply { setFromBundle(intent.extras) }

    /** Backs out of the screen [main] started and hands its result back to [main]. */
    private fun backOut(main: Activity, started: Intent) {
        val show = Robolectric.buildActivity(ShowQRCodeActivity::class.java, started).setup().get()
        // Back on the show screen sets its result, and main then receives it as if the framework
        // had returned it.
        show.onBackPressed()
        shadowOf(main).receiveResult(started, shadowOf(show).resultCode, shadowOf(show).resultIntent)
    }

    @Test
    fun sharedTextOpensTheShowScreenOnceAndBackClosesTheApp() {
        // A SEND intent with EXTRA_TEXT is how text arrives when another app shares it.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "shared text")).setup()
        val main = controller.get()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ShowQRCodeActivity::class.java.name, started.component!!.className)
        // The shared text fills both the title and the text of the entry.
        assertEquals("shared text", shown(started).title)
        assertEquals("shared text", shown(started).text)
        // Pausing and resuming must not start the show screen a second time.
        controller.pause().resume()
        assertNull(shadowOf(main).nextStartedActivity)
        backOut(main, started)
        // Once the shared text has been shown and closed, main finishes instead of staying open.
        assertTrue(main.isFinishing)
    }

    @Test
    fun shortcutActivitiesReturnTheirShortcuts() {
        // Maps each shortcut activity to the action suffix its launch intent must carry.
        mapOf(ReadQRCodeShortcut::class.java to "READ_QR_CODE",
            GenerateQRCodeShortcut::class.java to "GENERATE_QR_CODE",
            ShowQRCodeFromClipBoardShortcut::class.java to "SHOW_QR_CODE_FROM_CLIP_BOARD",
            GenerateQRCodeFromClipBoardShortcut::class.java to "GENERATE_QR_CODE_FROM_CLIP_BOARD"
        ).forEach { (shortcut, action) ->
            val activity = Robolectric.buildActivity(shortcut).setup().get()
            // Shortcut activities finish at once with RESULT_OK and return a launch intent, an
            // icon resource and a name in the extras a launcher reads to create a shortcut.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertTrue(activity.isFinishing)
            val result = shadowOf(activity).resultIntent
            val launch = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
            assertEquals("com.belriza.qrmaker.action.$action", launch.action)
            assertEquals(MainActivity::class.java.name, launch.component!!.className)
            val icon = result.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)!!
            // The icon's resource name is looked up back to an id, and that id must belong to the
            // mipmap type.
            assertEquals("mipmap", activity.resources.getResourceTypeName(activity.resources.getIdentifier(icon.resourceName, null, null)))
            assertEquals(activity.title, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        }
    }

    @Test
    fun clipboardShortcutShowsTheClipboardAfterFocus() {
        val shortcut = Robolectric.buildActivity(ShowQRCodeFromClipBoardShortcut::class.java).setup().get()
        // Main is started with the intent the shortcut produced, just as the launcher would start
        // it.
        val launch = shadowOf(shortcut).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        (shortcut.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("label", "clip text"))
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val main = controller.get()
        // Before it gains focus, main shows its preparing layout and starts nothing.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.preparing_layout).visibility)
        assertNull(shadowOf(main).nextStartedActivity)
        // Gaining focus is what lets main read the clipboard and start the show screen.
        controller.windowFocusChanged(true)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(ShowQRCodeActivity::class.java.name, started.component!!.className)
        assertEquals("clip text", shown(started).text)
        backOut(main, started)
        assertTrue(main.isFinishing)
    }

    @Test
    fun emptyClipboardShowsTheNoDataSnackbar() {
        // Nothing is put on the clipboard in this test, so the generate action finds it empty.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent("com.belriza.qrmaker.action.GENERATE_QR_CODE_FROM_CLIP_BOARD")).setup()
        val main = controller.get()
        val noData = main.getString(R.string.snackbar_no_clip_board_data)
        controller.windowFocusChanged(true)
        // After focus the preparing layout is hidden and the no-data snackbar appears, and no
        // screen is started.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.preparing_layout).visibility)
        assertEquals(noData, snackbar(main).text)
        assertNull(shadowOf(main).nextStartedActivity)
        // The clipboard drawer item meets the same empty clipboard and gives the same snackbar.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_clip_board_to_qr_code, 0)
        assertEquals(noData, snackbar(main).text)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Each drawer item and the screen it starts; the clipboard holds text for the clipboard items. */
    private fun drawerScreens(main: Activity): Map<Int, Class<out Activity>> {
        (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("label", "clip text"))
        // Without text on the clipboard, the clipboard-to-code item gives the no-data snackbar, as
        // the empty-clipboard test shows.
        return mapOf(R.id.nav_generate_from_clip_board to GenerateQRCodeActivity::class.java,
            R.id.nav_generate to GenerateQRCodeActivity::class.java,
            R.id.nav_clip_board_to_qr_code to ShowQRCodeActivity::class.java,
            R.id.nav_read_qr_code to ReadQRCodeActivity::class.java,
            R.id.nav_settings to SettingsActivity::class.java,
            R.id.nav_app_info to AppInfoActivity::class.java)
    }

    @Test
    fun drawerAndMenuOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        fun settle() {
            // The closing slide runs on draw frames, which the host does not draw by itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idle()
        }
        drawerScreens(main).forEach { (item, screen) ->
            drawer.openDrawer(GravityCompat.START, false)
            main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
            settle()
            // Selecting any item must also close the drawer.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        }
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_capture))
        assertEquals(ReadQRCodeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back closes the drawer and leaves main running.
        main.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    fun wideScreensKeepTheNavigationViewOpenBesideTheList() {
        QrUtils.saveQrCodes(arrayListOf(QRCode("a"), QRCode("b")))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(main.findViewById<View>(R.id.drawer_layout))
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        val list = main.findViewById<View>(R.id.qr_code_list_view)
        assertTrue(nav.isShown && list.isShown)
        // This is 280 dp in pixels, within one pixel; at density 2 it would be 560 px.
        assertEquals(280 * main.resources.displayMetrics.density, nav.width.toFloat(), 1f)
        // The list's left edge in the window sits exactly at the navigation view's right edge, so
        // the two are side by side.
        assertEquals(nav.right, IntArray(2).also { list.getLocationInWindow(it) }[0])
        // The two saved entries give two rows.
        assertEquals(2, (list as RecyclerView).childCount)
        // In the wide layout the same items start the same screens, with no drawer to open first.
        drawerScreens(main).forEach { (item, screen) ->
            nav.menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }
}
