/*
 * Caches a version code kept in SharedPreferences: it is read lazily once, and each set writes
 * through so that memory and storage stay equal.
 */
package app.version

import android.content.SharedPreferences

class NotifiedVersionStore(private val preferences: SharedPreferences) {
    private var notifiedVersionCode = 0
    private var loaded = false

    fun getNotifiedVersionCode(): Int {
        if (!loaded) {
            // A missing key yields 0, so a store that was never set reports 0.
            notifiedVersionCode = preferences.getInt(LAST_NOTIFIED_VERSION_CODE, 0)
            loaded = true
        }
        return notifiedVersionCode
    }

    fun setNotifiedVersionCode(value: Int) {
        notifiedVersionCode = value
        preferences.edit().putInt(LAST_NOTIFIED_VERSION_CODE, value).apply()
        loaded = true
    }

    companion object {
        private const val LAST_NOTIFIED_VERSION_CODE = "LAST_NOTIFIED_VERSION_CODE"
    }
}
