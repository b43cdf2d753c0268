package oauth.signing

/**
 * Container for the credentials the OAuth 1.0a HMAC-SHA1 signing
 * path needs.
 */
data class OAuth1Credential(
    val userToken: String,
    val userSecret: String,
    val consumerKey: String,
    val consumerSecret: String
)
