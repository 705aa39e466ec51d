/*
 * Shows a SettingsPreferenceFragment in the settings layout under the toolbar and hands every
 * permission result on to that fragment.
 */
package com.belriza.qrmaker

import android.os.Bundle
import com.belriza.qrmaker.act.BaseActivity
import com.belriza.qrmaker.frg.SettingsPreferenceFragment
import app.viewbinding.ActivitySettingsBinding

class SettingsActivity : BaseActivity() {
    private lateinit var binding: ActivitySettingsBinding
    /**
     * Created anew in each onCreate; onRequestPermissionsResult relies on it being set there.
     */
    lateinit var fragment: SettingsPreferenceFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root, R.id.toolbar, true)
        fragment = SettingsPreferenceFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentSettings, fragment).commit()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Every request code and result array goes to the fragment unfiltered, and super is not
        // called.
        fragment.handlePermissionResult(requestCode, grantResults)
    }
}
