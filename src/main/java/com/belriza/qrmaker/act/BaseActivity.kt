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
import c6.c_2
import com.belriza.qrmaker.R
import s4.a_2

/**
 * Base for app screens. It applies the stored day/night choice before creation and installs a
 * toolbar as the action bar.
 */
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
        // Night mode and theme are set before super.onCreate, so the window and the first inflated
        // views already use them.
        AppCompatDelegate.setDefaultNightMode(currentNightMode)
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)
    }

    open fun onItemSelected(item: MenuItem): Boolean {
        return false
    }

    /**
     * Subclasses handle items in onItemSelected. Returning true there consumes the item; otherwise
     * the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (onItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * The toolbar is looked up only after the view is set, so toolbarResId must be an id inside
     * view.
     */
    fun setContentView(view: View, toolbarResId: Int, displayHomeAsUp: Boolean = false) {
        setContentView(view)
        toolbar = findViewById(toolbarResId)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUp)
        supportActionBar?.let {
            it.setBackgroundDrawable(
                ContextCompat.getDrawable(this, R.color.colorPrimary)
            )
        }
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryVariant)
    }

    /**
     * This is the application context, not this activity, so it carries no activity theme.
     */
    val context: Context
        get() = applicationContext

    val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(this)

    /**
     * Returns f() only when the QR_CODE check passes, otherwise null.
     */
    fun c_2.getQrCodeText(): String? {
        return if (isQRCode(this)) {
            f()
        } else {
            null
        }
    }

    /**
     * EAN_13, EAN_8, UPC_A and UPC_E all count. Any other value gives null.
     */
    fun c_2.getJanCodeText(): String? {
        return if (isEAN(this) || isUPC(this)) {
            f()
        } else {
            null
        }
    }

    private fun isQRCode(barcode: c_2): Boolean {
        // let runs even on null, so this check covers a null d() as well as a null b().
        return barcode.d()?.b().let {
            it != null && it == a_2.QR_CODE
        }
    }

    private fun isEAN(barcode: c_2): Boolean {
        return barcode.d()?.b().let {
            it != null && (it == a_2.EAN_13 || it == a_2.EAN_8)
        }
    }

    private fun isUPC(barcode: c_2): Boolean {
        return barcode.d()?.b().let {
            it != null && (it == a_2.UPC_A || it == a_2.UPC_E)
        }
    }

    /**
     * is_auto_night_mode takes precedence over is_mode_night. With both defaults the result is
     * MODE_NIGHT_FOLLOW_SYSTEM.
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

    val isModeNight: Boolean
        get() = sharedPreferences.getBoolean("is_mode_night", false)

    val isAutoNightMode: Boolean
        get() = sharedPreferences.getBoolean("is_auto_night_mode", true)
}
