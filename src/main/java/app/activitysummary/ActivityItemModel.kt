/*
 * Holds the display-ready values for one saved activity, mostly preformatted strings alongside the
 * raw date, distance, bounds and start point, and builds the activity title within Compose. The
 * title joins the type name with an optional map-pick title through a format resource.
 */
package app.activitysummary

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garmin.android.apps.explore.R

import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.GeoUtils

import java.io.File
import java.util.Date
import java.util.UUID

import measure.Distance

import ui.compose.util.ActivityType

data class ActivityItemModel(
    val uuid: UUID,
    val activityType: ActivityType,
    val mapPickTitle: String?,
    val defaultLibraryFormattedTime: String,
    val activityTypeName: String,
    val dateCreated: Date,
    val formattedDate: String,
    val distance: Distance,
    val distanceToActivity: Double,
    val formattedFirstValue: String,
    val formattedSecondValue: String,
    val formattedThirdValue: String,
    val iconRes: Int,
    val outlined: Boolean = false,
    val iconTintColor: Int? = null,
    val snapshot: File? = null,
    val snapshotSize: Long? = null,
    val mbr: GeoRect2? = null,
    val startPoint: GeoPoint2dDegrees = GeoUtils.empty
) {
    // Second value is the length of the activity type name.
    @Composable
    fun getActivityTitleFormatted(): Pair<String, Int> {
        // A null or blank mapPickTitle falls through the elvis to the bare type name; e.g. type
        // "Hike" with title "Ridge" yields the formatted string paired with 4.
        return mapPickTitle?.let {
            if (it.isNotBlank()) {
                stringResource(
                    R.string.activity_title_format,
                    activityTypeName,
                    it
                ) to activityTypeName.length
            } else null
        } ?: (activityTypeName to activityTypeName.length)
    }
}
