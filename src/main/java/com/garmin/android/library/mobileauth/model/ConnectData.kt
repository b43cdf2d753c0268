package com.garmin.android.library.mobileauth.model

import org.json.JSONObject

/**
 * Data representing the current user's Connect identification information.
 *
 * @property userProfileId The user's profile ID.
 * @property userDisplayNameId The user's display name ID.
 * @property userHasMbTesterRole `true` if the user has the MB Tester role; `false` otherwise.
 */
data class ConnectData(
    val userProfileId: Long,
    val userDisplayNameId: String,
    val userHasMbTesterRole: Boolean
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
                    userProfileId = optLong(LibJsonKey.USER_PROFILE_ID.keyName, 0),
                    userDisplayNameId = optString(LibJsonKey.USER_DISPLAY_NAME_ID.keyName, ""),
                    userHasMbTesterRole = optBoolean(LibJsonKey.USER_HAS_MB_TESTER_ROLE.keyName, false)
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
            put(LibJsonKey.USER_PROFILE_ID.keyName, userProfileId)
            put(LibJsonKey.USER_DISPLAY_NAME_ID.keyName, userDisplayNameId)
            put(LibJsonKey.USER_HAS_MB_TESTER_ROLE.keyName, userHasMbTesterRole)
        }
    }
}
