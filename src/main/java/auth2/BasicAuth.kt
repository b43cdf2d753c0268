/*
 * Builds an HTTP Basic header value from a client's id and secret, Base64-encoded on one line.
 */
package auth2

import android.util.Base64

fun OAuth2DIClient.toBasicAuthHeader(): String {
    return "Basic ${Base64.encodeToString("$id:$secret".toByteArray(), Base64.NO_WRAP)}"
}
