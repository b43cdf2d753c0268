package com.garmin.android.library.mobileauth.model

import org.json.JSONObject

/**
 * Data representing the current user's Connect identification information.
 *
 * @property userProfileID The user's profile ID.
 * @property userDisplayNameID The user's display name ID.
 * @property userHasMBTesterRole `true` if the user has the MB Tester role; `false` otherwise.
 */
data class ConnectData(
    val userProfileID: Long,
    val userDisplayNameID: String,
    val userHasMBTesterRole: Boolean
) {
    companion object {
        internal enum class LibJsonKey(val keyName: String) {
            ROOT("connectData"),
            USER_PROFILE_ID("userProfileID"),
            USER_DISPLAY_NAME_ID("userDisplayNameID"),
            USER_HAS_MB_TESTER_ROLE("userHasMBTesterRole");
        }

        /**
         * Creates an instance from an auth lib format [json] {@link JSONObject}.
         */
        fun fromJson(json: JSONObject): ConnectData? {
            // Returns null when the ROOT object is absent. Inside it, missing fields default to 0,
            // an empty string and false.
            return json.optJSONObject(LibJsonKey.ROOT.keyName)?.run {
                ConnectData(
                    userProfileID = optLong(LibJsonKey.USER_PROFILE_ID.keyName, 0),
                    userDisplayNameID = optString(LibJsonKey.USER_DISPLAY_NAME_ID.keyName, ""),
                    userHasMBTesterRole = optBoolean(LibJsonKey.USER_HAS_MB_TESTER_ROLE.keyName, false)
                )
            }
        }
    }

    /**
     * Parses the auth lib data into an auth lib format {@link JSONObject}.
     *
     * @return The auth lib format {@link JSONObject}.
     */
    fun toJson(): JSONObject {
        // Writes the three fields flat, without the ROOT wrapper that fromJson expects. The caller
        // decides where this object is nested.
        return JSONObject().apply {
            put(LibJsonKey.USER_PROFILE_ID.keyName, userProfileID)
            put(LibJsonKey.USER_DISPLAY_NAME_ID.keyName, userDisplayNameID)
            put(LibJsonKey.USER_HAS_MB_TESTER_ROLE.keyName, userHasMBTesterRole)
        }
    }
}
