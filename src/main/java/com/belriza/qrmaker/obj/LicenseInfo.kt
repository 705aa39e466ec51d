/*
 * Carries a library's name, license type, license text and a divider flag, and moves them into and
 * out of a Parcel, Bundle, Intent extras or a string HashMap. Every format uses the same four
 * keys. Each reader falls back to an empty string or false when a value is missing, even though a
 * new instance starts with showDivider true. The Parcel path writes three strings and then an int,
 * so writeToParcel, readFromParcel and CREATOR must keep that order.
 */
package com.belriza.qrmaker.obj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

data class LicenseInfo(var libraryName: String = "", var licenseType: String = "", var licenseInfo: String = "", var showDivider: Boolean = true): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicenseInfo> = object : Parcelable.Creator<LicenseInfo> {
            // Reads in the order writeToParcel writes; unlike readFromParcel, a null string here
            // throws instead of becoming empty.
            override fun createFromParcel(parcel: Parcel): LicenseInfo =
                LicenseInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)

            override fun newArray(size: Int): Array<LicenseInfo?> = arrayOfNulls(size)
        }
    }

    constructor(map: HashMap<String, String>) : this() {
        setFromHashMap(map)
    }

    constructor(inObj: Parcel) : this() {
        readFromParcel(inObj)
    }

    constructor(license: LicenseInfo) : this() {
        copyFrom(license)
    }

    /**
     * showDivider is stored as "true" or "false", which setFromHashMap parses back with toBoolean.
     */
    fun buildHashMap() = HashMap<String, String>().apply {
        put("libraryName", libraryName)
        put("licenseType", licenseType)
        put("licenseInfo", licenseInfo)
        put("showDivider", showDivider.toString())
    }

    fun buildIntent(context: Context? = null, cls: Class<*>? = null) = Intent().apply {
        // The target class is set only when both are given; otherwise the Intent carries just the
        // extras.
        if (context != null && cls != null)
            setClass(context, cls)

        putExtra("libraryName", libraryName)
        putExtra("licenseType", licenseType)
        putExtra("licenseInfo", licenseInfo)
        putExtra("showDivider", showDivider)
    }

    fun copyFrom(other: LicenseInfo) {
        libraryName = other.libraryName
        licenseType = other.licenseType
        licenseInfo = other.licenseInfo
        showDivider = other.showDivider
    }

    override fun describeContents(): Int = 0

    fun readFromParcel(inObj: Parcel) {
        libraryName = inObj.readString() ?: ""
        licenseType = inObj.readString() ?: ""
        licenseInfo = inObj.readString() ?: ""
        showDivider = inObj.readInt() != 0
    }

    /**
     * A null bundle resets every field to an empty string and showDivider to false.
     */
    fun setFromBundle(bundle: Bundle? = null) {
        libraryName = bundle?.getString("libraryName") ?: ""
        licenseType = bundle?.getString("licenseType") ?: ""
        licenseInfo = bundle?.getString("licenseInfo") ?: ""
        showDivider = bundle?.getBoolean("showDivider") ?: false
    }

    fun setFromHashMap(map: HashMap<String, String>) {
        libraryName = map["libraryName"] ?: ""
        licenseType = map["licenseType"] ?: ""
        licenseInfo = map["licenseInfo"] ?: ""
        showDivider = (map["showDivider"] ?: "false").toBoolean()
    }

    fun setFromIntent(intent: Intent, bundle: Bundle? = null) {
        // A non-null bundle takes precedence, and the intent's extras are then not read.
        if (bundle == null) {
            libraryName = intent.getStringExtra("libraryName") ?: ""
            licenseType = intent.getStringExtra("licenseType") ?: ""
            licenseInfo = intent.getStringExtra("licenseInfo") ?: ""
            showDivider = intent.getBooleanExtra("showDivider", false)
        } else {
            setFromBundle(bundle)
        }
    }

    /**
     * Writes into the given bundle and returns that same instance; with null, nothing is written
     * and null is returned.
     */
    fun setToBundle(bundle: Bundle? = null): Bundle? {
        bundle?.run {
            putString("libraryName", libraryName)
            putString("licenseType", licenseType)
            putString("licenseInfo", licenseInfo)
            putBoolean("showDivider", showDivider)
        }

        return bundle
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(libraryName)
            writeString(licenseType)
            writeString(licenseInfo)
            // Writes 1 for true and 0 for false; the readers treat any nonzero value as true.
            writeInt(if (showDivider) 1 else 0)
        }
    }
}
