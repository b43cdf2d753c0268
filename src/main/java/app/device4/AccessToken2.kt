package app.device4

import androidx.room.Entity
import java.util.Date
import java.util.UUID

/**
 * One row of the access_token table: the customer's OAuth access token with its lifetime in seconds from
 * startTime, the refresh token with its own lifetime, whether the server has rejected either, and the account
 * environment (exploreDeploymentEnvironment, the ExploreAccountType code) it was issued by.
 */
@Entity(tableName = "access_token", primaryKeys = ["customerId"])
data class AccessToken2(
    val customerId: UUID,
    val accessToken: String?,
    val accessTokenInvalid: Boolean,
    val expireInSeconds: Long,
    val refreshToken: String?,
    val refreshTokenExpiresIn: Long?,
    val refreshTokenInvalid: Boolean,
    val scope: String?,
    val tokenType: String?,
    val startTime: Date,
    val exploreDeploymentEnvironment: Int
) {
    fun token(): String? = accessToken

    fun customerId(): UUID = customerId

    fun issuedAt(): Date = startTime

    fun expiresIn(): Long = expireInSeconds

    fun refreshExpiresIn(): Long? = refreshTokenExpiresIn

    fun refreshToken(): String? = refreshToken
}
