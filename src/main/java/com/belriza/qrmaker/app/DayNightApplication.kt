/*
 * Stores the application context in a companion lateinit field during onCreate; reading it before
 * then throws.
 */
package com.belriza.qrmaker.app

import android.app.Application
import android.content.Context

class DayNightApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        lateinit var context: Context
    }
}
