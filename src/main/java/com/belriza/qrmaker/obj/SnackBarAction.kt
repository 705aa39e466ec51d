/*
 * Pairs a snackbar action label with its click listener; equality and hash depend on both.
 */
package com.belriza.qrmaker.obj

import android.view.View

data class SnackBarAction(
    var text: String = "",
    var listener: View.OnClickListener? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnackBarAction) return false

        if (text != other.text) return false
        // The listener is compared with its own equals, which is identity unless the listener
        // class overrides it.
        if (listener != other.listener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (listener?.hashCode() ?: 0)
        return result
    }
}
