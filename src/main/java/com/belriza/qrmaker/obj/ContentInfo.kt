/*
 * Holds a named byte payload and turns it into text on request. Equality and hashing follow the
 * bytes' contents, so instances with equal names and equal bytes match in sets and maps.
 */
package com.belriza.qrmaker.obj

import app.extensions.ByteArrayExtKt.decodeText
import java.util.Locale

data class ContentInfo(var name: String, var content: ByteArray) {
    /**
     * The second argument is true only when the default locale's language is Japanese.
     */
    fun decodeContentToString(): String = decodeText(content, Locale.getDefault().language == Locale.JAPAN.language)

    // Compares the byte content by value, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContentInfo

        if (name != other.name) return false
        if (!content.contentEquals(other.content)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }
}
