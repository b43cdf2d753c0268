/*
 * Turns a nullable access token into the UI model, deriving absolute expiry dates from the issue
 * time plus lifetimes given in seconds.
 */
package app.account

import app.device4.AccessToken2
import mapper.DeviceMapper
import java.util.Date
import java.util.concurrent.TimeUnit

fun AccessToken2.expirationTimeMs(): Long {
    // Issued at 1,000 ms with expiresIn 60 gives 1,000 + 60,000 = 61,000 ms.
    return issuedAt().time + TimeUnit.SECONDS.toMillis(expiresIn())
}

fun AccessToken2.refreshExpirationTimeMs(): Long? {
    return this.refreshExpiresIn()?.let { issuedAt().time + TimeUnit.SECONDS.toMillis(it) }
}

fun AccessToken2?.toAccessTokenUiModel(): AccessTokenUiModel? {
    // A null receiver or a null token string yields null.
    val token = this?.token() ?: return null

    val refreshExpiration = this.refreshExpirationTimeMs()
    val refreshToken = this.refreshToken()

    return AccessTokenUiModel(
        customerId = this.customerId(),
        currentToken =
            TokenAndExpiration(
                token = token,
                expiration = Date(this.expirationTimeMs())
            ),
        refreshToken =
            refreshToken?.let {
                // A refresh token without a refresh lifetime keeps a null expiration.
                TokenAndExpiration(
                    token = it,
                    expiration = refreshExpiration?.let { time -> Date(time) }
                )
            },
        exploreAccountType = DeviceMapper.exploreAccountType(this)
    )
}
