/*
 * Builds a home-screen shortcut description and returns it to the caller without showing any
 * screen. The inner intent opens MainActivity with a clipboard action. The outer intent wraps that
 * intent with an icon and a label under the legacy shortcut extras.
 */
package com.belriza.qrmaker.sc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.belriza.qrmaker.MainActivity
import com.belriza.qrmaker.R
import com.belriza.qrmaker.act.BaseActivity

class GenerateQRCodeFromClipBoardShortcut : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val shortcutIntent = Intent(applicationContext, MainActivity::class.java).apply {
            // The action constant is the only per-shortcut value MainActivity receives, so it
            // selects what the shortcut does when tapped.
            action = BaseActivity.INTENT_GENERATE_QR_CODE_FROM_CLIP_BOARD
        }
        val iconResource = Intent.ShortcutIconResource.fromContext(
            applicationContext, R.mipmap.ic_launcher_generate_qr_code_from_clip_board_with_icon
        )
        val intent = Intent().apply {
            putExtras(bundleOf(
                Intent.EXTRA_SHORTCUT_INTENT to shortcutIntent,
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE to iconResource,
                Intent.EXTRA_SHORTCUT_NAME to getString(R.string.shortcut_short_generate_qr_code_from_clip_board)
            ))
        }
        // The result must be set before finish(), because setting it afterwards does not reach the
        // caller.
        setResult(RESULT_OK, intent)
        finish()
    }
}
