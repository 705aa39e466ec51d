/*
 * Produces a shortcut that opens MainActivity with the read action, then finishes immediately. The
 * shortcut intent, the launcher icon resource and the localized short name travel back to the
 * caller as extras of the activity result.
 */
package com.belriza.qrmaker.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.qrmaker.MainActivity
import com.belriza.qrmaker.R
import com.belriza.qrmaker.act.BaseActivity

class ReadQRCodeShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutIntent = Intent(applicationContext, MainActivity::class.java).apply {
            // Only this action differs from the sibling shortcut activities, so changing it
            // redirects what the shortcut opens.
            action = BaseActivity.INTENT_READ_QR_CODE
        }
        val iconResource = Intent.ShortcutIconResource.fromContext(
            applicationContext, R.mipmap.ic_launcher_read_qr_code_with_icon
        )
        val intent = Intent().apply {
            putExtras(bundleOf(Intent.EXTRA_SHORTCUT_INTENT to shortcutIntent,
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE to iconResource,
                Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_read_qr_code)))
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
