package com.garmin.android.library.mobileauth.model

import android.os.Parcel
import android.os.Parcelable

/**
 * This class is used to configure sign-in activity to enable Multi User Mode.
 *
 * @param env Environment the account belongs to
 * @param flow [MultiUserModeFlow] to use
 * @param createAccountPrefillData Pre-populate fields with this data when creating an account
 * @param signInLockToEmailAddress Email address that sign-in is locked to, if provided
 */
data class MultiUserMode(
    val env: GarminEnvironment,
    val flow: MultiUserModeFlow,
    val createAccountPrefillData: CreateAccountPrefillData? = null,
    val signInLockToEmailAddress: String? = null
) : Parcelable {
    /**
     * Reads a [MultiUserMode] from the layout written by [writeToParcel].
     */
    class MultiUserModeCreator : Parcelable.Creator<MultiUserMode> {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * [Parcelable.writeToParcel].
         *
         * @param parcel The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        override fun createFromParcel(parcel: Parcel): MultiUserMode {
            // The read order must mirror writeToParcel: env name, flow name, presence flag,
            // prefill data, email. valueOf throws IllegalArgumentException for a name unknown to
            // this enum, and a null string fails the !! check.
            return MultiUserMode(
                env = GarminEnvironment.valueOf(parcel.readString()!!),
                flow = MultiUserModeFlow.valueOf(parcel.readString()!!),
                createAccountPrefillData = if (parcel.readInt() == 0) null else CreateAccountPrefillData.CREATOR.createFromParcel(
                    parcel
                ),
                signInLockToEmailAddress = parcel.readString()
            )
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        override fun newArray(size: Int): Array<MultiUserMode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [writeToParcel],
     * the return value of this method must include the
     * [Parcelable.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return Returns the CONTENTS_FILE_DESCRIPTOR bit if any files are included with the Parcelable marshaled data.
     */
    override fun describeContents() = 0

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or [Parcelable.PARCELABLE_WRITE_RETURN_VALUE].
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(env.name)
        out.writeString(flow.name)

        // A 1 or 0 flag is written before the prefill data so the reader knows whether to call
        // CreateAccountPrefillData.CREATOR. On reading, any non-zero value counts as present.
        createAccountPrefillData
            ?.also {
                out.writeInt(1)

                it.writeToParcel(out, flags)
            }
            ?: out.writeInt(0)

        // writeString accepts null and readString returns it, so the email needs no presence flag.
        out.writeString(signInLockToEmailAddress)
    }

    companion object {
        /**
         * Parcelable class that is used to write/read [MultiUserMode] object to/from a [Parcel].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MultiUserMode> = MultiUserModeCreator()
    }
}
