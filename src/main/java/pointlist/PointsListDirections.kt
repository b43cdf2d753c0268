package pointlist

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

/** Where the points list goes: a point's details, by the line's UUID and the point's index in the line. */
class PointsListDirections private constructor() {

    private data class PointDetails(val lineUuid: String, val pointIndex: Int) : NavDirections {
        override val actionId: Int = R.id.pointDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("lineUuid", lineUuid)
                result.putInt("pointIndex", pointIndex)
                return result
            }
    }

    companion object {
        fun pointDetails(lineUuid: String, pointIndex: Int): NavDirections = PointDetails(lineUuid, pointIndex)
    }
}
