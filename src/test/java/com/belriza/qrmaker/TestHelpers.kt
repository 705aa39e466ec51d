package com.belriza.qrmaker

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.conscrypt.Conscrypt
import org.robolectric.Shadows.shadowOf
import java.security.Security
import java.time.Duration

/**
 * Lets a new snackbar take the screen: one still shown (also one an earlier test left with the
 * snackbar manager) first animates out, and the host runs animations only as its clock moves.
 */
private fun letSnackbarsSwap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

/** The snackbar's view [id] (its text by default) under the activity's decor view. */
fun snackbar(activity: Activity, id: Int = com.google.android.material.R.id.snackbar_text): TextView {
    letSnackbarsSwap()
    return activity.window.decorView.findViewById(id)
}

/** Texts of the snackbars shown under the activity's decor view. */
fun snackbarTexts(activity: Activity): List<String> {
    letSnackbarsSwap()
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
