/*
 * Exercises copy, share, open-URL and delete with undo from every place that offers them: the row
 * buttons, a long click, the row's action sheet, the show screen and the generate screen.
 * startMain stores the given codes through QrUtils before MainActivity is built, so the list
 * starts with them. row lays the list out at a fixed size and returns one view of one row, and
 * sheet and openShow build on it to reach the sheet dialog and the show screen. Activities the app
 * starts are caught on Robolectric shadows and rebuilt from their intents rather than launched.
 */
package com.belriza.qrmaker

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Copy, share, open URLs, delete and undo from the list and the show screen. */
@RunWith(RobolectricTestRunner::class)
class ListActionsTest {

    @Before
    fun startWithoutSnackbars() = forgetEarlierSnackbars()

    private fun startMain(vararg codes: QRCode): MainActivity {
        // Saving comes first because setup() runs the activity's creation, so the activity built
        // next starts with exactly these entries.
        QrUtils.saveQrCodes(arrayListOf(*codes))
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun code(text: String, deleted: String = "") =
        QRCode(title = "title $text", bytes = text.toByteArray(), date = "1700000000", deleted = deleted)

    private fun row(main: MainActivity, position: Int, id: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.qr_code_list_view)
        // Measuring and laying out create the row views. Without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    private fun clip() = (QrUtils.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    private fun sheet(main: MainActivity, position: Int, actionId: Int): String {
        // The context-menu button opens the sheet dialog. Its title is read before the action is
        // clicked, since the action can change the list or close the dialog.
        row(main, position, R.id.qrCodeContextMenu).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.qrCodeTitleView).text.toString()
        dialog.findViewById<View>(actionId).performClick()
        return title
    }

    private fun openShow(main: MainActivity, position: Int): ShowQRCodeActivity {
        row(main, position, R.id.qrCodeListRoot).performClick()
        // The intent that the row click started is handed to a freshly built ShowQRCodeActivity,
        // which stands in for the real launch.
        return Robolectric.buildActivity(ShowQRCodeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun nextUrl(activity: Activity): String {
        // If nothing was started the intent is null and reading its action throws, so this also
        // asserts that an activity was started.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun copyPutsTheTextOnTheClipboard() {
        val main = startMain(code("a"), code("b"), code("c"))
        val copied = main.getString(R.string.snackbar_copied_to_clipboard)
        // With codes a, b and c, each entry point copies the text of its own entry: the clipboard
        // button on row 1 gives "b", a long click on row 2 gives "c", the sheet on row 0 gives
        // "a", and the show screen for row 1 gives "b".
        row(main, 1, R.id.qrCodeClipboardMenu).performClick()
        assertEquals(copied, snackbar(main).text)
        assertEquals("b", clip())
        row(main, 2, R.id.qrCodeListRoot).performLongClick()
        assertEquals(copied, snackbar(main).text)
        assertEquals("c", clip())
        sheet(main, 0, R.id.action_copy_to_clipboard)
        assertEquals(copied, snackbar(main).text)
        assertEquals("a", clip())
        val show = openShow(main, 1)
        show.findViewById<View>(R.id.clipboard_menu).performClick()
        assertEquals("b", clip())
        assertEquals(copied, snackbar(show).text)
    }

    @Test
    fun shareOffersTheTextAndThePng() {
        val main = startMain(code("a"), code("b"))
        fun sent(activity: Activity): Intent {
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            // Every share goes through a chooser that wraps the ACTION_SEND intent. sent unwraps
            // it and checks the inner action.
            return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.also { assertEquals(Intent.ACTION_SEND, it.action) }
        }
        row(main, 1, R.id.qrCodeShareMenu).performClick()
        val send = sent(main)
        assertEquals("b", send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("image/png", send.type)
        val png = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.example.qrmaker.fileprovider", png.authority)
        // The stream URI's last path segment names a file in the cache directory. That file must
        // be non-empty, so the PNG was actually written.
        assertTrue(File(main.cacheDir, png.lastPathSegment!!).length() > 0)
        sheet(main, 0, R.id.action_share)
        assertEquals("a", sent(main).getStringExtra(Intent.EXTRA_TEXT))
        val show = openShow(main, 1)
        show.findViewById<View>(R.id.share_menu).performClick()
        assertEquals("image/png", sent(show).type)
    }

    @Test
    fun openUrlOpensTheCodesUrl() {
        val main = startMain(code("https://example.com/a"), code("plain"))
        // The open-URL button is disabled on the "plain" row and usable on the row whose text is a
        // URL.
        assertFalse(row(main, 1, R.id.qrCodeOpenURLMenu).isEnabled)
        row(main, 0, R.id.qrCodeOpenURLMenu).performClick()
        assertEquals("https://example.com/a", nextUrl(main))
        val show = openShow(main, 0)
        show.findViewById<View>(R.id.open_url_menu).performClick()
        assertEquals("https://example.com/a", nextUrl(show))
        // A tap on the link in the show screen's HyperLinkTextView.
        val link = show.findViewById<TextView>(R.id.qr_code_text_view)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and then an up, two pixels inside the padding, land on the first characters
            // of the text. Those characters are the link itself, so the tap opens it.
            link.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                link.totalPaddingLeft + 2f, link.totalPaddingTop + 2f, 0))
        }
        assertEquals("https://example.com/a", nextUrl(show))
        main.findViewById<View>(R.id.fab).performClick()
        val generate = Robolectric.buildActivity(GenerateQRCodeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val button = generate.findViewById<View>(R.id.open_url_button)
        assertFalse(button.isEnabled)
        // The URL sits inside other words. The button becomes usable and opens only the URL part.
        generate.findViewById<EditText>(R.id.qr_code_text_view).setText("go to https://example.com/g")
        button.performClick()
        assertEquals("https://example.com/g", nextUrl(generate))
    }

    @Test
    fun deleteAndUndoKeepTheStoredPosition() {
        // The hidden (deleted-marked) entry makes list positions differ from stored positions.
        val main = startMain(code("a"), code("hidden", deleted = "1"), code("b"), code("c"))
        fun stored() = QrUtils.loadQrCodes().map { it.text }
        // List position 1 is "b" because the hidden entry is skipped. Deleting it removes stored
        // index 2, which leaves a, hidden, c, and row 1 then shows "title c".
        assertEquals("title b", sheet(main, 1, R.id.action_delete_qr_code))
        val message = snackbar(main)
        assertEquals(main.getString(R.string.snackbar_recover_item_text), message.text)
        assertEquals(listOf("a", "hidden", "c"), stored())
        assertEquals("title c", (row(main, 1, R.id.qrCodeListTitle) as TextView).text)
        (message.parent as View).findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(main.getString(R.string.snackbar_item_recovered), snackbar(main).text)
        // Undo puts "b" back at stored index 2, after the hidden entry, and not before it where
        // list position 1 alone would place it.
        assertEquals(listOf("a", "hidden", "b", "c"), stored())
        assertEquals("title b", (row(main, 1, R.id.qrCodeListTitle) as TextView).text)

        // The show screen's delete reports "deleted"; the list offers the same undo.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val show = openShow(controller.get(), 1)
        show.onOptionsItemSelected(RoboMenuItem(R.id.action_delete_qr_code))
        assertTrue(show.isFinishing)
        assertEquals(listOf("a", "hidden", "c"), stored())
        controller.pause()
        // The show screen's result code and intent are passed to the list activity between pause
        // and resume, as the platform delivers a result. The undo snackbar then comes from that
        // result.
        shadowOf(controller.get()).receiveResult(show.intent, shadowOf(show).resultCode, shadowOf(show).resultIntent)
        controller.resume()
        snackbar(controller.get(), com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(listOf("a", "hidden", "b", "c"), stored())
    }

    @Test
    fun entryNoCharsetDecodesShowsEmptyTextAndCantBeCopiedOrShared() {
        // The two bytes give no text, so the show screen displays an empty string, and copy and
        // share each report that they cannot act instead of doing so.
        val main = startMain(QRCode(title = "raw", bytes = byteArrayOf(0xFF.toByte(), 0x80.toByte()), date = "1700000000"))
        val show = openShow(main, 0)
        assertEquals("", show.findViewById<TextView>(R.id.qr_code_text_view).text.toString())
        show.findViewById<View>(R.id.clipboard_menu).performClick()
        assertEquals(show.getString(R.string.snackbar_cant_copy_to_clipboard), snackbar(show).text)
        show.findViewById<View>(R.id.share_menu).performClick()
        assertEquals(show.getString(R.string.snackbar_cant_send_to_apps), snackbar(show).text)
    }
}
