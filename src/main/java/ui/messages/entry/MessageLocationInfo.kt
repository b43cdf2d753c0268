/*
 * Snapshots an optional GPS fix type, point, speed, elevation and course for a message and carries
 * them through a Parcel. Each of the five fields is written as an int flag, 0 when null and 1
 * otherwise, followed by its payload. The fix type is written as its enum name, and the geometry
 * values write themselves through their own writeToParcel. CREATOR reads the same sequence back in
 * order, so adding or reordering a field requires changing both sides together.
 */
package ui.messages.entry

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.GpsFixType
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import geomath.ParcelableSpeed

data class MessageLocationInfo(
    val fixType: GpsFixType?,
    val point: ParcelableGeoPoint2d?,
    val speed: ParcelableSpeed?,
    val elevation: ParcelableLength?,
    val course: ParcelablePlaneAngle?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (fixType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Stored by constant name, so createFromParcel can restore it with GpsFixType.valueOf.
            dest.writeString(fixType.name)
        }
        if (point == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested types write their own layout, and their CREATORs must read back exactly
            // that many bytes for the following flags to line up.
            point.writeToParcel(dest, flags)
        }
        if (speed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            speed.writeToParcel(dest, flags)
        }
        if (elevation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            elevation.writeToParcel(dest, flags)
        }
        if (course == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            course.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageLocationInfo> = object : Parcelable.Creator<MessageLocationInfo> {
            // Each field is read as a flag first. For example, a parcel holding only a point reads
            // 0, then 1 plus the point, then 0, 0, 0.
            override fun createFromParcel(source: Parcel): MessageLocationInfo {
                return MessageLocationInfo(
                    fixType = if (source.readInt() == 0) {
                        null
                    } else {
                        // valueOf throws if the stored name no longer matches a GpsFixType
                        // constant.
                        GpsFixType.valueOf(source.readString()!!)
                    },
                    point = if (source.readInt() == 0) {
                        null
                    } else {
                        ParcelableGeoPoint2d.CREATOR.createFromParcel(source)
                    },
                    speed = if (source.readInt() == 0) {
                        null
                    } else {
                        ParcelableSpeed.CREATOR.createFromParcel(source)
                    },
                    elevation = if (source.readInt() == 0) {
                        null
                    } else {
                        ParcelableLength.CREATOR.createFromParcel(source)
                    },
                    course = if (source.readInt() == 0) {
                        null
                    } else {
                        ParcelablePlaneAngle.CREATOR.createFromParcel(source)
                    }
                )
            }

            override fun newArray(size: Int): Array<MessageLocationInfo?> = arrayOfNulls(size)
        }
    }
}
