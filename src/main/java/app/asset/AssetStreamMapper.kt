/*
 * Turns AssetStreamModel records into asset or tracking state views. A model whose rowId is null
 * maps to null and is left out of list results.
 */
package app.asset

fun AssetStreamModel.toAssetStreamState(): AssetStreamState? {
    // Both state types need a non-null id, so a missing rowId yields null.
    return rowId?.let { id ->
        AssetStreamState(
            id = id,
            sessionId = sessionId,
            unitId = unitId,
            trackingEventCount = trackingEventCount,
            summaryCount = summaryCount,
            isCurrent = isCurrent
        )
    }
}

fun List<AssetStreamModel>.toAssetStreamStates(): List<AssetStreamState> {
    // mapNotNull drops the null results, so the output can be shorter than the input.
    return mapNotNull {
        it.toAssetStreamState()
    }
}

fun AssetStreamModel.toTrackingStreamState(): TrackingStreamState? {
    return rowId?.let { id ->
        TrackingStreamState(
            id = id,
            sessionId = sessionId,
            unitId = unitId,
            trackedDogsCount = trackedDogsCount,
            trackedDevicesCount = trackedDevicesCount,
            isCurrent = isCurrent
        )
    }
}
fun List<AssetStreamModel>.toTrackingStreamStates(): List<TrackingStreamState> {
    return mapNotNull {
        it.toTrackingStreamState()
    }
}
