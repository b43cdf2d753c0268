package oauth.signing

import java.net.HttpURLConnection
import java.net.URLEncoder
import java.util.Random
import oauth.signpost.http.HttpParameters
import oauth.signpost.signature.HmacSha1MessageSigner

/**
 * Format an OAuth 1.0a HMAC-SHA1 Authorization header for the given
 * HttpURLConnection. The signature covers the query parameters of the
 * request URL and, when given, the parameters of a www-form POST body.
 */
fun HttpURLConnection.buildAuthorizationHeader(
    userToken: String,
    userSecret: String,
    consumerKey: String,
    consumerSecret: String,
    oAuthTime: Long,
    oAuthNonce: Long,
    wwwFormUrlEncodedPostBody: String?
): String {
    val ms = HmacSha1MessageSigner()
    // Both secrets are set on the signer before anything is signed.
    ms.setTokenSecret(userSecret)
    ms.setConsumerSecret(consumerSecret)

    val para = HttpParameters()

    // Add any query params from the request url into the signing params.
    val query = url.query
    if (query != null) {
        para.putAll(oauth.signpost.OAuth.decodeForm(query), true)
    }

    // Add any www form parameters from a POST body.
    if (wwwFormUrlEncodedPostBody != null) {
        // Each pair is split at its first '='; a pair without one gets an empty value, and empty
        // pairs are skipped.
        for (paramStr in wwwFormUrlEncodedPostBody.split("&")) {
            if (paramStr.isEmpty()) continue
            val pairs = paramStr.split('=', limit = 2).toTypedArray()
            para.put(pairs[0], pairs.getOrElse(1) { "" }, false)
        }
    }

    para.put("oauth_consumer_key", consumerKey, true)
    // The same ms.signatureMethod value is signed here and sent in the header, so the two always match.
    para.put("oauth_signature_method", ms.signatureMethod, true)
    para.put("oauth_timestamp", oAuthTime.toString(), true)
    para.put("oauth_nonce", oAuthNonce.toString(), true)
    para.put("oauth_version", "1.0", true)
    para.put("oauth_token", userToken, true)

    // The signature is URL-encoded because it sits in a quoted header value.
    val sig = URLEncoder.encode(ms.sign(oauth.signpost.basic.HttpURLConnectionRequestAdapter(this), para), "UTF-8")

    // Only the signature is encoded; the token and key are inserted as given.
    return "OAuth " +
        "oauth_token=\"" + userToken + "\"," +
        "oauth_consumer_key=\"" + consumerKey + "\"," +
        "oauth_version=\"1.0\"," +
        "oauth_signature_method=\"" + ms.signatureMethod + "\"," +
        "oauth_timestamp=\"" + oAuthTime + "\"," +
        "oauth_nonce=\"" + oAuthNonce + "\"," +
        "oauth_signature=\"" + sig + "\""
}

/**
 * Add an OAuth 1.0a "Authorization" header built from the given
 * credentials, the current time in seconds and a
 * [java.util.Random.nextLong] nonce.
 *
 * Returns the connection (receiver).
 */
fun HttpURLConnection.addAuthorizationHeader(
    userToken: String,
    userSecret: String,
    consumerKey: String,
    consumerSecret: String,
    wwwFormUrlEncodedPostBody: String? = null
): HttpURLConnection {
    // addRequestProperty adds rather than replaces, so a second call leaves two Authorization
    // values.
    addRequestProperty(
        "Authorization",
        buildAuthorizationHeader(
            userToken,
            userSecret,
            consumerKey,
            consumerSecret,
            System.currentTimeMillis() / 1000L,
            Random().nextLong(),
            wwwFormUrlEncodedPostBody
        )
    )
    return this
}

/**
 * Add the OAuth 1.0a Authorization header derived from the given
 * [OAuth1Credential] bundle. The [wwwFormUrlEncodedPostBody]
 * parameters are included in the signature.
 */
fun HttpURLConnection.addCredentialAuthorizationHeader(
    credential: OAuth1Credential,
    wwwFormUrlEncodedPostBody: String? = null
): HttpURLConnection = addAuthorizationHeader(
    credential.userToken,
    credential.userSecret,
    credential.consumerKey,
    credential.consumerSecret,
    wwwFormUrlEncodedPostBody
)

/**
 * Same as [addCredentialAuthorizationHeader] without a POST body.
 */
fun HttpURLConnection.addAuthorizationHeader(
    credential: OAuth1Credential
): HttpURLConnection = addCredentialAuthorizationHeader(credential)
