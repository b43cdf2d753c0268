/*
 * Bundles a list of line-edit points with a selected index so both can travel through an Android
 * Parcel as one object. writeToParcel writes a count, then each point through its own
 * writeToParcel, then the index. The creator reads them back in that same order, handing each
 * point to LineEditPoint.CREATOR.
 */
package ui.details.unsavedpoint

import android.os.Parcel
import android.os.Parcelable

import ui.lineedit.LineEditPoint

internal class ParcelableLineEditPointsWithSelected(
    val linePoints: List<LineEditPoint>,
    val selected: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableLineEditPointsWithSelected> = ParcelableLineEditPointsWithSelectedCreator()
    }

    private class ParcelableLineEditPointsWithSelectedCreator : Parcelable.Creator<ParcelableLineEditPointsWithSelected> {
        override fun createFromParcel(parcel: Parcel): ParcelableLineEditPointsWithSelected {
            // The count comes first so the list can be presized; a count of zero gives an empty
            // list, and the index is still read after it.
            val size = parcel.readInt()
            val linePoints = ArrayList<LineEditPoint>(size)
            repeat(size) {
                LineEditPoint.CREATOR.createFromParcel(parcel)
                    .also(linePoints::add)
            }
            val selected = parcel.readInt()
            return ParcelableLineEditPointsWithSelected(linePoints, selected)
        }

        override fun newArray(size: Int): Array<ParcelableLineEditPointsWithSelected?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(linePoints.size)
        linePoints.forEach {
            it.writeToParcel(out, flags)
        }
        // The index follows the points, so the reader must consume every point before it can read
        // it.
        out.writeInt(selected)
    }

}
