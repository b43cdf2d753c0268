/*
 * Bundles a session key and both initialization vectors, any of which may be null.
 */
package quarilix

class AuthResult(
    val sessionKey: ByteArray?,
    val deviceInitializationVector: ByteArray?,
    val hostInitializationVector: ByteArray?
)
