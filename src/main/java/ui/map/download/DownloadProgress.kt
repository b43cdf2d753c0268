/*
 * Holds download progress counts, derives a whole-number percentage from completed over total, and
 * round-trips through an Android Parcel, where ProgressCreator reads the four longs in the order
 * writeToParcel writes them.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable

data class DownloadProgress(val remaining: Long = 0, val completed: Long = 0, val total: Long = 0, val itemCount: Long = 0) : Parcelable {
    /**
     * Derives remaining from the other two values and leaves itemCount at 0; for example,
     * completed 30 and total 100 give remaining 70.
     */
    constructor(completed: Long, total: Long) : this(total - completed, completed, total)

    /**
     * Returns -1 as a marker when total is 0; otherwise the result is truncated, so 1 of 3 gives
     * 33.
     */
    fun getPercentComplete(): Int {
        return if (total == 0L) -1 else (completed * 100.0 / total).toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(remaining)
        out.writeLong(completed)
        out.writeLong(total)
        out.writeLong(itemCount)
    }

    companion object {
        @JvmField
        val ZERO = DownloadProgress(0, 0, 0)

        @JvmField
		val CREATOR: Parcelable.Creator<DownloadProgress> = ProgressCreator()
    }

    class ProgressCreator : Parcelable.Creator<DownloadProgress> {
        override fun createFromParcel(parcel: Parcel): DownloadProgress {
            // Read order must match writeToParcel: remaining, completed, total, itemCount.
            return DownloadProgress(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<DownloadProgress?> {
            return arrayOfNulls(size)
        }
    }
}
