/*
 * Loads stored capability flag arrays from the DAO and decodes each one into a set of
 * capabilities. Callers can get this once through suspend calls or continuously through an
 * Observable stream. Every path goes through decodeCapabilities, which tests each enum entry
 * against the bytes with isSetIn.
 */
package com.garmin.explore.deviceinteraction

import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import device.pairing.GfdiSupportedCapabilityEntry
import io.reactivex.Observable
import device.unit.UnitId

class GfdiSupportedCapabilityManager(
    val connectCapabilitiesDao: ConnectCapabilitiesDao,
) {

    /**
     * Returns null when the unit has no rows, so callers can tell an unknown unit from one with no
     * capabilities. If one unit has several rows, their capabilities are merged into one set.
     */
    suspend fun deviceCapabilities(unitId: UnitId): Set<GfdiSupportedCapability>? {
        return connectCapabilitiesDao.loadByUnitIDSuspend(unitId)
            .takeIf { it.isNotEmpty() }
            ?.flatMap {
                it.capabilities.decodeCapabilities()
            }
            ?.toSet()
    }

    suspend fun pairedDevicesCapabilitiesSuspendable(): List<GfdiSupportedCapabilityEntry> {
        return connectCapabilitiesDao.loadAllSuspendable()
            .map { entity ->
                GfdiSupportedCapabilityEntry(
                    unitId = entity.unitId,
                    supportedCapabilities = entity.capabilities.decodeCapabilities(),
                )
            }
    }

    /**
     * True if any paired device's flags include the capability.
     */
    suspend fun pairedDevicesHaveCapabilitySuspend(capability: GfdiSupportedCapability): Boolean {
        return connectCapabilitiesDao.loadAllSuspendable()
            .flatMap { it.capabilities.decodeCapabilities() }
            .contains(capability)
    }

    fun observePairedDevicesCapabilities(): Observable<List<GfdiSupportedCapabilityEntry>> {
        return connectCapabilitiesDao.loadAllStream()
            .map { list ->
                list.map { entity ->
                    GfdiSupportedCapabilityEntry(
                        unitId = entity.unitId,
                        supportedCapabilities = entity.capabilities.decodeCapabilities(),
                    )
                }
            }
    }

    /**
     * Maps each list the stream emits to false when the unit has no entry or lacks
     * REALTIME_SETTINGS, and to true otherwise.
     */
    fun observeWelnoNix(unitId: UnitId): Observable<Boolean> {
        return observePairedDevicesCapabilities()
            .map { capabilitiesEntries ->
                val deviceEntry = capabilitiesEntries.firstOrNull { it.unitId == unitId }
                deviceEntry?.supportedCapabilities?.contains(GfdiSupportedCapability.REALTIME_SETTINGS) == true
            }
    }

    /**
     * A null array gives an empty set, because isSetIn returns false for null.
     */
    private fun ByteArray?.decodeCapabilities(): Set<GfdiSupportedCapability> {
        return GfdiSupportedCapability.values()
            .filter { capability ->
                capability.isSetIn(this)
            }
            .toSet()
    }

}
