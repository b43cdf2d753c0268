/*
 * A missing token or expiry means not logged in; an expiry at or before the current time counts as
 * expired.
 */
package app.account

import com.garmin.account.LoggedInStatus

fun AccessTokenUiModel?.toLoggedInStatus() =
    when (this?.currentToken?.expiration?.time) {
        null -> LoggedInStatus.NotLoggedIn
        in Long.MIN_VALUE..System.currentTimeMillis() -> LoggedInStatus.LoggedInExpired
        else -> LoggedInStatus.LoggedInCurrent
    }
