package app.legacy.connection

import com.garmin.device.datatypes.DeviceProfile

/** A device that has connected, as the connection callbacks receive it. */
data class DeviceConnectedEvent(val profile: DeviceProfile)
