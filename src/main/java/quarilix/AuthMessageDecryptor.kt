/*
 * Decrypts length-prefixed frames with the session key and validates the plaintext header before
 * returning a slice of it. The frame length must match its prefix. The plaintext must hold at
 * least 10 bytes, and its counter must not drop below the last one seen. Its second 32-bit word
 * must equal the divisor taken from the device IV. Any failed check is logged and yields null.
 */
package quarilix

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import gfdi.messaging.LogFormatter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AuthMessageDecryptor(
    private val sessionKey: ByteArray,
    deviceInitializationVector: ByteArray,
) : MessageDecryptor {
    private val logger: Logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("QuariLixMessageDecryptor", this, null))

    private var lastCounter = 0L
    /**
     * Read once from the first four bytes of the device initialization vector.
     */
    private val divisor = deviceInitializationVector.readUInt32(0)

    override fun decrypt(encrypted: ByteArray): ByteArray? {
        if (encrypted.size < 2) {
            logger.error("Message decryption failed: buffer is too small")
            return null
        }

        // The length prefix counts itself, so a 20-byte frame must begin with 20, which leaves 18
        // bytes of ciphertext for AuthCipher.
        val expectedLength = encrypted.readUInt16(0)
        if (expectedLength != encrypted.size) {
            logger.error("Message decryption failed: buffer is not the correct length {} != {}", expectedLength, encrypted.size)
            return null
        }

        val decrypted = AuthCipher.decrypt(encrypted, 2, encrypted.size - 2, sessionKey, false)

        if (decrypted.size < 10) {
            logger.error("Decryption Failed: not enough bytes for header")
            return null
        }

        val packetCounter = decrypted.readUInt32(0)
        // Equal counters pass, and lastCounter advances here, before the div and length checks
        // run.
        if (packetCounter < lastCounter) {
            logger.error("Decryption Failed: packet counter < expected")
            return null
        }
        lastCounter = packetCounter

        val packetDiv = decrypted.readUInt32(4)
        if (packetDiv != divisor) {
            logger.error("Decryption Failed: incorrect div")
            return null
        }

        val payloadBytes = decrypted.readUInt16(8)
        if (decrypted.size < 8 + payloadBytes) {
            logger.error("Decryption Failed: decrypted size ({}) < expected ({})", decrypted.size, 8 + payloadBytes)
            return null
        }

        return decrypted.copyOfRange(8, 8 + payloadBytes)
    }
}
