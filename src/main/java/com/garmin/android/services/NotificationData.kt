/*
 * Holds the content of one notification, where every field but id may be null to mean "not given",
 * so a partial update can be layered over earlier data with mergeWith. Instances cross process
 * boundaries as Parcelables: the Parcel constructor reads fields back in the same order
 * writeToParcel writes them, and CREATOR ties both to the Android framework. The create helper
 * builds a fully populated instance with zero and false values instead of nulls.
 */
package com.garmin.android.services

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

data class NotificationData(
    val id: Int = 10717,
    val title: String? = null,
    val message: String? = null,
    val color: Int? = null,
    val tapAction: PendingIntent? = null,
    val actionOne: NotificationAction? = null,
    val actionTwo: NotificationAction? = null,
    val actionThree: NotificationAction? = null,
    val iconRes: Int? = null,
    val largeIconRes: Int? = null,
    val progress: Int? = null,
    val maxProgress: Int? = null,
    val isIndeterminate: Boolean? = null
) : Parcelable {

    // Fields that are null here are taken from priorData; the id is always this one's.
    fun mergeWith(priorData: NotificationData): NotificationData =
        NotificationData(
            id = id,
            title = title ?: priorData.title,
            message = message ?: priorData.message,
            color = color ?: priorData.color,
            tapAction = tapAction ?: priorData.tapAction,
            actionOne = actionOne ?: priorData.actionOne,
            actionTwo = actionTwo ?: priorData.actionTwo,
            actionThree = actionThree ?: priorData.actionThree,
            iconRes = iconRes ?: priorData.iconRes,
            largeIconRes = largeIconRes ?: priorData.largeIconRes,
            progress = progress ?: priorData.progress,
            maxProgress = maxProgress ?: priorData.maxProgress,
            isIndeterminate = isIndeterminate ?: priorData.isIndeterminate
        )

    /**
     * Must read fields in exactly the order writeToParcel writes them, since a Parcel has no field
     * names and one mismatch shifts every later value. The nullable numbers use readValue with a
     * safe cast, so a written null comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(NotificationAction::class.java.classLoader),
        parcel.readParcelable(NotificationAction::class.java.classLoader),
        parcel.readParcelable(NotificationAction::class.java.classLoader),
        parcel.readParcelable(NotificationAction::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
                                                                     )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(message)
        // writeValue stores a type tag before the value, so a null color or number survives the
        // round trip, which writeInt could not express.
        parcel.writeValue(color)
        parcel.writeParcelable(tapAction, flags)
        parcel.writeParcelable(actionOne, flags)
        parcel.writeParcelable(actionTwo, flags)
        parcel.writeParcelable(actionThree, flags)
        parcel.writeValue(iconRes)
        parcel.writeValue(largeIconRes)
        parcel.writeValue(progress)
        parcel.writeValue(maxProgress)
        parcel.writeValue(isIndeterminate)
    }

    /**
     * Zero tells the framework the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android framework
         * looks for it when unparcelling.
         */
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<NotificationData> {
            override fun createFromParcel(parcel: Parcel) = NotificationData(parcel)

            override fun newArray(size: Int): Array<NotificationData?> = arrayOfNulls(size)
        }

        /**
         * Because create fills the numeric fields and isIndeterminate with non-null values, using
         * its result as the newer side of mergeWith overrides prior values. For example,
         * create(title = "Sync") merged over prior data with progress 50 yields progress 0.
         */
        fun create(
            id: Int = 10717,
            title: String = "",
            message: String = "",
            iconRes: Int = 0
        ): NotificationData {
            return NotificationData(
                id = id,
                title = title,
                message = message,
                iconRes = iconRes,
                largeIconRes = 0,
                progress = 0,
                maxProgress = 0,
                isIndeterminate = false
            )
        }
    }
}
