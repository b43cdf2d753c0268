/*
 * Moves paired-device data between the cached-device DAO, the capabilities DAO and the
 * supported-capability manager. retrieveDevice joins a cached device row with its capabilities
 * into an ExploreDeviceInfo. saveConnectionInfo stores capabilities first, then records the MAC
 * address for the mapped connection type. The parsing helpers turn absent or malformed strings
 * into null, which retrieveDevice then replaces with 0.
 */
package com.garmin.explore.deviceinteraction.pairing

import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.explore.devicedefs.pairing.DeviceConnectionType
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import device.pairing.toTypedUnitId
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import app.device.ConnectDeviceCapabilities
import logging.Logger2
import gfdi.messaging.DeviceInfo
import app.pairing3.ExploreDeviceInfo

class PairingDatabaseUtil(
    private val gcmCacheDevicesDao: GcmCacheDevicesDao,
    private val connectCapabilitiesDao: ConnectCapabilitiesDao,
    private val supportedCapabilitiesManager: GfdiSupportedCapabilityManager
) {

    /**
     * True only when the DAO returns a cached device for this unit and connection type.
     */
    suspend fun appHandlesConnectionTypeSuspend(unitId: UnitId, connectionType: DeviceConnectionType) : Boolean {
        return gcmCacheDevicesDao.deviceForConnectionTypeSuspend(unitId, connectionType) != null
    }

    suspend fun retrieveDevice(unitId: UnitId): DeviceInfo? {
        // If either source has nothing for this unit, the result is null; no partial object is
        // built.
        val capabilities = supportedCapabilitiesManager.deviceCapabilities(unitId) ?: return null
        val cachedDevice = gcmCacheDevicesDao.deviceSuspend(unitId) ?: return null
        // A missing BLE identifier or description becomes an empty string, and an unparseable part
        // number or software version becomes 0. configurationFlags keeps only distinct capability
        // int values.
        return ExploreDeviceInfo(
            connectionId = cachedDevice.preferredIdentifier,
            btcMacAddress = cachedDevice.classicIdentifier,
            configurationFlags = capabilities.map { it.intValue }.toSet(),
            bleMacAddress = cachedDevice.bleIdentifier ?: "",
            deviceName = cachedDevice.description ?: "",
            isDualBluetoothConnection = cachedDevice.hasBothConnections(),
            productNumber = parseVersionSegment(cachedDevice.partNumber) ?: 0,
            softwareVersion = (parseIntOrNull(cachedDevice.softwareVersion) ?: 0),
            unitId = cachedDevice.unitId.unitIdUnsignedLong(),
        )

    }

    /**
     * Unlike appHandlesConnectionTypeSuspend, this asks the DAO's connected check rather than
     * whether a cached row exists.
     */
    suspend fun deviceHandlesConnectionType(
        unitId: UnitId,
        connectionType: DeviceConnectionType
    ): Boolean = gcmCacheDevicesDao.isDeviceConnectedSuspend(unitId, connectionType)

    /**
     * Parses the four characters that start two positions after the first `-` of the part number
     * as an [Int]. Returns null if the part number is null or that portion can't be parsed.
     */
    fun parseVersionSegment(partNumber: String?): Int? {
        return try {
            partNumber?.let {
                // For "ab-c1234x", indexOf gives 2, the start is 4, and substring(4, 8) gives
                // "1234". With no '-', indexOf is -1, so the segment starts at index 1.
                val segmentStart = 2 + partNumber.indexOf("-")
                val segmentLength = 4
                // A string too short for the range or non-numeric text throws, and the catch turns
                // that into null.
                partNumber.substring(segmentStart, segmentStart + segmentLength).toInt()
            }
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Null, non-numeric text or a value outside Int range all yield null.
     */
    fun parseIntOrNull(value: String?): Int? {
        return if (value == null) {
            null
        } else {
            try {
                value.toInt()
            } catch (exception: Exception) {
                null
            }
        }
    }

    fun saveConnectionInfo(deviceInfoDTO: DeviceInfoDTO) {
        // Capabilities are saved even when the connection type code is unknown and no MAC update
        // follows.
        saveCapabilities(deviceInfoDTO)
        // Map connection type to DeviceConnectionType
        val connectionType =
            when (deviceInfoDTO.connectionType) {
                // Code 1 maps to BLE and 2 to BTC; any other code skips the MAC address update.
                1 -> {
                    DeviceConnectionType.BLE
                }
                2 -> {
                    DeviceConnectionType.BTC
                }
                else -> {
                    null
                }
            }
        if (connectionType != null) {
            gcmCacheDevicesDao.updateMacAddress(
                unitId = deviceInfoDTO.toTypedUnitId(),
                connectionType = connectionType,
                macAddress = deviceInfoDTO.macAddress
            )
        }
    }

    fun saveCapabilities(deviceInfoDTO: DeviceInfoDTO) {
        try {
            val capabilities = deviceInfoDTO.configuration
            deviceInfoDTO.displayName
            val deviceCapabilities = ConnectDeviceCapabilities(
                unitId = deviceInfoDTO.toTypedUnitId(),
                macAddress = deviceInfoDTO.macAddress,
                capabilities = capabilities.bytes
            )
            connectCapabilitiesDao.insert(deviceCapabilities)
        } catch (exception: Exception) {
            // Errors are only logged, so saveConnectionInfo still goes on to the MAC update.
            Logger2.d(exception)
        }
    }

    /**
     * Makes the same DAO call that saveConnectionInfo makes, for callers that already hold a typed
     * unit id and connection type.
     */
    fun updateMacAddress(unitId: UnitId, connectionType: DeviceConnectionType, macAddress: String) {
        gcmCacheDevicesDao.updateMacAddress(
            unitId = unitId,
            connectionType = connectionType,
            macAddress = macAddress
        )
    }
}
