/*
 * A test helper that writes a value once and lets several readers decode the same Parcel,
 * rewinding to the start before each reader.
 */
package com.belriza.qrmaker.obj

import android.os.Parcel
import android.os.Parcelable

/** Writes [value] to one Parcel and reads it back from the start with each reader in turn. */
fun <T : Parcelable> readBack(value: T, vararg readers: (Parcel) -> T): List<T> {
    val parcel = Parcel.obtain()
    value.writeToParcel(parcel, 0)
    return readers.map { parcel.setDataPosition(0); it(parcel) }.also { parcel.recycle() }
}
