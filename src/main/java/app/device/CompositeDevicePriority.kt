package app.device

/**
 * A paired device's rank when several could serve one purpose: the device whose records were connected most
 * recently ranks highest; a device never connected ranks 0.
 */
val CompositeDevice.priority: Long
    get() = devices.maxOfOrNull { it.lastConnectedTimestamp ?: 0L } ?: 0L
