/*
 * Holds an audience, user id, scope and access-token expiry as private immutable values,
 * supporting value comparison and Java serialization. equals and hashCode use all four fields, so
 * two instances match only when every field matches. toString shows each field.
 */
package com.garmin.android.library.mobileauth.model

import java.io.Serializable

/**
 * OAuth2ITTokenInfo
 *
 * @property audience designated audience
 * @property userId designated userId
 * @property scope designated scope
 * @property accessTokenExpireDateUTC UTC timestamp when the token expires
 */
internal class OAuth2ITTokenInfo(
    private val audience: String,
    private val userId: String,
    private val scope: String,
    private val accessTokenExpireDateUTC: Long
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is OAuth2ITTokenInfo)
            return false

        if (audience != other.audience)
            return false

        if (userId != other.userId)
            return false

        if (scope != other.scope)
            return false

        if (accessTokenExpireDateUTC != other.accessTokenExpireDateUTC)
            return false

        return true
    }

    /**
     * Combines the four fields with the multiply-by-31 scheme, in the same order equals checks
     * them, so equal instances give equal hashes.
     */
    override fun hashCode(): Int {
        var result: Int
        result = audience.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + scope.hashCode()
        result = 31 * result + accessTokenExpireDateUTC.hashCode()
        return result
    }

    override fun toString(): String {
        return "OAuth2ITTokenInfo(audience='$audience', userId=$userId, scope='$scope', accessTokenExpireDateUTC=$accessTokenExpireDateUTC)"
    }
}
