/*
 * Holds the display state for one saved line's details screen: identity, type icon and color, map
 * bounds and key points, formatted text, navigation and export flags, collection membership, notes
 * and an optional elevation chart. Every field has a default, so a blank state can be shown before
 * data arrives and later replaced through copy() with loaded values.
 */
package app.line.nav

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import app.activitysummary.ChartState
import app.collections.nav.CollectionItemModel
import display.assets.colorValue
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import java.util.UUID
import ui.collection.LibraryLinePoints

/**
 * Points and bounds default to GeoUtils.emptyPoint(), and namedPoints, notes and
 * elevationChartState stay null when absent; a new instance gets a random uuid, while copy() keeps
 * the existing one.
 */
data class LineDetailsUiState(
    val uuid: UUID = UUID.randomUUID(),
    val name: String = "",
    val lineType: LineType = LineType.COURSE,
    val iconRes: Int = R.drawable.ic_course,
    val lineColor: Int = LineColor.DEFAULT.colorValue(),
    val mbr: GeoRect2 = GeoRect2(GeoUtils.emptyPoint(), GeoUtils.emptyPoint()),
    val namedPoints: LibraryLinePoints? = null,
    val centerPoint: GeoPoint2dDegrees = GeoUtils.emptyPoint(),
    val startPoint: GeoPoint2dDegrees = GeoUtils.emptyPoint(),
    val endPoint: GeoPoint2dDegrees = GeoUtils.emptyPoint(),
    val formattedDistance: String = "",
    val formattedDirection: String = "",
    val canNavigate: Boolean = false,
    val canExport: Boolean = false,
    val collectionList: List<CollectionItemModel> = emptyList(),
    val notes: String? = null,
    val formattedLength: String = "",
    val formattedElevationGain: String = "",
    val formattedCreationDate: String = "",
    val elevationChartState: ChartState? = null,
)
