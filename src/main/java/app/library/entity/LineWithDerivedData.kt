package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import java.util.Date

/**
 * Line data along with the useful derived data. Note that [latitude], [longitude] and [startDate] could
 * be null.
 */
data class LineWithDerivedData(
        val line: ExploreLibrarySyncService.Line,
        val latitude: Double?,
        val longitude: Double?,
        val startDate: Date?
)
