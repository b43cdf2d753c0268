package tokenmodel

import app.account.AccessTokenUiModel
import com.garmin.account.LoggedInStatus
import java.util.Date

/**
 * No token means not logged in; a token whose expiration has passed means logged in but expired.
 */
fun AccessTokenUiModel?.getLoggedInStatus(): LoggedInStatus = when {
    this == null -> LoggedInStatus.NotLoggedIn
    currentToken.expiration?.before(Date()) == true -> LoggedInStatus.LoggedInExpired
    else -> LoggedInStatus.LoggedInCurrent
}
