package com.garmin.device.ble;

/**
 * Reported through onConnectFailed, where several exit conditions collapse into one value.
 */
public enum ConnectionFailure {
    BLUETOOTH_UNAVAILABLE,

    // Scan
    SCAN_FAILED,
    SCAN_TIMEOUT,

    NULL_GATT_HANDLE,

    CONNECT_GATT_TIMEOUT,
    CONNECT_GATT_FAILURE,

    AUTHENTICATION,

    DISCOVER_SERVICE_FAILURE,
    DISCOVER_SERVICE_TIMEOUT,

    PREMATURE_DISCONNECT,

    // The system removed the bonding with the device
    SYSTEM_BONDING_LOST,

    CREATE_BOND_FAILURE;
}
