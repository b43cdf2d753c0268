/*
 * Pairs a service URL with its ticket, and toString quotes both values.
 */
package auth2

data class ITServiceTicket (
    val serviceUrl: String,
    val serviceTicket: String
) {
    override fun toString(): String {
        return "ITServiceTicket(serviceUrl='$serviceUrl', serviceTicket='$serviceTicket')"
    }
}
