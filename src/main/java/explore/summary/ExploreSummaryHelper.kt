/*
 * Derives summary inputs and line-file data from tracked events: it picks a summary source from a
 * name and asset type, finds the earliest plausible event time, and appends events to a line
 * file's point lists. The functions share no state.
 */
package explore.summary

import app.asset.LanviMexEvent
import app.geo.GarminPoint
import app.geo.fromDegrees
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.library.datastore.LineFileModel
import device.unit.UnitId
import java.util.Date
import java.util.concurrent.TimeUnit

fun createSourceFromName(
    summaryName: String?,
    assetType: ExploreLibrarySyncService.AssetType,
    unitId: UnitId
): SummaryGenerator.SummarySource {
    // A blank name such as "  " is treated like null and falls through to the asset-type choice.
    val sanitizedName = summaryName?.takeIf { it.isNotBlank() }
    return if (sanitizedName != null) {
        SummaryGenerator.SummarySource.UserProvided(sanitizedName)
    } else {
        when (assetType) {
            ExploreLibrarySyncService.AssetType.ASSET_TYPE_MAIN_HANDHELD ->
                SummaryGenerator.SummarySource.MainHandheld(
                    unitId = unitId
                )
            else -> SummaryGenerator.SummarySource.UserProvided(summary = null)
        }
    }
}

/**
 * Map keys are ignored. Events not strictly later than the cutoff are dropped, and null is
 * returned for an empty map or when every event is dropped.
 */
fun earliestEventDate(trackingEvents: Map<UByte, List<LanviMexEvent>>): Date? {
    val earliestSupportedEventDate = Date(1546300800000L) // 2019-1-1 GMT
    return trackingEvents.values
        .flatMap { events ->
            events.filter { it.timestamp > earliestSupportedEventDate } // ignore invalid dates
        }
        .minByOrNull { it.timestamp }?.timestamp
}

/**
 * Returns a new model built from the receiver's lists plus the events. Each list gets the events
 * in the same order, so positions, timestamps and states stay in step for the new events.
 */
fun LineFileModel.appendTrackingEvents(events: List<LanviMexEvent>) =
    LineFileModel(
        pointPart = LineFileModel.PointPart(
            genericPositions = pointPart?.genericPositions.orEmpty()
                .plus(
                    events.map {
                        GarminPoint.fromDegrees(
                            latitude = it.latitude,
                            longitude = it.longitude
                        ).value
                    }
                ),
            timestamps = pointPart?.timestamps.orEmpty()
                .plus(
                    events.map {
                        // Milliseconds are cut to whole seconds (5,999 ms gives 5 s), and then
                        // only the low 32 bits are kept as an Int.
                        TimeUnit
                            .MILLISECONDS
                            .toSeconds(it.timestamp.time)
                            .toUInt()
                            .toInt()
                    }
                ),
            assetStates = pointPart?.assetStates.orEmpty()
                .plus(
                    events.map {
                        // Stores the enum ordinal, so reordering the enum changes the saved
                        // values.
                        it.assetState.ordinal
                    }
                )
        )
    )
