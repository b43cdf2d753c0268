/*
 * Carries a notification channel's name, description and id across processes as a Parcelable.
 * ForegroundServiceBroker reads it from its start intent or a handler Bundle. Null name or
 * description make the broker use its string resources.
 */
package com.garmin.android.services

import android.os.Parcel
import android.os.Parcelable

/**
 * Data model for a notification channel.
 *
 * @property name The channel's name.
 * @property description The channel's description.
 * @property channelId The channel's ID.
 */
data class NotificationChannelConfiguration(
    val name: String? = null,
    val description: String? = null,
    val channelId: String = "ForegroundServiceChannel",
) : Parcelable {

    companion object {

        /**
         * Android looks up this static field by name to rebuild instances from a Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationChannelConfiguration> {
            override fun createFromParcel(parcel: Parcel): NotificationChannelConfiguration {
                return NotificationChannelConfiguration(parcel)
            }

            override fun newArray(size: Int): Array<NotificationChannelConfiguration?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds no file descriptors, so there are no special content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(channelId)
    }

    /**
     * channelId is always written non-null, so the non-null assertion holds for data written by
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString(),
        description = parcel.readString(),
        channelId = parcel.readString()!!,
    )
}
