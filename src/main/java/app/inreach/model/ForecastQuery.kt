/*
 * Models the two kinds of forecast request as subclasses, so callers pick a query by its type.
 */
package app.inreach.model

import java.util.Date
import java.util.UUID

sealed class ForecastQuery {
    data class LocationsAndForecastsQuery(
        val modifiedAfter: Date? = null
    ) : ForecastQuery()

    /**
     * Both inclusive time bounds default to null, so only the forecast UUID needs to be passed.
     */
    data class ForecastDetailQuery(
        val forecastUuid: UUID?,
        val detailTimeBeginInclusive: Date? = null,
        val detailTimeEndInclusive: Date? = null
    ) : ForecastQuery()
}
