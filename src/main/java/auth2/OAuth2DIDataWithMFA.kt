/*
 * Parses an OAuth2 token JSON response into token data plus an optional MFA token. parse reads the
 * raw string, hands the MFA fields to parseMfaToken, the space-separated scope string to
 * splitScopes and each relative lifetime to toExpiryMillis, which turns seconds into an absolute
 * epoch-millisecond time.
 */
package auth2

import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

/**
 * The data to represent the result of an OAuth2 authorization
 */
data class OAuth2DIDataWithMFA(val mfaTokenData: MFATokenData?, val oAuth2DIData: OAuth2DIData) {

    companion object Parser {

        /**
         * access_token, refresh_token, expires_in and refresh_token_expires_in are required, and a
         * missing or mistyped one throws JSONException; a missing scope only leaves scopes null.
         */
        @Throws(JSONException::class)
        fun parse(jsonStr: String): OAuth2DIDataWithMFA {
            val json = JSONObject(jsonStr)
            val mfaToken = parseMfaToken(json)
            val scopes = splitScopes(" ", json.optString("scope", ""))
            val accessToken = json.getString("access_token")
            val refreshToken = json.getString("refresh_token")
            val accessTokenExpirationMillis = toExpiryMillis(json.getInt("expires_in"))
            val refreshTokenExpirationMillis = toExpiryMillis(json.getInt("refresh_token_expires_in"))
            return OAuth2DIDataWithMFA(
                mfaToken,
                OAuth2DIData(scopes, accessToken, refreshToken, accessTokenExpirationMillis, refreshTokenExpirationMillis)
            )
        }

        /**
         * When mfa_token is non-blank, mfa_expiration_timestamp_millis must be present or
         * JSONException is thrown; an absent or blank token yields null.
         */
        @Throws(JSONException::class)
        fun parseMfaToken(json: JSONObject): MFATokenData? {
            val rawToken = json.optString("mfa_token", "")
            return if (rawToken.isNotBlank()) {
                val expirationTs = json.getLong("mfa_expiration_timestamp_millis")
                MFATokenData(rawToken, expirationTs)
            } else {
                null
            }
        }

        fun splitScopes(delimiter: String, scopes: String): Set<String>? {
            // Example: "read write" gives {read, write}; repeated scopes collapse in the set, and
            // a blank string gives null rather than an empty set.
            return if (scopes.isNotBlank()) scopes.trim().split(delimiter).toSet() else null
        }

        fun toExpiryMillis(expiresInSeconds: Int): Long {
            val calendar = MobileAuthUtil.getUtcCalendar()
            calendar.clear()
            // Example: 3600 seconds read at current time T gives T plus 3,600,000 ms, so both
            // expiries count from the moment of parsing, not from when the server answered.
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(Calendar.SECOND, expiresInSeconds)
            return calendar.timeInMillis
        }
    }
}
