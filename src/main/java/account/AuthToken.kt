/*
 * Pairs a token string with the client ID string it goes with.
 */
package account

interface AuthToken {
    val token: String
    val clientId: String
}
