/*
 * Suspending contract for fetching one device unit's state by UnitId.
 */
package app.explore.di

import device.unit.UnitId

interface DeviceUnitFetcher {
    suspend fun fetchUnitState(deviceUnitId: UnitId)
}
