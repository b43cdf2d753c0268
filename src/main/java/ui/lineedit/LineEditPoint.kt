/*
 * Holds one editable line point and converts it to and from an Android Parcel. writeToParcel and
 * LineEditPointCreator.createFromParcel must handle the fields in the same order: uuid, name,
 * autoName, point, symbol, elevation, layer, fitType.
 */
package ui.lineedit

import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import com.garmin.explore.assets.Symbol
import com.garmin.fit.CoursePoint
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength

data class LineEditPoint(
    val uuid: ParcelUuid,
    val name: String?,
    val autoName: String?,
    val point: ParcelableGeoPoint2d,
    val symbol: Symbol?,
    val elevation: ParcelableLength?,
    val layer: Int = 0,
    val fitType: CoursePoint
) :
    Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<LineEditPoint> = LineEditPointCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uuid, flags)
        out.writeString(name)
        out.writeString(autoName)
        point.writeToParcel(out, flags)
        // Each nullable field is preceded by an int flag, 0 for null and 1 for present, which the
        // creator checks before reading any value.
        if (symbol == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Enums are stored by name, so the creator's valueOf needs a name that still exists in
            // Symbol or CoursePoint when the parcel is read.
            out.writeString(symbol.name);
        }
        if (elevation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            elevation.writeToParcel(out, flags)
        }
        out.writeInt(layer)
        out.writeString(fitType.name)
    }

    class LineEditPointCreator : Parcelable.Creator<LineEditPoint> {
        /**
         * Arguments are read in constructor order, matching the write order; the uuid and fitType
         * reads assert non-null with !!.
         */
        override fun createFromParcel(parcel: Parcel): LineEditPoint {
            return LineEditPoint(
                parcel.readParcelable<ParcelUuid>(LineEditPoint::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readString(),
                ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Symbol.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else ParcelableLength.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readInt(),
                CoursePoint.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<LineEditPoint?> {
            return arrayOfNulls(size)
        }
    }
}
