/*
 * A compass bearing with a true value, an optional magnetic value and a CompassReference, made
 * Parcelable so it can travel in a Parcel. writeToParcel and the creator must write and read the
 * fields in the same order.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import geo3.CoordinateHelpers
import java.util.Objects

class ParcelableCompassBearing(
    val trueBearing: Double,
    val magneticBearing: Double?,
    val reference: CompassReference
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParcelableCompassBearing) {
            return false
        }
        // Doubles, including the nullable magnetic bearing, are compared through
        // CoordinateHelpers.doubleEquals instead of ==.
        return CoordinateHelpers.doubleEquals(trueBearing, other.trueBearing) &&
            CoordinateHelpers.doubleEquals(magneticBearing, other.magneticBearing) &&
            reference == other.reference
    }

    override fun hashCode(): Int {
        return Objects.hash(trueBearing, magneticBearing, reference)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableCompassBearing> =
            ParcelableCompassBearingCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(trueBearing)
        // A 0 or 1 flag precedes the magnetic bearing so that null survives the round trip;
        // createFromParcel reads the flag first.
        magneticBearing.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeDouble(it)
            }
        }
        // The enum goes in by name and is read back with valueOf, which throws if the name is
        // unknown.
        out.writeString(reference.name)
    }

    private class ParcelableCompassBearingCreator : Parcelable.Creator<ParcelableCompassBearing> {
        override fun createFromParcel(parcel: Parcel): ParcelableCompassBearing {
            return ParcelableCompassBearing(
                trueBearing = parcel.readDouble(),
                magneticBearing = if (parcel.readInt() == 0) null else parcel.readDouble(),
                reference = CompassReference.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<ParcelableCompassBearing?> {
            return arrayOfNulls(size)
        }
    }
}
