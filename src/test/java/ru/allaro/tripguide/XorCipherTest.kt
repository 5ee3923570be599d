/*
 * Checks XorCipher from the outside: text round-trips through its Base64 output, and input that is
 * not Base64 decrypts to null.
 */
package ru.allaro.tripguide

import com.ralsanix.three.codec.XorCipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class XorCipherTest {
    @Test
    fun j11_encryptGivesBase64ThatDecryptsBack() {
        val encrypted = XorCipher.encrypt("Тур по Парижу", "key")
        // Only the standard Base64 alphabet with trailing padding matches, which is what
        // Base64Codec.encode produces.
        assertTrue(encrypted.matches(Regex("[A-Za-z0-9+/]+=*")))
        assertEquals("Тур по Парижу", XorCipher.decrypt(encrypted, "key"))
        // Each key byte goes to its own position, so a key of two equal bytes still changes "abc".
        assertNotEquals("YWJj", XorCipher.encrypt("abc", "kk"))
    }

    @Test
    fun decryptOfTextThatIsNotBase64GivesNull() {
        assertNull(XorCipher.decrypt("not base64!", "key"))
    }
}
