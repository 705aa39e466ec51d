/*
 * Base for the app's activities. Before the activity is created, it applies a night mode worked
 * out from two stored booleans and a fixed no-action-bar theme. It gives subclasses a toolbar
 * setup, a menu hook, and helpers that return a scanned barcode's text only for certain formats.
 * The night mode comes from sharedPreferences through currentNightMode. toolbar can only be used
 * after the three-argument setContentView has run.
 */
package com.belriza.qrmaker.act

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.journeyapps.barcodescanner.BarcodeResult
import com.belriza.qrmaker.R
import com.google.zxing.BarcodeFormat

abstract class BaseActivity : AppCompatActivity() {

    lateinit var toolbar: Toolbar

    companion object {
        const val INTENT_READ_QR_CODE =
            "com.belriza.qrmaker.action.READ_QR_CODE"
        const val INTENT_GENERATE_QR_CODE =
            "com.belriza.qrmaker.action.GENERATE_QR_CODE"
        const val INTENT_SHOW_QR_CODE_FROM_CLIP_BOARD =
            "com.belriza.qrmaker.action.SHOW_QR_CODE_FROM_CLIP_BOARD"
        const val INTENT_GENERATE_QR_CODE_FROM_CLIP_BOARD =
            "com.belriza.qrmaker.action.GENERATE_QR_CODE_FROM_CLIP_BOARD"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Mode and theme are set before super.onCreate so that the delegate and any views inflated
        // later already use them.
        AppCompatDelegate.setDefaultNightMode(currentNightMode)
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)
    }

    /**
     * Hook for subclasses: return true to consume the menu item. The default false passes it on to
     * the platform handling in onOptionsItemSelected.
     */
    open fun onItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (onItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * view becomes the content, and toolbarResId must name a Toolbar inside it, which becomes the
     * action bar. This call initialises the lateinit toolbar, so reading toolbar before it throws.
     */
    fun setContentView(view: View, toolbarResId: Int, isBackVisible: Boolean = false) {
        setContentView(view)
        toolbar = findViewById(toolbarResId)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(isBackVisible)
        supportActionBar?.let {
            // A color resource is passed to getDrawable, which yields a drawable filled with
            // colorPrimary.
            it.setBackgroundDrawable(
                ContextCompat.getDrawable(this, R.color.colorPrimary)
            )
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryVariant)
    }

    val context: Context
        get() = applicationContext

    /**
     * Looks up the default preferences on each access; the two night mode keys below are read from
     * it.
     */
    val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(this)

    /**
     * Returns the text only when the QR_CODE check passes, otherwise null.
     */
    fun BarcodeResult.getQrCodeText(): String? {
        return if (isQRCode(this)) {
            text
        } else {
            null
        }
    }

    /**
     * Accepts EAN-13, EAN-8, UPC-A and UPC-E results; any other format, or a missing result,
     * yields null.
     */
    fun BarcodeResult.getJanCodeText(): String? {
        return if (isEAN(this) || isUPC(this)) {
            text
        } else {
            null
        }
    }

    private fun isQRCode(barcode: BarcodeResult): Boolean {
        // let runs even on null, so this check covers a null result as well as a null format.
        return barcode.result?.barcodeFormat.let {
            it != null && it == BarcodeFormat.QR_CODE
        }
    }

    private fun isEAN(barcode: BarcodeResult): Boolean {
        return barcode.result?.barcodeFormat.let {
            it != null && (it == BarcodeFormat.EAN_13 || it == BarcodeFormat.EAN_8)
        }
    }

    private fun isUPC(barcode: BarcodeResult): Boolean {
        return barcode.result?.barcodeFormat.let {
            it != null && (it == BarcodeFormat.UPC_A || it == BarcodeFormat.UPC_E)
        }
    }

    /**
     * Example: with the default is_auto_night_mode true, the result is MODE_NIGHT_FOLLOW_SYSTEM
     * and is_mode_night is not read. With auto false and is_mode_night true, it is MODE_NIGHT_YES.
     */
    private val currentNightMode: Int
        get() {
            return if (isAutoNightMode) {
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            } else {
                if (isModeNight) {
                    AppCompatDelegate.MODE_NIGHT_YES
                } else {
                    AppCompatDelegate.MODE_NIGHT_NO
                }
            }
        }

    /**
     * Missing keys fall back to false here and to true below, so with no stored values the mode
     * follows the system.
     */
    val isModeNight: Boolean
        get() = sharedPreferences.getBoolean("is_mode_night", false)

    val isAutoNightMode: Boolean
        get() = sharedPreferences.getBoolean("is_auto_night_mode", true)
}
