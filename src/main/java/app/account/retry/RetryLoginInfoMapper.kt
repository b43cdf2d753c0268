/*
 * Converts login retry data between the controller's nested form and a flat parcel form, and back
 * again. Going out, the access token's fields are flattened and the account type is stored as its
 * enum ordinal. Coming in, the nested token is rebuilt and the type is looked up from that
 * ordinal. The two functions must stay field-for-field in step so that a round trip gives back the
 * same values.
 */
package app.account.retry

import com.garmin.account.AccountManager
import com.garmin.account.ExploreAccountType
import com.garmin.account.creation.LoginFlowController
import com.garmin.account.network.AccessToken
import ui.account.creation.ParcelRetryLoginInfo

fun LoginFlowController.RetryLoginInfo.toParcelRetryLoginInfo() =
    ParcelRetryLoginInfo(
        date = accessTokenWithTime.date,
        accessToken = accessTokenWithTime.accessToken.accessToken,
        customerId = accessTokenWithTime.accessToken.customerId,
        expireInSeconds = accessTokenWithTime.accessToken.expireInSeconds,
        refreshToken = accessTokenWithTime.accessToken.refreshToken,
        refreshTokenExpiresIn = accessTokenWithTime.accessToken.refreshTokenExpiresIn,
        scope = accessTokenWithTime.accessToken.scope,
        tokenType = accessTokenWithTime.accessToken.tokenType,
        exploreAccountTypeInt = accountType.ordinal,
        accountUuid = accountUuid,
    )

/**
 * The ordinal only maps back to the same account type while the ExploreAccountType declaration
 * order is unchanged. If fromOrdinal returns null for the stored int, the !! throws.
 */
fun ParcelRetryLoginInfo.toLoginFlowState() =
    LoginFlowController.RetryLoginInfo(
        accessTokenWithTime = AccountManager.AccessTokenWithTime(
            accessToken = AccessToken(
                accessToken = accessToken,
                customerId = customerId,
                expireInSeconds = expireInSeconds,
                refreshToken = refreshToken,
                refreshTokenExpiresIn = refreshTokenExpiresIn,
                scope = scope,
                tokenType = tokenType,
            ),
            date = date,
        ),
        accountType = ExploreAccountType.fromOrdinal(exploreAccountTypeInt)!!,
        accountUuid = accountUuid,
    )
