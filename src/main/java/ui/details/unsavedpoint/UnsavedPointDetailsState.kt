/*
 * Carries a line-edit point together with an optional datum, coordinate format, distance system
 * and hide-coordinate flag, and flattens them into a Parcel. The point is written first. Each
 * optional field follows as an int presence marker: 0 for null, or 1 followed by the value. The
 * creator reads the fields in exactly this order, so reordering one side without the other
 * corrupts the restored state.
 */
package ui.details.unsavedpoint

import android.os.Parcel
import android.os.Parcelable

import geomath.GeoDatum

import ui.lineedit.LineEditPoint
import ui.settings.units.CoordinateFormat
import ui.settings.units.DistanceSystem

internal data class UnsavedPointDetailsState(
    val lineEditPoint: LineEditPoint,
    val geoDatum: GeoDatum?,
    val coordinateFormat: CoordinateFormat?,
    val distanceSystem: DistanceSystem?,
    val shouldHideCoordinate: Boolean?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnsavedPointDetailsState> = UnsavedPointDetailsStateCreator()
    }

    private class UnsavedPointDetailsStateCreator : Parcelable.Creator<UnsavedPointDetailsState> {
        override fun createFromParcel(parcel: Parcel): UnsavedPointDetailsState {
            return UnsavedPointDetailsState(
                LineEditPoint.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else GeoDatum.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else CoordinateFormat.valueOf(
                    parcel.readString()!!
                ),
                if (parcel.readInt() == 0) null else DistanceSystem.valueOf(
                    parcel.readString()!!
                ),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<UnsavedPointDetailsState?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        lineEditPoint.writeToParcel(out, flags)
        if(geoDatum == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stored by name rather than ordinal, so reordering the enum's constants does not
            // change what is restored.
            out.writeString(geoDatum.name)
        }
        if(coordinateFormat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(coordinateFormat.name)
        }
        if(distanceSystem == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(distanceSystem.name)
        }
        if(shouldHideCoordinate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(shouldHideCoordinate) 1 else 0)
        }
    }
}
