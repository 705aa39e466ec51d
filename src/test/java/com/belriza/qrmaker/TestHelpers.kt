/*
 * Shared helpers for the Robolectric tests: they read Material snackbars by advancing the main
 * looper's clock, and they register a crypto provider. Both snackbar readers wait 600 ms so the
 * shown snackbar is in the view tree, read it, then wait 3500 ms so it times out before a queued
 * one can show. A test that reads snackbars calls forgetEarlierSnackbars first.
 */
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
 * Material's SnackbarManager outlives a test and holds a queued snackbar only weakly, so one queued
 * behind another can be collected before it shows. Tests that read snackbars start with the
 * manager empty (a snackbar an earlier test left never times out: its timeout went with that
 * test's looper), and each read snackbar times out before the test goes on.
 */
fun forgetEarlierSnackbars() {
    // The class and its getInstance are reached by reflection and made accessible, and the two
    // fields are cleared on that single shared instance.
    val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
    val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
    // Clearing both slots means this test's first snackbar does not wait behind one that can no
    // longer time out.
    for (name in listOf("currentSnackbar", "nextSnackbar"))
        manager.getDeclaredField(name).apply { isAccessible = true }.set(instance, null)
}

/** Moves the host's clock, which runs the snackbars' animations and timeouts. */
private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The shown snackbar's view [id] (its text by default) under the activity's decor view. */
fun snackbar(activity: Activity, id: Int = com.google.android.material.R.id.snackbar_text): TextView {
    idleFor(600)
    // findViewById returns the first match in tree order. The wait after the lookup lets that
    // snackbar time out.
    return activity.window.decorView.findViewById<TextView>(id).also { idleFor(3500) }
}

/** Texts of the snackbars shown under the activity's decor view. */
fun snackbarTexts(activity: Activity): List<String> {
    idleFor(600)
    fun walk(view: View): List<String> = when {
        // The match is by id, so every snackbar text in the tree is collected, depth first in
        // child order.
        view.id == com.google.android.material.R.id.snackbar_text -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
        else -> emptyList()
    }
    return walk(activity.window.decorView).also { idleFor(3500) }
}

/** The host's part: Android's crypto provider name, served by the host's Conscrypt. */
fun useAndroidCrypto() {
    // The check comes first, so tests that call this again do not add the provider twice.
    if (Security.getProvider("AndroidOpenSSL") == null)
        Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build())
}
