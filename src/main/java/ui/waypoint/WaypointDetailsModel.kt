/*
 * Carries the waypoint details screen state as one immutable value that can pass through an
 * Android Parcel. writeToParcel writes the fields in a fixed order, and
 * WaypointDetailsModelCreator.createFromParcel reads them back in that same order, so the two must
 * change together. Nullable non-string fields get an int presence flag (0 = null, 1 = value
 * follows). Enums travel by name and booleans as 1/0 ints. getBounds derives the distance from the
 * user's position to the waypoint, treating the GeoUtils.empty default point as "no location".
 */
package ui.waypoint

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.assets.Symbol
import geo3.CoordinateHelpers
import geo3.GeoUtils
import geo3.GeoPoint2dDegrees
import geo3.geoDistanceMeters
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import java.util.ArrayList
import java.util.Date
import java.util.UUID
import measure.Distance
import ui.collection.CollectionOrAllName
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem

/**
 * Both points default to GeoUtils.empty, which getBounds reads as absent; datum and
 * mapCoordinateSystem are non-null with defaults, so they are written without a presence flag.
 */
data class WaypointDetailsModel(
    val waypointUuid: UUID,
    val waypointName: String? = null,
    val waypointCreatedDate: Date? = null,
    val waypointElevation: ParcelableLength? = null,
    val waypointPoint: ParcelableGeoPoint2d = CoordinateHelpers.toParcelable(GeoUtils.empty),
    val waypointNote: String? = null,
    val userLocation: ParcelableGeoPoint2d = CoordinateHelpers.toParcelable(GeoUtils.empty),
    val declination: ParcelablePlaneAngle? = null,
    val coordinateFormat: CoordinateFormat? = null,
    val datum: Datum = Datum.WGS84,
    val bearingReference: BearingReference? = null,
    val distanceSystem: DistanceSystem? = null,
    val collections: List<CollectionOrAllName>? = null,
    val renbeDex: Symbol? = null,
    val shouldHideCoordinate: Boolean = false,
    val mapCoordinateSystem: GeoCoordinateSystem = GeoCoordinateSystem.DEFAULT,
    val hasNavigationCapableDevices: Boolean = false,
    val mapElevation: ParcelableLength? = null,
    val reverseGeocodingLocation: String? = null,
    val shouldShowExportButton: Boolean = false,
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WaypointDetailsModel> = WaypointDetailsModelCreator()
    }

    /** [Distance] between [userLocation] and [waypointPoint], or null when either of them is empty **/
    fun getBounds(): Distance? {
        // The check is made on the degree form of each point, so a point is treated as missing
        // only when its converted value equals GeoUtils.empty.
        val location: GeoPoint2dDegrees = CoordinateHelpers.toDegrees(userLocation).takeUnless { it == GeoUtils.empty } ?: return null
        val waypointPoint: GeoPoint2dDegrees = CoordinateHelpers.toDegrees(this.waypointPoint).takeUnless { it == GeoUtils.empty } ?: return null
        return location.geoDistanceMeters(waypointPoint)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the parcel layout. For example, a null declination writes just an
     * int 0, while a present one writes 1 followed by the angle's own data. Strings go through
     * writeString, which accepts null, so they need no flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(waypointUuid)
        out.writeString(waypointName)
        out.writeSerializable(waypointCreatedDate)
        if (waypointElevation == null) out.writeInt(0)
        else {
            out.writeInt(1)
            waypointElevation.writeToParcel(out, flags)
        }
        waypointPoint.writeToParcel(out, flags)
        out.writeString(waypointNote)
        userLocation.writeToParcel(out, flags)
        if (declination == null) out.writeInt(0)
        else {
            out.writeInt(1)
            declination.writeToParcel(out, flags)
        }
        if (coordinateFormat == null) out.writeInt(0)
        else {
            out.writeInt(1)
            // Enums are written by constant name; the reader uses valueOf, which throws if the
            // name no longer matches a constant.
            out.writeString(coordinateFormat.name)
        }
        out.writeString(datum.name)
        if (bearingReference == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(bearingReference.name)
        }
        if (distanceSystem == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(distanceSystem.name)
        }
        if (collections == null) out.writeInt(0)
        else {
            out.writeInt(1)
            // The size is written before the elements so the reader knows how many readParcelable
            // calls to make. writeParcelable also stores each element's class name, which is why
            // the reader needs a class loader.
            out.writeInt(collections.size)
            collections.forEach {
                out.writeParcelable(it, flags)
            }
        }
        if (renbeDex == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(renbeDex.name)
        }
        // Booleans are stored as 1/0 ints; the reader treats any non-zero value as true.
        out.writeInt(if (shouldHideCoordinate) 1 else 0)
        out.writeString(mapCoordinateSystem.name)
        out.writeInt(if (hasNavigationCapableDevices) 1 else 0)
        if (mapElevation == null) out.writeInt(0)
        else {
            out.writeInt(1)
            mapElevation.writeToParcel(out, flags)
        }
        out.writeString(reverseGeocodingLocation)
        out.writeInt(if (shouldShowExportButton) 1 else 0)
    }

    class WaypointDetailsModelCreator : Parcelable.Creator<WaypointDetailsModel> {
        override fun createFromParcel(parcel: Parcel): WaypointDetailsModel {
            // The named arguments are evaluated top to bottom, which matches the write order field
            // for field; reordering them would misread the parcel.
            return WaypointDetailsModel(
                waypointUuid = parcel.readSerializable() as UUID,
                waypointName = parcel.readString(),
                waypointCreatedDate = parcel.readSerializable() as Date?,
                waypointElevation = if (parcel.readInt() == 0) null else ParcelableLength.CREATOR.createFromParcel(parcel),
                waypointPoint = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                waypointNote = parcel.readString(),
                userLocation = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                declination = if (parcel.readInt() == 0) null else ParcelablePlaneAngle.CREATOR.createFromParcel(parcel),
                coordinateFormat = if (parcel.readInt() == 0) null else CoordinateFormat.valueOf(parcel.readString()!!),
                datum = Datum.valueOf(parcel.readString()!!),
                bearingReference = if (parcel.readInt() == 0) null else BearingReference.valueOf(parcel.readString()!!),
                distanceSystem = if (parcel.readInt() == 0) null else DistanceSystem.valueOf(parcel.readString()!!),
                collections = if (parcel.readInt() == 0) null else {
                    val count = parcel.readInt()
                    // The list is typed as nullable because readParcelable may return null; it is
                    // then cast unchecked to the non-null list type.
                    val list = ArrayList<CollectionOrAllName?>(count)
                    for (i in 0 until count) {
                        // The model's own class loader is used to resolve the CollectionOrAllName
                        // class name written by writeParcelable.
                        list.add(parcel.readParcelable(WaypointDetailsModel::class.java.classLoader))
                    }
                    @Suppress("UNCHECKED_CAST")
                    list as List<CollectionOrAllName>
                },
                renbeDex = if (parcel.readInt() == 0) null else Symbol.valueOf(parcel.readString()!!),
                shouldHideCoordinate = parcel.readInt() != 0,
                mapCoordinateSystem = GeoCoordinateSystem.valueOf(parcel.readString()!!),
                hasNavigationCapableDevices = parcel.readInt() != 0,
                mapElevation = if (parcel.readInt() == 0) null else ParcelableLength.CREATOR.createFromParcel(parcel),
                reverseGeocodingLocation = parcel.readString(),
                shouldShowExportButton = parcel.readInt() != 0
            )
        }

        /**
         * Required by Parcelable.Creator; returns an all-null array of the requested size.
         */
        override fun newArray(size: Int): Array<WaypointDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
