/*
 * Holds the customer id, current token, optional refresh token and account type for display.
 */
package app.account

import com.garmin.account.ExploreAccountType
import java.util.UUID

data class AccessTokenUiModel(
    val customerId: UUID,
    val currentToken: TokenAndExpiration,
    val refreshToken: TokenAndExpiration?,
    val exploreAccountType: ExploreAccountType
)
