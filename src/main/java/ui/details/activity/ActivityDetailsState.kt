/*
 * Bundles an optional activity model with its collections and the chosen unit and coordinate
 * systems. It writes them to a Parcel in a fixed order that createFromParcel reads back: the model
 * flag and model, then the list size and elements, then two enum names.
 */
package ui.details.activity

import android.os.Parcel
import android.os.Parcelable

import geomath.GeoCoordinateSystem

import ui.collection.CollectionOrAllName
import ui.settings.units.DistanceSystem

import java.util.ArrayList

data class ActivityDetailsState(
    val activityDetailsModel: ActivityDetailsModel?,
    val collections: List<CollectionOrAllName>,
    val distanceSystem: DistanceSystem,
    val mapCoordinateSystem: GeoCoordinateSystem
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        when(activityDetailsModel) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                activityDetailsModel.writeToParcel(out, flags)
            }
        }
        // The count goes first so the reader knows how many elements to read; writeParcelable also
        // records each element's class name.
        out.writeInt(collections.size)
        collections.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeString(distanceSystem.name)
        out.writeString(mapCoordinateSystem.name)
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDetailsState> = object : Parcelable.Creator<ActivityDetailsState> {

            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): ActivityDetailsState {
                val model = when(parcel.readInt()) {
                    0 -> null
                    else -> ActivityDetailsModel.CREATOR.createFromParcel(parcel)
                }
                val size = parcel.readInt()
                // Declared with nullable elements because readParcelable returns a nullable value;
                // the list is cast to the non-null type unchecked when the state is built.
                val collections = ArrayList<CollectionOrAllName?>(size)
                var index = 0
                // Reads exactly size elements; a size of zero yields an empty list.
                while (index != size) {
                    // This class's loader is used to resolve the element class named in the
                    // parcel.
                    collections.add(parcel.readParcelable<CollectionOrAllName>(ActivityDetailsState::class.java.classLoader))
                    index++
                }
                return ActivityDetailsState(
                    model,
                    collections as List<CollectionOrAllName>,
                    DistanceSystem.valueOf(parcel.readString()!!),
                    GeoCoordinateSystem.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<ActivityDetailsState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
