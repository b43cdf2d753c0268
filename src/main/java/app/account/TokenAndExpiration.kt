/*
 * Pairs a token string with an expiry date, which is null when unknown.
 */
package app.account

import java.util.Date

data class TokenAndExpiration(val token: String, val expiration: Date?)
