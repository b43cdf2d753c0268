package com.garmin.android.library.mobileauth.model

/**
 * OAuthTokenGrantor enum type values represent the different methods used to authorize a user
 */
internal enum class OAuthTokenGrantor {
    /**
     * Represents a value for an authorization grant via OAuth1 Connect
     */
    OAUTH1_CONNECT,
    /**
     * Represents a value for an authorization grant via OAuth2 DI
     */
    OAUTH2_DI,
    /**
     * Represents a value for an authorization grant via OAuth2 IT
     */
    OAUTH2_IT
}
