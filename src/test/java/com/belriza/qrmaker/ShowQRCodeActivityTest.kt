/*
 * Checks how the show screen draws an entry. A QR code is drawn at 240 by 240, equal to
 * QrUtils.encodeBarcode with no hints, and each error-correction button redraws it: L, Q and H
 * give three different images, and M gives back the first one. Bar-code formats use the bar-code
 * view with the level controls hidden. Text that a format cannot encode falls back to the
 * broken-code icon with the level group disabled. Native graphics mode gives real bitmaps, so
 * sameAs compares them pixel by pixel.
 */
package com.belriza.qrmaker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowQRCodeActivityTest {

    private fun show(qrCode: QRCode) = Robolectric.buildActivity(ShowQRCodeActivity::class.java,
        qrCode.buildIntent(QrUtils.context, ShowQRCodeActivity::class.java)).setup().get()

    private fun image(activity: Activity, id: Int): Bitmap =
        (activity.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap

    @Test
    fun rowTapShowsTheEntryAndEachLevelRedrawsIt() {
        // The "hello" entry at row 1 is opened by a row click, so the show screen gets it through
        // the list's own intent.
        QrUtils.saveQrCodes(arrayListOf(QRCode("top"), QRCode("hello").apply { format = "QR_CODE" }))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.qr_code_list_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.qrCodeListRoot).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ShowQRCodeActivity::class.java.name, intent.component!!.className)
        val show = Robolectric.buildActivity(ShowQRCodeActivity::class.java, intent).setup().get()

        val m = image(show, R.id.qr_code_view)
        assertTrue(m.sameAs(QrUtils.encodeBarcode("hello", 240, 240, hashMapOf(), BarcodeFormat.QR_CODE)))
        val drawn = listOf(R.id.ecLevelL, R.id.ecLevelQ, R.id.ecLevelH, R.id.ecLevelM).map {
            show.findViewById<View>(it).performClick()
            image(show, R.id.qr_code_view)
        }
        // Only level M reproduces the first drawing, so the screen starts at M.
        assertEquals(listOf(false, false, false, true), drawn.map { it.sameAs(m) })
        assertFalse(drawn[0].sameAs(drawn[1]) || drawn[1].sameAs(drawn[2]) || drawn[0].sameAs(drawn[2]))

        assertNotNull(show.toolbar.menu.findItem(R.id.action_delete_qr_code))
        // An entry opened from the list offers delete and no save item.
        assertNull(show.toolbar.menu.findItem(R.id.action_save_qr_code_to_recent))
        show.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(show.isFinishing)
        // The home button finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(show).resultCode)
    }

    @Test
    fun barCodesDrawWithoutLevelsAndUnencodableTextShowsTheBrokenIcon() {
        val ean = show(QRCode("4006381333931").apply { format = "EAN_13" })
        assertEquals(View.VISIBLE, ean.findViewById<View>(R.id.bar_code_view).visibility)
        assertEquals(View.GONE, ean.findViewById<View>(R.id.qr_code_view).visibility)
        assertEquals(View.GONE, ean.findViewById<View>(R.id.qr_code_ec_wrapper).visibility)
        assertTrue(image(ean, R.id.bar_code_view).width > 0)
        // An entry built directly and not opened from the list offers the save item.
        assertNotNull(ean.toolbar.menu.findItem(R.id.action_save_qr_code_to_recent))

        // EAN-13 encodes only digits, so this text cannot be drawn and the QR view shows the
        // broken icon in its place.
        val broken = show(QRCode("not digits").apply { format = "EAN_13" })
        assertEquals(View.VISIBLE, broken.findViewById<View>(R.id.qr_code_view).visibility)
        assertEquals(View.GONE, broken.findViewById<View>(R.id.bar_code_view).visibility)
        assertEquals(R.drawable.hi_icon_qrcode_broken,
            shadowOf(broken.findViewById<ImageView>(R.id.qr_code_view).drawable).createdFromResId)
        assertFalse(broken.findViewById<View>(R.id.ecLevelGroup).isEnabled)
    }
}
