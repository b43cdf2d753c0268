package quarilix

/**
 * Counterpart of MessageDecryptor for outgoing gfdi messages.
 */
interface MessageEncryptor {
    /**
     * @param buffer the message to encrypt
     * @return encrypted message
     */
    fun encrypt(buffer: ByteArray): ByteArray
}
