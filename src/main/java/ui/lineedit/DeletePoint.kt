/*
 * Records the deletion of a course point as an edit operation that can be written to and rebuilt
 * from a Parcel. writeToParcel and createFromParcel must handle the fields in the same order: the
 * optional previous selection, the point index, the deleted point, and then the two routing modes.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode

data class DeletePoint(
    val prevSelected: Int?,
    val pointIndex: Int,
    val lineEditPoint: LineEditPoint,
    val prevPointRoutingMode: RoutingMode,
    val nextPointRoutineMode: RoutingMode
) : EditOperation() {

    companion object CREATOR : Parcelable.Creator<DeletePoint> {

        override fun createFromParcel(parcel: Parcel): DeletePoint {
            // A leading 0 means prevSelected was null. Any other flag value is followed by the
            // selection index itself.
            return DeletePoint(
                (if (parcel.readInt() == 0) null else parcel.readInt()),
                parcel.readInt(),
                LineEditPoint.CREATOR.createFromParcel(parcel),
                RoutingMode.valueOf(parcel.readString()!!),
                RoutingMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DeletePoint?> {
            return arrayOfNulls<DeletePoint?>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A nullable Int has no direct parcel form, so a 1 or 0 flag is written first to mark
        // whether a value follows.
        if (prevSelected != null) {
            out.writeInt(1)
            out.writeInt(prevSelected)
        } else {
            out.writeInt(0)
        }
        out.writeInt(pointIndex)
        lineEditPoint.writeToParcel(out, flags)
        // Routing modes are stored by enum name and restored with valueOf, so renaming a constant
        // makes older parcels fail to read.
        out.writeString(prevPointRoutingMode.name)
        out.writeString(nextPointRoutineMode.name)
    }

}
