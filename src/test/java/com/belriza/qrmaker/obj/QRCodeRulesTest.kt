package com.belriza.qrmaker.obj

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QRCodeRulesTest {

    /**
     * Takes the bytes as ints, so values above 0x7F need no cast at each call.
     */
    private fun bytes(vararg b: Int) = QRCode(bytes = ByteArray(b.size) { b[it].toByte() })

    @Test
    fun textTriesUtf8ThenShiftJisThenEucJpThenTheFallback() {
        // C9 BD is also valid Shift_JIS and EUC-JP (表), but UTF-8 comes first.
        assertEquals("ɽ", bytes(0xC9, 0xBD).text)
        // These bytes are not valid UTF-8, so the Shift_JIS attempt decodes them.
        assertEquals("日本語", bytes(0x93, 0xFA, 0x96, 0x7B, 0x8C, 0xEA).text)
        // EUC-JP テスト is valid Shift_JIS half-width katakana, which wins.
        assertEquals("･ﾆ･ｹ･ﾈ", bytes(0xA5, 0xC6, 0xA5, 0xB9, 0xA5, 0xC8).text)
        // These bytes fail both UTF-8 and Shift_JIS, so they reach EUC-JP.
        assertEquals("日本語", bytes(0xC6, 0xFC, 0xCB, 0xDC, 0xB8, 0xEC).text)
        // All three attempts fail here; the result matches UTF-16 read with its big-endian mark.
        assertEquals("A", bytes(0xFE, 0xFF, 0x00, 0x41).text)

        val binary = bytes(0xFF, 0x80)
        // Bytes that no charset accepts give null text, a BYTE type and counts equal to the byte
        // length.
        assertNull(binary.text)
        assertEquals(QRCode.Type.BYTE, binary.type)
        assertEquals(2, binary.count)
        assertEquals(2, binary.countWithSpace)
        assertEquals(0, binary.urlList.size)
    }

    @Test
    fun countsSkipLineBreaksAndCountSkipsSpaces() {
        val code = QRCode("a b\r\nc\t\u3000😀\n")
        // Seven remain once \r\n and \n are dropped: a, space, b, c, tab, the ideographic space
        // and the emoji, which counts as one although it is two UTF-16 chars.
        assertEquals(7, code.countWithSpace)
        // Four: tab and the ideographic space count as spaces, leaving a, b, c and the emoji.
        assertEquals(4, code.count)
        // Two, not three: \r\n is one break, and the final \n opens no empty line.
        assertEquals(2, code.lineCount)
        assertEquals(0, QRCode("").lineCount)
        // A lone \r is a break, so the empty line between the two \r counts.
        assertEquals(3, QRCode("a\r\rb").lineCount)
    }

    @Test
    fun urlListFindsEveryUrlAndDecidesTheType() {
        val code = QRCode("see https://example.com/a?b=1, then ftp://host/x. and http:/bad")
        // A trailing comma or period is not part of a URL, and http:/bad is skipped; ftp is found
        // as well as https.
        assertEquals(listOf("https://example.com/a?b=1", "ftp://host/x"), code.urlList)
        assertEquals(QRCode.Type.URL, code.type)
        // A host without a scheme is not a URL, so the type stays TEXT.
        assertEquals(QRCode.Type.TEXT, QRCode("example.com").type)
    }

    @Test
    fun bundleIntentHashMapAndParcelCarryEveryField() {
        // The bytes include 0 and 10, so each carrier must keep raw bytes intact.
        val code = QRCode(4, "title", byteArrayOf(0x93.toByte(), 0xFA.toByte(), 0, 10), "1700000000", 2, "dir", "EAN_13", "H", "1")

        assertEquals(code, QRCode().apply { setFromBundle(code.setToBundle(Bundle())) })
        assertEquals(code, QRCode().apply { setFromIntent(code.buildIntent()) })
        // The bundle's fields win over the intent's own, since the result equals code and not
        // QRCode("other").
        assertEquals(code, QRCode().apply { setFromIntent(QRCode("other").buildIntent(), code.setToBundle(Bundle())) })
        assertEquals(code, QRCode(code.buildHashMap()))
        assertEquals(listOf(code, code), readBack(code, QRCode.CREATOR::createFromParcel, { QRCode(it) }))
    }
}
