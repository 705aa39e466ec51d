/*
 * Tests the generate screen from three entry points: the main screen's add button, an intent from
 * an empty entry, and an intent from a stored entry. Each test starts the screen with an intent,
 * types into its text view, presses save and reads storage through QrUtils. The first test also
 * follows the result back into the main screen and on to the show screen.
 */
package com.belriza.qrmaker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GenerateQRCodeActivityTest {

    @Before
    fun startWithoutSnackbars() = forgetEarlierSnackbars()

    /**
     * setup drives the activity through create, start and resume, so its views are ready for
     * input.
     */
    private fun generate(intent: Intent) = Robolectric.buildActivity(GenerateQRCodeActivity::class.java, intent).setup().get()

    private fun type(activity: Activity, text: String) =
        activity.findViewById<TextView>(R.id.qr_code_text_view).setText(text)

    @Test
    fun plusButtonGeneratesStoresAndShowsTheNewCode() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab).performClick()
        val launch = shadowOf(main).nextStartedActivity
        assertEquals(GenerateQRCodeActivity::class.java.name, launch.component!!.className)
        val generate = generate(launch)

        val count = generate.findViewById<TextView>(R.id.text_count_with_space_view)
        val openUrl = generate.findViewById<Button>(R.id.open_url_button)
        // 501 characters is over the limit, so the counter turns to the alert colour and the
        // open-URL button is disabled.
        type(generate, "x".repeat(501))
        assertEquals("501", count.text.toString())
        assertEquals(generate.getColor(R.color.colorAlert), count.currentTextColor)
        assertFalse(openUrl.isEnabled)
        type(generate, "see https://example.com")
        assertEquals("23", count.text.toString())
        assertEquals(generate.getColor(R.color.textColorSecondary), count.currentTextColor)
        assertTrue(openUrl.isEnabled)

        // The time is in seconds and is taken just before saving, so the stored time must fall
        // within five seconds after it.
        val before = System.currentTimeMillis() / 1000
        generate.findViewById<View>(R.id.save_button).performClick()
        val stored = QrUtils.loadQrCodes()
        assertEquals(1, stored.size)
        assertEquals("see https://example.com", stored[0].text)
        assertEquals("QR_CODE", stored[0].format)
        assertTrue(stored[0].unixTime in before..before + 5)
        val result = shadowOf(generate)
        assertTrue(generate.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result intent tells main that a code was saved, and main then opens the show screen.
        assertEquals("saved", result.resultIntent.getStringExtra("action"))

        shadowOf(main).receiveResult(launch, result.resultCode, result.resultIntent)
        val showIntent = shadowOf(main).nextStartedActivity
        assertEquals(ShowQRCodeActivity::class.java.name, showIntent.component!!.className)
        val show = Robolectric.buildActivity(ShowQRCodeActivity::class.java, showIntent).setup().get()
        // Runs queued main-thread work so the success snackbar is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("see https://example.com", show.findViewById<TextView>(R.id.qr_code_text_view).text.toString())
        assertEquals(show.getString(R.string.snackbar_item_generated_successfully),
            snackbar(show).text)
    }

    @Test
    fun emptyAndTooLongTextsGetTheirDialogsAndStoreNothing() {
        val generate = generate(QRCode().buildIntent())
        // The empty text and the 501-character text each pair with the title of the dialog that
        // save must raise instead of storing.
        for ((text, title) in listOf("" to R.string.dialog_empty_text_title, "x".repeat(501) to R.string.dialog_overflow_maxsize_title)) {
            type(generate, text)
            generate.findViewById<View>(R.id.save_button).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(generate.getString(title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            // Closed so the next pass starts with no dialog open.
            dialog.dismiss()
        }
        assertFalse(generate.isFinishing)
        assertTrue(QrUtils.loadQrCodes().isEmpty())
    }

    @Test
    fun editingAStoredEntryReplacesItAndPutsItOnTop() {
        QrUtils.saveQrCodes(arrayListOf(QRCode("first"), QRCode("second").apply { favorite = 3 }, QRCode("third")))
        // Opening the stored middle entry prefills the editor with its text.
        val generate = generate(QrUtils.loadQrCodes()[1].buildIntent())
        assertEquals("second", generate.findViewById<TextView>(R.id.qr_code_text_view).text.toString())
        type(generate, "edited")
        generate.findViewById<View>(R.id.save_button).performClick()
        val stored = QrUtils.loadQrCodes()
        // The edited entry moves to the front while the other two keep their order, and its
        // favourite value of 3 is kept.
        assertEquals(listOf("edited", "first", "third"), stored.map { it.text })
        assertEquals(3, stored[0].favorite)
    }
}
