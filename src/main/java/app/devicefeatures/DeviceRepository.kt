package app.devicefeatures

import device.unit.UnitId
import kotlinx.coroutines.flow.Flow

/**
 * Type of repositories that need to be queried for devices.
 *
 * The connected devices are read through the extension function [getConnectedDevices].
 */
interface DeviceRepository {
    /**
     * Queries and returns a result.
     */
    fun getQueryResult(): QueryResult

    /**
     * Reactive API on the query result.
     */
    fun observeQueryResult(): Flow<QueryResult>

    /**
     * Result obtained from the query method [getQueryResult].
     */
    sealed class QueryResult {
        // An empty devices list is still a success and yields an empty set, not null.
        data class Success(val devices: List<Device>) : QueryResult()

        object AppNotInstalled : QueryResult() {
            override fun toString() = "App not installed"
        }

        object NullCursor : QueryResult() {
            override fun toString() = "Null Cursor"
        }

        data class ExceptionResult(val error: Throwable) : QueryResult() {
            override fun toString() = "Exception(e=$error)"
        }
    }

    /**
     * unitId is unsigned and becomes a UnitId when converted.
     */
    data class Device(
        val unitId: UInt,
    )
}

/**
 * Handles the query outcome first, then returns unit ids only for Success; every other result
 * yields null.
 */
fun DeviceRepository.getConnectedDevices(): Set<UnitId>? {
    val queryResult = getQueryResult()
    handleQueryResult(queryResult)
    return queryResult.toUnitIds()
}
