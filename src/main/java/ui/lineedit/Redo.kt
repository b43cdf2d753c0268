/*
 * A redo command with no state, kept as a single shared instance.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable

object Redo : EditOperation() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Marker value only; the singleton carries no state.
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<Redo> =
        object : Parcelable.Creator<Redo> {
            override fun createFromParcel(parcel: Parcel): Redo {
                // Reads the marker int so the parcel position stays aligned, then returns the one
                // instance instead of building a new object.
                parcel.readInt()
                return Redo
            }

            override fun newArray(size: Int): Array<Redo?> = arrayOfNulls(size)
        }
}
