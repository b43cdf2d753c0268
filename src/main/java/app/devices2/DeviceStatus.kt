package app.devices2

/**
 * A null isInreachActivated means unknown. The banners treat only false as not activated.
 */
data class DeviceStatus(
    val isConnected: Boolean = false,
    val isInreachActivated: Boolean? = null,
    val isMailboxCheckInProgress: Boolean = false,
    val isDelegated: Boolean = false,
)
