/*
 * Checks that a LicenseInfo with showDivider false comes back equal from a Parcel, read through
 * both CREATOR and the Parcel constructor, and from its HashMap.
 */
package com.belriza.qrmaker.obj

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseInfoTest {

    @Test
    fun parcelAndHashMapCarryEveryField() {
        val info = LicenseInfo("lib", "MIT", "https://example.com", showDivider = false)
        assertEquals(listOf(info, info), readBack(info, LicenseInfo.CREATOR::createFromParcel, { LicenseInfo(it) }))
        assertEquals(info, LicenseInfo(info.buildHashMap()))
    }
}
