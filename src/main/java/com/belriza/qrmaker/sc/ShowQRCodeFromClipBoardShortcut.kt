/*
 * Returns a shortcut whose intent opens MainActivity with the show-from-clipboard action. Its icon
 * and label come from this app's resources. Nothing is displayed, and the activity finishes as
 * soon as the result is set.
 */
package com.belriza.qrmaker.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.qrmaker.MainActivity
import com.belriza.qrmaker.R
import com.belriza.qrmaker.act.BaseActivity

class ShowQRCodeFromClipBoardShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutIntent = Intent(applicationContext, MainActivity::class.java).apply {
            action = BaseActivity.INTENT_SHOW_QR_CODE_FROM_CLIP_BOARD
        }
        val iconResource = Intent.ShortcutIconResource.fromContext(
            applicationContext, R.mipmap.ic_launcher_clip_board_to_qr_code_with_icon
        )
        // The outer intent has no action or component of its own. Only its extras matter to
        // whoever receives the result.
        val intent = Intent().apply {
            putExtras(bundleOf(
                Intent.EXTRA_SHORTCUT_INTENT to shortcutIntent,
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE to iconResource,
                Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_show_qr_code_from_clip_board)
            ))
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
