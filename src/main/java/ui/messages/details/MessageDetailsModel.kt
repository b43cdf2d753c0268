/*
 * Holds one message's position, elevation, unit id, timestamp, speed and text, and moves them
 * between components either through a Parcel or by rebuilding them from a Bundle. The parcel
 * format is positional, so writeToParcel and createFromParcel must handle the fields in the same
 * order. Each nullable float is preceded by an int flag where 0 means absent. fromBundle instead
 * relies on sentinel defaults for keys that are missing.
 */
package ui.messages.details

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class MessageDetailsModel(
    val latitude: Double,
    val longitude: Double,
    val elevation: Float?,
    val unitId: Long,
    val timestamp: Long,
    val speed: Float?,
    val content: String?,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageDetailsModel> = object : Parcelable.Creator<MessageDetailsModel> {
            // Reads fields in exactly the order writeToParcel writes them. For elevation and
            // speed, a flag of 0 means no float follows, so reading one here would shift every
            // later field.
            override fun createFromParcel(source: Parcel): MessageDetailsModel =
                MessageDetailsModel(
                    latitude = source.readDouble(),
                    longitude = source.readDouble(),
                    elevation = if (source.readInt() == 0) {
                        null
                    } else {
                        source.readFloat()
                    },
                    unitId = source.readLong(),
                    timestamp = source.readLong(),
                    speed = if (source.readInt() == 0) {
                        null
                    } else {
                        source.readFloat()
                    },
                    content = source.readString()
                )

            override fun newArray(size: Int): Array<MessageDetailsModel?> = arrayOfNulls(size)
        }

        /**
         * A null bundle yields null. A missing latitude or longitude defaults to -180.0, and a
         * missing unitId or timestamp defaults to -1; the timestamp is stored under the key
         * "date". Only speed and elevation turn their -1 default into null, so a bundle holding a
         * real speed of exactly -1.0 also comes back as null.
         */
        fun fromBundle(source: Bundle?): MessageDetailsModel? =
            source?.run {
                MessageDetailsModel(
                    latitude = getDouble("latitude", -180.0),
                    longitude = getDouble("longitude", -180.0),
                    timestamp = getLong("date", -1L),
                    // -1 marks a value missing from the bundle
                    speed = getFloat("speed", -1f).let { speed ->
                        if (speed == -1f) {
                            null
                        } else {
                            speed
                        }
                    },
                    elevation = getFloat("elevation", -1f).let { elevation ->
                        if (elevation == -1f) {
                            null
                        } else {
                            elevation
                        }
                    },
                    unitId = getLong("unitId", -1),
                    content = getString("content")
                )
            }
    }

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        // Writes 0 for a missing elevation and 1 followed by the value otherwise; createFromParcel
        // checks this flag.
        if (elevation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(elevation)
        }
        dest.writeLong(unitId)
        dest.writeLong(timestamp)
        if (speed == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(speed)
        }
        // writeString accepts null and readString returns it again, so content needs no separate
        // flag.
        dest.writeString(content)
    }
}
