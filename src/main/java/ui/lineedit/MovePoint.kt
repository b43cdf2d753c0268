/*
 * Records one move of a line-edit point as an EditOperation that can go into a parcel: the point's
 * index, its value before and after the move, and the routing mode in use.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode

data class MovePoint(
    val pointIndex: Int,
    val prevLineEditPoint: LineEditPoint,
    val newLineEditPoint: LineEditPoint,
    val routingMode: RoutingMode
) : EditOperation() {

    override fun describeContents() = 0

    /**
     * The field order here must match createFromParcel. Both points write through their own
     * writeToParcel, and the routing mode is written as its enum name, which valueOf turns back
     * into the value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(pointIndex)
            prevLineEditPoint.writeToParcel(this, flags)
            newLineEditPoint.writeToParcel(this, flags)
            writeString(routingMode.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MovePoint> {
            override fun newArray(size: Int) = arrayOfNulls<MovePoint>(size)
            override fun createFromParcel(out: Parcel) = MovePoint(
                pointIndex = out.readInt(),
                prevLineEditPoint = LineEditPoint.CREATOR.createFromParcel(out),
                newLineEditPoint = LineEditPoint.CREATOR.createFromParcel(out),
                routingMode = RoutingMode.valueOf(out.readString()!!)
            )
        }
    }
}
