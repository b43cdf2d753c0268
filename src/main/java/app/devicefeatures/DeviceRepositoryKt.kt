/*
 * Logs the outcome of a device query and turns a successful device list into a set of unit IDs;
 * every non-success result gives null instead.
 */
package app.devicefeatures

import device.unit.UnitId
import timber.log.Timber

fun DeviceRepository.handleQueryResult(queryResult: DeviceRepository.QueryResult) {
    when (queryResult) {
        is DeviceRepository.QueryResult.ExceptionResult -> Timber.e(queryResult.error)
        DeviceRepository.QueryResult.NullCursor -> Timber.w("%s", queryResult)
        is DeviceRepository.QueryResult.Success -> queryResult.toUnitIds()
        // A missing app is neither logged nor treated as an error.
        DeviceRepository.QueryResult.AppNotInstalled -> Unit
    }
}

/**
 * Converts the query result into a set of unique device identifiers (unit IDs).
 */
fun DeviceRepository.QueryResult.toUnitIds(): Set<UnitId>? {
    // Duplicate unit IDs collapse into one entry, and an empty device list gives an empty set
    // rather than null, so callers can tell a query that found no devices from one that failed.
    val deviceSet = when (this) {
        is DeviceRepository.QueryResult.Success -> this.devices.map {
            device -> UnitId(device.unitId)
        }.toSet()

        else -> null
    }
    return deviceSet
}
