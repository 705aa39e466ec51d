/*
 * Shows one code as an image with its text, and lets the user pick a QR error-correction level,
 * open the code's URLs, copy, share, save the code to the front of the stored list, or delete it.
 * onCreate fills qrCodeObj from the saved bundle or the launch extras. updateQrImage then draws
 * the image from qrCodeObj.format and the level chosen with the L/M/Q/H buttons, and shareToApps
 * reuses that format and level. The flag fields pass through the instance-state bundle and go back
 * to the caller as result extras when the screen closes by home or back. Delete and save both load
 * the whole list through QrUtils, edit it at qrCodeObj.index and write it back.
 */
package com.belriza.qrmaker

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.gms.ads.AdRequest

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException

import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.obj.QRCode

import com.soywiz.klock.DateTime

import app.extensions.ActivityExtKt.getBooleanExtra
import app.extensions.BarcodeFormatExtKt.isEanOrUpc
import app.extensions.TimeExtKt.toSecondsString

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q

import app.qrutil.QrUtils

import app.viewbinding.ActivityShowQrCodeBinding

class ShowQRCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityShowQrCodeBinding

    private lateinit var qrCodeObj: QRCode
    /**
     * These three isAction flags are set only from the start bundle or the restored state and are
     * never changed here; they exist to be echoed back in the result intent.
     */
    private var isActionSent = false
    private var isActionShowQRCode = false
    private var isActionReadQRCode = false
    /**
     * Picks the one-time snackbar in onResume; a generated message wins over a captured one when
     * both are true.
     */
    private var isAfterGenerated = false
    private var isAfterCaptured = false
    /**
     * Set after a successful saveToRecent so a second tap on save shows a snackbar instead of
     * adding a duplicate; it is not written to the instance-state bundle, so a recreated screen
     * starts with false again.
     */
    private var isAlreadyGenerated = false

    /**
     * Assigned from QrUtils.loadQrCodes right before each delete or save, so edits always start
     * from the stored list.
     */
    private lateinit var qrCodeList: ArrayList<QRCode>

    /**
     * The order L, M, Q, H matters because ecLevelIndex points into this array; for example,
     * checking the Q button sets the index to 2.
     */
    private val ecLevels = arrayOf(L, M, Q, H)
    /**
     * Stays -1 only until onCreate sets the medium level. updateQrImage and shareToApps index the
     * array directly, so they must not run before that.
     */
    private var ecLevelIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityShowQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, true)

        val adRequest = AdRequest.Builder().build()
        binding.showAdView.loadAd(adRequest)

        // Medium is the default level for the first render and for sharing when no button has been
        // touched.
        ecLevelIndex = ecLevels.indexOf(M)

        // 画面回転時のアクティビティ再生成時のみ savedInstanceState が null ではなくなる
        qrCodeObj = QRCode()
        // With a null savedInstanceState the launch intent extras are used, so a first start and a
        // rotation fill qrCodeObj through the same path.
        qrCodeObj.setFromBundle(savedInstanceState ?: intent.extras)
        isActionSent = getBooleanExtra(this, savedInstanceState, "isActionSent", false)
        isActionShowQRCode = getBooleanExtra(this, savedInstanceState, "isActionShowQRCode", false)
        isActionReadQRCode = getBooleanExtra(this, savedInstanceState, "isActionReadQRCode", false)
        isAfterGenerated = getBooleanExtra(this, savedInstanceState, "isAfterGenerated", false)
        isAfterCaptured = getBooleanExtra(this, savedInstanceState, "isAfterCaptured", false)

        // An empty format counts as QR here, matching updateQrImage, where an empty or unknown
        // name fails BarcodeFormat.valueOf and falls back to QR_CODE.
        if (qrCodeObj.format.isEmpty() || qrCodeObj.format == BarcodeFormat.QR_CODE.name) {
            binding.qrCodeEcWrapper.visibility = View.VISIBLE
            // Checked-change listeners fire both for the button being unchecked and for the one
            // being checked; acting only when isChecked redraws once per switch.
            binding.ecLevelLButton.addOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ecLevelIndex = ecLevels.indexOf(L)
                    updateQrImage()
                }
            }
            binding.ecLevelMButton.addOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ecLevelIndex = ecLevels.indexOf(M)
                    updateQrImage()
                }
            }
            binding.ecLevelQButton.addOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ecLevelIndex = ecLevels.indexOf(Q)
                    updateQrImage()
                }
            }
            binding.ecLevelHButton.addOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    ecLevelIndex = ecLevels.indexOf(H)
                    updateQrImage()
                }
            }
        } else {
            binding.qrCodeEcWrapper.visibility = View.GONE
        }

        // Runs for every format; for non-QR formats the hint map stays empty, so the level has no
        // effect.
        updateQrImage()

        // A null text is shown and counted as an empty string.
        binding.qrCodeTextView.text = qrCodeObj.text ?: ""
        updateCharCount(qrCodeObj.text ?: "")

        // Tints all three action icons with the secondary text color, drawing the tint over the
        // icon's own pixels.
        val icons = arrayOf(binding.openUrlMenu, binding.clipboardMenu, binding.shareMenu)
        icons.forEach {
            val icon = it.drawable
            DrawableCompat.setTint(icon, ContextCompat.getColor(this, R.color.textColorSecondary))
            DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN)
            it.setImageDrawable(icon)
        }
        binding.openUrlMenu.setOnClickListener { openUrl() }
        // Only URL-type codes get an active open button; for other types it is dimmed to 40% and
        // disabled, so its click listener does not fire.
        if (qrCodeObj.type == QRCode.Type.URL) {
            binding.openUrlMenu.apply {
                alpha = 1f
                isEnabled = true
            }
        } else {
            binding.openUrlMenu.apply {
                setImageDrawable(drawable)
                alpha = 0.4f
                isEnabled = false
            }
        }
        binding.clipboardMenu.setOnClickListener { copyToClipboard() }
        binding.shareMenu.setOnClickListener { shareToApps() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // An index of -1 marks a code that is not in the stored list, and a separate menu resource
        // is inflated for that case.
        if (qrCodeObj.index != -1) {
            menuInflater.inflate(R.menu.show_qr_code, menu)
        } else {
            menuInflater.inflate(R.menu.show_unsaved_qr_code, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (onItemSelected(item)) return true

        return super.onOptionsItemSelected(item)
    }

    /**
     * Home and delete both fall through to finish(); save returns early and keeps the screen open;
     * any other id goes to the base class.
     */
    override fun onItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val intent = Intent()
                // Home hands back only the read flag, while onBackPressed hands back all three
                // flags.
                if (isActionReadQRCode) {
                    intent.putExtra("isActionReadQRCode", true)
                }
                setResult(RESULT_CANCELED, intent)
            }
            R.id.action_delete_qr_code -> {
                qrCodeList = QrUtils.loadQrCodes()
                // The stored index must still match its position in the freshly loaded list. The
                // result carries the code's own intent plus action "deleted".
                if (qrCodeObj.index != -1) qrCodeList.removeAt(qrCodeObj.index)
                QrUtils.saveQrCodes(qrCodeList)
                val intent = qrCodeObj.buildIntent()
                intent.putExtra("action", "deleted")
                setResult(RESULT_OK, intent)
            }
            R.id.action_save_qr_code_to_recent -> {
                // The icon changes to the done icon before saveToRecent runs, so it changes even
                // when that method refuses to save.
                item.icon =
                    ContextCompat.getDrawable(this, R.drawable.ic_done_inverse)
                saveToRecent()
                return true
            }
            else -> {
                return super.onItemSelected(item)
            }
        }
        finish()
        return true
    }

    override fun onBackPressed() {
        val intent = Intent() // setResult, finish でActivity終了時にフラグを載せて戻せるように
        if (isActionSent) {
            intent.putExtra("isActionSent", true)
        }
        if (isActionShowQRCode) {
            intent.putExtra("isActionShowQRCode", true)
        }
        if (isActionReadQRCode) {
            intent.putExtra("isActionReadQRCode", true)
        }
        setResult(RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These keys match the ones onCreate and onRestoreInstanceState read back.
        super.onSaveInstanceState(outState)
        qrCodeObj.setToBundle(outState)
        outState.putBoolean("isActionSent", isActionSent)
        outState.putBoolean("isActionShowQRCode", isActionShowQRCode)
        outState.putBoolean("isActionReadQRCode", isActionReadQRCode)
        outState.putBoolean("isAfterCaptured", isAfterCaptured)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after onCreate has already read the same bundle, so it sets the same values again.
        // isAfterGenerated is absent from the bundle and is not read here.
        super.onRestoreInstanceState(savedInstanceState)
        qrCodeObj.setFromBundle(savedInstanceState)
        isActionSent = savedInstanceState.getBoolean("isActionSent")
        isActionShowQRCode = savedInstanceState.getBoolean("isActionShowQRCode")
        isActionReadQRCode = savedInstanceState.getBoolean("isActionReadQRCode")
        isAfterCaptured = savedInstanceState.getBoolean("isAfterCaptured")
    }

    override fun onResume() {
        super.onResume()

        // Clearing the flag after the snackbar stops it from showing again on later resumes.
        if (isAfterGenerated) {
            val message = resources.getString(R.string.snackbar_item_generated_successfully)
            QrUtils.showSnackbar(binding.showRootView, message)
            isAfterGenerated = false
        } else if (isAfterCaptured) {
            val message = resources.getString(R.string.snackbar_item_captured_successfully)
            QrUtils.showSnackbar(binding.showRootView, message)
            isAfterCaptured = false
        }

    }

    private fun updateQrImage() {
        try {
            val ecLevel = ecLevels[ecLevelIndex]
            val hint = HashMap<EncodeHintType, Any>()
            // Same fallback as in shareToApps: an empty or unknown format name is rendered as a QR
            // code.
            val format = try {
                BarcodeFormat.valueOf(qrCodeObj.format)
            } catch (e: IllegalArgumentException) {
                BarcodeFormat.QR_CODE
            }
            if (format == BarcodeFormat.QR_CODE) {
                hint[EncodeHintType.ERROR_CORRECTION] = ecLevel
            }
            // EAN and UPC codes are drawn 240×120 in their own view with the level controls
            // hidden; every other format is drawn 240×240 in qrCodeView.
            if (isEanOrUpc(format)) {
                binding.qrCodeEcWrapper.visibility = View.GONE
                binding.qrCodeView.visibility = View.GONE
                binding.barCodeView.visibility = View.VISIBLE
                binding.barCodeView.setImageBitmap(QrUtils.encodeBarcode(qrCodeObj.text, 240, 120, hint, format))
            } else {
                // Non-QR formats drawn as squares also hide the level controls, because their hint
                // carries no level.
                if (format != BarcodeFormat.QR_CODE) binding.qrCodeEcWrapper.visibility = View.GONE
                binding.qrCodeView.visibility = View.VISIBLE
                binding.barCodeView.visibility = View.GONE
                binding.qrCodeView.setImageBitmap(QrUtils.encodeBarcode(qrCodeObj.text, 240, 240, hint, format))
            }
            binding.ecLevelGroup.isEnabled = true
        } catch (e: WriterException) {
            binding.qrCodeEcWrapper.visibility = View.VISIBLE
            binding.qrCodeView.visibility = View.VISIBLE
            binding.barCodeView.visibility = View.GONE
            binding.qrCodeView.run {
                setImageResource(if (isModeNight) R.drawable.hi_icon_qrcode_broken_inverse else R.drawable.hi_icon_qrcode_broken)
            }
            binding.ecLevelGroup.isEnabled = false
        }
        // In night mode the image is drawn at 75% opacity; otherwise at full opacity.
        binding.qrCodeView.alpha = (if (isModeNight) 0.75f else 1f)
    }

    private fun shareToApps() {
        val text = qrCodeObj.text
        if (text != null) {
            // Builds the same format and hint as updateQrImage, so the shared image uses the level
            // currently selected on screen.
            val ecLevel = ecLevels[ecLevelIndex]
            val hint = HashMap<EncodeHintType, Any>()
            val format = try {
                BarcodeFormat.valueOf(qrCodeObj.format)
            } catch (e: IllegalArgumentException) {
                BarcodeFormat.QR_CODE
            }
            if (format == BarcodeFormat.QR_CODE) {
                hint[EncodeHintType.ERROR_CORRECTION] = ecLevel
            }
            QrUtils.shareQrCode(text, this, hint, format)
        } else {
            val alert = getResources().getString(R.string.snackbar_cant_send_to_apps)
            QrUtils.showSnackbar(binding.showRootView, alert)
        }
    }

    private fun copyToClipboard() {
        val text = qrCodeObj.text
        if (text != null) {
            QrUtils.copyToClipboard(text)
            val text2 = resources.getString(R.string.snackbar_copied_to_clipboard)
            QrUtils.showSnackbar(binding.showRootView, text2)
        } else {
            val alert = resources.getString(R.string.snackbar_cant_copy_to_clipboard)
            QrUtils.showSnackbar(binding.showRootView, alert)
        }
    }

    private fun openUrl() {
        // An empty URL list shows a snackbar instead of opening anything.
        if (qrCodeObj.urlList.isNotEmpty()) {
            QrUtils.openUrls(qrCodeObj.urlList, this)
        } else {
            val alert = resources.getString(R.string.snackbar_cant_open_url)
            QrUtils.showSnackbar(binding.showRootView, alert)
        }
    }

    private fun saveToRecent() {
        // The text is read from the TextView, which onCreate filled from qrCodeObj.text, so a null
        // text becomes an empty string here.
        val textStr = "${binding.qrCodeTextView.text}"

        // The checks run in a fixed order: already saved, then empty, then over the size limit.
        // For example, a count of 501 shows the overflow dialog, while a count of exactly 500 is
        // saved.
        if (isAlreadyGenerated) {
            val snackbarMsg = resources.getString(R.string.snackbar_item_already_generated)
            QrUtils.showSnackbar(binding.showRootView, snackbarMsg)
            return
        } else if (QRCode(textStr).countWithSpace == 0) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(getString(R.string.dialog_empty_text_title))
            alertDialog.setMessage(getString(R.string.dialog_empty_text_text))
            alertDialog.setPositiveButton(resources.getString(R.string.dialog_empty_text_ok), null)
            alertDialog.show()
            return
        } else if (QRCode(textStr).countWithSpace > 500) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(getString(R.string.dialog_overflow_maxsize_title))
            alertDialog.setMessage(getString(R.string.dialog_overflow_maxsize_text))
            alertDialog.setPositiveButton(
                resources.getString(R.string.dialog_overflow_maxsize_ok),
                null
            )
            alertDialog.show()
            return
        }

        qrCodeList = QrUtils.loadQrCodes()

        // An already saved entry is removed and then re-added at the front, so saving moves it to
        // the top with a new timestamp, where a later delete or save on this screen finds it.
        if (qrCodeObj.index != -1) { qrCodeList.removeAt(qrCodeObj.index); qrCodeObj.index = 0 }

        // Kotlin's toByteArray encodes with UTF-8 by default.
        val bytes = textStr.toByteArray()
        val timestamp = toSecondsString(DateTime)
        // The new entry keeps the favorite, directory and format of the code being shown.
        val item = QRCode(
            0,
            textStr,
            bytes,
            timestamp,
            qrCodeObj.favorite,
            qrCodeObj.directory,
            qrCodeObj.format
        )
        item.deleted = ""

        // Placing the entry at position 0 puts it first in the list that saveQrCodes writes back.
        qrCodeList.add(0, item)

        QrUtils.saveQrCodes(qrCodeList)
        isAlreadyGenerated = true

        val snackbarMsg = resources.getString(R.string.snackbar_item_generated_successfully)
        QrUtils.showSnackbar(binding.showRootView, snackbarMsg)
    }

    private fun updateCharCount(text: String) {
        // The 500 limit matches saveToRecent: 501 characters turn the count the alert color, while
        // 500 keeps the secondary color.
        val count = QRCode(text).countWithSpace
        binding.textCountWithSpaceView.text = count.toString()
        binding.textCountWithSpaceView.setTextColor(
            ContextCompat.getColor(
                this,
                if (count > 500) R.color.colorAlert else R.color.textColorSecondary
            )
        )
    }

}
