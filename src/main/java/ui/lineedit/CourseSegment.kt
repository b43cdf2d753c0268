/*
 * Holds one editable course segment (its point list, optional elevations, routing mode, identity
 * and end points) and flattens it to and from an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order. Each nullable list goes as a 0/1
 * presence flag followed by its size and items, then come the mode name, UUID, start, end and the
 * recalculate flag. Because the read side passes start and end explicitly, a restored segment
 * keeps the stored end points rather than re-deriving them from the list.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geo3.CoordinateHelpers
import geo3.GeoUtils
import java.util.UUID

data class CourseSegment(
    val genericPoints: List<ParcelableGeoPoint2d>? = null,
    val elevations: List<ParcelableLength>? = null,
    val routingMode: RoutingMode,
    val segmentUuid: UUID = UUID.randomUUID(),
    val startPoint: ParcelableGeoPoint2d = genericPoints?.firstOrNull() ?: CoordinateHelpers.toParcelable(GeoUtils.empty()),
    val endPoint: ParcelableGeoPoint2d = genericPoints?.lastOrNull() ?: CoordinateHelpers.toParcelable(GeoUtils.empty()),
    val recalculateSegment: Boolean = false
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only the flag 0, while an empty list writes 1 and then size 0, so the
        // two stay distinct after restore.
        if (genericPoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(genericPoints.size)
            for (value in genericPoints) {
                value.writeToParcel(out, flags)
            }
        }
        if (elevations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(elevations.size)
            for (value in elevations) {
                value.writeToParcel(out, flags)
            }
        }
        // Stored by enum name; createFromParcel turns it back with valueOf, which throws if the
        // name no longer matches a constant.
        out.writeString(routingMode.name)
        out.writeSerializable(segmentUuid)
        startPoint.writeToParcel(out, flags)
        endPoint.writeToParcel(out, flags)
        out.writeInt(if (recalculateSegment) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CourseSegment> {
            override fun createFromParcel(parcel: Parcel): CourseSegment {
                val _genericPoints = if (parcel.readInt() == 0) null else run {
                    val len = parcel.readInt()
                    MutableList(len) { ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel) }
                }
                val _elevations = if (parcel.readInt() == 0) null else run {
                    val len = parcel.readInt()
                    MutableList(len) { ParcelableLength.CREATOR.createFromParcel(parcel) }
                }
                // Reads must follow the exact order of writeToParcel; reading one field out of
                // place shifts every later value.
                val _routingMode = RoutingMode.valueOf(parcel.readString()!!)
                val _segmentUuid = parcel.readSerializable() as UUID
                val _startPoint = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                val _endPoint = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
                val _recalculateSegment = parcel.readInt() != 0
                return CourseSegment(
                    genericPoints = _genericPoints,
                    elevations = _elevations,
                    routingMode = _routingMode,
                    segmentUuid = _segmentUuid,
                    startPoint = _startPoint,
                    endPoint = _endPoint,
                    recalculateSegment = _recalculateSegment
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<CourseSegment>(size)
        }
    }
}
