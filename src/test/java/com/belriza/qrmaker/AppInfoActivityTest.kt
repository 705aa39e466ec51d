/*
 * Walks from the main screen's drawer to the app info screen. It then checks the screen's name and
 * version text, its privacy-policy and license links, and that the home button closes it.
 */
package com.belriza.qrmaker

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class AppInfoActivityTest {

    @Test
    fun drawerOpensAppInfoWithItsLinks() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the drawer item in code runs the same handler a tap would.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_app_info, 0)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AppInfoActivity::class.java.name, intent.component!!.className)
        // Built from the very intent main started, so the screen is tested as the drawer launches
        // it.
        val info = Robolectric.buildActivity(AppInfoActivity::class.java, intent).setup().get()

        assertEquals(info.getString(R.string.app_name), info.findViewById<TextView>(R.id.appinfo_name).text.toString())
        assertEquals("1.7.1", info.findViewById<TextView>(R.id.appinfo_version).text.toString())
        info.findViewById<TextView>(R.id.privacy_policy_link).performClick()
        val view = shadowOf(info).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The policy link opens the URL from resources through a VIEW intent.
        assertEquals(Uri.parse(info.getString(R.string.privacy_policy_url)), view.data)
        info.findViewById<TextView>(R.id.license_link).performClick()
        assertEquals(LicenseInfoActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)

        info.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(info.isFinishing)
    }
}
