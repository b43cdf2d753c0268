/*
 * Parcelable screen state for the library: the current Mode and whether unorganized data is shown.
 * The mode is written by enum name and the flag as an int, and the creator reads both back in that
 * order.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

data class LibraryState (
    val mode: Mode,
    val showUnorganizedData: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LibraryState> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mode.name)
        // Booleans are stored as an int, 1 for true and 0 for false.
        out.writeInt(if (showUnorganizedData) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<LibraryState> {
        override fun createFromParcel(parcel: Parcel): LibraryState {
            return LibraryState(
                Mode.valueOf(parcel.readString()!!),
                (parcel.readInt() != 0)
            )
        }

        override fun newArray(size: Int): Array<LibraryState?> {
            return Array(size) { null }
        }
    }
}
