/*
 * Builds each outgoing frame from the counter, the first four host IV bytes and the message,
 * padded to a multiple of four. It encrypts that with the session key, then writes a 16-bit total
 * length in front. The counter is per instance, starts at zero and rises by one on every encrypt
 * call.
 */
package quarilix

import app.io.binary.writeUInt16
import app.io.binary.writeUInt32

/**
 * Encrypts a gfdi message according to passkey auth.
 */
class AuthMessageEncryptor(
    private val sessionKey: ByteArray,
    private val hostInitializationVector: ByteArray,
) : MessageEncryptor {
    companion object {}

    private var counter = 0L

    override fun encrypt(buffer: ByteArray): ByteArray {
        val unrounded = 4 + 4 + buffer.size // counter + hostIV + data
        // Padding is always added: an unrounded size of 10 becomes 12, but 12 becomes 16, since a
        // remainder of zero still adds 4.
        val rounded = unrounded + (4 - (unrounded % 4))

        val result = ByteArray(rounded + 2).apply {
            writeUInt32(offset = 0, value = counter++)  // host counter
            hostInitializationVector.copyInto(this, destinationOffset = 4, startIndex = 0, endIndex = 4) // host-iv
            buffer.copyInto(this, destinationOffset = 8)    // gfdi
        }

        val encrypted = AuthCipher.encrypt(result, 0, rounded, sessionKey, false)

        result.writeUInt16(0, encrypted.size + 2)
        encrypted.copyInto(result, destinationOffset = 2, startIndex = 0, endIndex = encrypted.size)

        return result
    }
}
