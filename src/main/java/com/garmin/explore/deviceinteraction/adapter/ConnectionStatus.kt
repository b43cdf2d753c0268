/*
 * Two-state connection status: a device is either disconnected or connected.
 */
package com.garmin.explore.deviceinteraction.adapter

enum class ConnectionStatus {
    DISCONNECTED,
    CONNECTED,
}
