/*
 * Encryptor that returns the same input array without any transformation.
 */
package quarilix

class PassThroughEncryptor: MessageEncryptor {
    override fun encrypt(buffer: ByteArray): ByteArray {
        return buffer
    }
}
