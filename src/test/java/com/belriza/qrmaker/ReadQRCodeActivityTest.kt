/*
 * Drives the scanner screen without a camera. scan draws a barcode with zxing and decodes it back
 * into a BarcodeResult, and deliver passes that result to the BarcodeView's private result
 * callback as a decode-succeeded message, so the activity reacts as it would to a real capture.
 * QR, EAN-13 and UPC-A results must start the show screen for a result, carrying text, date and
 * format extras. Other formats show a snackbar and are followed by a pause before the next scan. A
 * denied camera permission cancels the screen, and the flash menu item follows the camera-flash
 * system feature.
 */
package com.belriza.qrmaker

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReadQRCodeActivityTest {

    // The device has a flash (the flash test takes it away first), so no "no flash" snackbar
    // waits in front of the snackbar that a test reads.
    @Before
    fun setUp() {
        forgetEarlierSnackbars()
        flash(true)
    }

    /**
     * The feature is set on the shadow package manager before scanner() builds the activity, as
     * the flash test does for both of its screens.
     */
    private fun flash(present: Boolean) = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present)

    /** What the camera would hand over: a code drawn by the test and decoded by zxing. */
    private fun scan(text: String, format: BarcodeFormat): BarcodeResult {
        val m = MultiFormatWriter().encode(text, format, 400, 200)
        // Dark modules become opaque black and the rest become -1, which is opaque white in ARGB.
        // Index it maps to column it % width and row it / width, so with a width of 400, index 401
        // is column 1 of row 1.
        val pixels = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) 0xFF000000.toInt() else -1 }
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(m.width, m.height, pixels)))
        // Decoding the drawn image gives a result with the format and text a real scan would
        // carry. No camera source data is attached.
        return BarcodeResult(MultiFormatReader().decode(image), null)
    }

    /** Hands a result to the scanner view as its decoder thread does (the handler is private). */
    private fun deliver(activity: Activity, result: BarcodeResult) {
        val view = activity.findViewById<DecoratedBarcodeView>(R.id.capture_view).barcodeView
        // The callback field is private in BarcodeView, so it is read by reflection. If the
        // library renamed it, getDeclaredField would throw here.
        val handler = BarcodeView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }
            .get(view) as Handler.Callback
        handler.handleMessage(Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result))
    }

    private fun scanner(): ActivityController<ReadQRCodeActivity> {
        // Granting CAMERA before setup lets the scanner start without waiting on a permission
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return Robolectric.buildActivity(ReadQRCodeActivity::class.java).setup()
    }

    @Test
    fun capturedQrCodeOpensTheShowScreenWithItsText() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_capture)
        val readIntent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(ReadQRCodeActivity::class.java, readIntent).setup().get()
        // The activity asks for CAMERA when it starts. The test then grants it on the shadow and
        // answers request code 1 as granted, the way the platform would.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))

        deliver(activity, scan("https://example.com/scanned", BarcodeFormat.QR_CODE))

        // The show screen is started for a result, so its intent comes from
        // nextStartedActivityForResult.
        val showIntent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ShowQRCodeActivity::class.java.name, showIntent.component!!.className)
        val show = Robolectric.buildActivity(ShowQRCodeActivity::class.java, showIntent).setup().get()
        // Idling the main looper runs the show screen's posted work, including its snackbar.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://example.com/scanned", show.findViewById<TextView>(R.id.qr_code_text_view).text.toString())
        // The date extra must parse as a number above a fixed floor, which shows it was filled in
        // at capture.
        assertTrue(showIntent.getStringExtra("date")!!.toLong() > 1_600_000_000)
        // Exactly one snackbar may show, the captured-successfully message.
        assertEquals(listOf(show.getString(R.string.snackbar_item_captured_successfully)), snackbarTexts(show))
    }

    @Test
    fun janAndUpcResultsOpenTheShowScreenWithTheirFormat() {
        // Each format's name must reach the show screen as the "format" extra, and that format
        // selects the bar-code view.
        for ((text, format) in listOf("4901234567894" to BarcodeFormat.EAN_13, "036000291452" to BarcodeFormat.UPC_A)) {
            val activity = scanner().get()
            deliver(activity, scan(text, format))
            val showIntent = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(format.name, showIntent.getStringExtra("format"))
            val show = Robolectric.buildActivity(ShowQRCodeActivity::class.java, showIntent).setup().get()
            assertEquals(View.VISIBLE, show.findViewById<View>(R.id.bar_code_view).visibility)
        }
    }

    @Test
    fun otherFormatShowsCantCaptureAndTheNextScanIsTakenAfterThePause() {
        val activity = scanner().get()
        deliver(activity, scan("ABC-123", BarcodeFormat.CODE_128))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(snackbarTexts(activity).contains(activity.getString(R.string.snackbar_cant_capture)))
        // An unsupported format starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Advancing the looper clock by 2500 ms moves past the pause that follows the rejected
        // scan. The QR result delivered after it is accepted and starts the show screen for a
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        deliver(activity, scan("next", BarcodeFormat.QR_CODE))
        assertEquals("QR_CODE", shadowOf(activity).nextStartedActivityForResult.intent.getStringExtra("format"))
    }

    @Test
    fun deniedCameraPermissionClosesTheScreenWithCancel() {
        val activity = Robolectric.buildActivity(ReadQRCodeActivity::class.java).setup().get()
        // Without a grant, the request stays open after setup. Answering it as denied finishes the
        // screen with RESULT_CANCELED.
        activity.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun flashItemTogglesTheTorchOnlyWithAFlash() {
        flash(false)
        val noFlash = scanner().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Without the flash feature the switch item is disabled and the no-flash snackbar is
        // shown.
        assertFalse(noFlash.toolbar.menu.findItem(R.id.action_switch_flash_light).isEnabled)
        assertTrue(snackbarTexts(noFlash).contains(noFlash.getString(R.string.snackbar_no_flash_light)))

        flash(true)
        val activity = scanner().get()
        shadowOf(Looper.getMainLooper()).idle()
        val torch = mutableListOf<Boolean>()
        // The listener records each torch change, so two clicks of the item must give on and then
        // off.
        activity.findViewById<DecoratedBarcodeView>(R.id.capture_view).setTorchListener(object : DecoratedBarcodeView.TorchListener {
            override fun onTorchOn() { torch.add(true) }
            override fun onTorchOff() { torch.add(false) }
        })
        assertTrue(activity.toolbar.menu.findItem(R.id.action_switch_flash_light).isEnabled)
        shadowOf(activity).clickMenuItem(R.id.action_switch_flash_light)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.action_switch_flash_light)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), torch)
    }
}
