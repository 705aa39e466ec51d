/*
 * Shows a settings screen with a night mode list, a custom tabs switch, a link to the system app
 * details page, and backup and restore of saved QR codes through document pickers. onCreate hands
 * the activity's result registry to ActivityResultLifecycleObserver, whose own onCreate registers
 * one launcher for backup and one for restore. A backup or restore click first checks storage
 * permissions. If they are missing, it requests them under code 1 or 2 and resumes in
 * handlePermissionResult; otherwise it opens the picker straight away. The picked document is
 * processed only after the user confirms a dialog. Night mode choices are stored as the two
 * booleans BaseActivity reads, and then the activity finishes.
 */
package com.belriza.qrmaker.frg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.belriza.qrmaker.R
import com.belriza.qrmaker.obj.NightModeSetting
import com.belriza.qrmaker.obj.QRCode
import app.extensions.SharedPreferencesExtKt.putBoolean
import app.extensions.showAlertDialog
import androidx.activity.result.contract.ActivityResultContracts
import app.qrutil.QrUtils

class SettingsPreferenceFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    companion object

    /**
     * Evaluated once, when the fragment is constructed. is_auto_night_mode is checked first, so
     * is_mode_night counts only when auto is off, the same order as BaseActivity.currentNightMode.
     * Example: auto false and night true gives Yes.
     */
    private val nightModeSetting: NightModeSetting = when {
        QrUtils.preferences.getBoolean("is_auto_night_mode", true) -> {
            NightModeSetting.FollowSystem
        }
        QrUtils.preferences.getBoolean("is_mode_night", false) -> {
            NightModeSetting.Yes
        }
        else -> {
            NightModeSetting.No
        }
    }

    /**
     * The activity's root content frame, used as the snackbar parent; requireActivity throws if
     * the fragment is not attached.
     */
    private val contentView: View
        get() = requireActivity().findViewById(android.R.id.content)

    /**
     * Each lookup returns null when pref_settings has no preference with that key, which is why
     * every caller uses safe calls.
     */
    private fun getBackupPreference() = preferenceScreen.findPreference<Preference>("backup_to_storage")
    private fun getCustomTabsPreference() = preferenceScreen.findPreference<SwitchPreferenceCompat>("is_enable_custom_tabs")
    private fun getNightModePreference() = preferenceScreen.findPreference<ListPreference>("night_mode_setting")
    private fun getOpenSettingsPreference() = preferenceScreen.findPreference<Preference>("open_setting_app")
    private fun getRestorePreference() = preferenceScreen.findPreference<Preference>("restore_from_storage")

    /**
     * Both checks are made against the hosting activity; backup and restore go ahead only when
     * both permissions are granted.
     */
    private fun hasReadStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun hasWriteStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Set in onCreate. launchBackup and launchRestore depend on it, and on its own onCreate having
     * registered the launchers.
     */
    private lateinit var activityResultLifecycleObserver: ActivityResultLifecycleObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here, before the fragment is started, matters because a registry rejects
        // lifecycle-bound registration once the owner has reached STARTED. contentView is resolved
        // once and kept by the observer.
        activityResultLifecycleObserver = ActivityResultLifecycleObserver(
            registry = requireActivity().activityResultRegistry,
            parentView = contentView
        )
        // Adding the observer makes its onCreate run as this fragment's lifecycle reaches CREATED,
        // which is when the two launchers get registered.
        lifecycle.addObserver(activityResultLifecycleObserver)
    }

    /**
     * The up arrow closes the whole activity. setHasOptionsMenu(true) in onCreatePreferences is
     * what routes menu items here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun launchRestore() {
        activityResultLifecycleObserver.launchRestore(requireContext())
    }

    private fun launchBackup() {
        activityResultLifecycleObserver.launchBackup(requireContext())
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_settings, rootKey)
        setHasOptionsMenu(true)
        val preferences = arrayOf(
            getNightModePreference(),
            getCustomTabsPreference(),
            getOpenSettingsPreference(),
            getBackupPreference(),
            getRestorePreference()
        )
        // Tints each icon with the snackbar background colour; preferences missing from the XML,
        // or without an icon, are skipped.
        for (pref in preferences) {
            pref?.let {
                it.icon?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.colorSnackbarBackground),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
        // Display names come from a string array, while values come from NightModeSetting.list(),
        // so the array must list the same settings in the same order.
        getNightModePreference()?.let {
            it.entries = resources.getStringArray(R.array.night_mode_settings)
            it.entryValues = NightModeSetting.list()
                .map { setting -> setting.serialize() }
                .toTypedArray()
        }
        // The shown value follows the stored booleans, not the list preference's own stored value.
        // The summary is looked up by nightModeSetting.index in the same entries array.
        getNightModePreference()?.let {
            it.value = nightModeSetting.serialize()
            it.summary = it.entries[nightModeSetting.index]
        }
        getNightModePreference()?.onPreferenceChangeListener = this
        getCustomTabsPreference()?.onPreferenceChangeListener = this
        getOpenSettingsPreference()?.onPreferenceClickListener = this
        getBackupPreference()?.onPreferenceClickListener = this
        getRestorePreference()?.onPreferenceClickListener = this
    }

    /**
     * Always returns false, so the framework never stores newValue under the preference's own key.
     * Night mode is kept only as the two booleans, and the switch is set by hand below. Example:
     * picking the Yes value writes is_auto_night_mode false and is_mode_night true, then finishes
     * the activity. An unknown value writes nothing but still finishes.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val key = preference.key
        when (key) {
            "night_mode_setting" -> {
                // The cast relies on ListPreference passing its entry value as a String.
                val newValueStr = newValue as String
                when (newValueStr) {
                    NightModeSetting.FollowSystem.serialize() -> {
                        putBoolean(QrUtils.preferences, "is_auto_night_mode", true)
                    }
                    NightModeSetting.Yes.serialize() -> {
                        putBoolean(QrUtils.preferences, "is_auto_night_mode", false)
                        putBoolean(QrUtils.preferences, "is_mode_night", true)
                    }
                    NightModeSetting.No.serialize() -> {
                        putBoolean(QrUtils.preferences, "is_auto_night_mode", false)
                        putBoolean(QrUtils.preferences, "is_mode_night", false)
                    }
                    else -> {}
                }
                requireActivity().finish()
            }
            "is_enable_custom_tabs" -> {
                // Because false is returned, the switch would not flip on its own; setting
                // isChecked here applies the change.
                val switchPref = preference as SwitchPreferenceCompat
                switchPref.isChecked = newValue as Boolean
            }
        }
        return false
    }

    /**
     * If either permission is missing, both are requested, tagged 1 for backup or 2 for restore so
     * that handlePermissionResult can resume the right action. With both granted, the picker opens
     * at once. Only the app settings branch reports the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "backup_to_storage" -> {
                if (!hasReadStoragePermission() || !hasWriteStoragePermission()) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        1
                    )
                } else {
                    launchBackup()
                }
            }
            "restore_from_storage" -> {
                if (!hasReadStoragePermission() || !hasWriteStoragePermission()) {
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        2
                    )
                } else {
                    launchRestore()
                }
            }
            "open_setting_app" -> {
                // The package: URI points the system app details screen at this app.
                val uri = Uri.parse("package:" + (requireActivity().packageName))
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                startActivity(intent)
                return true
            }
            else -> {}
        }
        return false
    }

    // Request code 1 continues a backup, request code 2 a restore.
    fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
        when (requestCode) {
            1 -> {
                // Index 0 is read and index 1 is write, matching the request order. getOrNull
                // makes an empty or short results array, as from a dismissed request, count as not
                // granted.
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
                ) {
                    if (grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED) {
                        launchBackup()
                    }
                }
            }
            2 -> {
                if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED) {
                        launchRestore()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Binds the two document launchers to a lifecycle owner and handles their results. It shows a
     * confirmation dialog, then a snackbar or an error dialog, all in parentView's context.
     */
    class ActivityResultLifecycleObserver(
        private val registry: ActivityResultRegistry,
        private val parentView: View
    ) : DefaultLifecycleObserver {

        private lateinit var backupLauncher: ActivityResultLauncher<Intent>
        private lateinit var restoreLauncher: ActivityResultLauncher<Intent>

        /**
         * Taken from parentView, so dialogs use the activity's context rather than the
         * application's.
         */
        private val context: Context
            get() = parentView.context

        override fun onCreate(owner: LifecycleOwner) {
            // Only RESULT_OK continues; a cancelled picker does nothing. Export runs only when the
            // user taps the dialog's done button, and it writes QrUtils.loadQrCodes() to the
            // picked document.
            backupLauncher = registry.register("backup", owner, ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    val onDone = DialogInterface.OnClickListener { _, _ ->
                        val uri = it.data?.data
                        val backups: ArrayList<QRCode>? = uri?.let { data ->
                            QrUtils.exportQrCodes(data, QrUtils.loadQrCodes())
                        }
                        // A missing uri or a null export result takes the null branch, and the
                        // also block turns that into the error dialog; otherwise the success
                        // snackbar is shown.
                        when (backups) {
                            null -> {
                                null
                            }
                            else -> {
                                QrUtils.showSnackbar(
                                    parentView,
                                    context.resources.getString(R.string.snackbar_backup_qr_code_file_successfully)
                                )
                            }
                        }.also { result ->
                            if (result == null) {
                                context.showAlertDialog(
                                    title = context.resources.getString(R.string.dialog_backup_qr_code_file_error_title),
                                    message = context.resources.getString(R.string.dialog_backup_qr_code_file_error_text))
                            }
                        }
                    }
                    AlertDialog.Builder(context).apply {
                        setTitle(context.resources.getString(R.string.dialog_backup_qr_code_file_title))
                        setMessage(context.resources.getString(R.string.dialog_backup_qr_code_file_text))
                        setPositiveButton(context.resources.getString(R.string.dialog_backup_qr_code_file_done), onDone)
                        setNegativeButton(context.resources.getString(R.string.dialog_backup_qr_code_file_cancel), null)
                    }.show()
                }
            }
            // The picked document is read only after confirmation. The imported list is saved only
            // when the import returns non-null, and a missing uri or a failed import ends in the
            // error dialog.
            restoreLauncher = registry.register("restore", owner, ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    val onDone = DialogInterface.OnClickListener { _, _ ->
                        val qrcodes: ArrayList<QRCode>? = it.data?.data?.let { uri ->
                            QrUtils.importQrCodes(uri)
                        }.also { codes ->
                            if (codes != null) {
                                QrUtils.saveQrCodes(codes)
                            }
                        }
                        when (qrcodes) {
                            null -> {
                                null
                            }
                            else -> {
                                QrUtils.showSnackbar(
                                    parentView,
                                    parentView.context.resources.getString(R.string.snackbar_restore_qr_code_file_successfully)
                                )
                            }
                        }.also { result ->
                            if (result == null) {
                                context.showAlertDialog(
                                    title = context.resources.getString(R.string.dialog_restore_qr_code_file_error_title),
                                    message = context.resources.getString(R.string.dialog_restore_qr_code_file_error_text)
                                )
                            }
                        }
                    }
                    AlertDialog.Builder(context).apply {
                        setTitle(context.resources.getString(R.string.dialog_restore_qr_code_file_title))
                        setMessage(context.resources.getString(R.string.dialog_restore_qr_code_file_text))
                        setPositiveButton(context.resources.getString(R.string.dialog_restore_qr_code_file_done), onDone)
                        setNegativeButton(context.resources.getString(R.string.dialog_restore_qr_code_file_cancel), null)
                    }.show()
                }
            }
        }

        /**
         * Asks the user to create an openable text document with a suggested name. The chosen uri
         * arrives in the backup callback registered in onCreate, so calling this before that
         * registration throws on the lateinit launcher.
         */
        fun launchBackup(context: Context) {
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/*"
                putExtra(Intent.EXTRA_TITLE, "qr_backup.dat")
            }
            backupLauncher.launch(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.title_backup_to_external_storage)
                )
            )
        }

        /**
         * Lets the user pick an existing openable text document, whose uri reaches the restore
         * callback registered in onCreate.
         */
        fun launchRestore(context: Context) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/*"
            }
            restoreLauncher.launch(
                Intent.createChooser(
                    intent,
                    context.getString(R.string.title_restore_from_external_storage)
                )
            )
        }
    }
}
