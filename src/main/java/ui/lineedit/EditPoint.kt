/*
 * Records a change to one course point, keeping both the old and the new point and a routing mode,
 * as a Parcelable edit operation. The writer and the reader use the same order: the index, the
 * previous point, the new point, and then the routing mode name.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode

data class EditPoint(
    val pointIndex: Int,
    val prevLineEditPoint: LineEditPoint,
    val newLineEditPoint: LineEditPoint,
    val routingMode: RoutingMode
) : EditOperation() {

    companion object CREATOR : Parcelable.Creator<EditPoint> {

        override fun createFromParcel(parcel: Parcel): EditPoint {
            return EditPoint(
                parcel.readInt(),
                LineEditPoint.CREATOR.createFromParcel(parcel),
                LineEditPoint.CREATOR.createFromParcel(parcel),
                RoutingMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<EditPoint?> {
            return arrayOfNulls<EditPoint?>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must mirror createFromParcel, because the two LineEditPoint values are read back
     * purely by position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pointIndex)
        prevLineEditPoint.writeToParcel(out, flags)
        newLineEditPoint.writeToParcel(out, flags)
        out.writeString(routingMode.name)
    }

}
