package app.inreach.model

/** Common type of the inReach model messages (ephemeris auth, navigation requests and events). */
interface ExternalMapsConfiguration : DeviceResponse
