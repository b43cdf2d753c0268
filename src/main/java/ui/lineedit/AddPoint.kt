/*
 * Holds the data of one "add point" edit and flattens it into a Parcel and back. writeToParcel
 * writes, in order, a presence flag, the previous selection when present, the index, the point and
 * the two routing mode names. CREATOR.createFromParcel reads the same fields in the same order, so
 * any change to one side must be made to the other.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import com.garmin.sync.RoutingMode

/**
 * Edit operation that adds [lineEditPoint] at [pointIndex].
 *
 * @property pointIndex is line edit point index
 */
internal data class AddPoint(
    val prevSelected: Int?,
    val pointIndex: Int,
    val lineEditPoint: LineEditPoint,
    val prevPointRoutingMode: RoutingMode,
    val nextPointRoutingMode: RoutingMode
) : EditOperation() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks a missing selection, 1 is followed by the selected index.
        if (prevSelected == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(prevSelected)
        }
        // This is written after the optional selection, so the reader finds it whether or not a
        // selection index came first.
        parcel.writeInt(pointIndex)
        // The point is written by its own writer, and the reader takes it back at this same
        // position with LineEditPoint.CREATOR.
        lineEditPoint.writeToParcel(parcel, flags)
        // Routing modes are stored by name. On read, valueOf throws if a name matches no
        // RoutingMode constant.
        parcel.writeString(prevPointRoutingMode.name)
        parcel.writeString(nextPointRoutingMode.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AddPoint> {
            override fun createFromParcel(parcel: Parcel): AddPoint {
                // For a written 1 then 4, prevSelected is 4. For a written 0, the second readInt
                // is skipped, the selection is null and the next int read is pointIndex.
                val prevSelected = if (parcel.readInt() == 0) null else parcel.readInt()
                val pointIndex = parcel.readInt()
                val lineEditPoint = LineEditPoint.CREATOR.createFromParcel(parcel)
                val prevPointRoutingMode = RoutingMode.valueOf(parcel.readString()!!)
                val nextPointRoutingMode = RoutingMode.valueOf(parcel.readString()!!)
                return AddPoint(
                        prevSelected,
                        pointIndex,
                        lineEditPoint,
                        prevPointRoutingMode,
                        nextPointRoutingMode
                )
            }

            override fun newArray(size: Int): Array<AddPoint?> {
                return arrayOfNulls(size)
            }
        }
    }

}
