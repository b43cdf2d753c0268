/*
 * Holds the values needed to retry a login and flattens them into an Android Parcel in a fixed
 * field order. A static CREATOR rebuilds them by reading that same order. The Date and both UUIDs
 * go through Java serialization. The nullable long uses a presence flag, and the nullable strings
 * rely on Parcel's own null handling for strings.
 */
package ui.account.creation

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import java.util.UUID

data class ParcelRetryLoginInfo(
    val date: Date,
    val accessToken: String,
    val customerId: UUID,
    val expireInSeconds: Long,
    val refreshToken: String?,
    val refreshTokenExpiresIn: Long?,
    val scope: String?,
    val tokenType: String?,
    val exploreAccountTypeInt: Int,
    val accountUuid: UUID)
    : Parcelable {

    override fun describeContents(): Int =
        0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This write order is the wire format. The creator reads the same sequence, so adding,
        // removing or reordering a field here needs the identical change there.
        out.writeSerializable(date)
        out.writeString(accessToken)
        out.writeSerializable(customerId)
        out.writeLong(expireInSeconds)
        out.writeString(refreshToken)
        // This uses the same flag scheme as the creation steps: 3600 writes 1 then 3600, and null
        // writes only 0.
        refreshTokenExpiresIn?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
        out.writeString(scope)
        out.writeString(tokenType)
        out.writeInt(exploreAccountTypeInt)
        out.writeSerializable(accountUuid)
    }

    class ParcelRetryLoginInfoCreator : Parcelable.Creator<ParcelRetryLoginInfo> {
        override fun createFromParcel(parcel: Parcel): ParcelRetryLoginInfo {
            val info = with(parcel) {
                // Named arguments are evaluated in the order written, which matches writeToParcel.
                // accessToken's !! throws if the parcel held null, and each cast throws if the
                // deserialized object has a different type.
                ParcelRetryLoginInfo(
                    date = readSerializable() as Date,
                    accessToken = readString()!!,
                    customerId = readSerializable() as UUID,
                    expireInSeconds = readLong(),
                    refreshToken = readString(),
                    refreshTokenExpiresIn = if (readInt() == 0) null else readLong(),
                    scope = readString(),
                    tokenType = readString(),
                    exploreAccountTypeInt = readInt(),
                    accountUuid = readSerializable() as UUID)
            }
            return info
        }

        override fun newArray(size: Int): Array<ParcelRetryLoginInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object CompanionParcelRetryLoginInfo {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelRetryLoginInfo> = ParcelRetryLoginInfoCreator()
    }
}
