package app.inreach.model

/** LiveTrack OAuth credentials. */
data class OAuthCredentials(
    val consumerKey: String,
    val consumerSecret: String,
    val oauthToken: String,
    val oauthSecret: String
)
