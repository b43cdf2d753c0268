package com.garmin.android.services

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/**
 * Data model for a notification action.
 *
 * @property actionText Text that appears in notification action.
 * @property iconRes Icon that appears in notification action.
 * @property actionIntent Intent that fires when notification action is clicked.
 */
data class NotificationAction(
    val actionText: String,
    @param:DrawableRes
    val iconRes: Int,
    val actionIntent: PendingIntent,
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationAction> {
            override fun createFromParcel(parcel: Parcel): NotificationAction {
                return NotificationAction(parcel)
            }

            override fun newArray(size: Int): Array<NotificationAction?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actionText)
        parcel.writeInt(iconRes)
        parcel.writeParcelable(actionIntent, flags)
    }

    /**
     * The non-null assertions hold for parcels written by writeToParcel, because actionText and
     * actionIntent are never null.
     */
    constructor(parcel: Parcel) : this(
        actionText = parcel.readString()!!,
        iconRes = parcel.readInt(),
        actionIntent = parcel.readParcelable(PendingIntent::class.java.classLoader)!!,
    )
}
