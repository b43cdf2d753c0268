package com.garmin.account

/**
 * This enum represents the state of the current login. So if the user has entered a username and corresponding password
 * the state SHOULD be "logged in" but may have expired.
 */
enum class LoggedInStatus {
    /**
     * Only LoggedInCurrent implies a usable token; an expired login still counts as logged in.
     */
    NotLoggedIn,        // User has possibly never logged in, has logged out or been logged out
    LoggedInExpired,    // User has logged in, but they're access token has expired
    LoggedInCurrent;    // Everything is good
}
