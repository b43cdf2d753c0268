/*
 * Decryptor that returns its input array itself, unchanged and never null.
 */
package quarilix

class PassThroughDecryptor: MessageDecryptor {
    override fun decrypt(encrypted: ByteArray): ByteArray? {
        return encrypted
    }
}
