/*
 * Exposes a user's locale, country code and five account flags as read-only values.
 */
package account

interface UserSettings {
    val locale: String

    val isNotificationsEnabled: Boolean

    val isOptedIn: Boolean

    val isShareEnabled: Boolean

    val isVerified: Boolean

    val isEnabled: Boolean

    val countryCode: String
}
