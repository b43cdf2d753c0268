/*
 * Bundles one destination with a list of unit ids into a single Parcelable. Writing hands the
 * destination to its own writeToParcel, then writes the list size and each id in list order. The
 * creator reads the destination through NavigationManagerDestination.CREATOR, then the count, then
 * that many ids, so the field order in both methods must match.
 */
package ui.navigation.model

import android.os.Parcel
import android.os.Parcelable
import devices.ParcelableUnitId
import java.util.ArrayList

/**
 * Navigation start arguments for a target destination and associated units.
 */
data class NavigationStartArguments(
    val destination: NavigationManagerDestination,
    val unitIds: List<ParcelableUnitId>,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        destination.writeToParcel(dest, flags)
        dest.writeInt(unitIds.size)
        for (unitId in unitIds) {
            unitId.writeToParcel(dest, flags)
        }
    }

    class StartArgumentsParcelCreator : Parcelable.Creator<NavigationStartArguments> {
        override fun createFromParcel(source: Parcel): NavigationStartArguments {
            val destination = NavigationManagerDestination.CREATOR.createFromParcel(source)
            // The count read here drives the loop. For example, with 3 written, size tests 3, 2
            // and 1 and then stops at 0, so exactly three ids are read; a count of 0 reads none.
            var size = source.readInt()
            val list = ArrayList<ParcelableUnitId>(size)
            while (size-- > 0) {
                list += ParcelableUnitId.CREATOR.createFromParcel(source)
            }
            return NavigationStartArguments(destination, list)
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigationStartArguments>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationStartArguments> = StartArgumentsParcelCreator()
    }
}
