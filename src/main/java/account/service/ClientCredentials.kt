package account.service

/**
 * Credentials a client presents: a token and a client ID, both read-only.
 */
interface ClientCredentials {
    /**
     * The client token.
     */
    val token: String

    /**
     * The client ID.
     */
    val clientId: String
}
