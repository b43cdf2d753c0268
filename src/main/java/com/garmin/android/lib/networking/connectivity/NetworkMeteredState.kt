package com.garmin.android.lib.networking.connectivity

/**
 * Describes the current state of device network metered state
 *
 * @param priority The priority of metered state
 */
enum class NetworkMeteredState(val priority: Double) {
    /**
     * Temporary value signaling that the state hasn't been determined yet
     */
    UNKNOWN(0.0),

    /**
     * Active network is metered, data usage should be kept to a minimum
     */
    METERED(1.0),

    /**
     * Active network is temporarily not metered, data cap won't be exceeded,
     * but other apps could shift network to metered at any time
     */
    TEMPORARILY_NOT_METERED(2.0),

    /**
     * Active network is not metered, data usage can be unrestricted
     */
    NOT_METERED(3.0)
}
