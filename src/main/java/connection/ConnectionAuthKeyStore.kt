package connection

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Base64
import quarilix.AuthKeyStore
import quarilix.PasskeyCallback

/**
 * The key material of the device connections, kept in the app's private preferences (Base64) under each
 * connection id, so that a bonded device is known again after the app restarts. Every store built for a
 * connection shares the same preferences, so a key that one connection stores for the other link of a dual
 * device (the out-of-band passkey) is seen by the other's store. A passkey request is answered with the
 * session key stored for the connection, at once or as soon as one is stored; a visible-mode request fails
 * once its timeout has passed without one. [connectionId] names the connection that the store was built for.
 */
class ConnectionAuthKeyStore(context: Context, val connectionId: String) : AuthKeyStore {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun storeSessionKey(connectionId: String, sessionKey: ByteArray) {
        preferences.edit().putString(key(connectionId, SESSION_KEY), encode(sessionKey)).apply()
    }

    override fun storeKeys(
        connectionId: String,
        sessionKey: ByteArray,
        deviceInitializationVector: ByteArray,
        hostInitializationVector: ByteArray
    ) {
        preferences.edit()
            .putString(key(connectionId, SESSION_KEY), encode(sessionKey))
            .putString(key(connectionId, DEVICE_IV), encode(deviceInitializationVector))
            .putString(key(connectionId, HOST_IV), encode(hostInitializationVector))
            .apply()
    }

    override fun hasKeys(connectionId: String): Boolean =
        getSessionKey(connectionId) != null && getDeviceInitializationVector(connectionId) != null &&
            getHostInitializationVector(connectionId) != null

    override fun getSessionKey(connectionId: String): ByteArray? = read(connectionId, SESSION_KEY)

    override fun getHostInitializationVector(connectionId: String): ByteArray? = read(connectionId, HOST_IV)

    override fun getDeviceInitializationVector(connectionId: String): ByteArray? = read(connectionId, DEVICE_IV)

    override fun requestKeyWithTimeout(connectionId: String, timeoutSecs: Int, callback: PasskeyCallback) {
        val request = awaitSessionKey(connectionId, callback) ?: return
        Handler(Looper.getMainLooper()).postDelayed({
            if (request.finish()) callback.onError("No passkey within $timeoutSecs seconds")
        }, timeoutSecs * 1000L)
    }

    override fun requestTemporaryKey(connectionId: String, callback: PasskeyCallback) {
        awaitSessionKey(connectionId, callback)
    }

    /**
     * Hands a stored session key to the callback at once and returns null; otherwise waits for one to be
     * stored and returns the waiting request.
     */
    private fun awaitSessionKey(connectionId: String, callback: PasskeyCallback): KeyRequest? {
        val request = KeyRequest(connectionId, callback)
        synchronized(waiting) { waiting.add(request) }
        preferences.registerOnSharedPreferenceChangeListener(request)
        getSessionKey(connectionId)?.let {
            if (request.finish()) callback.onKeyReady(it)
            return null
        }
        return request
    }

    private fun read(connectionId: String, name: String): ByteArray? =
        preferences.getString(key(connectionId, name), null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    /** One caller waiting for the session key of a connection; it is answered once. */
    private inner class KeyRequest(
        private val connectionId: String,
        private val callback: PasskeyCallback
    ) : SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, changed: String?) {
            if (changed != key(connectionId, SESSION_KEY)) return
            val sessionKey = getSessionKey(connectionId) ?: return
            if (finish()) callback.onKeyReady(sessionKey)
        }

        /** Stops waiting; true when this call ended the request. */
        fun finish(): Boolean {
            val ended = synchronized(waiting) { waiting.remove(this) }
            if (ended) preferences.unregisterOnSharedPreferenceChangeListener(this)
            return ended
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "connection-auth-keys"
        private const val SESSION_KEY = "session-key"
        private const val DEVICE_IV = "device-iv"
        private const val HOST_IV = "host-iv"

        /** The preferences hold their listeners weakly: the waiting requests are kept here. */
        private val waiting = mutableSetOf<Any>()

        private fun key(connectionId: String, name: String) = "$connectionId/$name"

        private fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
