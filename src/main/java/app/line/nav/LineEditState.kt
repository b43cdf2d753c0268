/*
 * Holds a line's editable fields with defaults for a new line; the color is kept as the LineColor
 * enum, unlike the Int used in LineDetailsUiState.
 */
package app.line.nav

import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import geo3.GeoRect2
import geo3.GeoUtils
import java.util.Date
import java.util.UUID

data class LineEditState(
    val uuid: UUID = UUID.randomUUID(),
    val lineType: LineType = LineType.COURSE,
    val name: String = "",
    val creationDate: Date? = null,
    val mbr: GeoRect2 = GeoRect2(GeoUtils.emptyPoint(), GeoUtils.emptyPoint()),
    val lineColor: LineColor = LineColor.DEFAULT,
)
