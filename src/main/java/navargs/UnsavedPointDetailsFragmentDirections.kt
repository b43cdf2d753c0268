package navargs

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoPoint2d

/**
 * Navigation actions out of the unsaved point details screen. The private constructor leaves the
 * companion as the only entry point.
 */
class UnsavedPointDetailsFragmentDirections private constructor() {
    private data class ActionUnsavedPointDetailsToSolleZo(
        val parcelableOriginalPoint: ParcelableGeoPoint2d
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_unsavedPointDetails_to_solleZo

        /** The key matches the argument name of the coordinate editor destination. */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putParcelable("parcelableOriginalPoint", parcelableOriginalPoint)
            return result
        }
    }

    companion object {
        fun actionToSolleZo(parcelableOriginalPoint: ParcelableGeoPoint2d): NavDirections =
            ActionUnsavedPointDetailsToSolleZo(parcelableOriginalPoint)
    }
}
