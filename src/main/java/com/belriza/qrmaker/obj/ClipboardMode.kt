/*
 * Fixed set of clipboard modes, each holding a private string value.
 */
package com.belriza.qrmaker.obj

sealed class ClipboardMode(private val value: String) {
    object None : ClipboardMode("")
    object Generate : ClipboardMode("generate")
    object Show : ClipboardMode("show")
}
