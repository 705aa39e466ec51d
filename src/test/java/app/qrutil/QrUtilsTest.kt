/*
 * Tests opening URLs, with and without the Custom Tabs setting, and the save-and-load round trip
 * of the stored entry list. The URL tests watch the started intents, the latest toast and the
 * latest dialog through Robolectric shadows.
 */
package app.qrutil

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.belriza.qrmaker.MainActivity
import com.belriza.qrmaker.R
import com.belriza.qrmaker.obj.QRCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QrUtilsTest {
    /**
     * Lazy, so the activity is built on first use inside a test; the save-and-load test never
     * touches it and never builds one.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun openUrlsToastsOpensOrOffersAPicker() {
        QrUtils.openUrls(arrayListOf(), activity)
        // Runs queued main-thread work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.snackbar_no_select_url), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // A single URL starts a VIEW intent directly, with no picker.
        QrUtils.openUrls(arrayListOf("https://a.example"), activity)
        val one = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, one.action)
        assertEquals("https://a.example", one.dataString)

        QrUtils.openUrls(arrayListOf("https://a.example", "https://b.example"), activity)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // With two URLs nothing starts until an item in the picker is clicked; clicking position 1
        // opens the second URL.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(2, picker.listView.adapter.count)
        shadowOf(picker.listView).performItemClick(1)
        assertEquals("https://b.example", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun customTabsSettingPinsTheUrlToTheFoundBrowser() {
        // commit writes synchronously, so the setting is stored before openUrls runs.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_enable_custom_tabs", true).commit()
        val browser = "org.example.browser"
        val packages = shadowOf(activity.packageManager)
        // The fake browser both answers an http VIEW intent and offers the Custom Tabs service,
        // and the package lookup needs both to choose it.
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = browser; name = "Browser" } })
        packages.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage(browser),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = browser; name = "Tabs" } })

        QrUtils.openUrls(arrayListOf("https://a.example"), activity)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://a.example", tab.dataString)
        assertEquals(browser, tab.`package`)
        // The session extra is what marks the intent as a Custom Tabs launch.
        assertEquals(true, tab.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
    }

    @Test
    fun storedListSurvivesSaveAndLoad() {
        // Mixes newlines, markup, entities, quotes, colons and "<>", so any separator inside
        // stored text must survive saving.
        val odd = "line 1\nline 2\n<b>&lt;&amp; \"quoted\" 'single' key:value <> <br> end:"
        val codes = arrayListOf(
            QRCode(0, odd, odd.toByteArray(), "1700000000", 3, "dir:<x>", "QR_CODE", "H", ""),
            QRCode(1, "plain", "plain".toByteArray(), "1600000000"))
        QrUtils.saveQrCodes(codes)
        assertEquals(codes, QrUtils.loadQrCodes())
    }
}
