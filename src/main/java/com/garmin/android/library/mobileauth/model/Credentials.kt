package com.garmin.android.library.mobileauth.model

import org.json.JSONObject

/**
 * Data referencing the current client's valid credentials.
 *
 * @property oAuth1ConnectData The current client's [OAuth1ConnectData], or `null` if none exists.
 * @property oAuth2ITData The current client's [OAuth2ITData], or `null` if none exists.
 * @property oAuth2DIData The current client's [OAuth2DIData], or `null` if none exists.
 */
data class Credentials(
    var oAuth1ConnectData: OAuth1ConnectData? = null,
    var oAuth2ITData: OAuth2ITData? = null,
    var oAuth2DIData: OAuth2DIData? = null
) {
    companion object {
        internal enum class LibJsonKey(val keyName: String) {
            ROOT("credentials");
        }
    }


    /**
     * Whether at least one credential set exists.
     */
    fun hasAnyCredentials(): Boolean = oAuth1ConnectData != null || oAuth2ITData != null || oAuth2DIData != null

    /**
     * Parses this instance's data into an auth lib format {@link JSONObject}.
     *
     * @return The auth lib format {@link JSONObject} if this instance contains at least one credential set, `null` otherwise.
     *
     * @see hasAnyCredentials
     */
    fun toJson(): JSONObject? {
        // Returns null rather than an empty object when no credential set exists.
        if (!hasAnyCredentials()) return null

        // Each present set goes under its own type's ROOT key. Absent sets are left out, not
        // written as JSON null.
        return JSONObject().apply {
            oAuth1ConnectData?.also { put(OAuth1ConnectData.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }
            oAuth2ITData?.also { put(OAuth2ITData.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }
            oAuth2DIData?.also { put(OAuth2DIData.Companion.LibJsonKey.ROOT.keyName, it.toJson()) }
        }
    }
}
