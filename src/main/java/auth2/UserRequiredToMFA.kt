package auth2

import com.garmin.android.library.mobileauth.model.GarminEnvironment

/**
 * garminAccountSerialized defaults to null when no account data is supplied.
 */
data class UserRequiredToMFA(
    /**
     * Bool indicating if MFA is required or not
     */
    val booleanValue: Boolean,

    val environment: GarminEnvironment,

    /**
     * Serialized GarminAccount info
     */
    val garminAccountSerialized: String? = null
) {
}
