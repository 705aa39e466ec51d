package com.belriza.qrmaker

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.conscrypt.Conscrypt
import java.security.Security

/** Texts of the snackbars shown under the activity's decor view. */
fun snackbarTexts(activity: Activity): List<String> {
    fun walk(view: View): List<String> = when {
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
        else -> emptyList()
    }
    return walk(activity.window.decorView)
}

/** The host's part: Android's crypto provider name, served by the host's Conscrypt. */
fun useAndroidCrypto() {
    if (Security.getProvider("AndroidOpenSSL") == null)
        Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build())
}
