/*
 * Holds four unit choices as one value that can be passed through an Android Parcel. writeToParcel
 * stores each enum by its name, and the CREATOR reads the names back with valueOf in the same
 * order, so both methods must list the fields identically. equals, hashCode and toString all cover
 * the same four fields.
 */
package ui.settings.units

import android.os.Parcel
import android.os.Parcelable

class UnitSettings(val bearingReference: BearingReference, val coordinateFormat: CoordinateFormat, val datum: Datum, val distanceSystem: DistanceSystem) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnitSettings> = UnitSettingsCreator()
    }

    class UnitSettingsCreator : Parcelable.Creator<UnitSettings> {

        override fun createFromParcel(parcel: Parcel): UnitSettings {
            // Reads the names in write order. A null string makes !! throw, and a name with no
            // matching constant makes valueOf throw IllegalArgumentException, as happens when a
            // constant is renamed between write and read.
            return UnitSettings(
                    bearingReference = BearingReference.valueOf(parcel.readString()!!),
                    coordinateFormat = CoordinateFormat.valueOf(parcel.readString()!!),
                    datum = Datum.valueOf(parcel.readString()!!),
                    distanceSystem = DistanceSystem.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<UnitSettings?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UnitSettings) {
            return false
        }

        if (bearingReference != other.bearingReference) {
            return false
        }

        if (coordinateFormat != other.coordinateFormat) {
            return false
        }

        if (datum != other.datum) {
            return false
        }

        return distanceSystem == other.distanceSystem
    }

    override fun hashCode(): Int {
        // Folds the four fields with the usual multiplier of 31, using the same fields equals
        // compares.
        var result = bearingReference.hashCode()
        result = 31 * result + coordinateFormat.hashCode()
        result = 31 * result + datum.hashCode()
        result = 31 * result + distanceSystem.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnitSettings(bearingReference=$bearingReference, coordinateFormat=$coordinateFormat, datum=$datum, distanceSystem=$distanceSystem)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Keep this order in step with createFromParcel.
        out.writeString(bearingReference.name)
        out.writeString(coordinateFormat.name)
        out.writeString(datum.name)
        out.writeString(distanceSystem.name)
    }

}
