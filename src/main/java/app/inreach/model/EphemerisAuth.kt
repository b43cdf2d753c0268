/*
 * Groups consumer and token credentials for ephemeris authorization, and also serves as an
 * external maps configuration.
 */
package app.inreach.model

sealed class EphemerisAuth : ExternalMapsConfiguration {
    data class EphemerisOauthData(
        val consumerKey: String = "",
        val consumerSecret: String = "",
        val token: String = "",
        val tokenSecret: String = ""
    ) : EphemerisAuth()
}
