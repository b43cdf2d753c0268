/*
 * Carries a set of segment UUIDs as a standalone Parcelable rather than an EditOperation, using
 * the same count-then-serialized-UUID layout as Recalculate.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashSet
import java.util.UUID

data class RecalculateOperation(val segments: Set<UUID>) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(segments.size)
        for (uuid in segments) {
            out.writeSerializable(uuid)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecalculateOperation> =
            object : Parcelable.Creator<RecalculateOperation> {
                override fun createFromParcel(parcel: Parcel): RecalculateOperation {
                    val count = parcel.readInt()
                    // Sized by count and filled in read order. Each entry is cast to UUID, so any
                    // other serialized type in that position throws ClassCastException.
                    val segs = LinkedHashSet<UUID>(count)
                    repeat(count) {
                        segs.add(parcel.readSerializable() as UUID)
                    }
                    return RecalculateOperation(segs)
                }

                override fun newArray(size: Int): Array<RecalculateOperation?> = arrayOfNulls(size)
            }
    }
}
