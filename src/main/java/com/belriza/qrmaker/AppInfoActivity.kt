/*
 * Shows the about screen with the app name, a fixed version string, a privacy policy link opened
 * through QrUtils.openUrls and a link that starts LicenseInfoActivity. The toolbar home item
 * closes the screen.
 */
package com.belriza.qrmaker

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.belriza.qrmaker.act.BaseActivity
import app.qrutil.QrUtils
import app.viewbinding.ActivityAppInfoBinding

class AppInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityAppInfoBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppInfoBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, isBackVisible = true)

        // If the name resource cannot be read, the label falls back to "--" instead of being left
        // unset.
        binding.appInfoName.text = try {
            resources.getText(R.string.app_name)
        } catch (_: Exception) {
            "--"
        }

        binding.appInfoVersion.text = "1.7.1"

        binding.privacyPolicyLink.setOnClickListener {
            // The single URL is wrapped in a list so it can be passed to openUrls.
            QrUtils.openUrls(arrayListOf(resources.getString(R.string.privacy_policy_url)), this)
        }

        binding.licenseLink.setOnClickListener {
            startActivity(Intent(this, LicenseInfoActivity::class.java))
        }
    }

    override fun onItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            finish()
            true
        } else {
            super.onItemSelected(item)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Tries onItemSelected first and falls back to the framework handler only when that
        // returns false.
        return if (onItemSelected(item)) true else super.onOptionsItemSelected(item)
    }
}
