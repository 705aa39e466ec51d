/*
 * Checks the main screen's two states. With nothing stored, only the empty placeholder shows. With
 * stored codes, the list shows and the placeholder hides, and each row gives the title, the
 * detected type (URL or text) and an index. An empty title falls back to a fixed message string.
 */
package com.belriza.qrmaker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityListTest {

    @Test
    fun withNoStoredCodesTheEmptyPlaceholderShows() {
        // Nothing is saved here, so the test depends on storage being empty when it starts.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_qr_code_view).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.qr_code_list_view).visibility)
    }

    @Test
    fun storedCodesAreListedNewestFirstWithTitleAndType() {
        QrUtils.saveQrCodes(arrayListOf(
            QRCode(0, "Newest", "https://example.com".toByteArray(), "1700000000"),
            QRCode(1, "", "plain text".toByteArray(), "1600000000")
        ))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.qr_code_list_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_qr_code_view).visibility)
        fun row(position: Int, id: Int) =
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
        assertEquals("Newest", row(0, R.id.qrCodeListTitle))
        assertEquals(activity.getString(R.string.qr_code_type_url), row(0, R.id.qrCodeTypeText))
        // The second entry has an empty title, so its row shows the message_qr_code_empty string
        // instead.
        assertEquals(activity.getString(R.string.message_qr_code_empty), row(1, R.id.qrCodeListTitle))
        assertEquals(activity.getString(R.string.qr_code_type_text), row(1, R.id.qrCodeTypeText))
        // Row 1 shows index "1". Here the position and the first constructor argument are both 1.
        assertEquals("1", row(1, R.id.qrCodeListIndex))
    }
}
