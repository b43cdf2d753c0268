package quarilix

/**
 * Interface for gfdi message decryption depending on the auth state
 */
interface MessageDecryptor {
    /**
     * @param encrypted the message to be decrypted
     * @return decrypted message or null if decryption fails
     */
    fun decrypt(encrypted: ByteArray): ByteArray?
}
