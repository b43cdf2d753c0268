package app.devices2

/**
 * A null isInreachActivated means unknown. The banners treat only false as not activated.
 * isPromptActive marks the status emitted while there is no messaging device and a prompt stands
 * in its place.
 */
data class DeviceStatus(
    val isConnected: Boolean = false,
    val isInreachActivated: Boolean? = null,
    val isMailboxCheckInProgress: Boolean = false,
    val isDelegated: Boolean = false,
    val isPromptActive: Boolean = false,
)
