/*
 * Builds the navigation action from point details to solleZo, which carries the original point as
 * a bundle argument under the key parcelableOriginalPoint. The outer class has a private
 * constructor, so callers get the action through create. Navigation code then reads its actionId
 * and arguments.
 */
package app.di.points

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoPoint2d
import java.io.Serializable

class PointDetailsDirections private constructor() {
    private data class ActionPointDetailsToSolleZo(val parcelableOriginalPoint: ParcelableGeoPoint2d) : NavDirections {
        /**
         * A new Bundle is built each time arguments is read.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is on the class, not the instance, so every call takes the same branch. A
            // Parcelable point goes through putParcelable; otherwise the type must be Serializable
            // or arguments throws UnsupportedOperationException.
            if (Parcelable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                result.putParcelable("parcelableOriginalPoint", this.parcelableOriginalPoint as Parcelable)
            } else {
                if (!Serializable::class.java.isAssignableFrom(ParcelableGeoPoint2d::class.java)) {
                    throw UnsupportedOperationException("${ParcelableGeoPoint2d::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putSerializable("parcelableOriginalPoint", this.parcelableOriginalPoint as Serializable)
            }

            return result
        }

        override val actionId: Int get() = R.id.action_pointDetails_to_solleZo
    }

    companion object {
        fun create(parcelableOriginalPoint: ParcelableGeoPoint2d): NavDirections = ActionPointDetailsToSolleZo(parcelableOriginalPoint = parcelableOriginalPoint)
    }
}
