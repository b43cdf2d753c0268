/*
 * Key storage keyed by connection id: session keys and both initialization vectors are stored and
 * read back, and keys can be requested asynchronously through a PasskeyCallback.
 */
package quarilix

/**
 * Interface for the auth delegate, which provides the key material needed for auth
 */
interface AuthKeyStore {
    /**
     * Stores only the session key, without initialization vectors.
     */
    fun storeSessionKey(connectionId: String, sessionKey: ByteArray)
    fun storeKeys(
        connectionId: String,
        sessionKey: ByteArray,
        deviceInitializationVector: ByteArray,
        hostInitializationVector: ByteArray
    )

    fun hasKeys(connectionId: String): Boolean
    fun getSessionKey(connectionId: String): ByteArray?
    fun getHostInitializationVector(connectionId: String): ByteArray?
    fun getDeviceInitializationVector(connectionId: String): ByteArray?

    fun requestKeyWithTimeout(connectionId: String, timeoutSecs: Int, callback: PasskeyCallback)

    fun requestTemporaryKey(connectionId: String, callback: PasskeyCallback)
}
