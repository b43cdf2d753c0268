/*
 * Suspends to look up a name string for a given unit id.
 */
package analytics.device

import device.unit.UnitId

interface DeviceNameResolver {
    suspend fun resolveName(unitId: UnitId): String
}
