/*
 * Runs maps through the codec's whole path and checks how lines without pairs parse. The path goes
 * from lines to encrypted lines, then to bytes, split lines and decrypted lines, and back to maps.
 */
package app.qrutil

import com.belriza.qrmaker.useAndroidCrypto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrContentCodecTest {
    private val codec = QrContentCodec.INSTANCE

    @Test
    fun linesRoundTripEncryptedUnderTheKeyOnTheFirstLine() {
        useAndroidCrypto()
        // The values hold "<>", ":", newlines, quotes and an empty string, so separators inside
        // values must survive escaping.
        val maps = arrayListOf(
            hashMapOf("title" to "a<>b & \"c\"", "bytes" to "x:y\nz"),
            hashMapOf("title" to "", "date" to "1700000000"))

        val encrypted = codec.encryptLines(codec.toLines(maps))

        // Two maps give two lines, plus the key line in front, which makes three.
        assertEquals(3, encrypted.size)
        assertEquals(16, Tokens.decodeBase64(encrypted[0])!!.size)
        assertFalse(encrypted[1].contains("title"))
        val lines = codec.splitContent(codec.toBytes(encrypted))
        assertEquals(maps, codec.parseMaps(codec.decryptLines(lines)))
    }

    @Test
    fun aLineOrSegmentWithoutAPairParsesWithoutIt() {
        // The empty line yields an empty map, and the segment "x" is dropped because it has no
        // colon.
        assertEquals(arrayListOf(hashMapOf<String, String>(), hashMapOf("title" to "a")), codec.parseMaps(arrayListOf("", "title:a<>x")))
    }
}
