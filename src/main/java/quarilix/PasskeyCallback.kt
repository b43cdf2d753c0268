/*
 * Key delivery callback whose deliverTemporaryKey turns a passkey string into bytes with
 * Auth.parseIntToBytes and then calls onKeyReady.
 */
package quarilix

import com.garmin.android.gfdi.auth.Auth

interface PasskeyCallback {
    fun onKeyReady(key: ByteArray)
    fun onError(message: String)

    fun deliverTemporaryKey(passkey: String) {
        val key = Auth.parseIntToBytes(passkey)
        onKeyReady(key)
    }
}
