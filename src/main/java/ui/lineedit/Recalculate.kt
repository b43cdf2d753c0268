/*
 * An edit operation naming a set of segment UUIDs, parcelled as a count followed by each UUID in
 * Java serialized form.
 */
package ui.lineedit

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashSet
import java.util.UUID

data class Recalculate(val segments: Set<UUID>) : EditOperation() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(segments.size)
        for (uuid in segments) {
            out.writeSerializable(uuid)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recalculate> =
            object : Parcelable.Creator<Recalculate> {
                override fun createFromParcel(parcel: Parcel): Recalculate {
                    val count = parcel.readInt()
                    // LinkedHashSet keeps the order in which the UUIDs were written, so a round
                    // trip preserves iteration order. There are no duplicates, because the source
                    // was a set.
                    val segs = LinkedHashSet<UUID>(count)
                    repeat(count) {
                        segs.add(parcel.readSerializable() as UUID)
                    }
                    return Recalculate(segs)
                }

                override fun newArray(size: Int): Array<Recalculate?> = arrayOfNulls(size)
            }
    }
}
