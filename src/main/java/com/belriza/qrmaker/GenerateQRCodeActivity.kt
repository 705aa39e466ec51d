/*
 * Edits the text of a QR code entry and saves it into the stored list. The entry is read from the
 * saved instance state if there is one, otherwise from the launching intent's extras.
 * onSaveInstanceState writes the same entry and two action flags back out. Each text change
 * updates the entry, the character counter and the open-URL button. Saving checks the length,
 * replaces the old entry with a new one at the head of the list and returns RESULT_OK, while back
 * and home return RESULT_CANCELED.
 */
package com.belriza.qrmaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.ContextCompat
import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.obj.QRCode
import app.extensions.ActivityExtKt.getBooleanExtra
import app.extensions.TimeExtKt.toSecondsString
import com.google.android.gms.ads.AdRequest
import com.google.zxing.BarcodeFormat
import com.soywiz.klock.DateTime
import app.qrutil.QrUtils
import app.viewbinding.ActivityGenerateQrCodeBinding

class GenerateQRCodeActivity : BaseActivity() {

    private lateinit var binding: ActivityGenerateQrCodeBinding
    private lateinit var qrCodeObj: QRCode
    /**
     * Flags from the caller, kept across recreation; onBackPressed echoes them in the cancel
     * result when set.
     */
    private var actionSent = false
    private var actionGenerateQRCode = false
    /**
     * Assigned only inside saveQRCode, just before the list is changed and saved.
     */
    private lateinit var qrCodeList: ArrayList<QRCode>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGenerateQrCodeBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, isBackVisible = true)

        val adRequest = AdRequest.Builder().build()
        binding.generateAdView.loadAd(adRequest)

        qrCodeObj = QRCode().apply {
            setFromBundle(savedInstanceState ?: intent.extras)
        }
        actionSent = getBooleanExtra(this, savedInstanceState, "isActionSent", false)
        actionGenerateQRCode = getBooleanExtra(this, savedInstanceState, "isActionGenerateQRCode", false)

        binding.qrCodeTextView.apply {
            setText(qrCodeObj.text)
            requestFocus()
            addTextChangedListener(object : android.text.TextWatcher {
                override fun afterTextChanged(s: android.text.Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Updates the entry's text before the refresh calls so that refreshSaveButton
                    // reads the updated object.
                    qrCodeObj.setText(s?.toString() ?: "")
                    refreshCharCount(s?.toString() ?: "")
                    refreshSaveButton()
                }
            })
        }
        // The text was set before the watcher was attached, so the counter for the initial text is
        // set here once.
        refreshCharCount(qrCodeObj.text ?: "")

        binding.saveButton.setOnClickListener { saveQRCode() }
        // For the same reason, the open-URL button is set here for the initial entry.
        refreshSaveButton()
        binding.openUrlButton.setOnClickListener { openUrl() }
    }

    /**
     * Returns true without adding any items of its own.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    private fun refreshCharCount(string: String) {
        // A temporary QRCode is built only to read countWithSpace; a count of 500 keeps the
        // secondary colour, while 501 switches to colorAlert.
        val countWithSpace = QRCode(string).countWithSpace
        binding.textCountWithSpaceView.text = countWithSpace.toString()

        binding.textCountWithSpaceView.setTextColor(
            ContextCompat.getColor(
                this, if (countWithSpace > 500) {
                    R.color.colorAlert
                } else {
                    R.color.textColorSecondary
                }
            )
        )
    }

    private fun refreshSaveButton() {
        // Enables the open-URL button only when the current entry has at least one URL.
        binding.openUrlButton.isEnabled = qrCodeObj.urlList.isNotEmpty()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        qrCodeObj.setToBundle(outState)
        outState.putBoolean("isActionSent", actionSent)
        outState.putBoolean("isActionGenerateQRCode", actionGenerateQRCode)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        qrCodeObj.setFromBundle(savedInstanceState)
        // A missing key reads as false, which matches the default used in onCreate.
        actionSent = savedInstanceState.getBoolean("isActionSent")
        actionGenerateQRCode = savedInstanceState.getBoolean("isActionGenerateQRCode")
    }

    /*
     * open URL
     */
    private fun openUrl() {
        if (qrCodeObj.urlList.isNotEmpty()) {
            QrUtils.openUrls(qrCodeObj.urlList, this)
        } else {
            QrUtils.showSnackbar(
                binding.rootViewLayout,
                resources.getString(R.string.snackbar_cant_open_url)
            )
        }
    }

    /*
     * Save QR Code
     */
    private fun saveQRCode() {
        // Limits are checked against the field text. A count of 0 shows the empty-text dialog and
        // 501 shows the overflow dialog; both return without saving and leave the screen open.
        if (QRCode("${binding.qrCodeTextView.text}").countWithSpace == 0) {
            androidx.appcompat.app.AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.dialog_empty_text_title))
                setMessage(getString(R.string.dialog_empty_text_text))
                setPositiveButton(resources.getString(R.string.dialog_empty_text_ok), null)
                show()
            }
            return
        }

        if (QRCode("${binding.qrCodeTextView.text}").countWithSpace > 500) {
            androidx.appcompat.app.AlertDialog.Builder(this).apply {
                setTitle(getString(R.string.dialog_overflow_maxsize_title))
                setMessage(getString(R.string.dialog_overflow_maxsize_text))
                setPositiveButton(resources.getString(R.string.dialog_overflow_maxsize_ok), null)
                show()
            }
            return
        }

        qrCodeList = QrUtils.loadQrCodes()

        // 既存の項目を置き換えるため、元の位置から削除する
        if (qrCodeObj.index != -1) qrCodeList.removeAt(qrCodeObj.index)

        // Title and UTF-8 bytes both come from the field text and the date string comes from
        // toSecondsString. Only favorite and directory are carried over from the edited entry.
        val newQRCode = QRCode(
            0,
            title = "" + binding.qrCodeTextView.text,
            bytes = ("" + binding.qrCodeTextView.text).toByteArray(Charsets.UTF_8),
            date = toSecondsString(DateTime),
            favorite = qrCodeObj.favorite,
            directory = qrCodeObj.directory,
            format = BarcodeFormat.QR_CODE.name
        ).apply {
            this.deleted = ""
        }

        qrCodeList.add(0, newQRCode)
        QrUtils.saveQrCodes(qrCodeList)
        // RESULT_OK together with the "saved" action extra lets the caller tell a save from a
        // cancel.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("action", "saved")
        })
        finish()
    }

    override fun onBackPressed() {
        val intent = Intent().apply {
            // Each flag is put only when true, so an unset flag is absent from the result rather
            // than false.
            if (actionSent) {
                putExtra("isActionSent", true)
            }
            if (actionGenerateQRCode) {
                putExtra("isActionGenerateQRCode", true)
            }
        }
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun onItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                // Unlike back, home returns an empty Intent, so the action flags are not passed
                // back.
                setResult(RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                super.onItemSelected(item)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (onItemSelected(item)) true else super.onOptionsItemSelected(item)
    }
}
