/*
 * Holds two registration outcome flags, both false unless set.
 */
package pairing5

data class RegistrationResult(
    val isActivityTrackerUpdated: Boolean = false,
    val isNewRegistration: Boolean = false
)
