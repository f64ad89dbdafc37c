/*
 * Turns a string's UTF-8 bytes into its MD5 digest, written as 32 lowercase hex characters.
 */
package a2z.Mobile.BaseMultiEvent.utils

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Hasher {

    fun md5Hex(s: String): String {
        var md: MessageDigest? = null
        try {
            md = MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        md!!.update(s.toByteArray(Charsets.UTF_8))
        // The digest is read as a positive number, so its hex form loses leading zeros.
        val str = BigInteger(1, md.digest()).toString(16)
        // Padding restores them: a digest whose first byte is 0x0a gives 31 hex digits, and one
        // '0' is added back.
        return str.padStart(32, '0')
    }
}
