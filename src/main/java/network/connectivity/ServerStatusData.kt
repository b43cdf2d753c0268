/*
 * Maintenance messages and dismiss flags, defaulting to empty, non-dismissible messages.
 */
package network.connectivity

data class ServerStatusData(
        val maintenanceCardMessage: String = "",
        val maintenanceBannerMessage: String = "",
        val cardDismissible: Boolean = false,
        val bannerDismissible: Boolean = false)
