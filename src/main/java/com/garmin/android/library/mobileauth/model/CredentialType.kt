package com.garmin.android.library.mobileauth.model

/**
 * The kinds of credential the library can obtain for the app.
 *
 * @property value The name under which mobile_auth_config.xml's 'ssoCredentials' lists it
 * @property rateLimitGroup The group whose rate limit applies to its requests: the connect API and
 * DI hosts for the OAuth1 connect and OAuth2 DI credentials, the IT services for OAuth2 IT
 */
enum class CredentialType(val value: String, internal val rateLimitGroup: RateLimitGroup) {
    OAUTH1_CONNECT("OAUTH1_CONNECT", RateLimitGroup.DI),
    OAUTH2_DI("OAUTH2_DI", RateLimitGroup.DI),
    OAUTH2_IT("OAUTH2_IT", RateLimitGroup.IT),
}
