/*
 * Holds the details of one line and converts them to and from an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that
 * order. Nullable ints and the bounding rect get a 0/1 presence flag first, and enums are stored
 * by name. userToStartSegment is not parceled; it is recomputed from the stored points each time
 * it is read.
 */
package ui.details.line

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.library.datastore.LineType
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableGeoRect
import geomath.ParcelableLength
import java.util.Date
import java.util.UUID
import geo3.CoordinateHelpers
import geo3.GeoUtils
import geo3.geoDistanceMeters
import qs.Distance

data class LineDetailsModel(
    val uuid: UUID,
    val name: String?,
    val colorIndex: Int?,
    val creationDate: Date,
    val numPoints: Int?,
    val startDate: Date,
    val length: ParcelableLength,
    val startPoint: ParcelableGeoPoint2d,
    val mbr: ParcelableGeoRect?,
    val coordinateSystem: GeoCoordinateSystem,
    val userLocation: ParcelableGeoPoint2d,
    val reverseGeocoding: String?,
    val shouldShowExportButton: Boolean,
    val lineType: LineType
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LineDetailsModel> = object : Parcelable.Creator<LineDetailsModel> {
            override fun createFromParcel(parcel: Parcel): LineDetailsModel {
                // Every read here must match the position and type of the matching write in
                // writeToParcel, because a Parcel has no field names and a single misaligned read
                // shifts every value after it.
                val uuid = parcel.readSerializable() as UUID
                val name = parcel.readString()
                // The first readInt is the presence flag, and the value is read only when the flag
                // is nonzero; for example, colorIndex 5 is written as 1,5 and read back as 5,
                // while null is written as a lone 0.
                val colorIndex = if (parcel.readInt() == 0) null else parcel.readInt()
                val creationDate = parcel.readSerializable() as Date
                val numPoints = if (parcel.readInt() == 0) null else parcel.readInt()
                val startDate = parcel.readSerializable() as Date
                // Each nested creator reads exactly what that type's own writeToParcel wrote, so
                // the position stays aligned for the fields that follow.
                val length = ParcelableLength.CREATOR.createFromParcel(parcel)
                val startPoint = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                val mbr = if (parcel.readInt() != 0) ParcelableGeoRect.CREATOR.createFromParcel(parcel) else null
                // valueOf throws when the stored name matches no constant, and the !! throws when
                // the string is null.
                val coordinateSystem = GeoCoordinateSystem.valueOf(parcel.readString()!!)
                val userLocation = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                val reverseGeocoding = parcel.readString()
                val shouldShowExportButton = parcel.readInt() != 0
                val lineType = LineType.valueOf(parcel.readString()!!)
                return LineDetailsModel(
                    uuid,
                    name,
                    colorIndex,
                    creationDate,
                    numPoints,
                    startDate,
                    length,
                    startPoint,
                    mbr,
                    coordinateSystem,
                    userLocation,
                    reverseGeocoding,
                    shouldShowExportButton,
                    lineType
                )
            }

            override fun newArray(size: Int): Array<LineDetailsModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Distance from the user's location to the line's start; null when either point is empty.
    val userToStartSegment: Distance?
        get() {
            // Both points go through CoordinateHelpers.toDegrees before being compared with
            // GeoUtils.empty, so the sentinel check is done on the converted value.
            val userGeoPoint = CoordinateHelpers.toDegrees(userLocation).takeIf { it != GeoUtils.empty }
                ?: return null
            val startGeoPoint = CoordinateHelpers.toDegrees(startPoint).takeIf { it != GeoUtils.empty }
                ?: return null
            // The distance is taken on the converted degree points, and only its meters value is
            // passed on to Distance.
            val meters = userGeoPoint.geoDistanceMeters(startGeoPoint).meters

            return Distance.fromMeters(meters)
        }

    override fun describeContents() = 0

    /**
     * To add, remove or reorder a field, change this method and createFromParcel together, or the
     * reader will pick up the wrong bytes.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(uuid)
        out.writeString(name)
        if (colorIndex == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(colorIndex)
        }
        out.writeSerializable(creationDate)
        if (numPoints == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(numPoints)
        }
        out.writeSerializable(startDate)
        length.writeToParcel(out, flags)
        startPoint.writeToParcel(out, flags)
        if (mbr == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            mbr.writeToParcel(out, flags)
        }
        out.writeString(coordinateSystem.name)
        userLocation.writeToParcel(out, flags)
        out.writeString(reverseGeocoding)
        // The boolean is written as 1 or 0 because the reader treats any nonzero int as true.
        out.writeInt(if (shouldShowExportButton) 1 else 0)
        out.writeString(lineType.name)
    }
}
