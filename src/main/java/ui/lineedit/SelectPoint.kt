/*
 * Records a selection change from one point index to another, where either side may be null for no
 * selection, and makes it parcelable.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable

data class SelectPoint(
    val prevSelected: Int?,
    val newSelected: Int?
) : EditOperation() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable index is written as a presence flag followed by the value only when
        // present; for example, (null, 3) writes 0, 1, 3.
        when (prevSelected) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(prevSelected)
            }
        }

        when (newSelected) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(newSelected)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SelectPoint> = SelectPointCreator()
    }

    private class SelectPointCreator : Parcelable.Creator<SelectPoint> {
        /**
         * Reads in the same order as writeToParcel; a nonzero flag means an index value follows.
         */
        override fun createFromParcel(parcel: Parcel): SelectPoint = SelectPoint(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() else null
        )
        override fun newArray(size: Int): Array<SelectPoint?> = arrayOfNulls(size)
    }
}
