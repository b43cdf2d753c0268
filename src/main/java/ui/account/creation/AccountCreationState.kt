/*
 * Holds the account creation screen's current step, region code, acceptance flags and chosen
 * residence, and makes them Parcelable by hand. writeToParcel and CREATOR must handle the five
 * fields in the same order and with the same types.
 */
package ui.account.creation

import android.os.Parcel
import android.os.Parcelable
import com.garmin.account.Country

/**
 * State object used to track data on the account creation screen.
 */
data class AccountCreationState(
        val step: CreationStep,
        val exploreRegionCode: String?,
        val eulaAccepted: Boolean,
        val residence: Country? = null,
        val chinesePrivacyPolicyAccepted: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(step, flags)
        out.writeString(exploreRegionCode)
        // Booleans are written as 1 or 0, and any non-zero value is read back as true.
        out.writeInt(if (eulaAccepted) 1 else 0)
        out.writeParcelable(residence, flags)
        out.writeInt(if (chinesePrivacyPolicyAccepted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountCreationState> = object : Parcelable.Creator<AccountCreationState> {
            override fun createFromParcel(parcel: Parcel): AccountCreationState {
                // The !! turns a missing step into a NullPointerException, while residence may
                // stay null.
                return AccountCreationState(
                        parcel.readParcelable<CreationStep>(AccountCreationState::class.java.classLoader)!!,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readParcelable<Country>(AccountCreationState::class.java.classLoader),
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AccountCreationState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
