/*
 * Generates random tokens and performs Base64 and AES/CBC/PKCS5 encryption of strings. randomToken
 * yields 16 ASCII characters, so its UTF-8 bytes are 16 long, which fits the key that encryptAes
 * and decryptAes expect. Encryption encodes the ciphertext as Base64 without line wrapping, and
 * decryption decodes that same form. Every helper catches exceptions and returns null instead of
 * throwing.
 */
package app.qrutil

import android.util.Base64

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Tokens {
    companion object {
        private val digits: List<Char> = ('0'..'9').toList()
        /**
         * The list holds 26 + 26 + 10 + 2 = 64 characters.
         */
        private val safeChars: List<Char> = ('A'..'Z') + ('a'..'z') + ('0'..'9') + '-' + '_'
        fun getChars(): List<Char> { return safeChars }

        fun randomToken(): ByteArray {
            val random = SecureRandom()
            // Each of the 16 characters is drawn uniformly from the 64-character list.
            return (0 until 16)
                .map { getChars()[random.nextInt(getChars().size)] }
                .joinToString("").toByteArray(Charsets.UTF_8)
        }

        fun decodeBase64(encodedText: String): ByteArray? {
            return try {
                Base64.decode(encodedText, Base64.NO_WRAP)
            } catch (e: Exception) {
                null
            }
        }

        fun decryptAes(key: ByteArray, encryptedText: String): String? {
            return try {
                // The key bytes are also used as the IV, and an AES IV must be 16 bytes, so only
                // 16-byte keys pass init; any other length returns null.
                val ivParameterSpec = IvParameterSpec(key)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL")
                val secretKeySpec = SecretKeySpec(key, "AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
                // Bad Base64, a wrong key or bad padding all end in the catch and return null.
                String(cipher.doFinal(decodeBase64(encryptedText)), Charsets.UTF_8)
            } catch (e: Exception) { null }
        }

        fun encodeBase64(plainByteArray: ByteArray): String? {
            return try {
                Base64.encodeToString(plainByteArray, Base64.NO_WRAP)
            } catch (e: Exception) {
                null
            }
        }

        fun encryptAes(key: ByteArray, text: String): String? {
            return try {
                // The key again serves as the IV, so equal plaintexts under one key give equal
                // ciphertexts.
                val ivParameterSpec = IvParameterSpec(key)
                val bytes = text.toByteArray(Charsets.UTF_8)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", "AndroidOpenSSL")
                val secretKeySpec = SecretKeySpec(key, "AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)
                // The Base64 step may itself return null, which passes straight through to the
                // caller.
                encodeBase64(cipher.doFinal(bytes))
            } catch (e: Exception) { null }
        }
    }
}
