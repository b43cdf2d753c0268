/*
 * Carries one message of a thread across Android components as a Parcelable. It holds ids, dates,
 * status, text, an optional position fix with speed, elevation and course, and a notify flag.
 * writeToParcel and MessageItemCreator.createFromParcel walk the fields in the same fixed order.
 * Each nullable value except the two dates and contents is preceded by a 1/0 presence int. Nested
 * unit-id and geomath values write themselves into the same parcel. diff compares two models into
 * a bit mask for callers deciding what changed between them.
 */
package ui.messages.models

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.GpsFixType
import devices.ParcelableUnitId
import geomath.ParcelableGeoPoint2d
import geomath.ParcelableLength
import geomath.ParcelablePlaneAngle
import geomath.ParcelableSpeed
import java.util.Date
import java.util.UUID

data class MessageItemModel(
    val uuid: UUID,
    val threadUuid: UUID,
    val category: Int,
    val creationDate: Date,
    val receivedDate: Date?,
    val status: Int?,
    val deviceUnitId: ParcelableUnitId,
    val contents: String?,
    val fixType: GpsFixType?,
    val point: ParcelableGeoPoint2d?,
    val speed: ParcelableSpeed?,
    val elevation: ParcelableLength?,
    val course: ParcelablePlaneAngle?,
    val shouldNotify: Boolean,
    val presetId: Int?
) : Parcelable {
    /** The stored status 2 is the unread flag. */
    val isUnread: Boolean get() = status == 2

    // Bit mask of the fields that differ from other: dates, contents, point/status
    fun diff(other: MessageItemModel) =
        (if (receivedDate != other.receivedDate
            || creationDate != other.creationDate
        ) 0b01 else 0) or
            (if (contents != other.contents) 0b010 else 0) or
            (if (point != other.point) 0b0100 else 0) or
            (if (status != other.status) 0b0100 else 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(uuid)
        out.writeSerializable(threadUuid)
        out.writeInt(category)
        out.writeSerializable(creationDate)
        // receivedDate may be null. writeSerializable accepts null, and the reader keeps it by
        // casting to Date?.
        out.writeSerializable(receivedDate)
        status?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        // The unit id has no presence flag, so the reader always calls ParcelableUnitId.CREATOR at
        // this position.
        deviceUnitId.writeToParcel(out, flags)
        out.writeString(contents)
        fixType?.let {
            out.writeInt(1)
            // The fix type travels as its enum constant name. GpsFixType.valueOf rebuilds it and
            // throws on a name that matches no constant.
            out.writeString(it.name)
        } ?: out.writeInt(0)
        point?.let {
            out.writeInt(1)
            // The nested point writes its own fields right after the flag. Its CREATOR must
            // consume exactly those fields so that the speed flag that follows lines up.
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        speed?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        elevation?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        course?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        // The boolean is stored as 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (shouldNotify) 1 else 0)
        presetId?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    companion object MessageItemCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageItemModel> = MessageItemCreator()
    }

    class MessageItemCreator : Parcelable.Creator<MessageItemModel> {
        @Suppress("CyclomaticComplexMethod")
        override fun createFromParcel(parcel: Parcel) = MessageItemModel(
            parcel.readSerializable() as UUID,
            parcel.readSerializable() as UUID,
            parcel.readInt(),
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date?,
            if (parcel.readInt() == 0) {
                // The presence flag is read first, and only a non-zero flag makes the status int
                // get read.
                null
            } else {
                parcel.readInt()
            },
            ParcelableUnitId.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) {
                null
            } else {
                // The !! depends on the writer having put a non-null name after a 1 flag.
                GpsFixType.valueOf(parcel.readString()!!)
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                ParcelableSpeed.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                ParcelableLength.CREATOR.createFromParcel(parcel)
            },
            if (parcel.readInt() == 0) {
                null
            } else {
                ParcelablePlaneAngle.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) {
                null
            } else {
                // presetId is the last value written, so reading ends here and the parcel position
                // is left just after this message.
                parcel.readInt()
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<MessageItemModel?>(size)
    }
}
