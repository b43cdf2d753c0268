package app.settings3

import android.content.SharedPreferences

/**
 * Holds one flag in the given SharedPreferences and reads false until it is first set.
 */
class TrackingLogPreferences(val preferences: SharedPreferences) {

    var hasLoggedSimultaneousTracking: Boolean
        get() = preferences.getBoolean(HAS_LOGGED_SIMULTANEOUS_TRACKING, false)
        set(value) {
            // apply() updates memory at once and writes to disk in the background, so a read right
            // after the set already sees the value.
            preferences.edit().putBoolean(HAS_LOGGED_SIMULTANEOUS_TRACKING, value).apply()
        }

    /**
     * True once the activities of several recording devices have been logged, which is done once.
     */
    fun isActivityPromptDismissed(): Boolean = hasLoggedSimultaneousTracking

    companion object {
        private const val HAS_LOGGED_SIMULTANEOUS_TRACKING = "HAS_LOGGED_SIMULTANEOUS_TRACKING"
    }
}
