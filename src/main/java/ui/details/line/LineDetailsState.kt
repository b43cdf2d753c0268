/*
 * Bundles an optional LineDetailsModel with collection names, unit and bearing settings, the
 * user's location and declination, and the map coordinate system into one Parcelable state. It
 * uses the same scheme as the model: a 0/1 flag before each nullable field, a count before the
 * list, and enums stored by name. The nested model is written inline through its own
 * writeToParcel, and reads and writes must stay in the same order.
 */
package ui.details.line

import android.os.Parcel
import android.os.Parcelable
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import geomath.ParcelablePlaneAngle
import ui.collection.CollectionOrAllName
import ui.settings.units.BearingReference
import ui.settings.units.DistanceSystem

data class LineDetailsState(
    val lineDetailsModel: LineDetailsModel?,
    val collections: List<CollectionOrAllName>,
    val distanceSystem: DistanceSystem,
    val userLocation: ParcelableGeoPoint2d?,
    val userDeclination: ParcelablePlaneAngle?,
    val bearingReference: BearingReference,
    val mapCoordinateSystem: GeoCoordinateSystem,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LineDetailsState> = object : Parcelable.Creator<LineDetailsState> {
            override fun createFromParcel(parcel: Parcel): LineDetailsState {
                // The flag tells whether a nested model follows; when it is 0, no model bytes were
                // written, so nothing is consumed.
                val hasLineDetailsModelArg = parcel.readInt() != 0
                val lineDetailsModel = if (hasLineDetailsModelArg) {
                    LineDetailsModel.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                // The count written by writeToParcel sets exactly how many readParcelable calls
                // follow.
                val numberOfCollections = parcel.readInt()
                // The list element type is nullable because readParcelable can return null for an
                // entry.
                val listOfCollectionName = ArrayList<CollectionOrAllName?>(numberOfCollections)
                repeat(numberOfCollections) {
                    // The class loader is needed because writeParcelable stores the concrete class
                    // name, which has to be resolved here.
                    val collectionOrAllName = parcel.readParcelable<CollectionOrAllName>(
                        LineDetailsState::class.java.classLoader
                    )
                    listOfCollectionName.add(collectionOrAllName)
                }
                val distanceSystem = DistanceSystem.valueOf(parcel.readString()!!)
                val hasUserLocationArg = parcel.readInt() != 0
                val userLocationArg = if (hasUserLocationArg) {
                    ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                val hasParcelableDeclinationArg = parcel.readInt() != 0
                val userDeclination = if (hasParcelableDeclinationArg) {
                    ParcelablePlaneAngle.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                val bearingReference = BearingReference.valueOf(parcel.readString()!!)
                val mapCoordinateSystem = GeoCoordinateSystem.valueOf(parcel.readString()!!)
                // The cast is not checked per element at runtime, so a null entry read above would
                // pass into the list unnoticed.
                @Suppress("UNCHECKED_CAST")
                return LineDetailsState(lineDetailsModel, listOfCollectionName as List<CollectionOrAllName>, distanceSystem, userLocationArg, userDeclination, bearingReference, mapCoordinateSystem)
            }

            override fun newArray(size: Int): Array<LineDetailsState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (lineDetailsModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lineDetailsModel.writeToParcel(out, flags)
        }
        // The size is written before the elements so the reader knows where the list ends and the
        // enum fields begin.
        out.writeInt(collections.size)
        for (collection in collections) {
            out.writeParcelable(collection, flags)
        }
        out.writeString(distanceSystem.name)
        // The user location and declination each get a presence flag, just as the model does, and
        // createFromParcel reads them in the same order.
        if (userLocation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            userLocation.writeToParcel(out, flags)
        }
        if (userDeclination == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            userDeclination.writeToParcel(out, flags)
        }
        // These are stored as constant names, and createFromParcel turns them back with valueOf,
        // so a stored name must still match an existing constant.
        out.writeString(bearingReference.name)
        out.writeString(mapCoordinateSystem.name)
    }
}
