/*
 * Runs a single-shot barcode scan with the camera view, turns the first decoded text into a QRCode
 * and opens ShowQRCodeActivity through an activity-result launcher. The pending flag gates the
 * scan callback: onResume clears it, an arriving result or a pause sets it, and a delayed retry
 * after a failed read clears it again. onResume checks camera permission and either requests it or
 * starts scanning; the permission callback either takes the same path or finishes. The
 * isActionReadQRCode flag is sent to the result screen, picked back up from its cancelled result,
 * and returned to the caller on exit.
 */
package com.belriza.qrmaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.gms.ads.AdRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.obj.QRCode
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import app.viewbinding.ActivityReadQrCodeBinding
import app.extensions.ActivityExtKt.getBooleanExtra
import app.extensions.TimeExtKt.toSecondsString
import app.qrutil.QrUtils
import com.soywiz.klock.DateTime

class ReadQRCodeActivity : BaseActivity() {
    private lateinit var binding: ActivityReadQrCodeBinding

    /**
     * Set once a scan result is being handled, so later callbacks are ignored until onResume or
     * the retry clears it.
     */
    private var pending = false
    /**
     * Starts from the launching intent or saved state, and can also turn true when the result
     * screen returns cancelled with the same extra.
     */
    private var isActionReadQRCode = false
    /**
     * Only the menu toggle changes it; onCreateOptionsMenu turns it into the actual torch state.
     */
    private var flashOn = false
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onResultReceived(it)
        }

    private fun hasCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasFlashFeature() = applicationContext.packageManager
        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    private fun startScanning() {
        // Without a flash, the menu is rebuilt so the toggle is disabled and a snackbar tells the
        // user; scanning goes ahead either way.
        val flashLightFeature = hasFlashFeature()
        if (!flashLightFeature) {
            invalidateOptionsMenu()
            QrUtils.showSnackbar(
                binding.rootContainer,
                resources.getString(R.string.snackbar_no_flash_light)
            )
        }
        // decodeSingle delivers at most one result, so each further read needs the callback
        // registered again, as the retry below does.
        binding.captureView.decodeSingle(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult?) {
                // Stops a second result from being handled before the result screen opens or while
                // paused.
                if (pending) return
                pending = true
                // The QR text is tried first and the JAN text only if that is null; the barcode's
                // own format is forwarded in both cases.
                val qrCodeText = result?.let { it.getQrCodeText() }
                if (result != null && qrCodeText != null) {
                    openResultScreen(code = qrCodeText, format = result.barcodeFormat)
                } else {
                    val janCodeText = result?.let { it.getJanCodeText() }
                    if (result != null && janCodeText != null) {
                        openResultScreen(code = janCodeText, format = result.barcodeFormat)
                    } else {
                        // Neither text was found, so pending stays true for 2500 ms, then is
                        // cleared and this same callback is armed again.
                        QrUtils.showSnackbar(binding.rootContainer, resources.getString(R.string.snackbar_cant_capture))
                        // Allow the next capture after a short delay
                        Handler(Looper.getMainLooper())
                            .postDelayed({ pending = false; binding.captureView.decodeSingle(this) }, 2500)
                    }
                }
            }

            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {}
        })
    }

    private fun openResultScreen(
        title: String = "",
        code: String = "",
        format: BarcodeFormat = BarcodeFormat.QR_CODE
    ) {
        // The title defaults to empty and the scanned text is stored as UTF-8 bytes.
        val qrCode = QRCode(
            -1,
            title,
            code.toByteArray(Charsets.UTF_8),
            toSecondsString(DateTime)
        )
        val intent = qrCode.buildIntent(context, ShowQRCodeActivity::class.java)
        // isAfterCaptured marks the screen as opened from a scan; the format goes as the enum
        // name, for example "QR_CODE".
        intent.putExtras(
            bundleOf(
                "isAfterCaptured" to true,
                "isActionReadQRCode" to isActionReadQRCode,
                "format" to format.name
            )
        )
        resultLauncher.launch(intent)
    }

    /**
     * Only a cancelled result is handled, and its extra can turn the flag on but never off;
     * pending is left true until onResume clears it.
     */
    private fun onResultReceived(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> {
                val intent = result.data
                if (intent?.getBooleanExtra(
                        "isActionReadQRCode",
                        false
                    ) == true
                ) isActionReadQRCode = true
            }
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // Same cancelled reply as the permission-denied path, so the caller sees the flag
        // whichever of these two ways the screen is left.
        val intent = Intent()
        if (isActionReadQRCode) intent.putExtra("isActionReadQRCode", true)
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReadQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, true)

        binding.readAdView.loadAd(AdRequest.Builder().build())
        // The initial flag value, looked up with both this activity and the saved state, with
        // false as fallback.
        isActionReadQRCode = getBooleanExtra(this, savedInstanceState,
            "isActionReadQRCode", false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.read_qr_code, menu)
        // Runs again after each invalidateOptionsMenu, so this is where the torch is switched to
        // match flashOn.
        var iconId = R.drawable.ic_flash_on_inverse
        val flashLight = hasFlashFeature()
        // The same icon is used in night and day mode
        if (flashLight) {
            // The icon shows what a tap will do: flash_off while the torch is on, flash_on while
            // it is off.
            if (flashOn) {
                binding.captureView.setTorchOn()
                iconId = R.drawable.ic_flash_off_inverse
            } else {
                binding.captureView.setTorchOff()
                iconId = R.drawable.ic_flash_on_inverse
            }
        } else {
            iconId = R.drawable.ic_flash_on_inverse
        }
        val switchItem = menu.findItem(R.id.action_switch_flash_light)
        switchItem.setIcon(iconId)
        // Without a flash the item stays visible but disabled, showing the flash_on icon.
        switchItem.isEnabled = flashLight
        return true
    }

    /**
     * Home replies cancelled with an empty intent, so unlike back it does not pass
     * isActionReadQRCode on.
     */
    override fun onItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            R.id.action_switch_flash_light -> {
                // The torch itself changes only when the menu is rebuilt, not here.
                flashOn = !flashOn
                invalidateOptionsMenu()
                true
            }
            else -> super.onItemSelected(item)
        }

    /**
     * Falls back to the platform handler only when onItemSelected returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        onItemSelected(item) || super.onOptionsItemSelected(item)

    override fun onPause() {
        // Blocks results while paused; onResume clears the flag and starts a fresh decodeSingle.
        pending = true
        binding.captureView.pause()
        super.onPause()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty grantResults means the request was interrupted, which is treated like a
            // denial and finishes the screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanning()
                binding.captureView.resume()
            } else {
                val intent = Intent()
                if (isActionReadQRCode) intent.putExtra("isActionReadQRCode", true)
                setResult(Activity.RESULT_CANCELED, intent)
                finish()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // These values are applied before onResume, which then resets pending to false.
        pending = savedInstanceState.getBoolean("isPending")
        isActionReadQRCode = savedInstanceState.getBoolean("isActionReadQRCode")
    }

    /**
     * Runs on first start and on every return from another screen, including the result screen, so
     * scanning restarts each time permission is held.
     */
    override fun onResume() {
        super.onResume()
        pending = false
        // When permission is missing, scanning starts from onRequestPermissionsResult on a grant
        // rather than here.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        } else {
            startScanning()
            binding.captureView.resume()
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean("isPending", pending)
        savedInstanceState.putBoolean("isActionReadQRCode", isActionReadQRCode)
    }

    companion object {
        /**
         * Only compared against requestCode in onRequestPermissionsResult.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 1
    }
}
