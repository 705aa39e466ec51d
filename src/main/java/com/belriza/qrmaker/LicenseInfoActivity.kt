/*
 * Shows the license entries from QrUtils.loadLicenses in a vertical RecyclerView backed by
 * LicenseAdapter. The toolbar home item closes the screen.
 */
package com.belriza.qrmaker

import android.os.Bundle
import android.view.MenuItem
import ui.adapters.LicenseAdapter
import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.obj.LicenseInfo
import androidx.recyclerview.widget.LinearLayoutManager
import app.qrutil.QrUtils
import app.viewbinding.ActivityLicenseInfoBinding

class LicenseInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityLicenseInfoBinding
    /**
     * Public lateinit fields set in onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var licenseList: ArrayList<LicenseInfo>
    lateinit var adapter: LicenseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLicenseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, isBackVisible = true)

        this.licenseList = QrUtils.loadLicenses()
        this.adapter = LicenseAdapter(this, this.licenseList)
        // With false, the RecyclerView's own size may change as its content changes.
        binding.licenseList.setHasFixedSize(false)
        binding.licenseList.layoutManager = LinearLayoutManager(this)
        binding.licenseList.adapter = this.adapter
    }

    override fun onItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        return when (id) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onItemSelected(item)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, and any other item falls through to the base and then the
        // framework handlers.
        return if (onItemSelected(item)) true else super.onOptionsItemSelected(item)
    }
}
