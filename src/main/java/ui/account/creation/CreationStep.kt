/*
 * Models each step or error of an account-creation flow as a sealed hierarchy that can travel
 * through an Android Parcel. Every subclass writes its own fields by hand in writeToParcel, and
 * its nested Creator reads them back in exactly the same order. A static CREATOR field exposes
 * each Creator so the Parcelable machinery can find it. Five subclasses carry a
 * ParcelRetryLoginInfo through RetryLoginInfoHolder and always write it first. The two subclasses
 * without fields write one placeholder int that their creators discard.
 */
package ui.account.creation

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import ui.account.creation.region.RegionListItemModel

/**
 * Because the class is sealed, these seven subclasses are the only possible steps, so a when over
 * a CreationStep can be exhaustive without an else branch.
 */
sealed class CreationStep : Parcelable {
    /**
     * Verifying holds no state, so equality is by class alone: any two instances are equal and
     * share one hash code.
     */
    class Verifying() : CreationStep() {
        override fun equals(other: Any?) = when {
            this === other -> true
            // This compares exact runtime classes, so null, a different subclass or a subclass of
            // Verifying all give false.
            Verifying::class.java != other?.javaClass -> false
            else -> true
        }

        override fun hashCode(): Int {
            return Verifying::class.java.hashCode()
        }

        override fun describeContents(): Int =
            0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The value carries no information. VerifyingCreator reads and discards exactly one
            // int, so changing only one side would shift every later read from the same parcel.
            out.writeInt(1)
        }

        class VerifyingCreator : Parcelable.Creator<Verifying> {
            override fun createFromParcel(parcel: Parcel): Verifying {
                parcel.readInt()
                return Verifying()
            }

            override fun newArray(size: Int): Array<Verifying?> {
                return arrayOfNulls(size)
            }
        }

