/*
 * Checks saving a shown code into the stored list from the show screen's save item. A first save
 * puts the text on top, swaps the item icon for the done icon and reports success. A second save
 * from the same screen reports that the code is already saved and stores nothing more. Empty text
 * and text of 501 characters each open their own dialog and leave storage unchanged.
 */
package com.belriza.qrmaker

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SaveToRecentTest {

    @Before
    fun startWithoutSnackbars() = forgetEarlierSnackbars()

    private fun show(text: String) = Robolectric.buildActivity(ShowQRCodeActivity::class.java,
        QRCode(text).buildIntent(QrUtils.context, ShowQRCodeActivity::class.java)).setup().get()

    private fun save(activity: ShowQRCodeActivity) = activity.toolbar.menu.findItem(R.id.action_save_qr_code_to_recent).also {
        activity.onOptionsItemSelected(it)
        // One second of main-looper time lets the save's posted work finish before the test reads
        // the icon, the snackbar and storage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun savingAnUnsavedCodeStoresItOnTopOnce() {
        QrUtils.saveQrCodes(arrayListOf(QRCode("older")))
        val show = show("from clipboard")
        val item = save(show)
        assertEquals(R.drawable.ic_done_inverse, shadowOf(item.icon).createdFromResId)
        assertEquals(show.getString(R.string.snackbar_item_generated_successfully), snackbar(show).text)
        // The new text comes first, ahead of the entry that was already stored.
        assertEquals(listOf("from clipboard", "older"), QrUtils.loadQrCodes().map { it.text })

        save(show)
        assertEquals(show.getString(R.string.snackbar_item_already_generated), snackbar(show).text)
        assertEquals(2, QrUtils.loadQrCodes().size)
    }

    @Test
    fun emptyAndTooLongTextsGetTheirDialogsAndStoreNothing() {
        // Each pair gives a text and the title of the dialog that it must raise. 501 characters is
        // expected to exceed the limit.
        for ((text, title) in listOf("" to R.string.dialog_empty_text_title, "x".repeat(501) to R.string.dialog_overflow_maxsize_title)) {
            val show = show(text)
            save(show)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(show.getString(title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        }
        assertTrue(QrUtils.loadQrCodes().isEmpty())
    }
}
