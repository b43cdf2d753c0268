/*
 * Carries a navigation target across Android parcels. The target is a type, an optional UUID and
 * an optional point. writeToParcel writes the type name, then the UUID as a serializable, then a
 * presence flag followed by the point's own fields. DestinationParcelCreator reads them back in
 * that same order, so the two methods must change together.
 */
package ui.navigation.model

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.NavigationType
import geomath.ParcelableGeoPoint2d
import java.util.UUID

data class NavigationManagerDestination(
    val type: NavigationType,
    val uuid: UUID?,
    val point: ParcelableGeoPoint2d?
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeSerializable(uuid)
        // A 0/1 flag comes before the point so the reader knows whether point fields follow. A
        // null point writes only the 0.
        if (point == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            point.writeToParcel(dest, flags)
        }
    }

    class DestinationParcelCreator : Parcelable.Creator<NavigationManagerDestination> {
        override fun createFromParcel(source: Parcel) = NavigationManagerDestination(
            NavigationType.valueOf(source.readString()!!),
            source.readSerializable() as UUID?,
            if (source.readInt() == 0) {
                null
            } else {
                ParcelableGeoPoint2d.CREATOR.createFromParcel(source)
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<NavigationManagerDestination>(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationManagerDestination> = DestinationParcelCreator()
    }
}
