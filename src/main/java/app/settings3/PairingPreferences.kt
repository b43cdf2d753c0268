package app.settings3

import android.content.SharedPreferences

class PairingPreferences(private val sharedPreferences: SharedPreferences) {

    // Whether the user has paired multiple devices / accessories
    fun hasPairedMultipleDevices() = sharedPreferences.getBoolean(SP_KEY_HAS_PAIRED_MULTIPLE_DEVICES, false)

    // Stores whether the user has paired multiple devices / accessories
    fun setHasPairedMultipleDevices(hasPairedMultipleDevices: Boolean) {

        // apply() writes to disk asynchronously, but the new value is readable at once.
        sharedPreferences.edit().putBoolean(SP_KEY_HAS_PAIRED_MULTIPLE_DEVICES, hasPairedMultipleDevices).apply()
    }

    companion object {

        /**
         * Renaming this key loses stored flags, because a missing key reads as false.
         */
        private const val SP_KEY_HAS_PAIRED_MULTIPLE_DEVICES = "HAS_PAIRED_MULTIPLE_DEVICES"
    }
}
