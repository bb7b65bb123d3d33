/*
 * Converts bytes to lowercase hex or unwrapped Base64 text, and computes HMAC-SHA1/SHA256, MD5 and
 * SHA-1 values as raw byte arrays that callers then pass through toHexString or toBase64. Each
 * algorithm lookup or key failure is rethrown as IOException, so callers handle a single checked
 * exception type.
 */
package com.tencent.tddiag.util

import android.util.Base64
import java.io.File
import java.io.IOException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object AlgorithmUtil {

    private val HEX_DIGITS: CharArray = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    @JvmStatic
    fun ByteArray.toHexString(): String {
        // Emits two chars per byte, high nibble first; the 0xF mask undoes sign extension, so byte
        // -1 stays -1 after shr 4, masks to 15, and prints as "ff".
        val builder = StringBuilder()
        for (value in this) {
            builder.append(HEX_DIGITS[value.toInt() shr 4 and 0xF])
            builder.append(HEX_DIGITS[value.toInt() and 0xF])
        }
        return builder.toString()
    }

    @JvmStatic
    fun ByteArray.toBase64(): String {
        // NO_WRAP keeps the output on a single line with no inserted or trailing newlines.
        return Base64.encodeToString(this, Base64.NO_WRAP)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getHmacSha1(msg: String, key: String): ByteArray {
        return getHmac("HmacSHA1", msg, key)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getHmacSha256(msg: String, key: String): ByteArray {
        return getHmac("HmacSHA256", msg, key)
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun getHmac(macAlg: String, msg: String, key: String): ByteArray {
        try {
            val mac: Mac = Mac.getInstance(macAlg)
            // Both key and message are UTF-8 encoded, and the algorithm name is reused for the key
            // spec so Mac.init accepts it.
            val sk = SecretKeySpec(key.toByteArray(charset = Charsets.UTF_8), macAlg)
            mac.init(sk)
            return mac.doFinal(msg.toByteArray(charset = Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            throw IOException(e)
        } catch (e: InvalidKeyException) {
            throw IOException(e)
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getMd5(file: File): ByteArray = getDigest("MD5", file)

    @JvmStatic
    @Throws(IOException::class)
    fun getMd5(bytes: ByteArray): ByteArray = getDigest("MD5", bytes)

    /**
     * Kotlin's toByteArray() defaults to UTF-8, so these string helpers hash the same bytes the
     * HMAC helpers would use.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getSha1(data: String): ByteArray = getDigest("SHA-1", data.toByteArray())

    @JvmStatic
    @Throws(IOException::class)
    fun getMd5(data: String): ByteArray = getDigest("MD5", data.toByteArray())


    @JvmStatic
    @Throws(IOException::class)
    private fun getDigest(algorithm: String, file: File): ByteArray {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            throw IOException(e)
        }
        // Reads the file in 32 KiB chunks so memory stays fixed whatever the file size; use closes
        // the stream even when a read throws.
        val buffer = ByteArray(32 * 1024)
        file.inputStream().use {
            var bytesRead: Int
            while (true) {
                bytesRead = it.read(buffer)
                if (bytesRead == -1) {
                    break
                }
                digest.update(buffer, 0, bytesRead)
            }
        }
        return digest.digest()
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun getDigest(algorithm: String, bytes: ByteArray): ByteArray {
        val digest: MessageDigest
        try {
            digest = MessageDigest.getInstance(algorithm)
        } catch (e: NoSuchAlgorithmException) {
            throw IOException(e)
        }
        return digest.digest(bytes)
    }
}
