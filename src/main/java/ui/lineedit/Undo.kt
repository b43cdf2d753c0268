/*
 * Stateless singleton edit operation. Its parcel holds one marker int, which the creator reads and
 * discards before returning the same instance.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable

object Undo : EditOperation() {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField val CREATOR: Parcelable.Creator<Undo> = UndoCreator()

    private class UndoCreator : Parcelable.Creator<Undo> {
        override fun createFromParcel(parcel: Parcel): Undo {
            // Consumes the marker so the parcel position matches what writeToParcel wrote.
            parcel.readInt()
            return Undo
        }
        override fun newArray(size: Int): Array<Undo?> = arrayOfNulls(size)
    }

}
