/*
 * Finds an installed browser that can open Custom Tabs. It first lists every app that handles a
 * VIEW intent for an http link, with no query flags, and then lets the Custom Tabs library choose
 * among those packages.
 */
package app.customtabs

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

object CustomTabsHelper {
    /**
     * The package of an installed browser that serves Custom Tabs (the default browser first), or
     * null when there is none.
     */
    fun getPackageNameToUse(context: Context): String? {
        val browsers = context.packageManager
            .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
            .map { it.activityInfo.packageName }
        return CustomTabsClient.getPackageName(context, browsers)
    }
}
