/*
 * Numeric server status plus maintenance data, which defaults to null.
 */
package network.connectivity

data class ServerStatusResponse(
        val serverStatus: Int,
        val serverStatusData: ServerStatusData? = null)
