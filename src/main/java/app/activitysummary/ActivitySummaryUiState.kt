/*
 * Holds the display state for one activity summary: identifying id, formatted title, date and type
 * texts, three value and unit field pairs, icon, map bounds, start and end points, and chart
 * states. Every property has a default, so the class can be built with no arguments. The title
 * helper reads a string resource, so it can only be called from a composable.
 */
package app.activitysummary

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import display.assets.ActivityResources
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils
import java.util.UUID
import ui.compose.util.ActivityType

data class ActivitySummaryUiState(
    val uuid: UUID = UUID.randomUUID(),
    val mapPickTitle: String? = null,
    val defaultLibraryFormattedTime: String = "",
    val detailedActivityType: Activity = Activity.DEFAULT,
    val activityTypeName: String = "",
    @DrawableRes val iconRes: Int = ActivityResources.solidIconResId(Activity.DEFAULT),
    val outlined: Boolean = false,
    val formattedDate: String = "",
    val firstFieldValue: String = "",
    val firstFieldUnit: String = "",
    val secondFieldValue: String = "",
    val secondFieldValueUnit: String = "",
    val thirdFieldValue: String = "",
    val thirdFieldValueUnit: String = "",
    val activityType: ActivityType = ActivityType.TRACK_ME,
    val mbr: GeoRect2 = GeoRect2(GeoUtils.getEmpty(), GeoUtils.getEmpty()),
    val startPoint: GeoPoint2dDegrees = GeoUtils.getEmpty(),
    val endPoint: GeoPoint2dDegrees = GeoUtils.getEmpty(),
    val chartStateList: List<ChartState> = listOf()

) {

    /**
     * Computed on each read, so the pair always matches the current start and end fields.
     */
    val startEndPoints: Pair<GeoPoint2dDegrees, GeoPoint2dDegrees>
        get() = Pair(startPoint, endPoint)

    /**
     * Returns the title text and the length of the activity type name it starts with.
     */
    @Composable
    fun getActivityTitleFormatted(): Pair<String, Int> {
        // With no map pick title the type name alone is the title; both branches report the type
        // name's length, e.g. 4 for "Hike".
        return mapPickTitle?.let {
            // Fills the format resource with the type name first and the map pick title second;
            // the resource text decides how they are joined.
            val formatted = stringResource(
                R.string.activity_title_format,
                activityTypeName,
                it
            )
            Pair(formatted, activityTypeName.length)
        } ?: Pair(activityTypeName, activityTypeName.length)
    }

}
