/*
 * Holds one OAuth2 client id and secret, used for Basic authentication.
 */
package auth2

data class OAuth2DIClient(val id: String, val secret: String)
