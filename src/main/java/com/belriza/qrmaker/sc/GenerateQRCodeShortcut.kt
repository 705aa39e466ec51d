/*
 * Answers a shortcut request at once and closes without any UI. The returned intent carries three
 * extras: a MainActivity launch intent with the generate action, an icon resource and a short
 * label for the caller to store.
 */
package com.belriza.qrmaker.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.qrmaker.MainActivity
import com.belriza.qrmaker.R
import com.belriza.qrmaker.act.BaseActivity

class GenerateQRCodeShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = BaseActivity.INTENT_GENERATE_QR_CODE
        }
        val iconResource = Intent.ShortcutIconResource.fromContext(
            applicationContext, R.mipmap.ic_launcher_generate_qr_code_with_icon
        )
        val intent = Intent().apply {
            // EXTRA_SHORTCUT_INTENT is the intent fired later on each tap. fromContext records the
            // icon by this app's package and resource name, not as a bitmap.
            putExtras(bundleOf(Intent.EXTRA_SHORTCUT_INTENT to shortcutIntent,
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE to iconResource,
                Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_generate_qr_code)))
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
