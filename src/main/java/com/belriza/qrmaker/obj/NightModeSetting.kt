/*
 * Three night-mode choices saved as strings. deserialize maps "yes" and "no" back to Yes and No,
 * and sends null or any other string to FollowSystem.
 */
package com.belriza.qrmaker.obj

sealed class NightModeSetting(private val value: String) {
    /**
     * Position in list(), so FollowSystem is 0, Yes is 1 and No is 2.
     */
    val index: Int
        get() = list().indexOf(this)

    object FollowSystem : NightModeSetting("followSystem")
    object Yes : NightModeSetting("yes")
    object No : NightModeSetting("no")

    companion object {
        fun list() = listOf(FollowSystem, Yes, No)
        fun deserialize(serialized: String?): NightModeSetting {
            return if (serialized == null) FollowSystem else when (serialized) {
                Yes.serialize() -> Yes
                No.serialize() -> No
                else -> FollowSystem
            }
        }
    }

    fun serialize(): String {
        return value
    }
}
