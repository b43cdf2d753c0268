/*
 * Defines three connection kinds as enum constants: persistent, pairing and probe.
 */
package com.garmin.android.deviceinterface.connection.ble

enum class ConnectType {
    PERSISTENT,
    PAIRING,
    PROBE;
}