        companion object CompanionVerifying {
            @JvmField
            val CREATOR: Parcelable.Creator<Verifying> = VerifyingCreator()
        }
    }

    /**
     * Every step that carries login info implements this, so callers can get retryLoginInfo
     * without checking which step occurred.
     */
    interface RetryLoginInfoHolder {
        val retryLoginInfo: ParcelRetryLoginInfo
    }

    /**
     * UnknownError follows the same pattern as Verifying: class-based equality and one discarded
     * placeholder int.
     */
    class UnknownError() : CreationStep() {
        override fun equals(other: Any?) = when {
            this === other -> true
            UnknownError::class.java != other?.javaClass -> false
            else -> true
        }

        override fun hashCode(): Int {
            return UnknownError::class.java.hashCode()
        }

        override fun describeContents(): Int =
            0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        class UnknownErrorCreator : Parcelable.Creator<UnknownError> {
            override fun createFromParcel(parcel: Parcel): UnknownError {
                parcel.readInt()
                return UnknownError()
            }

            override fun newArray(size: Int): Array<UnknownError?> {
                return arrayOfNulls(size)
            }
        }

        companion object CompanionUnknownError {
            @JvmField
            val CREATOR: Parcelable.Creator<UnknownError> = UnknownErrorCreator()
        }
    }

    data class NoRegisteredDevicesError(
        override val retryLoginInfo: ParcelRetryLoginInfo,
        val socialProfileId: Long? = null)
        : CreationStep(), RetryLoginInfoHolder {

        override fun describeContents(): Int =
            0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Login info is written first, so each creator must read it before any step-specific
            // field.
            this.retryLoginInfo.writeToParcel(out, flags)
            // The nullable long is written as a presence flag, with the value only when present.
            // For example, 42 writes int 1 then long 42, and null writes int 0 alone.
            socialProfileId?.let {
                out.writeInt(1)
                out.writeLong(it)
            } ?: out.writeInt(0)
        }

        class NoRegisteredDevicesErrorCreator : Parcelable.Creator<NoRegisteredDevicesError> {
            override fun createFromParcel(parcel: Parcel): NoRegisteredDevicesError {
                val retryLoginInfo = ParcelRetryLoginInfo.CREATOR.createFromParcel(parcel)
                // Any nonzero flag counts as present. When the flag is 0 no long follows, so
                // reading one anyway would consume the next value in the parcel.
                val socialProfileId = parcel.readInt().let {
                    if (it == 0) null else parcel.readLong()
                }
                return NoRegisteredDevicesError(retryLoginInfo, socialProfileId)
            }

            override fun newArray(size: Int): Array<NoRegisteredDevicesError?> {
                return arrayOfNulls(size)
            }
        }

        companion object CompanionNoRegisteredDevicesError {
            @JvmField
            val CREATOR: Parcelable.Creator<NoRegisteredDevicesError> = NoRegisteredDevicesErrorCreator()
        }
    }

    data class LocationRequiredError(
        override val retryLoginInfo: ParcelRetryLoginInfo,
        val regionList: List<RegionListItemModel>?)
        : CreationStep(), RetryLoginInfoHolder {

        override fun describeContents(): Int =
            0

        override fun writeToParcel(out: Parcel, flags: Int) {
            this.retryLoginInfo.writeToParcel(out, flags)
            // A null list and an empty list stay distinct. Null writes flag 0 only, empty writes 1
            // then count 0, and a two-item list writes 1, then 2, then both items.
            regionList?.let {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach {
                    // Only each item's contents are written, not its type, so the reader has to
                    // use RegionListItemModel's own creator.
                    it.writeToParcel(out, flags)
                }
            } ?: out.writeInt(0)
        }

        class LocationRequiredErrorCreator : Parcelable.Creator<LocationRequiredError> {
            override fun createFromParcel(parcel: Parcel): LocationRequiredError {
                val retryLoginInfo = ParcelRetryLoginInfo.CREATOR.createFromParcel(parcel)
                val regionList: List<RegionListItemModel>? = parcel.readInt().let {
                    if (it == 0) null
                    else {
                        // The count read here must be the same count written above, or the item
                        // reads fall out of step.
                        val count = parcel.readInt()
                        val list = ArrayList<RegionListItemModel>(count)
                        repeat(count) {
                            // parcelableCreator finds RegionListItemModel's CREATOR, which must
                            // consume exactly what that item's writeToParcel produced.
                            list.add(parcelableCreator<RegionListItemModel>().createFromParcel(parcel))
                        }
                        list
                    }
                }
                return LocationRequiredError(retryLoginInfo, regionList)
            }

            override fun newArray(size: Int): Array<LocationRequiredError?> {
                return arrayOfNulls(size)
            }
        }

        companion object CompanionLocationRequiredError {
            @JvmField
            val CREATOR: Parcelable.Creator<LocationRequiredError> = LocationRequiredErrorCreator()
        }
    }
    
    data class AccountMismatchError(
        override val retryLoginInfo: ParcelRetryLoginInfo)
        : CreationStep(), RetryLoginInfoHolder {
        
        override fun describeContents(): Int =
            0
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            // AccountMismatchError has nothing beyond login info, so its parcel layout matches
            // ChinesePrivacyPolicy's, and only the CREATOR used decides which type is rebuilt.
            this.retryLoginInfo.writeToParcel(out, flags)
        }

        class AccountMismatchErrorCreator : Parcelable.Creator<AccountMismatchError> {
            override fun createFromParcel(parcel: Parcel): AccountMismatchError {
                val retryLoginInfo = ParcelRetryLoginInfo.CREATOR.createFromParcel(parcel)
                return AccountMismatchError(retryLoginInfo)
            }

            override fun newArray(size: Int): Array<AccountMismatchError?> {
                return arrayOfNulls(size)
            }
        }

        companion object CompanionAccountMismatchError {
            @JvmField
            val CREATOR: Parcelable.Creator<AccountMismatchError> = AccountMismatchErrorCreator()
        }
    }
    
    data class VerifyResidence(
        override val retryLoginInfo: ParcelRetryLoginInfo,
        val countryListAvailable: Boolean = false
    ) : CreationStep(), RetryLoginInfoHolder {
        
        override fun describeContents(): Int =
            0
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            this.retryLoginInfo.writeToParcel(out, flags)
            // The boolean is stored as int 1 or 0. On read, any nonzero value becomes true.
            out.writeInt(if (this.countryListAvailable) 1 else 0)
        }
    
        class VerifyResidenceCreator : Parcelable.Creator<VerifyResidence> {
            override fun createFromParcel(parcel: Parcel): VerifyResidence {
                val retryLoginInfo = ParcelRetryLoginInfo.CREATOR.createFromParcel(parcel)
                return VerifyResidence(retryLoginInfo, parcel.readInt() != 0)
            }
        
            override fun newArray(size: Int): Array<VerifyResidence?> {
                return arrayOfNulls(size)
            }
        }
    
        companion object CompanionVerifyResidence {
            @JvmField
            val CREATOR: Parcelable.Creator<VerifyResidence> = VerifyResidenceCreator()
        }
    }
    
    data class ChinesePrivacyPolicy(
        override val retryLoginInfo: ParcelRetryLoginInfo
    ) : CreationStep(), RetryLoginInfoHolder {
        
        override fun describeContents(): Int =
            0
        
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Like AccountMismatchError, ChinesePrivacyPolicy writes only the login info.
            this.retryLoginInfo.writeToParcel(out, flags)
        }
    
        class ChinesePrivacyPolicyCreator : Parcelable.Creator<ChinesePrivacyPolicy> {
            override fun createFromParcel(parcel: Parcel): ChinesePrivacyPolicy {
                val retryLoginInfo = ParcelRetryLoginInfo.CREATOR.createFromParcel(parcel)
                return ChinesePrivacyPolicy(retryLoginInfo)
            }
        
            override fun newArray(size: Int): Array<ChinesePrivacyPolicy?> {
                return arrayOfNulls(size)
            }
        }
    
        companion object CompanionChinesePrivacyPolicy {
            @JvmField
            val CREATOR: Parcelable.Creator<ChinesePrivacyPolicy> = ChinesePrivacyPolicyCreator()
        }
    }
}
