/*
 * Covers the settings screen: the custom-tabs switch, the app details page, the night-mode list
 * and its effect on the list screen, and backup and restore through document chooser results.
 * Preferences are read and written through QrUtils.preferences. pickAndConfirm plays the user: it
 * clicks a preference, answers the chooser with a file URI, confirms the dialog and idles the
 * looper. The AppCompat delegate registry and the default night mode are reset before and after
 * every test, so a mode change here reaches only this test's activities.
 */
package com.belriza.qrmaker

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsIntent
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.qrutil.QrUtils
import com.belriza.qrmaker.obj.QRCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read and write storage are asked for together, in this order, and the permission test
     * answers them in the same order.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() {
        useAndroidCrypto()
        forgetEarlierSnackbars()
    }

    // AppCompat keeps the activities of earlier tests in this JVM registered (the host never
    // destroys them), and a night-mode change would recreate them all: each test here starts and
    // ends with none of them and the default mode.
    @Before
    @After
    fun forgetOtherActivities() {
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // The default night mode is process-wide, and one test changes it, so it is put back as
        // well.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * findPreference returns null for a key the fragment lacks, and the !! then throws.
     */
    private fun <T : Preference> SettingsActivity.pref(key: String): T = fragment.findPreference<T>(key)!!

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Picks [file] in the document chooser the preference opens and confirms the dialog. */
    private fun SettingsActivity.pickAndConfirm(key: String, file: File) {
        pref<Preference>(key).performClick()
        val chooser = shadowOf(this).nextStartedActivityForResult.intent
        // A RESULT_OK carrying a file URI is what the chooser returns after a pick. The activity
        // then shows a confirmation dialog, whose positive button is pressed next.
        shadowOf(this).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun settingsStoreNightModeCustomTabsAndOpenTheAppPage() {
        // A fixed light mode is stored first, so the night-mode list starts with the "Light"
        // summary.
        QrUtils.preferences.edit().putBoolean("is_auto_night_mode", false).putBoolean("is_mode_night", false).apply()
        val activity = settings()

        activity.pref<Preference>("is_enable_custom_tabs").performClick()
        assertTrue(QrUtils.preferences.getBoolean("is_enable_custom_tabs", false))
        QrUtils.openUrl(Uri.parse("https://example.com"), activity)
        // With custom tabs on, QrUtils.openUrl starts an intent that carries the custom-tabs
        // session extra.
        assertTrue(shadowOf(activity).nextStartedActivity.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        activity.pref<Preference>("open_setting_app").performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.action)
        assertEquals("package:com.belriza.qrmaker", page.dataString)

        val nightMode = activity.pref<ListPreference>("night_mode_setting")
        assertEquals("Light", nightMode.summary)
        nightMode.performClick()
        idle()
        // Picking item 1 stores a fixed dark mode, auto off and night on, and the settings screen
        // finishes.
        latestDialog().listView.performItemClick(null, 1, 1L)
        idle()
        assertFalse(QrUtils.preferences.getBoolean("is_auto_night_mode", true))
        assertTrue(QrUtils.preferences.getBoolean("is_mode_night", false))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listScreenRecreatesItselfInTheStoredNightMode() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause()
        // The mode changes while the list is paused. Resuming must apply it as the default night
        // mode and recreate the list in a night configuration, and a settings screen opened
        // afterwards must start in night mode too.
        QrUtils.preferences.edit().putBoolean("is_auto_night_mode", false).putBoolean("is_mode_night", true).apply()
        controller.resume()
        idle()

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val main = controller.get()
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun backupThenRestoreGivesTheSameCodesBack() {
        shadowOf(app).grantPermissions(*storage)
        val codes = arrayListOf(
            QRCode(0, "Site", "https://example.com".toByteArray(), "1700000000"),
            QRCode(1, "", "a & <b>\nc:d".toByteArray(), "1600000000", format = "EAN_13"))
        QrUtils.saveQrCodes(codes)
        val file = File(app.cacheDir, "qr_backup.dat")
        val activity = settings()

        activity.pickAndConfirm("backup_to_storage", file)
        assertEquals(listOf(activity.getString(R.string.snackbar_backup_qr_code_file_successfully)), snackbarTexts(activity))
        // The backup file must not hold the stored text in plain form.
        assertFalse(String(file.readBytes()).contains("example.com"))

        QrUtils.saveQrCodes(arrayListOf())
        activity.pickAndConfirm("restore_from_storage", file)
        assertTrue(snackbarTexts(activity).contains(activity.getString(R.string.snackbar_restore_qr_code_file_successfully)))
        // The restored list must equal the one saved before the backup.
        assertEquals(codes, QrUtils.loadQrCodes())

        // A backup of an empty list is the key line alone, and written over the longer backup
        // above it leaves none of that one's lines behind.
        QrUtils.saveQrCodes(arrayListOf())
        activity.pickAndConfirm("backup_to_storage", file)
        // The second backup's snackbar texts are read but not checked.
        snackbarTexts(activity)
        QrUtils.saveQrCodes(codes)
        activity.pickAndConfirm("restore_from_storage", file)
        assertTrue(snackbarTexts(activity).contains(activity.getString(R.string.snackbar_restore_qr_code_file_successfully)))
        // A restore over two stored codes must leave an empty list, which shows the short backup
        // replaced the longer file.
        assertEquals(emptyList<QRCode>(), QrUtils.loadQrCodes())
    }

    @Test
    fun unreadableRestoreFileShowsTheErrorDialog() {
        shadowOf(app).grantPermissions(*storage)
        val activity = settings()
        // The picked file does not exist, so the restore cannot read it and must show the error
        // dialog.
        activity.pickAndConfirm("restore_from_storage", File(app.cacheDir, "missing.dat"))
        val title = latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text
        assertEquals(activity.getString(R.string.dialog_restore_qr_code_file_error_title), title)
    }

    @Test
    fun backupWaitsForBothStoragePermissions() {
        val activity = settings()
        activity.pref<Preference>("backup_to_storage").performClick()
        // The request uses code 1, the code the answers below reply to.
        assertEquals(1, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(activity).clearNextStartedActivities()
        // One grant and one denial start nothing, and neither does an answer with empty arrays.
        activity.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // An interrupted request gives no results at all.
        activity.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val chooser = shadowOf(activity).nextStartedActivity
        // Only with both permissions granted does the chooser start, wrapping an
        // ACTION_CREATE_DOCUMENT intent.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}
