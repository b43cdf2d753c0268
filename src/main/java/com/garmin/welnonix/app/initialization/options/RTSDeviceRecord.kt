package com.garmin.welnonix.app.initialization.options

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Data class that holds the connected watch's device record.
 */
@SuppressLint("ParcelClassLoader")
public data class RTSDeviceRecord(
    val unitId: Long,
    val macAddress: String,
    val displayName: String,
    val imageUrl: String?,
) : Parcelable {
        /**
         * Writes the RTSDeviceRecord object to the given parcel out
         */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // Fields must be written in the same order createFromParcel reads them: the long, then the
        // three strings.
        out.writeLong(unitId)
        out.writeString(macAddress)
        out.writeString(displayName)
        // This may be null; only this field is read back as nullable, while the other two reads
        // assert non-null.
        out.writeString(imageUrl)
    }

    /**
     * Creator instance that allows this RTSDeviceRecord object to be constructed
     */
    public class DeviceRecordCreator : Parcelable.Creator<RTSDeviceRecord> {
        /**
         * Creates an RTSDeviceRecord object from the given parcel in
         */
        override fun createFromParcel(parcel: Parcel): RTSDeviceRecord =
            RTSDeviceRecord(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

        /**
         * Creates an array of RTSDeviceRecord objects of the given size size
         */
        override fun newArray(size: Int): Array<out RTSDeviceRecord?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Companion object for the RTSDeviceRecord class
     */
    public companion object {
        /**
         * JvmField makes CREATOR a static field, which Android looks up by that name.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<RTSDeviceRecord> = DeviceRecordCreator()
    }
}
