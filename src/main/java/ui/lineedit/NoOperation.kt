/*
 * A single shared edit operation that means no change, yet still writes one int to a parcel.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable

object NoOperation : EditOperation() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(1)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<NoOperation> = object : Parcelable.Creator<NoOperation> {
        override fun newArray(size: Int) = arrayOfNulls<NoOperation>(size)
        override fun createFromParcel(out: Parcel): NoOperation {
            // Consume the marker written by writeToParcel
            out.readInt()
            // Returns the same object rather than a new one, so the singleton stays unique after
            // it is read from a parcel.
            return NoOperation
        }
    }
}
