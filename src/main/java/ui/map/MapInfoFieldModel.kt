/*
 * Holds what the map info fields display and writes it to a Parcel by hand. writeToParcel and
 * CREATOR must write and read the same fields in the same order, with the same presence flags. Any
 * change to one side needs the matching change to the other.
 */
package ui.map

import android.os.Parcel
import android.os.Parcelable
import geo3.GeoUtils
import geo.toParcelable
import geomath.ParcelableCompassBearing
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geomath.ParcelableSpeed
import ui.settings.units.UnitSettings
import app.units.UnitPreferences

data class MapInfoFieldModel(
    val unitSettings: UnitSettings = UnitPreferences.getDefaultUnitSettings(),
    val userElevation: ParcelableLength? = null,
    val userLocation: ParcelableGeoPoint2d = GeoUtils.empty.toParcelable(),
    val userSpeed: ParcelableSpeed? = null,
    val bearing: ParcelableCompassBearing? = null,
    val mapInfoFieldWidth: MapInfoFieldViewWidth = MapInfoFieldViewWidth.Thin,
    val shouldHideCoordinate: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        unitSettings.writeToParcel(parcel, flags)
        // Each nullable field is written as an int flag, 0 for absent or 1 followed by the value.
        // For example, a null elevation with a set speed gives 0, then the location, then 1 and
        // the speed.
        when (userElevation) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                userElevation.writeToParcel(parcel, flags)
            }
        }
        // The location is never null, so it is written with no presence flag.
        userLocation.writeToParcel(parcel, flags)
        when (userSpeed) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                userSpeed.writeToParcel(parcel, flags)
            }
        }
        when (bearing) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                bearing.writeToParcel(parcel, flags)
            }
        }

        // The width is stored by constant name, so renaming a constant makes valueOf throw on
        // parcels written with the old name.
        parcel.writeString(mapInfoFieldWidth.name)
        parcel.writeInt(if (shouldHideCoordinate) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapInfoFieldModel> =
            object : Parcelable.Creator<MapInfoFieldModel> {
                override fun createFromParcel(parcel: Parcel): MapInfoFieldModel {
                    // Reads follow exactly the write order: units, elevation flag, location, speed
                    // flag, bearing flag, width name, hide flag.
                    val unitSettings = UnitSettings.CREATOR.createFromParcel(parcel)

                    // Any nonzero flag counts as present, although the writer only ever writes 1.
                    val userElevationExists = parcel.readInt()
                    val userElevation = when (userElevationExists) {
                        0 -> null
                        else -> ParcelableLength.CREATOR.createFromParcel(parcel)
                    }

                    val userLocation = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)

                    val userSpeedExists = parcel.readInt()
                    val userSpeed = when (userSpeedExists) {
                        0 -> null
                        else -> ParcelableSpeed.CREATOR.createFromParcel(parcel)
                    }
                    val bearingExists = parcel.readInt()
                    val bearing = when (bearingExists) {
                        0 -> null
                        else -> ParcelableCompassBearing.CREATOR.createFromParcel(parcel)
                    }
                    // The !! throws if the string slot is null, which the writer never produces
                    // because it always writes a name.
                    val mapInfoFieldWidth =
                        MapInfoFieldViewWidth.valueOf(parcel.readString()!!)
                    val shouldHideCoordinate = parcel.readInt() != 0

                    return MapInfoFieldModel(
                        unitSettings,
                        userElevation,
                        userLocation,
                        userSpeed,
                        bearing,
                        mapInfoFieldWidth,
                        shouldHideCoordinate
                    )
                }

                override fun newArray(size: Int): Array<MapInfoFieldModel?> = arrayOfNulls(size)
            }
    }
}
