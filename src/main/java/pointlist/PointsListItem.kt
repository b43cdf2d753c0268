package pointlist

import androidx.annotation.DrawableRes
import com.garmin.fit.CoursePoint

/** One row of a line's points list: the point's position in the line, its icon, name, coordinate text and type. */
data class PointsListItem(
    val index: Int,
    @DrawableRes val iconRes: Int,
    val name: String,
    val coordinate: String,
    val shouldHideCoordinate: Boolean,
    val fitType: CoursePoint
)
